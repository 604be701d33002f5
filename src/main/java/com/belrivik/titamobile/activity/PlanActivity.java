/*
 * Shows one user's plan items for a chosen group, tag and table, and lets the owner add items,
 * change item status and open related screens. onCreate reads the target user and an optional
 * preselected table from the launching intent. getplans then loads that user's plan tree and
 * initPlanTableHead picks the current table into the shared TitaApplication.currentPlan_local.
 * After that, getPlan runs Task in the background to fetch the table's items into planIterms, and
 * taskListener puts them on screen. The three header spinners, the status popup, the bottom menu
 * panel, the right-hand drawer and local broadcasts all read or change currentPlan_local, userId
 * and is_share, and then call getplans or getPlan to reload.
 */
package com.belrivik.titamobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.PlanTableModels;
import com.belrivik.sdk.tita.model.PlanTag;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.Subordinates;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.ListItemPlanDetailAdapter;
import com.belrivik.titamobile.adapter.ListItemSpinner2Adaper;
import com.belrivik.titamobile.adapter.ListItemSpinner3Adaper;
import com.belrivik.titamobile.adapter.ListItemSpinnerAdaper;
import com.belrivik.titamobile.fragment.F_SubordinatFragment;
import com.belrivik.titamobile.fragment.ShareFragment;
import com.belrivik.titamobile.model.FeedBackV2;
import com.belrivik.titamobile.model.PlanDaily;
import com.belrivik.titamobile.model.WriteNotification;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.GenericAsyncTask;
import com.belrivik.titamobile.thread.TaskAdapter;
import com.belrivik.titamobile.thread.TaskListener;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.thread.TaskResult;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.ui.PlanHistoryActivity;
import com.belrivik.titamobile.ui.component.CustomProgressDialog;
import com.belrivik.titamobile.ui.component.ResizeLayout;
import com.belrivik.titamobile.ui.component.ResizeLayout.OnResizeListener;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.menu.MenuAdapter;
import com.belrivik.titamobile.widget.menu.MenuInfo;
import com.belrivik.titamobile.widget.menu.MenuUtils;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.MenuDrawer.Type;
import net.simonvt.menudrawer.Position;

/**
 * 计划页面
 */
public class PlanActivity extends Base implements OnClickListener {
	/**
	 * Static drawer reference that each new instance replaces in onCreate. The header's right
	 * button and the "sb_id" and "share_id" broadcasts toggle it between open and closed.
	 */
	public static MenuDrawer mMenuDrawer;
	/**
	 * Intent extra key for the user whose plans are shown. A missing extra reads as 0, and
	 * onCreate then skips all list, header and menu setup.
	 */
	public static String USER_ID = "userId";
	public static String USER_NAME = "userName";
	/**
	 * Value of msg.what for handler messages. InputHandler acts only on this value and uses arg1
	 * to choose the action.
	 */
	private static final int MSG_RESIZE=1;
	/**
	 * Codes carried in arg1 of a MSG_RESIZE message. BIGGER puts the add box back to its
	 * placeholder look, while SMALLER and SMALLER1 both switch it to typing mode.
	 */
	private static final int BIGGER=1;
	private static final int SMALLER=2;
	private static final int SMALLER1=3;
	private static final int HEIGHT_THREADHOLD=30;
	private User user;
	private ImageView left,right;
	private ResizeLayout root;
	private LinearLayout t1;
	private TextView  plan_name,user_name;
	private TextView spinner1,spinner2;
	/**
	 * Selection arrows under the three header spinners, kept in ss at indexes 0 to 2 and switched
	 * by setSS.
	 */
	private ImageView s11,s12,s13;
	private ImageView[] ss;
	/**
	 * Status picker created by ShowStatus. closePopupWindow sets it back to null, so the next
	 * ShowStatus builds a fresh one.
	 */
	private PopupWindow popup;
	private RelativeLayout wrap_ok;
	private TextView ok;
	private EditText addPlan;
	private List<MenuInfo> menulists;
	private ArrayList<PlanTableModels> list2;
	private ArrayList<PlanItemModel> list3;
	private RelativeLayout rl_progress_gif;
	protected View addPlanView;
	public TextView spinner3;
	public Button addplanBtn;
	private LayoutInflater inflate;
	/**
	 * Items shown in the list. Task's background step replaces the whole list rather than changing
	 * it in place, and onTaskSuccess reads it on the main thread.
	 */
	public ArrayList<PlanItem> planIterms=new ArrayList<PlanItem>();
	private Boolean isShareBoolean;
	private LinearLayout shareBase;
	private Button backBtn;
	private GridView menuGridView;
	private PopupWindow pop;
	protected EditText editText;
	protected PopupWindow pop1;
	private TextView title;
	private TextView right_text,left_text;
	private FragmentTransaction fragmentTransation;
	private RelativeLayout popView;
	private ImageView planbottom,planbottom1;
	private PlanItemModel planIterm;
	ListItemSpinner3Adaper spinner3Adaper;
	/**
	 * Compared on each header tap. Tapping the same spinner while the dropdown is open closes the
	 * dropdown, and tapping a different one swaps the dropdown's adapter.
	 */
	private int current=1;//标识哪个Spinner被选中
	LinearLayout listViewll3;
	public ListView listView3;
	private ListView planListView;
	private ListItemPlanDetailAdapter planDetailAdapter;
	private boolean is_first1=true;
	private String avatar;
	private PullToRefreshListView baseListView;
	/**
	 * Set by Task: false when key 1 of the fetched map has items, true otherwise. The bottom menu
	 * chooses its flags from this value.
	 */
	private  boolean is_empty=true;
	private TextView empty;
	
	private boolean planIsNull = false;
	private int hh;
	private int height;
	private int screenHeight;
	/**
	 * True after a "share_id" broadcast and false after "sb_id". It changes which table
	 * initPlanTableHead picks by default and which menu entries appear.
	 */
	public boolean is_share = false;
	private ImageView userPic;
	private ListView listView;
	private  View baselist;
	private DisplayMetrics dm;
	private float scale = 1;
	private F_SubordinatFragment s1;
	private ShareFragment s2;
	private LinearLayout fragment_base;
	private boolean hasSub;
	private CustomProgressDialog dialog;
	private GenericAsyncTask asyncTask;


	private View view;
	/**
	 * Id of the item whose status is being changed. The handler or the receiver sets it just
	 * before ShowStatus, and setStatus reads it.
	 */
	public 	int s_planId;
	private String name;
	private View view2;
	private ComposerLayout clayout;
	
	private Integer userId;
	/**
	 * Raw value of the plan_table extra. onCreate splits it on underscores into group id, tag id
	 * and table id.
	 */
	private String plan_table;
	/**
	 * Receives the ids parsed from plan_table. Only the first-stage match in initPlanTableHead
	 * uses it.
	 */
	private PlanItemModel recordPlanItemModel = new PlanItemModel();
	/**
	 * The receiver clears this when it switches users, so the preselected table from the intent is
	 * never applied to another user's plans.
	 */
	private boolean is_first =true;//设置当前计划item
	
	public static final int STATUS=8;
	
	public static String USER_PLAN_TABLE = "plan_table";
	/**
	 * Given to the list adapter as well as used by the resize listener, so both post their
	 * messages to this one handler.
	 */
	public InputHandler mHandler = new InputHandler();
	/**
	 * True only when the launching intent carried a plan_table extra.
	 */
	private boolean has_model = false;
	private static final int GETSUBORDINAT=5;//获取下属
	private static final int SHOWDIALOG=6;//显示提示框
	private static final int INITFRAGMENT=7;
	private static final float[] BUTTON_PRESSED = new float[] { 2f, 0, 0, 0, -50, 0, 2f, 0, 0, -50, 0,
		0, 2f, 0, -50, 0, 0, 0, 5f, 0 };
	
	private static final float[] BUTTON_RELEASED = new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0,
			  0, 1, 0, 0, 0, 0, 0, 1, 0 };
	ListItemSpinnerAdaper spinner1Adaper;
	ListItemSpinner2Adaper spinner2Adaper;
	private PlanTask.GetPlans palntable_task;
	private TaskParams params;
	private ArrayList<Subordinates> subordinates;
	private MenuAdapter menuAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These metrics come from the default display. The resize listener below uses this local,
		// which shadows the dm field.
		DisplayMetrics dm=new DisplayMetrics();
		PlanActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Drawer width is the screen width less 40dp. For example, 1080px at density 3 gives 1080
		// − 120 = 960px.
		int w=dm.widthPixels -dip2px(this, 40);
		userId = getIntent().getIntExtra(USER_ID,0);
		name = getIntent().getStringExtra(USER_NAME);
		if(getIntent().hasExtra(USER_PLAN_TABLE)){
			has_model = true;
			plan_table = getIntent().getStringExtra(USER_PLAN_TABLE);
			
			if(plan_table != null){
				// For example, "3_7_ab" splits into group 3, tag 7 and table "ab". With fewer than
				// three parts the model's ids stay unset. A non-numeric first or second part makes
				// Integer.valueOf throw NumberFormatException.
				String[] ids = plan_table.split("_");
				if(ids != null && ids.length > 2){
					recordPlanItemModel.setGroup_id(Integer.valueOf(ids[0]));
					recordPlanItemModel.setTag_id(Integer.valueOf(ids[1]));
					recordPlanItemModel.setPlan_tableid((ids[2]));
				}
			}
		}
		
		
		// The drawer sits behind the content and slides in from the right. The bezel touch mode
		// lets only drags starting at the screen edge open it.
		mMenuDrawer = MenuDrawer.attach(this, Type.BEHIND, Position.RIGHT, MenuDrawer.MENU_DRAG_CONTENT);
		mMenuDrawer.setContentView(R.layout.leftmenu_plan_fragment);
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
		mMenuDrawer.setMenuSize(w);
		
		inflate = LayoutInflater.from(this);
		title = (TextView) findViewById( R.id.title);
		root = (com.belrivik.titamobile.ui.component.ResizeLayout) findViewById(R.id.plan_fragment);
		// Sorts each height change of the root layout and posts the result to mHandler, which
		// switches the add box between placeholder and typing looks.
		root.setOnResizeListener(new OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				Rect frame = new Rect();
			    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			    int statusBarHeight = frame.top;
				screenHeight = dm.heightPixels;
				hh = screenHeight-statusBarHeight;
				// hh is the usable height below the status bar. With a screen of 1920 and a status
				// bar top of 72, hh is 1848. Going from 1848 to 1100 is SMALLER. Shrinking from
				// any other height is SMALLER1. Growing back to exactly 1848 is BIGGER, and
				// growing to any other height is SMALLER.
				int change = BIGGER;
				if (h < oldh) {
					if (oldh == hh) {
						change = SMALLER;
					} else {
						change = SMALLER1;
					}
				} else {
					if (h == hh) {
						change = BIGGER;
					} else {
						change = SMALLER;
					}
				}
				// sendMessage queues the change, so the view updates run on a later pass of the
				// main loop rather than inside the resize callback.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
				
			}
		});
		shareBase = (LinearLayout) inflate.inflate(R.layout.f_new_share, null);
		left_text=(TextView)shareBase.findViewById(R.id.btn_left);
		right_text=(TextView)shareBase.findViewById(R.id.btn_right);
		right = (ImageView) shareBase.findViewById(R.id.title_right);
		// Without subordinates the notify button's container is made INVISIBLE rather than GONE,
		// so it keeps its space in the layout.
		hasSub = TitaApplication.HasSubordnate;
		if (hasSub) {
			((View) right.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) right.getParent()).setVisibility(View.INVISIBLE);
		}		
		fragment_base = (LinearLayout) shareBase.findViewById(R.id.base);
		left_text.setOnClickListener(this);
		right_text.setOnClickListener(this);
		right.setOnClickListener(this);
		
		// The drawer shows the two-tab share layout. Its tab clicks and the notify button go to
		// this activity's onClick.
		mMenuDrawer.setMenuView(shareBase);
		rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
		// If a view has focus, this hides the keyboard and puts the add box back to its
		// placeholder look. It then opens the drawer, or closes it when it is open or opening.
		findViewById(R.id.right).setOnClickListener( new OnClickListener() { // 右侧按钮
					@Override
					public void onClick(View v) {
						if (PlanActivity.this.getCurrentFocus() != null) {
							InputMethodManager imm = (InputMethodManager) PlanActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(PlanActivity.this.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							addPlan.setBackgroundResource(R.drawable.f_todayplan_add_back4);
							addPlan.setGravity(Gravity.CENTER);
							addPlan.setTextColor(Color.parseColor("#11abe8"));
							addPlan.setText("添加新计划");
							wrap_ok.setVisibility(View.GONE);
							planbottom.setVisibility(View.VISIBLE);
							addPlan.clearFocus();
						}
						if (mMenuDrawer.getDrawerState() == MenuDrawer.STATE_OPEN || mMenuDrawer.getDrawerState() == MenuDrawer.STATE_OPENING){
							mMenuDrawer.closeMenu();
						} else{
							mMenuDrawer.openMenu();
						}
					}
				});
		// Does the same add-box reset as the right button, then closes the screen with a
		// slide-out.
		findViewById(R.id.left).setOnClickListener( new OnClickListener() { // 返回按钮
					@Override
					public void onClick(View v) {
						if (PlanActivity.this.getCurrentFocus() != null) {
							InputMethodManager imm = (InputMethodManager) PlanActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(PlanActivity.this.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							addPlan.setBackgroundResource(R.drawable.f_todayplan_add_back4);
							addPlan.setGravity(Gravity.CENTER);
							addPlan.setTextColor(Color.parseColor("#11abe8"));
							addPlan.setText("添加新计划");
							wrap_ok.setVisibility(View.GONE);
							planbottom.setVisibility(View.VISIBLE);
							addPlan.clearFocus();
						}
						PlanActivity.this.finish();
						PlanActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
				});
		
		
		
		// Only a positive user id sets up the list, the menus and the data load. Otherwise the
		// screen has just the header and the drawer.
		if(userId>0)
		{
			clayout = (ComposerLayout) findViewById(R.id.test);
			boolean is_show = TitaApplication.getTitaBallSetting();
			if(is_show == true)
				clayout.setVisibility(View.VISIBLE);
			else
				clayout.setVisibility(View.GONE);
			clayout.init(false);
			setListener();
			
			baseListView = (PullToRefreshListView) findViewById(R.id.planfeedListView);
			planListView=baseListView.getRefreshableView();
			// Both pull directions reload the same full item list, so there is no paging.
			baseListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					getPlan();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					getPlan();
				}
			});
			empty = (TextView)findViewById(R.id.plan_listview_empty);
			// The adapter gets mHandler so that a row can post a STATUS message with its item id
			// in arg2.
			planDetailAdapter = new ListItemPlanDetailAdapter(this, mHandler);
			planListView.setAdapter(planDetailAdapter);
			// init must run before getplans, because getplans uses addPlan and the spinner
			// adapters that init creates.
			init();
			initPopuWindows();
			TitaApplication.initCurrentDate();//获得今日日期的相关参数
			getplans();
			initChildFragment();
			
		}
		// The receiver is registered whatever userId is, with the application context, and
		// onDestroy removes it.
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver,new IntentFilter("menuIndex"));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
		super.onDestroy();
	}
	public class InputHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) { 
           	// Only messages whose what equals MSG_RESIZE reach these branches. Within them, arg1
           	// chooses between a resize code, STATUS and INITFRAGMENT.
           	case MSG_RESIZE:
				if(msg.arg1==BIGGER){
					addPlan.setBackgroundResource(R.drawable.f_todayplan_add_back4);
					addPlan.setGravity(Gravity.CENTER);
					addPlan.setTextColor(Color.parseColor("#11abe8"));
					addPlan.setText("添加新计划");
					wrap_ok.setVisibility(View.GONE);
					planbottom.setVisibility(View.VISIBLE);
					addPlan.clearFocus();
				}else if(msg.arg1==SMALLER){
					addPlan.setBackgroundResource(R.drawable.f_todayplan_add_back5);
					addPlan.setGravity(Gravity.LEFT);
		
					addPlan.setTextColor(Color.parseColor("#323232"));
					addPlan.setText("");
					wrap_ok.setVisibility(View.VISIBLE);
					planbottom.setVisibility(View.GONE);
				}else if(msg.arg1==SMALLER1){
					addPlan.setBackgroundResource(R.drawable.f_todayplan_add_back5);
					addPlan.setGravity(Gravity.LEFT);
					addPlan.setTextColor(Color.parseColor("#323232"));
					addPlan.setText("");
					wrap_ok.setVisibility(View.VISIBLE);
					planbottom.setVisibility(View.GONE);
				}else if (msg.arg1 == STATUS) {// 显示状态对话框
					int s_planId = msg.arg2;
					if (s_planId > 0) {// 判断点击的行ID
						PlanActivity.this.s_planId = s_planId;
						PlanActivity.this.ShowStatus();
					}
				}else if(msg.arg1==INITFRAGMENT){
					initChildFragment();
                }else if(msg.arg1==GETSUBORDINAT){
                	
                }
              break; 
			}
			super.handleMessage(msg);
		}
		
	}
	
	//悬浮菜单按钮：通知菜单页切换后关闭本页
	public void setListener(){
		View.OnClickListener clickit = new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(MenuActivity.MENU);
				
				if (v.getId() == 100) {
					intent.putExtra(MenuActivity.MENU, 0);
					
				}else if (v.getId() == 101) {
					intent.putExtra(MenuActivity.MENU, 1);
					
					
				} else if (v.getId() == 102) {
					intent.putExtra(MenuActivity.MENU, 2);
					
				} else if (v.getId() == 103) {
					intent.putExtra(MenuActivity.MENU, 3);
					
				}
				LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
				PlanActivity.this.finish();
				PlanActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		}; 
		clayout.setButtonsOnClickListener(clickit);
	}
	
	
	/**
	 * One intent can carry several of these extras, and each is checked on its own in this order.
	 */
	BroadcastReceiver receiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A "plan" extra reloads the items of the current selection.
			if (intent.hasExtra("plan")) {
				int index=intent.getIntExtra("plan",3);
				getPlan();

			}
            // Shows or hides the red dot. If the extra cannot be read as a boolean, the default
            // false hides it.
            if (intent.hasExtra("indicator")){
            	boolean show=intent.getBooleanExtra("indicator", false);
            	if(show){
            		findViewById(R.id.red_round).setVisibility(View.VISIBLE);
            	}else {
            		findViewById(R.id.red_round).setVisibility(View.GONE);
				}
            	
             }
            // Switches to the subordinate in the extra. It also toggles the drawer, closing it
            // when it is open or opening.
            if (intent.hasExtra("sb_id")) {
            	if ((mMenuDrawer.getDrawerState() == MenuDrawer.STATE_OPEN) || mMenuDrawer.getDrawerState() == MenuDrawer.STATE_OPENING){
					mMenuDrawer.closeMenu();
				} else {
					mMenuDrawer.openMenu();
				}
				
            	User user=(User)intent.getSerializableExtra("sb_id");
            	if (user!= null) {
            		avatar = user.getAvatars().getMedium();
	                is_share = false;
					userId=user.getUser_id();
					// The title reads as "my plan" for the signed-in user, and as the user's name
					// followed by "的计划" for anyone else.
					if (userId.intValue() == TitaApplication.getUserContext().currentUserId.intValue()) {
						title.setText("我的计划");
					}else {
					     name=user.getName();
						 String planTitle = user.getName() + "的计划";

						title.setText(planTitle);
					}
					// Clears the list at once, so the previous user's items do not stay on screen
					// while the new ones load.
					if (planIterms != null ) {
				          planIterms.removeAll(planIterms);
				          planDetailAdapter.refresh(planIterms);
					}
					
					// Clearing is_first makes initPlanTableHead skip the intent's preselected
					// table for this new user.
					is_first = false;
					getplans();
				}
			}
			// Same as "sb_id", but it marks the plans as shared and does not clear the list before
			// reloading.
			if (intent.hasExtra("share_id")) {
            	if ((mMenuDrawer.getDrawerState() == MenuDrawer.STATE_OPEN) || mMenuDrawer.getDrawerState() == MenuDrawer.STATE_OPENING){
					mMenuDrawer.closeMenu();
				} else {
					mMenuDrawer.openMenu();
				}
				
            	User user=(User)intent.getSerializableExtra("share_id");
            	if (user!= null) {
            	avatar = user.getAvatars().getMedium();
				is_share = true;
				userId=user.getUser_id();
				name=user.getName();
				String planTitle = user.getName() + "的计划";

				title.setText(planTitle);
				is_first = false;
				getplans();
			}
			}
			// Opens the status picker for the id in the extra. Zero or a negative id is ignored.
			if(intent.hasExtra("status")){
				int s_planId=intent.getIntExtra("status",0);
				if (s_planId > 0) {// 判断点击的行ID
					PlanActivity.this.s_planId = s_planId;
					PlanActivity.this.ShowStatus();
				}
			}
			// Shows a fixed message for an item that cannot be edited right now.
			if(intent.hasExtra("toast")){
				Toast.makeText(context, "计划审批中，暂时无法编辑", Toast.LENGTH_LONG).show();
			}
		}
	};
		


    /**
     * Adds both drawer tabs to R.id.base, with the subordinate list attached and the share list
     * detached. btn_left and btn_right later swap them.
     */
    private void initChildFragment(){
    	s1 = F_SubordinatFragment.newInstance(new Bundle(), false);
    	s2 = ShareFragment.newInstance(new Bundle(), false);
    	fragmentTransation = getSupportFragmentManager().beginTransaction();
    	fragmentTransation.add(R.id.base, s1);
    	fragmentTransation.add(R.id.base, s2);
    	fragmentTransation.attach(s1);
    	fragmentTransation.detach(s2);
    	// commitAllowingStateLoss lets the commit run even after the activity's state has been
    	// saved, instead of throwing.
    	fragmentTransation.commitAllowingStateLoss();
    }
    
    /**
     * Loads the user's whole plan tree. The add box is shown only when userId is the signed-in
     * user.
     */
    private void getplans(){
    	rl_progress_gif.setVisibility(View.VISIBLE);
    	if(userId.intValue() == TitaApplication.getUserContext().currentUserId.intValue()){
    		addPlan.setVisibility(View.VISIBLE);
    	}else{
    		addPlan.setVisibility(View.GONE);
    	}
    	// The callback order matters. The tree is cached first, initPlanTableHead sets
    	// currentPlan_local, initPlanHeader reads both, and getPlan then fetches items for that
    	// selection.
    	palntable_task = new PlanTask.GetPlans(userId,PlanActivity.this, new PlanTask.OnGetPlansListener() {

			@Override
			public void onGetPlans(LinkedList<PlanTag> plans) {
				rl_progress_gif.setVisibility(View.GONE);
				// Cached per user id. initPlanHeader reads the tree back from this cache rather
				// than from the callback argument.
				TitaApplication.userPlan.put(userId, plans);
				initPlanTableHead(plans);
				initPlanHeader();
				getPlan();
			}
		});
    	palntable_task.execute((Void) null, (Void) null);
    }
    
	/**
	 * Picks the table to show and copies it into currentPlan_local through mapPlanModel, filling
	 * list2 with the group's tags and list3 with the tag's tables. There are three stages: the
	 * preselected table from the intent, then the shared-plan default, then the user's own
	 * default.
	 */
	private void initPlanTableHead(LinkedList<PlanTag> plans){
    	if(is_first && has_model){
			for (PlanTag planTag:plans) {
				// First stage, on first load with a plan_table extra only. It matches group, tag
				// and table id in turn. If no table matches, it falls through to the later stages
				// with list2 and list3 possibly already replaced.
				if(planTag.getGroup_id() == recordPlanItemModel.getGroup_id()){
					list2 = new ArrayList<>(Arrays.asList(planTag.getPlan_Table_list_models()));
					for (PlanTableModels planTableModels:planTag.getPlan_Table_list_models()) {
						if(planTableModels.getTag_id() == recordPlanItemModel.getTag_id()){
							list3 = new ArrayList<PlanItemModel>(Arrays.asList(planTableModels.getPlan_table_models()));
							for (PlanItemModel planItemModel:planTableModels.getPlan_table_models()) {
								if(planItemModel.getPlan_tableid().equals(recordPlanItemModel.getPlan_tableid())){
									mapPlanModel(planItemModel);
									// Returning here skips the default stages, so the intent's
									// table wins.
									return;
								}
							}
						}
					}
				}
			}
		}
		
		//如果为分享的，则加载默认计划
		if (is_share) {
			for (PlanTag planTag:plans) {
				if(planTag.group_id == TitaApplication.currentPlan.getGroup_id()){
					list2 = new ArrayList<>(Arrays.asList(planTag.getPlan_Table_list_models()));
					// list3 is emptied first, so the fallback below runs when no tag in the group
					// matches.
					if(list3 != null && list3.size() > 0){
						list3.removeAll(list3);
					}
					for(int i = 0;i < planTag.getPlan_Table_list_models().length;i ++){
						if(planTag.getPlan_Table_list_models()[i].getTag_id() == TitaApplication.currentPlan.getTag_id()){
							list3 = new ArrayList<>(Arrays.asList(planTag.getPlan_Table_list_models()[i].getPlan_table_models()));
							// The last entry is chosen. For example, a tag with three tables maps
							// index 2.
							mapPlanModel(list3.get(list3.size() - 1));
							return;
						}
						
					}
				}
			}
			// Fallback: it takes the group's first tag and that tag's last table. It does not
			// return, so a later matching group overrides an earlier one.
			if (list3 == null || list3.size() ==0) {
				for (PlanTag planTag:plans) {
					if(planTag.group_id == TitaApplication.currentPlan.getGroup_id()){
						list3 = new ArrayList<>(Arrays.asList(planTag.getPlan_Table_list_models()[0].getPlan_table_models()));
						mapPlanModel(list3.get(list3.size() - 1));
					}
				}
			}
		}
		
		// For the user's own plans it matches group and tag as above, then chooses the table by
		// id.
		if(!is_share){
			for (PlanTag planTag:plans) {
				if(planTag.group_id == TitaApplication.currentPlan.getGroup_id()){
					list2 = new ArrayList<>(Arrays.asList(planTag.getPlan_Table_list_models()));
					for(int i = 0;i < planTag.getPlan_Table_list_models().length;i ++){
						if(planTag.getPlan_Table_list_models()[i].getTag_id() == TitaApplication.currentPlan.getTag_id()){
							list3 = new ArrayList<>(Arrays.asList(planTag.getPlan_Table_list_models()[i].getPlan_table_models()));
							// With no table id set, the tag's last table is used.
							if(TitaApplication.currentPlan.getPlan_tableid() == null || TitaApplication.currentPlan.getPlan_tableid().equals("")){
								mapPlanModel(list3.get(list3.size() - 1));
								return;
							}
							else{
								// Looks for the table with the same id. If none matches, nothing
								// is mapped and currentPlan_local keeps its earlier table.
								for(int j = 0 ; j < list3.size() ; j ++){
									if(list3.get(j).getPlan_tableid().equals(TitaApplication.currentPlan.getPlan_tableid())){
										mapPlanModel(list3.get(j));
										return;
									}
								}
							}
						}
						
					}
				}
			}
		}
    }
    
    /**
     * Starts a new item fetch only when none is running. A reload asked for while one is in flight
     * is dropped, not queued.
     */
    private void getPlan(){
		if (asyncTask == null || asyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			asyncTask = new Task();
			asyncTask.setListener(taskListener);
			params = new TaskParams();
			asyncTask.execute(params);
		}
	}
    
    
    /**
     * Fills the header spinners from the cached tree and from currentPlan_local, which
     * initPlanTableHead has just set.
     */
    private void initPlanHeader(){
    	LinkedList<PlanTag> list1 = new LinkedList<>();
    	list1 = TitaApplication.userPlan.get(userId);
    	
    	if(list1 != null && list1.size() > 0){
    		spinner1Adaper.refresh(list1);
    		PlanItemModel plan = TitaApplication.currentPlan_local;
    		String group_name = plan.getGroup_name();
    		String table_name = plan.getTag_name();
    		spinner1.setText(group_name);
            spinner2.setText(table_name);
            spinner3.setText(plan.getName());

    		// list2 and list3 here are the tag and table lists chosen in initPlanTableHead.
    		spinner2Adaper.refresh(list2);
    		spinner3Adaper.refresh(list3);
	   	 }else{
	   		 // An empty or missing cached tree is reported as a network error toast, and the
	   		 // spinners keep their old content.
	   		 Toast.makeText(TitaApplication.context, R.string.net_error_text, Toast.LENGTH_LONG).show();
	   	 }
	 }
    
    private boolean addRecord() {

		User plan_user = new User();
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			plan_user = TitaApplication.titaApi.getUser(TitaApplication.getUserContext().currentTenantId,
							TitaApplication.getUserContext().currentUserId, userId);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}

		RecordModel model = new RecordModel();
		if (!planIsNull) {
			model.setType(Constants.type[8]);
			
			PlanItemModel plan = TitaApplication.currentPlan_local;
			model.setObjectId(plan.getGroup_id()+"_"+plan.getTag_id()+"_"+plan.getPlan_tableid());
			model.setParentId("");
			model.setParentType(0);
			String g = plan.getGroup_name();
			String t = plan.getTag_name();
			String b = plan.getName();
			String planname = g+"年"+t+b+"计划";
			if (plan_user.getUser_id()==TitaApplication.getUserContext().getCurrentUserId().intValue()) {
				model.setDesc("我的计划表");
			}else {
				if (plan_user.getName()!=null) {
					model.setDesc(plan_user.getName()+"的计划表");
				}
			}
			model.setTitle(planname);
			
			model.setAvatar(plan_user.getAvatars().getMedium());// 头像地址
			model.setCreateTime(format.format(date));
			model.setReserve("");

			model.setBlock(4);
			model.setUserId(userId);
		}

		if (model == null || model.getUserId() <= 0) {
			return false;
		} else {
			TitaApplication.currentRecordModel = model;
			TitaApplication.addRecord();// 添加一条计划动态

			Intent intent = new Intent(FeedActivity.RECORD);
			LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);

			return true;
		}

	}
	/**
	 * Fetches the subordinate list on the calling thread. If the call throws, subordinates keeps
	 * its earlier value, which may be null.
	 */
	private void getSubordinat() {

		try {
			subordinates = TitaApplication.titaApi.getSubordinates(
							TitaApplication.userContext.currentTenantId,
							TitaApplication.userContext.currentUserId, 2);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
	}
   
	/**
	 * Wires the in-layout bottom menu panel popView, which is a view and not a PopupWindow,
	 * together with its grid of entries.
	 */
	private void initPopuWindows() {
		
		popView = (RelativeLayout) findViewById(R.id.popview);
		menuGridView = (GridView) findViewById(R.id.gvmenu);
		// Tapping the bottom image hides the panel.
		planbottom1 = (ImageView) findViewById(R.id.planbottom1);
		planbottom1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popView.setVisibility(View.GONE);
			}
		});
		menuGridView.setFocusableInTouchMode(true);
		menuGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Each entry reads the current selection from currentPlan_local at click time, not
				// at the time the menu was built.
				PlanItemModel planItem = TitaApplication.currentPlan_local;
				String feed_idString = planItem.getFeed_id();
				System.out.println("FEED_ID IS "+feed_idString);
				String g = planItem.getGroup_name();
				String t = planItem.getTag_name();
				String b = planItem.getName();
				// Joins the group name, the character 年, the tag name and the table name. For
				// example, group "G", tag "T" and table "N" give "G年TN".
				String planname = g+"年"+t+b;
				MenuInfo mInfo = (MenuInfo) parent.getItemAtPosition(position);
				// Toggles the panel. Since it is normally visible while its grid is tapped, a tap
				// usually hides it.
				if (popView.getVisibility() == View.VISIBLE) {
					popView.setVisibility(View.GONE);
				}else {
					popView.setVisibility(View.VISIBLE);
				}
				
				// menuId chooses the target screen. Each case starts its activity with a slide-in
				// from the left.
				switch (mInfo.menuId) {
				case 3:// 计划日报
					String tableId = planItem.getPlan_tableid();
					// The daily screen gets the table id, the viewed user id and the joined name.
					Intent intent = new Intent(PlanActivity.this, PlanDaily.class);
					intent.putExtra("tableId", tableId);
					intent.putExtra("userId", userId);
					intent.putExtra("name", planname);
					startActivity(intent);
					overridePendingTransition(
							R.anim.push_left_in,
							R.anim.push_left_out);
					break;
				case 2:// 反馈
					String feedId = planItem.getFeed_id();
					// Passes the feed id that mapPlanModel last stored. That may belong to an
					// earlier table, because empty feed ids are not copied.
					Intent intent1 = new Intent(PlanActivity.this, FeedBackV2.class);
					intent1.putExtra("feedId", feedId);
					intent1.putExtra("name", planname);
					startActivity(intent1);
					overridePendingTransition(
							R.anim.push_left_in,
							R.anim.push_left_out);
					break;
				case 4:// 历史计划
					Intent intent2 = new Intent(PlanActivity.this, PlanHistoryActivity.class);
					intent2.putExtra("userId", userId);
					intent2.putExtra("planitem", TitaApplication.currentPlan_local);
					startActivity(intent2);
					overridePendingTransition(
							R.anim.push_left_in,
							R.anim.push_left_out);
					break;
				case 5:// 分享
					Intent intent3 = new Intent(PlanActivity.this, PlanMyShare.class);
					intent3.putExtra("name", planname);
					startActivity(intent3);
					overridePendingTransition(
							R.anim.push_left_in,
							R.anim.push_left_out);
					break;
				case 6:// 给下属写通知
					try {
						// Fetches the subordinates again on this thread, then keeps only entries
						// for the viewed user.
						getSubordinat();
						ArrayList<User> users = new ArrayList<User>();
						for(int i =0;i <subordinates.size();i++){
							// An entry is kept when its user is the viewed user, is not the
							// signed-in user, and is not the parent of the first entry. So viewing
							// your own plan yields an empty list.
							if (subordinates.get(i).getUser().getUser_id() == userId
									&& subordinates.get(i).getUser().getUser_id() != TitaApplication
									.getUserContext().currentUserId
											.intValue()
									&& subordinates
											.get(i)
											.getUser()
											.getUser_id() != subordinates
											.get(0)
											.getParent_user()
											.getUser_id()){
								users.add(subordinates.get(i).getUser());
							} 
						}
						Intent intent4 = new Intent(PlanActivity.this,WriteNotification.class);
						intent4.putExtra("users", users);
						intent4.putExtra("toParent", false);
						startActivity(intent4);
						overridePendingTransition(
								R.anim.push_left_in,
								R.anim.push_left_out);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:// 给上级写通知
					try {
						Intent intent5 = new Intent(PlanActivity.this,
								WriteNotification.class);
						ArrayList<User> users = new ArrayList<User>();
						// Uses the parent of the first cached subordinate, which the planbottom
						// task stores. If that list is missing, the exception is caught and
						// nothing opens.
						users.add(subordinates.get(0).getParent_user());
						intent5.putExtra("users", users);
						intent5.putExtra("toParent", true);
						startActivity(intent5);
						overridePendingTransition(
								R.anim.push_left_in,
								R.anim.push_left_out);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;

				}
				
			}
		});
		
		// Shows the panel straight away. The grid gets its entries only when the subordinate task
		// calls back, so for a moment it may show the previous menu or none.
		findViewById(R.id.planbottom).setOnClickListener(new OnClickListener() {// 显示菜单
			private PlanTask.GetSubordnateTaskV1 task_sub;

			@Override
					public void onClick(View v) {
						task_sub = new PlanTask.GetSubordnateTaskV1(PlanActivity.this, new PlanTask.GetSubordnateListenerV1() {	
							
							@Override
							public void onGetSubordnate(ArrayList<Subordinates> users) {
								int id = 0;
								List<MenuInfo> lis1 = new ArrayList<MenuInfo>();
								if (users != null ) {
									subordinates = users;
									// A positive parent id enables the first menu flag for the
									// owner's view. A null result leaves id at 0.
									id = users.get(0).getParent_user().getUser_id();
								}
								// Six flags are chosen from ownership, is_empty, the parent id and
								// is_share. For example, the owner with items and a parent gets
								// the first five flags set and the last one cleared.
								if (userId.intValue() == TitaApplication
										.getUserContext().getCurrentUserId().intValue()) {
									if (!is_empty) {
										if (id > 0) {
											menulists = MenuUtils
													.getMenuList(new boolean[] {
															true, true, true,
															true, true, false });
										} else {
											menulists = MenuUtils
													.getMenuList(new boolean[] {
															false, true, true,
															true, true, false });
										}
									} else {
										menulists = MenuUtils
												.getMenuList(new boolean[] {
														false, false, true,
														false, false, false });
									}
								} else {
									if (!is_empty) {
										menulists = MenuUtils
												.getMenuList(new boolean[] {
														false, true, true,
														true, false, false });
									} else {
										if (is_share) {
											menulists = MenuUtils
													.getMenuList(new boolean[] {
															false, false, true,
															false, false, false });
										} else {
											menulists = MenuUtils
													.getMenuList(new boolean[] {
															false, false, true,
															false, false, true });
										}

									}
								}
								
								// Only entries whose ishide is true go into the grid.
								for(int i = 0 ;i < menulists.size();i ++){
									boolean ishide = menulists.get(i).ishide;
									if(ishide){
										lis1.add(menulists.get(i));
									}
								}
								menuAdapter = new MenuAdapter(PlanActivity.this,lis1);
								menuGridView.setAdapter(menuAdapter);
							}
						});
						task_sub.execute((Void) null, (Void) null);
						popView.setVisibility(View.VISIBLE);
					};				
				});
	}
		
	/**
	 * Back first closes the keyboard and resets the add box when a view has focus. Only a second
	 * press finishes the screen. Either way the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(PlanActivity.this.getCurrentFocus() != null){
				InputMethodManager imm = (InputMethodManager)PlanActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(PlanActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				addPlan.setBackgroundResource(R.drawable.f_todayplan_add_back4);
				addPlan.setGravity(Gravity.CENTER);
				addPlan.setTextColor(Color.parseColor("#11abe8"));
				addPlan.setText("添加新计划");
				wrap_ok.setVisibility(View.GONE);
				planbottom.setVisibility(View.VISIBLE);
				addPlan.clearFocus();
			}else{
				finish();
				this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
			return true;
			
			
		}
		return super.onKeyDown(keyCode, event);

	}

    
    private class Task1 extends GenericAsyncTask{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
				return TaskResult.OK;
			}
			
			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
			}
		
	};
    
    /**
     * Fetches the items of the table in currentPlan_local for userId. The result is handled by
     * taskListener.
     */
    private class Task extends GenericAsyncTask{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			try {
				PlanItemModel plan = TitaApplication.currentPlan_local;
				int group_id=plan.getGroup_id();
				int tag_id=plan.getTag_id();
				String plan_tableid=plan.getPlan_tableid();
				ArrayList<PlanItem> plans = new ArrayList<>(); 
				// The result map is keyed by integer. Items under key 1 come first in the list and
				// items under key 2 follow.
				HashMap<Integer, ArrayList<PlanItem>> map = TitaApplication.titaApi.getPlanItem(
						TitaApplication.getUserContext().currentTenantId,
						TitaApplication.getUserContext().currentUserId, userId,
						TitaApplication.currentPlan_local.getGroup_id(),
						TitaApplication.currentPlan_local.getTag_id(),
						TitaApplication.currentPlan_local.getPlan_tableid());
				
				// Only key 1 decides is_empty. A table with items under key 2 alone still counts
				// as empty for the bottom menu.
				if (map.get(1)!=null&&map.get(1).size() >0) {
						is_empty = false;
						plans.addAll(map.get(1));
				}else {
						is_empty  = true;
				}
				if(map.get(2)!=null&&map.get(2).size() >0){
						plans.addAll(map.get(2));
				}
				// Assigned from the background thread. The adapter is refreshed later, in
				// onTaskSuccess.
				planIterms=plans;
				
				result = TaskResult.OK;
			} catch (BelrivikException e) {
				e.printStackTrace();
				// Any API failure becomes ERROR, which reaches onTaskError and leaves the list as
				// it was.
				result = TaskResult.ERROR;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			// Stops the pull-to-refresh spinner whatever the result was.
			baseListView.onRefreshComplete();
		}
	};
	
	protected TaskListener taskListener = new TaskAdapter() {

		@Override
		public String getName() {
			return "GenericAsyncTask";
		}

		@Override
		public void onPreExecute(GenericAsyncTask task) {
		}

		@Override
		public void onPostExecute(GenericAsyncTask task, TaskResult result) {
			// FAILED and ERROR both go to empty handlers, so only OK changes the screen.
			if (result == TaskResult.OK) {
				onTaskSuccess();
			} else if (result == TaskResult.FAILED) {
				onTaskFailure();
			} else if (result == TaskResult.ERROR) {
				onTaskError();
			}
		}

		@Override
		public void onProgressUpdate(GenericAsyncTask task, Object param) {
		}

		// With items, it refreshes the adapter, sets the title and completes the refresh. Without
		// items, it gives the adapter the empty list and shows the empty view.
		protected void onTaskSuccess() {
			is_first1 = false;
			if(planIterms.size()!=0&&planIterms!=null){
				planDetailAdapter.refresh(planIterms);
				// Looks up the viewed user on this thread to build the title. If the lookup fails
				// it returns null and the title stays unchanged.
				User user = getUser_2();
				if(user != null){
					if(userId.intValue() == TitaApplication.getUserContext().getCurrentUserId().intValue()){
						title.setText("我的计划");
					}else{
						String planTitle = user.getName() + "的计划";
						title.setText(planTitle);
                            
					}
				}
				
				if (userId.intValue() == TitaApplication
						.getUserContext().getCurrentUserId().intValue()) {
				}
				baseListView.onRefreshComplete();
				
			}else{             
				planDetailAdapter.refresh(planIterms);
				planListView.setEmptyView(empty);		  
				
	          }
		}

		protected void onTaskFailure() {
		}

		protected void onTaskError() {

		}
	};
	
	protected TaskListener taskListener1 = new TaskAdapter() {

		@Override
		public String getName() {
			return "GenericAsyncTask";
		}

		@Override
		public void onPreExecute(GenericAsyncTask task) {
		}

		@Override
		public void onPostExecute(GenericAsyncTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				onTaskSuccess();
			} else if (result == TaskResult.FAILED) {
				onTaskFailure();
			} else if (result == TaskResult.ERROR) {
				onTaskError();
			}
		}

		@Override
		public void onProgressUpdate(GenericAsyncTask task, Object param) {
		}

		protected void onTaskSuccess() {
			initChildFragment();
			
		}

		protected void onTaskFailure() {
		}

		protected void onTaskError() {

		}
	};
	
	 private void createChild()
	   {
		   if (asyncTask == null || asyncTask.getStatus() != AsyncTask.Status.RUNNING)
		  {
		    asyncTask = new Task1();
		    asyncTask.setListener(taskListener1);

		    params = new TaskParams();

		    asyncTask.execute(params);
		      }
		}
	/**
	 * Returns null when the API throws. Callers must check for that.
	 */
	private User getUser_2(){
		User user = null;
		try {
			user = TitaApplication.titaApi.getUser(
					TitaApplication.getUserContext().currentTenantId,
					TitaApplication.getUserContext().currentUserId,userId.intValue());
		} catch (BelrivikException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * Finds and wires the header, the add box and the dropdown list. It must run before
	 * initPopuWindows and getplans, which use these views.
	 */
	public void init(){
		
		
		list2 = new ArrayList<PlanTableModels>();
		list3 = new ArrayList<PlanItemModel>();
		planbottom = (ImageView) findViewById(R.id.planbottom);
		wrap_ok = (RelativeLayout)findViewById(R.id.wrap_ok);
		ok = (TextView)findViewById(R.id.ok);
		ok.setOnClickListener(this);
		s11=(ImageView)findViewById(R.id.s1);
		s12=(ImageView)findViewById(R.id.s2);
		s13=(ImageView)findViewById(R.id.s3);
		// The order matches setSS indexes: 0 for the group spinner, 1 for the tag spinner and 2
		// for the table spinner.
		ss=new ImageView[]{s11,s12,s13};
		spinner1Adaper=new ListItemSpinnerAdaper(this);
		spinner2Adaper=new ListItemSpinner2Adaper(this);
		spinner3Adaper=new ListItemSpinner3Adaper(this);
		t1 = (LinearLayout)findViewById(R.id.t1);
		// A tap on the empty-list view only closes the keyboard and resets the add box.
		findViewById(R.id.plan_listview_empty).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(PlanActivity.this.getCurrentFocus() != null){
					InputMethodManager imm = (InputMethodManager)PlanActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(PlanActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					addPlan.setBackgroundResource(R.drawable.f_todayplan_add_back4);
					addPlan.setGravity(Gravity.CENTER);
					addPlan.setTextColor(Color.parseColor("#11abe8"));
					addPlan.setText("添加新计划");
					wrap_ok.setVisibility(View.GONE);
					planbottom.setVisibility(View.VISIBLE);
					addPlan.clearFocus();
				}
			}
		});
		baselist = findViewById(R.id.baselist);
		listView = (ListView) findViewById(R.id.listview);
		// A tap on the strip under the dropdown hides it, but leaves the selection arrow shown.
		findViewById(R.id.head_bottom).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baselist.setVisibility(View.GONE);
			}
		});
		dm = getResources().getDisplayMetrics();
		scale = dm.density;
		
		spinner1=(TextView)findViewById(R.id.planheader_spinner1);
		spinner1.setOnClickListener(this);
		spinner2 =(TextView)findViewById(R.id.planheader_spinner2);
		spinner2.setOnClickListener(this);
		spinner3 =(TextView)findViewById(R.id.planheader_spinner3);
		spinner3.setOnClickListener(this);	
		addPlan = (EditText)findViewById(R.id.add_plan);
		addPlan = (EditText)findViewById(R.id.add_plan);
		// Gaining focus clears the box for typing and swaps the bottom button for the OK row.
		// Losing focus restores the placeholder and the bottom button.
		addPlan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	
                 if(hasFocus){
                	addPlan.setBackgroundResource(R.drawable.f_todayplan_add_back5);
                	addPlan.setGravity(Gravity.LEFT);
                	addPlan.setTextColor(Color.parseColor("#323232"));
					addPlan.setText("");
					wrap_ok.setVisibility(View.VISIBLE);
					planbottom.setVisibility(View.GONE);
 
                }else{
                	addPlan.setBackgroundResource(R.drawable.f_todayplan_add_back4);
                	addPlan.setGravity(Gravity.CENTER);
					addPlan.setText("添加新计划");
					wrap_ok.setVisibility(View.GONE);
					planbottom.setVisibility(View.VISIBLE);
                 }
            }
        });
		addPlan.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The text is filtered first. Any non-empty result highlights the OK button, and
				// nothing here removes the highlight again.
				String searchString = TextUtil.StringFilter(s.toString());
				if (!TextUtils.isEmpty(searchString) && !searchString.equals("")&& searchString != null) {
					ok.setBackgroundResource(R.drawable.f_plantable_bottom2);
					ok.setTextColor(Color.parseColor("#ffffff"));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				String searchString = TextUtil.StringFilter(s.toString());
				if (!TextUtils.isEmpty(searchString) && !searchString.equals("")&& searchString != null) {
					ok.setBackgroundResource(R.drawable.f_plantable_bottom2);
					ok.setTextColor(Color.parseColor("#ffffff"));
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		
		// A row tap is used only to close the keyboard. The root being shorter than hh means the
		// keyboard is open.
		planListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {
							Rect frame = new Rect();
						    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
						    int statusBarHeight = frame.top;
					 		screenHeight = dm.heightPixels;
							hh = screenHeight-statusBarHeight;
							int root_h=root.getHeight();
							System.out.println("root_h==========="+root_h);
							System.out.println("hh==========="+hh);
							// With hh at 1848 and the root at 1100, the keyboard is open, so it is
							// hidden and the add box reset.
							if(root_h < hh){
								if(PlanActivity.this.getCurrentFocus() != null){
									InputMethodManager imm = (InputMethodManager)PlanActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(PlanActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
									addPlan.setBackgroundResource(R.drawable.f_todayplan_add_back4);
									addPlan.setGravity(Gravity.CENTER);
									addPlan.setTextColor(Color.parseColor("#11abe8"));
									addPlan.setText("添加新计划");
									wrap_ok.setVisibility(View.GONE);
									planbottom.setVisibility(View.VISIBLE);
									addPlan.clearFocus();
								}
								
							}else {
								PlanItem planIterm = (PlanItem) parent.getItemAtPosition(position);
							}
						 	
					}
		});
		
	}
	/**
	 * Any child screen that returns RESULT_OK makes the item list reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (resultCode == RESULT_OK) {
        getPlan();
      }
	  }

	
  /**
   * 关闭状态选择弹窗
   */
	public void closePopupWindow() {
		if ((popup != null) && popup.isShowing()) {
			popup.dismiss();
			popup = null;
			setSS(4);
		}

	}
    
    /**
     * 隐藏键盘，计划添加框复原
     */
    private void hiden(){
    	addPlan.setBackgroundResource(R.drawable.f_todayplan_add_back4);
    	addPlan.setGravity(Gravity.CENTER);
		addPlan.setTextColor(Color.parseColor("#11abe8"));
		addPlan.setText("添加新计划");
		wrap_ok.setVisibility(View.GONE);
		planbottom.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		    imm.hideSoftInputFromWindow(ok.getWindowToken(), 0);
		addPlan.clearFocus();
    }  
    
    
    /**
     * Every row and both dismiss areas route their clicks back to this activity's onClick.
     */
    public void ShowStatus() {
		// The popup is built only when none is showing, so a second request while it is showing does
		// nothing.
		if (popup == null || !popup.isShowing()) {
			view2 = View.inflate(this, R.layout.f_planinf_status_pop, null);
			
			RelativeLayout f = (RelativeLayout) view2.findViewById(R.id.f);
			RelativeLayout u = (RelativeLayout) view2.findViewById(R.id.u);
			RelativeLayout d = (RelativeLayout) view2.findViewById(R.id.d);
			RelativeLayout c = (RelativeLayout) view2.findViewById(R.id.c);
			RelativeLayout delay = (RelativeLayout) view2.findViewById(R.id.delay);
			TextView cancel2 = (TextView) view2.findViewById(R.id.cancel2);
			View top_view = view2.findViewById(R.id.top1);
			
			
			f.setOnClickListener(this);
			u.setOnClickListener(this);
			d.setOnClickListener(this);
			c.setOnClickListener(this);
			delay.setOnClickListener(this);
			cancel2.setOnClickListener(this);
			top_view.setOnClickListener(this);
			// A full-screen focusable popup takes the touches and back presses while it is shown.
			popup = new PopupWindow(view2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// 使其聚集
			popup.setFocusable(true);
			popup.setAnimationStyle(R.style.menushow);
			// 刷新状态
			popup.update();
			// Anchored to R.id.base and slid in with the menushow style.
			popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
		}
		
	}
  
  
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
    	// The two tabs swap the attached fragment, and the notify button shows only on the
    	// subordinate tab.
    	case R.id.btn_left:
    		left_text.setBackgroundResource(R.drawable.f_share_left_white);
    		left_text.setTextColor(Color.parseColor("#11abe8"));
    		right_text.setBackgroundResource(R.drawable.f_share_right_white1);
    		right_text.setTextColor(Color.parseColor("#8da6bb"));
    		((View) right.getParent()).setVisibility(View.VISIBLE);
    		fragmentTransation = getSupportFragmentManager().beginTransaction();
    		fragmentTransation.attach(s1);
    		fragmentTransation.detach(s2);
    		fragmentTransation.commitAllowingStateLoss();
    		break;
    	case R.id.btn_right:
    		left_text.setBackgroundResource(R.drawable.f_share_left_white1);
    		left_text.setTextColor(Color.parseColor("#8da6bb"));
    		right_text.setBackgroundResource(R.drawable.f_share_right_white);
    		right_text.setTextColor(Color.parseColor("#11abe8"));
    		((View) right.getParent()).setVisibility(View.INVISIBLE);
    		fragmentTransation = getSupportFragmentManager().beginTransaction();
    		fragmentTransation.attach(s2);
    		fragmentTransation.detach(s1);
    		fragmentTransation.commitAllowingStateLoss();
    		break;
		case R.id.top:
			closePopupWindow();
			break;
		case R.id.ok:
			// Text that is only whitespace trims to empty and is ignored, so the box stays open.
			String planName = addPlan.getText().toString().trim();
			if (planName == null ||planName.equals("")) {
				return;
			}
			wrap_ok.setVisibility(View.GONE);
			planbottom.setVisibility(View.VISIBLE);
			// A failed add shows an error and keeps the typed text in the box. Otherwise the box is
			// reset and the list is reloaded.
			try {
				addPlan(planName);	
			} catch (BelrivikException e) {
				e.printStackTrace();
				wrap_ok.setVisibility(View.VISIBLE);
				planbottom.setVisibility(View.GONE);
				Toast.makeText(TitaApplication.context, R.string.net_error_text, Toast.LENGTH_LONG).show();
				break;
			}
			hiden();
			getPlan();
			break;
		// Loads subordinates on this thread if none are cached. It then opens a notice to all of
		// them, except the signed-in user and the first entry's parent.
		case R.id.title_right:
			try {
				if(subordinates == null || subordinates.size()==0){
					getSubordinat();
				}
				ArrayList<User> users = new ArrayList<User>();
				for(int i =0;i <subordinates.size();i++){
					if (subordinates.get(i).getUser().getUser_id() !=
							TitaApplication.userContext.currentUserId
							.intValue()
							&& subordinates
									.get(i)
									.getUser()
									.getUser_id() != subordinates
									.get(0)
									.getParent_user()
									.getUser_id()){
						users.add(subordinates.get(i).getUser());
					} 
				}
				Intent intent4 = new Intent(PlanActivity.this,WriteNotification.class);
				intent4.putExtra("users", users);
				intent4.putExtra("toParent", false);
				startActivity(intent4);
				overridePendingTransition(
						R.anim.push_left_in,
						R.anim.push_left_out);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.top1:
			closePopupWindow();
			break;
		// Each status row sends its own fixed code (2, 5, 1, 4, 3) for the plan in s_planId. The
		// popup closes once the request is started, and setStatus reloads the list after its answer.
		case R.id.f:
			setStatus(2);
			closePopupWindow();
			break;
		case R.id.u:
			setStatus(5);
			closePopupWindow();
			break;
		case R.id.d:
			setStatus(1);
			closePopupWindow();
			break;
		case R.id.c:
			setStatus(4);
			closePopupWindow();
			break;
		case R.id.delay:
			setStatus(3);
			closePopupWindow();
			break;
		case R.id.cancel2:
			closePopupWindow();
			break;
		// Opens the group dropdown, or closes it when it is already showing groups.
		case R.id.planheader_spinner1:	
			if (baselist.getVisibility() == View.GONE) {	
				if(PlanActivity.this.getCurrentFocus() != null){
					InputMethodManager imm = (InputMethodManager)PlanActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(PlanActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					addPlan.setBackgroundResource(R.drawable.f_todayplan_add_back4);
					addPlan.setGravity(Gravity.CENTER);
					addPlan.setTextColor(Color.parseColor("#11abe8"));
					addPlan.setText("添加新计划");
					wrap_ok.setVisibility(View.GONE);
					planbottom.setVisibility(View.VISIBLE);
					addPlan.clearFocus();
				}
				current = 1;
				setSS(0);
				
				listView.setAdapter(spinner1Adaper);
				
				baselist.setVisibility(View.VISIBLE);
				listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									PlanTag planTag1=(PlanTag)parent.getItemAtPosition(position);
									// Choosing a group changes only the group in
									// currentPlan_local. The other two spinners show the prompt
									// text until a table is picked, and no reload happens yet.
									TitaApplication.currentPlan_local.setGroup_id(planTag1.group_id);
									TitaApplication.currentPlan_local.setGroup_name(planTag1.group_name);
									spinner1.setText(planTag1.group_name);
									spinner2.setText("请选择");
									spinner3.setText("请选择");
									spinner2Adaper.refresh(new ArrayList<>(Arrays.asList(planTag1.plan_Table_list_models)));
									baselist.setVisibility(View.GONE);
							}});
			
			}else {
				if (current != 1) {
					current = 1;
					setSS(0);
					
					listView.setAdapter(spinner1Adaper);
					listView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
						public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									 PlanTag planTag1=(PlanTag)parent.getItemAtPosition(position);
									TitaApplication.currentPlan_local.setGroup_id(planTag1.group_id);
									TitaApplication.currentPlan_local.setGroup_name(planTag1.group_name);
									spinner1.setText(planTag1.group_name);
									spinner2.setText("请选择");
									spinner3.setText("请选择");
									spinner2Adaper.refresh(new ArrayList<>(Arrays.asList(planTag1.plan_Table_list_models)));
									baselist.setVisibility(View.GONE);
							}});
				}else {
					baselist.setVisibility(View.GONE);
					setSS(4);
				}
				
			}
			 break;
		// Opens the tag dropdown. The keyboard is closed first, whether or not the dropdown is
		// open.
		case R.id.planheader_spinner2:
			if(PlanActivity.this.getCurrentFocus() != null){
				InputMethodManager imm = (InputMethodManager)PlanActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(PlanActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				addPlan.setBackgroundResource(R.drawable.f_todayplan_add_back4);
				addPlan.setGravity(Gravity.CENTER);
				addPlan.setTextColor(Color.parseColor("#11abe8"));
				addPlan.setText("添加新计划");
				wrap_ok.setVisibility(View.GONE);
				planbottom.setVisibility(View.VISIBLE);
				addPlan.clearFocus();
			}
			if (baselist.getVisibility() == View.GONE) {
				current=2;
				setSS(1);
				listView.setAdapter(spinner2Adaper);
				baselist.setVisibility(View.VISIBLE);
				listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						PlanTableModels table = (PlanTableModels)parent.getItemAtPosition(position);
						TitaApplication.currentPlan_local.setTag_id(table.getTag_id());
						TitaApplication.currentPlan_local.setTag_name(table.getTag_name());
						spinner2.setText(table.getTag_name());
						spinner3.setText("请选择");
						spinner3.setText("请选择");
						// Replaces list3 so that the table spinner offers only this tag's tables.
						list3 = new ArrayList<PlanItemModel>(Arrays.asList(table.getPlan_table_models()));
						spinner3Adaper.refresh(list3);
						baselist.setVisibility(View.GONE);
						setSS(4);
					}
				});
			
			} else {
				if (current != 2) {
					current = 2;
					setSS(1);
					listView.setAdapter(spinner2Adaper);
					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							PlanTableModels table = (PlanTableModels)parent.getItemAtPosition(position);
							TitaApplication.currentPlan_local.setTag_id(table.getTag_id());
							TitaApplication.currentPlan_local.setTag_name(table.getTag_name());
							spinner2.setText(table.getTag_name());
							spinner3.setText("请选择");
							spinner3.setText("请选择");
							list3 = new ArrayList<PlanItemModel>(Arrays.asList(table.getPlan_table_models()));
							spinner3Adaper.refresh(list3);
							baselist.setVisibility(View.GONE);
							setSS(4);
						}
					});
				}else {
					baselist.setVisibility(View.GONE);
					setSS(4);
				}
				
			}
			 break;
		// Opens the table dropdown, refreshed from list3 each time it opens.
		case R.id.planheader_spinner3:
			if(PlanActivity.this.getCurrentFocus() != null){
				InputMethodManager imm = (InputMethodManager)PlanActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(PlanActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				addPlan.setBackgroundResource(R.drawable.f_todayplan_add_back4);
				addPlan.setGravity(Gravity.CENTER);
				addPlan.setTextColor(Color.parseColor("#11abe8"));
				addPlan.setText("添加新计划");
				wrap_ok.setVisibility(View.GONE);
				planbottom.setVisibility(View.VISIBLE);
				addPlan.clearFocus();
			}
			if (baselist.getVisibility() == View.GONE) {
				 current=3;
				 setSS(2);
				 spinner3Adaper.refresh(list3);
				 listView.setAdapter(spinner3Adaper);
				 baselist.setVisibility(View.VISIBLE);
				 listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						PlanItemModel iterm = (PlanItemModel) parent.getItemAtPosition(position);
						spinner3.setText(iterm.getName());
						TitaApplication.currentPlan_local.setPlan_tableid(iterm.getPlan_tableid());
						TitaApplication.currentPlan_local.setId(iterm.getId());
						TitaApplication.currentPlan_local.setName(iterm.getName());
						// Choosing a table is the only header action that reloads the items.
						getPlan();
						setSS(4);
						baselist.setVisibility(View.GONE);
				}
			});
			
        	} else {
        		if (current != 3) {
        			current = 3;
					setSS(2);
					spinner3Adaper.refresh(list3);
					listView.setAdapter(spinner3Adaper);
					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								PlanItemModel iterm = (PlanItemModel) parent.getItemAtPosition(position);
								spinner3.setText(iterm.getName());
								TitaApplication.currentPlan_local.setPlan_tableid(iterm.getPlan_tableid());
								TitaApplication.currentPlan_local.setId(iterm.getId());
								TitaApplication.currentPlan_local.setName(iterm.getName());
								getPlan();
								setSS(4);
								baselist.setVisibility(View.GONE);
						}
					});
				} else {
					baselist.setVisibility(View.GONE);
					setSS(4);
				}
				
			}
			 break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the code for s_planId in the background. A failed update shows a toast, and the list
	 * reloads either way, so the screen shows the server's state.
	 */
	private void setStatus(int status){
		new PlanTask.UpdatePlanStatus(s_planId, status, new PlanTask.OnUpdatePlanStatusListener() {
			@Override
			public void onUpdatePlanStatus(boolean done) {
				if (!done) {
					Toast.makeText(TitaApplication.context, R.string.net_error_text, Toast.LENGTH_LONG).show();
				}
				getPlan();
			}
		}).execute();
	}
	
	
	
	/**
     * 增加计划
     * 
     * @param name
     * @throws BelrivikException 
     */
	public void addPlan(String name) throws BelrivikException {
		PlanItemModel planItermModel = TitaApplication.currentPlan_local;
		PlanItem planIterm = new PlanItem();
		planIterm.setName(name);
		planIterm.setGroup_id(planItermModel.getGroup_id());
		planIterm.setTag_id(planItermModel.getTag_id());
		planIterm.setPlan_table_id(planItermModel.getPlan_tableid());
		planIterm.setPlan_table_type(planItermModel.getPlan_table_type());
		planIterm.setPlan_table_name(planItermModel.getName());
		TitaApplication.titaApi.addPlanIterm(TitaApplication.getUserContext().currentTenantId, TitaApplication.getUserContext().currentUserId, planIterm);
	}
	
	/**
	 * Shows only the arrow at index value. Any value outside 0 to 2, such as 4, hides all three.
	 */
	private void setSS(int value) {
		for (int i = 0; i < ss.length; i++) {
			if (i == value) {
				ss[i].setVisibility(View.VISIBLE);
			} else {
				ss[i].setVisibility(View.GONE);
			}
		}

	}
	 /**
	  * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 40dp at density
	  * 1.5 gives 60.5, which becomes 60.
	  */
	 public static int dip2px(Context context, float dpValue) { 
	        final float scale = context.getResources().getDisplayMetrics().density; 
	        return (int) (dpValue * scale + 0.5f); 
	    } 
	 
	 
	 /**
	  * Copies the chosen table into the shared currentPlan_local, which Task, addPlan and the menu
	  * all read.
	  */
	 private void mapPlanModel(PlanItemModel model){
			TitaApplication.currentPlan_local.setGroup_id(model.getGroup_id());
			TitaApplication.currentPlan_local.setGroup_name(model.getGroup_name());
			TitaApplication.currentPlan_local.setTag_id(model.getTag_id());
			TitaApplication.currentPlan_local.setTag_name(model.getTag_name());
			TitaApplication.currentPlan_local.setPlan_tableid(model.getPlan_tableid());
			TitaApplication.currentPlan_local.setName(model.getName());
			// A null or empty feed id is not copied, so the previous table's feed id stays in
			// place.
			if (model.getFeed_id() != null && !model.getFeed_id().equals("")) {
				TitaApplication.currentPlan_local.setFeed_id(model.getFeed_id());
			}
	 }

}
