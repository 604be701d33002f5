/*
 * Shows one project: a header with its name, dates, visibility, principal and description, above
 * one list that switches among four tabs chosen by the status field (1 feeds, 2 tasks, 3
 * documents, 4 members). Opening the page or pulling down runs getData, whose result listener
 * fills the header, sets the menu options from the approval state and then calls getChildData,
 * which dispatches to one loader per tab. Each loader's listener swaps the list's adapter and ends
 * the pull animation. The fields status, start_id, isRefresh, isPull, isHeadClick and page_index
 * are shared between the tab clicks, the pull gestures, five local broadcast receivers and those
 * listeners. A bottom reply bar, held in static fields, lets a feed row open a comment box with
 * emoji and uploaded images that sendComment posts.
 */
package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.AsyncTask.GetUserTask;
import com.belrivik.titamobile.AsyncTask.SetCommentTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.AsyncTask.WorInfoTask;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.F_WorkUserAdapter;
import com.belrivik.titamobile.adapter.FeedAdapter_New;
import com.belrivik.titamobile.adapter.WorkDocAdapter;
import com.belrivik.titamobile.adapter.WorkTaskListAdapter;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.custom_view.EmojiHelpper;
import com.belrivik.titamobile.custom_view.EmojiView;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.treeview.FileBean;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.utils.AnimationUtils;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.AttachmentUtils;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.BitmapUtil;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.utils.EmojiFilter;
import com.belrivik.titamobile.utils.FileUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ViewUtils;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * The reply bar views, the task adapter and the uploaded attachment list are static, so the static
 * methods below act on whichever instance last ran onCreate or last filled them.
 */
@SuppressLint("NewApi")
public class F_WorkInfoActivity extends Base implements View.OnClickListener {

	/**
	 * Boolean extra sent to ChooseStaffActivity when the principal is being changed, asking for a
	 * single user.
	 */
	public static String CHOOSE_ONE = "choose_one";
	/**
	 * Used twice: as the action that receiver listens for, and as the int extra in that broadcast
	 * holding the tab to switch to.
	 */
	public static String CHANGE = "change";
	/**
	 * Action broadcast after a successful project delete, with the deleted id in the workId extra.
	 */
	public static String ADD = "add";
	public static String OTHER = "other";
	public static String WORK = "work";
	public static String DELETE = "delete";
	/**
	 * Boolean extra set to true on the intent that opens a task detail from the task tab.
	 */
	public static final String STR_GOTOTASKDETAIL = "gototaskdetail";
	public static final String WORKINFO_TYPE = "f_workinfoactivity";
	/**
	 * Request code for opening a task detail; the GOTOTASKDETAIL branch of onActivityResult reads
	 * the edited task or the delete flag it returns.
	 */
	public static final int GOTOTASKDETAIL = 17;
	/**
	 * Request code for the add-task screen; its result is merged into the task list shown.
	 */
	public static final int ADD_NEW_TASK = 16;
	/**
	 * Request codes for the camera and gallery choices of the reply bar's attachment pop-up.
	 */
	private static final int CAMERA_WITH_DATA = 18;
	private static final int PHOTO_PICKED_WITH_DATA = 19;

	/**
	 * Request code for picking users to @-mention in the reply text.
	 */
	public static final int CHOOSE_STAFF = 8000;
	/**
	 * Request codes launched by listener_s1.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE1 = 302;
	private final static int CAMERA1 = 303;

	/**
	 * Pull-to-refresh wrapper; listView is the list inside it that every tab reuses, with
	 * head_view added as its header.
	 */
	private PullToRefreshListView baseListView;
	private ListView listView;
	/**
	 * Buttons for adding a task and writing a share; their parent views are hidden while the apply
	 * state is 1 or 3.
	 */
	private ImageView planbottom, planbottom_1;
	private RelativeLayout base;
	/**
	 * t_head is the copy of the tab bar shown above the list once the header has scrolled away.
	 */
	private View head, t_head, fff;
	private ImageView left;
	private ImageView right;
	private TextView empty;
	/**
	 * Footer view taken off the list whenever the first page of feeds or documents comes back
	 * empty.
	 */
	private View view12;
	/**
	 * Created in onCreate, cleared and set to null in onDestroy.
	 */
	public static ArrayList<Bitmap> listbmp;

	// 该项目所在位置是否有内容
	private RelativeLayout empty_wrap;
	/**
	 * Message inside the header's empty view; getContent picks its text for the current tab.
	 */
	private TextView empty_content;

	/**
	 * Page-level empty view, separate from the header's; shown when there is no valid project id
	 * or the project fails to load.
	 */
	private RelativeLayout empty_wrap1;
	/**
	 * Stamp image in the header, shown only for apply states 1 and 3.
	 */
	private ImageView app_status;

	private TextView empty_content1;

	private GifImageView progress;

	/**
	 * Applicant fetched by getApplyUser alongside the project load; handed to the members adapter
	 * and may still be null when the members list first arrives.
	 */
	private User applyUser;
	/**
	 * Copy of the project's apply state; while it is 1 or 3 the header tabs other than members
	 * ignore taps and the right button shows a reduced menu.
	 */
	private int appstatus;
	/**
	 * The menu pop-up opened by the right button; closePopupWindow dismisses it and sets it to
	 * null.
	 */
	private PopupWindow popup;
	/**
	 * Floating button group, shown only when the application's ball setting is on.
	 */
	private ComposerLayout clayout;

	/**
	 * Full-screen loading indicator; the smaller progress_gif_adpter inside the header is used
	 * instead when a header tab was tapped.
	 */
	private RelativeLayout rl_progress_gif;

	// 底部回复
	private static RelativeLayout replybottom;
	/**
	 * Send button; setBtnGreen and setBtnGrey switch both its look and whether it takes clicks.
	 */
	private Button btn_bottom;
	private ImageButton imgat_bottom, btnShowEmojiImagePop;
	private static EditText edit_bottom;
	/**
	 * Transaction holder reused each time the emoji fragment is added or removed.
	 */
	private FragmentTransaction beginTransaction;
	/**
	 * Emoji keyboard fragment, created anew each time the emoji choice is tapped and placed in
	 * llEmojiFragment.
	 */
	private EmojiView emojiView;
	private LinearLayout llEmojiFragment;
	/**
	 * Pop-up with the camera, emoji and image choices, shown below the reply bar.
	 */
	private PopupWindow emojiImagePopupwindow;
	private static LinearLayout attach_layout;
	/**
	 * Holds the thumbnails of images attached to the reply.
	 */
	private LinearLayout ll_grid;
	/**
	 * atts is only cleared in closeAttachView; atts_1 holds the uploaded attachments whose DFS
	 * URLs go with the next comment, and as a static field it outlives any one instance.
	 */
	private static ArrayList<Attachment> atts;
	private static ArrayList<Attachment> atts_1 = new ArrayList<Attachment>();

	// 项目详情
	private View head_view;
	/**
	 * Header widgets filled by the work info listener; more shows only for long descriptions and
	 * opens the full text held in more_desc, which lives in the page layout rather than the
	 * header.
	 */
	private TextView name, desc, date, p, user_name, more, more_desc, tv_username;
	/**
	 * tt sits in the header and tt2 in the page layout; their screen positions set how far the
	 * description pop-up slides.
	 */
	private ImageView desc_pic, date_pic, p_pic, tt, tt2;
	private ImageView user_pic;
	/**
	 * pop_hint is the overlay behind the expanded description; tapping it closes that view.
	 */
	private RelativeLayout user_wrap, progress_gif_adpter, pop_hint;

	/**
	 * Tab labels inside the header; top_text1 to top_text4 are the same tabs in the sticky bar,
	 * and index i in both arrays stands for status i + 1.
	 */
	private TextView text1, text2, text3, text4;
	private TextView[] texts;

	private TextView top_text1, top_text2, top_text3, top_text4;
	private TextView[] top_texts;

	/**
	 * Starts as an empty Work so the menus and buttons can read it before the load ends, and is
	 * replaced by the loaded project.
	 */
	private Work work_model;
	/**
	 * Read from the workId extra, 0 when absent; only a positive id starts any load.
	 */
	private int work_id;

	// 控制页面权限
	private boolean isOwner = false;

	/**
	 * Latest instances of the async loaders; each load replaces its field with a new task.
	 */
	private WorkFragmentTask.GetWorkInfo task;
	private WorkFragmentTask.GetWorkFeedTask feed_task;
	private WorkFragmentTask.GetWorkUsersV2 user_task;

	private WorInfoTask.AddWorKUserTask addWorkUsersTask;
	private GetUserTask getUserTask;
	/**
	 * Static, which lets the static getChildTask start it.
	 */
	private static TaskInfoTask.GetNewTaskChildTasks getChildTask;

	private FeedAdapter_New feed_adapter;
	/**
	 * Static, which lets the static getChildTask redraw it when a task's children arrive.
	 */
	private static WorkTaskListAdapter task_adapter;
	private WorkFragmentTask.GetTask task_task;

	private WorkDocAdapter doc_adapter;
	private F_WorkUserAdapter users_adapter;

	/**
	 * Paging cursor for feeds: an empty string asks for the first page, a server end id asks for
	 * the page after it, and the literal "0" marks that the last page was reached.
	 */
	private String start_id = "";
	/**
	 * Feed page size; documents use page_size with page_index, which starts at 1.
	 */
	private int pageSize = 20;

	/**
	 * All feed rows shown so far; rebuilt on refresh and appended to on later pages.
	 */
	private ArrayList<Feed> feeds = new ArrayList<Feed>();
	private ArrayList<User> users;
	/**
	 * Set true once a feed page arrives without an end id.
	 */
	private boolean isEnd = false;
	/**
	 * When true, the next feed result replaces the list instead of adding to it; the feed listener
	 * clears it after rebuilding.
	 */
	private boolean isRefresh = false;

	private LayoutInflater inflater;

	private int page_index = 1;

	private int page_size = 10;

	/**
	 * Current tab: 1 feeds, 2 tasks, 3 documents, 4 members. getChildData, getContent,
	 * setTextColor and the item click handler all branch on it.
	 */
	private int status = 1;

	/**
	 * Destination file of the last camera capture; set to null in onDestroy.
	 */
	private File currentCameraPhotoFile = null;
	private Bitmap currentUploadBitmap = null;
	private String select_task_Id = null;
	/**
	 * Id of the feed being replied to, set by showBottomFeed; sendComment posts only when it is
	 * not null.
	 */
	private static String reply_feed_id;

	/**
	 * Set true by either pull gesture and back to false only in onCreate, so after the first pull
	 * later loads no longer show the full-screen spinner.
	 */
	private boolean isPull = false;

	/**
	 * True while the emoji pop-up or emoji fragment stands in for the keyboard; the emoji button
	 * then brings the keyboard back instead of opening the pop-up.
	 */
	protected boolean isNeedCallKeybroad = false;

	/**
	 * True between a header tab tap and the result of the load it started; the loaders then show
	 * the header spinner and each result listener clears it.
	 */
	private boolean isHeadClick = false;

	/**
	 * Handles the CHANGE broadcast: switches to the tab in its extra (feeds when absent), resets
	 * the feed cursor for feeds and reloads the whole project, whose listener then loads that tab;
	 * apply states 1 and 3 still force the members tab.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			status = intent.getIntExtra(CHANGE, 1);
			if (status == 1) {
				start_id = "";
			}
			isRefresh = true;
			setTextColor();
			getData(work_id);
		}
	};

	BroadcastReceiver receiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects a bundle under data with the task's new status, its id and an objectId;
			// is_apply is read only when objectId is "-3" and stays false otherwise, then all
			// three go to task_adapter.refreshListStatus.
			Bundle bundle = intent.getBundleExtra("data");

			int status = bundle.getInt("status");
			String taskid = bundle.getString("task_id");
			String obj_id = bundle.getString("objectId");
			boolean is_apply = false;
			if (!TextUtils.isEmpty(obj_id)) {
				if (obj_id.equals("-3")) {
					is_apply = bundle.getBoolean("is_apply", false);
				}
			}

			task_adapter.refreshListStatus(taskid, status, is_apply);

		}
	};

	/**
	 * Handles delete_task: the CHANGE extra only decides whether the feed cursor resets, since the
	 * tab is then forced to tasks and the task list reloads.
	 */
	BroadcastReceiver receiver3 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String feed_id = intent.getStringExtra("feed_id");
			status = intent.getIntExtra(CHANGE, 1);
			if (status == 1) {
				start_id = "";
			}
			status = 2;
			setTextColor();
			getChildData();
		}
	};
	/**
	 * 修改任务名称
	 */
	BroadcastReceiver receiver4 = new BroadcastReceiver() {
		// Passes the taskid and taskname values from the data bundle to
		// task_adapter.refreshTaskName without reloading the list.
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getBundleExtra("data");
			String task_id = bundle.getString("taskid");
			String taskName = bundle.getString("taskname");
			// 刷新
			task_adapter.refreshTaskName(task_id, taskName);
		}
	};
	/**
	 * 添加子任务之后有子任务的广播
	 */
	BroadcastReceiver receiver5 = new BroadcastReceiver() {
		// Passes the taskid and haschild extras to task_adapter.setChildTask; haschild defaults to
		// false.
		public void onReceive(Context context, Intent intent) {
			String feed_id = intent.getStringExtra("taskid");
			boolean haschiled = intent.getBooleanExtra("haschild", false);
			task_adapter.setChildTask(feed_id, haschiled);
		}
	};

	/**
	 * Handles the camera and gallery choices of selectPicPopupWindow; each case dismisses the
	 * window and sets the field to null.
	 */
	private View.OnClickListener listener_s1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera:
				selectPicPopupWindow.dismiss();
				selectPicPopupWindow = null;
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, CAMERA1);
				break;
			case R.id.pick:

				Intent intent1 = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent1.setType("image/*");
				startActivityForResult(intent1, REQUEST_CODE_PICK_IMAGE1);
				selectPicPopupWindow.dismiss();
				selectPicPopupWindow = null;
				break;
			}
		}
	};

	/**
	 * Merges one page of feeds into the list. Trace: on first open start_id is "" and isRefresh
	 * false, so a page of 20 with end id E takes the append branch, feeds holds those 20 and
	 * start_id becomes E; the next pull-up sends E, and a page without an end id sets start_id to
	 * "0".
	 */
	WorkFragmentTask.GetWorkFeedListener feed_listener = new WorkFragmentTask.GetWorkFeedListener() {
		@Override
		public void onGetWorkFeed(Feeds feed) {

			// Both spinners go away whatever the result.
			rl_progress_gif.setVisibility(View.GONE);

			if (progress_gif_adpter.getVisibility() == View.VISIBLE) {
				progress_gif_adpter.setVisibility(View.GONE);
			}
			isHeadClick = false;

			// start_id is compared by reference; only the literal "0" set below on the last page
			// passes, so a load after the last page just stops the pull animation and leaves the
			// list unchanged.
			if (start_id == "0") {
				baseListView.onRefreshComplete();
			} else {

				// The list may be showing another tab's adapter, so the feed adapter is set again
				// and the sticky tab bar hidden before any rows change.
				setHead(false);
				empty_wrap.setVisibility(View.GONE);
				listView.setAdapter(feed_adapter);

				// No rows on this page: a null result, a null array and an empty array are treated
				// alike.
				if (feed == null
						|| feed.getEntites() == null
						|| (feed.getEntites() != null && feed.getEntites().length <= 0)) {

					// An empty first page shows the tab's empty message and drops the footer
					// whether or not a refresh was asked for; the next test does the same for the
					// non-refresh case.
					if (start_id.equals("") && isRefresh) {
						listView.removeFooterView(view12);
						String content = getContent();
						empty_content.setText(content);
						empty_wrap.setVisibility(View.VISIBLE);
					}

					if (start_id.equals("") && !isRefresh) {
						listView.removeFooterView(view12);

						String content = getContent();
						empty_content.setText(content);
						empty_wrap.setVisibility(View.VISIBLE);
					} else {
						// A set cursor with an empty page leaves the list as it is; an empty
						// cursor here means a refresh of an empty first page, which marks the end
						// and redraws the current feeds.
						if (start_id != null && !start_id.equals("")) {

						} else {
							isEnd = true;
							feed_adapter.refresh(feeds);
						}

						// For a non-empty start_id with an empty page, a non-refresh load keeps
						// the feeds already shown.
						if (!isRefresh) {
							feed_adapter.refresh(feeds);
						}
					}
				} else {

					// Non-empty first page asked for as a refresh: the list is rebuilt from this
					// page alone and the cursor moves to its end id; isRefresh stays true on this
					// path.
					if (start_id.equals("") && isRefresh) {

						// 刷新
						start_id = feed.getEnd_id();
						feeds = new ArrayList<Feed>(Arrays.asList(feed
								.getEntites()));
						feed_adapter.refresh(feeds);

						feed_adapter.notifyDataSetChanged();
						// No end id means this was the last page; "0" then makes later loads stop
						// at the reference test above.
						if (feed.getEnd_id() != null
								&& !feed.getEnd_id().equals("")) {

						} else {
							isEnd = true;
							start_id = "0";
						}
					} else {

						// Reached for every other non-empty page, including the first page after
						// opening, where isRefresh is false and the page is added to the still
						// empty feeds list.
						start_id = feed.getEnd_id();

						if (feed.getEnd_id() != null
								&& !feed.getEnd_id().equals("")) {
							isEnd = false;
						} else {
							isEnd = true;
							start_id = "0";
						}

						// When isRefresh is set, the list is rebuilt from this page alone and
						// isRefresh is cleared. Otherwise the page is appended to the feeds
						// already shown.
						if (isRefresh) {
							isRefresh = false;

							feeds = new ArrayList<Feed>();
							feeds.addAll(new ArrayList<Feed>(Arrays.asList(feed
									.getEntites())));
							feed_adapter.refresh(feeds);

							feed_adapter.notifyDataSetChanged();
						} else {
							feeds.addAll(new ArrayList<Feed>(Arrays.asList(feed
									.getEntites())));
							feed_adapter.refresh(feeds);

							feed_adapter.notifyDataSetChanged();
						}
					}
				}

				// Ends the pull animation on every path through this branch, empty page or not.
				baseListView.onRefreshComplete();

			}

		}
	};

	/**
	 * Puts the members adapter on the list and fills it; a null or empty result becomes an empty
	 * list, so the adapter never gets null, and applyUser is passed as it stands at this moment.
	 */
	WorkFragmentTask.GetWorkUsersListenerV2 user_listener = new WorkFragmentTask.GetWorkUsersListenerV2() {
		@Override
		public void onGetWorkUsers(ArrayList<User> result) {

			ArrayList<User> result1 = new ArrayList<User>();

			setHead(false);
			rl_progress_gif.setVisibility(View.GONE);
			listView.setAdapter(users_adapter);
			empty_wrap.setVisibility(View.GONE);

			if (progress_gif_adpter.getVisibility() == View.VISIBLE) {
				progress_gif_adpter.setVisibility(View.GONE);
			}
			isHeadClick = false;

			if (result != null && result.size() > 0) {
				result1 = result;
			}
			users_adapter.refresh(result1, work_model, applyUser);
			baseListView.onRefreshComplete();
		}
	};

	/**
	 * Camera or gallery chooser used by listener_s1; set to null after each choice.
	 */
	private SelectPicPopupWindow selectPicPopupWindow;

	/**
	 * Builds the page in a fixed order: views and the reply bar first, then the list, its adapters
	 * and both tab bars, then the header, which has to be added to the list before any setAdapter
	 * call for older platform versions to accept it. Only then is the project loaded and the five
	 * receivers registered.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_workinfo);

		base = (RelativeLayout) findViewById(R.id.base);
		base.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		head = findViewById(R.id.head);
		left = (ImageView) findViewById(R.id.left);
		right = (ImageView) findViewById(R.id.right);
		empty = (TextView) findViewById(R.id.empty);
		fff = findViewById(R.id.fff);
		baseListView = (PullToRefreshListView) findViewById(R.id.list);
		// Both lists exist before any click or result can use them.
		urlLists = new ArrayList<String>();
		listbmp = new ArrayList<Bitmap>();

		inflater = LayoutInflater.from(this);
		clayout = (ComposerLayout) findViewById(R.id.test);
		// The floating button group is visible only when the application setting asks for it, but
		// it is initialised and wired either way.
		if (TitaApplication.getTitaBallSetting()) {
			clayout.setVisibility(View.VISIBLE);
		} else {
			clayout.setVisibility(View.GONE);

		}
		clayout.init(true);
		setListener();
		progress = (GifImageView) findViewById(R.id.progress_gif);
		rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
		replybottom = (RelativeLayout) findViewById(R.id.replybottom);
		btn_bottom = (Button) findViewById(R.id.btn_send);
		imgat_bottom = (ImageButton) findViewById(R.id.img_at);
		edit_bottom = (EditText) findViewById(R.id.edittext);
		btnShowEmojiImagePop = (ImageButton) findViewById(R.id.btn_call_emoji_image);
		llEmojiFragment = (LinearLayout) findViewById(R.id.ll_emoji_fragment);
		attach_layout = (LinearLayout) findViewById(R.id.attach_layout);
		ll_grid = (LinearLayout) findViewById(R.id.ll_grid);
		atts = new ArrayList<Attachment>();
		planbottom = (ImageView) findViewById(R.id.planbottom);
		planbottom_1 = (ImageView) findViewById(R.id.planbottom_1);
		// Tapping the input closes the emoji fragment and pop-up, returns to the keyboard and
		// clears isNeedCallKeybroad so the emoji button opens the pop-up again.
		edit_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeEmojiView();
				closeEmojiImagePop();
				DeviceUtils.getSoftKeyBoard(edit_bottom);
				btnShowEmojiImagePop
						.setBackgroundResource(R.drawable.btn_call_image_emoji);
				isNeedCallKeybroad = false;
			}
		});

		// 添加表情按钮
		btnShowEmojiImagePop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The emoji button toggles: with the keyboard in use it opens the choice pop-up,
				// otherwise it closes the emoji views and returns to the keyboard.
				if (!isNeedCallKeybroad) {
					showEmojiSelectPop();
				} else {
					closeEmojiView();
					isNeedCallKeybroad = false;
					closeEmojiImagePop();
					btnShowEmojiImagePop
							.setBackgroundResource(R.drawable.btn_call_image_emoji);
					DeviceUtils.getSoftKeyBoard(edit_bottom);
				}
			}
		});
		// 添加监听
		edit_bottom.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Send is enabled whenever the input holds any text; a text of only spaces still
				// enables it, and the click handler refuses it after trimming.
				if (!TextUtils.isEmpty(s)) {
					setBtnGreen();
				} else {
					setBtnGrey();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		left.setOnClickListener(this);
		right.setOnClickListener(this);

		t_head = findViewById(R.id.t_head);
		listView = baseListView.getRefreshableView();
		view12 = inflater.inflate(R.layout.f_footerview, null);

		baseListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isPull = true;

						// Pull-down restarts feeds and documents from their first page and reloads
						// the project itself, which then reloads the tab; nothing happens without
						// a valid id.
						if (work_id > 0) {
							start_id = "";
							page_index = 1;
							isRefresh = true;
							getData(work_id);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						isPull = true;

						// Pull-up loads more for the current tab: feeds add the page after
						// start_id, documents step page_index by one and add that page, while
						// tasks and members fetch their whole list again.
						if (status == 1) {
							isRefresh = false;
							getChildData();
						} else if (status == 2) {
							getChildData();
						} else if (status == 3) {
							page_index += 1;
							getChildData();
						} else if (status == 4) {
							getChildData();
						}
					}
				});
		feed_adapter = new FeedAdapter_New(this, "f_workinfoactivity");
		task_adapter = new WorkTaskListAdapter(this);
		doc_adapter = new WorkDocAdapter(this);
		users_adapter = new F_WorkUserAdapter(this);

		top_text1 = (TextView) findViewById(R.id.menu_text1);
		top_text2 = (TextView) findViewById(R.id.menu_text2);
		top_text3 = (TextView) findViewById(R.id.menu_text3);
		top_text4 = (TextView) findViewById(R.id.menu_text4);
		top_texts = new TextView[] { top_text1, top_text2, top_text3, top_text4 };

		// The sticky bar's tabs switch directly by index, so index 0 gives feeds; unlike the
		// header tabs they neither check the apply state nor set isHeadClick.
		for (int i = 0; i < top_texts.length; i++) {
			final int index = i;
			top_texts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					status = index + 1;
					if (status == 1) {
						start_id = "";
						isRefresh = true;
					}
					getChildData();
					setTextColor();
				}
			});
		}

		empty_wrap1 = (RelativeLayout) findViewById(R.id.emptyview);
		empty_content1 = (TextView) findViewById(R.id.empty_content);
		empty_content1.setText(R.string.empty_work_none);

		// The header is inflated without a parent, so its views are looked up in head_view; its
		// emptyview and empty_content are distinct from the page-level views with the same ids
		// found above.
		head_view = LayoutInflater.from(this).inflate(R.layout.f_work_test,
				null);
		app_status = (ImageView) head_view.findViewById(R.id.app_status);
		empty_wrap = (RelativeLayout) head_view.findViewById(R.id.emptyview);
		empty_content = (TextView) head_view.findViewById(R.id.empty_content);
		progress_gif_adpter = (RelativeLayout) head_view
				.findViewById(R.id.rl_progress_gif_adpter);
		name = (TextView) head_view.findViewById(R.id.name);
		desc_pic = (ImageView) head_view.findViewById(R.id.desc_pic);
		desc = (TextView) head_view.findViewById(R.id.desc);
		date = (TextView) head_view.findViewById(R.id.date);
		date_pic = (ImageView) head_view.findViewById(R.id.date_pic);
		p = (TextView) head_view.findViewById(R.id.p);
		p_pic = (ImageView) head_view.findViewById(R.id.p_pic);
		user_name = (TextView) head_view.findViewById(R.id.user_name);
		user_pic = (ImageView) head_view.findViewById(R.id.user_pic);
		tv_username = (TextView) head_view.findViewById(R.id.tv_username);
		more = (TextView) head_view.findViewById(R.id.more);
		user_wrap = (RelativeLayout) head_view.findViewById(R.id.user_wrap);
		user_wrap.setOnClickListener(this);

		// These three come from the page layout, not the header, so the description pop-up can lie
		// over the list.
		pop_hint = (RelativeLayout) findViewById(R.id.pop_hint);
		tt2 = (ImageView) findViewById(R.id.tt2);
		more_desc = (TextView) findViewById(R.id.more_desc);
		tt = (ImageView) head_view.findViewById(R.id.tt);

		text1 = (TextView) head_view.findViewById(R.id.menu_text1);
		text2 = (TextView) head_view.findViewById(R.id.menu_text2);
		text3 = (TextView) head_view.findViewById(R.id.menu_text3);
		text4 = (TextView) head_view.findViewById(R.id.menu_text4);
		listView.addHeaderView(head_view);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// While the first or second row is at the top the header's own tabs are in view,
				// so the sticky bar is hidden; past that it shows and is recoloured for the
				// current tab.
				if (firstVisibleItem == 1 || firstVisibleItem == 0) {
					setHead(false);
				} else {
					setHead(true);
				}
			}
		});

		texts = new TextView[] { text1, text2, text3, text4 };
		for (int i = 0; i < texts.length; i++) {
			texts[i].setOnClickListener(this);
		}

		work_model = new Work();

		work_id = getIntent().getIntExtra("workId", 0);

		initClickListener();
		// Without a valid id the list and the right menu button are hidden and the page-level
		// empty view shows; no load starts.
		if (work_id > 0) {
			isPull = false;
			getData(work_id);
		}

		else {
			baseListView.setVisibility(View.GONE);
			((View) right.getParent()).setVisibility(View.INVISIBLE);
			empty_wrap1.setVisibility(View.VISIBLE);
		}

		// All five receivers use the application context's local broadcast manager and are removed
		// again in onDestroy.
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver, new IntentFilter(CHANGE));
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver2,
						new IntentFilter("refreshtasklist"));
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver3, new IntentFilter("delete_task"));
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver4,
						new IntentFilter("planactivity_edit"));
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver5, new IntentFilter("addchildtask"));

	}

	/**
	 * Called from outside with the feed to reply to: shows the reply bar, focuses the input,
	 * remembers the feed id and asks DeviceUtils for the keyboard; a null id does nothing.
	 */
	public static void showBottomFeed(String feed_id, int type) {
		if (feed_id != null) {
			replybottom.setVisibility(View.VISIBLE);
			edit_bottom.requestFocus();
			reply_feed_id = feed_id;
			if (edit_bottom != null) {
				DeviceUtils.getSoftKeyBoard(edit_bottom);
			}
		}
	}

	/**
	 * Removes the emoji fragment only if it is attached, resumed or visible, puts the removal on
	 * the back stack, hides its container and restores the emoji button icon.
	 */
	private void closeEmojiView() {
		if (emojiView != null) {
			if (emojiView.isAdded() || emojiView.isResumed()
					|| emojiView.isVisible()) {
				beginTransaction = getSupportFragmentManager()
						.beginTransaction();
				beginTransaction.remove(emojiView);
				beginTransaction.addToBackStack(null);
				beginTransaction.commit();
				llEmojiFragment.setVisibility(View.GONE);
				btnShowEmojiImagePop
						.setBackgroundResource(R.drawable.btn_call_image_emoji);
			}
		}
	}

	/**
	 * Opens the camera, emoji and image choice pop-up below the reply bar, dismissing any one
	 * still showing first; it is not focusable, so the input keeps focus while it is open.
	 */
	private void showEmojiSelectPop() {
		btnShowEmojiImagePop.setBackgroundResource(R.drawable.btn_call_keybroad);
		isNeedCallKeybroad = true;
		DeviceUtils.getSoftKeyBoard(edit_bottom);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.custom_reply_emoji_image_pop, null);
		TextView tvReplyPopCamare = (TextView) view
				.findViewById(R.id.tv_reply_pop_camare);
		TextView tvReplyPopEmoji = (TextView) view
				.findViewById(R.id.tv_reply_pop_emoji);
		TextView tvReplyPopImage = (TextView) view
				.findViewById(R.id.tv_reply_pop_image);
		tvReplyPopCamare.setOnClickListener(replyPopClickListener());
		tvReplyPopEmoji.setOnClickListener(replyPopClickListener());
		tvReplyPopImage.setOnClickListener(replyPopClickListener());
		if (emojiImagePopupwindow != null && emojiImagePopupwindow.isShowing()) {
			emojiImagePopupwindow.dismiss();
			emojiImagePopupwindow = null;
		}
		emojiImagePopupwindow = new PopupWindow(view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		emojiImagePopupwindow.setFocusable(false);
		emojiImagePopupwindow.setOutsideTouchable(true);
		emojiImagePopupwindow.setAnimationStyle(R.style.AnimBottom);
		emojiImagePopupwindow.showAsDropDown(replybottom, 0, 0);
		emojiImagePopupwindow.update();
	}

	/**
	 * Returns a new listener each call; every choice closes the choice pop-up after acting. The
	 * camera needs an SD card, the emoji choice adds a new EmojiView bound to the input and keeps
	 * isNeedCallKeybroad set, and the image choice opens the gallery.
	 */
	private View.OnClickListener replyPopClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.tv_reply_pop_camare:
					if (DeviceUtils.hasSdCard()) {
						doTakePhoto();
						DeviceUtils
								.closeSoftKeyBoard(getContext(), edit_bottom);
					} else {
						Toast.makeText(getContext(), "没有检测到您的SD卡",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.tv_reply_pop_emoji:
					DeviceUtils.closeSoftKeyBoard(getContext(), edit_bottom);
					isNeedCallKeybroad = true;
					llEmojiFragment.setVisibility(View.VISIBLE);
					beginTransaction = getSupportFragmentManager()
							.beginTransaction();
					emojiView = new EmojiView();
					emojiView.setEtEmojiContent(edit_bottom);
					beginTransaction.add(llEmojiFragment.getId(), emojiView);
					beginTransaction.commit();
					btnShowEmojiImagePop
							.setBackgroundResource(R.drawable.btn_call_keybroad);
					break;
				case R.id.tv_reply_pop_image:
					doPickPhotoFromGallery();
					DeviceUtils.closeSoftKeyBoard(getContext(), edit_bottom);
					break;
				}

				closeEmojiImagePop();
			}
		};
	}

	/**
	 * Dismisses without dropping the reference; showEmojiSelectPop builds a new window anyway.
	 */
	private void closeEmojiImagePop() {
		if (emojiImagePopupwindow != null && emojiImagePopupwindow.isShowing()) {
			emojiImagePopupwindow.dismiss();
		}
	}

	/**
	 * 拍照
	 */
	private void doTakePhoto() {
		// The camera writes straight to the file named in EXTRA_OUTPUT, so its path and name are
		// kept in mCurrentPhotoPath and fileName for the CAMERA_WITH_DATA result to read; any
		// failure shows a toast and starts nothing.
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			File photo = new FileUtils().creatSDDir("DCIM/Camera/");
			fileName = BaseUtils.getPhotoFileName();

			currentCameraPhotoFile = new File(photo, fileName);
			Uri imgUri = Uri.fromFile(currentCameraPhotoFile);
			mCurrentPhotoPath = currentCameraPhotoFile.getAbsolutePath();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

			startActivityForResult(takePictureIntent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			e.printStackTrace();
			toast("拍照初使化错误");
		}
	}

	/**
	 * 拾取图片
	 */
	private void doPickPhotoFromGallery() {
		// Any failure to start the picker shows a toast instead.
		try {
			Intent intent = ImageUtils.getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			toast("调用拍照设备出现错误");
		}
	}

	/**
	 * Empty-list message for the current tab; a status outside 1 to 4 gives null.
	 */
	private String getContent() {
		String content = null;
		switch (status) {
		case 1:
			content = "该项目还没有分享哦";
			break;
		case 2:
			content = "该项目还没有任务哦";
			break;
		case 3:
			content = "该项目还没有文件哦";
			break;
		case 4:
			content = "该项目还没有c哦";
			break;

		default:
			break;
		}

		return content;
	}

	private void initClickListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are cast by the current tab, so the adapter on the list has to match
				// status; the first two positions are skipped and the members tab has no click
				// action.
				if (position != 0 && position != 1) {
					switch (status) {
					case 1:
						Feed feed = (Feed) parent.getItemAtPosition(position);
						Intent intent = new Intent(F_WorkInfoActivity.this,
								FeedDetail_New.class);
						intent.putExtra("feed_id", feed.feed_id);
						startActivity(intent);
						break;
					case 2:
						Task task1 = (Task) parent.getItemAtPosition(position);
						Intent intent1 = new Intent(F_WorkInfoActivity.this,
								PlanActivity_New_Info.class);
						intent1.putExtra("planItem_id", task1.getFeed_id());
						intent1.putExtra(STR_GOTOTASKDETAIL, true);
						startActivityForResult(intent1, GOTOTASKDETAIL);
						break;
					case 3:
						Attachment attachment = (Attachment) parent
								.getItemAtPosition(position);
						// File types 1, 11, 12 and 13 open in the image pager with their big image
						// URL; any other type is offered for download after a confirm, or a toast
						// shows when there is no download URL.
						int fileType = attachment.getFile_type();
						if (fileType != 1 && fileType != 11 && fileType != 12
								&& fileType != 13) {

							String name = attachment.getFile_name();
							// Extension after the last dot, lower-cased: "Plan.PPTX" gives "pptx",
							// and a name with no dot gives the whole name.
							String fileName = name.substring(
									name.lastIndexOf(".") + 1, name.length())
									.toLowerCase();
							ImageUtils.getAttName(fileName);

							if (fileName.equalsIgnoreCase("pptx")
									|| fileName.equalsIgnoreCase("ppt")) {
							}
							if (!TextUtils.isEmpty(attachment.getDownload_url())) {
								AttachDownloadManager attachDownloadManager = new AttachDownloadManager(
										F_WorkInfoActivity.this, attachment
												.getFile_name(),
										attachment.getDownload_url(),
										attachment.getSize());
								attachDownloadManager
										.isDownloadConfirm(
												getString(R.string.text_download_attach_title),
												getString(R.string.text_download_attach_msg));
							} else {
								Toast.makeText(F_WorkInfoActivity.this,
										"下载地址错误,请检查...", Toast.LENGTH_SHORT).show();
							}

						} else {
							// A fresh list each time, so the pager gets only the tapped image.
							urlLists = new ArrayList<String>();
							Intent intent2 = new Intent(
									F_WorkInfoActivity.this,
									ImagePagerActivity.class);
							Bundle bundle = new Bundle();

							urlLists.add(attachment.getBig_image_url());
							bundle.putStringArrayList("urlList", urlLists);
							intent2.putExtra("data", bundle);
							startActivity(intent2);

						}

						break;
					}
				}
			}
		});

		imgat_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the staff picker; the CHOOSE_STAFF result appends @ mentions to the input.
				Intent intent = new Intent();
				intent.setClass(F_WorkInfoActivity.this,
						ChooseStaffActivity.class);
				startActivityForResult(intent, CHOOSE_STAFF);
				F_WorkInfoActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// 回复
		btn_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or space-only text is refused; otherwise the send button is greyed before
				// sending and the keyboard is hidden if any view has focus.
				if (TextUtils.isEmpty(edit_bottom.getText().toString().trim())) {
					toast("回复内容不能为空!");
				} else {
					setBtnGrey();
					sendComment();
					if (getCurrentFocus() != null) {
						((InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}

			}
		});

		// 添加计划
		planbottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The add-task screen opens only when the button's animation ends, with the
				// project id, name and visibility; its result comes back under ADD_NEW_TASK.
				AnimationSet ma = AnimationUtils.SetAnimation();
				ma.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Intent intent = new Intent(F_WorkInfoActivity.this,
								PlanActivity_New_ADD.class);
						intent.putExtra("work", work_id);

						int work_private = work_model.getIs_visible();

						intent.putExtra("work_name", work_model.getWork_name());

						intent.putExtra("work_private", work_private);
						startActivityForResult(intent, ADD_NEW_TASK);
						F_WorkInfoActivity.this.overridePendingTransition(
								R.anim.push_bottom_in, R.anim.push_bottom_out);
					}
				});
				v.startAnimation(ma);

			}
		});

		// 分享
		planbottom_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimationSet ma = AnimationUtils.SetAnimation();
				ma.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// A new work feed for this project, private exactly when is_visible is 2;
						// the global follow flag is set before WriteFeed opens.
						Bundle b = new Bundle();
						FeedMark feed = new FeedMark();
						feed.is_new = true;
						feed.feedType = com.belrivik.sdk.tita.model.Enum.FeedType.WorkFeed;
						if (work_model.getIs_visible() == 2) {
							feed.setIs_private(true);
						} else {
							feed.setIs_private(false);
						}
						feed.workId = work_model.getWork_id();

						b.putSerializable("feedMark", feed);
						TitaApplication.follow = true;

						Intent intent1 = new Intent(F_WorkInfoActivity.this,
								WriteFeed.class);
						intent1.putExtra("data", b);
						intent1.putExtra("work_name", work_model.getWork_name());
						startActivity(intent1);
						F_WorkInfoActivity.this.overridePendingTransition(
								R.anim.push_bottom_in, R.anim.push_bottom_out);
					}
				});
				v.startAnimation(ma);

			}
		});
	}

	/**
	 * Enabled look; setBtnGrey below also turns clicks off, so a greyed button ignores taps.
	 */
	private void setBtnGreen() {
		btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn_green);
		btn_bottom.setTextColor(Color.parseColor("#ffffff"));
		btn_bottom.setClickable(true);
	}

	private void setBtnGrey() {
		btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn);
		btn_bottom.setTextColor(Color.parseColor("#969696"));
		btn_bottom.setClickable(false);
	}

	/**
	 * true shows the sticky tab bar and recolours it for the current tab; false hides it.
	 */
	public void setHead(boolean result) {
		if (result) {
			setTextColor();
			t_head.setVisibility(View.VISIBLE);
		} else {
			t_head.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the project record; the listener fills the header and then loads the current tab. The
	 * full-screen spinner shows only when isPull is false.
	 */
	private void getData(int work_id) {

		if (!isPull) {
			rl_progress_gif.setVisibility(View.VISIBLE);
		} else {
			rl_progress_gif.setVisibility(View.GONE);
		}

		task = new WorkFragmentTask.GetWorkInfo(listener);
		TaskParams params = new TaskParams();
		params.put("workId", work_id);
		task.execute(params);
	}

	WorkFragmentTask.GetWorkInfoListener listener = new WorkFragmentTask.GetWorkInfoListener() {

		@Override
		public void onGetWorkInfo(Work work) {
			// A null project or a non-positive id counts as a failed load and takes the else
			// branch at the end.
			if (work != null && work.getWork_id() > 0) {
				// The applicant is fetched in parallel and not awaited.
				getApplyUser(work);
				appstatus = work.getApply_state();
				// Apply states 1 and 3 each show their own stamp, force the members tab and hide
				// the add and share buttons; any other state shows those buttons and keeps the
				// current tab.
				if (work.getApply_state() == 1) {
					app_status.setVisibility(View.VISIBLE);
					app_status.setImageResource(R.drawable.workinfo_wait);
					status = 4;

					setTextColor();
					getChildData();

					((View) planbottom.getParent()).setVisibility(View.GONE);
					((View) planbottom_1.getParent()).setVisibility(View.GONE);
				} else if (work.getApply_state() == 3) {
					app_status.setVisibility(View.VISIBLE);
					app_status.setImageResource(R.drawable.workinfo_refuse);
					status = 4;
					((View) planbottom.getParent()).setVisibility(View.GONE);
					((View) planbottom_1.getParent()).setVisibility(View.GONE);
					setTextColor();
					getChildData();
				} else {
					((View) planbottom.getParent()).setVisibility(View.VISIBLE);
					((View) planbottom_1.getParent()).setVisibility(View.VISIBLE);
					app_status.setVisibility(View.GONE);
					setTextColor();
				}

				((View) right.getParent()).setVisibility(View.VISIBLE);
				empty_wrap.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);

				work_model = work;

				if (work_model.getStatus() != 2 && work.getApply_state() != 3
						&& work.getApply_state() == 1) {
				}
				if (work.getRelation() == 1 && work.getStatus() == 1) {
				}

				// isOwner is only ever set here, never cleared.
				if (work.getPrincipal_id() == TitaApplication.userContext.currentUserId
						.intValue()) {
					isOwner = true;
				}
				name.setText(work.getWork_name());

				String datestring;
				// Each date keeps the text before its first space: start "D1 09:00" with end "D2
				// 18:00" shows "D1-D2"; a missing end shows the start, a dash and the long-term
				// label; a missing start shows only the label.
				if (work.getStart_date() != null
						&& !work.getStart_date().equals("")) {
					String start = null;
					String end;
					String[] ss = work.getStart_date().split(" ");
					if (ss.length > 0) {
						start = ss[0];
					}

					if (work.getEnd_date() != null
							&& !work.getEnd_date().equals("")) {

						String[] s2 = work.getEnd_date().split(" ");
						if (s2.length > 0) {
							end = s2[0];
						} else {
							end = "长期项目";
						}

					} else {
						end = "长期项目";
					}
					datestring = start + "-" + end;
					date.setText(datestring);

				} else {
					date.setText("长期项目");
				}

				// is_visible 2 is shown as private; any other value as public.
				if (work.getIs_visible() == 2) {
					p_pic.setImageResource(R.drawable.f_work_s);
					p.setText("私密");
				} else {
					p_pic.setImageResource(R.drawable.f_work_o);
					p.setText("公开");
				}

				// An avatar URL under the shared images path given here gets a drawn placeholder
				// through ViewUtils with the user's name; any other URL is loaded through the
				// profile image cache and shown via callback.
				if (work.getPrincipar().getAvatars().getMedium()
						.contains("http://static.example/common/images")) {
					tv_username.setVisibility(View.VISIBLE);
					ViewUtils.setHeadPicSmall(work.getPrincipar().getAvatars()
							.getMedium(), tv_username, work.getPrincipar()
							.getName(),
							work.getPrincipar().getUser_id(), user_pic);
				} else {
					tv_username.setVisibility(View.INVISIBLE);
					TitaApplication.profileImageCacheManager.get(work
							.getPrincipar().getAvatars().getMedium(), callback,
							user_pic, 30.0f);
				}

				user_name.setText(work.getPrincipar().getName());

				// An empty description shows a fixed placeholder, and the more link appears only
				// past 16 characters, so the placeholder never has one.
				if (work.getDescription() != null
						&& !work.getDescription().equals("")) {
					desc.setText(work.getDescription());
				} else {
					desc.setText("项目目标");
				}

				if (work.getDescription() != null
						&& work.getDescription().length() > 16) {
					more.setVisibility(View.VISIBLE);
				} else {
					more.setVisibility(View.GONE);
				}
				more_desc.setText(work_model.getDescription());
				// 计算lines，setheight
				int linr_h = more_desc.getLineHeight();
				// Fewer than maxDescripLine (15) lines still get the height of 15: with a line
				// height of 40 px the pop-up is 600 px tall. getLineCount returns 0 before layout,
				// which also takes this branch.
				int line_count = more_desc.getLineCount();
				if (line_count < maxDescripLine) {
					more_desc.setHeight(maxDescripLine * linr_h);
				}

				// Lets longer text scroll inside that fixed height.
				more_desc.setMovementMethod(ScrollingMovementMethod.getInstance());

				// Opens the description pop-up: measures tt and tt2 on screen, slides tt2 up
				// toward tt, then slides more_desc after it and hides tt.
				more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pop_hint.setVisibility(View.VISIBLE);

						int location[] = new int[2];
						tt.getLocationOnScreen(location);
						// 获得x轴坐标
						int ttX = location[0];
						// 获得y轴坐标
						int ttY = location[1];

						tt2.getLocationOnScreen(location);
						int tt2X = location[0];
						int tt2Y = location[1];

						// Distance from tt down to tt2: with tt at y 300 and tt2 at 900, tt2's
						// animation ends at a y offset of -600 and holds there because fill-after
						// is on.
						int lenght = tt2Y - ttY;
						TranslateAnimation t_a = new TranslateAnimation(tt2X,
								ttX, tt2Y, -lenght);
						t_a.setFillAfter(true);
						t_a.setFillEnabled(true);
						tt2.setAnimation(t_a);
						t_a.start();
						tt2.setVisibility(View.VISIBLE);

						more_desc.getLocationOnScreen(location);
						final int descX = location[0];
						final int descY = location[1];
						// more_desc slides up so it ends tt2's height below tt;
						// getTranslateAnimation then lays it out at that end position.
						int lenght2 = descY - ttY - tt2.getHeight();
						more_desc.startAnimation(getTranslateAnimation(
								more_desc, tt2X, tt2X, descY, -lenght2));

						tt.setVisibility(View.INVISIBLE);

						// Closing puts more_desc back at its first x and 78 px above the y it had
						// when the pop-up opened, hides the overlay and closes any menu pop-up.
						pop_hint.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								tt.setVisibility(View.INVISIBLE);
								int right = more_desc.getWidth();
								int bottom = more_desc.getHeight();
								more_desc.layout(descX, descY - 78, descX + right,
										descY - 78 + bottom);
								pop_hint.setVisibility(View.GONE);
								closePopupWindow();
							}
						});
					}
				});

				setTotal();
				getChildData();
			} else {
				// Failed load: the list, the right menu button and the add and share buttons are
				// hidden and the page-level empty view shows.
				listView.setVisibility(View.GONE);
				((View) right.getParent()).setVisibility(View.INVISIBLE);
				empty_wrap1.setVisibility(View.VISIBLE);

				((View) planbottom.getParent()).setVisibility(View.GONE);
				((View) planbottom_1.getParent()).setVisibility(View.GONE);

			}
		}
	};

	/**
	 * Passes each avatar the cache delivers through ImageUtils.getRoundedCornerBitmap with 30
	 * before showing it.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap, ImageView view) {
			view.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 30.0f));
		}
	};

	/**
	 * Fetches the children of one task; a non-empty result is stored on the task, the task list
	 * redrawn and the result cached in TitaApplication.lvl_tasks under the task's feed id. An
	 * empty or null result changes nothing.
	 */
	public static void getChildTask(final Task planItem) {
		String taskid = planItem.getFeed_id();
		getChildTask = new TaskInfoTask.GetNewTaskChildTasks(
				new TaskInfoTask.GetNewTaskChildTaskListener() {

					@Override
					public void onGetNewTaskChildTask(ArrayList<Task> result) {
						if (result != null && result.size() > 0) {
							planItem.setChildList(result);
							task_adapter.notifyDataSetChanged();
							TitaApplication.lvl_tasks.put(planItem.getFeed_id(),
									result);
						}
					}
				}, taskid);
		getChildTask.execute();
	}

	/**
	 * Only RESULT_OK results are handled; every other result code is ignored. The literal codes
	 * 1000, 2000, 3000, 4000 and 7000 sit alongside the named ones.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 1000: the new principal picked in ChooseStaffActivity; after a confirm the transfer
			// runs, success reloads the project and failure shows a toast.
			if (requestCode == 1000) {
				final User user = (User) data.getSerializableExtra("user");

				DialogMag.build2ButtonDialog(this, "提示", "确定将项目负责人转交吗？",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								WorkFragmentTask.ChangeWorkUserTask task = new WorkFragmentTask.ChangeWorkUserTask(
										F_WorkInfoActivity.this,
										new WorkFragmentTask.ChangeUserListener() {

											@Override
											public void onChangeUser(
													boolean result) {
												if (result) {
													getData(work_id);
												} else {

													Toast.makeText(F_WorkInfoActivity.this,
															"项目转交失败！",
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										});
								task.execute(user.getUser_id(), work_id);
							}
						}).show();

			} else if (requestCode == 2000) {
				// 2000: new members. The adapter's list ends with a placeholder entry, as the 3000
				// branch shows, so it is removed and the picked users not already present are
				// appended.
				ArrayList<User> user_s = (ArrayList<User>) data
						.getSerializableExtra("user");// 需要添加的user
				ArrayList<User> jusers = users_adapter.getHashUser();

				ArrayList<Integer> userids = users_adapter.getUserIds();

				if (user_s != null && user_s.size() > 0) {
					jusers.remove(jusers.size() - 1);
					if (jusers.size() == 0) {
						jusers.addAll(user_s);
					} else {
						for (int i = 0; i < user_s.size(); i++) {
							if (!userids.contains(user_s.get(i).getUser_id())) {
								jusers.add(user_s.get(i));
							}
						}
					}

					// The full member list is sent as comma-separated ids: members 5 and 7 plus
					// picks 7 and 9 give "5,7,9", sent with type 2.
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < jusers.size(); i++) {
						if (i != (jusers.size() - 1)) {
							buffer.append(String.valueOf(jusers.get(i)
									.getUser_id())
									+ ",");
						} else {
							buffer.append(String.valueOf(jusers.get(i)
									.getUser_id()));
						}
					}

					String useridString = buffer.toString();
					addUserTask(useridString, 2, work_model.getWork_id());

					users_adapter.refresh(jusers, work_model, applyUser);
				}

			} else if (requestCode == 3000) {
				// 3000: one follower. A user already in the list only shows a toast; otherwise the
				// follow request goes out as type 3 and the user is added before a new placeholder
				// with id 0, which stays last.
				User user = (User) data.getSerializableExtra("user");
				ArrayList<User> jsers = users_adapter.getHashUser();
				for (User ju : jsers) {
					if (user.getUser_id() == ju.getUser_id()) {
						String content = user.getName() + "已经是项目关注者了";
						Toast.makeText(this, content,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				addUserTask(String.valueOf(user.getUser_id()), 3,
						work_model.getWork_id());
				User addImage = new User();
				addImage.setUser_id(0);
				addImage.setSelect(false);
				jsers.remove(jsers.size() - 1);
				jsers.add(user);
				jsers.add(addImage);

				users_adapter.notifyDataSetChanged();
			} else if (requestCode == 4000) {
				// 4000: each picked user is appended as @[name:email] to the trimmed input;
				// afterwards the cursor goes to the end and EmojiHelpper redraws the input.
				ArrayList<User> resultUsers = (ArrayList<User>) data
						.getSerializableExtra("user");
				StringBuffer buffer = new StringBuffer(edit_bottom.getText()
						.toString().trim());
				String aString = null;
				for (int i = 0; i < resultUsers.size(); i++) {
					buffer.append("@[" + resultUsers.get(i).getName() + ":"
							+ resultUsers.get(i).getEmail() + "]");
					aString = buffer.toString();
				}
				edit_bottom.setText(aString);
				edit_bottom.setSelection(aString.length());
				EmojiHelpper.showEmoji2EditText(getContext(), edit_bottom);
			} else if (requestCode == 7000) {
				// 7000 reloads the current tab.
				getChildData();
			} else if (requestCode == CHOOSE_STAFF) {
				// Multiple picks append one mention per user and each pass rebuilds from the
				// current input, so text "hi " with users A and B ends as "hi@[A:a]@[B:b]".
				boolean isChooseOne = data.getBooleanExtra(
						ChooseStaffActivity.SEARCHCHOOSELIST, false);
				if (!isChooseOne) {
					users = new ArrayList<User>();
					users = (ArrayList<User>) data
							.getSerializableExtra("user");
					users.size();
					for (int i = 0; i < users.size(); i++) {
						StringBuffer buffer = new StringBuffer(edit_bottom
								.getText().toString().trim());
						buffer.append("@[" + users.get(i).getName() + ":"
								+ users.get(i).getEmail() + "]");
						String aString = buffer.toString();
						edit_bottom.setText(aString);
						edit_bottom.setSelection(aString.length());
					}
					EmojiHelpper.showEmoji2EditText(getContext(), edit_bottom);
				} else {
					User currentSelectUser = (User) data
							.getSerializableExtra("user");
					StringBuffer buffer = new StringBuffer(edit_bottom.getText()
							.toString().trim());
					buffer.append("@[" + currentSelectUser.getName() + ":"
							+ currentSelectUser.getEmail() + "]");
					String aString = buffer.toString();
					edit_bottom.setText(aString);
					edit_bottom.setSelection(aString.length());
					EmojiHelpper.showEmoji2EditText(getContext(), edit_bottom);
				}
			} else if (requestCode == PHOTO_PICKED_WITH_DATA) {
				// Gallery pick: the image is read through BitmapUtil.getBitmapFromBigFile with 480
				// by 480, shown as a thumbnail wired to its own upload listener, and the choice
				// pop-up reopens 50 ms later on the main thread.
				String name = ImageUtils.getAttachSingal();
				String path = BitmapUtil.getImageAbsolutePathByUri(
						F_WorkInfoActivity.this, data.getData());
				currentUploadBitmap = BitmapUtil.getBitmapFromBigFile(path, 480,
						480);
				AttachmentUtils.showAttachView(this, ll_grid,
						currentUploadBitmap, name, uploadAttachmentListener());
				new Handler().postDelayed(new Runnable() {
					public void run() {
						showEmojiSelectPop();
					}

				}, 50);
			} else if (requestCode == CAMERA_WITH_DATA) {
				// Camera result: the photo is read from the path saved by doTakePhoto, since the
				// camera wrote to that file.
				String path = mCurrentPhotoPath;
				currentUploadBitmap = BitmapUtil.getBitmapFromBigFile(path, 480,
						480);
				AttachmentUtils.showAttachView(this, ll_grid,
						currentUploadBitmap, fileName, uploadAttachmentListener());
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						showEmojiSelectPop();
					}
				}, 50);
			} else if (requestCode == ADD_NEW_TASK) {

				// The new task goes first, then the tasks from the last load; the adapter gets
				// this merged list while list_task stays as loaded. TaskInfo fits in the Task
				// list, being a Task subtype.
				Bundle bundle = data.getBundleExtra("data");
				int type = bundle.getInt("type");
				TaskInfo taskInfo = (TaskInfo) bundle.getSerializable("taskinfo");
				ArrayList<Task> tasks = new ArrayList<Task>();
				tasks.add(taskInfo);
				tasks.addAll(list_task);
				// 先清除，再获取
				mDatas2 = new ArrayList<FileBean>();
				// mDatas2 is rebuilt with one FileBean per task, carrying its id, parent id and
				// name.
				if (tasks != null && tasks.size() > 0) {

					for (int i = 0; i < tasks.size(); i++) {
						String _id = tasks.get(i).getFeed_id();
						String parentid = tasks.get(i).getParent_id();
						String name = tasks.get(i).getTask_name();
						Task task = tasks.get(i);
						mDatas2.add(new FileBean(_id, parentid, name, task));
					}
					task_adapter.setTasks(tasks);
					task_adapter.notifyDataSetChanged();
				}
			} else if (requestCode == GOTOTASKDETAIL) {
				// 从详情页面返回
				boolean bool_result = data.getBooleanExtra("delete_task", false);
				// Unless the detail page reports a delete, the returned task info and parent id go
				// to task_adapter.refreshAll.
				if(!bool_result){
					TaskInfo _task_info = (TaskInfo) data.getSerializableExtra("task_info");
					String parent_id = data.getStringExtra("parent_id");
					task_adapter.refreshAll(_task_info, parent_id);
				}
			}
		}
	}

	/**
	 * Each thumbnail gets its own listener, whose uploaded field remembers the one attachment it
	 * added, so removing that thumbnail takes exactly that entry out of atts_1.
	 */
	private AttachmentUtils.OnAttachmentUploadListener uploadAttachmentListener() {
		return new AttachmentUtils.OnAttachmentUploadListener() {

			private Attachment uploaded;

			@Override
			public void onSuccess(UploadFileResult uploadFileResult) {
				// A null result leaves the send button grey from onStart.
				if (uploadFileResult != null) {
					setBtnGreen();
					Attachment attachment = new Attachment();
					attachment.setClient_url(uploadFileResult.getClientUrl());
					attachment.setDfs_url(uploadFileResult.getDfsUrl());
					attachment.setDownload_url(uploadFileResult.getDownloadUrl());
					atts_1.add(attachment);
					uploaded = attachment;
				}
			}

			@Override
			public void onStart() {
				showAttachView();
				setBtnGrey();
			}

			@Override
			public void onRemove(View btnDel, LinearLayout layout) {
				String imgName = (String) btnDel.getTag();
				// Removes every child tagged like the delete button; the i-- after each removal
				// re-checks the index the next child moved into, so tags [a, b, a] with tag a lose
				// both a rows.
				for (int i = 0; i < layout.getChildCount(); i++) {
					if (imgName.equals(layout.getChildAt(i).getTag())) {
						layout.removeViewAt(i--);
					}
				}
				if (uploaded != null) {
					atts_1.remove(uploaded);
					uploaded = null;
				}
				// When the last thumbnail goes, the attachment bar closes and its label leaves the
				// input.
				if (layout.getChildCount() < 1) {
					closeAttachView();
				}
			}
		};
	}

	/**
	 * Opens the bar only when hidden, and then fills an empty input with the share label so the
	 * comment has text.
	 */
	private void showAttachView() {
		if (attach_layout.getVisibility() == View.GONE) {
			attach_layout.setVisibility(View.VISIBLE);
			setEditContent();
		}
	}

	private void setEditContent() {
		String content = edit_bottom.getText().toString().trim();
		if (content == null || content.length() <= 0) {
			edit_bottom.setText("分享了文件");
		}
	}

	public static void clearEditContent() {
		edit_bottom.setText("");
	}

	/**
	 * Hides the bar and, when the input starts with the 5-character share label, removes it: label
	 * plus "nice" leaves "nice". The contains check guarantees at least 5 characters before
	 * substring(0, 5). Also empties atts, but not atts_1.
	 */
	public static void closeAttachView() {
		if (attach_layout.getVisibility() == View.VISIBLE) {
			attach_layout.setVisibility(View.GONE);
			if (edit_bottom.getText().toString().contains("分享了文件")) {
				String shareFileLable = edit_bottom.getText().toString()
						.substring(0, 5);
				String need2sendText = edit_bottom.getText().toString();
				if ("分享了文件".equals(shareFileLable)) {
					edit_bottom.setText(need2sendText.substring(
							shareFileLable.length(), need2sendText.length()));
				}
			}
		}
		if (atts != null && atts.size() > 0) {
			atts.clear();
			atts = new ArrayList<Attachment>();
		}
	}

	/**
	 * Writes each tab's label with its count in brackets into both tab bars; a task total of 3
	 * gives the task label followed by "(3)".
	 */
	private void setTotal() {
		String feed = getResources().getString(R.string.f_work_feed) + "("
				+ String.valueOf(work_model.getTrend_total()) + ")";
		text1.setText(feed);
		top_text1.setText(feed);

		String task = getResources().getString(R.string.f_work_task) + "("
				+ String.valueOf(work_model.getTask_total()) + ")";
		text2.setText(task);
		top_text2.setText(task);

		String doc = getResources().getString(R.string.f_work_doc) + "("
				+ String.valueOf(work_model.getAttchment_total()) + ")";
		text3.setText(doc);
		top_text3.setText(doc);

		String users = getResources().getString(R.string.f_work_staff) + "("
				+ String.valueOf(work_model.getMembers_total()) + ")";
		text4.setText(users);
		top_text4.setText(users);
	}

	/**
	 * Hides the view as soon as the animation is built. A view animation moves only the drawing,
	 * so at the end the view is laid out at its new top, its animation cleared and the view shown
	 * again.
	 */
	public Animation getTranslateAnimation(final View view, float fromX,
			final float tox, final float fromYDelta, final float toYDelta) {
		view.setVisibility(View.INVISIBLE);
		TranslateAnimation translate = new TranslateAnimation(fromX, tox,
				fromYDelta, toYDelta);
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				int left = view.getLeft();
				// The final top is the old top plus toYDelta, where the animation ends.
				int top = view.getTop() + (int) toYDelta;
				int width = view.getWidth();
				int height = view.getHeight();

				view.clearAnimation();
				view.layout(left, top, left + width, top + height);
				view.setVisibility(View.VISIBLE);
			}
		});
		return translate;
	}

	/**
	 * Highlights index status - 1 in both tab bars and dims the rest; a status outside 1 to 4
	 * leaves every tab dimmed.
	 */
	private void setTextColor() {
		int result = status - 1;

		for (int i = 0; i < texts.length; i++) {
			if (i == result) {
				top_texts[i].setTextColor(Color.parseColor("#11abe8"));
				top_texts[i].setBackgroundResource(R.drawable.f_work_all_back4);
				texts[i].setTextColor(Color.parseColor("#11abe8"));
				texts[i].setBackgroundResource(R.drawable.f_work_all_back4);
			} else {
				top_texts[i].setTextColor(Color.parseColor("#c8c8c8"));
				top_texts[i].setBackgroundResource(R.drawable.f_work_all_back5);
				texts[i].setTextColor(Color.parseColor("#c8c8c8"));
				texts[i].setBackgroundResource(R.drawable.f_work_all_back5);
			}
		}
	}

	/**
	 * Shared click handler for the back arrow, the right menu button, every menu pop-up entry, the
	 * principal row and the header tabs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			closePopupWindow();
			break;
		case R.id.left:
			DeviceUtils.closeSoftKeyBoard(this, edit_bottom);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.right: {
			// The right button opens the first matching menu: apply state 3, apply state 1,
			// applicant of an approved project, principal of an approved project, relation 1 with
			// status 1 or 2, relation 2, relation 3, then relation 4 or 5. Apply state 3 gets
			// pop22 with every entry.
			if (appstatus == 3) {
				View edit_view = View.inflate(this, R.layout.f_work_edit_pop22, null);
				TextView operation = (TextView) edit_view.findViewById(R.id.operation);
				TextView recreate = (TextView) edit_view.findViewById(R.id.recreate1);
				TextView cancel = (TextView) edit_view.findViewById(R.id.cancel);
				TextView delete = (TextView) edit_view.findViewById(R.id.delete);
				View top_view = edit_view.findViewById(R.id.top);
				RelativeLayout base = (RelativeLayout) edit_view.findViewById(R.id.base);
				// Back while the pop-up holds key focus closes it; returning false lets the event
				// go on.
				base.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& keyCode == KeyEvent.KEYCODE_BACK) {
							closePopupWindow();
						}
						return false;
					}
				});
				operation.setOnClickListener(this);
				recreate.setOnClickListener(this);
				cancel.setOnClickListener(this);
				delete.setOnClickListener(this);
				top_view.setOnClickListener(this);
				popup = new PopupWindow(edit_view,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// Focusable so the pop-up takes the back key and touches; shown full-screen from
				// the bottom of the page.
				popup.setFocusable(true);
				popup.setAnimationStyle(R.style.menushow);
				popup.update();
				popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
				break;
			}
			// Apply state 1 gets the same layout with re-create and delete hidden.
			if (appstatus == 1) {
				View edit_view = View.inflate(this, R.layout.f_work_edit_pop22, null);
				TextView operation = (TextView) edit_view.findViewById(R.id.operation);
				TextView recreate = (TextView) edit_view.findViewById(R.id.recreate1);
				TextView cancel = (TextView) edit_view.findViewById(R.id.cancel);
				TextView delete = (TextView) edit_view.findViewById(R.id.delete);
				View top_view = edit_view.findViewById(R.id.top);
				RelativeLayout base = (RelativeLayout) edit_view.findViewById(R.id.base);
				base.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& keyCode == KeyEvent.KEYCODE_BACK) {
							closePopupWindow();
						}
						return false;
					}
				});
				recreate.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
				operation.setOnClickListener(this);
				recreate.setOnClickListener(this);
				cancel.setOnClickListener(this);
				delete.setOnClickListener(this);
				top_view.setOnClickListener(this);
				popup = new PopupWindow(edit_view,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				popup.setFocusable(true);
				popup.setAnimationStyle(R.style.menushow);
				popup.update();
				popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
				base.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& keyCode == KeyEvent.KEYCODE_BACK) {
							closePopupWindow();
						}
						return false;
					}
				});
				break;
			}
			// The applicant of an approved project gets the edit menu without the change-principal
			// entry.
			if (work_model.getApply_userid() == TitaApplication.getUserContext().currentUserId
					.intValue() && work_model.getApply_state() == 2) {
				View edit_view = View.inflate(this, R.layout.f_work_edit_pop, null);
				TextView operation = (TextView) edit_view.findViewById(R.id.operation);
				TextView delete = (TextView) edit_view.findViewById(R.id.delete);
				TextView finish = (TextView) edit_view.findViewById(R.id.finish);
				TextView cancel = (TextView) edit_view.findViewById(R.id.cancel);
				TextView change = (TextView) edit_view.findViewById(R.id.change);
				TextView edit = (TextView) edit_view.findViewById(R.id.edit);
				change.setVisibility(View.GONE);
				View top_view = edit_view.findViewById(R.id.top);
				RelativeLayout base = (RelativeLayout) edit_view.findViewById(R.id.base);
				base.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& keyCode == KeyEvent.KEYCODE_BACK) {
							closePopupWindow();
						}
						return false;
					}
				});
				// The finish entry reads finish for status 1 and restart otherwise, matching the
				// flip done in the finish case.
				if (work_model.getStatus() == 1) {
					finish.setText(R.string.f_work_finish);
				} else {
					finish.setText(R.string.f_work_restart);
				}
				edit.setOnClickListener(this);
				operation.setOnClickListener(this);
				delete.setOnClickListener(this);
				cancel.setOnClickListener(this);
				top_view.setOnClickListener(this);
				finish.setOnClickListener(this);
				popup = new PopupWindow(edit_view,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				popup.setFocusable(true);
				popup.setAnimationStyle(R.style.menushow);
				popup.update();
				popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
				break;
			}
			// The principal of an approved project gets the edit menu without delete or
			// change-principal.
			if (work_model.getPrincipal_id() == TitaApplication.getUserContext().currentUserId
					.intValue() && work_model.getApply_state() == 2) {
				View edit_view = View.inflate(this, R.layout.f_work_edit_pop, null);
				TextView operation = (TextView) edit_view.findViewById(R.id.operation);
				TextView delete = (TextView) edit_view.findViewById(R.id.delete);
				TextView finish = (TextView) edit_view.findViewById(R.id.finish);
				TextView cancel = (TextView) edit_view.findViewById(R.id.cancel);
				TextView change = (TextView) edit_view.findViewById(R.id.change);
				TextView edit = (TextView) edit_view.findViewById(R.id.edit);
				RelativeLayout base = (RelativeLayout) edit_view.findViewById(R.id.base);
				base.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& keyCode == KeyEvent.KEYCODE_BACK) {
							closePopupWindow();
						}
						return false;
					}
				});
				delete.setVisibility(View.GONE);
				change.setVisibility(View.GONE);
				View top_view = edit_view.findViewById(R.id.top);
				if (work_model.getStatus() == 1) {
					finish.setText(R.string.f_work_finish);
				} else {
					finish.setText(R.string.f_work_restart);
				}
				edit.setOnClickListener(this);
				operation.setOnClickListener(this);
				delete.setOnClickListener(this);
				cancel.setOnClickListener(this);
				top_view.setOnClickListener(this);
				finish.setOnClickListener(this);
				popup = new PopupWindow(edit_view,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				popup.setFocusable(true);
				popup.setAnimationStyle(R.style.menushow);
				popup.update();
				popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
				break;
			}
			int relation = work_model.getRelation();
			// Relation 1 on a project with status 1 gets every entry.
			if (relation == 1 && work_model.getStatus() == 1) {
				View edit_view = View.inflate(this, R.layout.f_work_edit_pop, null);
				TextView operation = (TextView) edit_view.findViewById(R.id.operation);
				TextView change = (TextView) edit_view.findViewById(R.id.change);
				TextView edit = (TextView) edit_view.findViewById(R.id.edit);
				TextView delete = (TextView) edit_view.findViewById(R.id.delete);
				TextView finish = (TextView) edit_view.findViewById(R.id.finish);
				TextView cancel = (TextView) edit_view.findViewById(R.id.cancel);
				View top_view = edit_view.findViewById(R.id.top);
				RelativeLayout base = (RelativeLayout) edit_view.findViewById(R.id.base);
				base.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& keyCode == KeyEvent.KEYCODE_BACK) {
							closePopupWindow();
						}
						return false;
					}
				});
				if (work_model.getStatus() == 1) {
					finish.setText(R.string.f_work_finish);
				} else {
					finish.setText(R.string.f_work_restart);
				}
				operation.setOnClickListener(this);
				edit.setOnClickListener(this);
				delete.setOnClickListener(this);
				cancel.setOnClickListener(this);
				top_view.setOnClickListener(this);
				change.setOnClickListener(this);
				finish.setOnClickListener(this);
				popup = new PopupWindow(edit_view,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				popup.setFocusable(true);
				popup.setAnimationStyle(R.style.menushow);
				popup.update();
				popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
				break;
			}
			// Relation 1 with status 2 gets only history, restart and cancel.
			if (relation == 1 && work_model.getStatus() == 2) {
				View edit_view = View.inflate(this, R.layout.f_work_edit_pop, null);
				TextView operation = (TextView) edit_view.findViewById(R.id.operation);
				TextView change = (TextView) edit_view.findViewById(R.id.change);
				TextView edit = (TextView) edit_view.findViewById(R.id.edit);
				TextView delete = (TextView) edit_view.findViewById(R.id.delete);
				TextView cancel = (TextView) edit_view.findViewById(R.id.cancel);
				RelativeLayout base = (RelativeLayout) edit_view.findViewById(R.id.base);
				base.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& keyCode == KeyEvent.KEYCODE_BACK) {
							closePopupWindow();
						}
						return false;
					}
				});
				change.setVisibility(View.GONE);
				edit.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
				View top_view = edit_view.findViewById(R.id.top);
				TextView finish = (TextView) edit_view.findViewById(R.id.finish);
				if (work_model.getStatus() == 1) {
					finish.setText(R.string.f_work_finish);
				} else {
					finish.setText(R.string.f_work_restart);
				}
				operation.setOnClickListener(this);
				cancel.setOnClickListener(this);
				top_view.setOnClickListener(this);
				finish.setOnClickListener(this);
				popup = new PopupWindow(edit_view,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				popup.setFocusable(true);
				popup.setAnimationStyle(R.style.menushow);
				popup.update();
				popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
				break;
			}
			// Relation 2 gets history and a leave entry.
			if (relation == 2) {
				View edit_view = View.inflate(this, R.layout.f_work_edit_pop1, null);
				LinearLayout history_base = (LinearLayout) edit_view.findViewById(R.id.history_base);
				TextView history = (TextView) edit_view.findViewById(R.id.history);
				history_base.setVisibility(View.VISIBLE);
				TextView delete = (TextView) edit_view.findViewById(R.id.delete);
				delete.setText("退出该项目");
				TextView cancel = (TextView) edit_view.findViewById(R.id.cancel);
				View top_view = edit_view.findViewById(R.id.top);
				RelativeLayout base = (RelativeLayout) edit_view.findViewById(R.id.base);
				history.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent_1 = new Intent(F_WorkInfoActivity.this,
								F_WorkHistory.class);
						intent_1.putExtra("work_id", work_id);
						startActivity(intent_1);
						closePopupWindow();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});
				base.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& keyCode == KeyEvent.KEYCODE_BACK) {
							closePopupWindow();
						}
						return false;
					}
				});
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(F_WorkInfoActivity.this)
								.setTitle("提示")
								.setMessage("确认要退出该项目吗？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Leaving removes the current user as type 2 and
												// closes the page at once, without waiting for the
												// request.
												String user_id = TitaApplication.userContext.currentUserId
														.toString();
												WorInfoTask.DeleteWorkUser task = new WorInfoTask.DeleteWorkUser(
														user_id, 2, work_model.getWork_id());
												task.execute(null, null);
												closePopupWindow();
												finish();
												overridePendingTransition(R.anim.push_right_in,
														R.anim.push_right_out);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										}).create().show();
					}
				});
				cancel.setOnClickListener(this);
				top_view.setOnClickListener(this);
				popup = new PopupWindow(edit_view,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				popup.setFocusable(true);
				popup.setAnimationStyle(R.style.menushow);
				popup.update();
				popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
				break;
			}
			// Relation 3 gets an unfollow entry.
			if (relation == 3) {
				View edit_view = View.inflate(this, R.layout.f_work_edit_pop1, null);
				TextView delete = (TextView) edit_view.findViewById(R.id.delete);
				delete.setText("取消关注");
				TextView cancel = (TextView) edit_view.findViewById(R.id.cancel);
				View top_view = edit_view.findViewById(R.id.top);
				RelativeLayout base = (RelativeLayout) edit_view.findViewById(R.id.base);
				base.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& keyCode == KeyEvent.KEYCODE_BACK) {
							closePopupWindow();
						}
						return false;
					}
				});
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(F_WorkInfoActivity.this)
								.setTitle("提示")
								.setMessage("确认要取消关注该项目吗？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Unfollowing removes the current user as type 3 and
												// closes the page without waiting for the request.
												String user_id = TitaApplication.userContext.currentUserId
														.toString();
												WorInfoTask.DeleteWorkUser task = new WorInfoTask.DeleteWorkUser(
														user_id, 3, work_model.getWork_id());
												task.execute(null, null);
												closePopupWindow();
												finish();
												overridePendingTransition(R.anim.push_right_in,
														R.anim.push_right_out);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										}).create().show();
					}
				});
				cancel.setOnClickListener(this);
				top_view.setOnClickListener(this);
				popup = new PopupWindow(edit_view,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				popup.setFocusable(true);
				popup.setAnimationStyle(R.style.menushow);
				popup.update();
				popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
				break;
			}
			// Any relation other than 4 or 5 opens no menu.
			if (relation != 4 && relation != 5) {
				break;
			}
			// Relation 4 or 5 gets a follow entry.
			View edit_view = View.inflate(this, R.layout.f_work_edit_pop1, null);
			TextView delete = (TextView) edit_view.findViewById(R.id.delete);
			delete.setText("关注项目");
			TextView cancel = (TextView) edit_view.findViewById(R.id.cancel);
			View top_view = edit_view.findViewById(R.id.top);
			RelativeLayout base = (RelativeLayout) edit_view.findViewById(R.id.base);
			base.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_BACK) {
						closePopupWindow();
					}
					return false;
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Following is refused while the apply state is 1 or 3. Otherwise the current
					// user is added as type 3, success is shown before the request returns, and
					// the project and the current tab reload.
					if (work_model.getApply_state() != 1
							&& work_model.getApply_state() != 3) {
						addUserTask(TitaApplication.userContext.currentUserId.toString(),
								3, work_model.getWork_id());
						Toast.makeText(F_WorkInfoActivity.this, "关注成功",
								Toast.LENGTH_SHORT).show();
						closePopupWindow();
						getData(work_id);
						if (status == 1) {
							isRefresh = true;
							getChildData();
						} else if (status == 2) {
							getChildData();
						} else if (status == 3) {
							page_index = 1;
							getChildData();
						} else if (status == 4) {
							getChildData();
						}
					} else {
						Toast.makeText(F_WorkInfoActivity.this,
								"该项目审核中，暂时无法关注",
								Toast.LENGTH_SHORT).show();
						closePopupWindow();
					}
				}
			});
			cancel.setOnClickListener(this);
			top_view.setOnClickListener(this);
			popup = new PopupWindow(edit_view,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			popup.setFocusable(true);
			popup.setAnimationStyle(R.style.menushow);
			popup.update();
			popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
			break;
		}
		// Opens the edit screen with the whole project, without waiting for a result.
		case R.id.edit:
			Intent intent2 = new Intent(F_WorkInfoActivity.this,
					F_AddWork.class);
			intent2.putExtra("work", work_model);
			startActivity(intent2);
			closePopupWindow();
			break;
		case R.id.cancel:
			closePopupWindow();
			break;
		// Confirms, then deletes; success broadcasts ADD with the id and closes the page. The menu
		// pop-up closes at once while the dialog stays up.
		case R.id.delete:
			DialogMag.build2ButtonDialog(this, "提示", "确定删除项目？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							WorkFragmentTask.DelWorkTask delworkTask = new WorkFragmentTask.DelWorkTask(
									F_WorkInfoActivity.this,
									new WorkFragmentTask.DelWorkListener() {

										@Override
										public void onDelWork(Boolean result) {
											if (result) {
												Intent intent = new Intent(ADD);
												intent.putExtra(
														"workId",
														work_model
																.getWork_id());

												LocalBroadcastManager
														.getInstance(
																TitaApplication.context)
														.sendBroadcast(intent);

												Toast.makeText(
														F_WorkInfoActivity.this,
														"删除项目成功！",
														Toast.LENGTH_SHORT)
														.show();

												finish();
												overridePendingTransition(
														R.anim.push_right_in,
														R.anim.push_right_out);

											} else {

												Toast.makeText(
														F_WorkInfoActivity.this,
														"删除项目失败！",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});

							delworkTask.execute(work_id);
						}
					}).show();

			closePopupWindow();
			break;
		case R.id.operation:
			Intent intent_1 = new Intent(this, F_WorkHistory.class);
			intent_1.putExtra("work_id", work_id);
			startActivity(intent_1);
			closePopupWindow();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// Flips the project status: 1 sends 2, anything else sends 1. Success reloads the project
		// so the menu text follows.
		case R.id.finish:
			WorkFragmentTask.ChangeWorkStatusTask taskgoing1 = new WorkFragmentTask.ChangeWorkStatusTask(
					this, new WorkFragmentTask.ChangeStatusListener() {
						@Override
						public void onChangeWorkStatus(Boolean result) {
							if (result) {
								getData(work_id);
							} else {
								Toast.makeText(F_WorkInfoActivity.this, "修改项目状态失败！", Toast.LENGTH_SHORT).show();
							}
						}
					});
			taskgoing1.execute(work_id, work_model.getStatus() == 1 ? 2 : 1);
			closePopupWindow();
			break;
        // Marks work_model itself as a re-creation of its own id, opens the edit screen with it
        // and closes this page.
        case R.id.recreate1:
            Intent intent_2 = new Intent(this, F_AddWork.class);
            work_model.setRecreate_workid(work_model.getWork_id());
            work_model.setIs_recreate(true);
            intent_2.putExtra("work", work_model);
            startActivity(intent_2);
            closePopupWindow();
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
		// Asks for a single user; the result comes back under request 1000.
		case R.id.change:
			Intent intent11 = new Intent(this, ChooseStaffActivity.class);
			intent11.putExtra(CHOOSE_ONE, true);
			startActivityForResult(intent11, 1000);
			closePopupWindow();
			break;
		// Opens the principal's profile only for a positive user id.
		case R.id.user_wrap:

			if (work_model.getPrincipar().getUser_id() > 0) {
				Bundle b = new Bundle();
				b.putSerializable("userId", work_model.getPrincipar()
						.getUser_id());

				Intent intent_3 = new Intent(F_WorkInfoActivity.this,
						UserInfoActivity.class);
				intent_3.putExtra("data", b);
				startActivity(intent_3);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

			break;
		case R.id.menu_text1:
			// The feeds, tasks and documents tabs ignore taps while the apply state is 1 or 3; the
			// feeds tab also restarts from the first page.
			if (!(appstatus == 1 || appstatus == 3)) {
				start_id = "";
				isRefresh = true;
				status = 1;
				isHeadClick = true;
				setTextColor();
				getChildData();
			}
			break;
		case R.id.menu_text2:
			if (!(appstatus == 1 || appstatus == 3)) {
				status = 2;
				isHeadClick = true;
				setTextColor();
				getChildData();
			}
			break;

		case R.id.menu_text3:

			if (!(appstatus == 1 || appstatus == 3)) {
				status = 3;
				isHeadClick = true;
				setTextColor();
				getChildData();
			}
			break;
		case R.id.menu_text4:

			// The members tab always switches, whatever the apply state.
			status = 4;
			setTextColor();
			isHeadClick = true;
			getChildData();
			break;
		}

	}

	/**
	 * Dispatches to the loader for status. Feeds, tasks and documents get a divider of 0.5 dp,
	 * members keep 0; every tab but feeds hides the reply bar first. An unknown status does
	 * nothing.
	 */
	public void getChildData() {
		int height = 0;
		switch (status) {
		case 1:
			height = dip2px(this, 0.5f);
			listView.setDividerHeight(height);
			getFeed();
			break;
		case 2:
			hideBottom();
			height = dip2px(this, 0.5f);
			listView.setDividerHeight(height);
			getTask();
			break;
		case 3:
			hideBottom();
			height = dip2px(this, 0.5f);
			listView.setDividerHeight(height);
			getDoc();
			break;
		case 4:
			hideBottom();
			listView.setDividerHeight(height);
			getUsers();
			break;
		}
	}

	/**
	 * Acts only when some view has focus: hides the keyboard, makes the bar invisible while it
	 * keeps its space, and clears the input's focus.
	 */
	public void hideBottom() {
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			replybottom.setVisibility(View.INVISIBLE);
			edit_bottom.clearFocus();
		}
	}

	/**
	 * Starts an add of comma-separated user ids without waiting for it; callers pass type 2 for
	 * members and 3 for followers.
	 */
	private void addUserTask(String users, int type, int work_id) {
		addWorkUsersTask = new WorInfoTask.AddWorKUserTask(users, type, work_id);
		addWorkUsersTask.execute(null, null);
	}

	/**
	 * Spinner rule shared by all four loaders: a pull hides the full-screen spinner, a header tab
	 * tap shows the header spinner, and otherwise the full-screen one shows if hidden. The request
	 * carries the project id, the page size of 20 and start_id.
	 */
	public void getFeed() {

		if (!isPull) {
			if (!isHeadClick&&rl_progress_gif.getVisibility()==View.GONE) {
				rl_progress_gif.setVisibility(View.VISIBLE);
			}
		} else {
			rl_progress_gif.setVisibility(View.GONE);
		}

		if (isHeadClick) {
			progress_gif_adpter.setVisibility(View.VISIBLE);
		}
		feed_task = new WorkFragmentTask.GetWorkFeedTask(feed_listener);
		TaskParams para = new TaskParams();
		para.put("workId", work_id);
		para.put("pageSize", pageSize);
		para.put("start_id", start_id);
		feed_task.execute(para);
	}

	/**
	 * Tasks load as one whole list with no paging.
	 */
	public void getTask() {
		if (!isPull) {
			if (!isHeadClick&&rl_progress_gif.getVisibility()==View.GONE) {
				rl_progress_gif.setVisibility(View.VISIBLE);
			}
		} else {
			rl_progress_gif.setVisibility(View.GONE);
		}

		if (isHeadClick) {
			progress_gif_adpter.setVisibility(View.VISIBLE);
		}

		task_task = new WorkFragmentTask.GetTask(task_listener);
		TaskParams params = new TaskParams();
		params.put("workId", work_id);
		task_task.execute(params);
	}

	/**
	 * list_task keeps a copy of the result for the add-task merge; an empty or null result shows
	 * the empty message and still hands the result to the adapter.
	 */
	WorkFragmentTask.GetWorkTaskListener task_listener = new WorkFragmentTask.GetWorkTaskListener() {

		@Override
		public void onGetWorkTask(ArrayList<Task> result) {
			setHead(false);
			rl_progress_gif.setVisibility(View.GONE);

			empty_wrap.setVisibility(View.GONE);
			if (progress_gif_adpter.getVisibility() == View.VISIBLE) {
				progress_gif_adpter.setVisibility(View.GONE);
			}
			isHeadClick = false;
			listView.setAdapter(task_adapter);
			mDatas2 = new ArrayList<FileBean>();// 清空
			list_task = new ArrayList<Task>(); // 清空
			if (result != null) {
				list_task.addAll(result); // 全部赋值
			}
			if (result != null && result.size() > 0) {
				task_adapter.setTasks(result);
				task_adapter.notifyDataSetChanged();
			} else {
				String content = getContent();
				empty_content.setText(content);
				empty_wrap.setVisibility(View.VISIBLE);
				task_adapter.setTasks(result);
				task_adapter.notifyDataSetChanged();
			}
			baseListView.onRefreshComplete();
		}
	};

	private List<FileBean> mDatas2 = new ArrayList<FileBean>();
	private ArrayList<Task> list_task = new ArrayList<Task>();

	/**
	 * The documents adapter is set before the request and again in its result.
	 */
	private void getDoc() {

		setHead(false);
		listView.setAdapter(doc_adapter);

		if (!isPull) {
			if (!isHeadClick&&rl_progress_gif.getVisibility()==View.GONE) {
				rl_progress_gif.setVisibility(View.VISIBLE);
			}
		} else {
			rl_progress_gif.setVisibility(View.GONE);
		}

		if (isHeadClick) {
			progress_gif_adpter.setVisibility(View.VISIBLE);
		}
		WorkFragmentTask.GetWorkDoc task = new WorkFragmentTask.GetWorkDoc(this,
				new WorkFragmentTask.GetWorkDocListener() {

					@Override
					public void OnGetWorkDoc(ArrayList<Attachment> result) {
						rl_progress_gif.setVisibility(View.GONE);

						empty_wrap.setVisibility(View.GONE);
						listView.setAdapter(doc_adapter);

						if (progress_gif_adpter.getVisibility() == View.VISIBLE) {
							progress_gif_adpter.setVisibility(View.GONE);
						}
						isHeadClick = false;

						// Page 1 replaces the list and later pages append; an empty later page
						// changes nothing. page_index goes back to 1 only on pull-down and on the
						// follow action.
						if (result != null && result.size() > 0) {
							if (page_index == 1) {
								doc_adapter.refresh(result);
							} else {
								doc_adapter.addAll(result);
							}
						} else {

							if (page_index == 1) {
								listView.removeFooterView(view12);
								String content = getContent();
								empty_content.setText(content);
								empty_wrap.setVisibility(View.VISIBLE);
								doc_adapter.refresh(result);
							}
						}

						baseListView.onRefreshComplete();
					}
				}, work_id, page_index, page_size);
		task.execute(null, null);
	}

	private void getUsers() {
		if (!isPull) {
			if (!isHeadClick&&rl_progress_gif.getVisibility()==View.GONE){
				rl_progress_gif.setVisibility(View.VISIBLE);
			}
		} else {
			rl_progress_gif.setVisibility(View.GONE);
		}
		if (isHeadClick) {
			progress_gif_adpter.setVisibility(View.VISIBLE);
		}

		// The anonymous subclass adds nothing; the project id is read from work_model at call
		// time.
		user_task = new WorkFragmentTask.GetWorkUsersV2(user_listener, this,
				work_model.getWork_id()) {
		};
		user_task.execute(null, null);
	}

	/**
	 * Looks up the applicant by id for the current tenant and user; a null user clears applyUser.
	 */
	private void getApplyUser(Work work) {

		String tenantID = TitaApplication.getUserContext().getCurrentTenantId();
		Integer userID = TitaApplication.getUserContext().getCurrentUserId();
		int to_UserID = work.getApply_userid();
		getUserTask = new GetUserTask(tenantID, userID, to_UserID,
				new GetUserTask.OnGetUserListener() {

					@Override
					public void onGetUser(User user) {
						if (user != null) {
							applyUser = user;
						} else {
							applyUser = null;
						}
					}
				});

		getUserTask.execute();
	}

	/**
	 * Builds a RecordModel for this project stamped as yyyy-MM-dd HH:mm, and hands it to
	 * TitaApplication and broadcasts FeedActivity.RECORD only when the principal id is positive;
	 * the return value tells whether that happened.
	 */
	public boolean addRecord() {
		boolean added = false;
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		RecordModel record = new RecordModel();
		if (work_model != null) {
			record.setType(Constants.type[2]);
			record.setObjectId(String.valueOf(work_model.getWork_id()));
			record.setParentId("");
			record.setParentType(0);
			record.setTitle(work_model.getWork_name());
			record.setCreateTime(sdf.format(date));
			record.setReserve("");
			record.setBlock(4);
			record.setUserId(work_model.getPrincipal_id());
			record.setDesc("项目");
			if (work_model.getPrincipar().getAvatars().getMedium() != null) {
				record.setAvatar(work_model.getPrincipar().getAvatars()
						.getMedium());
			}
		}

		if (record != null && record.getUserId() > 0) {

			TitaApplication.currentRecordModel = record;
			TitaApplication.addRecord();
			Intent intent = new Intent(FeedActivity.RECORD);
			LocalBroadcastManager.getInstance(TitaApplication.context)
					.sendBroadcast(intent);
			added = true;
		}
		return added;
	}

	/**
	 * Buttons 100 to 103 open MenuActivity on tabs 0 to 3 and close this page, so 102 opens tab 2;
	 * 104 only shows a toast.
	 */
	public void setListener() {
		View.OnClickListener clickit = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(F_WorkInfoActivity.this,
						MenuActivity.class);
				if (v.getId() == 100) {
					intent.putExtra(MenuActivity.MENU, 0);

					clayout.closePOP();
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);

				} else if (v.getId() == 101) {
					intent.putExtra(MenuActivity.MENU, 1);

					clayout.closePOP();
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);

				} else if (v.getId() == 102) {
					intent.putExtra(MenuActivity.MENU, 2);

					clayout.closePOP();
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);

				} else if (v.getId() == 103) {

					intent.putExtra(MenuActivity.MENU, 3);

					clayout.closePOP();
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);

				} else if (v.getId() == 104) {
					Toast.makeText(F_WorkInfoActivity.this, "添加记录", Toast.LENGTH_LONG)
							.show();

				}
			}
		};

		clayout.setButtonsOnClickListener(clickit);
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: 0.5 dp at density 2.0 gives 1.5
	 * and so 1 px, at density 0.75 gives 0.875 and so 0.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Back finishes with the slide-out animation; every key, back included, is printed and still
	 * passed to the base handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int code = keyCode;

		System.out.println(code);

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * The reference is dropped only when the pop-up was showing.
	 */
	public void closePopupWindow() {
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
				popup = null;
			}
		}
	}

	private void hidenInputSoft() {
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Recycles the last upload bitmap, clears and drops the shared bitmap list, and unregisters
	 * all five receivers.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		currentCameraPhotoFile = null;
		if (currentUploadBitmap != null && !currentUploadBitmap.isRecycled()) {
			currentUploadBitmap.recycle();
		}

		if (listbmp != null && listbmp.size() > 0) {
			listbmp.clear();
			listbmp = null;
		}
		if (receiver != null) {
			LocalBroadcastManager.getInstance(TitaApplication.context)
					.unregisterReceiver(receiver);
		}

		if (receiver2 != null) {
			LocalBroadcastManager.getInstance(TitaApplication.context)
					.unregisterReceiver(receiver2);
		}

		if (receiver3 != null) {
			LocalBroadcastManager.getInstance(TitaApplication.context)
					.unregisterReceiver(receiver3);
		}

		if (receiver4 != null) {
			LocalBroadcastManager.getInstance(TitaApplication.context)
					.unregisterReceiver(receiver4);
		}

		if (receiver5 != null) {
			LocalBroadcastManager.getInstance(TitaApplication.context)
					.unregisterReceiver(receiver5);
		}

		System.gc();
	}

	/**
	 * Path and name of the last camera photo, set by doTakePhoto and read by the camera result.
	 */
	private String mCurrentPhotoPath;
	private String fileName;

	/**
	 * Image URLs handed to the pager; rebuilt for each tap.
	 */
	private ArrayList<String> urlLists;
	/**
	 * Minimum height, in lines, of the description pop-up.
	 */
	private int maxDescripLine = 15;

	/**
	 * Decodes twice: first bounds only, then with a power-of-two sample size from the longer side.
	 * A 3000 by 2000 image with size 480 gives 3000 / 480 = 6 by integer division, sample 4, so
	 * about 750 by 500. Undecodable input or an I/O error gives null.
	 */
	public Bitmap getThumbnail(Uri uri, int size) {
		InputStream input = null;
		try {
			input = this.getContentResolver().openInputStream(uri);
			BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
			onlyBoundsOptions.inJustDecodeBounds = true;
			onlyBoundsOptions.inDither = true;// optional
			onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
			BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
			input.close();
			int originalWidth = onlyBoundsOptions.outWidth;
			int originalHeight = onlyBoundsOptions.outHeight;
			if ((originalWidth == -1) || (originalHeight == -1))
				return null;
			// 取宽高中较大的一边
			int originalSize;
			if (originalHeight > originalWidth) {
				originalSize = originalHeight;
			} else {
				originalSize = originalWidth;
			}
			// 计算压缩的比率
			double ratio = (originalSize > size) ? (originalSize / size) : 1.0;

			// 比例压缩
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);// 设置缩放比例
			bitmapOptions.inDither = true;// optional
			bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
			input = this.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(input, null,
					bitmapOptions);
			input.close();

			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Compute the sample ratio (power of 2), given the actual ratio between
	 * image and target sizes.
	 **/
	private int getPowerOfTwoForSampleRatio(double ratio) {
		// Floor, then highest one bit: 6.0 gives 4, 1.0 gives 1, and anything below 1 gives 0,
		// which becomes 1.
		int k = Integer.highestOneBit((int) Math.floor(ratio));
		if (k == 0)
			return 1;
		else
			return k;
	}

	/**
	 * Joins the DFS URLs of uploaded attachments with commas, skipping empty ones and the text
	 * "null": [u1, "", u2] gives "u1,u2", and no attachments gives "".
	 */
	private String getDfsUrls() {
		String dfsurl = "";
		if (atts_1 != null && atts_1.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < atts_1.size(); i++) {
				if (!TextUtils.isEmpty(atts_1.get(i).getDfs_url())
						&& !atts_1.get(i).getDfs_url().equals("null")) {
					if (buffer.length() > 0) {
						buffer.append(",");
					}
					buffer.append(atts_1.get(i).getDfs_url());
				}
			}
			dfsurl = buffer.toString();
		}
		return dfsurl;
	}

	/**
	 * Emoji are filtered out before sending, and the text is cleared at once, before the comment
	 * task returns; a comment the server refuses puts the typed text back.
	 */
	private void sendComment() {
		// Text emptied by the filter is sent as an empty string; the attachment URLs still go with
		// it.
		String msg = EmojiFilter.filterEmoji(edit_bottom.getText().toString()
				.trim());
		if (TextUtils.isEmpty(msg)) {
			msg = "";
		}
		final String typed = edit_bottom.getText().toString();
		edit_bottom.setText("");
		edit_bottom.setHint("");
		int post_source = 1;
		int feed_type = 1;
		String attachment_url = getDfsUrls();
		// Comments go only to the feed chosen through showBottomFeed, as feed type 1 from post
		// source 1.
		if (reply_feed_id != null) {

			String tenantid = TitaApplication.getUserContext()
					.getCurrentTenantId();
			String userid = TitaApplication.getUserContext().getCurrentUserId()
					.toString();
			SetCommentTask comment_task = new SetCommentTask(tenantid, userid,
					reply_feed_id, "", msg, attachment_url, feed_type,
					post_source, new SetCommentTask.OnSetCommentListener() {

						@Override
						public void onsetComment(Comment result) {
							// addComment2 hands back a comment without an id when the post failed.
							// The typed text is then put back in the input and a toast tells of it.
							if (result != null && !TextUtils.isEmpty(result.getCommentid())) {

								feed_adapter.refreshComment(result,
										reply_feed_id);

								// Uploads and thumbnails are cleared only on success, so after a
								// failure they stay for another try.
								if (atts_1 != null && atts_1.size() > 0) {
									atts_1.clear();
									atts_1 = new ArrayList<Attachment>();

								}

								if (ll_grid != null && ll_grid.getChildCount() > 0) {
									ll_grid.removeAllViews();
								}
							} else {
								edit_bottom.setText(typed);
								toast("评论失败，请稍后再试！");
							}
						}
					});
			comment_task.execute(null, null);

			// The reply UI closes right after the task starts, not when it ends.
			DeviceUtils.closeSoftKeyBoard(this, edit_bottom);
			closeAttachView();
			hideBottom();
			closeEmojiView();
			closeEmojiImagePop();
		}
	}

	/**
	 * Holds one attachment row's button and image.
	 */
	class ViewHolderAttach {
		public Button bt;
		public ImageView image;

	}

}
