/*
 * Shows one user's plan-table tasks, selected through three linked header pickers (group, tag,
 * table), and keeps the current selection in the shared TitaApplication.currentPlan_local. Loading
 * is a chain of async tasks. When userId is positive, onCreate builds the views and calls
 * getService, which fetches the server time and then calls getplans. getplans loads the plan tags,
 * initPlanTableHead picks the starting table, initPlanHeader fills the pickers, and getPlan loads
 * that table's items into Plan_table_adapter. Local broadcasts, registered in onCreate and removed
 * in onDestroy, switch the viewed user, update single rows or reload. The static fields resumed
 * and popup1 let the static getChildTask and PopClickListener reach the live instance and its
 * status popup.
 */
package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.PlanTableModels;
import com.belrivik.sdk.tita.model.PlanTag;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.Subordinates;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.AsyncTask.PlanTask.GetPlanItems;
import com.belrivik.titamobile.AsyncTask.PlanTask.GetPlans;
import com.belrivik.titamobile.AsyncTask.PlanTask.GetSubordnateListenerV1;
import com.belrivik.titamobile.AsyncTask.PlanTask.GetSubordnateTaskV1;
import com.belrivik.titamobile.AsyncTask.PlanTask.OnGetPlanItemsListener;
import com.belrivik.titamobile.AsyncTask.PlanTask.OnGetPlansListener;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.GetServerTimeTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.GetServiceTimeListener;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateNewTaskStatusListener;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.ListItemSpinner2Adaper;
import com.belrivik.titamobile.adapter.ListItemSpinner3Adaper;
import com.belrivik.titamobile.adapter.ListItemSpinnerAdaper;
import com.belrivik.titamobile.adapter.Plan_table_adapter;
import com.belrivik.titamobile.adapter.PlantableAdapter.ChildViewHolder;
import com.belrivik.titamobile.fragment.F_SubordinatFragment;
import com.belrivik.titamobile.fragment.ShareFragment;
import com.belrivik.titamobile.model.FeedBackV2;
import com.belrivik.titamobile.model.PlanDaily;
import com.belrivik.titamobile.model.WriteNotification;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.treeview.FileBean;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.ui.PlanHistoryActivity;
import com.belrivik.titamobile.utils.AnimationUtils;
import com.belrivik.titamobile.utils.CreatePlanItem;
import com.belrivik.titamobile.widget.menu.MenuAdapter;
import com.belrivik.titamobile.widget.menu.MenuInfo;
import com.belrivik.titamobile.widget.menu.MenuUtils;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

public class PlanActivity_New extends Base implements OnClickListener {

	/**
	 * Intent extra key for the viewed user. onCreate reads it with default 0, and only a positive
	 * id builds the list, menus and the loading chain.
	 */
	public static String USER_ID = "userId";
	public static String USER_NAME = "userName";
	// 新增的标题来往计划传值的key
	public static String USER_PLAN_TABLE = "plan_table";
	/**
	 * Request code used when a task row opens its detail screen; onActivityResult then reads
	 * "type", "task_info" and "parent_id" from the returned intent.
	 */
	public static int PLANACTIVITY_NEW_INFO = 1000;// 计划详情activity
	/**
	 * Request code for the add-task screen, which opens when the planbottom_1 animation ends.
	 */
	private static int ADD_NEW_TASK = 2000;// 新增任务

	/**
	 * s11, s12 and s13 are collected into ss; setSS shows at most one of them to mark the open
	 * picker level.
	 */
	private ImageView s11;
	private ImageView s12;
	private ImageView s13;

	// 标题Title
	private TextView title;
	private RelativeLayout root;
	private TextView left_text;

	private TextView right_text;

	private ImageView right;

	/**
	 * Mirrors TitaApplication.HasSubordnate and decides whether the title_right button's parent is
	 * shown.
	 */
	private boolean hasSub;
	// this is the base fragment linearlayout
	private LinearLayout fragment_base;
	// the sub level fragment
	private F_SubordinatFragment s1;
	private ShareFragment s2;
	/**
	 * Reassigned for every tab switch; each transaction is committed with commitAllowingStateLoss.
	 */
	private FragmentTransaction fragmentTransation;


	// 标题栏新增的计划
	private ImageView left_b;
	private ImageView right_b;
	private PullToRefreshListView baseListView;
	private ListView planListView;
	private ListItemSpinnerAdaper spinner1Adaper;
	private ListItemSpinner2Adaper spinner2Adaper;
	private ListItemSpinner3Adaper spinner3Adaper;
	private TextView spinner1;
	private TextView spinner2;
	private TextView spinner3;
	private ListView listView;
	private View baselist;
	// 下拉框的位置
	private ImageView planBottom;
	public static MenuDrawer mMenuDrawer;
	/**
	 * Holds the most recent item load; every getPlan call creates and executes a new GetPlanItems.
	 */
	private PlanTask.GetPlanItems task;
	private PlanTask.GetPlans palntable_task;
	protected LinkedList<PlanTag> plans1;
	/**
	 * Each instance keeps its own; the static getChildTask uses those of the resumed instance.
	 */
	private Plan_table_adapter plan_table_adapter;
	/**
	 * Progress overlay, shown while items or child tasks load.
	 */
	private RelativeLayout rl_progress_gif;
	/**
	 * The instance that last ran onResume. onDestroy clears it only if it still points at the
	 * destroyed instance.
	 */
	private static PlanActivity_New resumed;
	/**
	 * User whose plans are shown. It starts from the intent and is replaced by the "sb_id" and
	 * "share_id" broadcasts. It is compared by intValue with the logged-in user id to choose own
	 * versus other texts, buttons and menus.
	 */
	private Integer userId;
	private String plan_table;
	private TaskInfoTask.GetServerTimeTask get_timeTask;
	/**
	 * Set when the intent carries USER_PLAN_TABLE. Together with is_first, it makes
	 * initPlanTableHead try recordPlanItemModel before the other rules.
	 */
	private boolean has_model = false;
	/**
	 * Receives the ids parsed from USER_PLAN_TABLE; fields stay at their defaults when the value
	 * has fewer than three parts.
	 */
	private PlanItemModel recordPlanItemModel = new PlanItemModel();
	/**
	 * Cleared when a broadcast switches the user, so the intent's table selection applies only to
	 * the first load.
	 */
	private boolean is_first = true;
	/**
	 * True after a "share_id" switch and false after "sb_id". It changes how initPlanTableHead
	 * picks the table and which menu the bottom button builds.
	 */
	public boolean is_share = false;
	/**
	 * Result of the last getPlan. It starts true, so a menu opened before the first load treats
	 * the plan as empty.
	 */
	private boolean is_empty = true;
	private ComposerLayout clayout;
	private DrawerLayout mDrawerLayout;
	private ImageView planbottom1;
	private ArrayList<PlanItem> plan_Items;
	private GridView menuGridView;
	/**
	 * Static so the static PopClickListener can dismiss it. It is set to null after every
	 * dismissal, so ShowStatus builds a fresh popup each time.
	 */
	private static PopupWindow popup1;
	private MenuAdapter menuAdapter;
	private TextView empty;
	private RelativeLayout popView;
	private ImageView planbottom_1;
	// Data used to store
	private ArrayList<PlanTableModels> list2;
	private ArrayList<PlanItemModel> list3;
	/**
	 * Last non-null subordinate list. Menu entry 1 addresses the parent user of its first element.
	 */
	private ArrayList<Subordinates> subordinates;
	// The argument Used to Control show the different components
	private RelativeLayout empty_wrap;
	private TextView empty_content;
	private ImageView[] ss;
	/**
	 * Picker level shown by listView: 1 is group, 2 is tag, 3 is table. The list's item click
	 * branches on it, and each pick advances it.
	 */
	private int current = 1;
	/**
	 * Static handle to the latest child-task fetch started by getChildTask.
	 */
	private static TaskInfoTask.GetNewTaskChildTasks getChildTask;
	private String select_task_Id = null;
	private List<MenuInfo> menulists;
	/**
	 * Set by either pull gesture. While true, getPlan hides the progress overlay instead of
	 * showing it.
	 */
	private boolean isPull = false;
	// BroadCase to truely run these things
	BroadcastReceiver receiver = new BroadcastReceiver() {
		private String avatar;

		@Override
		public void onReceive(Context context, Intent intent) {
			// "plan" reloads the items of the current table selection.
			if (intent.hasExtra("plan")) {
				int plan = intent.getIntExtra("plan", 3);
				getPlan();
			}
			// "indicator" shows or hides the red_round dot.
			if (intent.hasExtra("indicator")) {
				boolean show = intent.getBooleanExtra("indicator", false);
				if (show) {
					findViewById(R.id.red_round).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.red_round).setVisibility(View.GONE);
				}
			}
			// "sb_id" carries a User. The drawer is closed and unlocked, the user becomes userId,
			// and the title is "我的计划" for the logged-in user or the name plus "的计划" otherwise.
			// Then the whole chain reloads from getplans. onDrawerClosed locks the drawer again.
			if (intent.hasExtra("sb_id")) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
				User user = (User) intent.getSerializableExtra("sb_id");
				if (user != null) {
					avatar = user.getAvatars().getMedium();
					is_share = false;
					userId = user.getUser_id();
					if (userId.intValue() == TitaApplication.getUserContext().currentUserId.intValue()) {
						String text = "我的计划";
						title.setText(text);
					} else {
						user.getName();
						String text = user.getName() + "的计划";
						title.setText(text);
					}
					is_first = false;
					getplans();
				}
			}
			// Same as "sb_id", but marks the view as shared and always titles it with the user's
			// name.
			if (intent.hasExtra("share_id")) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
				User user = (User) intent.getSerializableExtra("share_id");
				if (user != null) {
					avatar = user.getAvatars().getMedium();
					is_share = true;
					userId = user.getUser_id();
					user.getName();

					String text = user.getName() + "的计划";
					title.setText(text);
					is_first = false;
					getplans();
				}
			}
			if (intent.hasExtra("toast")) {
				Toast.makeText(context, "计划审批中，暂时无法编辑", Toast.LENGTH_LONG).show();
			}

		}
	};
	/**
	 * "refreshtasklist" carries a "data" bundle. is_apply is read only when objectId is "-3" and
	 * stays false otherwise; the adapter updates the row with the given task id.
	 */
	BroadcastReceiver receiver2 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getBundleExtra("data");
			int status = bundle.getInt("status");
			String taskid = bundle.getString("task_id");
			boolean is_apply = false;
			String obj_id = bundle.getString("objectId");
			if (!TextUtils.isEmpty(obj_id) && obj_id.equals("-3")) {
				is_apply = bundle.getBoolean("is_apply", false);
			}
			plan_table_adapter.refreshListStatus(taskid, status, is_apply);
		}
	};
	/**
	 * "delete_task" removes the row with the given feed id, records the "type" extra, then reloads
	 * the whole table.
	 */
	BroadcastReceiver receiver3 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String feedId = intent.getStringExtra("feed_id");
			plan_table_adapter.removeTask(feedId);
			current_groupposition = intent.getIntExtra("type", 0);
			getPlan();
		}
	};
	/**
	 * Holds the "type" value from the last delete broadcast or returned activity result; it is -1
	 * until one arrives.
	 */
	private int current_groupposition = -1;
	/**
	 * "planactivity_edit" renames the row whose task id is in the "data" bundle.
	 */
	BroadcastReceiver receiver4 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getBundleExtra("data");
			String task_id = bundle.getString("taskid");
			String taskName = bundle.getString("taskname");
			plan_table_adapter.refreshTaskName(task_id, taskName);
		}
	};
	/**
	 * "addchildtask" tells the adapter whether the task now has children.
	 */
	BroadcastReceiver receiver5 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String feed_id = intent.getStringExtra("taskid");
			boolean haschiled = intent.getBooleanExtra("haschild", false);
			plan_table_adapter.setChildTask(feed_id, haschiled);
		}
	};
	/**
	 * Replaced with an empty list on every item load.
	 */
	private List<FileBean> mDatas2 = new ArrayList<FileBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes null rather than the saved bundle to the base class. The fragments are then added
		// anew by initChildFragment.
		super.onCreate(null);
		setContentView(R.layout.plantable_5);

		userId = getIntent().getIntExtra(USER_ID, 0);
		getIntent().getStringExtra(USER_NAME);
		// Integer.valueOf throws NumberFormatException if the first two parts are not numeric.
		// With fewer than three parts, has_model is still true but no ids are recorded.
		if (getIntent().hasExtra(USER_PLAN_TABLE)) {
			has_model = true;
			plan_table = getIntent().getStringExtra(USER_PLAN_TABLE);
			if (plan_table != null) {
				String ids[] = plan_table.split("_");
				if (ids != null) {
					if (ids.length > 2) {
						recordPlanItemModel.setGroup_id(Integer.valueOf(ids[0]));
						recordPlanItemModel.setTag_id(Integer.valueOf(ids[1]));
						recordPlanItemModel.setPlan_tableid(ids[2]);
					}
				}
			}
		}
		title = (TextView) findViewById(R.id.title);
		root = (RelativeLayout) findViewById(R.id.plan_fragment);
		left_text = (TextView) findViewById(R.id.btn_left);
		right_text = (TextView) findViewById(R.id.btn_right);
		right = (ImageView) findViewById(R.id.title_right);

		// 是否有下属？
		hasSub = TitaApplication.HasSubordnate;
		// INVISIBLE keeps the button's space in the title bar, unlike GONE.
		if (hasSub) {
			((View) right.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) right.getParent()).setVisibility(View.INVISIBLE);
		}

		fragment_base = (LinearLayout) findViewById(R.id.base);

		// setting the Event
		left_text.setOnClickListener(this);
		right_text.setOnClickListener(this);
		right.setOnClickListener(this);
		rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
		// With userId 0 (extra missing), no views, listeners or loads are set up; only the
		// receivers below are registered. Order matters inside: init must run before initAdapter,
		// and initChildFragment must run before performClick, because the click handler attaches
		// and detaches those fragments.
		if(userId>0){
		clayout = (ComposerLayout) findViewById(R.id.test);
		if (TitaApplication.getTitaBallSetting()) {
			clayout.setVisibility(View.VISIBLE);
		} else {
			clayout.setVisibility(View.GONE);
		}
		clayout.init(false);

		setListener();

		baseListView = (PullToRefreshListView) this.findViewById(R.id.planfeedListView);
		planListView = baseListView.getRefreshableView();
		// Both pull directions do the same full reload of the current table.
		baseListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPull = true;
				getPlan();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPull = true;
				getPlan();
			}

		});
		plan_Items = new ArrayList<PlanItem>();
		init();
		initAdapter();

		initPopuWindows();

		getService();
		initChildFragment();
		// Applies the left-tab styling and shows the subordinate fragment through the normal click
		// path.
		left_text.performClick();
		initEvents();
		}
		// 注册广播
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver, new IntentFilter("menuIndex"));
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver2, new IntentFilter("refreshtasklist"));
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver3, new IntentFilter("delete_task"));
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver4, new IntentFilter("planactivity_edit"));
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver5, new IntentFilter("addchildtask"));
	}

	/**
	 * The empty_view footer is added before setAdapter, because older ListView versions accept
	 * footers only before an adapter is set.
	 */
	private void initAdapter() {
		View view1 = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
		plan_table_adapter = new Plan_table_adapter(this);
		planListView.addFooterView(view1);
		planListView.setAdapter(plan_table_adapter);
	}

	/**
	 * Loads the server time as a PlanItemModel. When one arrives, currentPlan and
	 * currentPlan_local reference the same object, so later edits through mapPlanModel or the
	 * pickers change both. A null result falls back to local time. getplans runs in either case.
	 */
	public void getService() {
		get_timeTask = new GetServerTimeTask(new GetServiceTimeListener() {

			@Override
			public void getSerViceTime(PlanItemModel plan) {
				if (plan != null) {
					TitaApplication.currentPlan = plan;
					TitaApplication.currentPlan_local = plan;
				} else {
					// 返回信息不对，采用本地时间
					TitaApplication.currentPlan = TitaApplication.getLocalTime();
					TitaApplication.currentPlan_local = TitaApplication.getLocalTime();
				}
				getplans();
			}
		});
		get_timeTask.execute(new Void[] { null, null });
	}

	/**
	 * Called from outside the activity. The flag matters only when the menu is built for another
	 * user's empty, non-shared plan.
	 */
	public static void setIsMySubordinate(boolean type) {
		currentUser_isMySubordinate = type;
	}

	// CurrentUserIsMySubordinate
	public static boolean currentUser_isMySubordinate = true;

	/**
	 * Both fragments are added to R.id.base in one transaction, and s2 is detached at once. Later
	 * tab clicks swap them with attach and detach, so the same two instances are reused.
	 */
	private void initChildFragment() {
		// 我的下属
		s1 = F_SubordinatFragment.newInstance(new Bundle(), false);
		// 分享计划／来往计划
		s2 = ShareFragment.newInstance(new Bundle(), false);
		fragmentTransation = getSupportFragmentManager().beginTransaction();
		fragmentTransation.add(R.id.base, s1);
		fragmentTransation.add(R.id.base, s2);
		fragmentTransation.attach(s1);
		fragmentTransation.detach(s2);
		fragmentTransation.commitAllowingStateLoss();

	}

	/**
	 * The add-task button's parent is shown only on the user's own plans. With tags loaded, the
	 * starting table is mapped, the pickers are filled and the items are loaded, in that order.
	 * With no tags, the empty view shows own or other text and the list is hidden.
	 */
	private void getplans() {

		if (userId.intValue() == TitaApplication.getUserContext().currentUserId.intValue()) {
			((View) planbottom_1.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) planbottom_1.getParent()).setVisibility(View.GONE);
		}
		palntable_task = new GetPlans(userId, this, new OnGetPlansListener() {

			@Override
			public void onGetPlans(LinkedList<PlanTag> plans) {
				if (plans != null && plans.size() > 0) {
					initPlanTableHead(plans);
					initPlanHeader();
					getPlan();
				} else {
					empty_wrap.setVisibility(View.VISIBLE);
					if (userId.intValue() == TitaApplication.getUserContext().getCurrentUserId().intValue()) {
						empty_content.setText(R.string.empty_myplantable);
					} else {
						empty_content.setText(R.string.empty_myplantable1);
					}
					planListView.setVisibility(View.GONE);
				}

			}
		});
		palntable_task.execute(new Void[] { null, null });
	}

	public static void Show(int groupPosition) {
	}

	/**
	 * Static so adapter rows can call it. It uses the resumed instance's progress view and adapter. A null or
	 * empty result only hides the progress view. Otherwise child tasks are cached in
	 * TitaApplication.lvl_tasks under the parent feed id and attached to the row.
	 */
	public static void getChildTask(final PlanItem planItem) {
		// Reads resumed once into a final local, so the callback updates the same instance even if
		// another activity resumes meanwhile.
		final PlanActivity_New a = resumed;
		String taskid = planItem.getFeed_id();
		a.rl_progress_gif.setVisibility(View.VISIBLE);
		getChildTask = new TaskInfoTask.GetNewTaskChildTasks(new TaskInfoTask.GetNewTaskChildTaskListener() {

			@Override
			public void onGetNewTaskChildTask(ArrayList<Task> result) {
				a.rl_progress_gif.setVisibility(View.GONE);
				// Each Task is converted with CreatePlanItem in its original order. The raw list
				// is cached and the converted list becomes the row's children.
				if (result != null && result.size() > 0) {
					ArrayList<PlanItem> list_item = new ArrayList<PlanItem>();
					for (int i = 0; i < result.size(); i++) {
						Task task = result.get(i);
						PlanItem item = CreatePlanItem.createNewPlanItem(task);
						String id = item.getTaskId();
						String parentid = item.getParentTaskId();
						String parentname = item.getName();
						list_item.add(item);
					}

					TitaApplication.lvl_tasks.put(planItem.getFeed_id(), result);
					planItem.setChildList(list_item);
					a.plan_table_adapter.notifyDataSetChanged();
				}
			}
		}, taskid);
		getChildTask.execute(new Void[] {});
	}

	/**
	 * Loads the items of userId's table described by currentPlan_local. A non-empty result
	 * replaces plan_Items with a copy, shows the list and reinstalls the row click handler on
	 * every load. An empty result shows the own or other empty text. onRefreshComplete runs in
	 * both cases to end any pull gesture.
	 */
	private void getPlan() {

		if (!isPull) {
			rl_progress_gif.setVisibility(View.VISIBLE);
		} else {
			rl_progress_gif.setVisibility(View.GONE);
		}
		task = new GetPlanItems(userId, this, new OnGetPlanItemsListener() {

			@Override
			public void onGetPlanItems(ArrayList<PlanItem> planItems) {
				if (rl_progress_gif.getVisibility() != View.GONE) {
					rl_progress_gif.setVisibility(View.GONE);
				}
				mDatas2 = new ArrayList<FileBean>();
				// Rebuilt each time, so a task added in onActivityResult is inserted into the
				// latest loaded list.
				plan_Items = new ArrayList<PlanItem>();
				if (planItems != null && planItems.size() > 0) {
					is_empty = false;
					plan_Items.addAll(planItems);
					empty_wrap.setVisibility(View.GONE);
					planListView.setVisibility(View.VISIBLE);
					plan_table_adapter.refresh(planItems);
					plan_table_adapter.notifyDataSetChanged();

					planListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The footer added in initAdapter has no data item, so its position
							// yields null and is ignored.
							PlanItem planItem = (PlanItem) parent.getItemAtPosition(position);
							if (planItem == null) {
								return;
							}
							Intent intent = new Intent(PlanActivity_New.this, PlanActivity_New_Info.class);
							intent.putExtra("planItem_id", planItem.getFeed_id());
							intent.putExtra("is_plantable_task", true);
							intent.putExtra("gototaskdetail", true);
							startActivityForResult(intent, PLANACTIVITY_NEW_INFO);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

						}
					});
				} else {
					is_empty = true;
					if (userId.intValue() == TitaApplication.getUserContext().getCurrentUserId().intValue()) {
						empty_content.setText(R.string.empty_myplantable);
					} else {
						empty_content.setText(R.string.empty_myplantable1);
					}
					empty_wrap.setVisibility(View.VISIBLE);
					planListView.setVisibility(View.GONE);
				}
				baseListView.onRefreshComplete();
			}
		}, TitaApplication.currentPlan_local);
		task.execute(new Void[] { null, null });
	}

	/**
	 * Fills the group picker from TitaApplication.userPlan for userId, and the header texts from
	 * currentPlan_local as set by initPlanTableHead. The tag and table pickers get list2 and list3
	 * as mapped there. With no tags for the user, only a network error toast appears.
	 */
	private void initPlanHeader() {
		LinkedList<PlanTag> list1 = new LinkedList<PlanTag>();
		list1 = TitaApplication.userPlan.get(userId);
		if (list1 != null && list1.size() > 0) {
			spinner1Adaper.refresh(list1);
			PlanItemModel plan = TitaApplication.currentPlan_local;
			String group_name = plan.getGroup_name();
			String table_name = plan.getTag_name();
			spinner1.setText(group_name);
			spinner2.setText(table_name);
			spinner3.setText(plan.getName());

			spinner2Adaper.refresh(list2);
			spinner3Adaper.refresh(list3);

		} else {
			Toast.makeText(TitaApplication.context, R.string.net_error_text, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only RESULT_OK results are handled. A new task's TaskInfo comes from the "data" bundle, is
	 * converted and is put first in plan_Items before the whole list is refreshed. A detail result
	 * passes the edited TaskInfo and its parent id to refreshAll.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_NEW_TASK) {
				Bundle bundle = data.getBundleExtra("data");
				int type = bundle.getInt("type");
				TaskInfo taskInfo = (TaskInfo) bundle.getSerializable("taskinfo");
				PlanItem item = CreatePlanItem.createNewPlanItem(taskInfo);
				plan_Items.add(0, item);
				plan_table_adapter.refresh(plan_Items);
				plan_table_adapter.notifyDataSetChanged();
				current_groupposition = data.getIntExtra("type", 0);
			} else if (requestCode == PLANACTIVITY_NEW_INFO) {
				current_groupposition = data.getIntExtra("type", 0);
				TaskInfo taskInfo = (TaskInfo) data.getSerializableExtra("task_info");
				String parentId= data.getStringExtra("parent_id");
				plan_table_adapter.refreshAll(taskInfo, parentId);
			}

		}
	}

	/**
	 * Points currentPlan_local at a table in three phases. First comes the intent's model, on the
	 * first load only. Shared plans take the last table of currentPlan's tag. Otherwise the table
	 * whose id equals currentPlan's is used, or the last table when that id is empty. Every
	 * successful match returns right after mapPlanModel; if nothing matches, currentPlan_local
	 * keeps its earlier values.
	 */
	private void initPlanTableHead(LinkedList<PlanTag> plans) {

		// 是否有Model？
		if (is_first && has_model) {
			// A partial match here still replaces list2 and possibly list3 before falling through
			// to the later phases.
			for (PlanTag planTag : plans) {
				if (planTag.getGroup_id() == recordPlanItemModel.getGroup_id()) {

					list2 = new ArrayList<PlanTableModels>(Arrays.asList(planTag.getPlan_Table_list_models()));
					for (PlanTableModels table : planTag.getPlan_Table_list_models()) {
						if (table.getTag_id() == recordPlanItemModel.getTag_id()) {
							list3 = new ArrayList<PlanItemModel>(Arrays.asList(table.getPlan_table_models()));

							for (PlanItemModel item : table.getPlan_table_models()) {
								if (item.getPlan_tableid().equals(recordPlanItemModel.getPlan_tableid())) {
									mapPlanModel(item);
									return;
								}
							}
						}
					}
				}
			}
		}
		// 分享计划
		if (is_share) {
			// For example, tag tables [A, B, C] under the current group and tag map C.
			for (PlanTag plan : plans) {
				if (plan.getGroup_id() == TitaApplication.currentPlan.getGroup_id()) {

					list2 = new ArrayList<PlanTableModels>(Arrays.asList(plan.getPlan_Table_list_models()));
					// removeAll of the list itself empties it. If no tag matches, the fallback
					// below then runs.
					if (list3 != null && list3.size() > 0) {
						list3.removeAll(list3);
					}
					// 设置到最后一个
					for (int i = 0; i < plan.getPlan_Table_list_models().length; i++) {
						if (plan.getPlan_Table_list_models()[i].getTag_id() == TitaApplication.currentPlan.getTag_id()) {
							list3 = new ArrayList<PlanItemModel>(Arrays.asList(plan.getPlan_Table_list_models()[i].getPlan_table_models()));
							mapPlanModel(list3.get(list3.size() - 1));
							return;
						}
					}
				}
			}
			// Fallback: the first tag table of the matching group, again its last plan table. The
			// loop does not stop, so if several entries share the group id, the last one mapped
			// wins. list2 is not updated here.
			if (list3 == null || list3.size() == 0) {
				for (PlanTag plan : plans) {
					if (plan.getGroup_id() == TitaApplication.currentPlan.getGroup_id()) {

						list3 = new ArrayList<PlanItemModel>(Arrays.asList(plan.getPlan_Table_list_models()[0].getPlan_table_models()));

						mapPlanModel(list3.get(list3.size() - 1));
					}
				}
				return;
			}
		}

		if (!is_share) {
			for (PlanTag plan : plans) {
				if (plan.getGroup_id() == TitaApplication.currentPlan.getGroup_id()) {
					list2 = new ArrayList<PlanTableModels>(Arrays.asList(plan.getPlan_Table_list_models()));
					for (int i = 0; i < plan.getPlan_Table_list_models().length; i++) {
						if (plan.getPlan_Table_list_models()[i].getTag_id() == TitaApplication.currentPlan.getTag_id()) {
							list3 = new ArrayList<PlanItemModel>(Arrays.asList(plan.getPlan_Table_list_models()[i].getPlan_table_models()));
							// An empty or null table id maps the last table. Otherwise ids are
							// compared, for example "t2" against [t1, t2, t3] maps t2. If none is
							// equal, nothing is mapped.
							if ("".equals(TitaApplication.currentPlan.getPlan_tableid()) || TitaApplication.currentPlan.getPlan_tableid() == null) {
								mapPlanModel(list3.get(list3.size() - 1));
								return;
							} else {
								for (int j = 0; j < list3.size(); j++) {
									if (list3.get(j).getPlan_tableid().equals(TitaApplication.currentPlan.getPlan_tableid())) {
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
	 * Copies the selection fields into currentPlan_local in place rather than replacing the
	 * object. The feed id is copied only when non-empty, so the previous one, which the feedback
	 * menu entry uses, survives otherwise.
	 */
	private void mapPlanModel(PlanItemModel model) {
		TitaApplication.currentPlan_local.setGroup_id(model.getGroup_id());
		TitaApplication.currentPlan_local.setGroup_name(model.getGroup_name());
		TitaApplication.currentPlan_local.setTag_id(model.getTag_id());
		TitaApplication.currentPlan_local.setTag_name(model.getTag_name());
		TitaApplication.currentPlan_local.setPlan_tableid(model.getPlan_tableid());
		TitaApplication.currentPlan_local.setName(model.getName());
		TitaApplication.currentPlan_local.setPlan_table_type(model.getPlan_table_type());
		if (model.getFeed_id() != null && !model.getFeed_id().equals(""))
			TitaApplication.currentPlan_local.setFeed_id(model.getFeed_id());
	}

	/**
	 * popView is an overlay holding menuGridView. planbottom1 plays the shared animation and hides
	 * the overlay when it ends.
	 */
	private void initPopuWindows() {
		popView = (RelativeLayout) findViewById(R.id.popview);
		menuGridView = (GridView) findViewById(R.id.gvmenu);
		planbottom1 = (ImageView) findViewById(R.id.planbottom1);
		planbottom1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 使用动画
				AnimationSet set = AnimationUtils.SetAnimation();
				set.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						popView.setVisibility(View.GONE);

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				v.setAnimation(set);
				v.startAnimation(set);
			}
		});
		menuGridView.setFocusableInTouchMode(true);

		// The plan name is group name + "年" + tag name + table name; for example "G", "T", "N"
		// give "G年TN". popView's visibility is toggled before the chosen entry runs.
		menuGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				PlanItemModel planItem = TitaApplication.currentPlan_local;
				String feedId = planItem.getFeed_id();
				String g = planItem.getGroup_name();
				String t = planItem.getTag_name();
				String b = planItem.getName();
				String planname = g + "年" + t + b;
				MenuInfo mInfo = (MenuInfo) parent.getItemAtPosition(position);
				if (popView.getVisibility() == View.VISIBLE) {
					popView.setVisibility(View.GONE);
				} else {
					popView.setVisibility(View.VISIBLE);
				}
				switch (mInfo.menuId) {
				// ROOT
				case 1:
					// The recipient is the parent user of the first subordinate record. Any
					// exception, including one from a null or empty list, is caught and printed,
					// and no screen opens.
					try {
						Intent intent = new Intent(PlanActivity_New.this,
								WriteNotification.class);
						ArrayList<com.belrivik.sdk.tita.model.User> users = new ArrayList<com.belrivik.sdk.tita.model.User>();
						users.add(subordinates
								.get(0).getParent_user());

						intent.putExtra("users", users);
						intent.putExtra("toParent", true);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				// Create a feedback
				case 2:
					// Feedback is tied to the feed id currently held in currentPlan_local.
					String feedId1 = planItem.getFeed_id();
					Intent intent = new Intent(PlanActivity_New.this,
							FeedBackV2.class);
					intent.putExtra("feedId", feedId1);
					intent.putExtra("name", planname);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					break;
				// Create a Daily
				case 3:
					// The daily screen gets the plan table id, the viewed user and the composed
					// plan name.
					String objId = planItem.getPlan_tableid();
					Intent intent2 = new Intent(PlanActivity_New.this,
							PlanDaily.class);
					intent2.putExtra("tableId", objId);
					intent2.putExtra("userId", userId);
					intent2.putExtra("name", planname);
					startActivity(intent2);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					break;
				// History Activity
				case 4:
					Intent intent4 = new Intent(PlanActivity_New.this,
							PlanHistoryActivity.class);
					// History receives the whole current selection object along with the user id.
					intent4.putExtra("userId", userId);
					intent4.putExtra("planitem", TitaApplication.currentPlan_local);
					startActivity(intent4);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					break;
				// Share Activity
				case 5:
					Intent intent5 = new Intent(PlanActivity_New.this,
							PlanMyShare.class);
					intent5.putExtra("name", planname);
					startActivity(intent5);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					break;
				// Write notification
				case 6:
					try {
						Intent intent3 = new Intent(PlanActivity_New.this,
								WriteNotification.class);
						intent3.putExtra("user_id", TitaApplication.getUserContext().currentUserId.intValue());
						intent3.putExtra("toParent", false);
						startActivity(intent3);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}

			}
		});
	}

	/**
	 * Suppresses the API-level lint warning for the setLayerType call below.
	 */
	@SuppressLint("NewApi")
	public void init() {

		right_b = (ImageView) findViewById(R.id.right);
		left_b = (ImageView) findViewById(R.id.left);

		right_b.setOnClickListener(this);
		left_b.setOnClickListener(this);

		empty_wrap = (RelativeLayout) findViewById(R.id.emptyview);
		empty_content = (TextView) findViewById(R.id.empty_content);
		empty_content.setText(R.string.empty_myplantable);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		// Locked closed, so only the R.id.right button, which unlocks it, opens the drawer;
		// onDrawerClosed locks it again.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		mDrawerLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// spinners
		list2 = new ArrayList<PlanTableModels>();
		list3 = new ArrayList<PlanItemModel>();
		planBottom = (ImageView) findViewById(R.id.planbottom);
		planbottom_1 = (ImageView) findViewById(R.id.planbottom_1);

		// 点击事件
		initClickListener();
		s11 = (ImageView) findViewById(R.id.s1);
		s12 = (ImageView) findViewById(R.id.s2);
		s13 = (ImageView) findViewById(R.id.s3);

		// Indexes 0, 1 and 2 mark the group, tag and table levels. setSS(4) hides all three.
		ss = new ImageView[] { s11, s12, s13 };
		spinner1Adaper = new ListItemSpinnerAdaper(this);
		spinner2Adaper = new ListItemSpinner2Adaper(this);
		spinner3Adaper = new ListItemSpinner3Adaper(this);
		t1 = (LinearLayout) findViewById(R.id.t1);
		baselist = findViewById(R.id.baselist);
		listView = (ListView) findViewById(R.id.listview);
		// Level 1 sets the group, switches to the tag list, and keeps the current tag if this
		// group has it, else its first tag. It then keeps a table with the current name, else the
		// first table. Level 2 does the same from a chosen tag. Only level 3 sets the table and
		// reloads.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (current == 1) {
					PlanTag planTag1 = (PlanTag) parent.getItemAtPosition(position);
					TitaApplication.currentPlan_local.setGroup_id(planTag1.getGroup_id());
					TitaApplication.currentPlan_local.setGroup_name(planTag1.getGroup_name());
					spinner1.setText(planTag1.getGroup_name());
					listView.setAdapter(spinner2Adaper);
					list2 = new ArrayList<PlanTableModels>(Arrays.asList(planTag1.getPlan_Table_list_models()));
					spinner2Adaper.refresh(list2);

					PlanTableModels planItemModel = null;
					// 找到对应的模型
					for (int i = 0; i < list2.size(); i++) {
						if (list2.get(i).getTag_id() == TitaApplication.currentPlan_local.getTag_id()) {
							planItemModel = list2.get(i);
							list3 = new ArrayList<PlanItemModel>(Arrays.asList(planItemModel.getPlan_table_models()));
							TitaApplication.currentPlan_local.setTag_id(list2.get(i).getTag_id());
							TitaApplication.currentPlan_local.setTag_name(list2.get(i).getTag_name());
							break;
						}
					}
					// Expects the group to have at least one tag table; get(0) on an empty list
					// throws.
					if (planItemModel == null) {
						planItemModel = list2.get(0);
						list3 = new ArrayList<PlanItemModel>(Arrays.asList(planItemModel.getPlan_table_models()));
						TitaApplication.currentPlan_local.setTag_id(planItemModel.getTag_id());
						TitaApplication.currentPlan_local.setTag_name(planItemModel.getTag_name());
						spinner2.setText(planItemModel.getTag_name());
					}
					boolean has_value = false;
					// 判断在table中是否含有该值，如果有，则设置为该值，否则设置第一个值
					for (int i = 0; i < planItemModel.getPlan_table_models().length; i++) {
						if (planItemModel.getPlan_table_models()[i].getName().equals(TitaApplication.currentPlan_local.getName())) {
							has_value = true;
							break;
						}
					}
					if (has_value) {
						for (int j = 0; j < list3.size(); j++) {
							if (list3.get(j).getName().equals(TitaApplication.currentPlan_local.getName())) {

								TitaApplication.currentPlan_local.setPlan_tableid(list3.get(j).getPlan_tableid());
								TitaApplication.currentPlan_local.setId(list3.get(j).getId());
								break;
							}
						}
					} else {
						// 设定成第一个item
						TitaApplication.currentPlan_local.setPlan_tableid(list3.get(0).getPlan_tableid());
						TitaApplication.currentPlan_local.setId(list3.get(0).getId());
						spinner3.setText(list3.get(0).getName());
					}

					current = 2;
					setSS(1);
				} else if (current == 2) {
					PlanTableModels table = (PlanTableModels) parent.getItemAtPosition(position);
					TitaApplication.currentPlan_local.setTag_id(table.getTag_id());
					TitaApplication.currentPlan_local.setTag_name(table.getTag_name());

					spinner2.setText(table.getTag_name());
					list3 = new ArrayList<PlanItemModel>(Arrays.asList(table.getPlan_table_models()));

					listView.setAdapter(spinner3Adaper);
					spinner3Adaper.refresh(list3);

					boolean has_value = false;
					// 判断在table中是否含有该值，如果有，则设置为该值，否则设置第一个值
					for (int i = 0; i < table.getPlan_table_models().length; i++) {
						if (table.getPlan_table_models()[i].getName().equals(TitaApplication.currentPlan_local.getName())) {
							has_value = true;
							break;
						}
					}
					if (has_value) {
						for (int j = 0; j < list3.size(); j++) {
							if (list3.get(j).getName().equals(TitaApplication.currentPlan_local.getName())) {

								TitaApplication.currentPlan_local.setPlan_tableid(list3.get(j).getPlan_tableid());
								TitaApplication.currentPlan_local.setId(list3.get(j).getId());
								break;
							}
						}
					} else {
						// 设定成第一个item
						TitaApplication.currentPlan_local.setPlan_tableid(list3.get(0).getPlan_tableid());
						TitaApplication.currentPlan_local.setId(list3.get(0).getId());
						spinner3.setText(list3.get(0).getName());
					}

					current = 3;
					setSS(2);
				} else if (current == 3) {

					PlanItemModel iterm = (PlanItemModel) parent.getItemAtPosition(position);
					spinner3.setText(iterm.getName());
					TitaApplication.currentPlan_local.setPlan_tableid(iterm.getPlan_tableid());
					TitaApplication.currentPlan_local.setId(iterm.getId());
					TitaApplication.currentPlan_local.setName(iterm.getName());

					getPlan();
					setSS(4);
					baselist.setVisibility(View.GONE);
				}
			}

		});
		// Closes the picker and reloads with whatever selection currentPlan_local holds at that
		// moment.
		findViewById(R.id.head_bottom).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				baselist.setVisibility(View.GONE);
				getPlan();
			}
		});
		getResources().getDisplayMetrics();
		spinner1 = (TextView) findViewById(R.id.planheader_spinner1);
		spinner1.setOnClickListener(this);
		spinner2 = (TextView) findViewById(R.id.planheader_spinner2);
		spinner2.setOnClickListener(this);
		spinner3 = (TextView) findViewById(R.id.planheader_spinner3);
		spinner3.setOnClickListener(this);

	}

	/**
	 * planbottom_1 opens the add-task screen for a result once its animation ends. planBottom
	 * fetches subordinates after its animation and shows popView at once; the grid gets its menu
	 * when the fetch returns.
	 */
	private void initClickListener() {

		planbottom_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 使用动画
				AnimationSet set = AnimationUtils.SetAnimation();
				set.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Intent intent = new Intent(PlanActivity_New.this, PlanActivity_New_ADD.class);
						startActivityForResult(intent, ADD_NEW_TASK);
						PlanActivity_New.this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
					}
				});
				v.setAnimation(set);
				v.startAnimation(set);
			}
		});
		planBottom.setOnClickListener(new OnClickListener() {
			private PlanTask.GetSubordnateTaskV1 task_sub;

			@Override
			public void onClick(View v) {
				// 使用动画
				AnimationSet set = AnimationUtils.SetAnimation();
				set.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						task_sub = new GetSubordnateTaskV1(PlanActivity_New.this,
								new GetSubordnateListenerV1() {

									@Override
									public void onGetSubordnate(ArrayList<Subordinates> users) {
										// id stays 0 when no subordinate list arrives, and that
										// counts as having no parent user.
										int id = 0;
										List<MenuInfo> lis1 = new ArrayList<MenuInfo>();
										if (users != null) {
											subordinates = users;
											id = users.get(0)
													.getParent_user().getUser_id();
										}
										// The boolean array passed to MenuUtils.getMenuList
										// depends on own or other plan, is_empty, then a parent
										// user for own plans, or is_share and
										// currentUser_isMySubordinate for other users' empty
										// plans.
										if (userId.intValue() == TitaApplication.getUserContext().getCurrentUserId().intValue()) {
											if (!is_empty) {
												if (id > 0) {
													menulists = MenuUtils.getMenuList(new boolean[] { true, true, true, true, true, false });
												} else {
													// 没有ROOT
													menulists = MenuUtils.getMenuList(new boolean[] { false, true, true, true, true, false });
												}
											} else {
												menulists = MenuUtils.getMenuList(new boolean[] { false, false, true, false, false, false });
												// 空的情况下只有日报的选项
											}
										} else {// 这里显示的是其他人的情况
											if (!is_empty) {
												menulists = MenuUtils.getMenuList(new boolean[] { false, true, true, true, false, false });
											} else {
												if (is_share) {
													menulists = MenuUtils.getMenuList(new boolean[] { false, false, true, false, false, false });
												} else {
													if (currentUser_isMySubordinate) {
														menulists = MenuUtils.getMenuList(new boolean[] { false, false, true, false, false, true, });
													} else {
														// 空计划只有日报
														menulists = MenuUtils.getMenuList(new boolean[] { false, false, true, false, false, false });
														// 空的情况下只有日报的选项
													}
												}

											}

										}

										// Only entries whose ishide is true are given to the grid
										// adapter.
										for (int i = 0; i < menulists.size(); i++) {
											boolean ishide = menulists.get(i).ishide;
											if (ishide) {
												lis1.add(menulists.get(i));
											}
										}
										menuAdapter = new MenuAdapter(PlanActivity_New.this, lis1);
										menuGridView.setAdapter(menuAdapter);
									}
								});
						task_sub.execute(new Void[] { null, null });
						popView.setVisibility(View.VISIBLE);

					}
				});
				v.setAnimation(set);
				v.startAnimation(set);
			}
		});

	}

	/**
	 * Shows only the indicator at index value; any value outside 0 to 2 hides all of them.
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
	 * Composer buttons with ids 100 to 103 broadcast MenuActivity.MENU with index 0 to 3; other
	 * ids send the action without that extra. The activity then finishes with a right-push
	 * transition.
	 */
	public void setListener() {

		OnClickListener clickit = new OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(MenuActivity.MENU);

				if (v.getId() == 100) {
					intent.putExtra(MenuActivity.MENU, 0);
				} else if (v.getId() == 101) {
					intent.putExtra(MenuActivity.MENU, 1);
				} else if (v.getId() == 102) {
					intent.putExtra(MenuActivity.MENU, 2);
				} else if (v.getId() == 103) {
					intent.putExtra(MenuActivity.MENU, 3);
				}
				LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}

		};

		clayout.setButtonsOnClickListener(clickit);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Scales by screen density and adds 0.5 before truncating, which rounds. For example, 3dp
		// at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * select_task_Id is updated even while a popup is showing, but the open popup's listeners keep
	 * the id they captured. Status codes: u 0, d 1, f 2, delay 3, c 4, pasue 6. Cancel uses -1 and
	 * the top area -2, which only dismiss.
	 */
	public void ShowStatus(String task_id, ChildViewHolder holder) {
		select_task_Id = task_id;
		if (popup1 == null || !popup1.isShowing()) {
			View view2 = View.inflate(this, R.layout.f_planinf_status_pop, null);
			RelativeLayout f = (RelativeLayout) view2.findViewById(R.id.f);
			RelativeLayout u = (RelativeLayout) view2.findViewById(R.id.u);
			RelativeLayout d = (RelativeLayout) view2.findViewById(R.id.d);
			RelativeLayout c = (RelativeLayout) view2.findViewById(R.id.c);
			RelativeLayout delay = (RelativeLayout) view2.findViewById(R.id.delay);
			RelativeLayout pasue = (RelativeLayout) view2.findViewById(R.id.pasue);

			TextView cancel2 = (TextView) view2.findViewById(R.id.cancel2);
			View top_view = view2.findViewById(R.id.top1);
			f.setOnClickListener(new PopClickListener(2, select_task_Id, holder));
			u.setOnClickListener(new PopClickListener(0, select_task_Id, holder));
			d.setOnClickListener(new PopClickListener(1, select_task_Id, holder));
			c.setOnClickListener(new PopClickListener(4, select_task_Id, holder));
			delay.setOnClickListener(new PopClickListener(3, select_task_Id, holder));
			cancel2.setOnClickListener(new PopClickListener(-1, select_task_Id, holder));
			top_view.setOnClickListener(new PopClickListener(-2, select_task_Id, holder));
			pasue.setOnClickListener(new PopClickListener(6, select_task_Id, holder));
			// Full-screen and focusable, anchored at the bottom of R.id.base.
			popup1 = new PopupWindow(view2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popup1.setFocusable(true);
			popup1.setAnimationStyle(R.style.menushow);
			popup1.update();
			popup1.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Static, so it reaches the popup only through the static popup1.
	 */
	static class PopClickListener implements View.OnClickListener {
		ChildViewHolder holder;
		int type;
		String feed_id;

		public PopClickListener(int type, String feed_id, ChildViewHolder holder) {
			super();
			this.type = type;
			this.feed_id = feed_id;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Codes -1 and -2 only close the popup and send nothing.
			if ((type == -1 || type == -2)) {
				if (popup1 != null && popup1.isShowing()) {
					popup1.dismiss();
					popup1 = null;
				}
			} else {
				// The row icon changes at once, before the server is asked; code 5 has no icon
				// case but is never assigned above.
				switch (type) {
				case 0:
					holder.imageView.setImageResource(R.drawable.plan_unfinish_b);
					break;
				case 1:
					holder.imageView.setImageResource(R.drawable.plan_doing_b);
					break;
				case 2:
					holder.imageView.setImageResource(R.drawable.plan_finish_b);
					break;
				case 3:
					holder.imageView.setImageResource(R.drawable.plan_delay_b);
					break;
				case 4:
					holder.imageView.setImageResource(R.drawable.plan_cancel_b);
					break;
				case 6:
					holder.imageView.setImageResource(R.drawable.plan_pause_b);
					break;
				}

				if (popup1 != null && popup1.isShowing()) {
					popup1.dismiss();
					popup1 = null;
				}
				// Sends the feed id and the same type code as the new status. The result listener
				// has an empty body, so the icon set above is the only visible change.
				TaskInfoTask.UpdateNewTaskStatus UpdateStatusTask = new TaskInfoTask.UpdateNewTaskStatus(
						new UpdateNewTaskStatusListener() {
							@Override
							public void UpdateNewTaskStatus(Result result) {

							}
						}, feed_id, type);
				UpdateStatusTask.execute(new Void[] { null, null });
			}
		}
	}

	/**
	 * Looked up in init.
	 */
	private LinearLayout t1;

	/**
	 * While the right drawer slides, the content shifts left by the menu width times the offset.
	 * It also scales around its right edge at mid-height from 1.0 down to 0.8; for example, offset
	 * 0.5 gives scale 0.9 and half the menu width of shift.
	 */
	private void initEvents() {
		mDrawerLayout.setDrawerListener(new DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;
				ViewHelper.setTranslationX(mContent, -mMenu.getMeasuredWidth() * slideOffset);
				ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
				ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
				mContent.invalidate();
				ViewHelper.setScaleX(mContent, rightScale);
				ViewHelper.setScaleY(mContent, rightScale);

			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Locks the drawer again, so swiping cannot reopen it until R.id.right or a
				// broadcast unlocks it.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The two tabs swap fragments and colors, and the title_right button is hidden on the
		// share tab. R.id.left finishes, and R.id.right opens and unlocks the drawer.
		int vId = v.getId();
		switch (vId) {
		case R.id.top:
			closePopupWindow();
			break;
		case R.id.btn_left: // root
			left_text.setBackgroundResource(R.drawable.f_share_left_white);
			left_text.setTextColor(Color.parseColor("#11abe8"));
			right_text.setBackgroundResource(R.drawable.f_share_right_white1);
			right_text.setTextColor(Color.parseColor("#8da6bb"));
			hasSub = TitaApplication.HasSubordnate;
			if (hasSub) {
				((View) right.getParent()).setVisibility(View.VISIBLE);
			} else {
				((View) right.getParent()).setVisibility(View.INVISIBLE);
			}
			fragmentTransation = this.getSupportFragmentManager().beginTransaction();
			fragmentTransation.attach(s1);
			fragmentTransation.detach(s2);
			fragmentTransation.commitAllowingStateLoss();

			break;
		case R.id.btn_right: // root
			left_text.setBackgroundResource(R.drawable.f_share_left_white1);
			left_text.setTextColor(Color.parseColor("#8da6bb"));
			right_text.setBackgroundResource(R.drawable.f_share_right_white);
			right_text.setTextColor(Color.parseColor("#11abe8"));
			((View) right.getParent()).setVisibility(View.INVISIBLE);
			fragmentTransation = this.getSupportFragmentManager().beginTransaction();
			fragmentTransation.attach(s2);
			fragmentTransation.detach(s1);
			fragmentTransation.commitAllowingStateLoss();
			break;
		case R.id.left:
			finish();
			break;
		case R.id.right:

			mDrawerLayout.openDrawer(Gravity.RIGHT);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
			break;
		case R.id.title_right: // 添加
			try {
				Intent intent = new Intent(PlanActivity_New.this, WriteNotification.class);
				intent.putExtra("user_id", TitaApplication.getUserContext().currentUserId.intValue());
				intent.putExtra("toParent", false);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.top1:
			closePopupWindow();
			break;
		case R.id.cancel2:
			closePopupWindow();
			break;
		// Tapping a picker header opens the list at that level if it is hidden, switches level if
		// another is shown, and closes it if the same level is already open.
		case R.id.planheader_spinner1:
			if (baselist.getVisibility() == View.GONE) {
				current = 1;
				setSS(0);
				listView.setAdapter(spinner1Adaper);
				baselist.setVisibility(View.VISIBLE);
			} else {
				if (current != 1) {
					current = 1;
					setSS(0);
					listView.setAdapter(spinner1Adaper);
				} else {
					baselist.setVisibility(View.GONE);
					setSS(4);
				}
			}

			break;
		case R.id.planheader_spinner2:
			if (baselist.getVisibility() == View.GONE) {
				current = 2;
				setSS(1);
				listView.setAdapter(spinner2Adaper);
				baselist.setVisibility(View.VISIBLE);
			} else {
				if (current != 2) {
					current = 2;
					setSS(1);
					listView.setAdapter(spinner2Adaper);
				} else {
					baselist.setVisibility(View.GONE);
					setSS(4);
				}
			}

			break;
		case R.id.planheader_spinner3:
			if (baselist.getVisibility() == View.GONE) {
				current = 3;
				setSS(2);
				// list3 is refreshed first because picks at levels 1 and 2 replace the list3
				// object.
				spinner3Adaper.refresh(list3);
				listView.setAdapter(spinner3Adaper);
				baselist.setVisibility(View.VISIBLE);
			} else {
				if (current != 3) {
					current = 3;
					setSS(2);
					spinner3Adaper.refresh(list3);
					listView.setAdapter(spinner3Adaper);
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
	 * Indicators reset only when a popup was actually showing.
	 */
	public void closePopupWindow() {
		if (popup1 != null && popup1.isShowing()) {
			popup1.dismiss();
			popup1 = null;
			setSS(4);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
		}
		if (receiver2 != null) {
			LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver2);
		}
		if (receiver3 != null) {
			LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver3);
		}
		if (receiver4 != null) {
			LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver4);
		}
		if (receiver5 != null) {
			LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver5);
		}
		// Only the resumed instance drops the static references, and the static popup is dismissed
		// with it, so a newer instance keeps its own.
		if (resumed == this) {
			resumed = null;
			if (popup1 != null) {
				popup1.dismiss();
				popup1 = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Makes this instance the target of the static getChildTask.
		resumed = this;
	}
}
