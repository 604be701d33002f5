/*
 * Edits an existing task. onCreate takes a TaskInfo from the launching intent and, if it has a
 * feed id, fills the form through setData. It also registers three local broadcast receivers that
 * deliver label choices. Approver, principal, members, label and cycle changes go to the server as
 * soon as they are picked, through onActivityResult and the receivers. The right button saves in a
 * chain of async tasks: name, then description if it changed, then dates. Each callback starts the
 * next step, and the last one finishes the activity with an is_apply result. State shared across
 * these paths includes taskinfoModel, is_apply, has_apply, apply_user_id and the users list, which
 * ends with a placeholder user whose id is 0.
 */
package com.belrivik.titamobile.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.AddTask;
import com.belrivik.sdk.tita.model.CycleModel;
import com.belrivik.sdk.tita.model.RemindModel;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.TaskLableModel;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.MissionTask;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.AsyncTask.PlanTask.GetNewTask;
import com.belrivik.titamobile.AsyncTask.PlanTask.GetNewTaskListener;
import com.belrivik.titamobile.AsyncTask.PlanTask.GetPublisherId;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.AddTaskUser;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.AddTaskUsersListener;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateApplyerListener;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateCycStatusListener;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateNewTaskApplyer;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateNewTaskCycStatus;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateNewTaskDate;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateNewTaskDateListener;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateNewTaskDesc;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateNewTaskDescListener;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateNewTaskLable;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateNewTaskPrincipar;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateNewTaskPrinciparListener;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateNewtaskName;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateNewtaskNameListener;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateTaskLableListener;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.TaskUserAdapter;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.custom_view.NoScrollGridView;
import com.belrivik.titamobile.fragment.AddNewTaskClassifyFragment;
import com.belrivik.titamobile.fragment.AddNewTaskProjectFragment;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.TaskClassifyProjectSelectActivity;
import com.belrivik.titamobile.ui.component.CustomProgressDialog;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.utils.DialogMag.ChangeTimeListener1;
import com.belrivik.titamobile.utils.EmojiFilter;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.MyDialog;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlanActivity_New_Edit extends Base implements GetPublisherId,
		OnClickListener {
	/**
	 * Action of the local broadcast sent after the server accepts a name change; its "data" bundle
	 * carries "taskname" and "taskid".
	 */
	public static final String PLANACTIVITYEDIT = "planactivity_edit";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so each must
	 * stay distinct from the others.
	 */
	private static final int NEWTASK_PUSER = 1000;
	private static final int NEWTASK_APPLYER = 2000;
	public static final int NEWTASK_MEMBERS = 3000;
	private static final int NEWTASK_CYCTASK = 5000;
	private static final int NEWTASK_REMIND = 6000;
	/**
	 * The end field shows this text when the task has no deadline. updateDateTime compares the end
	 * text against it and then sends an empty deadline with is_longterm set to true.
	 */
	private static String LONGWORK = "长期任务";
	/**
	 * Intent extra key under which the caller passes the TaskInfo to edit.
	 */
	private static String TASK_MODEL = "task";
	private boolean is_cycTask = false;
	private boolean submit = true;
	private ImageView top;
	private TextView remind_title, remind_content;
	private RelativeLayout remind_wrap1, start_wrap1, end_wrap1, cyc_wrap1,
			more_wrap, visible_wrap1;
	private LinearLayout remind_wrap, more_base;
	private LinearLayout cyc_wrap, lable_wrap, applyer_wrap,
			visible_wrap, end_wrap, start_wrap, puser_wrap;
	private TextView  start, end, right, left,
			title, tv_username_app;
	private ImageView add_puserpic, add_parter;
	private ImageView end_pic, end_sp, start_pic, start_sp, lable_sp, lable_pic,
			name_sp, desc_pic, desc_sp, delete_apply, add_apply, applyer_pic;

	private View remind_cover, appler_cover, cyc_cover, private_cover,
			parters_cover, end_cover, start_cover;
	private TextView more_content, tv_username;

	private ImageView user_pic;
	private EditText desc, task_name;
	private TextView lable_name;
	private TextView apply_name;
	private TextView private_name, p_username;
	private TextView cyc_name;
	private NoScrollGridView parters_gridview;

	private TaskInfoTask.AddTaskUser add_taskusers;

	private Date date;
	private String date2;
	private String parent_id;
	private PlanTask.GetNewTask getDataTask;
	/**
	 * format_c is the on-screen pattern used by the start and end TextViews, and format_e is the
	 * pattern updateDateTime converts them to before sending; a format_c text converts field by
	 * field into yyyy/MM/dd HH:mm.
	 */
	private SimpleDateFormat format_e = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private SimpleDateFormat format_c = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	private SimpleDateFormat format_default = new SimpleDateFormat("yyyy年MM月dd日");
	private TaskUserAdapter task_user;
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/**
	 * format2 parses the server's start and deadline strings in setData, and format3 renders them
	 * into the same pattern as format_c, so updateDateTime can parse them back later.
	 */
	SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	SimpleDateFormat format3 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	private TaskInfoTask.UpdateNewTaskLable updateLableTask;
	private TaskInfoTask.UpdateNewtaskName updateName_task;
	private TaskInfoTask.UpdateNewTaskDesc updatedesc_task;
	private TaskInfoTask.UpdateNewTaskDate update_date_task;
	private TaskInfoTask.UpdateNewTaskPrincipar update_principar;
	private TaskInfoTask.UpdateNewTaskApplyer update_applyer;
	private MissionTask.CreateNewTask create_task;
	private CustomProgressDialog progressDialog1;

	private SelectPicPopupWindow popupWindow;
	private String pick, camera;

	/**
	 * The label currently chosen. The broadcast receivers replace or reset it, and updateLable
	 * sends its id and type.
	 */
	private TaskLableModel lableModel = new TaskLableModel();

	private boolean is_private = true;
	private boolean is_childTask;
	private boolean has_apply = false;
	/**
	 * Set in setData when the stored description contains HTML tags. It decides whether saving
	 * reuses the stored HTML or converts the edited text.
	 */
	private boolean has_html;
	private boolean selectPic = false;

	private int current_private = 2;

	private boolean is_edit = false;

	private String task_id, tasktoplan;
	private AddTask addTaskModel = new AddTask();
	private CycleModel addTaskCycleModel = new CycleModel();
	/**
	 * Every participant followed by a trailing placeholder User with id 0. onActivityResult
	 * removes that last entry before merging picked members and appends it again afterwards.
	 */
	private ArrayList<User> users = new ArrayList<User>();

	private boolean is_createtask = false;
	private TaskInfo taskinfoModel = new TaskInfo();
	String[] hs = { "00", "01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "21", "22", "23" };
	String[] ms = { "00", "05", "10", "15", "20", "25", "30", "35", "40", "45",
			"50", "55" };
	/**
	 * Indexed from 0 as Sunday; getWeekString maps the cycle model's day numbers onto this array.
	 */
	private String[] weekstrings = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private View desc_cover, name_cover, pusr_cover;
	private Display display;
	/**
	 * Set by the dialog in showBuilder. It is true only after the user agrees to drop the
	 * description's HTML formatting.
	 */
	private boolean clear_style = false;
	/**
	 * Returned to the caller under the "is_apply" result extra. A server object_id of "-2" sets it
	 * to 2 and "-3" sets it to 1, and changTaskLableName also sets it to 1 or 2.
	 */
	private int is_apply = 0;
	/**
	 * Id of the current approver, or 0 when there is none. Picking a principal is refused when the
	 * choice matches it.
	 */
	private int apply_user_id;
	/**
	 * Principal chosen in the staff picker. updatePricipar sends it and GetPublisherId returns it;
	 * it stays 0 until a principal is picked.
	 */
	private int puser_id;

	/**
	 * Holds the result of calculateColumnWidthAndCountInRow, which setAllParters uses to size the
	 * participant grid.
	 */
	class ColumnInfo {
		public int width = 0;
		public int countInRow = 0;
	}

	/**
	 * Handles a project-type label picked elsewhere: adopts the model, shows its name in the
	 * normal text colour and pushes it to the server through changTaskLableName.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			TaskLableModel model = (TaskLableModel) intent
					.getSerializableExtra(AddNewTaskProjectFragment.TASKPROJECTITEM);
			if (model != null) {
				lableModel = model;
				lable_name.setText(lableModel.getLab_name());
				lable_name.setTextColor(Color.parseColor("#505050"));
				changTaskLableName();
			}
		}
	};

	/**
	 * Handles the "no label" choice: resets the label text to a grey prompt and sets id and type
	 * to 0, which are then still sent to the server.
	 */
	BroadcastReceiver receiver2 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean value = intent.getBooleanExtra(
					TaskClassifyProjectSelectActivity.TASKLABLENOSELECT, false);
			if (value) {
				lable_name.setText("请选择");
				lable_name.setTextColor(Color.parseColor("#c8c8c8"));
				lableModel.setLab_id(0);
				lableModel.setLab_type(0);
				changTaskLableName();
			}
		}

	};

	/**
	 * Same flow as receiver, but for a classification label delivered under its own extra key.
	 */
	BroadcastReceiver receiver1 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			TaskLableModel model = (TaskLableModel) intent
					.getSerializableExtra(AddNewTaskClassifyFragment.TASKCLASSITEM);
			if (model != null) {
				lableModel = model;
				lable_name.setText(lableModel.getLab_name());
				lable_name.setTextColor(Color.parseColor("#505050"));
				changTaskLableName();
			}
		}
	};

	/**
	 * Views are bound and filled only when the model is present and has a non-empty feed id. The
	 * three receivers are registered in every case, which matches the unconditional unregistering
	 * in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_task_add);
		is_childTask = getIntent().getBooleanExtra("is_childTask", false);
		taskinfoModel = (TaskInfo) (getIntent()
				.getSerializableExtra(TASK_MODEL));
		System.out.print("Parent_id()       "
				+ taskinfoModel.getParent_id());
		if (taskinfoModel != null && !taskinfoModel.getFeed_id().equals("")) {
			initView();
			setData();
			initListener();
		}
		// Registration uses the application context's LocalBroadcastManager, so onDestroy must
		// unregister from that same instance.
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver,
						new IntentFilter(AddNewTaskProjectFragment.TASKPROJECT));
		LocalBroadcastManager
				.getInstance(TitaApplication.context)
				.registerReceiver(receiver1,
						new IntentFilter(AddNewTaskClassifyFragment.TASKCLASS));
		LocalBroadcastManager
				.getInstance(TitaApplication.context)
				.registerReceiver(
						receiver2,
						new IntentFilter(
								TaskClassifyProjectSelectActivity.TASKLABLECLEAR));

	}

	/**
	 * Unregisters all three receivers before the superclass teardown, so none of them fires into a
	 * finished activity.
	 */
	@Override
	protected void onDestroy() {
		LocalBroadcastManager lbm = LocalBroadcastManager
				.getInstance(TitaApplication.context);
		lbm.unregisterReceiver(receiver);
		lbm.unregisterReceiver(receiver1);
		lbm.unregisterReceiver(receiver2);
		super.onDestroy();
	}

	/**
	 * Binds every view and keeps the extra-attributes block open while hiding its toggle row and
	 * visible_wrap1. Clicks on left, right and the seven wrappers in the array are routed to
	 * onClick.
	 */
	private void initView() {
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_username_app = (TextView) findViewById(R.id.tv_username_app);
		left = (TextView) findViewById(R.id.left);
		right = (TextView) findViewById(R.id.right);
		title = (TextView) findViewById(R.id.title);
		title.setText("编辑任务");
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		pusr_cover = findViewById(R.id.pusr_cover);
		name_cover = findViewById(R.id.name_cover);
		desc_cover = findViewById(R.id.desc_cover);
		appler_cover = findViewById(R.id.appler_cover);
		private_cover = findViewById(R.id.private_cover);
		cyc_cover = findViewById(R.id.cyc_cover);
		start_cover = findViewById(R.id.start_cover);
		end_cover = findViewById(R.id.end_cover);
		parters_cover = findViewById(R.id.parters_cover);
		name_sp = (ImageView) findViewById(R.id.name_sp);
		desc_pic = (ImageView) findViewById(R.id.desc_pic);
		desc_sp = (ImageView) findViewById(R.id.desc_sp);
		lable_pic = (ImageView) findViewById(R.id.lable_pic);
		lable_sp = (ImageView) findViewById(R.id.lable_sp);
		start_sp = (ImageView) findViewById(R.id.start_sp);
		start_pic = (ImageView) findViewById(R.id.start_pic);
		end_pic = (ImageView) findViewById(R.id.end_pic);
		end_sp = (ImageView) findViewById(R.id.end_sp);
		visible_wrap1 = (RelativeLayout) findViewById(R.id.visible_wrap1);
		visible_wrap1.setVisibility(View.GONE);
		cyc_wrap1 = (RelativeLayout) findViewById(R.id.cyc_wrap1);
		start_wrap1 = (RelativeLayout) findViewById(R.id.start_wrap1);
		end_wrap1 = (RelativeLayout) findViewById(R.id.end_wrap1);
		task_name = (EditText) findViewById(R.id.work_name);
		p_username = (TextView) findViewById(R.id.user_name);
		user_pic = (ImageView) findViewById(R.id.user_pic);
		add_puserpic = (ImageView) findViewById(R.id.add_puserpic);
		private_name = (TextView) findViewById(R.id.p_name);
		lable_name = (TextView) findViewById(R.id.lable_name);
		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
		desc = (EditText) findViewById(R.id.desc);
		// The second touch on an HTML description asks whether to clear its formatting
		desc.setOnTouchListener(new OnTouchListener() {
			// Counts MotionEvents, not whole gestures, and showBuilder runs only when the count is
			// exactly 2, so the prompt can appear at most once per view setup. Returning false
			// lets the EditText still handle every event.
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;
				if (touch_flag == 2) {
					showBuilder();
				}
				return false;
			}
		});
		add_apply = (ImageView) findViewById(R.id.add);
		delete_apply = (ImageView) findViewById(R.id.delete);
		apply_name = (TextView) findViewById(R.id.apply_name);
		parters_gridview = (NoScrollGridView) findViewById(R.id.parters_gridview);
		puser_wrap = (LinearLayout) findViewById(R.id.puser_wrap);
		applyer_wrap = (LinearLayout) findViewById(R.id.applyer);
		visible_wrap = (LinearLayout) findViewById(R.id.visible_wrap);
		cyc_name = (TextView) findViewById(R.id.cyc_name);
		lable_wrap = (LinearLayout) findViewById(R.id.lable_wrap);
		cyc_wrap = (LinearLayout) findViewById(R.id.cyc_wrap);
		start_wrap = (LinearLayout) findViewById(R.id.start_wrap);
		end_wrap = (LinearLayout) findViewById(R.id.end_wrap);
		more_base = (LinearLayout) findViewById(R.id.more);
		more_base.setVisibility(View.VISIBLE);
		more_wrap = (RelativeLayout) findViewById(R.id.more_wrap);
		more_wrap.setVisibility(View.GONE);
		top = (ImageView) findViewById(R.id.top);
		more_content = (TextView) findViewById(R.id.more_content);
		View[] views = { puser_wrap, applyer_wrap, visible_wrap, lable_wrap,
				cyc_wrap, start_wrap, end_wrap };
		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(this);
		}
	}

	/**
	 * Does nothing for plain-text descriptions. Choosing yes makes the save path convert the
	 * edited text. Choosing no disables the field, so the stored HTML is kept unchanged.
	 */
	private void showBuilder() {
		if (has_html) {
			MyDialog.Builder builder = new MyDialog.Builder(PlanActivity_New_Edit.this);
			builder.setTitle(R.string.f_newtask_alert_title);
			builder.setReason(false);
			builder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							clear_style = true;
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("否",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							clear_style = false;
							desc.clearFocus();
							desc.setCursorVisible(false);
							desc.setEnabled(false);
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Reloads the task by feed id and re-renders it with setData. A null result or a missing feed
	 * id is ignored, so the form keeps its old values. It is called after a cycle is cancelled.
	 */
	private void getData() {
		getDataTask = new GetNewTask(PlanActivity_New_Edit.this,
				new GetNewTaskListener() {

					@Override
					public void onGetNewTaskListener(TaskInfo task) {
						if (task != null && task.getFeed_id() != null) {
							taskinfoModel = task;
							setData();
						}
					}
				}, taskinfoModel.getFeed_id());
		getDataTask.execute(null, null);
	}

	/**
	 * Sends the chosen label's id as a string together with its type. On success it broadcasts
	 * F_WorkInfoActivity.CHANGE with the int 2 so listeners can refresh.
	 */
	private void updateLable() {
		updateLableTask = new UpdateNewTaskLable(new UpdateTaskLableListener() {

			@Override
			public void updateTaskLable(Result result) {
				if (result.getOperation_result()) {
					Intent intent = new Intent(F_WorkInfoActivity.CHANGE);
					intent.putExtra(F_WorkInfoActivity.CHANGE, 2);
					LocalBroadcastManager.getInstance(TitaApplication.context)
							.sendBroadcast(intent);
				}
			}
		}, taskinfoModel.getFeed_id(), String.valueOf((lableModel.getLab_id())),
				lableModel.getLab_type());
		updateLableTask.execute(null, null);
	}

	/**
	 * Pushes the label first, then sets is_apply to 1 when none of the six approval-setting flags
	 * equals 1, and to 2 when any of them does.
	 */
	private void changTaskLableName() {
		updateLable();
		if (taskinfoModel.getApply_settype().getLable() != 1
				&& taskinfoModel.getApply_settype().getStatus() != 1
				&& taskinfoModel.getApply_settype().getName() != 1
				&& taskinfoModel.getApply_settype().getDescription() != 1
				&& taskinfoModel.getApply_settype().getDate() != 1
				&& taskinfoModel.getApply_settype().getDelete() != 1) {
			is_apply = 1;
		} else {
			is_apply = 2;
		}
	}

	private void initListener() {
	}

	/**
	 * Deletes every character in the ASCII and full-width punctuation class, then trims the
	 * result; for example "a!b c " becomes "ab c".
	 */
	private String stringFilter(String str) {
		String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * Renders taskinfoModel into the form and, through SetApply and setAllParters, the approval
	 * markers and the participant grid. It is safe to call again after getData replaces the model.
	 */
	private void setData() {
		task_name.setText(taskinfoModel.getTask_name());
		// Status 2 shows every cover view so the fields cannot be used, and removes the cursor
		// from the name field.
		if (taskinfoModel.getStatus() == 2) {
			pusr_cover.setVisibility(View.VISIBLE);
			name_cover.setVisibility(View.VISIBLE);
			desc_cover.setVisibility(View.VISIBLE);
			appler_cover.setVisibility(View.VISIBLE);
			private_cover.setVisibility(View.VISIBLE);
			cyc_cover.setVisibility(View.VISIBLE);
			start_cover.setVisibility(View.VISIBLE);
			end_cover.setVisibility(View.VISIBLE);
			parters_cover.setVisibility(View.VISIBLE);
			task_name.clearFocus();
			task_name.setCursorVisible(false);
		} else {
			// For other statuses only the principal's cover can stay visible, and it does so when
			// the signed-in user is that principal.
			if (TitaApplication.getUserContext().currentUserId == taskinfoModel
					.getPrincipal().getUser_id()) {
				pusr_cover.setVisibility(View.VISIBLE);
			} else {
				pusr_cover.setVisibility(View.GONE);
			}
			name_cover.setVisibility(View.GONE);
			desc_cover.setVisibility(View.GONE);
			appler_cover.setVisibility(View.GONE);
			private_cover.setVisibility(View.GONE);
			cyc_cover.setVisibility(View.GONE);
			start_cover.setVisibility(View.GONE);
			end_cover.setVisibility(View.GONE);
			parters_cover.setVisibility(View.GONE);
		}
		// Avatar URLs containing the fixed common-images prefix are drawn by ViewUtils from the
		// user's name and id next to the picture. Any other URL is loaded through the image cache
		// with rounded corners, and the name overlay is hidden.
		if (taskinfoModel.getPrincipal() != null) {
			if (taskinfoModel.getPrincipal().getAvatars().getMedium()
					.contains("http://static.avatars.example/common/images")) {
				tv_username.setVisibility(View.VISIBLE);
				ViewUtils.setHeadPicSmall(taskinfoModel.getPrincipal()
						.getAvatars().getMedium(), tv_username, taskinfoModel
						.getPrincipal().getName(), taskinfoModel
						.getPrincipal().getUser_id(), user_pic);
			} else {
				tv_username.setVisibility(View.INVISIBLE);
				TitaApplication.profileImageCacheManager.get(taskinfoModel
						.getPrincipal().getAvatars().getMedium(), callback,
						user_pic, 30f);
			}
			p_username.setText(taskinfoModel.getPrincipal().getName());
			add_puserpic.setVisibility(View.VISIBLE);
			add_puserpic.setVisibility(View.VISIBLE);
		}
		// HTML descriptions are shown as styled Spanned text, and other descriptions go through
		// TextUtil.formatText. The flag set here later controls how the text is compared on save.
		has_html = TextUtil.CheckHtmlTag(taskinfoModel.getDescription().trim());
		if (has_html) {
			Spanned desc_string1 = Html.fromHtml(taskinfoModel.getDescription()
					.trim());
			desc.setText(desc_string1);
		} else {
			String desc_string = TextUtil.formatText(taskinfoModel
					.getDescription());
			desc.setText(desc_string);
		}
		if (taskinfoModel.getLab_name() != null
				&& !taskinfoModel.getLab_name().equals("")) {
			lable_name.setText(taskinfoModel.getLab_name());
		}
		// For a child task the label is drawn in a lighter grey.
		if (is_childTask) {
			lable_name.setTextColor(Color.parseColor("#c5c5c5"));
		}
		// An approver counts only when its user id is positive. That case sets apply_user_id and
		// has_apply and shows the delete control, and the applyer click later uses it to clear the
		// approver instead of choosing one.
		if (taskinfoModel.getApplier() != null
				&& taskinfoModel.getApplier().getUser_id() > 0) {
			apply_name.setText(taskinfoModel.getApplier().getName());
			if (taskinfoModel
					.getApplier()
					.getAvatars()
					.getMedium()
					.contains(
							"http://static.avatars.example/common/images")) {
				tv_username_app.setVisibility(View.VISIBLE);
				ViewUtils.setHeadPicSmall(taskinfoModel.getApplier()
						.getAvatars().getMedium(), tv_username_app,
						taskinfoModel.getApplier().getName(), taskinfoModel
								.getApplier().getUser_id(), add_apply);
			} else {
				tv_username_app.setVisibility(View.INVISIBLE);
				TitaApplication.profileImageCacheManager.get(taskinfoModel
						.getApplier().getAvatars().getMedium(), callback,
						add_apply, 30f);
			}
			apply_user_id = taskinfoModel.getApplier().getUser_id();
			apply_name.setTextColor(Color.parseColor("#505050"));
			((View) delete_apply.getParent()).setVisibility(View.VISIBLE);
			has_apply = true;
		} else {
			apply_name.setText("无审批人");
		}
		// Visibility text: not private means visible to everyone; a private task with department
		// id 0 is limited to task members, and any other department id limits it to the
		// department.
		if (!taskinfoModel.isIs_private()) {
			private_name.setText("所有人可见");
		} else {
			if (taskinfoModel.getDepartmentId() == 0) {
				private_name.setText("仅任务成员可见");

			} else {
				private_name.setText("仅我的部门可见");
			}
		}

		// A cycle model hides the start and end rows and shows a summary instead. Types 1 to 4 are
		// daily, working days, weekly with weekday names and monthly with day numbers; any other
		// type leaves the text null. For example, type 4 with start day 1, end day 15 and times
		// 09:00 and 18:00 reads 每月 1日 09:00-15日 18:00.
		if (taskinfoModel.getCycle_model() != null) {
			start_wrap1.setVisibility(View.GONE);
			end_wrap1.setVisibility(View.GONE);
			cyc_wrap1.setVisibility(View.VISIBLE);
			String time = null;
			if (taskinfoModel.getCycle_model().getCyc_type() == 1) {
				time = "每天" + " "
						+ taskinfoModel.getCycle_model().getCyc_starttime()
						+ "-" + taskinfoModel.getCycle_model().getCyc_endtime();
			} else if (taskinfoModel.getCycle_model().getCyc_type() == 2) {
				time = "每个工作日" + " "
						+ taskinfoModel.getCycle_model().getCyc_starttime()
						+ "-" + taskinfoModel.getCycle_model().getCyc_endtime();
			} else if (taskinfoModel.getCycle_model().getCyc_type() == 3) {
				String st_w = getWeekString(taskinfoModel.getCycle_model()
						.getCyc_startdate());
				String et_w = getWeekString(taskinfoModel.getCycle_model()
						.getCyc_enddate());
				time = "每周 " + st_w + " "
						+ taskinfoModel.getCycle_model().getCyc_starttime()
						+ "-" + et_w + " "
						+ taskinfoModel.getCycle_model().getCyc_endtime();
			} else if (taskinfoModel.getCycle_model().getCyc_type() == 4) {
				int st_w = taskinfoModel.getCycle_model().getCyc_startdate();
				int et_w = taskinfoModel.getCycle_model().getCyc_enddate();
				time = "每月 " + st_w + "日 "
						+ taskinfoModel.getCycle_model().getCyc_starttime()
						+ "-" + et_w + "日 "
						+ taskinfoModel.getCycle_model().getCyc_endtime();
			}
			cyc_name.setText(time);

		} else {
			start_wrap1.setVisibility(View.VISIBLE);
			end_wrap1.setVisibility(View.VISIBLE);
			cyc_wrap1.setVisibility(View.GONE);
			// Server dates are parsed with format2 and shown with format3, and an empty value
			// shows 无. A parse failure only logs, leaving the view's current text.
			if (taskinfoModel.getStartdate() != null
					&& !taskinfoModel.getStartdate().equals("")) {
				try {
					Date start_date = format2
							.parse(taskinfoModel.getStartdate());
					start.setText(format3.format(start_date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				start.setText("无");
			}
			if (taskinfoModel.getDeadline() != null
					&& !taskinfoModel.getDeadline().equals("")) {
				try {
					Date end_date = format2.parse(taskinfoModel.getDeadline());
					end.setText(format3.format(end_date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				end.setText("无");
			}
		}
		// users keeps every participant, while users1 drops the principal and the approver for
		// display. Both lists get the id-0 placeholder at the end, which the adapter shows as the
		// last grid cell.
		ArrayList<User> users1 = new ArrayList<User>();
		if (taskinfoModel.getParicipants() != null
				&& taskinfoModel.getParicipants().length > 0) {
			users = new ArrayList<User>(Arrays.asList(taskinfoModel
					.getParicipants()));
			users1 = filterParters(users);
		}
		User user_ = new User();
		user_.setUser_id(0);
		users1.add(user_);
		users.add(user_);
		setAllParters(users1);
		SetApply();
	}

	/**
	 * Shows approval markers. A name or delete flag of 1 marks only the name. Otherwise only the
	 * first of description, label and date whose flag is 1 gets its marker, so description and
	 * date both at 1 mark only the description.
	 */
	private void SetApply() {
		if (taskinfoModel.getApply_settype().getName() == 1
				|| taskinfoModel.getApply_settype().getDelete() == 1) {
			name_sp.setVisibility(View.VISIBLE);
		} else {
			if (taskinfoModel.getApply_settype().getDescription() == 1) {
				desc_pic.setVisibility(View.GONE);
				desc_sp.setVisibility(View.VISIBLE);
			} else if (taskinfoModel.getApply_settype().getLable() == 1) {
				lable_pic.setVisibility(View.GONE);
				lable_sp.setVisibility(View.VISIBLE);
			} else if (taskinfoModel.getApply_settype().getDate() == 1) {
				start_pic.setVisibility(View.GONE);
				start_sp.setVisibility(View.VISIBLE);
				end_pic.setVisibility(View.GONE);
				end_sp.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Values 1 to 6 index the array directly, while 7 and every out-of-range value fall back to
	 * index 0, Sunday; for example 3 gives 周三 and 9 gives 周日.
	 */
	private String getWeekString(int value) {
		int reuslt = 0;
		if (value == 7) {
			reuslt = 0;
		} else if (value > 0 && value < weekstrings.length) {
			reuslt = value;
		}
		return weekstrings[reuslt];
	}

	/**
	 * Shared image-cache callback that rounds each loaded bitmap with a radius of 30 before
	 * placing it in the ImageView that requested it.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		public void refresh(String imageurl, Bitmap bitmap, ImageView imageView) {
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,
					30f));
		};
	};

	/**
	 * First step of the save chain. It sets is_apply from object_id and, on "1", broadcasts the
	 * new name. Whatever the result, it then continues with the description step, or with the date
	 * step when the description is unchanged.
	 */
	private void updateName(final AddTask addTaskModel) {
		updateName_task = new UpdateNewtaskName(
				new UpdateNewtaskNameListener() {

					@Override
					public void onUpdateNewtaskName(Result result2) {
						if (result2.getObject_id().trim().equals("-2")) {
							is_apply = 2;
						} else if (result2.getObject_id().trim().equals("-3")) {
							is_apply = 1;
						} else if (result2.getObject_id().trim().equals("1")) {
							Intent intent = new Intent(
									PlanActivity_New_Edit.PLANACTIVITYEDIT);
							Bundle bundle = new Bundle();
							bundle.putString("taskname", task_name.getText()
									.toString());
							bundle.putString("taskid",
									taskinfoModel.getFeed_id());

							intent.putExtra("data", bundle);
							LocalBroadcastManager
									.getInstance(TitaApplication.context)
									.sendBroadcast(intent);
							is_apply = 0;
						}
						String new_task_desc = desc.getText().toString();
						// Before comparing with the stored text, emoji are removed.
						String desc1 = EmojiFilter.filterEmoji(new_task_desc);
						// With HTML kept (has_html true and clear_style false), the stored
						// description is reused, so the comparison below is equal and the
						// description update is skipped.
						String desc_string;
						if (has_html) {
							if (clear_style) {
								desc_string = TextUtil.Html2Text(desc1);
							} else {
								desc_string = taskinfoModel.getDescription();
							}
						} else {
							desc_string = TextUtil.Html2Text(desc1);
						}
						if (!desc_string.equals(taskinfoModel.getDescription())) {
							addTaskModel.setDescription(desc_string);
							updateDesc(addTaskModel);
						} else {
							updateDateTime(addTaskModel);
						}
					}
				}, taskinfoModel.getFeed_id(), addTaskModel);
		updateName_task.execute(null, null);
	}

	/**
	 * Converts the displayed start and end from format_c to format_e before updateDate runs. An
	 * end time before the start shows a toast, closes the progress dialog and returns, which
	 * leaves the activity open for correction.
	 */
	private void updateDateTime(final AddTask addTaskModel) {
		try {
			String statr_string = start.getText().toString();
			String end_string = end.getText().toString();
			String statr_string_new = format_e.format(format_c
					.parse(statr_string));
			String end_string_new;
			// LONGWORK in the end field becomes an empty deadline with is_longterm true. Any other
			// end text must parse as a format_c date.
			if (!end_string.equals(LONGWORK)) {
				end_string_new = format_e.format(format_c.parse(end_string));
				if (format_c.parse(end_string).before(
						format_c.parse(statr_string))) {
					Toast.makeText(this, "任务的结束时间不能早于开始时间",
							Toast.LENGTH_SHORT).show();
					if (progressDialog1 != null) {
						progressDialog1.dismiss();
						progressDialog1 = null;
					}
					return;
				}
				addTaskModel.setIs_longterm(false);
			} else {
				end_string_new = "";
				addTaskModel.setIs_longterm(true);
			}

			addTaskModel.setStart_date(statr_string_new);
			addTaskModel.setDead_line(end_string_new);
			updateDate(addTaskModel);
		} catch (ParseException e1) {
			closeSoftKey();
			Intent intent_4 = new Intent();
			intent_4.putExtra("is_apply", is_apply);
			setResult(RESULT_OK, intent_4);
			finish();
			overridePendingTransition(R.anim.push_down_out1,
					R.anim.push_down_in1);
			e1.printStackTrace();
		}
	}

	/**
	 * Last step of the chain. Whatever object_id the server returns, it closes the progress dialog
	 * and the keyboard, returns RESULT_OK with is_apply and finishes with the slide-down
	 * animation.
	 */
	private void updateDate(final AddTask addTaskModel) {
		update_date_task = new UpdateNewTaskDate(new UpdateNewTaskDateListener() {

			@Override
			public void onUpdateNewTaskDate(Result result1) {
				if (result1.getObject_id().trim().equals("-2")) {
					is_apply = 2;
				} else if (result1.getObject_id().trim().equals("-3")) {
					is_apply = 1;
				} else if (result1.getObject_id().trim().equals("1")) {
					if (is_apply == 0) {
						is_apply = 0;
					}
				}
				if (progressDialog1 != null) {
					progressDialog1.dismiss();
					progressDialog1 = null;
				}
				closeSoftKey();
				Intent intent_4 = new Intent();
				intent_4.putExtra("is_apply", is_apply);
				setResult(RESULT_OK, intent_4);
				finish();
				overridePendingTransition(R.anim.push_down_out1,
						R.anim.push_down_in1);
			}
		}, taskinfoModel.getFeed_id(), addTaskModel) {
		};
		update_date_task.execute(null, null);
	}

	/**
	 * Sends the approver change immediately, where user_id 0 removes the approver. Only a failed
	 * operation finishes the activity, with is_apply 2; success leaves the form open.
	 */
	private void updateApper(int user_id) {
		update_applyer = new UpdateNewTaskApplyer(new UpdateApplyerListener() {

			@Override
			public void onUpdateApplyer(Result result) {
				if (!result.getOperation_result()) {
					closeSoftKey();
					Intent intent_4 = new Intent();
					intent_4.putExtra("is_apply", 2);
					setResult(RESULT_OK, intent_4);
					finish();
					overridePendingTransition(R.anim.push_down_out1,
							R.anim.push_down_in1);
				}
			}
		}, user_id, taskinfoModel.getFeed_id());
		update_applyer.execute(null, null);
	}

	/**
	 * Second step of the chain. It sets is_apply from the returned object_id and then always
	 * proceeds to updateDateTime, so the dates are still saved.
	 */
	private void updateDesc(final AddTask addTaskModel) {
		updatedesc_task = new UpdateNewTaskDesc(new UpdateNewTaskDescListener() {

			@Override
			public void onUpdateNewTaskDesc(Result result) {
				if (result.getObject_id().trim().equals("-2")) {
					is_apply = 2;
				}
				if (result.getObject_id().trim().equals("-3")) {
					is_apply = 1;
				}
				if (result.getObject_id().trim().equals("1")) {
					if (is_apply == 0) {
						is_apply = 0;
					}
				}
				updateDateTime(addTaskModel);
			}
		}, taskinfoModel.getFeed_id(), addTaskModel);
		updatedesc_task.execute(null, null);
	}

	@Override
	public void onClick(View v) {
		// left closes without saving. right runs the save chain. The other cases open pickers or
		// dialogs whose results are handled in onActivityResult, the receivers or the dialog
		// callbacks.
		switch (v.getId()) {
		case R.id.left:
			closeSoftKey();
			finish();
			overridePendingTransition(R.anim.push_down_out1,
					R.anim.push_down_in1);
			break;
		/* 完成按钮点击事件 */
		case R.id.right:
			// A task with status 2 saves nothing and finishes with RESULT_OK and no is_apply
			// extra.
			if(taskinfoModel.getStatus() == 2){
				closeSoftKey();
				Intent intent_4 = new Intent();
				setResult(RESULT_OK, intent_4);
				finish();
				overridePendingTransition(R.anim.push_down_out1,
						R.anim.push_down_in1);
				break;
			}
			String new_task_name = task_name.getText().toString();
			String name = EmojiFilter.filterEmoji(new_task_name);
			// The name must be non-empty after emoji filtering, otherwise only a toast is shown.
			// The progress dialog opened here is closed in updateDate or in the early return of
			// updateDateTime.
			if (name != null && !name.equals("")) {
				progressDialog1 = new CustomProgressDialog(
						PlanActivity_New_Edit.this, "正在加载中...");
				progressDialog1.show();
				// An unchanged name skips the server name update and applies the same description
				// decision as updateName's callback directly.
				if (!name.equals(taskinfoModel.getTask_name())) {
					addTaskModel.setTask_name(name);
					updateName(addTaskModel);
				} else {
					String new_task_desc = desc.getText().toString();
					String desc1 = EmojiFilter.filterEmoji(new_task_desc);
					String desc_string;
					if (has_html) {
						if (clear_style) {
							desc_string = TextUtil.Html2Text(desc1);
						} else {
							desc_string = taskinfoModel.getDescription();
						}
					} else {
						desc_string = TextUtil.Html2Text(desc1);
					}
					if (!desc_string.equals(taskinfoModel.getDescription())) {
						addTaskModel.setDescription(desc_string);
						updateDesc(addTaskModel);
					} else {
						updateDateTime(addTaskModel);
					}
				}
			} else {
				Toast.makeText(this, "任务名称不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.more_wrap:
			/* 收起更多或 查看更多 */
			if (more_base.getVisibility() == View.GONE) {
				more_base.setVisibility(View.VISIBLE);
				top.setImageResource(R.drawable.top1);
				more_content.setText("收起属性");
			} else {
				more_base.setVisibility(View.GONE);
				top.setImageResource(R.drawable.bottom1);
				more_content.setText("更多属性");
			}
			break;
		/* 负责人选择头像图片 */
		case R.id.puser_wrap:
			Intent intent3 = new Intent(PlanActivity_New_Edit.this,
					ChooseStaffActivity.class);
			intent3.putExtra("choose_one", true);
			startActivityForResult(intent3, NEWTASK_PUSER);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		/* 任务审批人选择 */
		case R.id.applyer:
			if (!has_apply) {
				Intent intent_2 = new Intent(PlanActivity_New_Edit.this,
						ChooseStaffActivity.class);
				intent_2.putExtra("choose_one", true);
				intent_2.putExtra("ISMORESELECT", false);
				startActivityForResult(intent_2, NEWTASK_APPLYER);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				add_apply.setImageResource(R.drawable.add_appler);
				add_apply.setBackgroundColor(Color.parseColor("#ffffff"));
				tv_username_app.setVisibility(View.INVISIBLE);
				apply_name.setText("请选择");
				apply_name.setTextColor(Color.parseColor("#c8c8c8"));
				((View) delete_apply.getParent()).setVisibility(View.GONE);
				apply_user_id = 0;
				updateApper(0);
			}
			// The flag is cleared here; choosing an approver in the picker sets it again.
			has_apply = false;
			break;
		/* 任务开始时间 */
		case R.id.start_wrap:
			DialogMag.buildChooseNewTaskTime(PlanActivity_New_Edit.this,
					new Date(),
					new ChangeTimeListener1() {

						@Override
						public void onSetLongTime(Date chooseDate) {
							date2 = format_c.format(chooseDate);
							start.setText(date2);
							end.setText(LONGWORK);
						}

						@Override
						public void onChangeTime(Date chooseDate) {
							try {
								Date date1 = format_c.parse(end.getText()
										.toString());
								if (date1 != null && date1.before(chooseDate)) {
									Toast.makeText(PlanActivity_New_Edit.this,
											"结束时间不能早于起始时间",
											Toast.LENGTH_LONG).show();
									return;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							date2 = format_c.format(chooseDate);
							start.setText(date2);
						}
					}).show();
			break;
		/* 任务结束时间 */
		case R.id.end_wrap:
			DialogMag.buildChooseNewTaskTime(PlanActivity_New_Edit.this,
					new Date(),
					new ChangeTimeListener1() {

						@Override
						public void onSetLongTime(Date chooseDate) {
							end.setText(LONGWORK);
						}

						@Override
						public void onChangeTime(Date chooseDate) {
							try {
								Date date1 = format_c.parse(start.getText()
										.toString());
								if (date1 != null && chooseDate.before(date1)) {
									Toast.makeText(PlanActivity_New_Edit.this,
											"结束时间不能早于起始时间",
											Toast.LENGTH_LONG).show();
									return;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							date2 = format_c.format(chooseDate);

							end.setText(date2);
						}
					}).show();
			break;

		/* 添加任务分类 */
		case R.id.lable_wrap:
			// A parent id longer than five characters makes this click do nothing. Otherwise the
			// label picker opens, and its choice comes back through the broadcast receivers rather
			// than onActivityResult.
			if (taskinfoModel.getParent_id().length() > 5) {
			} else {
				Intent intent1 = new Intent(PlanActivity_New_Edit.this,
						TaskClassifyProjectSelectActivity.class);
				startActivity(intent1);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.cyc_wrap:
			// The cycle editor opens only for tasks with a cycle model whose type is positive, and
			// receives that model together with is_edit true.
			if ((taskinfoModel.getCycle_model() != null && taskinfoModel
					.getCycle_model().getCyc_type() > 0)) {
				Intent intent4 = new Intent(PlanActivity_New_Edit.this,
						PlanActivity_New_CycActivity.class);
				intent4.putExtra("cyctask", taskinfoModel.getCycle_model());
				intent4.putExtra("is_edit", true);
				startActivityForResult(intent4, NEWTASK_CYCTASK);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		// Opens a multi-select staff picker given the principal and publisher ids; the chosen
		// members come back under NEWTASK_MEMBERS.
		case R.id.add_parter:
			Intent intent_3 = new Intent(PlanActivity_New_Edit.this,
					ChooseStaffActivity.class);
			intent_3.putExtra("ISMORESELECT", true);
			intent_3.putExtra("puser_id", taskinfoModel.getPrincipal()
					.getUser_id());
			intent_3.putExtra("publish_id", taskinfoModel.getPublisher()
					.getUser_id());
			startActivityForResult(intent_3, NEWTASK_MEMBERS);

			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each block checks its own request code, so only the branch matching the finished picker
		// runs.
		if (resultCode == Activity.RESULT_OK && requestCode == NEWTASK_REMIND) {
			RemindModel remindModel1 = (RemindModel) data
					.getSerializableExtra("model");
			if (remindModel1 != null) {
				remind_content.setText(remindModel1.getContent());
			}

		}
		if (resultCode == Activity.RESULT_OK && requestCode == NEWTASK_CYCTASK) {
			// When the cycle editor reports is_cancel, the cycle status is updated on the server
			// by cycle id and feed id. The callback then reloads the task through getData whatever
			// the result.
			boolean result = data.getBooleanExtra("is_cancel", false);
			if (result) {
				UpdateNewTaskCycStatus updateCycStatusTask = new UpdateNewTaskCycStatus(
						new UpdateCycStatusListener() {

							@Override
							public void onUpdateCycStatusListener(Result result) {
								getData();
							}
						}, String.valueOf(taskinfoModel.getCycle_id()),
						taskinfoModel.getFeed_id());
				updateCycStatusTask.execute(null, null);
			}
		}
		if (resultCode == Activity.RESULT_OK && requestCode == NEWTASK_PUSER) {
			User user = (User) (data.getSerializableExtra("user"));
			// The principal may not be the current approver. Any other pick is stored in puser_id,
			// shown, and sent to the server immediately by updatePricipar.
			if (user.getUser_id() == apply_user_id) {
				Toast.makeText(this, "任务负责人和任务审批人不能是同一个人",
						Toast.LENGTH_LONG).show();
			} else {
				puser_id = user.getUser_id();
				TitaApplication.profileImageCacheManager.get(user.getAvatars()
						.getMedium(), callback, user_pic, 30f);
				p_username.setText(user.getName());
				updatePricipar();
			}
		}
		if (resultCode == Activity.RESULT_OK && requestCode == NEWTASK_MEMBERS) {
			ArrayList<User> moreusers = (ArrayList<User>) (data
					.getSerializableExtra("user"));
			// Drops the trailing id-0 placeholder so it is neither compared nor sent.
			users.remove(users.size() - 1);
			int userid;
			ArrayList<Integer> userids1 = new ArrayList<Integer>();
			ArrayList<String> usersId = new ArrayList<String>();
			for (int i = 0; i < users.size(); i++) {
				userids1.add(users.get(i).getUser_id());
			}
			ArrayList<String> userids = new ArrayList<String>();
			if (moreusers != null && moreusers.size() > 0) {
				for (int i = 0; i < moreusers.size(); i++) {
					userid = moreusers.get(i).getUser_id();
					// Only ids not already present are appended and sent; for example, existing
					// ids 5 and 8 with picks 8 and 9 give users 5, 8, 9 and send only "9".
					if (!userids1.contains(userid)) {
						users.add(moreusers.get(i));
						usersId.add(String.valueOf(userid));
					}
				}
			}
			// The server is called only when there are new members, and its result is ignored.
			if (usersId != null && usersId.size() > 0) {
				String userids_ = getUseridsString(usersId);
				add_taskusers = new AddTaskUser(new AddTaskUsersListener() {

					@Override
					public void onAddTaskUser(Result result) {
					}
				}, taskinfoModel.getFeed_id(), userids_);
				add_taskusers.execute(null, null);
			}
			// The placeholder is appended again, and the grid is rebuilt from the filtered list so
			// the principal and approver stay hidden.
			if (users != null && users.size() > 0) {
				User user = new User();
				user.setUser_id(0);
				users.add(user);
				setAllParters(filterParters(users));
			}
		}

		if (resultCode == Activity.RESULT_OK && requestCode == NEWTASK_APPLYER) {
			User user = (User) data
					.getSerializableExtra(ChooseStaffActivity.SINGALCHOOSE);

			// The approver may not be the principal. A valid pick updates the UI, is sent at once,
			// sets has_apply and passes its id to the grid adapter through setPublisher.
			if (user.getUser_id() == taskinfoModel.getPrincipal().getUser_id()) {
				Toast.makeText(this, "审批人不能是负责人", Toast.LENGTH_LONG).show();
			} else {
				apply_user_id = user.getUser_id();
				if (user.getAvatars()
						.getMedium()
						.contains(
								"http://static.avatars.example/common/images")) {
					ViewUtils.setHeadPicSmall(user.getAvatars().getMedium(),
							tv_username_app, user.getName(), user.getUser_id(),
							add_apply);
				} else {
					TitaApplication.profileImageCacheManager.get(user
							.getAvatars().getMedium(), callback, add_apply,
							30f);
				}
				apply_name.setText(user.getName());
				apply_name.setTextColor(Color.parseColor("#505050"));
				((View) delete_apply.getParent()).setVisibility(View.VISIBLE);
				updateApper(user.getUser_id());
				has_apply = true;
				setPublisher(user.getUser_id());
			}
		}
	}

	/**
	 * Passes the publisher id and the given user id to the adapter's setuserid. task_user must
	 * already exist, which setData ensures through setAllParters.
	 */
	private void setPublisher(int p_userid) {
		task_user.setuserid(taskinfoModel.getPublisher().getUser_id(), p_userid);
	}

	/**
	 * Sends puser_id as the new principal and reports the outcome only by toast; the activity
	 * stays open.
	 */
	private void updatePricipar() {
		update_principar = new UpdateNewTaskPrincipar(
				new UpdateNewTaskPrinciparListener() {

					@Override
					public void onUpdateNewTaskPrincipar(Result result) {
						if (result.getOperation_result()) {
							Toast.makeText(PlanActivity_New_Edit.this,
									"任务负责人修改成功", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(PlanActivity_New_Edit.this,
									"任务负责人修改失败", Toast.LENGTH_LONG).show();
						}
					}
				}, puser_id, taskinfoModel.getFeed_id());
		update_principar.execute(null, null);
	}

	/**
	 * Hides the keyboard through the focused view's window token, and does nothing when no view
	 * has focus.
	 */
	private void closeSoftKey() {
		if (this.getCurrentFocus() != null) {
			InputMethodManager m_imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m_imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * Builds a fresh adapter each call and sizes the grid to show every row. The row count is the
	 * ceiling of users divided by countInRow, and the height is width times rows plus 2 pixels per
	 * gap, so 7 users at 5 per row give 2 rows.
	 */
	private void setAllParters(ArrayList<User> users1) {
		task_user = new TaskUserAdapter(PlanActivity_New_Edit.this,
				taskinfoModel.getFeed_id());
		task_user.setuserid(taskinfoModel.getPublisher().getUser_id(),
				taskinfoModel.getPrincipal().getUser_id());
		display = getWindowManager().getDefaultDisplay();
		int total_1 = users1.size();
		int screenWidth = display.getWidth();
		int left_witdth = PlanActivity_New_Edit.dip2px(
				PlanActivity_New_Edit.this, 90f);
		// The grid's available width is the screen width minus 90dp, and each cell's nominal width
		// is 50dp.
		int content_witdth = screenWidth - left_witdth;
		int witdth = PlanActivity_New_Edit.dip2px(PlanActivity_New_Edit.this,
				50f);
		int pading = PlanActivity_New_Edit.dip2px(PlanActivity_New_Edit.this,
				2f);
		ColumnInfo colInfo = calculateColumnWidthAndCountInRow(content_witdth,
				witdth, pading);
		int i;
		if (total_1 % colInfo.countInRow == 0) {
			i = total_1 / colInfo.countInRow;
		} else {
			i = total_1 / colInfo.countInRow + 1;
		}
		parters_gridview.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, colInfo.width * i + (i - 1) * 2));
		parters_gridview.setNumColumns(colInfo.countInRow);
		parters_gridview.setGravity(android.view.Gravity.CENTER);
		parters_gridview.setColumnWidth(colInfo.width);
		parters_gridview.setHorizontalSpacing(2);
		parters_gridview.setVerticalSpacing(14);
		parters_gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		parters_gridview.setAdapter(task_user);
		task_user.refresh(users1);
	}

	/**
	 * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating; at
	 * density 1.5, 50dp gives 75.5, which becomes 75.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Chooses the column count and widens or narrows the cells to use the leftover space. With
	 * width 150, a leftover of 100 (at least half a cell) keeps 6 columns, and each becomes 150 +
	 * 50/6 = 158. A leftover under half adds a column and shrinks the cells instead. Padding then
	 * removes (colCount + 1) * padding / colCount, so a padding of 6 with 6 columns takes away 7.
	 */
	private ColumnInfo calculateColumnWidthAndCountInRow(int screenWidth,
			int width, int padding) {
		int colCount;
		int space = screenWidth % width;
		ColumnInfo colInfo = new ColumnInfo();
		// Both divisions by colCount assume it is positive.
		if (space == 0) {
			colCount = screenWidth / width;
		} else if (space >= width / 2) {
			colCount = screenWidth / width;
			width = width + (width - space) / colCount;
		} else {
			colCount = screenWidth / width + 1;
			width = width - space / colCount;
		}
		colInfo.countInRow = colCount;
		colInfo.width = width - ((colCount + 1) * padding) / colCount;
		return colInfo;
	}

	/**
	 * Joins the ids with commas, skipping null, empty and "null" entries; for example "3" and "7"
	 * give "3,7", and a null or empty list gives an empty string.
	 */
	public String getUseridsString(ArrayList<String> ids) {
		StringBuffer buffer = new StringBuffer();
		String s = "";
		if (ids != null && ids.size() > 0) {
			for (int i = 0; i < ids.size(); i++) {
				if (ids.get(i) != null && !ids.get(i).equals("")
						&& !ids.get(i).equals("null")) {
					buffer.append(ids.get(i));
					if (i != ids.size() - 1) {
						buffer.append(",");
					}
				}
			}
			s = buffer.toString();
		}
		return s;
	}

	/**
	 * Drops users whose id matches the principal or, when present, the approver. Id 0 is never
	 * dropped, so the placeholder always survives. It needs a non-null principal.
	 */
	private ArrayList<User> filterParters(ArrayList<User> list) {
		ArrayList<User> result = new ArrayList<User>();
		for (int i = 0; i < list.size(); i++) {
			int id = list.get(i).getUser_id();
			if (id != 0
					&& (id == taskinfoModel.getPrincipal().getUser_id() || (taskinfoModel
							.getApplier() != null && id == taskinfoModel
							.getApplier().getUser_id()))) {
				continue;
			}
			result.add(list.get(i));
		}
		return result;
	}

	/**
	 * Dismisses the popup only while it is showing, then drops the reference so a later check sees
	 * null.
	 */
	private void closePopWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Returns puser_id under PUBLISH_ID and the signed-in user's id under PRINCIPAR_ID; puser_id
	 * is 0 until a principal has been picked.
	 */
	@Override
	public HashMap<String, Integer> GetPublisherId() {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put(PlanActivity_New_Info.PUBLISH_ID, puser_id);
		map.put(PlanActivity_New_Info.PRINCIPAR_ID,
				TitaApplication.getUserContext().currentUserId);
		return map;
	}
}
