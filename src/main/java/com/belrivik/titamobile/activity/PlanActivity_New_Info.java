/*
 * Shows one task loaded by id. onCreate reads the launch extras, initView binds views and
 * listeners, and getData runs PlanTask.GetNewTask; its callback stores taskinfoModel, rebuilds the
 * more-menu popup and calls setData to fill the screen. setData starts further background loads
 * for child tasks, work times and evaluations. Actions such as status changes, accepting, joining,
 * deleting, commenting and picture uploads run AsyncTask subclasses whose callbacks mostly reload
 * through getData. Child lists are cached in TitaApplication.lvl_tasks by parent feed id, and
 * several views plus the draft attachment list are static, so every open instance shares them.
 */
package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.EvaluateInfoModel;
import com.belrivik.sdk.tita.model.RecruitCustom;
import com.belrivik.sdk.tita.model.RemindModel;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.WorkTimeModel;
import com.belrivik.sdk.tita.model.WorkTimeModelInfo;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.AsyncTask.SetCommentTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.Plan_AttAdapter;
import com.belrivik.titamobile.adapter.Planinfo_ChildTaskAdapter;
import com.belrivik.titamobile.adapter.TaskDetailTitleActionPopAdapter;
import com.belrivik.titamobile.adapter.listviewanimations.AnimationAdapter;
import com.belrivik.titamobile.adapter.listviewanimations.ScaleInAnimationAdapter;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.custom_view.EmojiHelpper;
import com.belrivik.titamobile.custom_view.EmojiView;
import com.belrivik.titamobile.custom_view.NoScrollGridView;
import com.belrivik.titamobile.fragment.F_DailyTeamPlan;
import com.belrivik.titamobile.fragment.F_PlanTableFragment;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.ui.RemindEditActivity;
import com.belrivik.titamobile.ui.component.CustomProgressDialog;
import com.belrivik.titamobile.ui.component.TagGroup;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.AttachmentUtils;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.BitmapUtil;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.EmojiFilter;
import com.belrivik.titamobile.utils.FileUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.TimeUtil;
import com.belrivik.titamobile.utils.ViewUtils;
import com.belrivik.titamobile.widget.star.Star1;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The lint suppression covers every SimpleDateFormat field below, which are built without an
 * explicit Locale, so the device default locale applies.
 * <p>
 * Both date formats are built without a locale, which is what this suppression covers.
 * <p>
 * Shows one task's details: its comment feed with attachments, participants, child tasks and
 * work-time entries. Comment taps either open a reply/delete popup or prepare the bottom input for
 * a reply.
 * <p>
 * Screen showing one plan (task) loaded by task_id, with an action popup whose items depend on
 * whether the plan is accepted and on the current user's role. The lint suppression covers the
 * SimpleDateFormat fields below, which are built without an explicit Locale.
 * <p>
 * Task detail screen. onActivityResult dispatches on request code, and only RESULT_OK results are
 * acted on.
 * <p>
 * Task detail screen. It drives the more menu (popup), the status options (popup1), the
 * accept/join dialog and the quit/delete confirmation. It returns changed task details to the
 * screen that opened it.
 */
@SuppressLint("SimpleDateFormat")
public class PlanActivity_New_Info extends Base implements OnClickListener {

	/**
	 * Arrow beside the more section. openMore and addAttchment switch it between the collapsed and
	 * expanded images. arrow_trip is bound to the same view id.
	 */
	private ImageView top;

	/**
	 * Shown, with the scroll area hidden, when getData gets no task or gets one with an empty feed
	 * id.
	 */
	private View emptyView;
	private TextView empty_content;

	/**
	 * Quit item of the more-menu popup. getPopWindowView makes it visible only for an accepted
	 * task whose current user is neither publisher nor principal.
	 */
	private RelativeLayout f_planinfo_quit;
	private RelativeLayout rl_base;
	private TextView title;

	/**
	 * cyc_wrap with cyc_name shows the repeat rule of a cyclic task, and start_wrap shows the
	 * start and end of a one-off task. setData makes exactly one of the two visible.
	 */
	private TextView cyc_name;
	private LinearLayout cyc_wrap;
	/**
	 * Bar with the accept and unaccept buttons. setData shows it only while the task is not
	 * accepted, and relabels the buttons by relation.
	 */
	private RelativeLayout accept_base;

	private TextView publisher_name, puser_name;
	private TextView lable_name;
	private TextView task_name;
	/**
	 * Counters in the section headers, filled with the list sizes by setChildTask and
	 * setWorktimes.
	 */
	private TextView task_title_total, worktime_title_total;
	private LinearLayout task_wrap, start_wrap, worktime_wrap;
	/**
	 * Approver row. It is hidden, and the name replaced by a placeholder text, when the task has
	 * no applier with a positive user id.
	 */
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
	/**
	 * Status icon. Its drawable encodes the status and whether the current user owns the task. A
	 * click on it leads to the status options or the more-menu; see onClick.
	 */
	private ImageView status;
	/**
	 * An AsyncTask instance can run only once, so every action builds a new task object into its
	 * field before calling execute.
	 */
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

    // 图标
    private TextView base1;
	/**
	 * Banner that showToast slides in, with base1 as its text, and hides again after two seconds.
	 */
	private LinearLayout show_pop;

	/**
	 * Loading overlay. getData shows it before the request, and the callback hides it on both
	 * outcomes.
	 */
	private RelativeLayout rl_progress_gif;
	private ScrollView scrollView;

	private GridViewAdapter adapter;
	private TaskInfoTask.UnJoinTask unjoin_task;

    /**
     * Starts as an empty TaskInfo, so the field is non-null before the first load. getData
     * replaces it only with a task whose feed id is non-empty.
     */
    private TaskInfo taskinfoModel = new TaskInfo();//任务信息
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");

	private TextView tv_username, tv_username_app, tv_username_publisher;
    /**
     * Parses the server's slash-separated date with hours and minutes, in setData and
     * getRemindContent. hourformat and format_2 then print the time part and the date part of such
     * a parsed value.
     */
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private SimpleDateFormat format3 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	private SimpleDateFormat hourformat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat format_11 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private SimpleDateFormat format_22 = new SimpleDateFormat("yyyy-MM-dd");

	private SimpleDateFormat format_2 = new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * Latest load of the task itself, created anew by each getData call.
	 */
	private PlanTask.GetNewTask task;
	private TaskInfoTask.GetNewTaskChildTasks getChildTask;
	private TaskInfoTask.GetNewTaskWorkTimesTask getWorkTimeTask;
	private TaskInfoTask.ChangeRelateTask change_relate_task;
	private FeedTask.DeleteFeedCommentTask deleteFeedCommentTask;
	/**
	 * Buttons of the attachment delete dialog. Like deleteatt_wrap they are static, so deleteAtt
	 * and these fields reach the views of the instance that ran initView last.
	 */
	private static TextView att_cancel, att_sure;
	/**
	 * Feed id of the shown task, taken from the planItem_id extra. Every fetch, status change,
	 * deletion and lvl_tasks lookup for this screen is keyed by it.
	 */
	private String task_id;
	/**
	 * Read from the child_task extra. It decides whether the left button returns an is_childTask
	 * result and whether a deletion removes this task from the parent's cached list.
	 */
	private boolean is_childTask; // 判断是否是子事务
	/**
	 * Request codes for comment pictures from the reply selector: 16 opens the gallery and 17 the
	 * camera, which writes to currentCameraPhotoFile. Their results go through AttachmentUtils
	 * into the comment draft, not into the task attachments.
	 */
	private static final int REQ_CEDE_ATTACHMENT_IMAGE_BY_GALLERY = 16; // 图库
	private static final int REQ_CEDE_ATTACHMENT_IMAGE_BY_CAMARE = 17;// 摄像头

	/**
	 * From the is_plantable_task extra. It selects which form of the delete broadcast deleteTask
	 * sends.
	 */
	private boolean is_plantable_task;

	/**
	 * Request codes passed to startActivityForResult. onActivityResult acts on a code only
	 * together with RESULT_OK, and matches DELETE_CHILDTASK there by its literal value.
	 */
	private static final int ADD_CHILDTASK = 1000;
	private static final int DELETE_CHILDTASK = 1001;
	static private final int GO_CHILDTASK = 1003;
	static private final int GO_CHILDTASK2LV = 1004;
	static private final int EXPERIENCE_TASK = 1005;
	static private final int EXPERIENCE = 1011;
	static private final int ADD_ATTACHMENT = 3000;

	/**
	 * Result of ChooseStaffActivity in single-choice mode; it carries the new principal as the
	 * user extra.
	 */
	private static final int CHANGE_PUSER = 5000;

	private static final int EDIT_PLANINFO = 4000;

	private static final int NEWTASK_REMIND = 6000;
	private static final int EDIT_CHILDTASK = 1010;
	/**
	 * Mention picker request. Its result appends @ tokens to the comment draft.
	 */
	public static final int CHOOSE_STAFF = 8000;

	private static final int CHANGE_PARENT_TASK = 7000;
	
	public static final int WORKTIME_INFO = 9000;

	/**
	 * Gallery picks for task attachments. Both 300 and 302 end in setPhoto, which uploads the
	 * picture and then adds it to the task.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 300;
	private static final int REQUEST_CODE_PICK_IMAGE1 = 302;
	
	/**
	 * Local broadcast action names. deleteTask, acceptTask, updateTaskStatus and the add-child
	 * result send the same text as literals, so changing a constant here does not change what is
	 * sent.
	 */
	public static final String ADDCHILDTASK = "addchildtask";
	public static final String REFRESHTASKLIST = "refreshtasklist";
	public static final String TASKRDELETE = "delete_task";
	public static final String REMOVEACCEPT = "removeaccept";
	
	public static final boolean LENGTH_SHORT = false;
	public static final boolean LENGTH_LONG = true;
	/**
	 * Made visible by setEvaluate whenever an evaluation block is added.
	 */
	private View view_1;//评论header
	/**
	 * More-menu built by getPopWindowView after each load. closePopwindow only dismisses it, so
	 * the same instance is shown again until the next load replaces it.
	 */
	private PopupWindow popup;
	/**
	 * Status options popup built by ShowStatus. closePopupWindow2 dismisses it and sets it to
	 * null, so the next click builds it again.
	 */
	private PopupWindow popup1;
	/**
	 * Reply-or-delete picker that showComment opens for the user's own comment. listener2
	 * dismisses it and drops the reference.
	 */
	private SelectPicPopupWindow popupWindow;
	protected RelativeLayout planinfo_history;
	protected RelativeLayout planinfo_edit;
	private RelativeLayout planinfo_accept;
	protected RelativeLayout planinfo_delete;
	protected RelativeLayout principal_change;
	private RelativeLayout planinfo_remind;
	protected RelativeLayout relation_change;
	private Button btn_bottom;
    /**
     * Draft attachment row below the input. It is static so the static closeAttachView can reach
     * it, and each instance's initView rebinds it.
     */
    private static LinearLayout attach_layout;
	private LinearLayout comment_wrap;
	
	/**删除附件提示框*/
	private static RelativeLayout deleteatt_wrap;
	/**
	 * Uploaded pictures for the next comment, shared through the static field. getDfsUrls joins
	 * their dfs urls for sendComment. Sending, or closing the attachment row, replaces the list
	 * with a new empty one.
	 */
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
	private NoScrollGridView att_base;
	private TextView att_edit;
	private TextView task_views_title;
	protected RelativeLayout relation_info;
	private ImageView task_views_sorrow;
    // 子任务
    private View task_views;


    protected PopupWindow popTaskTitleActionWindow;//任务详情title_action pop
	private ImageView ivTitleMoreAction;

	/**
	 * Adds uploaded urls to the task's own attachments; see addAttchment.
	 */
	private TaskInfoTask.AddAttchmentsTask add_AttchmentTask;

	private LayoutInflater inflater;

	/**
	 * Edit marker of the description. SetApply hides it and shows desc_sp when a description
	 * change awaits approval.
	 */
	private ImageView desc_pic;

	private TextView desc;
	private ImageView lable_type;
	/**
	 * Request codes of the more-action items. ADD_WORKTIME and ADD_EXPERIENCE come from that menu,
	 * and DELETE_WORKTIME comes from a tap on a work-time row; each result reloads its part.
	 */
	private static final int ADD_WORKTIME = 2000;
	private static final int DELETE_WORKTIME = 2001;
	private static final int ADD_EXPERIENCE = 2999;
	/**
	 * Marker that SetApply shows when a name, delete or status change awaits approval.
	 */
	private ImageView name_sp;

	private TextView start_time;

	private TextView parter, parter_empty;

	private ImageView puser_pic;
	private ImageView start_pic;

	private ImageView desc_sp;
	private ImageView start_sp;
	private ImageView lable_sp;

	/**
	 * Id of the attachment chosen for deletion. The static deleteAtt sets it, and the dialog's
	 * confirm button reads it. It goes through Integer.valueOf, so by then it must hold a decimal
	 * number.
	 */
	private static String doc_id = "";

	public static final String TASK_TYPE = "task_type";

	/**
	 * current_userid is refreshed from the user context at the start of each setData. The status
	 * click, setEvaluate and setChildTask read it for ownership checks.
	 */
	private int type, total_, current_userid, def_total;
	/**
	 * Static, like attach_layout. It is rebound on resume, so the visible instance's input is the
	 * one these methods reach.
	 */
	private static EditText edit_bottom;
	/**
	 * Pending choice of the accept dialog: 1 accept, 2 give up the principal role, 3 join, 4
	 * leave. showAcceptView sets it; hidenAcceptView acts on it and then resets it to 0.
	 */
	private int choose_status;

	private ImageView publisher_pic;

	private TextView private_name;

	private ImageView arrow_trip;

	/**
	 * Task attachments as a list. setData refills it from the model, and addAttchment appends
	 * uploads to it before the grid is rebuilt from it.
	 */
	private ArrayList<Attachment> attachments = new ArrayList<Attachment>();
	/**
	 * Image urls of the comment being rendered. setComment starts a new list for each comment, so
	 * each MyClickListener holds only its own comment's images.
	 */
	private ArrayList<String> urllist = new ArrayList<String>();
	public static String EVA = "eva";
	/**
	 * Evaluation screen request. A true result extra makes onActivityResult reload the
	 * evaluations.
	 */
	private static final int EVA_SETTING = 1003;

	public static String PUBLISH_ID = "publish_id";

	public static String PRINCIPAR_ID = "principar_id";
	/**
	 * Participant chips, filled by setAllParters.
	 */
	private TagGroup parters_view;
	/**
	 * Feed id of the parent task, from the parent_id extra. On leaving, it selects the cached
	 * sibling list in lvl_tasks whose entry buildTask updates.
	 */
	private String parent_id;
	/** 快速接受popupwindow */
	private RelativeLayout accept_wrap;

	private TextView pop_title;
	/**
	 * Camera requests without EXTRA_OUTPUT, so the picture comes back only as the small bitmap in
	 * the data extra. 301 ends in setPhoto for task attachments; 303 ends in setPhoto1 for the
	 * comment draft.
	 */
	private static final int CAMERA = 301;
	private static final int CAMERA1 = 303;
	/**
	 * Picture decoded from a file path with the 480 by 480 bounds before it is handed to
	 * AttachmentUtils.
	 */
	private Bitmap currentUploadBitmap;

	/**
	 * Confirm dialog for leaving or deleting the task. quittask_type picks its title and its
	 * action.
	 */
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
	/**
	 * Read by GridViewAdapter.getView: while it is true, no score cell is drawn as selected.
	 */
	private boolean isMedalClick = false;
	/**
	 * Set by the load callbacks when child tasks or work times exist. The section header clicks
	 * toggle a list only while the matching flag is true.
	 */
	private boolean has_task = false;
	private boolean has_worktime = false;
	/**
	 * True when the current user is principal of an accepted task. It is passed as is_showdelete
	 * to the work-time detail screen.
	 */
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
	/**
	 * Attachment grid edit mode. The att_edit click passes the new value to the adapter, flips
	 * this flag, and setEditText relabels the button to match.
	 */
	private boolean current_editstatus = false;
    /**
     * True while the emoji panel or selector stands in for the keyboard. The emoji button click
     * reads it to choose between opening the selector and going back to the keyboard.
     */
    protected boolean isNeedCallKeybroad = false;
	/**
	 * Reply mode flag. It is set when the user picks a comment to answer; sendComment then sends
	 * the selected comment's id as the parent, and the send callback clears the flag.
	 */
	private boolean isClick = false;

	private View top_view;

	private ImageView left;

	private ImageView right;

	private TextView feedTotal;

	private ImageView task_state_right;

	private Display display;

	private DisplayMetrics dm;
    // 评论
    private LinearLayout feedBase;

	private RelativeLayout feedReply;
	/**
	 * Set before showQuitTask. hidenQuitTask treats any value other than 1 as deletion.
	 */
	private int quittask_type;//1为退出任务，2为删除任务

	/**
	 * Name of the last camera file made by doTakePhoto. The request-17 result uploads the picture
	 * under this name.
	 */
	String fileName;
	/**
	 * Shared by the attachment picker and the mention picker. Their handlers dismiss it and set
	 * the field to null.
	 */
	private SelectPicPopupWindow selectPicPopupWindow;

	/**
	 * Ten score labels in descending order. Their count is GridViewAdapter's item count.
	 */
	private String[] scores = { "10分", "9分", "8分", "7分", "6分", "5分", "4分", "3分",
			"2分", "1分" };

	/**
	 * Handler of the own-comment popup. The camera id is its first item (reply to self) and the
	 * pick id its second (delete).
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
				// Sets reply mode and a hint naming the comment's author, then toggles the soft
				// keyboard.
				isClick = true;
				edit_bottom.setHint("回复@" +currentSelectedComment.getUser().getName());
				edit_bottom.setHintTextColor(Color.parseColor("#ffdcdcdc"));
		    	showKeyBoard();
				break;

			case R.id.pick:
				if (popupWindow != null || popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				// Starts the delete of the selected comment and, right after, a full reload of the
				// task.
				deleteFeedComment();
				getData();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Handler of the mention popup. The first item appends the all-members token; the second opens
	 * the staff chooser in multi-select mode. Both close the popup afterwards.
	 */
	private OnClickListener listener4 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera:
				// The draft is trimmed before the token is appended and the cursor is moved to the
				// end, so trailing spaces in the draft are dropped.
				StringBuffer buffer = new StringBuffer(edit_bottom.getText().toString().trim());
				buffer.append("@[所有同事:all_members]");
				String aString = buffer.toString();
				edit_bottom.setText(aString);
				edit_bottom.setSelection(aString.length());
				break;

			case R.id.pick:
				Intent intent = new Intent();
				intent.setClass(PlanActivity_New_Info.this,
						ChooseStaffActivity.class);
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
	 * Picture source picker for the comment draft. Camera returns as CAMERA1 and gallery as
	 * REQUEST_CODE_PICK_IMAGE1; the popup is dismissed and dropped in both cases.
	 */
	private OnClickListener listener_s1 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera:
				selectPicPopupWindow.dismiss();
				selectPicPopupWindow = null;
				// No output file is given, so the camera app returns only a thumbnail bitmap in
				// the data extra.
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
	 * Picture source picker for task attachments, opened from the more-action menu. Camera returns
	 * as CAMERA and gallery as REQUEST_CODE_PICK_IMAGE.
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
	/**
	 * Comment that the next send replies to. getData and the send callback replace it with an
	 * empty Comment, whose null id makes sendComment post a top-level comment.
	 */
	private Comment currentSelectedComment;

	private Comment lastSelectedCommnet;

	private SetCommentTask setCommentTask;


	/**
	 * From the gototaskdetail extra. When true, leaving by the back key or the left button returns
	 * the task_info result.
	 */
	private boolean go_taskdetail = false;

	/**
	 * Echoed back in the result intent, so the caller can tell where the screen was opened from.
	 */
	private boolean isFromDailyTeam = false;


	/**
	 * Full-size camera target for request 17. The result branch decodes the picture from
	 * mCurrentPhotoPath.
	 */
	File currentCameraPhotoFile;
	String mCurrentPhotoPath;

	/**
	 * Last thumbnail row inflated by setAttachView.
	 */
	View attachView = null;
	
	/**
	 * Rounds up: 10 dip at density 1.5 gives 15, and 7 dip gives 10.5, returned as 11. The context
	 * must be an Activity because of the cast.
	 */
	public static int formatDipToPx(Context context, int dip) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return (int) Math.ceil((float) dip * dm.density);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.planinfo_new_01);
		task_id = getIntent().getStringExtra("planItem_id");
		is_childTask = getIntent().getBooleanExtra("child_task", false);
		is_plantable_task = getIntent().getBooleanExtra("is_plantable_task",
				false);
		go_taskdetail = getIntent().getBooleanExtra(
				"gototaskdetail",false);
		isFromDailyTeam = getIntent().getBooleanExtra(F_DailyTeamPlan.isFromDailyTeam, false);
		isFromPlanTable = getIntent().getBooleanExtra(F_PlanTableFragment.F_PLANTABLE, false);
		parent_id = getIntent().getStringExtra("parent_id");
		// Display metrics and display are cached; setAttachment sizes the attachment grid from the
		// display's width.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		display = getWindowManager().getDefaultDisplay();
		// initView must run before getData, because the load callback writes into the views that
		// initView binds.
		initView();
		getData();
	}
	private boolean isFromPlanTable = false;

	@Override
	protected void onResume() {
		super.onResume();
		// A child task screen opened from this one rebinds the static field to its own input in
		// initView. This line points it back at this screen's input when this screen is shown
		// again.
		edit_bottom = (EditText) findViewById(R.id.edittext);
	}

	/**
	 * Receives avatars from profileImageCacheManager and rounds them with radius 30, whatever
	 * radius the caller passed.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 30.0F));
		}
	};
	
	/**
	 * Shows the banner only when the task has an applier with a positive id; otherwise the text is
	 * dropped. A Handler posted for 2000 ms slides the banner out again.
	 */
	private void showToast(String text) {
		if(taskinfoModel.getApplier()!=null && taskinfoModel.getApplier().getUser_id()>0){
			show_pop.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(
					PlanActivity_New_Info.this, R.anim.top_in);
			base1.setText(text);
			show_pop.startAnimation(animation);
			show_pop.setVisibility(View.VISIBLE);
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

	private String[] weekstrings = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * Maps 7 to 0 and passes other values through. So 7 and 0 both give the Sunday label, and 3
	 * gives index 3. Values outside 0..7 fall outside the array and throw.
	 */
	private String getWeekString(int index) {
		int result = 0;
		switch (index) {
		case 7:
			result = 0;
			break;

		default:
			result = index;
			break;
		}
		return weekstrings[result];
	}

	// Fills the detail views from taskinfoModel.
	private void setData() {
		// For an accepted task, the more-action button is shown to relations 1 and 2 and to the
		// publisher, and is hidden from everyone else.
		if(taskinfoModel.isIs_accept()){
			accept_base.setVisibility(View.GONE);
			if(taskinfoModel.getRelation()==1||taskinfoModel.getRelation()==2||taskinfoModel.getPublisher().getUser_id()==TitaApplication.getUserContext().currentUserId){
				((View) ivTitleMoreAction.getParent()).setVisibility(View.VISIBLE);
			}else{
				((View) ivTitleMoreAction.getParent()).setVisibility(View.INVISIBLE);
			}
		}else{
			// For an unaccepted task, relation 1 gets the accept and transfer labels and any other
			// relation gets the join and leave labels. The more-action button stays hidden.
			if(taskinfoModel.getRelation()==1){
				accept.setText(R.string.accept_task);
				unaccept.setText(R.string.task_change);
			}else{
				accept.setText(R.string.join_task_button);
				unaccept.setText(R.string.unjoin_task_button);
			}
			accept.setOnClickListener(this);
			unaccept.setOnClickListener(this);
			accept_base.setVisibility(View.VISIBLE);
			((View) ivTitleMoreAction.getParent()).setVisibility(View.INVISIBLE);
		}
		current_userid = TitaApplication.getUserContext().currentUserId;
		// Owners, meaning the principal or the publisher, get the _b status drawables; everyone
		// else gets the _g ones.
		boolean is_owner = false;
		if(taskinfoModel.getPrincipal().getUser_id()==current_userid
				||taskinfoModel.getPublisher().getUser_id()==current_userid){
			is_owner = true;
		}

		task_name.setText(taskinfoModel.getTask_name());
		int status_value = taskinfoModel.getStatus();
		// Status codes: 0 unfinished, 1 in progress, 2 finished, 3 delayed, 4 cancelled, 6 paused.
		// Code 5 uses plan_task or plan_unaccept and checks only the principal, not the publisher.
		// An unknown code leaves both icons unchanged.
		switch (status_value) {
		case 0:
			if(is_owner){
				status.setBackgroundResource(R.drawable.plan_unfinish_b);
			}else{
				status.setBackgroundResource(R.drawable.plan_unfinish_g);
			}
			task_state_right.setImageResource(R.drawable.task_top_0);
			break;
		case 1:
			if(is_owner){
				status.setBackgroundResource(R.drawable.plan_doing_b);
			}else{
				status.setBackgroundResource(R.drawable.plan_doing_g);
			}
			task_state_right.setImageResource(R.drawable.task_top_1);
			break;
		case 2:
			if(is_owner){
				status.setBackgroundResource(R.drawable.plan_finish_b);
			}else{
				status.setBackgroundResource(R.drawable.plan_finish_g);
			}
			task_state_right.setImageResource(R.drawable.task_top_2);
			break;
		case 3:
			if(is_owner){
				status.setBackgroundResource(R.drawable.plan_delay_b);
			}else{
				status.setBackgroundResource(R.drawable.plan_delay_g);
			}
			task_state_right.setImageResource(R.drawable.task_top_3);
			break;
		case 4:
			if(is_owner){
				status.setBackgroundResource(R.drawable.plan_cancel_b);
			}else{
				status.setBackgroundResource(R.drawable.plan_cancel_g);
			}
			task_state_right.setImageResource(R.drawable.task_top_4);
			break;
		case 5:
			task_state_right.setImageResource(R.drawable.task_top_7);
			if(taskinfoModel.getPrincipal().getUser_id()==TitaApplication.getUserContext().currentUserId){
				status.setBackgroundResource(R.drawable.plan_task);
			}else{
				status.setBackgroundResource(R.drawable.plan_unaccept);
			}
			break;
		case 6:
			if(is_owner){
				status.setBackgroundResource(R.drawable.plan_pause_b);
			}else{
				status.setBackgroundResource(R.drawable.plan_pause_g);
			}
			task_state_right.setImageResource(R.drawable.task_top_6);
			break;
		}
		int publisherid = taskinfoModel.getPublisher().getUser_id();
		int pricipalid = taskinfoModel.getPrincipal().getUser_id();
		// The work-time detail screen may offer deletion only to the principal of an accepted
		// task.
		workTime_arr = ((current_userid==pricipalid)&&taskinfoModel.isIs_accept());
		publisher_name.setText(taskinfoModel.getPublisher().getName());

		if(taskinfoModel.getPublisher()!=null&&taskinfoModel.getPublisher().getUser_id()>0){
			tv_username_publisher.setVisibility(View.VISIBLE);
			// Avatar urls containing the fixed common images prefix are drawn by
			// ViewUtils.setHeadPicSmall from the name and id, with the text label shown. Other
			// urls are fetched through the profile cache, and the label is hidden.
			if(taskinfoModel.getPublisher().getAvatars().getMedium().contains("http://assets.example/common/images")){
				ViewUtils.setHeadPicSmall(taskinfoModel.getPublisher().getAvatars().getMedium(), tv_username_publisher,
						taskinfoModel.getPublisher().getName(), taskinfoModel.getPublisher().getUser_id(), publisher_pic);
			}else{
				tv_username_publisher.setVisibility(View.INVISIBLE);
				//Set online picture
				TitaApplication.profileImageCacheManager.get(taskinfoModel.getPublisher().getAvatars().getMedium(), callback, publisher_pic, 30.0F);
			}
		}

		puser_name.setText(taskinfoModel.getPrincipal().getName());
		if(taskinfoModel.getPrincipal()!=null&&taskinfoModel.getPrincipal().getUser_id()>0){
			if(taskinfoModel.getPrincipal().getAvatars().getMedium().contains("http://assets.example/common/images")){
				tv_username.setVisibility(View.VISIBLE);
				ViewUtils.setHeadPicSmall(taskinfoModel.getPrincipal().getAvatars().getMedium(), tv_username
						, taskinfoModel.getPrincipal().getName(), taskinfoModel.getPrincipal().getUser_id(), puser_pic);
			}else{
				//Set online picture
				tv_username.setVisibility(View.INVISIBLE);
				TitaApplication.profileImageCacheManager.get(taskinfoModel.getPrincipal().getAvatars().getMedium(), callback, puser_pic, 30.0F);
			}
		}

		// The description is formatted first. If it contains HTML tags it is rendered with
		// clickable links; otherwise it is shown as text, with a placeholder for an empty
		// description.
		String desc1 = TextUtil.formatText(taskinfoModel.getDescription().trim());
		boolean has_html = TextUtil.CheckHtmlTag(desc1);
		if(has_html){
			Spanned desc_string1 = Html.fromHtml(desc1);
			desc.setText(desc_string1);
			desc.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			if(taskinfoModel.getDescription()!=null&&!taskinfoModel.getDescription().equals("")
					)
				desc.setText(desc1);
			else
				desc.setText("无");
		}

		// A task counts as uncategorised when its label name is the uncategorised text or its
		// label id is 0. Label type 4 gets icon p_631, and any other type gets p_650.
		if(taskinfoModel.getLab_name().equals("未分类")||taskinfoModel.getLab_id().equals("0")){
			lable_type.setVisibility(View.GONE);
			lable_name.setText("未分类");
		}else{
			lable_type.setVisibility(View.VISIBLE);
			lable_name.setText(taskinfoModel.getLab_name());
			if(taskinfoModel.getLab_type()==4){
				lable_type.setImageResource(R.drawable.p_631);
			}else{
				lable_type.setImageResource(R.drawable.p_650);
			}
		}

		// Approver row: an applier id above 0 shows the avatar and name; otherwise the row is
		// hidden and a placeholder name is set.
		if(taskinfoModel.getApplier()!=null&&taskinfoModel.getApplier().getUser_id()>0){
			add_base.setVisibility(View.VISIBLE);
			ViewUtils.setHeadPicSmall(taskinfoModel.getApplier().getAvatars().getMedium(), tv_username_app,
					taskinfoModel.getApplier().getName(), taskinfoModel.getApplier().getUser_id(),
					applyer_pic);

			applyer_name.setText(taskinfoModel.getApplier().getName());
		}else{
			add_base.setVisibility(View.GONE);
			applyer_name.setText("暂无审批人");
		}

		// Visibility text: public; or, when private, members only if the department id is 0 and my
		// department otherwise.
		if(!taskinfoModel.isIs_private()){
			private_name.setText("所有人可见");
		}else{
			if(taskinfoModel.getDepartmentId()==0){
				private_name.setText("仅任务成员可见");
			}else{
				private_name.setText("仅我的部门可见");
			}
		}

		// Cyclic tasks show a repeat rule instead of dates. Types 1 and 2 add the times to a daily
		// or workday prefix. Type 3 names the weekdays through getWeekString. Type 4 prints day
		// numbers, so start day 5 at 09:00 and end day 20 at 18:00 read 5日 09:00-20日 18:00 after
		// the monthly prefix. Any other type leaves time null, and the text shows empty.
		if(taskinfoModel.getCycle_model()!=null){
			start_wrap.setVisibility(View.GONE);
			cyc_wrap.setVisibility(View.VISIBLE);
			String time = null;
			if(taskinfoModel.getCycle_model().getCyc_type()==1){
				time = "每天 "+taskinfoModel.getCycle_model().getCyc_starttime()+"-"+taskinfoModel.getCycle_model().getCyc_endtime();
			}else if(taskinfoModel.getCycle_model().getCyc_type()==2){
				time = "每个工作日 "+taskinfoModel.getCycle_model().getCyc_starttime()+"-"+taskinfoModel.getCycle_model().getCyc_endtime();
			}else if(taskinfoModel.getCycle_model().getCyc_type()==3){
				String st_w = getWeekString(taskinfoModel.getCycle_model().getCyc_startdate());
				String et_w = getWeekString(taskinfoModel.getCycle_model().getCyc_enddate());
				time = "每周 "+st_w+" "+taskinfoModel.getCycle_model().getCyc_starttime()
						+"-"+et_w+" "+taskinfoModel.getCycle_model().getCyc_endtime();
			}else if(taskinfoModel.getCycle_model().getCyc_type()==4){
				String st_w = ""+taskinfoModel.getCycle_model().getCyc_startdate();
				String et_w = ""+taskinfoModel.getCycle_model().getCyc_enddate();
				time = "每月 "+st_w+"日 "+taskinfoModel.getCycle_model().getCyc_starttime()
						+"-"+et_w+"日 "+taskinfoModel.getCycle_model().getCyc_endtime();
			}
			cyc_name.setTextColor(Color.parseColor("#505050"));
			cyc_name.setText(time);
		}else{
			cyc_wrap.setVisibility(View.GONE);
			start_wrap.setVisibility(View.VISIBLE);

			// One-off tasks show the start text followed by the end. The end is a long-term marker
			// when is_longterm is set; otherwise it is a dash and the deadline, added only when
			// the deadline parses with format2. An unparseable deadline leaves end_string empty.
			String end_string = "";;
			if(taskinfoModel.getStartdate()!=null&&!taskinfoModel.getStartdate().equals("")){
				try {
					Date start_date = format2.parse(taskinfoModel.getStartdate());
					String st_s = format3.format(start_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			if(taskinfoModel.getDeadline()!=null&&!taskinfoModel.getDeadline().equals("")){
				if(taskinfoModel.isIs_longterm()){
					end_string = "-长期";
				}else{
					try{
						Date start_date = format2.parse(taskinfoModel.getDeadline());
						end_string = "-"+taskinfoModel.getDeadline();
					}catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			String startString = taskinfoModel.getStartdate()+end_string;
			start_time.setText(startString);
			// Expired tasks get red date text.
			if(taskinfoModel.isIs_expire()){
				start_time.setTextColor(Color.parseColor("#ff5b5b"));
			}else{
				start_time.setTextColor(Color.parseColor("#505050"));
			}
		}


		int parters_length = taskinfoModel.getParicipants() != null ? taskinfoModel.getParicipants().length : 0;

		// The participant chips appear only when there is more than one participant, and
		// setAllParters leaves out the principal and the publisher.
		if(taskinfoModel.getParicipants()!=null&&taskinfoModel.getParicipants().length>1){
			parters_view.setVisibility(View.VISIBLE);
			parter_empty.setVisibility(View.GONE);
			parters_view.removeAllViews();
			setAllParters();
		}else{
			parters_view.setVisibility(View.GONE);
			parter_empty.setVisibility(View.VISIBLE);
		}

		if (taskinfoModel.getPrincipal().getUser_id()!=current_userid&&taskinfoModel.getPublisher().getUser_id()==current_userid) {
		}

		if(taskinfoModel.getApplier()!=null&&taskinfoModel.getApplier().getUser_id()>0){
		}

		// Only a finished task (status 2) loads and shows evaluations.
		if(status_value==2){
			evaluate_wrap.setVisibility(View.VISIBLE);
			setEvaluate();
		}else{
			evaluate_wrap.setVisibility(View.GONE);
			evaluate_top.setVisibility(View.GONE);
		}

		// Both lists are fetched again on every setData and are shown expanded.
		getChildTask(true);
		getWorkTime(true);

		// The attachment list is emptied and refilled from the model's array, in order, before the
		// grid is rebuilt.
		if(taskinfoModel.getAttachment()!=null&&taskinfoModel.getAttachment().length>0){
			att_edit.setVisibility(View.VISIBLE);
			attachments.removeAll(attachments);
			for(int i=0;i<taskinfoModel.getAttachment().length;i++){
				attachments.add(taskinfoModel.getAttachment()[i]);
			}
			setAttachment(false);
		}else{
			att_edit.setVisibility(View.INVISIBLE);
		}

		// With no comments, the comment section is made invisible but keeps its space.
		if(taskinfoModel.getComment()!=null&&taskinfoModel.getComment().length>0){
			comment_views.setVisibility(View.VISIBLE);
			setComment();
		}else{
			comment_views.setVisibility(View.INVISIBLE);
		}

		SetCusttom();
		SetApply();
		setExprience();
	}

	/**
	 * Each custom field becomes one name and value row, with the value turned into HTML with
	 * clickable links. With no fields, the section is removed from the layout.
	 */
	private void SetCusttom() {
		ArrayList<RecruitCustom> custom_list = taskinfoModel.getCustom();
		if(custom_list != null&&custom_list.size()>0){
			custom_wrap.setVisibility(View.VISIBLE);
			custom_wrap.removeAllViews();
			for(int i=0;i<custom_list.size();i++){
				View textView = inflater.inflate(R.layout.custom_item, null);
				TextView tag_name = (TextView) textView.findViewById(R.id.tag_name);
				TextView tag_value = (TextView) textView.findViewById(R.id.tag_value);
				String name = custom_list.get(i).getName()+" :";
				tag_name.setText(name);
				String str = custom_list.get(i).getValue();
				tag_value.setText(Html.fromHtml(TextUtil.formatTextHtml(str)));
				tag_value.setMovementMethod(LinkMovementMethod.getInstance());
				TextUtil.setTextURLSpan(tag_value.getText(), tag_value, this,true);
				custom_wrap.addView(textView);
			}
		}else{
			custom_wrap.setVisibility(View.GONE);
		}
	}

	/**
	 * Each apply_settype flag equal to 1 marks a field with a change awaiting approval. Name,
	 * delete or status flags show name_sp and hide the status icon's parent. Description, label
	 * and date flags show their own markers. This method never hides a marker again.
	 */
	private void SetApply() {
		if(taskinfoModel.getApply_settype().getName()==1||taskinfoModel.getApply_settype().getDelete()==1
				||taskinfoModel.getApply_settype().getStatus()==1){
			name_sp.setVisibility(View.VISIBLE);
			((View) status.getParent()).setVisibility(View.INVISIBLE);
		}
		if(taskinfoModel.getApply_settype().getDescription()==1){
			desc_pic.setVisibility(View.GONE);
			desc_sp.setVisibility(View.VISIBLE);
		}
		if(taskinfoModel.getApply_settype().getLable()==1&&lable_sp!=null){		
			lable_sp.setVisibility(View.VISIBLE);
		}

		if(taskinfoModel.getApply_settype().getDate()==1){
			start_pic.setVisibility(View.INVISIBLE);
			start_sp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the comment list from taskinfoModel. A tap on a row, or on its text, goes to
	 * showComment.
	 */
	private void setComment() {
		feedBase.removeAllViews();

		for (final Comment comment : taskinfoModel.getComment()) {
			final View commentView = inflater.inflate(
					R.layout.feedlist_iterm_new1, null);
			@SuppressWarnings("unused")
			View bottom = inflater
					.inflate(R.layout.f_plan_info_feed_bottom, null);
			final RelativeLayout base = (RelativeLayout) commentView
					.findViewById(R.id.base);
			final ImageView userpic = (ImageView) commentView
					.findViewById(R.id.feedcomment_pic);
			final TextView username = (TextView) commentView
					.findViewById(R.id.feedcomment_username);
			final TextView content = (TextView) commentView
					.findViewById(R.id.feedcomment_content);
			final LinearLayout att1 = (LinearLayout) commentView
					.findViewById(R.id.feedcomment_att1);
			final TextView datetext = (TextView) commentView
					.findViewById(R.id.feedcomment_date);
			final TextView parentContent = (TextView) commentView
					.findViewById(R.id.parent_content);
			final TextView tv_name1 = (TextView) commentView
					.findViewById(R.id.tv_name1);
			base.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showComment(comment);
				}
			});
			content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					base.performClick();
				}
			});
			if (comment.getUser().getAvatars().getMedium()
					.contains("http://static.example/common/images")) {
				tv_name1.setVisibility(View.VISIBLE);
				ViewUtils.setHeadPicSmall(comment.getUser().getAvatars()
						.getMedium(), tv_name1, comment.getUser().getName(),
						comment.getUser().getUser_id(), userpic);
			} else {
				tv_name1.setVisibility(View.INVISIBLE);
				TitaApplication.profileImageCacheManager.get(comment.getUser()
						.getAvatars().getSmall(), callback, userpic, 15);
			}
			username.setText(comment.getUser().getName());
			String pareString = "";
			// Types 1 and 3 are top-level comments. For other types a quoted-parent line is built,
			// cut to its first four characters plus an ellipsis when longer than five, so abcdefg
			// becomes abcd...; the line stays hidden in both cases.
			if (comment.getComment_type() == 1
					|| comment.getComment_type() == 3) {
				parentContent.setVisibility(View.GONE);
			} else {
				parentContent.setVisibility(View.GONE);
				if (comment.getParent_content().length() > 5) {
					pareString = "回复"
							+ TextUtils.htmlEncode(comment.getOwer_user().getName())
							+ "的话 || "
							+ comment.getParent_content().substring(0, 4)
							+ "...";
				} else {
					pareString = "回复"
							+ TextUtils.htmlEncode(comment.getOwer_user().getName())
							+ "的话 || " + comment.getParent_content();
				}
				parentContent.setText(Html.fromHtml(pareString));
			}
			if (comment.getComment_type() == 1
					|| comment.getComment_type() == 3) {
				String msg;
				msg = TextUtil.formatText(comment.getContentAttribute());
				content.setText(Html.fromHtml(TextUtil.formatText(msg)));
				content.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = content.getText();
				TextUtil.setTextURLSpan(text, content, this);
			} else {
				// A reply starts with two links whose href is a user id: the author first, then
				// the person answered. Each name is HTML-encoded before it goes inside the link
				// text.
				String name = "<a href='" + comment.getUser().getUser_id()
						+ "'>" + TextUtils.htmlEncode(comment.getUser().getName())
						+ "</a>";
				String ower = "<a href='" + comment.getOwer_user().getUser_id()
						+ "'>"
						+ TextUtils.htmlEncode(comment.getOwer_user().getName())
						+ "</a>";
				String msg;
				msg = TextUtil.formatText(comment.getContentAttribute());
				msg = name + "回复" + ower + " : " + msg;
				content.setText(Html.fromHtml(TextUtil.formatText(msg)));
				content.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = content.getText();
				TextUtil.setTextURLSpan(text, content, this);
			}

			att1.removeAllViews();

			if (comment.getAttachments() != null
					&& comment.getAttachments().length > 0) {
				// Each comment gets a fresh url list, and each image listener gets its own
				// position in that list.
				urllist = new ArrayList<String>();
				for (int i = 0; i < comment.getAttachments().length; i++) {
					View ev1 = inflater.inflate(R.layout.work_doc_item1, null);
					final ImageView docPic = (ImageView) ev1
							.findViewById(R.id.doc_pic);
					TextView docName = (TextView) ev1
							.findViewById(R.id.doc_name);
					TextView docSize = (TextView) ev1
							.findViewById(R.id.doc_size);
					RelativeLayout rl_doc = (RelativeLayout) ev1
							.findViewById(R.id.rl_doc);
					// The extension is the text after the last dot, lower-cased, so report.PDF
					// gives pdf. A name without a dot yields the whole name.
					int type = comment.getAttachments()[i].getFile_type();
					// lower-case file extension
					String extrName = comment.getAttachments()[i]
							.getFile_name().substring(
									comment.getAttachments()[i]
											.getFile_name()
											.lastIndexOf(".") + 1,
									comment.getAttachments()[i]
											.getFile_name().length())
							.toLowerCase();
					// File types 1, 11, 12 and 13 are treated as images. The client url, or the
					// big image url when that is empty, is loaded as a thumbnail rounded by 7. A
					// tap opens the pager at position urllist.size() - 1, the image's own index.
					switch (type) {
					case 1:
					case 11:
					case 12:
					case 13:
						String url = comment.getAttachments()[i]
								.getClient_url();
						if (TextUtils.isEmpty(url)) {
							url = comment.getAttachments()[i]
									.getBig_image_url();
						}
						urllist.add(url);
						TitaApplication.loader.downloadImage(url, true,
								new AsyncImageLoader.ImageCallback() {
									@Override
									public void onImageLoaded(Bitmap bitmap,
											String imageUrl) {
										if (bitmap != null) {
											docPic.setImageBitmap(ImageUtils
													.getRoundedCornerBitmap(
															bitmap, 7));
										} else {
											docPic.setImageBitmap(ImageUtils
													.getRoundedCornerBitmap(
															TitaApplication.defaultBitmap,
															7));
										}
									}
								});
						rl_doc.setOnClickListener(new MyClickListener(
								FeedDetail_New.ImageType.IMAGE, url, urllist, urllist.size() - 1));
						break;
					default:
						// Other files get an icon by extension. getAttName category 1 also records
						// whether the file is a PowerPoint and prefers the preview url; category 2
						// swaps in a second icon. The non-image click path downloads from the
						// attachment's own download url.
						ImageUtils.setAttchmentPic(extrName, docPic);
						switch (ImageUtils.getAttName(extrName)) {
						case 1:

							boolean isPPT = false;
							if (extrName.equalsIgnoreCase("pptx")
									|| extrName.equalsIgnoreCase("ppt")) {
								isPPT = true;
							}

							if (!TextUtils.isEmpty(comment.getAttachments()[i]
									.getPreview_url())) {
								rl_doc.setOnClickListener(new MyClickListener(
										FeedDetail_New.ImageType.OFFICE,
										comment.getAttachments()[i]
												.getPreview_url(), isPPT,
										comment.getAttachments()[i]));
							} else {
								rl_doc.setOnClickListener(new MyClickListener(
										FeedDetail_New.ImageType.OFFICE,
										comment.getAttachments()[i]
												.getClient_url(), isPPT,
										comment.getAttachments()[i]));
							}
							break;
						case 2:
							ImageUtils.setImage_2(extrName, docPic);
							rl_doc.setOnClickListener(new MyClickListener(
									FeedDetail_New.ImageType.OFFICE,
									comment.getAttachments()[i]
											.getClient_url(), false,
									comment.getAttachments()[i]));
							break;
						case 3:
							rl_doc.setOnClickListener(new MyClickListener(
									FeedDetail_New.ImageType.OFFICE,
									comment.getAttachments()[i]
											.getClient_url(), false,
									comment.getAttachments()[i]));
							break;
						default:
							rl_doc.setOnClickListener(new MyClickListener(
									FeedDetail_New.ImageType.OFFICE,
									comment.getAttachments()[i]
											.getClient_url(), false,
									comment.getAttachments()[i]));
							break;
						}
						break;
					}

					String name = comment.getAttachments()[i].getFile_name();

					String size = String.valueOf(comment.getAttachments()[i]
							.getSize());
					// Names longer than 10 characters keep the first 10, then ... and the
					// extension, so quarterly_report_final.docx shows as quarterly_...docx.
					if (name.length() > 10) {
						String str = name.substring(0, 10);
						name = str + "..." + extrName;
						docName.setText(name);
					} else {
						docName.setText(name);
					}

					// The size is printed as stored, followed by the KB unit.
					docSize.setText("(" + size + " KB) ");
					att1.addView(ev1);
				}
			} else {
				// A comment without attachments hides its attachment row.
				att1.setVisibility(View.GONE);
			}
			datetext.setText(TimeUtil.getTimelineStr(comment.getCreate_date()));
			feedBase.addView(commentView);
		}
	}

	/**
	 * The rounded rectangle is painted first, and SRC_IN keeps only the bitmap pixels that fall
	 * inside it, so the corners end up transparent. The output is a new ARGB_8888 bitmap of the
	 * same size.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float roundPX) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectf = new RectF(rect);
		float roundPx = roundPX;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectf, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public void showComment(Comment comment) {
		currentSelectedComment = comment;

		// Own comments (author id equal to the current user) open the reply-or-delete popup. Other
		// comments set reply mode and the reply hint directly, then hide the soft keyboard if a
		// view has focus.
		if (comment != null
				&& comment.getUser().getUser_id() == TitaApplication
						.getUserContext().currentUserId.intValue()) {
			String text_1 = "回复自己";
			String text_2 = "删除回复";
			String text_3 = "";
			String text_4 = "";
			String text_5 = "";

			popupWindow = new SelectPicPopupWindow(this, text_1, text_2,
					text_3, text_4, text_5, listener2);
			popupWindow.showAtLocation(findViewById(R.id.base),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		} else {
			isClick = true;
			edit_bottom.setHint("回复@" + comment.getUser().getName());

			edit_bottom.setHintTextColor(Color.parseColor("#ffdcdcdc"));
			controlSoftKeyBoard();
		}
	}

	/**
	 * Fetches the work-time entries of this task. A non-empty result shows the section and renders
	 * it with the given open state; an empty one hides the section, clears its rows and resets its
	 * header.
	 */
	private void getWorkTime(final boolean open) {
		getWorkTimeTask = new TaskInfoTask.GetNewTaskWorkTimesTask(
				new TaskInfoTask.GetTaskWorkTimeListener() {
					@Override
					public void onGetNewTaskChildTask(
							ArrayList<WorkTimeModelInfo> result) {
						if (result != null && result.size() > 0) {
							worktime_wrap.setVisibility(View.VISIBLE);
							has_worktime = true;
							setWorktimes(result, open);
						} else {
							worktime_wrap.setVisibility(View.GONE);
							has_worktime = false;
							worktime_views_children_base.removeAllViews();
							worktime_views_sorrow
									.setImageResource(R.drawable.plantable_default_pic);
							worktime_views_title.setText("工时");
						}
					}
				}, task_id);
		getWorkTimeTask.execute((Void) null, (Void) null);
	}

	/**
	 * Fetches child tasks. A non-empty result is cached in lvl_tasks under this task's id, where
	 * child screens, the return handlers and editChildTaskStatus look it up.
	 */
	private void getChildTask(final boolean open) {
		getChildTask = new TaskInfoTask.GetNewTaskChildTasks(
				new TaskInfoTask.GetNewTaskChildTaskListener() {

					@Override
					public void onGetNewTaskChildTask(ArrayList<Task> result) {
						if (result != null && result.size() > 0) {
							task_wrap.setVisibility(View.VISIBLE);
							has_task = true;

							TitaApplication.lvl_tasks.put(task_id, result);

							setChildTask(result, open);
						} else {
							task_wrap.setVisibility(View.GONE);
							has_task = false;
							task_views_sorrow
									.setImageResource(R.drawable.plantable_default_pic);
							task_views_title.setText("子任务 ");
							task_views_children_base.removeAllViews();
						}
					}
				}, task_id);
		getChildTask.execute((Void) null, (Void) null);
	}

	/**
	 * Adds one chip for each participant other than the principal and the publisher, showing the
	 * name, or a placeholder when the name is empty.
	 */
	private void setAllParters() {
		for (User user : taskinfoModel.getParicipants()) {
			if (user.getUser_id() != taskinfoModel.getPrincipal().getUser_id()
					&& user.getUser_id() != taskinfoModel.getPublisher()
							.getUser_id()) {
				View convertView = LayoutInflater.from(this).inflate(
						R.layout.task_new_addperson, null);
				ImageView img_pic = (ImageView) convertView
						.findViewById(R.id.img_pic);
				TextView tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				final TextView tv_name1 = (TextView) convertView
						.findViewById(R.id.tv_name1);

				convertView.findViewById(R.id.user_head_select).setVisibility(
						View.GONE);
				if (user.getAvatars().getMedium()
						.contains("http://static.example/common/images")) {
					tv_name1.setVisibility(View.VISIBLE);
					ViewUtils.setHeadPicSmall(user.getAvatars().getMedium(),
							tv_name1, user.getName(), user.getUser_id(), img_pic);
				} else {
					tv_name1.setVisibility(View.INVISIBLE);
					TitaApplication.profileImageCacheManager.get(user
							.getAvatars().getMedium(), callback, img_pic, 30);
				}

				if (!TextUtils.isEmpty(user.getName())) {
					tv_name.setText(user.getName());
				} else {
					tv_name.setText("无");
				}

				parters_view.addView(convertView);

			}
		}

	}

	/**
	 * toggleSoftInput flips the keyboard state, so it opens the keyboard only when the keyboard is
	 * hidden.
	 */
	private void showKeyBoard() {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Does nothing without a feed id. Otherwise it deletes currentSelectedComment from the task's
	 * feed on a background task.
	 */
	private void deleteFeedComment() {
		if (taskinfoModel != null
				&& !TextUtils.isEmpty(taskinfoModel.getFeed_id())) {
			String tenantid = TitaApplication.getUserContext()
					.getCurrentTenantId();
			String userid = TitaApplication.getUserContext()
					.getCurrentUserId().toString();
			deleteFeedCommentTask = new FeedTask.DeleteFeedCommentTask(tenantid, userid,
					currentSelectedComment.getCommentid(),
					taskinfoModel.getFeed_id());
			deleteFeedCommentTask.execute();
		}
	}

	// 编辑子任务状态
	private void editChildTaskStatus(String parent_taskid, Task child_task) {
		// 找出所有子任务
		ArrayList<Task> tasks = TitaApplication.lvl_tasks.get(parent_taskid);

		// Copies the open flag to the first cached sibling with the same feed id, so setChildTask
		// can restore the expanded state after a rebuild. Nothing happens when the parent has no
		// cached list.
		if (tasks != null) {

			for (int i = 0; i < tasks.size(); i++) {
				Task task = tasks.get(i);
				if (child_task.getFeed_id().equals(task.getFeed_id())) {
					task.setIs_open(child_task.isIs_open());
					break;
				}
			}
		}
	}

	/**
	 * View references for one evaluator's block, filled and read by builtEvaluateV3 and
	 * builtPart1.
	 */
	public class EvaHolder {
		View bottom;
		RelativeLayout base;
		ImageView user_pic;

		TextView tv_username;
		TextView name;
		TextView go_eva;
		Star1 star;
		LinearLayout type1_wrap;
		LinearLayout ct2;
		LinearLayout ct1;
		TextView remark_ct1;
		TextView remark_ct2;
		GridView gview;
		ImageView bt_pic;
		TextView bt_content;
		LinearLayout more_wrap;
		RelativeLayout type2_wrap;
		TextView type2_content;
		ImageView type2_pic;
		TextView type2_remark;
		LinearLayout more_wrap_type2;
		TextView bt_content_wrap_type2;
		ImageView bt_pic_wrap_type2;
		LinearLayout type4_wrap_ct1;
		LinearLayout type4_wrap_ct2;
	}
	
	public class GoEvaHolder {
		TextView name;
	}
		
	/**
	 * Rebuilds the child rows from the given list; status decides whether the list starts
	 * expanded. Grandchildren come from lvl_tasks under each child's feed id.
	 */
	private void setChildTask(final ArrayList<Task> task_childtasks, boolean status) {
		
		this.task_views_title.setText("子任务 ");
		this.task_title_total.setText("" + task_childtasks.size());
		this.task_views_children_base.removeAllViews();
		
		for (int i = 0; i < task_childtasks.size(); i++) {
			final Task child_task = task_childtasks.get(i);
			
			View taskView = inflater.inflate(
					R.layout.planinfo_new_childtask_item1, null);
			final ImageView expand_pic = (ImageView)taskView.findViewById(R.id.expand_pic);
			final RelativeLayout layout1 = (RelativeLayout) taskView
					.findViewById(R.id.base);
			final TextView taskName = (TextView) taskView
					.findViewById(R.id.task_name);
			final ImageView img_state = (ImageView) taskView
					.findViewById(R.id.img_taskstate);
			final TextView tv_name = (TextView) taskView
					.findViewById(R.id.tv_name);
			final ImageView pic = (ImageView) taskView
					.findViewById(R.id.user_pic);
			final ListView listView = (ListView) taskView
					.findViewById(R.id.child_task);
			final TextView total = (TextView) taskView
					.findViewById(R.id.total);
			final ImageView cycle_pic = (ImageView) taskView
					.findViewById(R.id.cycle_pic);
			final ImageView d_sp = (ImageView) taskView
					.findViewById(R.id.d_sp);
			final ImageView total_pic = (ImageView) taskView
					.findViewById(R.id.total_pic);
			LinearLayout img_taskstate_wrap = (LinearLayout) taskView.findViewById(R.id.img_taskstate_wrap);
			final RelativeLayout img_taskstate_wrap1 = (RelativeLayout) taskView.findViewById(R.id.img_taskstate_wrap1);
			final LinearLayout total_base = (LinearLayout) taskView.findViewById(R.id.total_base);
			
			final Planinfo_ChildTaskAdapter adapter = new Planinfo_ChildTaskAdapter(this);
			ListView mCurrentListView = listView;
			
            // The nested list's adapter is wrapped so that rows animate in with a scale effect.
            AnimationAdapter animAdapter = new ScaleInAnimationAdapter(adapter);
            animAdapter.setAbsListView(mCurrentListView);
            mCurrentListView.setAdapter(animAdapter);
			
			final ArrayList<Task> result = TitaApplication.lvl_tasks.get(child_task.getFeed_id());
			// The earlier open state is restored only when grandchildren are cached.
			// setListViewHeight sizes the nested list to all its rows, so it shows every row
			// without scrolling.
			if(child_task.isIs_open()) {
				if(result!=null){
					adapter.refresh(result);
					this.setListViewHeight(listView);
					adapter.notifyDataSetChanged();
					expand_pic.setImageResource(R.drawable.p_608);
					listView.setVisibility(View.VISIBLE);
					child_task.setHad_getdata(true);
					child_task.setIs_open(true);
				}
			}
			else {
				if(result!=null){
					adapter.refresh(result);
					this.setListViewHeight(listView);
					adapter.notifyDataSetChanged();
					expand_pic.setImageResource(R.drawable.p_609);
					listView.setVisibility(View.GONE);
					child_task.setHad_getdata(true);
					child_task.setIs_open(false);
				}
			}
			
			if(child_task.getCycle_id()>0) {
				cycle_pic.setVisibility(View.VISIBLE);
			}
			else {
				cycle_pic.setVisibility(View.GONE);
			}
			
			// Count badge: the cached grandchild count first, then the server-side total when
			// has_task is set; otherwise the badge is hidden.
			if(result!=null && result.size()>0) {
				total_pic.setVisibility(View.VISIBLE);
				expand_pic.setVisibility(View.VISIBLE);
				int total_value = result.size();
				total.setText(String.valueOf(total_value));
				total.setVisibility(View.VISIBLE);
			}
			else if(child_task.isHas_task()) {
				total_pic.setVisibility(View.VISIBLE);
				expand_pic.setVisibility(View.VISIBLE);
				int total_value = child_task.getTask_total();
				total.setText(String.valueOf(total_value));
				total.setVisibility(View.VISIBLE);
			}
			else {
				total_pic.setVisibility(View.GONE);
				expand_pic.setVisibility(View.INVISIBLE);
				total.setVisibility(View.INVISIBLE);
			}
			
			// A grandchild opens this screen again with its own parent's feed id, so the
			// GO_CHILDTASK2LV result can find its entry in the cache.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Task task = (Task) parent.getItemAtPosition(position);
					
					Intent intent = new Intent(PlanActivity_New_Info.this,
							PlanActivity_New_Info.class);
					intent.putExtra("planItem_id",
							task.getFeed_id());
					intent.putExtra("child_task", true);
					intent.putExtra("parent_id", child_task.getFeed_id());
					PlanActivity_New_Info.this.startActivityForResult(intent,
							GO_CHILDTASK2LV);
					PlanActivity_New_Info.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			
			// A child opens this screen with this task as parent, and the GO_CHILDTASK result
			// updates the child's cached entry.
			img_taskstate_wrap1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlanActivity_New_Info.this,
							PlanActivity_New_Info.class);
					intent.putExtra("planItem_id",
							child_task.getFeed_id());
					intent.putExtra("parent_id", task_id);		
					intent.putExtra("child_task", true);
					PlanActivity_New_Info.this.startActivityForResult(intent,
							GO_CHILDTASK);
					PlanActivity_New_Info.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			
			pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					User PrincipalUser = child_task.getPrincipal();
					Bundle b = new Bundle();
					b.putSerializable("userId", PrincipalUser.getUser_id());
					Intent intent = new Intent(PlanActivity_New_Info.this,
							UserInfoActivity.class);
					intent.putExtra("data", b);
					PlanActivity_New_Info.this.startActivity(intent);
					PlanActivity_New_Info.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			
			// The first expand fetches the grandchildren, caches them and sets had_getdata; later
			// taps only show or hide the list. Both paths copy the open flag into the parent's
			// cached list.
			img_taskstate_wrap.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!child_task.isHad_getdata()) {
						getChildTask = new TaskInfoTask.GetNewTaskChildTasks(
								new TaskInfoTask.GetNewTaskChildTaskListener() {
									@Override
									public void onGetNewTaskChildTask(
											ArrayList<Task> result) {	
										adapter.refresh(result);
										PlanActivity_New_Info.this.setListViewHeight(listView);
										adapter.notifyDataSetChanged();
										expand_pic.setImageResource(R.drawable.p_608);
										listView.setVisibility(View.VISIBLE);
										child_task.setHad_getdata(true);
										child_task.setIs_open(true);
										PlanActivity_New_Info.this.editChildTaskStatus(task_id, child_task);
										TitaApplication.lvl_tasks.put(child_task.getFeed_id(), result);
									}
								}, child_task.getFeed_id());
						// Reuses the getChildTask field, which from then on points at this
						// grandchild fetch.
						PlanActivity_New_Info.this.getChildTask.execute(null, null);
	
					} 
					else {
						
						if(!child_task.isIs_open()) {
							listView.setVisibility(View.VISIBLE);
							child_task.setIs_open(true);
							expand_pic.setImageResource(R.drawable.p_608);
						}
						else {
							listView.setVisibility(View.GONE);
							child_task.setIs_open(false);
							expand_pic.setImageResource(R.drawable.p_609);
						}
						
						PlanActivity_New_Info.this.editChildTaskStatus(task_id, child_task);
					}
				}
			});
			
			// Finished, cancelled and paused children (2, 4, 6) are grey, expired ones red, and
			// the rest dark.
			if (child_task.getStatus() == 2 || child_task.getStatus() == 4 || child_task.getStatus() == 6)
				taskName.setTextColor(Color.parseColor("#b4b4b4"));
			else if (child_task.isIs_expire())
				taskName.setTextColor(Color.parseColor("#ff5b5b"));
			else
				taskName.setTextColor(Color.parseColor("#323232"));

			taskName.setText(child_task.getTask_name());
			if (child_task.getPrincipal() != null&& child_task.getPrincipal().getUser_id() > 0){
				if (child_task.getPrincipal().getAvatars().getMedium().contains("http://cdn.app.example/common/images")){
					tv_name.setVisibility(View.VISIBLE);
					ViewUtils
						.setHeadPicSmall(
										child_task.getPrincipal().getAvatars().getMedium(),
										tv_name,
										child_task.getPrincipal().getName(),
										child_task.getPrincipal().getUser_id(),
										pic);
				}
				else{
					tv_name.setVisibility(View.INVISIBLE);
					TitaApplication.profileImageCacheManager.get(
							child_task.getPrincipal().getAvatars().getMedium(), callback, pic, 30.0f);
				}
			} 
			
			boolean is_owner = false;
			if (child_task.getPrincipal().getUser_id() == current_userid
					|| child_task.getPublisher().getUser_id() == current_userid)
				is_owner = true;	
			
			if(child_task.getStatus()==5) {	

				
				// For status 5, the icon depends only on whether the current user is the child's
				// principal.
				if(child_task.getPrincipal().getUser_id()==(int) TitaApplication.getUserContext().currentUserId) {
					img_state.setBackgroundResource(R.drawable.plan_task);
				}
				else {
					img_state.setBackgroundResource(R.drawable.plan_unaccept);
				}

			}
			else {
			
				switch (child_task.getStatus()) {
				case 0:// 0 未完成
					if (is_owner)
						img_state.setBackgroundResource(R.drawable.plan_unfinish_b);
					else
						img_state.setBackgroundResource(R.drawable.plan_unfinish_g);
					break;
				case 1:// 1 执行中
					if (is_owner)
						img_state.setBackgroundResource(R.drawable.plan_doing_b);
					else
						img_state.setBackgroundResource(R.drawable.plan_doing_g);
					break;
				case 2:// 2完成
					if (is_owner)
						img_state.setBackgroundResource(R.drawable.plan_finish_b);
					else
						img_state.setBackgroundResource(R.drawable.plan_finish_g);
					break;
				case 3:// 3延迟完成
					if (is_owner)
						img_state.setBackgroundResource(R.drawable.plan_delay_b);
					else
						img_state.setBackgroundResource(R.drawable.plan_delay_g);
					break;
				case 4: // 4 取消
					if (is_owner)
						img_state.setBackgroundResource(R.drawable.plan_cancel_b);
					else
						img_state.setBackgroundResource(R.drawable.plan_cancel_g);
					break;
				case 6://6 暂停 
					if (is_owner)
						img_state.setBackgroundResource(R.drawable.plan_pause_b);
					else
						img_state.setBackgroundResource(R.drawable.plan_pause_g);
					break;
                default:
                    break;
				}
			}
			// Children with a pending approval hide the status icon and show the approval marker.
			if(child_task.getIsApply()) {
				d_sp.setVisibility(View.VISIBLE);
				((View) img_state.getParent()).setVisibility(View.GONE);
			}
			// Posted so the widths are read after layout. The name is capped at the row width
			// minus 74 dp and the count area. A 1080 px row, 222 px for 74 dp at density 3 and a
			// 60 px count leave 798 px, so a 900 px name shrinks to 798.
			taskName.post(new Runnable() {
			
				@Override
				public void run() {
					int base_width = img_taskstate_wrap1.getWidth();
					int pic_width = dip2px(PlanActivity_New_Info.this, 74);
					int total_width = total_base.getWidth();
					int name_width = taskName.getWidth();
					int max_width = base_width-pic_width-total_width;
					if(name_width>max_width) {
						taskName.setWidth(max_width);
					}
					else {
						taskName.setWidth(name_width);
					}
				}
			});
			task_views_children_base.addView(taskView);
		}
		// The section expands when status is true, and the header arrow is set to match.
		if (status == true) {
			this.task_views_children_base.setVisibility(View.VISIBLE);
			this.task_views_sorrow.setImageResource(R.drawable.plantable_selected_pic);
		} else {
			this.task_views_children_base.setVisibility(View.GONE);
			this.task_views_sorrow.setImageResource(R.drawable.plantable_default_pic);
		}
	}
	
	/**
	 * Loads evaluations grouped by evaluator user id and rebuilds the evaluation section from
	 * them.
	 */
	private void setEvaluate() {
		evaluateTask = new TaskInfoTask.GetTaskEvaluteV2(new TaskInfoTask.GetEvaV2Listener() {
			@Override	
			public void GetEva(final HashMap<Integer, ArrayList<EvaluateInfoModel>> array) {	
				
				if(array!=null && array.size()>0){
					evaluate_top.setVisibility(View.VISIBLE);
				}
				
				
				if(taskinfoModel.getPrincipal().getUser_id()!=current_userid) {
					if(taskinfoModel.getPublisher().getUser_id() == current_userid) {
						
					}
				}
				ll_gotoScore.setVisibility(View.GONE);
				
				boolean go_eva = false;
				if(taskinfoModel.getApplier()!=null && taskinfoModel.getApplier().getUser_id()>0)
					go_eva = true;
					
				// Clearing the section also removes evaluate_views, which initView added to it.
				evaluate_wrap.removeAllViews();
				if (array == null) {
					return;
				}
				
				// When the current user has no entry yet and the task can be evaluated, an entry
				// point for evaluating is added first.
				boolean is_my = array.containsKey(TitaApplication.getUserContext().currentUserId);
				if (is_my != true) {
					if(taskinfoModel.isIsevalute()) {
						evaluate_top.setVisibility(View.VISIBLE);
						View view = builtEvaluateV2();
						evaluate_wrap.addView(view);
						view_1.setVisibility(View.VISIBLE);
					}
				}
				
				// Adds one block per evaluator, in HashMap iteration order, which is not sorted by
				// user id.
				Iterator<Map.Entry<Integer, ArrayList<EvaluateInfoModel>>> iter = array.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, ArrayList<EvaluateInfoModel>> entry = iter.next();
					Integer key = entry.getKey();
					ArrayList<EvaluateInfoModel> e_data = entry.getValue();
					
					View view = builtEvaluateV3(key, e_data);
					evaluate_wrap.addView(view);
					view_1.setVisibility(View.VISIBLE);
				}	
			}
		}, task_id);

		evaluateTask.execute(null, null);
	}

	/**
	 * Tapping the name opens the evaluation screen with is_add false, and the result comes back as
	 * EVA_SETTING.
	 */
	private View builtEvaluateV2() {
		View view = inflater.inflate(R.layout.eva_go_eva, null);
		GoEvaHolder holder = new GoEvaHolder();
	    holder.name = (TextView)view.findViewById(R.id.name);
	    holder.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlanActivity_New_Info.this, PlanActivity_New_Evaluate.class);
				intent.putExtra("is_add", false);
				intent.putExtra("task_id", task_id);
				intent.putExtra("app_id", String.valueOf(taskinfoModel.getApp_id()));
				PlanActivity_New_Info.this.startActivityForResult(intent, EVA_SETTING);
				PlanActivity_New_Info.this.overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
				PlanActivity_New_Info.this.closePopwindow();
			}
		});
		return view;
	}
	
	/**
	 * Fills the author part of a block. builtEvaluateV3 calls it for every item of the same
	 * evaluator, so the same user is written each time. Only the current user's block gets the
	 * edit link, and only while the task can be evaluated; the link passes the earlier remark
	 * along.
	 */
	private void builtPart1(final EvaluateInfoModel info,EvaHolder holder) {
		
		if (info.getEvaluate_user().getAvatars().getMedium().contains("http://cdn.app.example/common/images"))
		{
			holder.tv_username.setVisibility(View.VISIBLE);
			ViewUtils
				.setHeadPicSmall(
						info.getEvaluate_user().getAvatars().getMedium(), holder.tv_username,
								info.getEvaluate_user().getName(), info.getEvaluate_user().getUser_id(),
								holder.user_pic);
		}
		else
		{
			holder.tv_username.setVisibility(View.INVISIBLE);
			TitaApplication.profileImageCacheManager.get(
					info.getEvaluate_user().getAvatars().getMedium(), callback, holder.user_pic, 30.0f);
		}
		
		holder.name.setText(info.getEvaluate_user().getName());
		 
		if (info.evaluate_user.getUser_id() == TitaApplication.getUserContext().currentUserId && taskinfoModel.isIsevalute()) {
			holder.go_eva.setVisibility(View.VISIBLE);
			holder.go_eva.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlanActivity_New_Info.this, PlanActivity_New_Evaluate.class);
					intent.putExtra("is_add", true);
					intent.putExtra("task_id", task_id);
					intent.putExtra("app_id", String.valueOf(taskinfoModel.getApp_id()));
					intent.putExtra("remark",info.getRemark());
					PlanActivity_New_Info.this.startActivityForResult(intent, EVA_SETTING);
					PlanActivity_New_Info.this.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			});
		} else {
			holder.go_eva.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Result of calculateColumnWidthAndCountInRow: the column width in pixels and the number of
	 * columns per row.
	 */
	class ColumnInfo {
		public ColumnInfo() {
			
			this.width = 0;
			this.countInRow = 0;
		}
		public int width;
		public int countInRow;
	}

	/**
	 * 新的评价模块
	 */
	private View builtEvaluateV3(final int key,
			final ArrayList<EvaluateInfoModel> array) {
		// Builds one evaluator's block; key is the evaluator's user id and array holds that
		// evaluator's items.
		View ListEva = inflater.inflate(R.layout.eva_taskinfo, null);
		final EvaHolder holder = new EvaHolder();

		holder.user_pic = (ImageView) ListEva.findViewById(R.id.user_pic);
		holder.tv_username = (TextView) ListEva.findViewById(R.id.tv_username);
		holder.name = (TextView) ListEva.findViewById(R.id.name);
		holder.go_eva = (TextView) ListEva.findViewById(R.id.go_eva);
		// type1
		holder.type1_wrap = (LinearLayout) ListEva.findViewById(R.id.type1_wrap);
		holder.star = (Star1) ListEva.findViewById(R.id.star);
		holder.remark_ct2 = (TextView) ListEva.findViewById(R.id.remark_ct2);
		holder.type4_wrap_ct2 = (LinearLayout) ListEva
				.findViewById(R.id.type4_wrap_ct2);
		holder.gview = (GridView) ListEva.findViewById(R.id.gview);
		
		
		// Grid of this evaluator's dimension scores. Its height is set from its rows by
		// setListViewHeightBasedOnChildren below.
		final Eva_MultiDimensionAdaper dimension_adaper = new Eva_MultiDimensionAdaper(PlanActivity_New_Info.this);
		holder.gview.setAdapter(dimension_adaper);
		
		holder.more_wrap = (LinearLayout) ListEva.findViewById(R.id.more_wrap);
		holder.bt_content = (TextView) ListEva.findViewById(R.id.bt_content);
		holder.bt_pic = (ImageView) ListEva.findViewById(R.id.bt_pic);
		// End
		// type2
		holder.type2_wrap = (RelativeLayout) ListEva
				.findViewById(R.id.type2_wrap);
		holder.type2_pic = (ImageView) ListEva.findViewById(R.id.type2_pic);
		holder.type2_content = (TextView) ListEva
				.findViewById(R.id.type2_content);
		holder.type2_remark = (TextView) ListEva.findViewById(R.id.type2_remark);
		holder.more_wrap_type2 = (LinearLayout) ListEva
				.findViewById(R.id.more_wrap_type2);
		holder.bt_content_wrap_type2 = (TextView) ListEva
				.findViewById(R.id.bt_content_wrap_type2);
		holder.bt_pic_wrap_type2 = (ImageView) ListEva
				.findViewById(R.id.bt_pic_wrap_type2);

		// End
		
		dimension_adaper.refresh(array);
		// initMap is called only for the current user's own block.
		if(key == TitaApplication.getUserContext().currentUserId.intValue()){
			dimension_adaper.initMap(array);
		}
		setListViewHeightBasedOnChildren(holder.gview);
		
		dimension_adaper.notifyDataSetChanged();
		
		
		for (int i = 0; i < array.size(); i++) {
			final EvaluateInfoModel info = array.get(i);
			builtPart1(info, holder);
			// Type 2 items are a reaction with a remark; value 1, 2 or 3 picks the good, hand or
			// heart image. getValue must hold a decimal number for Integer.valueOf.
			if (info.getType() == 2) {
				// RATE TYPE2
				holder.type2_wrap.setVisibility(View.VISIBLE);
				holder.type2_content.setText(info.getName());
				String remark = "评语 :" + info.getRemark();
				holder.type2_remark.setText(remark);
				// The remark is first clamped to two lines of height plus 6 px, and the posted
				// check reads the real line count after layout. Beyond two lines it adds a toggle
				// that rotates the arrow 180 degrees and grows the view to all lines. For example,
				// line height 40 and 5 lines give 86 px collapsed and 206 px expanded.
				final int linr_h = holder.type2_remark.getLineHeight();
				
				holder.type2_remark.setHeight(linr_h*2+6);
				
				holder.type2_remark.post(new Runnable() {

					@Override
					public void run() {
						if (holder.type2_remark.getLineCount() > 2) {
							final int def_total = holder.type2_remark.getLineCount();
							if (holder.type2_remark.getLineCount() > 2) {
								holder.type2_remark.setLines(2);
							} else {
								final int linr_h = holder.type2_remark
										.getLineHeight();
								holder.type2_remark.setHeight(def_total * linr_h+6);
								holder.type2_remark.setLines(def_total);
							}
							holder.type2_remark.setVisibility(View.VISIBLE);							
							holder.more_wrap_type2.setVisibility(View.VISIBLE);
							holder.more_wrap_type2
									.setOnClickListener(new View.OnClickListener() {
										private boolean isExpand;

										@Override
										public void onClick(View v) {
											isExpand = !isExpand;
											
											holder.type2_remark.clearAnimation();
											holder.type2_remark.getHeight();
											
								            //处理伸展动画
											
											final RotateAnimation animation; 
											
								            if (isExpand) {
								            	holder.type2_remark.setLines(def_total);
												int i = holder.type2_remark
														.getLineHeight() * def_total;
												animation = new RotateAnimation(0, 180,
														RotateAnimation.RELATIVE_TO_SELF, 0.5f,
														RotateAnimation.RELATIVE_TO_SELF, 0.5f);
												animation.setFillAfter(true);
												holder.bt_pic_wrap_type2.startAnimation(animation);
												holder.bt_content_wrap_type2.setText("收起");
												
												holder.type2_remark.setHeight(i+6);
											} else {
												int i = holder.type2_remark.getLineHeight() * 2;
												//处理缩回动画
								            	animation = new RotateAnimation(180, 0,
																RotateAnimation.RELATIVE_TO_SELF, 0.5f,
																RotateAnimation.RELATIVE_TO_SELF, 0.5f);
												animation.setFillAfter(true);
												holder.bt_pic_wrap_type2.startAnimation(animation);
												holder.bt_content_wrap_type2.setText("查看详情");																							
												holder.type2_remark.setHeight(i+6);
												holder.type2_remark.setLines(2);
											}
										}
									});
						} else {
							holder.type2_remark.setVisibility(View.VISIBLE);
							holder.more_wrap_type2.setVisibility(View.GONE);
						}
					}

				});

				int value = Integer.valueOf(info.getValue());

				switch (value) {
				case 1:
					holder.type2_pic.setImageResource(R.drawable.img_good);
					break;
				case 2:
					holder.type2_pic.setImageResource(R.drawable.img_hand);
					break;
				case 3:
					holder.type2_pic.setImageResource(R.drawable.img_heart);

					break;
				default:
					break;
				}

			} else if (info.getType() == 1) {
				// Type 1 items are a star rating with a remark. has_dimension tells whether the
				// dimension grid has rows to reveal.
				final boolean has_dimension = dimension_adaper.getCount() > 0;
				holder.type1_wrap.setVisibility(View.VISIBLE);

				final String remark = "评语 :" + info.getRemark();
				holder.remark_ct2.setText(remark);
				holder.star.ShowComSscoreV2(info);
				final int linr_h = holder.remark_ct2.getLineHeight();
				holder.remark_ct2.setHeight(linr_h*2+6);
				
				holder.remark_ct2.post(new Runnable() {

					@Override
					public void run() {
						// The toggle is also added when the evaluator has more than one item, even
						// for a short remark. Expanding it then reveals the dimension grid when
						// the grid has rows.
						if (holder.remark_ct2.getLineCount() > 2 || array.size()> 1) {
							// def_total is kept per block here and is read again when this
							// block's toggle is clicked.
							final int def_total = holder.remark_ct2.getLineCount();
							if (holder.remark_ct2.getLineCount() > 2) {
								holder.remark_ct2.setLines(2);
							} else {
								final int linr_h = holder.remark_ct2
										.getLineHeight();
								holder.remark_ct2.setHeight(def_total * linr_h+6);
								holder.remark_ct2.setLines(def_total);
							}
							holder.remark_ct2.setVisibility(View.VISIBLE);
							holder.type4_wrap_ct2.setVisibility(View.GONE);
							holder.more_wrap.setVisibility(View.VISIBLE);
							holder.more_wrap.setOnClickListener(new View.OnClickListener() {
										private boolean isExpand;

										@Override
										public void onClick(View v) {
											isExpand = !isExpand;

											RotateAnimation animation;
											holder.remark_ct2.clearAnimation();
											holder.remark_ct2.getHeight();

											if (isExpand) {
												holder.remark_ct2.setLines(def_total);
												int i = holder.remark_ct2.getLineHeight() * def_total;
												animation = new RotateAnimation(0, 180,
																RotateAnimation.RELATIVE_TO_SELF, 0.5f,
																RotateAnimation.RELATIVE_TO_SELF, 0.5f);
												animation.setFillAfter(true);
												// 处理伸展动画
												holder.bt_pic.startAnimation(animation);
												holder.bt_content.setText("收起");
												
												if (has_dimension) {													
													holder.type4_wrap_ct2.setVisibility(View.VISIBLE);
												}
												
												holder.remark_ct2.setHeight(i+6);											
											} else {												
												int i = holder.remark_ct2.getLineHeight() * 2;
												// 处理缩回动画
												animation = new RotateAnimation(180, 0,
																RotateAnimation.RELATIVE_TO_SELF, 0.5f,
																RotateAnimation.RELATIVE_TO_SELF, 0.5f);
												animation.setFillAfter(true);
												holder.bt_pic.startAnimation(animation);
												holder.type4_wrap_ct2
														.setVisibility(View.GONE);
												
												holder.bt_content.setText("查看详情");
												holder.remark_ct2.setHeight(i+6);
												holder.remark_ct2.setLines(2);
												holder.remark_ct2.postInvalidate();
											}
										}
									});
						} else {
							// With a short remark and a single item, the remark gets its full
							// height, and the dimension grid is shown at once when it has rows.
							int def_total = holder.remark_ct2.getLineCount();
							
							final int linr_h = holder.remark_ct2.getLineHeight();
							holder.remark_ct2.setHeight(def_total * linr_h+6);
							holder.remark_ct2.setVisibility(View.VISIBLE);
							if (has_dimension) {
								
								holder.type4_wrap_ct2.setVisibility(View.VISIBLE);
							} else {
								
								holder.type4_wrap_ct2.setVisibility(View.GONE);
							}
							holder.more_wrap.setVisibility(View.GONE);
						}
					}

				});

			}

		}

		return ListEva;
	}
	/**
	 * Width in pixels of the text at the given size with the default Paint typeface; null or empty
	 * text gives 0.
	 */
	public float getCharacterWidth(String text, float size){          
        if(text == null || "".equals(text)) return 0;          
        Paint paint = new Paint();          
        paint.setTextSize(size);          
        float text_width = paint.measureText(text);//得到总体长度          
        return text_width;
    }

	/**
	 * Rebuilds the work-time rows, with an h suffix on the hours. A tap opens the detail screen,
	 * which offers deletion only when workTime_arr is true, and its result reloads the list.
	 */
	private void setWorktimes(final ArrayList<WorkTimeModelInfo> workTimes,
			boolean status) {
		
		worktime_views_title.setText("工时 ");
		worktime_title_total.setText(workTimes.size() + "");
		worktime_views_children_base.removeAllViews();
		for (int i = 0; i < workTimes.size(); i++) {
			final WorkTimeModelInfo worktime = workTimes.get(i);
			View worktime_view = inflater.inflate(R.layout.worktime_item, null);

			RelativeLayout base = (RelativeLayout) worktime_view
					.findViewById(R.id.base);
			TextView work_time_name = (TextView) worktime_view
					.findViewById(R.id.work_time_name);
			TextView work_time = (TextView) worktime_view
					.findViewById(R.id.work_time);
			TextView time = (TextView) worktime_view.findViewById(R.id.time);

			String time_string = worktime.getWorktime() + "h";
			work_time.setText(time_string);
			work_time_name.setText(worktime.getName());
			time.setText(worktime.getTime());

			base.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlanActivity_New_Info.this,
							WorkTimeActivity_Info.class);
					intent.putExtra("is_showdelete", workTime_arr);
					intent.putExtra("model", worktime);
					startActivityForResult(intent, DELETE_WORKTIME);
				}
			});
			worktime_views_children_base.addView(worktime_view);
		}

		if (status) {
			
			worktime_views_children_base.setVisibility(View.VISIBLE);
			worktime_views_sorrow.setImageResource(R.drawable.plantable_selected_pic);
		} else {
			worktime_views_children_base.setVisibility(View.GONE);
			worktime_views_sorrow.setImageResource(R.drawable.plantable_default_pic);
		}
	}

	/**
	 * Fits columns of about perColumnWidth into gvWidth. For 1080 px, 222 px and 30 px spacing,
	 * the remainder 192 is at least half a column, so there are 4 columns of 222 + 30/4 = 229,
	 * minus 5*30/4 = 37, giving 192. For 480 and 111, the remainder 36 is below half, so there are
	 * 5 columns of 111 - 36/5 = 104 before spacing.
	 */
	private ColumnInfo calculateColumnWidthAndCountInRow(int gvWidth,
			int perColumnWidth, int horizontalSpacing) {
		ColumnInfo colInfo = new ColumnInfo();

		int countInRow = 0;
		int colWidth = 0;
		int margin = gvWidth % perColumnWidth;
		if (margin == 0) {
			countInRow = gvWidth / perColumnWidth;
			colWidth = perColumnWidth;
		} else if (margin >= perColumnWidth / 2) {
			// When gvWidth is below perColumnWidth but at least half of it, countInRow is 0 here,
			// and the division throws ArithmeticException.
			countInRow = gvWidth / perColumnWidth;
			colWidth = perColumnWidth + (perColumnWidth - margin) / countInRow;
		} else {
			countInRow = gvWidth / perColumnWidth + 1;
			colWidth = perColumnWidth - margin / countInRow;
		}

		colInfo.countInRow = countInRow;
		// Integer arithmetic: (countInRow + 1) * horizontalSpacing is divided by countInRow before
		// the subtraction.
		colInfo.width = colWidth - (countInRow + 1) * horizontalSpacing
				/ countInRow;

		return colInfo;
	}

	/**
	 * Fills attach_wrap with the experience summary when experience_total is above 0, and hides it
	 * otherwise. A tap opens the experience list, and its result reloads the task.
	 */
	private void setExprience() {
		attach_wrap.removeAllViews();
		if (taskinfoModel.getExperience_total() > 0) {

			View exprience_views = inflater.inflate(R.layout.plan_experience,
					null);

			TextView e_total = (TextView) exprience_views
					.findViewById(R.id.e_total);
			TextView e_name = (TextView) exprience_views
					.findViewById(R.id.e_name);
			final TextView e_content = (TextView) exprience_views
					.findViewById(R.id.e_content);
			final TextView e_time = (TextView) exprience_views
					.findViewById(R.id.e_time);

			int e_totalString = taskinfoModel.getExperience_total();
			e_total.setText(String.valueOf(e_totalString));
			String name = "填写人 ： " + taskinfoModel.getExperience().getUser().getName();
			e_name.setText(name);
			// HTML content is reduced to plain text through Html.fromHtml and toString.
			boolean has_html = TextUtil.CheckHtmlTag(taskinfoModel.getExperience().getContent().trim());
			if(has_html){
				Spanned desc_string1 = Html.fromHtml(taskinfoModel.getExperience().getContent().trim());	
				e_content.setText(desc_string1.toString());
			} else {
				e_content.setText(taskinfoModel.getExperience().getContent());
			}
			
			// Posted so the line count is known. Multi-line content hides the date line.
			// Single-line content shows the date part of start and end (the text before the first
			// space): one date when they are equal, start-end otherwise.
			e_content.post(new Runnable() {

				@Override
				public void run() {
					if (e_content.getLineCount() > 1) {
						e_time.setVisibility(View.GONE);

					} else {
						String[] timesStrings1 = taskinfoModel.getExperience()
								.getStartDate().split(" ");
						String[] timesStrings2 = taskinfoModel.getExperience()
								.getEndDate().split(" ");
						String[] timesStrings3 = taskinfoModel.getExperience()
								.getStartDate().split(" ");
						if (timesStrings1[0] != null && timesStrings2[0] != null) {
							if (timesStrings1[0].equals(timesStrings2[0])) {
								String time_string = "心得日期 : " + timesStrings1[0];
								e_time.setText(time_string);
								e_time.setVisibility(View.VISIBLE);
							} else {
								String time_string = "心得日期 : " + timesStrings1[0] + "-" + timesStrings2[0];
								e_time.setText(time_string);
								e_time.setVisibility(View.VISIBLE);
							}
						} else {
							String time_string = "心得日期 : " + timesStrings3[0];
							e_time.setText(time_string);
							e_time.setVisibility(View.VISIBLE);
						}

						
					}

				}
			});
			attach_wrap.addView(exprience_views);

			attach_wrap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlanActivity_New_Info.this,
							ExperienceListActivity.class);
					intent.putExtra("task_id", task_id);
					startActivityForResult(intent, EXPERIENCE_TASK);
					overridePendingTransition(R.anim.push_bottom_in,
							R.anim.push_bottom_out);
				}
			});
			attach_wrap.setVisibility(View.VISIBLE);
		} else {
			attach_wrap.setVisibility(View.GONE);
		}
	}

	/**
	 * Labels the button by current_editstatus: the edit text while the mode is off, the done text
	 * while it is on.
	 */
	private void setEditText() {
		if (!current_editstatus) {
			att_edit.setText("编辑");
		
		} else {
			att_edit.setText("完成");
		
		}
	}

	/**
	 * Rebuilds the attachment grid with a new adapter, sized for all rows so that it needs no
	 * scrolling.
	 */
	private void setAttachment(final boolean status) {
		
		att_adapter = new Plan_AttAdapter(PlanActivity_New_Info.this,taskinfoModel.getFeed_id());
		int total_1 = taskinfoModel.getAttachment().length;
		if(total_1 > 0){
			att_edit.setVisibility(View.VISIBLE);
		} else {
			att_edit.setVisibility(View.INVISIBLE);
		}
		att_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Only the principal or the publisher gets edit rights. The adapter receives the
				// new mode together with that permission.
				boolean isPrincipal = false, isPlaner = false, result = false;
				if (taskinfoModel.getPrincipal().getUser_id() == TitaApplication
						.getUserContext().currentUserId.intValue())
					isPrincipal = true;
				if (taskinfoModel.getPublisher().getUser_id() == TitaApplication
						.getUserContext().currentUserId.intValue())
					isPlaner = true;
				if (isPrincipal || isPlaner) {
					result = true;
				}
				
				att_adapter.changeData(!current_editstatus,result);
				
				// Flips the mode after the adapter has received the new value.
				current_editstatus = !current_editstatus ? true : false;
				setEditText();
			}
		});
		
		int screenWidth = display.getWidth();
		int witdth = dip2px(PlanActivity_New_Info.this, 74);
		int pading = dip2px(PlanActivity_New_Info.this,10);
		// Columns come from 74 dp cells with 10 dp spacing on the full screen width.
		ColumnInfo colInfo = calculateColumnWidthAndCountInRow(screenWidth, witdth, pading);
		int rows;
		// Rows are rounded up: 5 attachments at 4 per row need 2 rows, and a 192 px column width
		// then gives a height of 192 * 2 + 2 = 386.
		if(total_1 % colInfo.countInRow == 0){
			rows = total_1/colInfo.countInRow;
		} else {
			rows = total_1/colInfo.countInRow + 1;
		}
		
		att_base.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, colInfo.width*rows+(rows -1)*2));
		att_base.setNumColumns(colInfo.countInRow);
		att_base.setGravity(Gravity.CENTER);
		att_base.setColumnWidth(colInfo.width);
		att_base.setHorizontalSpacing(2);
		att_base.setVerticalSpacing(14);
		att_base.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		att_base.setAdapter(att_adapter);
		att_adapter.refresh(attachments);
	}

    /**
     * Binds views and wires listeners. It only builds the screen; the data arrives later through
     * getData and setData.
     */
    private void initView() {

        inflater = LayoutInflater.from(this);
        //附件reset
        deleteatt_wrap = (RelativeLayout) findViewById(R.id.deleteatt_wrap);
        att_sure = (TextView) findViewById(R.id.att_sure);
        att_cancel = (TextView) findViewById(R.id.att_cancel);
        att_sure.setOnClickListener(this);
        att_cancel.setOnClickListener(this);

        // 完成任务
        accept_wrap = (RelativeLayout) findViewById(R.id.daily_wrap);
        quittask_wrap = (RelativeLayout) findViewById(R.id.quittask_wrap);
        quitask__title = (TextView) findViewById(R.id.quitask__title);
        dquitask__sure = (TextView) findViewById(R.id.quitask__sure);
        quitask_cancel = (TextView) findViewById(R.id.quitask_cancel);

        dquitask__sure.setOnClickListener(this);
        quitask_cancel.setOnClickListener(this);

        pop_title = (TextView) findViewById(R.id.pop_title);
        daily_sure = (TextView) findViewById(R.id.daily_sure);
        daily_cancel = (TextView) findViewById(R.id.daily_cancel);
        daily_sure.setOnClickListener(this);
        daily_cancel.setOnClickListener(this);


        accept_base = (RelativeLayout) findViewById(R.id.accept_base);
        accept = (TextView) findViewById(R.id.accept);
        unaccept = (TextView) findViewById(R.id.unaccept);
        show_pop = (LinearLayout) findViewById(R.id.showpop);
        custom_wrap = (LinearLayout) findViewById(R.id.custom_wrap);
        ivTitleMoreAction = (ImageView) findViewById(R.id.iv_title_more_action);

        base1 = (TextView) findViewById(R.id.base1);
        rl_base = (RelativeLayout) findViewById(R.id.base);
        name_sp = (ImageView) findViewById(R.id.name_sp);

        desc_sp = (ImageView) findViewById(R.id.desc_sp);
        lable_sp = (ImageView) findViewById(R.id.lable_sp);
        start_sp = (ImageView) findViewById(R.id.start_sp);
        desc_pic = (ImageView) findViewById(R.id.desc_pic);
        start_pic = (ImageView) findViewById(R.id.start_pic);
        imgat_bottom = (ImageView) findViewById(R.id.img_at);
        btn_bottom = (Button) findViewById(R.id.btn_send);
        edit_bottom = (EditText) findViewById(R.id.edittext);
        //获取emoji
        llEmojiFragment = (LinearLayout) findViewById(R.id.ll_emoji_fragment); // 根据ID拿到fragment控件；

        //发送消息
        feedReply = (RelativeLayout) findViewById(R.id.feed_reply);// 收到的评论之下的那部分，“进行评论”
        btnShowEmojiImagePop = (ImageButton) findViewById(R.id.btn_call_emoji_image);// 表情按钮

/****************************************附件详情****************************************************/
        attach_layout = (LinearLayout) findViewById(R.id.attach_layout); //附件layout

        att_base = (NoScrollGridView) findViewById(R.id.att_base); //附件Base
        att_edit = (TextView) findViewById(R.id.att_edit);

        ll_grid = (LinearLayout) findViewById(R.id.ll_grid); //图片作为附件布局
        tv_username = (TextView) findViewById(R.id.tv_username);

        tv_username_publisher = (TextView) findViewById(R.id.tv_username_publisher);

        tv_username_app = (TextView) findViewById(R.id.tv_username_app);

        view_1 = findViewById(R.id.view_1);

        evaluate_top = findViewById(R.id.evaluate_top);

/**************************************************************************************************/


        rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
        // The hint text is sized through TextUtil.
        final SpannableString hintText = new SpannableString(TextUtil.setEditTextHintSize("回复"));
        edit_bottom.setHint(hintText);
        feedReply.setVisibility(View.VISIBLE);
        // Builds the more-action popup anew on every tap, first closing one that is still showing.
        ivTitleMoreAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popTaskTitleActionWindow != null && popTaskTitleActionWindow.isShowing()) {
                    popTaskTitleActionWindow.dismiss();
                    popTaskTitleActionWindow = null;
                }
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view_layout = inflater.inflate(R.layout.pop_taskdetail_title_more_action, null);

                ListView lvTitleActions = (ListView) view_layout.findViewById(R.id.lv_title_actions);
                String[] actionLables = getResources().getStringArray(R.array.lable_taskdetail_title_more_actions);
                TaskDetailTitleActionPopAdapter ad = new TaskDetailTitleActionPopAdapter(actionLables, PlanActivity_New_Info.this);
                lvTitleActions.setAdapter(ad);
                lvTitleActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        switch (i) {
                            case 0: // 添加子任务
                                Intent intent = new Intent(PlanActivity_New_Info.this, PlanActivity_New_ADD.class);
                                // The shared model's attachments are cleared while the model is
                                // put into the intent, and restored after startActivityForResult.
                                // The intent is marshalled during that call, so the child screen
                                // receives the task without attachments.
                                TaskInfo pTaskInfo = taskinfoModel;
                                Attachment[] parentAtts = pTaskInfo.getAttachment();
                                pTaskInfo.setAttachment(null);
                                intent.putExtra("parent_task", pTaskInfo);
                                startActivityForResult(intent, ADD_CHILDTASK);
                                pTaskInfo.setAttachment(parentAtts);
                                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                                break;
                            case 1: // 添加工时
                                Intent intent2 = new Intent(PlanActivity_New_Info.this, WorkTimeActivity_ADD.class);
                                intent2.putExtra("object_id", task_id);
                                startActivityForResult(intent2, ADD_WORKTIME);
                                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                                break;
                            case 2: // 添加经验
                                Intent intentExperience = new Intent();
                                intentExperience.setClass(PlanActivity_New_Info.this, AddExperienceActivity.class);
                                intentExperience.putExtra("taskid", task_id);
                                startActivityForResult(intentExperience, ADD_EXPERIENCE);
                                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                                break;
                            case 3: // 添加附件

                                if (getCurrentFocus() != null)
                                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(PlanActivity_New_Info.this
                                                    .getCurrentFocus()
                                                    .getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);

                                String title = "拍照";
                                String text1 = "用户相册";
                                String text2 = "";
                                String text3 = "";
                                String text4 = "";
                                selectPicPopupWindow = new SelectPicPopupWindow(PlanActivity_New_Info.this, title, text1,
                                        text2, text3, text4, listener_s);

                                selectPicPopupWindow.showAtLocation(rl_base, Gravity.BOTTOM
                                        | Gravity.CENTER, 0, 0);
                                selectPicPopupWindow.showAsDropDown(attach_views_base);
                                break;
                            default:
                                break;
                        }
                        // Any item closes the popup, including an index that has no action.
                        if (popTaskTitleActionWindow != null && popTaskTitleActionWindow.isShowing()) {
                            popTaskTitleActionWindow.dismiss();
                            popTaskTitleActionWindow = null;
                        }
                    }
                });
                popTaskTitleActionWindow = new PopupWindow(PlanActivity_New_Info.this);
                popTaskTitleActionWindow.setContentView(view_layout);
                popTaskTitleActionWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager wm = (WindowManager) getContext().getSystemService(
                        Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                // The width is two fifths of the screen, with the integer division done first:
                // 1080 gives 432 and 1079 gives 430.
                popTaskTitleActionWindow.setWidth(width / 5 * 2);
                popTaskTitleActionWindow.setFocusable(true);
                popTaskTitleActionWindow.setOutsideTouchable(true);
                popTaskTitleActionWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_taskdetail_more_action_pop));
                popTaskTitleActionWindow.setAnimationStyle(R.style.pop_taskdetail_title_more_action_anim1);
                popTaskTitleActionWindow.showAsDropDown(ivTitleMoreAction, 0, 0);
                popTaskTitleActionWindow.update();
            }
        });

        // Tapping the input drops the reply popup and the emoji panels, then opens the keyboard
        // and resets the emoji button.
        edit_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                closeEmojiImagePop();
                closeEmojiView();
                DeviceUtils.getSoftKeyBoard(edit_bottom);
                btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);
                isNeedCallKeybroad = false;
            }
        });


        // 表情按钮的点击事件
        btnShowEmojiImagePop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The button alternates. Outside emoji mode it opens the selector; in emoji mode
                // it closes the panels and returns to the keyboard.
                if (!isNeedCallKeybroad) {
                    showEmojiSelectPop();
                } else {
                    closeEmojiView();
                    isNeedCallKeybroad = false;
                    closeEmojiImagePop();
                    btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);
                    DeviceUtils.getSoftKeyBoard(edit_bottom);
                }

            }
        });


        imgat_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (edit_bottom != null) {
                    DeviceUtils.closeSoftKeyBoard(PlanActivity_New_Info.this, edit_bottom);
                }

                // Users with roles 3 and 4 go straight to the staff chooser. Every other role
                // first gets the popup that also offers the all-members mention.
                if (TitaApplication.getUserContext().getCurrentUserRole() != 4 && TitaApplication.getUserContext().getCurrentUserRole() != 3) {

                    String title = "@所有同事";
                    String text1 = "@同事";
                    String text2 = "";
                    String text3 = "";
                    String text4 = "";

                    selectPicPopupWindow = new SelectPicPopupWindow(PlanActivity_New_Info.this, title, text1, text2,
                            text3, text4, listener4);
                    selectPicPopupWindow.showAtLocation(rl_base, Gravity.BOTTOM | Gravity.CENTER, 0, 0); //设置弹窗的父类view

                } else {
                    Intent i = new Intent();
                    i.setClass(PlanActivity_New_Info.this, ChooseStaffActivity.class);
                    i.putExtra(F_WorkInfoActivity.CHOOSE_ONE, false);
                    i.putExtra("ISMORESELECT", true);
                    startActivityForResult(i, CHOOSE_STAFF);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

            }
        });

        btn_bottom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty or blank drafts are refused with a toast. Otherwise the button is
                // disabled, the comment is sent and the task is reloaded.
                if (TextUtils.isEmpty(edit_bottom.getText().toString().trim())) {
                    toast("回复内容不能为空!");
                } else {
                    setBtnGrey();
                    sendComment();
                    getData();
                }
            }
        });
        edit_bottom.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button follows the draft: enabled for any non-empty text, disabled when
                // the text is empty.
                if (!TextUtils.isEmpty(s)) {
                    setBtnGreen();
                } else {
                    setBtnGrey();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });


//---------------元素顺序---------------

        scrollView = (ScrollView) findViewById(R.id.top11);

        emptyView = findViewById(R.id.emptyview);
        empty_content = (TextView) findViewById(R.id.empty_content);
        more_base = (LinearLayout) findViewById(R.id.more);
        more_wrap = (RelativeLayout) findViewById(R.id.more_wrap);
        more_wrap.setOnClickListener(this);
        top = (ImageView) findViewById(R.id.top);
        more_content = (TextView) findViewById(R.id.more_content);

        right = (ImageView) findViewById(R.id.right);
        left = (ImageView) findViewById(R.id.left);
        title = (TextView) findViewById(R.id.title);
        title.setText("详情");
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        status = (ImageView) findViewById(R.id.status);
        status.setOnClickListener(this);


        // 用户图片
        task_name = (TextView) findViewById(R.id.taskname);
        task_state_right = (ImageView) findViewById(R.id.task_state_right);
        puser_pic = (ImageView) findViewById(R.id.user_pic);
        pic_base = (LinearLayout) findViewById(R.id.pic_base);
        pic_base.setOnClickListener(this);
        puser_name = (TextView) findViewById(R.id.user_name);
        publisher_pic = (ImageView) findViewById(R.id.publisher_pic);
        publisher_name = (TextView) findViewById(R.id.publisher_name);
        desc = (TextView) findViewById(R.id.desc);
        lable_name = (TextView) findViewById(R.id.lable_name);
        lable_type = (ImageView) findViewById(R.id.lable_type);
        add_base = (RelativeLayout) findViewById(R.id.add_base);
        applyer_pic = (ImageView) findViewById(R.id.add);
        applyer_name = (TextView) findViewById(R.id.apply_name);
        private_name = (TextView) findViewById(R.id.p_name);
        cyc_name = (TextView) findViewById(R.id.cyc_name);
        start_time = (TextView) findViewById(R.id.start);
        parter_empty = (TextView) findViewById(R.id.parter_empty);
        parter = (TextView) findViewById(R.id.parter);
        parters_view = (TagGroup) findViewById(R.id.parters);
        // Same view as top.
        arrow_trip = (ImageView) findViewById(R.id.top);
        start_wrap = (LinearLayout) findViewById(R.id.start_wrap);
        cyc_wrap = (LinearLayout) findViewById(R.id.cyc_wrap);
        evaluate_wrap = (LinearLayout) findViewById(R.id.evaluate_wrap);
        task_wrap = (LinearLayout) findViewById(R.id.task);
        worktime_wrap = (LinearLayout) findViewById(R.id.worktime);
        attach_wrap = (LinearLayout) findViewById(R.id.attach);

        comment_wrap = (LinearLayout) findViewById(R.id.comment);
        // Three sections inflate the same layout, so each section's parts are looked up on its own
        // inflated view rather than through the activity.
        evaluate_views = inflater.inflate(R.layout.plan_new_evaluate,
                null);
        task_views = inflater.inflate(R.layout.planinfo_new_top2_xml, null);
        worktime_views = inflater.inflate(R.layout.planinfo_new_top2_xml, null);
        attach_views = inflater.inflate(R.layout.planinfo_new_top2_xml, null);
        comment_views = inflater.inflate(
                R.layout.f_p_3, null);

        evaluate_base_wrap = (LinearLayout) evaluate_views.findViewById(R.id.evaluate_base);
        ll_gotoScore = (LinearLayout) evaluate_views.findViewById(R.id.ll_score);
        gridView = (GridView) evaluate_views.findViewById(R.id.grid_score);
        img_medal_one = (ImageView) evaluate_views.findViewById(R.id.img_medal_1);
        img_medal_two = (ImageView) evaluate_views.findViewById(R.id.img_medal_2);
        img_medal_three = (ImageView) evaluate_views.findViewById(R.id.img_medal_3);
        evaluate_cancel = (TextView) evaluate_views.findViewById(R.id.btn_cancel);
        evaluate_sure = (TextView) evaluate_views.findViewById(R.id.btn_sure);


        // 任务展示方式
        task_views_base = (RelativeLayout) task_views
                .findViewById(R.id.tasks_wrap);
        task_views_title = (TextView) task_views
                .findViewById(R.id.task_title);
        task_title_total = (TextView) task_views
                .findViewById(R.id.task_title_total);
        task_views_title.setText("子任务");
        task_views_sorrow = (ImageView) task_views
                .findViewById(R.id.sorrow);
        task_views_children_base = (LinearLayout) task_views
                .findViewById(R.id.task_base);
        task_views_base.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header toggles its list only when child tasks were loaded.
                if (has_task) {
                    if (task_views_children_base.getVisibility() == View.GONE) {
                        task_views_children_base
                                .setVisibility(View.VISIBLE);
                        task_views_sorrow
                                .setImageResource(R.drawable.plantable_selected_pic);
                    } else {
                        task_views_children_base
                                .setVisibility(View.GONE);
                        task_views_sorrow
                                .setImageResource(R.drawable.plantable_default_pic);
                    }
                }
            }
        });

        // 工时展示方式
        worktime_views_base = (RelativeLayout) worktime_views
                .findViewById(R.id.tasks_wrap);
        worktime_views_title = (TextView) worktime_views
                .findViewById(R.id.task_title);
        worktime_views_title.setText("工时 ");
        worktime_title_total = (TextView) worktime_views
                .findViewById(R.id.task_title_total);
        worktime_views_sorrow = (ImageView) worktime_views
                .findViewById(R.id.sorrow);
        worktime_views_children_base = (LinearLayout) worktime_views
                .findViewById(R.id.task_base);
        worktime_views_base.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (has_worktime) {
                    if (worktime_views_children_base.getVisibility() == View.GONE) {
                        worktime_views_children_base
                                .setVisibility(View.VISIBLE);
                        worktime_views_sorrow
                                .setImageResource(R.drawable.plantable_selected_pic);
                    } else {
                        worktime_views_children_base
                                .setVisibility(View.GONE);
                        worktime_views_sorrow
                                .setImageResource(R.drawable.plantable_default_pic);
                    }
                }
            }
        });

        // 附件展示方式
        attach_views_base = (RelativeLayout) attach_views
                .findViewById(R.id.tasks_wrap);
        attach_views_title = (TextView) attach_views
                .findViewById(R.id.task_title);
        attach_views_title.setText("任务附件");
        attach_views_sorrow = (ImageView) attach_views
                .findViewById(R.id.sorrow);
        attach_views_children_base = (LinearLayout) attach_views
                .findViewById(R.id.task_base);
        attach_views_base.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The attachment header toggles only when the task has attachments.
                if (taskinfoModel.getAttachment() != null && taskinfoModel.getAttachment().length > 0) {

                    if (attach_views_children_base.getVisibility() == View.GONE) {
                        attach_views_children_base
                                .setVisibility(View.VISIBLE);
                        attach_views_sorrow
                                .setImageResource(R.drawable.plantable_selected_pic);
                    } else {
                        attach_views_children_base
                                .setVisibility(View.GONE);
                        attach_views_sorrow
                                .setImageResource(R.drawable.plantable_default_pic);
                    }
                }
            }
        });

        // 评论
        feedTotal = (TextView) comment_views.findViewById(R.id.total);
        feedBase = (LinearLayout) comment_views.findViewById(R.id.feedbase);
        base2 = (LinearLayout) comment_views.findViewById(R.id.base2);


        // evaluate_wrap starts with evaluate_views, and setEvaluate later clears it.
        task_wrap.addView(task_views);
        worktime_wrap.addView(worktime_views);

        comment_wrap.addView(comment_views);
        evaluate_wrap.addView(evaluate_views);
    }

    private void getData() {
        // A new empty Comment drops any reply target chosen before the reload.
        currentSelectedComment = new Comment();
        rl_progress_gif.setVisibility(View.VISIBLE);
        task = new PlanTask.GetNewTask(this, new PlanTask.GetNewTaskListener() {
            @Override
            public void onGetNewTaskListener(TaskInfo task) {
                rl_progress_gif.setVisibility(View.GONE);
                String tString = task != null ? task.getFeed_id() : null;
                // A task with an empty or missing feed id counts as not found: the screen shows
                // the empty view and hides the reply bar and the more button.
                if (task != null && !TextUtils.isEmpty(tString)) {
                    taskinfoModel = task;
                    getPopWindowView();
                    setData();
                } else {
                    scrollView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    feedReply.setVisibility(View.GONE);
                    right.setVisibility(View.INVISIBLE);
                }
            }
        }, task_id);
        task.execute(null, null);
    }

    /**
     * Returns a new listener per call; the selector's three items share its logic. Gallery and
     * camera start the comment picture requests, and emoji opens an EmojiView fragment bound to
     * the input. The selector is closed after every item.
     */
    private View.OnClickListener replyPopClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_reply_pop_image:
                        DeviceUtils.closeSoftKeyBoard(getContext(), edit_bottom);
                        doPickPhotoFromGallery();
                        break;
                    case R.id.tv_reply_pop_camare:
                        // The camera branch needs external storage; without it a toast is shown
                        // instead.
                        if (DeviceUtils.hasSdCard()) {
                            DeviceUtils.closeSoftKeyBoard(getContext(), edit_bottom);
                            doTakePhoto();
                        } else {
                            Toast.makeText(getContext(), "没有检测到您的SD卡", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.tv_reply_pop_emoji:
                        DeviceUtils.closeSoftKeyBoard(getContext(), edit_bottom);
                        closeEmojiImagePop();
                        isNeedCallKeybroad = true;
                        llEmojiFragment.setVisibility(View.VISIBLE);
                        // A new EmojiView is added each time the emoji item is chosen.
                        beginTransaction = getSupportFragmentManager().beginTransaction();
                        emojiView = new EmojiView();
                        emojiView.setEtEmojiContent(edit_bottom);
                        beginTransaction.add(R.id.ll_emoji_fragment, emojiView);
                        beginTransaction.commit();
                        btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_keybroad);
                        break;
                }
                closeEmojiImagePop();
            }
        };
        return listener;
    }

    /**
     * Dismisses the selector but keeps the reference; showReplyPopSelector replaces it.
     */
    private void closeEmojiImagePop() {
        if (emojiImagePopupwindow != null) {
            emojiImagePopupwindow.dismiss();
        }
    }

    private void closeEmojiView() {
        // Acts only while the fragment is attached, resumed or visible. It then removes the
        // fragment and restores keyboard mode.
        if (emojiView != null && (emojiView.isAdded() || emojiView.isResumed() || emojiView.isVisible())) {
            beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.remove(emojiView);
            beginTransaction.commit();
            llEmojiFragment.setVisibility(View.GONE);
            isNeedCallKeybroad = false;
            btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);
        }
    }

    /**
     * Returns the text for the remind item, or null. The activate date, with dashes turned into
     * slashes, must parse with format2, and its time gives hour. Cycle type 0 uses the time alone,
     * 1 daily, 2 workdays, 3 a weekday, and types starting with 4 the day of month. A parse
     * failure or any other type returns null.
     */
    private String getRemindContent(RemindModel model) {
        String content = null;
        if (!TextUtils.isEmpty(model.getActivateDate())) {
            try {
                String dateString = model.getActivateDate().replace("-", "/");
                Date date2 = format2.parse(dateString);
                String date = format_2.format(date2);
                String hour = hourformat.format(date2);

                /*
				 * 1.定时 <item>选择日期</item> <item>每天</item> <item>每个工作日</item>
				 * <item>每周</item> <item>每月</item>
				 */
                if (model.getCycType().trim().equals("0")) {
                    content = hour + " " + "提醒我";
                } else if (model.getCycType().trim().equals("1")) {
                    content = "每天" + " " + hour + " " + "提醒我";
                } else if (model.getCycType().trim().equals("2")) {
                    content = "每个工作日" + " " + hour + " " + "提醒我";
                } else if (model.getCycType().trim().equals("3")) {
                    String weekPrefix = "周";
                    String weekDay = "";
                    // Weekday numbers here run from 1 for Sunday to 7 for Saturday, unlike
                    // getWeekString, where 7 is Sunday. Other values leave the weekday empty.
                    if (model.getCycTypeDate().trim().equals("2"))
                        weekDay = "一";
                    else if (model.getCycTypeDate().trim().equals("3"))
                        weekDay = "二";
                    else if (model.getCycTypeDate().trim().equals("4"))
                        weekDay = "三";
                    else if (model.getCycTypeDate().trim().equals("5"))
                        weekDay = "四";
                    else if (model.getCycTypeDate().trim().equals("6"))
                        weekDay = "五";
                    else if (model.getCycTypeDate().trim().equals("7"))
                        weekDay = "六";
                    else if (model.getCycTypeDate().trim().equals("1"))
                        weekDay = "日";
                    content = "每 " + weekPrefix + weekDay + " " + "提醒我";
                } else if (model.getCycType().trim().startsWith("4")) {
                    content = "每月" + " " + model.getCycTypeDate().trim() + " " + "日提醒我";
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Builds the more-menu popup for the loaded task. Its items depend on acceptance and on
     * whether the current user is publisher, principal or neither; see the branches below.
     */
    private void getPopWindowView() {

        View view = View.inflate(PlanActivity_New_Info.this, R.layout.f_planinf_update_pop1, null);
        relation_info = (RelativeLayout) view.findViewById(R.id.f_planinfo_relation_info);
        relation_change = (RelativeLayout) view.findViewById(R.id.f_planinfo_relation_change);
        principal_change = (RelativeLayout) view.findViewById(R.id.f_planinfo_principal_change);

        planinfo_accept = (RelativeLayout) view.findViewById(R.id.f_planinfo_principal_accept);
        planinfo_edit = (RelativeLayout) view.findViewById(R.id.f_planinfo_edit);
        planinfo_delete = (RelativeLayout) view.findViewById(R.id.f_planinfo_delete);
        planinfo_history = (RelativeLayout) view.findViewById(R.id.f_planinfo_history);
        planinfo_remind = (RelativeLayout) view.findViewById(R.id.f_planinfo_remind);
        remind_content = (TextView) view.findViewById(R.id.remind_content);
        f_planinfo_quit = (RelativeLayout) view.findViewById(R.id.f_planinfo_quit);
        top_view = view.findViewById(R.id.pop_top);
        cancel = (TextView) view.findViewById(R.id.cancel);
        top_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                closePopwindow();
            }
        });
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_base);

        relation_info.setOnClickListener(this);
        planinfo_accept.setVisibility(View.GONE);
        planinfo_remind.setVisibility(View.VISIBLE);

        // The parent items appear only when parent_id is set and is neither empty nor the text
        // null.
        if (taskinfoModel.getParent_id() != null && !taskinfoModel.getParent_id().equals("") && !taskinfoModel.getParent_id().equals("null")) {
            relation_info.setVisibility(View.VISIBLE);
            relation_change.setVisibility(View.VISIBLE);

        } else {
            relation_info.setVisibility(View.GONE);
            relation_change.setVisibility(View.GONE);
        }
        // For an unaccepted task, the edit, delete, accept, parent and principal items are hidden.
        // The principal instead gets accept and principal change, and loses remind and history.
        if (!taskinfoModel.isIs_accept()) {//计划未接受
            principal_change.setVisibility(View.GONE);
            relation_info.setVisibility(View.GONE);
            relation_change.setVisibility(View.GONE);
            principal_change.setVisibility(View.GONE);
            planinfo_accept.setVisibility(View.GONE);
            planinfo_edit.setVisibility(View.GONE);
            planinfo_delete.setVisibility(View.GONE);

            if (taskinfoModel.getPrincipal().getUser_id() == TitaApplication.getUserContext().currentUserId) {//是负责人
                planinfo_remind.setVisibility(View.GONE);

                planinfo_accept.setVisibility(View.VISIBLE);
                principal_change.setVisibility(View.VISIBLE);
                planinfo_history.setVisibility(View.GONE);
            }
        } else {                                                                            //计划已接受
            // Publisher: edit and delete, plus principal change when the publisher is also the
            // principal.
            if (taskinfoModel.getPublisher().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()) {     //是发布人
                principal_change.setVisibility(View.GONE);
                planinfo_edit.setVisibility(View.VISIBLE);
                planinfo_delete.setVisibility(View.VISIBLE);
                if (taskinfoModel.getPrincipal().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()) {     //是负责人
                    principal_change.setVisibility(View.VISIBLE);
                }
            } else if (taskinfoModel.getPrincipal().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()) {
                if (taskinfoModel.getPublisher().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()) {
                    if (taskinfoModel.isIs_accept()) {
                        if (taskinfoModel.getStatus() == 2) {
                            planinfo_edit.setVisibility(View.VISIBLE);
                            principal_change.setVisibility(View.VISIBLE);
                        } else {
                            planinfo_edit.setVisibility(View.VISIBLE);
                            principal_change.setVisibility(View.VISIBLE);
                        }
                    } else {
                        planinfo_edit.setVisibility(View.GONE);
                        principal_change.setVisibility(View.VISIBLE);
                        planinfo_accept.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For a principal who is not the publisher, the task is accepted here. Status
                    // 2 hides principal change, edit is shown in both cases, and delete is shown
                    // below.
                    if (taskinfoModel.isIs_accept()) {
                        if (taskinfoModel.getStatus() == 2) {
                            principal_change.setVisibility(View.GONE);
                            planinfo_edit.setVisibility(View.VISIBLE);

                        } else {
                            planinfo_edit.setVisibility(View.VISIBLE);
                        }
                    } else {
                        planinfo_edit.setVisibility(View.GONE);
                        principal_change.setVisibility(View.VISIBLE);
                        planinfo_accept.setVisibility(View.VISIBLE);
                    }
                    planinfo_delete.setVisibility(View.VISIBLE);
                }

            } else {
                // Other users of an accepted task get the quit item and lose the edit, delete,
                // accept, parent and principal items.
                f_planinfo_quit.setVisibility(View.VISIBLE);
                principal_change.setVisibility(View.GONE);
                relation_info.setVisibility(View.GONE);
                relation_change.setVisibility(View.GONE);
                principal_change.setVisibility(View.GONE);
                planinfo_accept.setVisibility(View.GONE);
                planinfo_edit.setVisibility(View.GONE);
                planinfo_delete.setVisibility(View.GONE);
            }
        }
        // 退出协同
        f_planinfo_quit.setOnClickListener(this);
        // 增加提醒
        planinfo_remind.setOnClickListener(this);
        relation_info.setOnClickListener(this);
        relation_change.setOnClickListener(this);
        principal_change.setOnClickListener(this);
        planinfo_edit.setOnClickListener(this);
        planinfo_delete.setOnClickListener(this);
        planinfo_history.setOnClickListener(this);
        planinfo_accept.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // The remind item shows its rule when a reminder with a date exists and getRemindContent
        // can describe it.
        if (taskinfoModel.getRemind_model() != null && taskinfoModel.getRemind_model().getActivateDate() != null && !taskinfoModel.getRemind_model().getActivateDate().equals("")) {
            String content = getRemindContent(taskinfoModel.getRemind_model());
            if (content != null) {
                remind_content.setText(content);
            }
        }
        // An older popup is dismissed before the reference is replaced.
        if (popup != null) {
            closePopwindow();
        }
        popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // A background drawable, here fully transparent, lets PopupWindow close on outside touches
        // on older platform versions.
        ColorDrawable cd = new ColorDrawable(0x0000000);
        popup.setBackgroundDrawable(cd);
        popup.setAnimationStyle(R.style.menushow);
        popup.update();
    }

    /**
     * Grey and not clickable; setBtnGreen reverses all three settings.
     */
    private void setBtnGrey() {
        btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn);
        btn_bottom.setTextColor(Color.parseColor("#969696"));
        btn_bottom.setClickable(false);
    }

    public static void clearEditContent() {
        if (edit_bottom != null) {
            edit_bottom.setText("");
        }
    }

    /**
     * Hides the draft attachment row and strips the five-character share label that setEditContent
     * inserted, so that label followed by hello becomes hello. The uploaded list is then replaced
     * with an empty one.
     */
    public static void closeAttachView() {
        if (attach_layout != null) {
            attach_layout.setVisibility(View.GONE);
            if (edit_bottom.getText().toString().contains("分享了文件")) {
                String shareFileLable = edit_bottom.getText().toString().substring(0, 5);
                String need2sendText = edit_bottom.getText().toString();
                if ("分享了文件".equals(shareFileLable)) {
                    edit_bottom.setText(need2sendText.substring(shareFileLable.length(), need2sendText.length()));
                }
            }
        }
        if (atts_1 != null && atts_1.size() > 0) {
            atts_1.clear();
            atts_1 = new ArrayList<Attachment>();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiView != null) {
                // Back first closes the emoji panel and consumes the key. When the panel is not
                // shown, back falls through so the result intent below is set.
                if (emojiView.isAdded() || emojiView.isVisible()) {
                    beginTransaction = getSupportFragmentManager().beginTransaction();
                    beginTransaction.remove(emojiView);
                    beginTransaction.commit();
                    llEmojiFragment.setVisibility(View.GONE);
                    btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_image_emoji);
                    closeEmojiImagePop();
                    return true;
                }
            }
            if (getCurrentFocus() != null) {
                // 隐藏键盘
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // When the screen was opened for a result, back returns the loaded task. It first
            // copies the task's name, status and approval flag into the parent's cached list.
            if (go_taskdetail) {
                Intent intent = new Intent();
                intent.putExtra("task_info", taskinfoModel);
                intent.putExtra("parent_id", parent_id);
                if (parent_id != null) {
                    ArrayList<Task> result = TitaApplication.lvl_tasks.get(parent_id);
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            Task task = result.get(i);
                            if (task_id.equals(task.getFeed_id())) {
                                buildTask(task, taskinfoModel);
                                break;
                            }
                        }
                    }
                }
                if (isFromDailyTeam) {
                    intent.putExtra(F_DailyTeamPlan.isFromDailyTeam, true);
                }
                if (isFromPlanTable) {
                    intent.putExtra(F_PlanTableFragment.F_PLANTABLE, true);
                }
                setResult(Activity.RESULT_OK, intent);
            }
            retValue = super.onKeyDown(keyCode, event);
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    private void closeSelectPopupWindow() {
        if (selectPicPopupWindow != null && selectPicPopupWindow.isShowing()) {
            selectPicPopupWindow.dismiss();
            selectPicPopupWindow = null;
        }

    }
	class ViewHolderAttach {
		public ImageView image;
		public Button bt;
	}

	/**
	 * Sends the draft as a comment on the task's feed.
	 */
	private void sendComment() {
		String msg = EmojiFilter.filterEmoji(edit_bottom.getText().toString());
		// Text that is empty after emoji filtering is refused.
		if (TextUtils.isEmpty(msg)) {
			toast("请输入评论内容!");
			return;
		}
		edit_bottom.setText("");
		edit_bottom.setHint("");
		// Read before closeAttachView below empties atts_1, so the urls travel with this comment.
		String attachment_url = this.getDfsUrls();
		int post_source = 1;
		int feed_type = 1;
		String comment_id = "";
		// A parent id is sent only in reply mode with a selected comment that has an id. Otherwise
		// the id stays empty and the comment is top-level.
		if (isClick) {
			if (currentSelectedComment != null
					&& currentSelectedComment.getCommentid() != null) {
				comment_id = currentSelectedComment.getCommentid();
			}
		}
		setCommentTask = new SetCommentTask(TitaApplication
				.getUserContext().getCurrentTenantId(), TitaApplication
				.getUserContext().getCurrentUserId().toString(),
				taskinfoModel.getFeed_id(), comment_id, msg, attachment_url,
				feed_type, post_source, new SetCommentTask.OnSetCommentListener() {
					
					// After the send, the draft pictures, their thumbnails, the reply target and
					// reply mode are all reset.
					@Override
					public void onsetComment(Comment result) {
					if(atts_1!=null&&atts_1.size()>0){
						atts_1.clear();
						atts_1=new ArrayList<Attachment>();
					}
					if(ll_grid!=null&&ll_grid.getChildCount()>0){
						ll_grid.removeAllViews();
					}
					if(currentSelectedComment!=null){
						currentSelectedComment=new Comment();
					}
					isClick = false;
				}});
		setCommentTask.execute();
		DeviceUtils.closeSoftKeyBoard(this, edit_bottom);
		closeAttachView();
		closeEmojiImagePop();
		closeEmojiView();

	}

	
	/**
	 * Uploads a picture for the comment draft, at most four pictures in all.
	 */
	private void setPhoto1(String filename,Bitmap bitmap){
		final Attachment attachment=new Attachment();
		attachment.setFile_name(filename);
		attachment.setPhoto(bitmap);		
		// With four pictures already held, the upload is refused. An empty list is replaced with a
		// new one first.
		if (atts_1!=null&&atts_1.size()>=4) {
			toast("最多选择4张图片！！！");
			return;
		}
		if (atts_1==null||atts_1!=null&&atts_1.size()<=0) {
			atts_1=new ArrayList<Attachment>();
			
		}
		UploadPicTask task_1=new UploadPicTask(new com.belrivik.titamobile.AsyncTask.UploadPicTask.OnUploadPicListener() {
			
			@Override
			public void onUploadPicListener(UploadFileResult uploadFileResult) {
				
				// A failed upload (null result) adds nothing.
				if (uploadFileResult!=null) {
					attachment.setClient_url(uploadFileResult.getClientUrl());
					attachment.setDfs_url(uploadFileResult.getDfsUrl());
					attachment.setDownload_url(uploadFileResult.getDownloadUrl());
					atts_1.add(attachment);
					setAttachView(attachment, ll_grid);
				}
			}
		}, bitmap, filename, this);
		task_1.execute(null,null);
	}
	/**
	 * Adds a thumbnail with a delete button for an uploaded picture. The row and its button are
	 * tagged with the client url, which the delete click matches.
	 */
	private void setAttachView(final Attachment ment,final LinearLayout layout) {

		
		// The row holds at most four thumbnails.
		if (layout.getChildCount() >= 4) {
			Toast.makeText(this, "最多添加4张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		final String imgUrl = ment.getClient_url();
		final String imgUrl_small = ment.getSmall_image_url();
		final ViewHolderAttach attachHolder = new ViewHolderAttach();
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setMargins(10, 0, 10, 0);
		attachView = LayoutInflater.from(this).inflate(
				R.layout.item_gridview_photo, null);
		attachHolder.image = (ImageView) attachView
				.findViewById(R.id.img_photo);
		
		attachHolder.bt = (Button) attachView.findViewById(R.id.btn_del);
		attachHolder.bt.setTag(imgUrl);
		attachView.setTag(imgUrl);
		TitaApplication.loader.downloadImage(imgUrl_small,
				true, new AsyncImageLoader.ImageCallback() {

					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							attachHolder.image.setImageBitmap(bitmap);
						} else {
							attachHolder.image
									.setImageBitmap(TitaApplication.defaultBitmap);
						}
					}
				});
		showAttachView();
		setBtnGreen();
		attachHolder.bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String imgURL = (String) v.getTag();
				// Removes every row with the same url, along with the matching upload entries. The
				// i-- keeps the loop from skipping the next row after a removal. An emptied row
				// closes the attachment area.
				for (int i = 0; i < layout.getChildCount(); i++) {
					String tag = (String) layout.getChildAt(i).getTag();
					if (imgURL.equals(layout.getChildAt(i).getTag())) {
						layout.removeViewAt(i--);
						removeAttachUrl(imgURL);
						

					}
				}
				if(ll_grid!=null&&ll_grid
						.getChildCount()<=0){
					closeAttachView();
				}
			}
		});
		layout.addView(attachView, ll);

	}
	
	/**
	 * Removes through the iterator, so the list can change while it is being walked.
	 */
	private void removeAttachUrl(String url) {
        Iterator<Attachment> iterator = atts_1.iterator();  
        while(iterator.hasNext()){  
            Attachment attachment =  iterator.next();
            if (attachment.getClient_url().equals(url)) {
            	iterator.remove();
			}
        }
		
	}

	/**
	 * Joins the dfs urls of the draft pictures with commas, skipping empty ones and the text null:
	 * a, empty, b and null give a,b. No pictures gives an empty string.
	 */
	private String getDfsUrls(){
		String attachment_url = "";
		StringBuffer buff = new StringBuffer();
		if(atts_1!=null&&atts_1.size()>0){
			for (int i = 0; i < atts_1.size(); i++) {
				if (!TextUtils.isEmpty(atts_1.get(i).getDfs_url())&&!atts_1.get(i).getDfs_url().equals("null")) {
					if (buff.length()>0) {
						buff.append(",");
						
					}
					buff.append(atts_1.get(i).getDfs_url());
				}
			}
			
			attachment_url = buff.toString(); 
		}
		return attachment_url;
		
	}
	private void setBtnGreen() {
		btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn_green);
		btn_bottom.setTextColor(Color.parseColor("#ffffff"));
		btn_bottom.setClickable(true);

	}

	/**
	 * Puts the share label into an empty draft. That makes the text non-empty, so the send check
	 * lets a picture-only comment through.
	 */
	private void setEditContent(){
		String str = edit_bottom.getText().toString().trim(); 
		if (str==null||str.length()<=0) {
			edit_bottom.setText("分享了文件");
		}
	}
	
	private void showAttachView() {
		if (attach_layout != null) {
			attach_layout.setVisibility(View.VISIBLE);
			setEditContent();
		}
	}

	/**
	 * Adds an uploaded dfs url to the task's attachments. The returned entries are appended,
	 * written back to the model, the more section is expanded and the grid rebuilt. An empty or
	 * null result changes nothing.
	 */
	private void addAttchment(String url) {
		add_AttchmentTask = new TaskInfoTask.AddAttchmentsTask(new TaskInfoTask.AddAttchmentsTaskListener() {

			@Override
			public void AddAttchmentsTask(ArrayList<Attachment> result) {
				if (result != null && result.size() > 0) 
				{
					attachments.addAll(result);
					Attachment[] atts = new Attachment[attachments.size()];
					for (int i = 0; i < attachments.size(); i++) {
						atts[i] = attachments.get(i);
					}
					more_base.setVisibility(View.VISIBLE);
					top.setImageResource(R.drawable.p_624);
					more_content.setText("收起");
					taskinfoModel.setAttachment(atts);
					setAttachment(true);
				}
			}
		}, taskinfoModel.getFeed_id(), url);
		add_AttchmentTask.execute(null, null);
	}
	/**
	 * Uploads a picture as a task attachment. Only a dfs url that is neither empty nor the text
	 * null goes on to addAttchment.
	 */
	private void setPhoto(String filename, Bitmap bitmap) {
		UploadPicTask task_1 = new UploadPicTask(new com.belrivik.titamobile.AsyncTask.UploadPicTask.OnUploadPicListener() {
					
					@Override
					public void onUploadPicListener(UploadFileResult uploadFileResult) {
						if (uploadFileResult != null) {
							String url = uploadFileResult.getDfsUrl();
							if (url!=null && !url.equals("") && !url.equals("null")) {
								addAttchment(url);
							}
						}
					}
		            }, bitmap, filename, this);
		task_1.execute(null, null);
	}

	/**
	 * Sets a new principal. Success shows a toast and reloads; failure only shows a toast.
	 */
	private void updatePricipar(int user_id){
		update_principar = new TaskInfoTask.UpdateNewTaskPrincipar(
				new TaskInfoTask.UpdateNewTaskPrinciparListener(){

			@Override
			public void onUpdateNewTaskPrincipar(com.belrivik.sdk.tita.model.Result result) {
				if (result.getOperation_result()){
					Toast.makeText(PlanActivity_New_Info.this, "任务负责人修改成功", Toast.LENGTH_LONG).show();
					getData();
				} else {
					Toast.makeText(PlanActivity_New_Info.this, "任务负责人修改失败", Toast.LENGTH_LONG).show();
				}
			}	
		}, user_id, taskinfoModel.getFeed_id());
		update_principar.execute(null, null);
	}
	
	/**
	 * Moves the task under another parent. The callback does nothing, so the screen is not
	 * reloaded here.
	 */
	private void changeTaskRelateTask(String feed_id){
		change_relate_task = new TaskInfoTask.ChangeRelateTask(
				new TaskInfoTask.ChangeRelateTaskListener(){

			@Override
			public void OnChangeRelateTask(com.belrivik.sdk.tita.model.Result result) {
			}
		}, taskinfoModel, feed_id);
		change_relate_task.execute(null, null);
	}
	/**
	 * Captures a full-size photo into a new file under DCIM/Camera. Any failure while preparing
	 * shows a toast and returns.
	 */
	private void doTakePhoto() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			File fileDir = new FileUtils().creatSDDir("DCIM/Camera/");
			fileName = BaseUtils.getPhotoFileName();
			currentCameraPhotoFile = new File(fileDir,
					fileName);
			Uri imgUri = Uri.fromFile(currentCameraPhotoFile);
			mCurrentPhotoPath = currentCameraPhotoFile
					.getAbsolutePath();
			takePictureIntent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					imgUri);
			// request code 17: camera capture
			startActivityForResult(takePictureIntent, REQ_CEDE_ATTACHMENT_IMAGE_BY_CAMARE);
		} catch (Exception e) {
			e.printStackTrace();
			toast("拍照初使化错误");
			return;

		}
	}

	private void doPickPhotoFromGallery() {
		try {
			Intent intent = ImageUtils.getPhotoPickIntent();
			// request code 16: gallery pick
			startActivityForResult(intent, REQ_CEDE_ATTACHMENT_IMAGE_BY_GALLERY);
		} catch (Exception e) {
			toast("调用拍照设备出现错误");
		}
	}
	
	
	/**
	 * Callbacks for comment pictures added through AttachmentUtils. onStart shows the row and
	 * disables send; onSuccess stores the upload and enables send again.
	 */
	private AttachmentUtils.OnAttachmentUploadListener uploadAttachmentListener() {
		return (new AttachmentUtils.OnAttachmentUploadListener() {

			@Override
			public void onSuccess(UploadFileResult uploadFileResult) {
				if (uploadFileResult != null) {
					setBtnGreen();
					Attachment attachment = new Attachment();
					attachment.setClient_url(uploadFileResult
							.getClientUrl());
					attachment.setDfs_url(uploadFileResult
							.getDfsUrl());
					attachment
							.setDownload_url(uploadFileResult
									.getDownloadUrl());

					atts_1.add(attachment);
				}
			}

			@Override
			public void onStart() {
				showAttachView();
				setBtnGrey();
			}

			@Override
			public void onRemove(View btnDel, LinearLayout layout) {
				String imgName = (String) btnDel
						.getTag();
				// Row i and atts_1 entry i are removed together, so the rows and the uploads must
				// stay in the same order.
				for (int i = 0; i < layout.getChildCount(); i++) {

					if (imgName.equals(layout
							.getChildAt(i)
							.getTag())) {
						layout.removeViewAt(i);
						atts_1.remove(i--);
					}
				}
				if (layout.getChildCount() < 1) {
					closeAttachView();
				}
			}
		});
	}
	/**
	 * Only RESULT_OK results are handled, matched by request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK
				&& requestCode == EXPERIENCE_TASK) {
			getData();
		} else if (resultCode == RESULT_OK && requestCode == ADD_EXPERIENCE) {
			getData();
		} else if (resultCode == RESULT_OK && requestCode == REQ_CEDE_ATTACHMENT_IMAGE_BY_CAMARE) {
			// The full-size photo is decoded with the 480 by 480 bounds and handed to
			// AttachmentUtils, which adds the thumbnail and uploads it. With fewer than four
			// pictures, the reply selector reopens after 50 ms.
			currentUploadBitmap = BitmapUtil.getBitmapFromBigFile(mCurrentPhotoPath, 480, 480);
			AttachmentUtils.showAttachView(this, ll_grid, currentUploadBitmap, fileName, uploadAttachmentListener());

			if (ll_grid != null && ll_grid.getChildCount() < 4) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						showEmojiSelectPop();
					}
				}, 50);
			}
		} else if (resultCode == RESULT_OK && requestCode == REQ_CEDE_ATTACHMENT_IMAGE_BY_GALLERY) {
			// Gallery pick: the Uri is resolved to a file path before decoding. At four pictures a
			// toast is shown instead of reopening the selector.
			String mCurrentPhotoPath = ImageUtils.getAttachSingal();
			String realFilePath = BitmapUtil.getImageAbsolutePathByUri(this, data.getData());
			currentUploadBitmap = BitmapUtil.getBitmapFromBigFile(realFilePath, 480, 480);
			AttachmentUtils.showAttachView(this, ll_grid, currentUploadBitmap, mCurrentPhotoPath, uploadAttachmentListener());
			if (ll_grid != null && ll_grid.getChildCount() < 4) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						showEmojiSelectPop();
					}
				}, 50);
			} else {
				Toast.makeText(this, "最多添加4张图片", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (resultCode == RESULT_OK && requestCode == EVA_SETTING) {
		    	boolean result = data.getBooleanExtra("result", false);
		    	if(result){
		    		//评优之后
		    		setEvaluate();
		    	}
		    }
			// Mentions: each chosen user is appended as @[name:email]. An empty multi-select list
			// leaves bot_neirong empty, which clears the draft. EmojiHelpper then redraws the
			// emoji in the text.
			if(resultCode == RESULT_OK && requestCode == CHOOSE_STAFF){
	    		boolean searchUser = data.getBooleanExtra(ChooseStaffActivity.SEARCHCHOOSELIST, false);
	    		if(!searchUser){
	    			ArrayList<User> mulse_users = (ArrayList<User>) data.getSerializableExtra("user");
					StringBuffer logs = new StringBuffer(edit_bottom.getText().toString().trim());
					String bot_neirong = "";
					for(int i1=0;i1<mulse_users.size();i1++){
						logs.append("@["+mulse_users.get(i1).getName()+":"+mulse_users.get(i1).getEmail()+"]");
						bot_neirong = logs.toString();
					}
					edit_bottom.setText(bot_neirong);
					edit_bottom.setSelection(bot_neirong.length());
					
	    		}else{
	    			User user = (User)data.getSerializableExtra("user");
	    			StringBuffer logs = new StringBuffer(edit_bottom.getText().toString().trim());
	    			logs.append("@["+user.getName()+":"+user.getEmail()+"]");
	    			String bot_neirong = logs.toString();
					edit_bottom.setText(bot_neirong);
					edit_bottom.setSelection(bot_neirong.length());
	    		}
	    		//转化表情
	    		EmojiHelpper.showEmoji2EditText(this,edit_bottom);
	    		
			
	    	}else if(resultCode == RESULT_OK && requestCode == NEWTASK_REMIND){
				
				RemindModel model = (RemindModel)data.getSerializableExtra("model");
				// A changed reminder reloads the task, so the more-menu and its remind text are
				// rebuilt.
				getData();
			}else if(resultCode == RESULT_OK && requestCode == CHANGE_PARENT_TASK){
				// Only a non-empty feed id triggers the parent change.
				String strFeedId = data.getStringExtra("feed_id");
				if (strFeedId != null && !strFeedId.equals("")) {
					changeTaskRelateTask(strFeedId);				
				}
			}else if(resultCode == RESULT_OK && requestCode == CAMERA){
				
				// Thumbnail from the camera. When external storage is mounted, it is written as a
				// quality-100 JPEG to DCIM/Camera under a name built from the current time, then
				// uploaded as a task attachment by setPhoto.
				if (null != data) {
					String state = Environment.getExternalStorageState();
					if (state.equals("mounted")) {
						DateFormat df = new DateFormat();
						// hh is the 12-hour field, read from a calendar in the China locale.
						String CAMERA_IMAGE_FILE_NAME = df.format("yyyyMMdd_hhmmss", Calendar
			                    .getInstance(Locale.CHINA)) + ".jpg";
						Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");// 获取相机返回的数据，并转换为Bitmap图片格式
						FileOutputStream b = null;
						File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
                        file.mkdirs();// 创建文件夹DICM/Camera

                        String filename = file.getPath() + File.separator + CAMERA_IMAGE_FILE_NAME;

                        try {
                        	b = new FileOutputStream(filename);
                            if (bitmap != null) {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
								setPhoto(filename, bitmap);
							}
                        } catch (FileNotFoundException e) {
                        	e.printStackTrace();
                        } finally {
                        	try {
                        		if (b != null) {
	                        		b.flush();
	                        		b.close();
                        		}
                        	} catch (IOException e) {
                        		e.printStackTrace();
                        	}
                    	}
					}
				}
			}else if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE){
				
				if (null != data) {
					String photoName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
					ContentResolver resolver = getContentResolver();
		            Uri originalUri = data.getData();
		            
		            Bitmap bitmap = ImageUtils.getSampleBitmap(data,this,photoName);
		            if (bitmap != null) {
						setPhoto(photoName, bitmap);
					}
				}
			}else if(resultCode == RESULT_OK && requestCode == EDIT_PLANINFO){
				// is_apply 2 means the edit hit a pending approval, and 1 means an approval was
				// started. The task is reloaded either way.
				if(data.hasExtra("is_apply")){
					int result = data.getIntExtra("is_apply", 0);
					if(result ==2){//含有待审批项

						String content = "审批中，暂不可操作";
						showToast(content);
					}else if(result == 1){

						String content = "已发起审批";
						showToast(content);
					}
				}
				
				getData();
			}else if(resultCode == RESULT_OK && requestCode == CAMERA1){

				// Same as the CAMERA branch, but the picture goes into the comment draft through
				// setPhoto1.
				if (null != data) {
					String state = Environment.getExternalStorageState();
					if (state.equals("mounted")) {
						DateFormat df = new DateFormat();
						String CAMERA_IMAGE_FILE_NAME = df.format("yyyyMMdd_hhmmss", Calendar
			                    .getInstance(Locale.CHINA)) + ".jpg";
						Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");// 获取相机返回的数据，并转换为Bitmap图片格式
						FileOutputStream b = null;
						File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
                        file.mkdirs();// 创建文件夹DICM/Camera

                        String filename = file.getPath() + File.separator + CAMERA_IMAGE_FILE_NAME;

                        try {
                        	b = new FileOutputStream(filename);
                            if (bitmap != null) {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
								setPhoto1(filename, bitmap);
							}
                        } catch (FileNotFoundException e) {
                        	e.printStackTrace();
                        } finally {
                        	try {
                        		if (b != null) {
	                        		b.flush();
	                        		b.close();
                        		}
                        	} catch (IOException e) {
                        		e.printStackTrace();
                        	}
                    	}
					}
				}
			} else if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE1){//相册

				// Same as REQUEST_CODE_PICK_IMAGE: the sampled picture becomes a task attachment
				// through setPhoto.
				if (null != data) {
					String photoName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
					
					ContentResolver resolver = getContentResolver();
		            Uri originalUri = data.getData();
		            Bitmap bitmap = ImageUtils.getSampleBitmap(data,this,photoName);
		            if (bitmap != null) {
						setPhoto(photoName, bitmap);
					}
				}
			}else if(resultCode == RESULT_OK && requestCode == GO_CHILDTASK2LV){

				// A grandchild returned. Its cached entry under its parent is updated, then the
				// child rows are rebuilt, expanded, from the cache.
				String feed_id = data.getStringExtra("parent_id");
				TaskInfo model = (TaskInfo)data.getSerializableExtra("task_info");
				if(feed_id != null){
					ArrayList<Task> childs = TitaApplication.lvl_tasks.get(feed_id);
					if(childs != null){

						for(int i=0;i<childs.size();i++){
							Task task = childs.get(i);
							if(model.getFeed_id().equals(task.getFeed_id())){
								buildTask(task,model);
								
								break;
							}
						}
					}
				}
	
				ArrayList<Task> tasks = TitaApplication.lvl_tasks.get(task_id);
				setChildTask(tasks, true);
			}else if(resultCode == RESULT_OK && requestCode == GO_CHILDTASK){

				// A child returned. Its cached entry is updated and the rows are rebuilt; with no
				// cached children, the section is hidden.
				TaskInfo model = (TaskInfo)data.getSerializableExtra("task_info");
				ArrayList<Task> tasks = TitaApplication.lvl_tasks.get(task_id);
				if(tasks != null && tasks.size()>0){
					for(int i=0;i<tasks.size();i++){
						Task task = tasks.get(i);
						if(model != null && task != null){
							if(task.getFeed_id().equals(model.getFeed_id())){
								buildTask(task,model);
								break;
							}
						}
					}
					setChildTask(tasks, true);
				}else{
					
					task_views_children_base.removeAllViews();
					task_wrap.setVisibility(View.GONE);
				}
			}else if(resultCode == RESULT_OK && requestCode == 1001)
				getChildTask(true);
			else if (resultCode == RESULT_OK	&& requestCode == ADD_CHILDTASK) {
				
				// A new child reloads the list when a model came back. The addchildtask broadcast
				// is sent with this task's id in any case.
				TaskInfo model = (TaskInfo)data.getSerializableExtra("model");
				if(model != null){
					getChildTask(true);
				}
					
				
				Intent intent = new Intent("addchildtask");
				intent.putExtra("haschild", true);
				intent.putExtra("taskid", task_id);
				LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
			}else if(resultCode == RESULT_OK && requestCode == ADD_WORKTIME){
				// 工时
				WorkTimeModel model = (WorkTimeModel)data.getSerializableExtra("model");
				if(model != null){
					getWorkTime(true);
				}
			}else if(resultCode == RESULT_OK && requestCode == DELETE_WORKTIME){
				// 工时
				getWorkTime(true);
			}else if(resultCode == RESULT_OK && requestCode == 3000){
				// 此请求无需处理
			}else if(resultCode == RESULT_OK && requestCode == CHANGE_PUSER){
				// 负责人
				User user = (User)data.getSerializableExtra("user");

				// The principal may not be the same person as the approver, so such a choice is
				// refused before anything changes.
				if(taskinfoModel.getApplier() != null && user.getUser_id() == taskinfoModel.getApplier().getUser_id()){
					Toast.makeText(this, "任务负责人和任务审批人不能是同一个人", Toast.LENGTH_LONG).show();
					return;
				}
				// The new principal is shown at once, before updatePricipar reports the server
				// result.
				puser_name.setText(user.getName());
				if(user.getAvatars().getMedium().contains("http://static.example/common/images")){
					tv_username.setVisibility(View.VISIBLE);
					ViewUtils.setHeadPicSmall(user.getAvatars().getMedium(), tv_username, user.getName(), user.getUser_id(), puser_pic);
				}else{
					tv_username.setVisibility(View.VISIBLE);
					TitaApplication.profileImageCacheManager.get(user.getAvatars().getMedium(), callback, puser_pic, 30);
				}
				updatePricipar(user.getUser_id());
			}
		}
	}
	
	/**
	 * Copies name and status from the detail model into the cached list entry, and marks the entry
	 * as awaiting approval when any apply flag is 1. This method sets that mark and never clears
	 * it.
	 */
	private void buildTask(Task task, TaskInfo model) {

		task.setTask_name(model.getTask_name());
		task.setStatus(model.getStatus());
		
		if (model.getApply_settype().getName() == 1 || model.getApply_settype().getDelete() == 1
				|| model.getApply_settype().getStatus() == 1 || model.getApply_settype().getDescription() == 1
				|| model.getApply_settype().getLable() == 1 || model.getApply_settype().getDate() == 1) {
			task.setIsApply(true);
		}
	}

	

	/**
	 * Deletes the task. On success the relevant listeners are told and the screen closes after 500
	 * ms; on failure an approval message is shown and the task reloaded.
	 */
	private void deleteTask() {
		
		delete_task = new TaskInfoTask.DeleteTask(new TaskInfoTask.DeleteTaskListener() {
			
			@Override
			public void OnDeleteTask(Result result) {
				
				if(result.getOperation_result()){

					// Child task: the entry is removed from the parent's cached list, and the same
					// intent serves as both the result and the broadcast.
					if(is_childTask){

						Intent i = new Intent("delete_task");
						i.putExtra("task_info", taskinfoModel);
						i.putExtra("parent_id", parent_id);
						i.putExtra("delete_task", true);

						ArrayList<Task> tasks= TitaApplication.lvl_tasks.get(parent_id);
						if(tasks != null && tasks.size()>0){
							for(int i1=0;i1<tasks.size();i1++){
								
								if(tasks.get(i1).getFeed_id().equals(task_id)){
									tasks.remove(i1);
									break;
								}
							}
						}
						if(tasks != null){
							System.out.print("OnDeleteTask   ==================>  "+tasks.size());
						}
						setResult(RESULT_OK, i);
						i.putExtra("type", type);
						LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(i);
					}else if(is_plantable_task){
						int delete_operating_type = 0;
						Intent i = new Intent("delete_task");
						if(taskinfoModel.getPrincipal().getUser_id() != TitaApplication.getUserContext().getCurrentUserId().intValue())
							delete_operating_type = 1;
						i.putExtra("type", delete_operating_type);
						LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(i);
					}else{

						// Any other origin: the broadcast carries the feed id and change code 2.
						Intent i = new Intent("delete_task");
						i.putExtra("feed_id", task_id);
						i.putExtra(F_WorkInfoActivity.CHANGE, 2);
						LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(i);
					}
					
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							closePopwindow();
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					}, 500);
				}else{
					// A failed delete with any apply flag set reports a pending approval;
					// otherwise it reports that an approval was started.
					if (taskinfoModel.getApply_settype().getLable()==1||
							taskinfoModel.getApply_settype().getStatus()==1||
							taskinfoModel.getApply_settype().getName()==1||
							taskinfoModel.getApply_settype().getDescription()==1||
							taskinfoModel.getApply_settype().getDate()==1||
							taskinfoModel.getApply_settype().getDelete()==1) {

						String toast = "审批中，暂不可操作";
						showToast(toast);
					}else{

						String content = "已发起审批";
						showToast(content);
					}
					getData();
					closePopwindow();
				}
			}
		}, task_id);
		delete_task.execute(null, null);
	}
 
	/**
	 * Leaves the task and closes the screen, whatever the result.
	 */
	private void unjionTask(){
		unjoin_task=new TaskInfoTask.UnJoinTask(new TaskInfoTask.JoinTaskListener() {
			
			@Override
			public void OnJoinTask(Result result) {
				finish();
			}
		}, task_id);
		unjoin_task.execute(null,null);

	}
	/**
	 * Joins the task and reloads, whatever the result.
	 */
	private void joinTask(){
		join_task=new TaskInfoTask.JoinTask(new TaskInfoTask.JoinTaskListener() {
			
			@Override
			public void OnJoinTask(Result result) {
				getData();
			}
		}, task_id);
		join_task.execute(null,null);

	}
	/**
	 * Accepts the task, closes the menu and reloads. On success, the removeaccept broadcast
	 * carries the task id in a bundle.
	 */
	private void acceptTask(){
		accept_task=new TaskInfoTask.AccpetTask(new TaskInfoTask.AccpetTaskListener() {
			
			@Override
			public void OnAcceptTask(Result result) {
				closePopwindow();//退出popupwindow
				getData();
				boolean flag = result.getOperation_result();
				if(flag){
					//通知其它地方更新数据
					Intent intent=new Intent("removeaccept");
					Bundle bundle=new Bundle();
					bundle.putString("task_id", task_id);
					intent.putExtra("data", bundle);
					LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
				}
			}
		}, task_id);
		accept_task.execute(null,null);

	}
	private void delelteTask(){
		deleteTask();
	}
	/**
	 * Dismisses without dropping the reference, so the same popup can be shown again.
	 */
	private void closePopwindow(){
		if(popup != null && popup.isShowing()){
			popup.dismiss();
		}
	}
	/**
	 * Confirm (true) or cancel (false) of the accept dialog. With relation 1: 1 accepts, 5 leaves,
	 * and any other value opens the principal chooser. With other relations: 3 joins, any other
	 * value leaves, and the accept bar is hidden. The choice is reset and the dialog hidden either
	 * way.
	 */
	private void hidenAcceptView(boolean accept){
		if(accept){
			if(taskinfoModel.getRelation() == 1){
				if(choose_status == 1){//同意接受任务
					acceptTask();
				}else if(choose_status == 5){
					unjionTask();
				}else{//转让负责人
					//跳转到设置负责人的操作
					Intent intent = new Intent(this, ChooseStaffActivity.class);
					intent.putExtra("choose_one", true);
	        		startActivityForResult(intent, CHANGE_PUSER);
	        		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					closePopwindow();
				}
			}else{
				if(choose_status == 3){//请求参与回调
					joinTask();
				}else{//退出参与回调
					unjionTask();
				}
				accept_base.setVisibility(View.GONE);
			}
		}
		choose_status = 0;
		accept_wrap.setVisibility(View.GONE);
	}
	private void hidenQuitTask(){
		if(quittask_type == 1){//退出任务
			unjionTask();
		}else{//删除任务
			delelteTask();
		}
		quittask_wrap.setVisibility(View.GONE);
	}
	/**
	 * Titles the confirm dialog by quittask_type: 1 quit, any other value delete.
	 */
	private void showQuitTask(){
		if(quittask_type ==1){
			quitask__title.setText(R.string.quit_task);
		}else{
			quitask__title.setText(R.string.delete_task);
		}
		quittask_wrap.setVisibility(View.VISIBLE);
	}
	/**
	 * With relation 1 the choices are 1 and 2, otherwise 3 and 4; accept picks the first of each
	 * pair. The dialog title follows the choice.
	 */
	private void showAcceptView(boolean accept){
		if(accept){
			if(taskinfoModel.getRelation() == 1){
				choose_status = 1;//同意接受任务
				pop_title.setText(R.string.accept_task_title);
			}else{
				choose_status = 3;//请求参与
				pop_title.setText(R.string.join_task);
			}
		}else{
			if(taskinfoModel.getRelation() == 1){
				choose_status = 2;//卸任负责人身份
				pop_title.setText(R.string.change_task_title);
			}else{
				choose_status = 4;//退出参与
				pop_title.setText(R.string.unjoin_task);
			}
		}
		accept_wrap.setVisibility(View.VISIBLE);
	}
	/**
	 * Toggles the more section together with its arrow and label.
	 */
	private void openMore(){
		if(more_base.getVisibility() == View.GONE){
			more_base.setVisibility(View.VISIBLE);
			top.setImageResource(R.drawable.p_624);
			more_content.setText("收起");
		}else{
			more_base.setVisibility(View.GONE);
			top.setImageResource(R.drawable.p_623);
			more_content.setText("展开");
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Left button: updates the cached parent entry and hides the keyboard. For child tasks, or
		// when the screen was opened for a result, it returns task_info with the origin flags
		// before finishing.
		case R.id.left:
			if(parent_id != null){
				ArrayList<Task> result = TitaApplication.lvl_tasks.get(parent_id);
				if(result != null){
					for(int i=0;i<result.size();i++){
						Task task = result.get(i);
						if(task_id.equals(task.getFeed_id())){
							buildTask(task, taskinfoModel);
							break;
						}
					}
				}
			}
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			DeviceUtils.closeSoftKeyBoard(this, edit_bottom);
			if (is_childTask) {
				Intent intent_4 = new Intent();
				intent_4.putExtra("task_info", taskinfoModel);
				intent_4.putExtra("parent_id", parent_id);
				intent_4.putExtra("is_childTask", true);
				if (isFromDailyTeam) {
					intent_4.putExtra(F_DailyTeamPlan.isFromDailyTeam, true);
				}
				if (isFromPlanTable) {
					intent_4.putExtra(F_PlanTableFragment.F_PLANTABLE, true);
				}
				setResult(RESULT_OK, intent_4);
				finish();
			} else {
				if (go_taskdetail) {
					Intent intent_5 = new Intent();
					intent_5.putExtra("task_info", taskinfoModel);
					intent_5.putExtra("parent_id", parent_id);
					if (isFromDailyTeam) {
						intent_5.putExtra(F_DailyTeamPlan.isFromDailyTeam, true);
					}
					if (isFromPlanTable) {
						intent_5.putExtra(F_PlanTableFragment.F_PLANTABLE, true);
					}
					setResult(RESULT_OK, intent_5);
					finish();
				} else {
					finish();
				}
			}
			finish();
			break;
		// Shows the more-menu with history visible, once a load has built it.
		case R.id.right:
			DeviceUtils.closeSoftKeyBoard(this, edit_bottom);
			if (popup != null) {
				planinfo_history.setVisibility(View.VISIBLE);
				popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.accept://任务接受，弹出popupwindow框
			showAcceptView(true);
			break;
		case R.id.cancel:
			closePopwindow();
			break;
		case R.id.quitask__sure:
			hidenQuitTask();
			break;
		case R.id.quitask_cancel:
			quittask_wrap.setVisibility(View.GONE);
			break;
		case R.id.more_wrap:
			openMore();
			break;
		// For status 5, only the principal opens the more-menu, and others stop here. Then, for
		// the principal or publisher, a pending approval shows a message, an accepted task shows
		// the status options, and otherwise the more-menu opens without history.
		case R.id.status:
			if (taskinfoModel.getStatus() == 5) {
				// 完成的判断
				if (taskinfoModel.getPrincipal().getUser_id() != (int) TitaApplication
						.getUserContext().currentUserId) {
					break;
				}
				popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM,
						0, 0);

			}
			if (taskinfoModel.getPrincipal().getUser_id() == current_userid
					|| taskinfoModel.getPublisher().getUser_id() == current_userid) {
				// 任务的负责人和发起人才能修改状态
				if (taskinfoModel.isIs_apply()) {
					// 关联了审批的 且状态是审批中的
					// 是否可以操作
					if (taskinfoModel.getApply_settype().getLable() != 1
							&& taskinfoModel.getApply_settype().getStatus() != 1
							&& taskinfoModel.getApply_settype().getName() != 1
							&& taskinfoModel.getApply_settype()
									.getDescription() != 1
							&& taskinfoModel.getApply_settype().getDate() != 1
							&& taskinfoModel.getApply_settype().getDelete() != 1) {
						String content = "已发起审批";
						showToast(content);
					} else {
						String content = "审批中，暂不可操作";
						showToast(content);
					}
					closePopwindow();
				} else if (taskinfoModel.isIs_accept()) {
					// 已接受
					ShowStatus();
				} else {
					if (popup != null) {
						planinfo_history.setVisibility(View.GONE);
						popup.showAtLocation(findViewById(R.id.base),
								Gravity.BOTTOM, 0, 0);
					}
				}
			}
			break;
		// Status options: f 2, u 0, d 1, c 4, delay 3, pasue 6. Each sends the update and closes
		// the options.
		case R.id.f:
			setStatus(2);
			closePopupWindow2();
			break;
		case R.id.u:
			setStatus(0);
			closePopupWindow2();
			break;
		case R.id.d:
			setStatus(1);
			closePopupWindow2();
			break;
		case R.id.c:
			setStatus(4);
			closePopupWindow2();
			break;
		case R.id.delay:
			setStatus(3);
			closePopupWindow2();
			break;
		case R.id.pasue:
			setStatus(6);
			closePopupWindow2();
			break;
		case R.id.cancel2:
			closePopupWindow2();
			break;
		// Opens the parent task in a new screen and finishes this one.
		case R.id.f_planinfo_relation_info://父计划
			if(taskinfoModel.getParent_id() == null || taskinfoModel.getParent_id().equals("")){
				closePopwindow();
				break;
			}
			Intent intent2 = new Intent(this,PlanActivity_New_Info.class);
			intent2.putExtra("planItem_id", taskinfoModel.getParent_id());
			startActivity(intent2);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			this.finish();
			break;
		case R.id.f_planinfo_relation_change://转让父计划
			if(taskinfoModel.getParent_id() == null || taskinfoModel.getFeed_id().equals("")){
				break;
			}
			Intent intent4 = new Intent(this, PlanActivity_New_ChangePtaskActivity.class);
    		startActivityForResult(intent4, CHANGE_PARENT_TASK);
    		closePopwindow();
			break;
		case R.id.f_planinfo_principal_accept:
			acceptTask();
			break;
		case R.id.f_planinfo_principal_change://转让负责人
			Intent intent33 = new Intent(this, ChooseStaffActivity.class);
			intent33.putExtra("choose_one", true);
    		startActivityForResult(intent33, CHANGE_PUSER);
    		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			closePopwindow();
			break;
		// Edit: with is_apply set, only a message appears. Otherwise the edit screen opens, and
		// its result reloads the task.
		case R.id.f_planinfo_edit://修改计划
			if (taskinfoModel.isIs_apply()) {
				// 关联了审批的 且状态是审批中的
				// 是否可以操作
				if (taskinfoModel.getApply_settype().getLable() != 1
						&& taskinfoModel.getApply_settype().getStatus() != 1
						&& taskinfoModel.getApply_settype().getName() != 1
						&& taskinfoModel.getApply_settype()
								.getDescription() != 1
						&& taskinfoModel.getApply_settype().getDate() != 1
						&& taskinfoModel.getApply_settype().getDelete() != 1) {
					String content = "已发起审批";
					showToast(content);
				} else {
					String content = "审批中，暂不可操作";
					showToast(content);
				}
				closePopwindow();
			}else{//不需要审批
				Intent intent3 = new Intent(this, PlanActivity_New_Edit.class);
				intent3.putExtra("task", taskinfoModel);
				intent3.putExtra("is_childTask", is_childTask);
				startActivityForResult(intent3, EDIT_PLANINFO);
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
				closePopwindow();
			}
			break;
		case R.id.f_planinfo_quit://退出参与
			closePopwindow();
			quittask_type = 1;
			showQuitTask();
			break;
		// Delete is blocked with a message while is_apply is set. Otherwise the confirm dialog
		// opens in delete mode.
		case R.id.f_planinfo_delete://删除任务
			if (taskinfoModel.isIs_apply()) {
				// 关联了审批的 且状态是审批中的
				// 是否可以操作
				if (taskinfoModel.getApply_settype().getLable() != 1
						&& taskinfoModel.getApply_settype().getStatus() != 1
						&& taskinfoModel.getApply_settype().getName() != 1
						&& taskinfoModel.getApply_settype()
								.getDescription() != 1
						&& taskinfoModel.getApply_settype().getDate() != 1
						&& taskinfoModel.getApply_settype().getDelete() != 1) {
					String content = "已发起审批";
					showToast(content);
				} else {
					String content = "审批中，暂不可操作";
					showToast(content);
				}
			}else{
				closePopwindow();
				quittask_type = 2;
				showQuitTask();
			}
			break;
		case R.id.f_planinfo_history:
		{
			Intent intent_h = new Intent(this,PlanActivity_New_History.class);
			intent_h.putExtra("task_id", task_id);
			startActivity(intent_h);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			closePopwindow();
			break;
		}
		// fromfeeddetail is true when no reminder exists yet. ObjectType 7 is sent together with
		// the feed id.
		case R.id.f_planinfo_remind:
			closePopwindow();
			Intent intent_r = new Intent(this, RemindEditActivity.class);
			if(taskinfoModel.getRemind_model() == null || taskinfoModel.getRemind_model().getActivateDate() == null || taskinfoModel.getRemind_model().getActivateDate().equals("")){
				intent_r.putExtra("fromfeeddetail", true);
			}else{
				intent_r.putExtra("fromfeeddetail", false);
			}
			intent_r.putExtra("objectid", taskinfoModel.getFeed_id());
			intent_r.putExtra("ObjectType", "7");
			startActivityForResult(intent_r, NEWTASK_REMIND);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.daily_cancel:
			hidenAcceptView(false);
			break;
		case R.id.daily_sure:
			hidenAcceptView(true);
			break;
		// The delete request runs on a plain thread, without waiting for its outcome. The adapter
		// drops the entry at once, and the edit button hides when none are left.
		case R.id.att_sure:
			deleteatt_wrap.setVisibility(View.GONE);
			new Thread() {
				public void run() {
					TitaApplication.titaApi.newTaskDeleteAttchments(TitaApplication
							.getUserContext().getCurrentTenantId(),
							TitaApplication.getUserContext().currentUserId,
							taskinfoModel.getFeed_id(),
							Integer.valueOf(doc_id));
				}
			}.start();
			att_adapter.deleteOne(doc_id);
			if (att_adapter.getCount() == 0) {
				att_edit.setVisibility(View.GONE);
			}
			break;
		case R.id.att_cancel:
			deleteatt_wrap.setVisibility(View.GONE);
			break;
		// The principal area opens the principal's profile.
		case R.id.pic_base:
			Intent intent11 = new Intent();
			intent11.setClass(this, UserInfoActivityNew.class);
			intent11.putExtra("data", taskinfoModel
					.getPrincipal().getUser_id());
			startActivity(intent11);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.unaccept:
			showAcceptView(false);
			break;
		}
	}
	
	/**
	 * Dismisses the status options and drops the reference, so ShowStatus builds them again.
	 */
	public void closePopupWindow2() {
		if (popup1 != null && popup1.isShowing()) {
			popup1.dismiss();
			popup1 = null;
		}
	}
	
	/**
	 * Screen width in pixels, from the default display.
	 */
	public static final int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	/**
	 * Hides the soft keyboard when a view has focus; otherwise nothing happens.
	 */
	public void controlSoftKeyBoard(){
		if(getCurrentFocus() != null){
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}



    /**
     * Adapter for the ten score labels. clickTemp is the selected index, with -1 meaning none.
     */
    class GridViewAdapter extends BaseAdapter {

        private Context context;

        public GridViewAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return scores.length;
        }

        @Override
        public Object getItem(int position) {
            return scores[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private int clickTemp = -1;

        // 标识选择的Item
        public void setSelection(int position) {
            clickTemp = position;
        }

        public int getSelection() {
            return clickTemp;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dailygrid_item, null);
                viewHolder.tv_score = (TextView) convertView.findViewById(R.id.btn_score);
                viewHolder.img_select = (ImageView) convertView.findViewById(R.id.img_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_score.setText(scores[position]);
            // The selected cell is highlighted only while isMedalClick is false.
            if (position == clickTemp && !isMedalClick) {
                viewHolder.img_select.setVisibility(View.VISIBLE);
                viewHolder.tv_score.setBackgroundResource(R.drawable.person_info_bg_press);
                viewHolder.tv_score.setTextColor(getResources().getColor(R.color.default_color));
            } else {
                viewHolder.img_select.setVisibility(View.INVISIBLE);
                viewHolder.tv_score.setBackgroundResource(R.drawable.person_info_bg_normal);
                viewHolder.tv_score.setTextColor(Color.parseColor("#ffb4b4b4"));
            }
            return convertView;
        }
    }

    class ViewHolder {
        private TextView tv_score;
        private ImageView img_select;
    }


    /**
     * 更新任务状态
     *
     * @param i
     */


    private void updateTaskStatus(final int i) {
        // Sends the new status code i. Object id -2 means the change awaits approval and shows a
        // message without reloading. -3 means an approval was generated and 1 means success; both
        // broadcast refreshtasklist with the status and task id. Every result other than -2
        // reloads the task.
        TaskInfoTask.UpdateNewTaskStatus UpdateStatusTask = new TaskInfoTask.UpdateNewTaskStatus(new TaskInfoTask.UpdateNewTaskStatusListener() {
            @Override
            public void UpdateNewTaskStatus(com.belrivik.sdk.tita.model.Result result) {
                if (result.getObject_id().trim().equals("-2")) {
                    String content;
                    if ((taskinfoModel.getApply_settype().getLable() == 1) || (taskinfoModel.getApply_settype().getStatus() == 1) || (taskinfoModel.getApply_settype().getName() == 1) || (taskinfoModel.getApply_settype().getDescription() == 1) || (taskinfoModel.getApply_settype().getDate() == 1)|| (taskinfoModel.getApply_settype().getDelete() == 1)) {
                        content = "审批中，暂不可操作";
                        showToast(content);
                    } else {
                        content = "已发起审批";
                        showToast(content);
                    }
                } else {
                    if (result.getObject_id().trim().equals("-3")) {
                        String contentString = "已生成审批 !";
                        showToast(contentString);

                        Intent mIntent = new Intent("refreshtasklist");
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("status", i);
                        mBundle.putString("task_id", task_id);
                        mIntent.putExtra("data", mBundle);
                        LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(mIntent);

                    } else if (result.getObject_id().trim().equals("1")) {

                        Intent mIntent = new Intent("refreshtasklist");
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("status", i);
                        mBundle.putString("task_id", task_id);
                        mIntent.putExtra("data", mBundle);
                        LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(mIntent);
                    }

                    getData();
                }
            }
        }, task_id, i);

        UpdateStatusTask.execute(new Void[]{null, null});
    }


    /**
     * 设置更新任务状态的内容
     *
     * @param i
     */
    private void setStatus(int i) {
        // Every status option goes through this wrapper.
        updateTaskStatus(i);
    }


    public void ShowStatus() {
        // The popup is built and shown unless one is already showing.
        if (popup1 == null || !popup1.isShowing()) {
            // The popup has no background drawable; status_top and cancel2 close it.
            View view2 = View.inflate(this, R.layout.f_planinf_status_pop, null);
            RelativeLayout f = (RelativeLayout) view2.findViewById(R.id.f);
            RelativeLayout u = (RelativeLayout) view2.findViewById(R.id.u);
            RelativeLayout d = (RelativeLayout) view2.findViewById(R.id.d);
            RelativeLayout c = (RelativeLayout) view2.findViewById(R.id.c);
            RelativeLayout delay = (RelativeLayout) view2.findViewById(R.id.delay);
            RelativeLayout pasue = (RelativeLayout) view2.findViewById(R.id.pasue);
            TextView cancel2 = (TextView) view2.findViewById(R.id.cancel2);
            View status_top = view2.findViewById(R.id.status_top);
            status_top.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closePopupWindow2();
                }
            });
            view2.findViewById(R.id.top1);

            f.setOnClickListener(this);
            u.setOnClickListener(this);
            d.setOnClickListener(this);
            c.setOnClickListener(this);
            delay.setOnClickListener(this);
            cancel2.setOnClickListener(this);
            pasue.setOnClickListener(this);

            popup1 = new PopupWindow(view2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popup1.setFocusable(true);

            popup1.setAnimationStyle(R.style.menushow);

            popup1.update();
            popup1.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * 显示评论表情选择底部栏
     */
    private void showReplyPopSelector() {
        // Builds a new selector each time, closing one that is still open. It is not focusable, so
        // the input keeps focus, and it is anchored below the reply bar.
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.custom_reply_emoji_image_pop, null);
        TextView tvReplyPopCamare = (TextView) root.findViewById(R.id.tv_reply_pop_camare);
        TextView tvReplyPopEmoji = (TextView) root.findViewById(R.id.tv_reply_pop_emoji);
        TextView tvReplyPopImage = (TextView) root.findViewById(R.id.tv_reply_pop_image);

        tvReplyPopCamare.setOnClickListener(replyPopClickListener());
        tvReplyPopEmoji.setOnClickListener(replyPopClickListener());
        tvReplyPopImage.setOnClickListener(replyPopClickListener());
        if (emojiImagePopupwindow != null && emojiImagePopupwindow.isShowing()) {
            emojiImagePopupwindow.dismiss();
            emojiImagePopupwindow = null;
        }
        emojiImagePopupwindow = new PopupWindow(root, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        emojiImagePopupwindow.setFocusable(false);
        emojiImagePopupwindow
                .setClippingEnabled(true);
        emojiImagePopupwindow.setOutsideTouchable(true);

        emojiImagePopupwindow.setAnimationStyle(R.style.AnimBottom);
        emojiImagePopupwindow.showAsDropDown(feedReply, 0, 0);
        emojiImagePopupwindow.update();
    }


    /**
     * 显示评论表情布局
     */
    private void showEmojiSelectPop() {
        // Switches to emoji mode, opens the keyboard and shows the selector 100 ms later.
        btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_keybroad);
        isNeedCallKeybroad = true;
        DeviceUtils.getSoftKeyBoard(edit_bottom);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showReplyPopSelector();
            }
        }, 100);

    }


    /**
     * setListViewHeight:(重新设置listView的高度).
     *
     * @param lv
     */
    public void setListViewHeight(ListView lv) {
        // Sums the measured height of every row, measured without size limits, so three 120 px
        // rows give 360. The layout params must be MarginLayoutParams for the cast.
        ListAdapter la = lv.getAdapter();// 获得ListView的适配器
        if (la != null) {// 判断此适配器是否为空
            int h = 0;
            int c = la.getCount();// 获得数据的行数
            for (int i = 0; i < c; i++) {
                View lilv = la.getView(i, null, lv);// 获得列表项
                lilv.measure(0, 0);// 测量宽度和高度,然后用于设置到ListView的高度中去
                h += lilv.getMeasuredHeight();// 判断此适配器的数据有多高
            }
            ViewGroup.LayoutParams lp = lv.getLayoutParams();// 获得ListView的布局属性
            lp.height = h;// 设置ListView的布局高度
            ViewGroup.MarginLayoutParams mm = (ViewGroup.MarginLayoutParams) lp;
            mm.setMargins(1, 1, 1, 1);// 第一个参数是像素值
            lv.setLayoutParams(lp);// 设置到ListView的布局属性中去
        }
    }


    /**
     * 解决 gridview 显示不全的问题
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Assumes two columns: only items 0, 2, 4 and so on are measured, so five items of 100 px
        // give 300 px.
        int col = 2;
        int totalHeight = 0;
        // 每行只取第一个item的高度累加
        for (int i = 0; i < listAdapter.getCount(); i += col) {
            // 获取listview的每一个item
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            // 获取item的高度和
            totalHeight += listItem.getMeasuredHeight();
        }

        // 获取listview的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 设置高度
        params.height = totalHeight;

        // 设置margin
        ((ViewGroup.MarginLayoutParams) params).setMargins(1, 1, 1, 1);
        // 设置参数
        listView.setLayoutParams(params);
    }


    /**
     * Opens the attachment delete dialog for the given id; the confirm button then deletes that
     * attachment.
     */
    public static void deleteAtt(String id) {
        deleteatt_wrap.setVisibility(View.VISIBLE);
        doc_id = id;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 74 dp at density 2.75 is 203.5, and adding 0.5 gives 204.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Inverse of dip2px: 204 px at density 2.75 is 74.18, returned as 74.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public class EvluateHolder {
        View divider2;
        LinearLayout ll_score, ll_evaluate, ll_content;
        TextView tv_username, tv_gotoevaluate, tv_noValue, tv_evalue_name, tv_changeEvalue, tv_scoreContent, tv_scroreContent_1;
        ImageView img_score, img_evaluatepic;
        RelativeLayout rl_evaluate;

    }

    class StarHolder {
        ImageView img_star;
    }

    /**
     * 拍照，上传之
     */
    class UploadPicTask extends AsyncTask<Void, Void, UploadFileResult> {

        /**
         * The listener receives the upload result, which is null when there was no bitmap or the
         * upload threw.
         */
        com.belrivik.titamobile.AsyncTask.UploadPicTask.OnUploadPicListener listener;
        Bitmap bitmap;
        String fileName;
        Context iContext;
        CustomProgressDialog dialog1;



        public UploadPicTask(com.belrivik.titamobile.AsyncTask.UploadPicTask.OnUploadPicListener listener, Bitmap bm,
                             String fileName, Context iContext) {
            this.listener = listener;
            this.bitmap = bm;
            this.fileName = fileName;
            this.iContext = iContext;
        }

        @Override
        protected void onPreExecute() {

            // A progress dialog covers the upload and is dismissed before the listener runs.
            dialog1 = new CustomProgressDialog(iContext, "图片上传中...");
            dialog1.show();

        }

        @Override
        protected UploadFileResult doInBackground(Void... params) {
            UploadFileResult result = null;
            if (bitmap != null) {
                // The bitmap is sent Base64-encoded, together with the file name.
                String image_str = ImageUtils.getBitmapStrBase64(bitmap);
                try {
                    result = TitaApplication.titaApi.uploadFile(TitaApplication.getUserContext().getCurrentTenantId(), TitaApplication.getUserContext().getCurrentUserId(), image_str, fileName);
                } catch (BelrivikException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(UploadFileResult result) {
            super.onPostExecute(result);
            if (dialog1 != null) {
                dialog1.dismiss();
                dialog1 = null;
            }
            listener.onUploadPicListener(result);

        }

    }

    /**
     * Click handler for comment attachments. Images open the pager at their position in the
     * comment's url list. Other files ask for confirmation and download from the attachment's
     * download url, or show a toast when that url is empty.
     */
    class MyClickListener implements View.OnClickListener {
        private FeedDetail_New.ImageType type;
        private String url;
        private ArrayList<String> urlLists = new ArrayList<String>();
        private boolean isPPT = false;
        private Attachment attachment;
        private int position;

        MyClickListener(FeedDetail_New.ImageType type, String url) {
            this.type = type;
            this.url = url;
        }

        MyClickListener(FeedDetail_New.ImageType type, String url, ArrayList<String> urlLists, int position) {
            this.type = type;
            this.url = url;
            this.urlLists = urlLists;
            this.position = position;
        }

        MyClickListener(FeedDetail_New.ImageType type, String url, boolean isPPT, Attachment attachment) {
            this.type = type;
            this.url = url;
            this.isPPT = isPPT;
            this.attachment = attachment;
        }

        @Override
        public void onClick(View v) {
            if (type == FeedDetail_New.ImageType.IMAGE) {
                Intent intent = new Intent(PlanActivity_New_Info.this, ImagePagerActivity.class);

                Bundle bundle = new Bundle();
                bundle.putStringArrayList("urlList", urlLists);
                bundle.putInt("position", position);
                intent.putExtra("data", bundle);
                startActivity(intent);
            } else {
                if (!TextUtils.isEmpty(attachment.getDownload_url())) {
                    AttachDownloadManager mDownloadManager = new AttachDownloadManager(PlanActivity_New_Info.this, attachment.getFile_name(),
                            attachment.getDownload_url(), attachment.getSize());
                    mDownloadManager.isDownloadConfirm(getString(R.string.text_download_attach_title),getString(R.string.text_download_attach_msg));
                } else {
                    Toast.makeText(PlanActivity_New_Info.this, "下载地址错误,请检查...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
