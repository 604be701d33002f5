package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.AsyncTask.SetCommentTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.Plan_AttAdapter;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.custom_view.EmojiView;
import com.belrivik.titamobile.custom_view.NoScrollGridView1;
import com.belrivik.titamobile.fragment.F_DailyTeamPlan;
import com.belrivik.titamobile.fragment.F_PlanTableFragment;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.component.TagGroup;
import com.belrivik.titamobile.utils.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The lint suppression covers every SimpleDateFormat field below, which are built without an
 * explicit Locale, so the device default locale applies.
 */
@SuppressLint("SimpleDateFormat")
public class PlanActivity_New_Info extends Base implements OnClickListener {

	private ImageView top;

	private View emptyView;
	private TextView empty_content;

	private RelativeLayout f_planinfo_quit;
	private RelativeLayout rl_base;
	private TextView title;

	private TextView cyc_name;
	private LinearLayout cyc_wrap;
	private RelativeLayout accept_base;

	private TextView publisher_name, puser_name;
	private TextView lable_name;
	private TextView task_name;
	private TextView task_title_total, worktime_title_total;
	private LinearLayout task_wrap, start_wrap, worktime_wrap;
	private RelativeLayout add_base;
	private RelativeLayout task_views_base, worktime_views_base;
	private LinearLayout task_views_children_base,
			worktime_views_children_base;
	private ImageView worktime_views_sorrow;
	private TextView worktime_views_title;
	private View worktime_views;
	private TextView applyer_name;
	private ImageView applyer_pic;

	private GridView gridView;
	private ImageView status;
	private TaskInfoTask.AccpetTask accept_task;

	private TaskInfoTask.GetTaskEvaluteV2 evaluateTask;
	private PlanTask.EvaluateTask evaluateTeamerDailyTask;
	private TextView accept;
	private TextView unaccept, quitask_cancel;
	private TaskInfoTask.JoinTask join_task;

	private LinearLayout custom_wrap, attach_wrap, evaluate_wrap, remind_wrap;
	private RelativeLayout more_wrap;
	private LinearLayout more_base;
	private TextView more_content, remind_title, remind_content;
	private View remind_cover, evaluate_top;
	private LinearLayout pic_base, base2, evaluate_base_wrap;
	private LinearLayout ll_grid;
	private TextView base1;
	private LinearLayout show_pop;

	private RelativeLayout rl_progress_gif;
	private ScrollView scrollView;

	private GridViewAdapter adapter;
	private TaskInfoTask.UnJoinTask unjoin_task;
	private TaskInfo taskinfoModel = new TaskInfo();
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");

	private TextView tv_username, tv_username_app, tv_username_publisher;

	private SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private SimpleDateFormat format3 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	private SimpleDateFormat hourformat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat format_11 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private SimpleDateFormat format_22 = new SimpleDateFormat("yyyy-MM-dd");

	private SimpleDateFormat format_2 = new SimpleDateFormat("yyyy/MM/dd");

	private PlanTask.GetNewTask task;
	private TaskInfoTask.GetNewTaskChildTasks getChildTask;
	private TaskInfoTask.GetNewTaskWorkTimesTask getWorkTimeTask;
	private TaskInfoTask.ChangeRelateTask change_relate_task;
	private FeedTask.DeleteFeedCommentTask deleteFeedCommentTask;
	private static TextView att_cancel, att_sure;
	private String task_id;
	private boolean is_childTask;
	private static final int REQ_CEDE_ATTACHMENT_IMAGE_BY_GALLERY = 16; // 图库
	private static final int REQ_CEDE_ATTACHMENT_IMAGE_BY_CAMARE = 17;// 摄像头

	private boolean is_plantable_task;

	private static final int ADD_CHILDTASK = 1000;
	private static final int DELETE_CHILDTASK = 1001;
	static private final int GO_CHILDTASK = 1003;
	static private final int GO_CHILDTASK2LV = 1004;
	static private final int EXPERIENCE_TASK = 1005;
	static private final int EXPERIENCE = 1011;
	static private final int ADD_ATTACHMENT = 3000;

	private static final int CHANGE_PUSER = 5000;

	private static final int EDIT_PLANINFO = 4000;

	private static final int NEWTASK_REMIND = 6000;
	private static final int EDIT_CHILDTASK = 1010;
	public static final int CHOOSE_STAFF = 8000;

	private static final int CHANGE_PARENT_TASK = 7000;
	
	public static final int WORKTIME_INFO = 9000;

	private static final int REQUEST_CODE_PICK_IMAGE = 300;
	private static final int REQUEST_CODE_PICK_IMAGE1 = 302;
	
	public static final String ADDCHILDTASK = "addchildtask";
	public static final String REFRESHTASKLIST = "refreshtasklist";
	public static final String TASKRDELETE = "delete_task";
	public static final String REMOVEACCEPT = "removeaccept";
	
	public static final boolean LENGTH_SHORT = false;
	public static final boolean LENGTH_LONG = true;

	private View view_1;
	private PopupWindow popup;
	private PopupWindow popup1;
	private SelectPicPopupWindow popupWindow;
	protected RelativeLayout planinfo_history;
	protected RelativeLayout planinfo_edit;
	private RelativeLayout planinfo_accept;
	protected RelativeLayout planinfo_delete;
	protected RelativeLayout principal_change;
	private RelativeLayout planinfo_remind;
	protected RelativeLayout relation_change;
	private Button btn_bottom;
	private static LinearLayout attach_layout;
	private LinearLayout comment_wrap;
	private static RelativeLayout deleteatt_wrap;
	private static ArrayList<Attachment> atts_1 = new ArrayList<Attachment>();
	private ProgressBar att_pro;
	private TextView attach_views_title;
	private LinearLayout attach_views_addwrap;
	private LinearLayout attach_views_children_base;
	private RelativeLayout attach_views_base;
	private ImageView attach_views_sorrow;
	private View attach_views;
	protected TextView cancel;
	private TaskInfoTask.UpdateNewTaskPrincipar update_principar;
	private TaskInfoTask.DeleteTask delete_task;
	private Plan_AttAdapter att_adapter;
	private NoScrollGridView1 att_base;
	private TextView att_edit;
	private TextView task_views_title;
	protected RelativeLayout relation_info;
	private ImageView task_views_sorrow;
	private View task_views;
	protected PopupWindow popTaskTitleActionWindow;
	private ImageView ivTitleMoreAction;

	private TaskInfoTask.AddAttchmentsTask add_AttchmentTask;

	private LayoutInflater inflater;

	private ImageView desc_pic;

	private TextView desc;
	private ImageView lable_type;
	private static final int ADD_WORKTIME = 2000;
	private static final int DELETE_WORKTIME = 2001;
	private static final int ADD_EXPERIENCE = 2999;
	private ImageView name_sp;

	private TextView start_time;

	private TextView parter, parter_empty;

	private ImageView puser_pic;
	private ImageView start_pic;

	private ImageView desc_sp;
	private ImageView start_sp;
	private ImageView lable_sp;

	private static String doc_id = "";

	public static final String TASK_TYPE = "task_type";

	private int type, total_, current_userid, def_total;

	private static EditText edit_bottom = null;

	private int choose_status;

	private ImageView publisher_pic;

	private TextView private_name;

	private ImageView arrow_trip;

	private ArrayList<Attachment> attachments = new ArrayList<Attachment>();
	private ArrayList<String> urllist = new ArrayList<String>();
	public static String EVA = "eva";
	private static final int EVA_SETTING = 1003;

	public static String PUBLISH_ID = "publish_id";

	public static String PRINCIPAR_ID = "principar_id";
	private TagGroup parters_view;
	private String parent_id;

	private RelativeLayout accept_wrap;

	private TextView pop_title;
	private static final int CAMERA = 301;
	private static final int CAMERA1 = 303;
	private Bitmap currentUploadBitmap;

	private RelativeLayout quittask_wrap;

	private TextView quitask__title;

	private ImageView img_medal_one;

	private ImageView img_medal_two;

	private ImageView img_medal_three;

	private LinearLayout ll_gotoScore;
	private EmojiView emojiView;
	private ImageButton btnShowEmojiImagePop;
	private LinearLayout llEmojiFragment;
	private FragmentTransaction beginTransaction;
	private View imgat_bottom;
	private boolean isMedalClick = false;
	private boolean has_task = false;
	private boolean has_worktime = false;
	private boolean workTime_arr;
	private PopupWindow emojiImagePopupwindow;
	private TextView dquitask__sure;
	private TextView daily_sure;
	private TextView daily_cancel;
	private View evaluate_views;
	private TextView evaluate_sure;
	private TextView evaluate_cancel;
	protected String m_evaluateValue;
	private View comment_views;
	private boolean current_editstatus = false;
	protected boolean isNeedCallKeybroad;
	private boolean isClick = false;

	private View top_view;

	private ImageView left;

	private ImageView right;

	private TextView feedTotal;

	private ImageView task_state_right;

	private Display display;

	private DisplayMetrics dm;

	private LinearLayout feedBase;

	private RelativeLayout feedReply;

	private int quittask_type;

	String fileName;
	private SelectPicPopupWindow selectPicPopupWindow;

	/**
	 * Score labels run downward, so index i holds 10 - i points; for example, index 0 is "10分" and
	 * index 3 is "7分".
	 */
	private String[] scores = { "10分", "9分", "8分", "7分", "6分", "5分", "4分", "3分",
			"2分", "1分" };

	/**
	 * This listener reuses the camera and pick ids of the shared popup. The camera id starts a
	 * reply to currentSelectedComment, and the pick id deletes that comment and reloads the page.
	 */
	private OnClickListener listener2 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera:
				if (popupWindow != null || popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				isClick = true;
				// currentSelectedComment must hold a comment with a user here, because its name
				// fills the reply hint.
				edit_bottom.setHint("回复@" +currentSelectedComment.getUser().getName());
				edit_bottom.setHintTextColor(Color.parseColor("#ffdcdcdc"));
		    	showKeyBoard();
				break;

			case R.id.pick:
				if (popupWindow != null || popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				deleteFeedComment();
				// The data is reloaded right after the delete request is issued, so the page
				// reflects the server state.
				getData();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Mention popup: the camera id appends the all-members mention token, and the pick id opens
	 * the staff picker. The popup is closed after either branch.
	 */
	private OnClickListener listener4 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera:
				// Existing input is trimmed before the token is appended. For example, "hi "
				// becomes "hi@[所有同事:all_members]".
				StringBuffer buffer = new StringBuffer(edit_bottom.getText().toString().trim());
				buffer.append("@[所有同事:all_members]");
				String aString = buffer.toString();
				edit_bottom.setText(aString);
				// The cursor is moved to the end so typing continues after the inserted mention.
				edit_bottom.setSelection(aString.length());
				break;

			case R.id.pick:
				Intent intent = new Intent();
				intent.setClass(PlanActivity_New_Info.this,
						ChooseStaffActivity.class);
				// The picker is opened in multi-select mode, and its result comes back under
				// CHOOSE_STAFF.
				intent.putExtra(F_WorkInfoActivity.CHOOSE_ONE, false);
				intent.putExtra("ISMORESELECT", true);
				startActivityForResult(intent, CHOOSE_STAFF);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;

			default:
				break;
			}
			closeSelectPopupWindow();
		}
	};

	/**
	 * This does the same as listener_s but uses request codes CAMERA1 and
	 * REQUEST_CODE_PICK_IMAGE1, so a returned image can be told apart from the listener_s flow.
	 */
	private OnClickListener listener_s1 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera:
				// selectPicPopupWindow is nulled after dismissing, so it must be set again before
				// this listener can run a second time.
				selectPicPopupWindow.dismiss();
				selectPicPopupWindow = null;
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(intent, CAMERA1);
				break;

			case R.id.pick:
				Intent intent13 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent13.setType("image/*");
				startActivityForResult(intent13, REQUEST_CODE_PICK_IMAGE1);
				selectPicPopupWindow.dismiss();
				selectPicPopupWindow = null;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Camera and gallery choices for the other image flow, returning under CAMERA and
	 * REQUEST_CODE_PICK_IMAGE.
	 */
	private OnClickListener listener_s = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera:
				selectPicPopupWindow.dismiss();
				selectPicPopupWindow = null;
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(intent, CAMERA);
				break;

			case R.id.pick:
				Intent intent13 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent13.setType("image/*");
				startActivityForResult(intent13, REQUEST_CODE_PICK_IMAGE);
				selectPicPopupWindow.dismiss();
				selectPicPopupWindow = null;
				break;

			default:
				break;
			}
		}
	};
	private Comment currentSelectedComment;

	private Comment lastSelectedCommnet;

	private SetCommentTask setCommentTask;


	private boolean go_taskdetail = false;

	private boolean isFromDailyTeam = false;


	File currentCameraPhotoFile;
	String mCurrentPhotoPath;

	View attachView = null;
	
	/**
	 * Converts dip to pixels using the display density of the given context. The context must be
	 * an Activity, because it is cast to reach the window manager.
	 */
	public static int formatDipToPx(Context context, int dip) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// The result is rounded up, never down. For example, 3 dip at density 1.5 gives 4.5, which
		// becomes 5 px, and 10 dip at density 1.5 gives 15 px.
		return (int) Math.ceil((float) dip * dm.density);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.planinfo_new_01);
		// All intent extras are read before initView() and getData(), which run after them. Absent
		// boolean extras default to false, and absent strings are null.
		task_id = getIntent().getStringExtra("planItem_id");
		is_childTask = getIntent().getBooleanExtra("child_task", false);
		is_plantable_task = getIntent().getBooleanExtra("is_plantable_task",
				false);
		go_taskdetail = getIntent().getBooleanExtra(
				"gototaskdetail",false);
		isFromDailyTeam = getIntent().getBooleanExtra(F_DailyTeamPlan.isFromDailyTeam, false);
		isFromPlanTable = getIntent().getBooleanExtra(F_PlanTableFragment.F_PLANTABLE, false);
		parent_id = getIntent().getStringExtra("parent_id");
		// Display metrics are captured once at creation and kept in dm for later layout work.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		display = getWindowManager().getDefaultDisplay();
		initView();
		getData();
	}
	private boolean isFromPlanTable = false;

	
	/**
	 * Each loaded profile image is shown with its corners rounded at radius 30.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String urlString, Bitmap bitmap, ImageView iv) {
			iv.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 30));
		}
	};
	
	/**
	 * Shows text as a banner that slides in from the top and hides after 2000 ms. Nothing is shown
	 * unless the task has an applier with a positive user id.
	 */
	private void showToast(String text) {
		if(taskinfoModel.getApplier()!=null && taskinfoModel.getApplier().getUser_id()>0){
			// Any running animation is cleared first, so a repeated call restarts the slide-in
			// instead of stacking animations.
			show_pop.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(
					PlanActivity_New_Info.this, R.anim.top_in);
			base1.setText(text);
			show_pop.startAnimation(animation);
			show_pop.setVisibility(View.VISIBLE);
			// Each call posts its own hide timer. A second call within 2 s is therefore hidden by
			// the first call's timer.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					show_pop.clearAnimation();
					Animation animation = AnimationUtils.loadAnimation(
							PlanActivity_New_Info.this, R.anim.top_out);
					show_pop.startAnimation(animation);
					show_pop.setVisibility(View.GONE);
				}
			}, 2000);
		}
	}

	/**
	 * Weekday names start at Sunday in index 0, in the order Sunday through Saturday.
	 */
	private String[] weekstrings = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private String getWeekString(int index) {
		int result = 0;
		switch (index) {
		case 7:
			result = 0;
			break;

		default:
			break;
		}
		return weekstrings[result];
	}
}
