/*
 * Main screen after login: four tab fragments in one content frame, switched by a bottom bar, plus
 * pop-ups for a new-version notice, a daily prompt and pinning or deleting records. onCreate runs
 * in a fixed order: views, then tab listeners, then fragments, then the first tab, because
 * setBottomButton reads both the views and fragments arrays. It also starts background tasks,
 * loads an OAuth-signed page into the WebView and registers local broadcast receivers that other
 * screens use to switch tabs or open messages. The pop-up views and the badge are static so the
 * static methods SetTotal, ShowDaily and ShowTopPop can reach the views of the most recently
 * created instance. Two background services start in onStart and stop in onDestroy.
 */
package com.belrivik.titamobile.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belrivik.sdk.Constants;
import com.belrivik.sdk.http.HttpClient;
import com.belrivik.sdk.http.OAuth;
import com.belrivik.sdk.http.OAuthToken;
import com.belrivik.sdk.http.PostParameter;
import com.belrivik.sdk.http.RequestToken;
import com.belrivik.sdk.tita.model.AppItemModel;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.TenantAuthentication;
import com.belrivik.sdk.tita.model.UserContext;
import com.belrivik.sdk.tita.model.UserMsgAfterLogin;
import com.belrivik.titamobile.AsyncTask.MenuTask;
import com.belrivik.titamobile.AsyncTask.StaffTask;
import com.belrivik.titamobile.AsyncTask.TodoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.DailyActivity;
import com.belrivik.titamobile.ui.Main.MyWebViewClient;
import com.belrivik.titamobile.activity.New_MessageActivity;
import com.belrivik.titamobile.activity.PlanActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.activity.RemindActivityNew;
import com.belrivik.titamobile.adapter.listviewanimations.AnimateDismissAdapter;
import com.belrivik.titamobile.custom_view.waterdrop.CoverManager;
import com.belrivik.titamobile.custom_view.waterdrop.DropCover;
import com.belrivik.titamobile.custom_view.waterdrop.WaterDrop;
import com.belrivik.titamobile.fragment.AllstaffFragment;
import com.belrivik.titamobile.fragment.JobFragmentNew;
import com.belrivik.titamobile.fragment.SettingFragment;
import com.belrivik.titamobile.fragment.TitaFragment;
import com.belrivik.titamobile.model.DeadLineNotificationActivity;
import com.belrivik.titamobile.model.DeadLineNotificationForPayActivity;
import com.belrivik.titamobile.model.Work_WebView;
import com.belrivik.titamobile.provider.TitaApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.codehaus.jettison.json.JSONObject;

public class MenuActivity extends Base implements View.OnClickListener {
	public static Context context;
	/**
	 * Public action names and extra keys shared with other screens; MENU serves both as a
	 * broadcast action and as the int extra that selects a tab.
	 */
	public static final String ACTION = "com.belrivik.titamobile.ui.MenuActivity";
	public static final String HOME = " home";
	public static final String REFRESHADDSTAFF="refreshaddstaff";
	public static String MENU = "menu";
	public static String TOTAL = "total";
	public static String APPLY_COUNT = "apply_count";
	public static String TODO = "todo";
	public static String DELETE = "delete";
	public static String TODO_Activity = "todo_activity";
	public static String MESSAGE = "message";
	public static String SHOW = "show";
	public static String MESSAGE_TOTAL = "message_total";
	public static String PLAN_APPLY_TOTAL = "plan_apply_total";
	public static String WORK_APPLY_TOTAL = "work_apply_total";
	public static String UNACCEPT_TASK = "unaccept_task";
	public static String REFRESHSIGN = "refreshSign";
	private static Random RAND = new Random();

	public static String PUSH_TYPE = "type";
	public static String CLOSEQQWEBVIEW="closeqqwebview";	
	private static final String TAG = "JPush";

    private static final int MSG_SET_ALIAS = 1001;  
    private static final int MSG_SET_TAGS = 1002;

	private LinearLayout wrap_1, wrap_2, wrap_3, wrap_4;
	/**
	 * Holds the four bottom-bar wrappers in tab order, so index j here matches fragments[j] and
	 * drawable[j].
	 */
	private View[] views;
	
	private RelativeLayout version_wrap;
	private View version_cancel;
	private TextView version_sure;
	private String versionName;
	
	/**
	 * Static so the static SetTotal can reach them; they are null until onCreate of some instance
	 * has run past setContentView.
	 */
	private static RelativeLayout total_warp;
	private static WaterDrop wdTotalMsgNum;

	private TextView text;
	private ImageView pic;
	/**
	 * First four entries are the normal tab icons and the last four the selected ones, so tab j
	 * uses drawable[j] or drawable[j + 4].
	 */
	int[] drawable = { R.drawable.menu1_normal, R.drawable.menu2_normal,
			R.drawable.menu3_normal, 
			R.drawable.menu4_normal,
			R.drawable.menu1_select, R.drawable.menu2_select,
			R.drawable.menu3_select, R.drawable.menu4_select };

	private FragmentTransaction fragmentTransation;
	private TitaFragment titaFragment;
	private JobFragmentNew jobFragmentNew;
	private AllstaffFragment allStaffFragment;
	private SettingFragment settingFragment;
	/**
	 * Fragments in tab order: index 0 to 3 match the bottom-bar wrappers.
	 */
	private Fragment[] fragments;
	private FrameLayout frameLayout;
	private WebView webView;
	private OAuthToken oauthToken = null;
	private  OAuth oauth = null;
	
	private JSONObject object;
	private StaffTask.GetUserMsgAfterLogin getUserMsgAfterLogin;
	
	private  TextView daily_cancel;
	private  TextView daily_sure;
	private static RelativeLayout daily_wrap;
	private static RelativeLayout popbase;
	private static TextView pop_title;
	
	private Intent indicatorService_Intent;
	private Intent remindTotalService_Intent;

	static SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/**
	 * Click handler for the pop-up title shown by ShowTopPop; it acts on the record by its block
	 * value and animates the one list row at the given position away.
	 */
	static class PopClickListener implements View.OnClickListener{
		RecordModel model;
		AnimateDismissAdapter animateDismissAdapter;
		int position;
		ArrayList<Integer> arrayList;
		
		public PopClickListener(RecordModel model,
				AnimateDismissAdapter animateDismissAdapter, int position) {
			this.model=model;
			this.animateDismissAdapter=animateDismissAdapter;
			this.position=position;
			// The dismiss animation takes a list of positions, so the single position is wrapped
			// in a one-element list.
			this.arrayList=new ArrayList<Integer>(){};
			this.arrayList.add(position);
		}
		
		@Override
		public void onClick(View v) {
			// Hides the pop-up first, so it closes even when the block value matches no case.
			popbase.setVisibility(View.GONE);
			switch (model.getBlock()) {
			// Block 0 becomes 4 and the row is removed by ID; block 4 gets a fresh create time and
			// becomes 0 before being re-added. Both send a DELETE broadcast, while blocks 1 and 2
			// only delete the record.
			case 0:
				model.setBlock(4);
				TitaApplication.dbInstance.deleteRecordByID(model);
				animateDismissAdapter.animateDismiss(arrayList);
				Intent intent = new Intent(MenuActivity.DELETE);
				LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
				break;
			case 1:
				animateDismissAdapter.animateDismiss(arrayList);
				TitaApplication.dbInstance.deleteRecord(model);
				break;
			case 2:
				animateDismissAdapter.animateDismiss(arrayList);
				TitaApplication.dbInstance.deleteRecord(model);
				break;
			case 4:
				Date date = new Date();
				String d  = dateFormat1.format(date);
				model.setCreateTime(d);
				model.setBlock(0);
				TitaApplication.addRecord(model);
				animateDismissAdapter.animateDismiss(arrayList);
				Intent intent11 = new Intent(MenuActivity.DELETE);
				LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent11);
				break;
			}
		}	
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v(TAG, "onRestart");
	}

	@Override
	protected void onStart() {
		setService(true);
		JPushInterface.resumePush(TitaApplication.context);
		System.out.println("MenuActivity  onStart =================================>");
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Receivers are unregistered from the same application-wide manager they were registered
		// with in onCreate.
		setService(false);
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver2);
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver3);
	}


	BroadcastReceiver receiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	/**
	 * Switches to the tab carried in the MENU extra, defaulting to tab 0 when the extra holds no
	 * int.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra(MENU)) {
				int value = intent.getIntExtra(MENU, 0);
				setBottomButton(value);
			}
		}
	};
	
	/**
	 * On a MESSAGE broadcast, selects tab 1, then opens the message screen for the current user
	 * with type 0.
	 */
	BroadcastReceiver receiver3 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.hasExtra(MESSAGE)) {
					setBottomButton(1);
					Intent intent1=new Intent(MenuActivity.this,New_MessageActivity.class);
					intent1.putExtra(PlanActivity.USER_ID,
							TitaApplication.getUserContext().getCurrentUserId());
					intent1.putExtra("type", 0);
					MenuActivity.this.startActivity(intent1);
					MenuActivity.this.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Without a user context, or while the user is changing, the activity finishes before any
		// view is set, so the static views and receivers stay as before.
		if(TitaApplication.getUserContext()==null||TitaApplication.isChangeUser){
			finish();
			return;
		}
		setContentView(R.layout.menu_layout);
		CoverManager.getInstance().init(this);
		// Sets the drag and explosion limits on the cover manager used by the badge's
		// drag-to-dismiss.
		CoverManager.getInstance().setMaxDragDistance(150);
		CoverManager.getInstance().setExplosionTime(150);
		context = MenuActivity.this;

		webView=(WebView) findViewById(R.id.webview);
		frameLayout = (FrameLayout) findViewById(R.id.menu_content);
		
		wdTotalMsgNum = (WaterDrop) findViewById(R.id.wd_total_msg_num);
		total_warp = (RelativeLayout) findViewById(R.id.total_wrap);
		// Dragging the badge away deletes items through the first tab's fragment; titaFragment is
		// assigned later in initFragment, but the listener can only fire after onCreate finishes.
		wdTotalMsgNum.setOnDragCompeteListener(new DropCover.OnDragCompeteListener() {
			@Override
			public void onDrag() {
				titaFragment.DeleteItem();
			}
		});
		
		version_wrap=(RelativeLayout) findViewById(R.id.new_version);
		version_cancel=(TextView) findViewById(R.id.cancel);
		version_sure=(TextView) findViewById(R.id.sure);
		version_cancel.setOnClickListener(this);
		version_sure.setOnClickListener(this);
		
		daily_wrap=(RelativeLayout) findViewById(R.id.daily_wrap);
		daily_cancel=(TextView) findViewById(R.id.daily_cancel);
		daily_sure=(TextView) findViewById(R.id.daily_sure);
		daily_cancel.setOnClickListener(this);
		daily_sure.setOnClickListener(this);
		
		popbase=(RelativeLayout) findViewById(R.id.pop_base);
		pop_title=(TextView) findViewById(R.id.menu_pop_title);
		
		initView();
		closeLoginQQWebView();
		geUserAfterLogin();
		setMenuListener();
		initFragment();
		showFragment();
		startAsynTask();
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver,
				new IntentFilter(MenuActivity.MENU));
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver2,
				new IntentFilter(MenuActivity.TOTAL));
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver3,
				new IntentFilter(MenuActivity.MESSAGE));

		// Move the current user to the front of the saved login list
		ArrayList<UserContext> user_data=TitaApplication.GetLoginUsers();
		// Drops at most one entry whose user ID equals the current user's, so the current user is
		// not listed twice after being re-inserted.
		for(int i=0;i<user_data.size();i++){
			int userid1=user_data.get(i).getCurrentUserId();
			int userid2=TitaApplication.getUserContext().getCurrentUserId();
			if(userid1==userid2){
				user_data.remove(i);
				break;
			}
		}
		// The list is saved only when the current user has an email; otherwise the removal above
		// stays in memory and is not persisted.
		if(!TextUtils.isEmpty(TitaApplication.userContext.currentUserEmail)){
			user_data.add(0,TitaApplication.userContext);
			TitaApplication.SaveLoginUsers(user_data);
		}
			
		// ShowVersion returns false when this version's notice has not been dismissed or the
		// version cannot be read, so the notice then appears.
		if(!ShowVersion()){
			version_wrap.setVisibility(View.VISIBLE);
		}  	
		
		Intent intent_add =new Intent(MenuActivity.this, PlanActivity_New_Info.class);
		
	}

	private void closeLoginQQWebView() {
		// Tells any open login web page, through a local broadcast, to close now that the main
		// screen is up.
		Intent intent=new Intent(CLOSEQQWEBVIEW);
		intent.putExtra("closewebview", true);
		LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
	}

	/**
	 * Fetches post-login user data in the background; the callback stores it on the application,
	 * then broadcasts the invite flags for the staff screen and a refresh request for sign-in
	 * views.
	 */
	private void geUserAfterLogin() {
		String tenand_id=TitaApplication.getUserContext().getCurrentTenantId();
		String user_id=TitaApplication.getUserContext().getCurrentUserId().toString();
		getUserMsgAfterLogin=new StaffTask.GetUserMsgAfterLogin(tenand_id,user_id,new StaffTask.OnGetUserMsgAfterLoginListener() {
			@Override
			public void OnGetUserMsgAfterLogin(UserMsgAfterLogin msg) {
				TitaApplication.setCurrentUserMsgAfterLogin(msg);
				Intent intent=new Intent(REFRESHADDSTAFF);
				intent.putExtra("is_useinvite", msg.getIsUserInvite());
				intent.putExtra("is_allowinvite", msg.getIsAllowInvite());
				LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);		
				Intent intent_2=new Intent(REFRESHSIGN);
				intent_2.putExtra("refresh", true);
				LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent_2);
			}
		}, MenuActivity.this);
		getUserMsgAfterLogin.execute();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back sends the user to the home screen instead of finishing, so this activity stays
		// alive; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Starts alias registration, a subordinate fetch, the tenant licence check, the signed web
	 * page load and the app list fetch; the tasks with no listener report nothing back here.
	 */
	public void startAsynTask(){
		MenuTask.SetAliasTask task_first=new MenuTask.SetAliasTask();
	    task_first.execute(null,null);
	    MenuTask.GetSubordnate task_second=new MenuTask.GetSubordnate();
	    task_second.execute(null,null);  
	  
	    MenuTask.GetTenantAuthentication task_fourth=new MenuTask.GetTenantAuthentication(new MenuTask.AuthenticationListener() {
			@Override
			public void onGetTenantAuthentication(TenantAuthentication t) {
				  // Only tenant versions 1 and 2 are checked. With 0 days or fewer left, the pay
				  // screen opens; with 1 to 7 days left and reminders on, the notice opens, e.g. 3
				  // days and remind true passes days=3. Either way this activity finishes.
				  if (t.getVersion() == 1||t.getVersion() == 2) {
						if (t.getSurplus_days() <= 0) {
							Intent intent = new Intent(MenuActivity.this,
									DeadLineNotificationForPayActivity.class);
							intent.putExtra("date", t.getDeadLine());
							startActivity(intent);
							finish();
						} else if (t.getSurplus_days() <= 7
								&& t.getIs_remind()) {
							Intent intent = new Intent(MenuActivity.this,
									DeadLineNotificationActivity.class);
							intent.putExtra("days", t.getSurplus_days());
							intent.putExtra("day", t.getDeadLine());
							startActivity(intent);
							finish();
						}
					}
			}
		});
	    task_fourth.execute(null,null);  
	    
	   	setCookie();
		TodoTask.GetAppTask app_task=new TodoTask.GetAppTask(new TodoTask.GetAppListener() {			
			@Override
			public void getApp(ArrayList<AppItemModel> result) {
				 if(result !=null &&result.size()>0){
                       // Sets the goal flag when any app with this ID has messages shown; nothing
                       // here clears it back to false.
                       for(AppItemModel model : result){
                       	if(model.getApp_id()==402 && model.isMessage_show())
                       	    TitaApplication.is_goal=true;
                       }
				 }
			}
		});
		app_task.execute(null,null);   
	}
	
		/**
		 * getToken must run first because it sets oauth, oauthToken, nonce and timestamp, which
		 * generateAuthorizationHeader signs with.
		 */
		private void GetCreateToken(String crediturl){
			  MyWebViewClient client = new MyWebViewClient(); 
		      getToken();
		      WebSettings webSeting=  webView.getSettings();
		      webSeting.setJavaScriptEnabled(true);
		      webSeting.setUseWideViewPort(true);
		      webSeting.setSupportZoom(true);
		      webSeting.setBuiltInZoomControls(true);
		      String ua=webSeting.getUserAgentString();
		      // Appends a fixed app tag to the default user agent so the server can tell requests
		      // from this app.
		      webSeting.setUserAgentString(ua+" BelrivikApp Tita");
		      webSeting.setAllowFileAccess(true);
		  
		      webView.setWebViewClient(client); 
		      webView.setWebChromeClient(new WebChromeClient()); 
		      Map<String, String> params=new HashMap<String, String>();
		      String str=generateAuthorizationHeader(crediturl);
			  params.put("Authorization", str);
			  // The signed Authorization header goes with this first load only, as an extra
			  // request header.
			  webView.loadUrl(crediturl,params);
		}
		
		private void setCookie(){
			// Runs only when the current user and that user's email are present; the URL itself is
			// built from the user context's tenant ID and email.
			if(TitaApplication.getCurrentUser()!=null&&TitaApplication.getCurrentUser().getEmail()!=null){
				String createUrl=TitaApplication.titaApi.creditLoginUrl(TitaApplication.getUserContext().getCurrentTenantId(), TitaApplication.getUserContext().getCurrentUserEmail());
				GetCreateToken(createUrl);
			}			
		}
		
	private void showFragment() {
		Intent intent=getIntent();
		// Push type 100 selects tab 1 and opens the remind screen; any other type, or none,
		// selects tab 0.
		if(intent.hasExtra(PUSH_TYPE)){
			if(intent.getIntExtra(PUSH_TYPE, 0)==100){
				setBottomButton(1);
				Intent intent1 = new Intent();
				intent1.setClass(MenuActivity.this, RemindActivityNew.class);
				MenuActivity.this.startActivity(intent1);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}else{
				setBottomButton(0);
			}
		}else{
			setBottomButton(0);
		}	
		// A MENU extra overrides the tab chosen above, since setBottomButton runs again with its
		// value.
		if (intent.hasExtra(MENU)) {
			int menu=intent.getIntExtra(MENU, 0);
			setBottomButton(menu);	
		}		
	}
		
	/**
	 * The two intents are created once and reused, so stopService targets the same services that
	 * startService started; setting the package keeps each intent pointed at this app's own
	 * services.
	 */
	private void setService(boolean open) {
		if(indicatorService_Intent==null)
			indicatorService_Intent=new Intent();
		indicatorService_Intent.setAction("com.belrivik.titamobile.service.IndicatorService");
		indicatorService_Intent.setPackage(getPackageName());   
		if(remindTotalService_Intent==null)
			remindTotalService_Intent=new Intent();
		remindTotalService_Intent.setAction("com.belrivik.titamobile.service.GetRemindTotalService");
		remindTotalService_Intent.setPackage(getPackageName());   
		if (open) {
			startService(indicatorService_Intent);
			startService(remindTotalService_Intent);
		} else {
			stopService(indicatorService_Intent);
			stopService(remindTotalService_Intent);
		}
	}

	/**
	 * Shows the count on the badge, capped as text: 150 shows "99+", 5 shows "5", and 0 or less
	 * hides the badge without removing its space.
	 */
	public static void SetTotal(int value) {
		if (value > 0) {
			if (value > 99)
				wdTotalMsgNum.setText("99+");
			else
				wdTotalMsgNum.setText(String.valueOf(value));	
			wdTotalMsgNum.setVisibility(View.VISIBLE);
		} else {
			wdTotalMsgNum.setVisibility(View.INVISIBLE);
		}
	}

	public static void ShowDaily() {
		daily_wrap.setVisibility(View.VISIBLE);
	}

	/**
	 * Any fragment left under the same tag, for example from a restored state, is removed before
	 * the new one is added, so the frame never holds two copies of a tab.
	 */
	private void initFragment(){
		fragmentTransation=getSupportFragmentManager().beginTransaction();
		titaFragment=TitaFragment.newInstance(new Bundle()); 
		jobFragmentNew=JobFragmentNew.newInstance(new Bundle());
		allStaffFragment=AllstaffFragment.newInstance(new Bundle());
		settingFragment=SettingFragment.newInstance(new Bundle());
		fragments=new Fragment[] { titaFragment,jobFragmentNew,allStaffFragment,settingFragment };
		for(int i=0;i<fragments.length;i++){
			Fragment old=getSupportFragmentManager().findFragmentByTag("menu_fragment_"+i);
			if(old!=null){
				fragmentTransation.remove(old);
			}
			fragmentTransation.add(R.id.menu_content, fragments[i], "menu_fragment_"+i);
		}
		fragmentTransation.commitAllowingStateLoss();
	}
	
	/**
	 * Shows only the fragment at index and highlights its tab, e.g. index 2 uses drawable[6] for
	 * that tab and normal icons for the rest; an index outside 0 to 3 hides every fragment.
	 */
	private void setBottomButton(int index) {
		fragmentTransation=getSupportFragmentManager().beginTransaction();
		for (int j = 0; j < fragments.length; j++) {
			text = (TextView) views[j].findViewById(R.id.menu_text);
			pic = (ImageView) views[j].findViewById(R.id.menu_pic);
			if (index == j) {
				text.setTextColor(getResources().getColor(R.color.default_color));
				pic.setImageResource(drawable[j + 4]);
				fragmentTransation.show(fragments[j]);
			} else {
				text.setTextColor(getResources().getColor(R.color.menubottom_color));
				pic.setImageResource(drawable[j]);
				fragmentTransation.hide(fragments[j]);
			}
		}	
		// Allows state loss so switching tabs from a broadcast after the state is saved does not
		// throw.
		fragmentTransation.commitAllowingStateLoss();
	}
	
	private void initView() {
		wrap_1 = (LinearLayout) findViewById(R.id.menu1_wrap);
		wrap_2 = (LinearLayout) findViewById(R.id.menu2_wrap);
		wrap_3 = (LinearLayout) findViewById(R.id.menu3_wrap);
		wrap_4 = (LinearLayout) findViewById(R.id.menu4_wrap);
	}

	private void setMenuListener() {
		views = new View[] { wrap_1, wrap_2, wrap_3, wrap_4 };
		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(this);
		}
	}
	
	/**
	 * Marks the version stored by ShowVersion as seen; ShowVersion must have set versionName
	 * first, which onCreate guarantees.
	 */
	private void setVersion(){
		SharedPreferences.Editor editor=TitaApplication.sp_show_newversion.edit();
		editor.putBoolean(versionName, true);
		editor.commit();
	}
	
	/**
	 * Sets the pop-up title from the record's block: 0 offers unpinning, 1 and 2 deletion and 4
	 * pinning. Any other block keeps the previous title, and its click only hides the pop-up.
	 */
	public static void ShowTopPop(RecordModel model, AnimateDismissAdapter animateDismissAdapter,
			int position){
    	Integer block=model.getBlock();
    	switch (block) {
		case 0:
			pop_title.setText(R.string.menu_cancel_top);
			break;
		case 1:
		case 2:
			pop_title.setText(R.string.menu_delete);
			break;
		case 4:
			pop_title.setText(R.string.menu_top);
			break;
		default:
			break;
		}
    	
    	popbase.setVisibility(View.VISIBLE);
    	pop_title.setOnClickListener(new PopClickListener(model,animateDismissAdapter,position));
    	
    	// Tapping outside the title closes the pop-up without acting on the record.
    	popbase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popbase.setVisibility(View.GONE);
			}
		});
	}
	
	private boolean ShowVersion(){
		try {
	        // The installed version name is the preference key, so a dismissed notice reappears
	        // after an update to a new version name.
	        String pagName = this.getPackageName();  
	        versionName = this.getPackageManager().getPackageInfo(pagName, 0 ).versionName;
        
	        return TitaApplication.sp_show_newversion.getBoolean(versionName, false);
		 } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();  
	     }
		return false;
	}
	
	private void getToken(){
		oauthToken = new RequestToken(TitaApplication.getUserContext().getCurrentAccessToken(),
				TitaApplication.getUserContext().getCurrentAccessSecret());
		// Timestamp is in seconds; the nonce adds a random int to it, so it can be below the
		// timestamp or negative, e.g. timestamp 1000 and random -5 give 995.
		timestamp = System.currentTimeMillis() / 1000;
		nonce = timestamp + RAND.nextInt();
		oauth= new OAuth(TitaApplication.getUserContext().getCurrentAccessToken(),
				TitaApplication.getUserContext().getCurrentAccessSecret());
		List<PostParameter> oauthHeaderParams = new ArrayList<PostParameter>();

		oauthHeaderParams.add(new PostParameter("oauth_consumer_key",
				Constants.CONSUMER_KEY));
		oauthHeaderParams.add(OAUTH_SIGNATURE_METHOD);
		oauthHeaderParams.add(new PostParameter("oauth_timestamp", String
				.valueOf(timestamp)));
		oauthHeaderParams
				.add(new PostParameter("oauth_nonce", String.valueOf(nonce)));
		oauthHeaderParams.add(new PostParameter("oauth_version", "1.0"));
		oauthHeaderParams.add(new PostParameter("oauth_token", oauthToken
				.getToken()));
	}
	
	/**
	 * Set by getToken and read by generateAuthorizationHeader, so both header values come from the
	 * same call.
	 */
	private long nonce, timestamp;
	private static final PostParameter OAUTH_SIGNATURE_METHOD = new PostParameter(
			"oauth_signature_method", "HMAC-SHA1");
	/**
	 * Signs a GET request for the given URL with the consumer key and secret plus the user's
	 * token, using the nonce and timestamp from the last getToken call.
	 */
	private String generateAuthorizationHeader(String crediturl) {		
		oauth.setConsumerKey(Constants.CONSUMER_KEY);
		oauth.setConsumerSecret(Constants.CONSUMER_SECRET);
		String webhead=oauth.generateAuthorizationHeader(
				HttpClient.Method.GET.toString(), crediturl, null, String
				.valueOf(nonce), String.valueOf(timestamp), oauthToken);
		return webhead;
				
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu1_wrap:
			setBottomButton(0);
			break;
		case R.id.menu2_wrap:
			setBottomButton(1);
			break;
		case R.id.menu3_wrap:
			setBottomButton(2);
			break;
		case R.id.menu4_wrap:
			setBottomButton(3);
			break;
		// Both version buttons hide the notice and record the version, so it does not show again
		// for this version.
		case R.id.cancel:
			version_wrap.setVisibility(View.GONE);
			setVersion();
			break;
		case R.id.sure:
			// Opens the new-version page in the in-app web view with the isPPT flag set.
			Intent webintent=new Intent();
			webintent.setClass(MenuActivity.this, Work_WebView.class);
			webintent.putExtra("url", Constants.NEW_VERSION_URL);
			webintent.putExtra("isPPT", true);
			MenuActivity.this.startActivity(webintent);
			version_wrap.setVisibility(View.GONE);
			setVersion();
			break;
		case R.id.daily_cancel:
			daily_wrap.setVisibility(View.GONE);
			break;
		// Hides the daily prompt before opening the daily screen, so it is gone when the user
		// comes back.
		case R.id.daily_sure:
			daily_wrap.setVisibility(View.GONE);
			Intent intent=new Intent(MenuActivity.this, DailyActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		}
	}
	
	}
