/*
 * Shows one task, fetched by the id passed in the intent, with its status, principal,
 * participants, dates, privacy, reminder, attachments and comment thread, and lets the user act on
 * it. onCreate binds the views and starts the task fetch. The fetch callback's setData fills the
 * shared role fields (status, isAccept, publisherId, principalId, currentID, relationType), which
 * the title-right menu and poplistener read later to choose which actions to offer and what each
 * one does. Each action starts a background task whose callback reloads the task, finishes the
 * activity or shows a toast. onDestroy cancels the state-changing mission tasks and the comment
 * loader if they are still running.
 */
package com.belrivik.titamobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.AsyncTask.MissionTask;
import com.belrivik.titamobile.AsyncTask.RemindTask;
import com.belrivik.titamobile.AsyncTask.SetCommentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.FeedActivity;
import com.belrivik.titamobile.adapter.TaskDetailAdapter;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.model.Work_WebView;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.component.TagGroup;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.DialogMag;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widge.listviewforscroll.ListViewForScrollView;
import com.belrivik.titamobile.widget.path.ComposerLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.codehaus.jettison.json.JSONObject;

/**
 * A task detail screen built on Base, which supplies the toast(...) helper used throughout. Most
 * fields are filled by setData after the async fetch, so they hold defaults (0, false, null) until
 * the first successful load.
 */
public class TaskDetail extends Base {

	private ImageView img_title_left, img_title_right; // 标题部分的左右边的图片
	private TextView tv_title;
	private RelativeLayout rl_progress_gif;
	private ListViewForScrollView lv_taskdetail;
	/**
	 * Adapter for the comment list. getTaskComment replaces its contents and sendComment appends
	 * to them.
	 */
	private TaskDetailAdapter tDetailAdapter;
	private TagGroup parters;
	private Holder holder;
	/**
	 * Starts as an empty TaskInfo in onCreate and is replaced by each successful fetch. Feed id
	 * lookups for reminders and comment reloads read it.
	 */
	private TaskInfo mTaskInfo;
	private String taskId, planId;
	private ImageView task_state_right, principal_pic, img_pic, img_clock,
			img_taskstart, img_taskend;
	private TextView tv_taskname, tv_principalname, tv_privacy_add,
			tv_descript, tv_taskstart, tv_taskend, tv_publisher, tv_name,
			tv_remind, tv_endtime, tv_starttime;
	private RelativeLayout rl_moremsg, rl_lessmsg, rl_morecontent, rl_parter,
			rl_allparter, rl_remind;
	private LinearLayout ll_attach_detail, ll_append;
	private ImageView img_append;
	private TextView tv_append;
	private RelativeLayout task_participation, feed_reply;
	/**
	 * Id of the signed-in user, copied in setData. Every role check compares publisherId and
	 * principalId against it, so it is 0 until a task with a feed id has loaded.
	 */
	private int currentID;
	/**
	 * isnowUserInTask becomes true in setParicipants when the current user is one of the extra
	 * participants. Nothing sets it back to false, so it stays true across reloads for the life of
	 * the activity.
	 */
	private boolean editstatus, editable, isAccept, isnowUserInTask = false;
	/**
	 * From the "work_id" extra, defaulting to 0. addRecord uses it as the record's object id only
	 * when it is positive.
	 */
	private int work_Id;
	/**
	 * status selects the menu set and the status icon. The menus handle 0 to 2 when the task is
	 * accepted and 0 to 1 when it is not.
	 */
	private int status, publisherId, principalId;
	/**
	 * Only the value 1 is tested. With 1, the first menu entry runs naRuMissionTask; with any
	 * other value it runs toSeeTask.
	 */
	private int relationType;
	private TextView tv_cancel;
	private MissionTask.ChangeMissionTask changeMissionTask;
	private MissionTask.DelMissionTask delMissionTask;
	private MissionTask.AcceptMissionTask acceptMissionTask; // 接受任务
	private MissionTask.CloseMissionTask closeMissionTask; // 完成或者重启
	private MissionTask.NaRuMissionTask naRuMissionTask; // 纳入任务
	private String feedId;
	private User resultUser;
	private SelectPicPopupWindow popupWindow;
	/**
	 * Request codes for startActivityForResult. The @-mention picker uses the literal 16, so
	 * onActivityResult tells the three results apart by 16, 17 and 18.
	 */
	public static final int CHANGETASK = 17, EDITTASK = 18;
	private ScrollView sl_content;
	public static final String FROMTASKDETAIL = "fromtaskdetail";
	/**
	 * Wire format for reminder times. It formats the "time" sent in remindMap and parses
	 * ActivateDate from responses.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Display format for every date shown on screen. Start date, deadline and reminder are all
	 * rendered through it.
	 */
	private SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	/**
	 * Format that task start dates and deadlines arrive in. These are parsed here, then shown with
	 * format2.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm");
	/**
	 * Shared date used as the reminder dialog's starting time. initClick sets it to the next whole
	 * hour, but setData and the reminder callbacks overwrite it when they parse a start date,
	 * deadline or activation date. The dialog therefore opens at whichever of those was assigned
	 * last.
	 */
	private Date date = new Date();
	/**
	 * Working copy of the task's attachments. setData clears and refills it before each call to
	 * setAttachmentView.
	 */
	private ArrayList<Attachment> attachmentlist = new ArrayList<Attachment>();
	/**
	 * Users returned by the multi-select @-mention picker (request 16).
	 */
	private ArrayList<User> users;
	private ComposerLayout clayout;
	/**
	 * From the "type" extra, defaulting to -1. It is returned unchanged in the result intent when
	 * the task is deleted.
	 */
	private int type;
	private RemindTask.AddRemindByTypeTask addRemindByTypeTask;
	private RemindTask.UpdataRemindTask updataRemindTask;
	/**
	 * Request parameters reused by every addRemindByType call. Each call overwrites the six common
	 * keys, and entries added by an earlier call stay in the map.
	 */
	private HashMap<String, String> remindMap = new HashMap<String, String>();;
	/**
	 * remindID holds the Id returned by the first successful add. Once it is non-null, later
	 * reminder picks go to the update branch instead of creating another reminder.
	 */
	private String selectDate, remindID;
	private Button btn_send;
	private ImageButton img_at;
	private EditText edittext;
	private FeedTask.GetFeedComment commentTask;
	/**
	 * True makes the next sent comment a top-level comment on the task feed. False makes it a
	 * reply to currentSelectedComment. It returns to true right after a reply is sent.
	 */
	private boolean isToBaseFeed = true;
	private SetCommentTask setcommentTask;
	private Comment comment_add;
	private FeedTask.DeleteFeedCommentTask deleteFeedCommentTask;
	private ArrayList<Comment> comments;
	/**
	 * The comment last tapped in the list. The reply, reply-to-self and delete paths all read its
	 * id and author.
	 */
	private Comment currentSelectedComment;
	private View taskCommentListHead;
	/**
	 * Counter in the list header. It shows the number of comments after each load or send.
	 */
	private TextView taskCommentNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_detail);

		mTaskInfo = new TaskInfo();
		taskId = getIntent().getStringExtra("taskId");
		// -1 when the extra is absent. It is only echoed back on delete.
		type = getIntent().getIntExtra("type", -1);
		work_Id = getIntent().getIntExtra("work_id", 0);
		clayout = (ComposerLayout) findViewById(R.id.test);
		// The floating composer menu is shown or hidden according to the application-wide setting.
		if (TitaApplication.getTitaBallSetting()) {
			clayout.setVisibility(View.VISIBLE);
		} else {
			clayout.setVisibility(View.GONE);
		}
		clayout.init(true);
		setListener();
		initView();
		getTaskInfo();
		taskCommentHead();
		initAdapter();
		initClick();
	}

	/**
	 * Looks up every view this screen uses and sets the fixed title text and right-hand icon. The
	 * listeners and setData depend on these references being set first.
	 */
	private void initView() {

		tv_title = (TextView) findViewById(R.id.title);
		img_title_left = (ImageView) findViewById(R.id.left);
		img_title_right = (ImageView) findViewById(R.id.right);
		img_title_right.setImageResource(R.drawable.f_planinfo_head_right_btn);
		tv_title.setText(R.string.task_content);
		rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
		lv_taskdetail = (ListViewForScrollView) findViewById(R.id.lv_taskdetail);
		task_state_right = (ImageView) findViewById(R.id.task_state_right);
		tv_taskname = (TextView) findViewById(R.id.tv_taskname);
		principal_pic = (ImageView) findViewById(R.id.principal_pic);
		tv_principalname = (TextView) findViewById(R.id.tv_principalname);
		tv_privacy_add = (TextView) findViewById(R.id.tv_privacy_add);
		rl_moremsg = (RelativeLayout) findViewById(R.id.rl_moremsg);
		tv_descript = (TextView) findViewById(R.id.tv_descript);
		tv_taskstart = (TextView) findViewById(R.id.tv_taskstart);
		img_taskstart = (ImageView) findViewById(R.id.img_starttime);
		img_taskend = (ImageView) findViewById(R.id.img_endtime);
		tv_taskend = (TextView) findViewById(R.id.tv_taskend);
		tv_publisher = (TextView) findViewById(R.id.tv_publisher);
		img_pic = (ImageView) findViewById(R.id.img_pic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		img_clock = (ImageView) findViewById(R.id.img_clock);
		tv_remind = (TextView) findViewById(R.id.tv_remind);
		rl_lessmsg = (RelativeLayout) findViewById(R.id.rl_lessmsg);
		rl_morecontent = (RelativeLayout) findViewById(R.id.rl_morecontent);
		rl_parter = (RelativeLayout) findViewById(R.id.rl_parter);
		rl_allparter = (RelativeLayout) findViewById(R.id.rl_allparter);
		rl_remind = (RelativeLayout) findViewById(R.id.rl_remind);
		ll_attach_detail = (LinearLayout) findViewById(R.id.ll_attach_detail);
		ll_append = (LinearLayout) findViewById(R.id.ll_append);
		task_participation = (RelativeLayout) findViewById(R.id.task_participation);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		feed_reply = (RelativeLayout) findViewById(R.id.feed_reply);
		sl_content = (ScrollView) findViewById(R.id.sl_content);
		btn_send = (Button) findViewById(R.id.btn_send);
		img_at = (ImageButton) findViewById(R.id.img_at);
		edittext = (EditText) findViewById(R.id.edittext);
		parters = (TagGroup) findViewById(R.id.parters);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
	}
	// setting the click listener
	private void initClick() {
		// Hides the keyboard before leaving, so it does not stay open over the previous screen.
		img_title_left.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.closeSoftKeyBoard(TaskDetail.this, edittext);
				onBackPressed();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		img_title_right
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Five labels are passed in order to SelectPicPopupWindow, with empty
						// strings where no action applies. Each is chosen by isAccept, then
						// status, then role. The publisher check comes first, so a user who is
						// both publisher and principal gets the publisher set.
						String task1 = null, task2 = null, task3 = null, task4 = null, task5 = null;
						// Example: an accepted task with status 2, viewed by its principal with
						// relationType 1, yields "纳入计划", "", "", "", "重启". Statuses 0 and 1 yield
						// identical sets.
						if (isAccept) {
							switch (status) {
							case 0:
								if (publisherId == currentID) {
									if (TaskDetail.this.relationType == 1) {
										task1 = "纳入计划";
										task2 = "删除";
										task3 = "转交";
										task4 = "编辑";
										task5 = "完成";
									} else {
										task1 = "查看相应计划";
										task2 = "删除";
										task3 = "转交";
										task4 = "编辑";
										task5 = "完成";
									}
								} else if (currentID == principalId) {
									if (TaskDetail.this.relationType == 1) {
										task1 = "纳入计划";
										task2 = "编辑";
										task3 = "转交";
										task4 = "";
										task5 = "完成";
									} else {
										task1 = "查看相应计划";
										task2 = "编辑";
										task3 = "转交";
										task4 = "";
										task5 = "完成";
									}
								} else {
									if (TaskDetail.this.relationType == 1) {
										if (isnowUserInTask) {
											task1 = "纳入计划";
											task2 = "";
											task3 = "";
											task4 = "";
											task5 = "";
										} else {
											task1 = "";
											task2 = "";
											task3 = "";
											task4 = "";
											task5 = "";
										}
									} else {
										task1 = "查看相应计划";
										task2 = "";
										task3 = "";
										task4 = "";
										task5 = "";
									}
								}
								break;
							case 1:
								if (publisherId == currentID) {
									if (TaskDetail.this.relationType == 1) {
										task1 = "纳入计划";
										task2 = "删除";
										task3 = "转交";
										task4 = "编辑";
										task5 = "完成";
									} else {
										task1 = "查看相应计划";
										task2 = "删除";
										task3 = "转交";
										task4 = "编辑";
										task5 = "完成";
									}
								} else if (currentID == principalId) {
									if (TaskDetail.this.relationType == 1) {
										task1 = "纳入计划";
										task2 = "编辑";
										task3 = "转交";
										task4 = "";
										task5 = "完成";
									} else {
										task1 = "查看相应计划";
										task2 = "编辑";
										task3 = "转交";
										task4 = "";
										task5 = "完成";
									}
								} else {
									if (TaskDetail.this.relationType == 1) {
										if (isnowUserInTask) {
											task1 = "纳入计划";
											task2 = "";
											task3 = "";
											task4 = "";
											task5 = "";
										} else {
											task1 = "";
											task2 = "";
											task3 = "";
											task4 = "";
											task5 = "";
										}
									} else {
										task1 = "查看相应计划";
										task2 = "";
										task3 = "";
										task4 = "";
										task5 = "";
									}
								}
								break;
							case 2:
								if (publisherId == currentID) {
									if (TaskDetail.this.relationType == 1) {
										task1 = "纳入计划";
										task2 = "删除";
										task3 = "";
										task4 = "";
										task5 = "重启";
									} else {
										task1 = "查看相应计划";
										task2 = "删除";
										task3 = "";
										task4 = "";
										task5 = "重启";
									}
								} else if (currentID == principalId) {
									if (TaskDetail.this.relationType == 1) {
										task1 = "纳入计划";
										task2 = "";
										task3 = "";
										task4 = "";
										task5 = "重启";
									} else {
										task1 = "查看相应计划";
										task2 = "";
										task3 = "";
										task4 = "";
										task5 = "重启";
									}
								} else {
									if (TaskDetail.this.relationType == 1) {
										if (isnowUserInTask) {
											task1 = "纳入计划";
											task2 = "";
											task3 = "";
											task4 = "";
											task5 = "";
										} else {
											task1 = "";
											task2 = "";
											task3 = "";
											task4 = "";
											task5 = "";
										}
									} else {
										task1 = "查看相应计划";
										task2 = "";
										task3 = "";
										task4 = "";
										task5 = "";
									}
								}
								break;
							}
						} else {
							switch (status) {
							case 0:
								if (publisherId == currentID) {
									if (TaskDetail.this.relationType == 1) {
										task1 = "纳入计划";
										task2 = "删除";
										task3 = "转交";
										task4 = "编辑";
										task5 = "";
									} else {
										task1 = "查看相应计划";
										task2 = "删除";
										task3 = "转交";
										task4 = "编辑";
										task5 = "";
									}
								} else if (currentID == principalId) {
									task1 = "接受";
									task2 = "转交";
									task3 = "";
									task4 = "";
									task5 = "";
								} else {
									if (TaskDetail.this.relationType == 1) {
										if (isnowUserInTask) {
											task1 = "纳入计划";
											task2 = "";
											task3 = "";
											task4 = "";
											task5 = "";
										} else {
											task1 = "";
											task2 = "";
											task3 = "";
											task4 = "";
											task5 = "";
										}
									} else {
										task1 = "查看相应计划";
										task2 = "";
										task3 = "";
										task4 = "";
										task5 = "";
									}
								}
								break;
							case 1:
								if (publisherId == currentID) {
									if (TaskDetail.this.relationType == 1) {
										task1 = "纳入计划";
										task2 = "删除";
										task3 = "转交";
										task4 = "编辑";
										task5 = "";
									} else {
										task1 = "查看相应计划";
										task2 = "删除";
										task3 = "转交";
										task4 = "编辑";
										task5 = "";
									}
								} else if (currentID == principalId) {
									task1 = "接受";
									task2 = "转交";
									task3 = "";
									task4 = "";
									task5 = "";
								} else {
									if (TaskDetail.this.relationType == 1) {
										if (isnowUserInTask) {
											task1 = "纳入计划";
											task2 = "";
											task3 = "";
											task4 = "";
											task5 = "";
										} else {
											task1 = "";
											task2 = "";
											task3 = "";
											task4 = "";
											task5 = "";
										}
									} else {
										task1 = "查看相应计划";
										task2 = "";
										task3 = "";
										task4 = "";
										task5 = "";
									}
								}
								break;
							}
						}
						// A new popup is built on every tap and replaces the previous reference.
						// Taps inside it are dispatched by poplistener.
						popupWindow = new SelectPicPopupWindow(TaskDetail.this,
								task1, task2, task3, task4, task5, poplistener);
						popupWindow.showAtLocation(
								findViewById(R.id.rl_taskdetail), Gravity.BOTTOM
										| Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
		// 显示更多内容
		rl_moremsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expands the detail block and hides the "more" row. rl_lessmsg reverses this.
				rl_morecontent.setVisibility(View.VISIBLE);
				rl_moremsg.setVisibility(View.GONE);
			}
		});
		// 收起更多内容
		rl_lessmsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_moremsg.setVisibility(View.VISIBLE);
				rl_morecontent.setVisibility(View.GONE);
			}
		});
		// 添加@
		img_at.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the staff picker in multi-select mode with request code 16.
				// onActivityResult appends the chosen users as mention tokens.
				Intent intent = new Intent();
				intent.setClass(TaskDetail.this, ChooseStaffActivity.class);
				intent.putExtra(F_WorkInfoActivity.CHOOSE_ONE, false);
				intent.putExtra("ISMORESELECT", true);
				startActivityForResult(intent, 16);
			}
		});
		// 对edittext设置监听
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the send button's look changes here. sendComment makes the real empty-text
				// check.
				if (!TextUtils.isEmpty(s)) {
					btn_send.setBackgroundResource(R.drawable.feedbottom_btn_green);
					btn_send.setTextColor(Color.parseColor("#ffffff"));
				} else {
					btn_send.setBackgroundResource(R.drawable.feedbottom_btn);
					btn_send.setTextColor(Color.parseColor("#969696"));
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
		// 发送评论
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		// 添加提醒
		date = new Date();
		// Next whole hour with seconds cleared: at 14:35 this gives 15:00:00. During hour 23 the
		// hour rolls over to 0 on the next day.
		date.setHours(date.getHours()+1);
		date.setMinutes(0);
		date.setSeconds(0);
		String datestring = format.format(date); // 下一个整点时间的String
		// Formatting and then parsing again yields a Date with milliseconds cleared, so the value
		// is exactly on the hour.
		try {
			date = format.parse(datestring);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		rl_remind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A chosen time earlier than now is rejected with a toast and nothing is sent.
				// Otherwise the choice becomes the new default, and a reminder for the task's feed
				// id is requested with obj_type "7", content " ", cyc_type "0" and only the
				// current user's id.
				DialogMag.buildChooseTimeDialog(TaskDetail.this, date, new DialogMag.ChangeTimeListener() {
							@Override
							public void onChangeTime(Date chooseDate) {
								selectDate = format.format(chooseDate);
								Date systermTime = new Date(System.currentTimeMillis());
								if (chooseDate.before(systermTime)) {
									toast("提醒时间不能早于当前时间，请重新设置提醒！");
								} else {
									date = chooseDate;
									String userIDs = TitaApplication.getUserContext().getCurrentUserId().toString();
									addRemindByType("7", mTaskInfo.getFeed_id(),
											" ", "0", chooseDate, userIDs);
								}
							}
					})
				.show();
			}
		});
		// 对评论的item设置监听操作
		lv_taskdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 类型为3的评论不响应点击
				currentSelectedComment = (Comment) parent.getItemAtPosition(position);
				if (currentSelectedComment.getComment_type() != 3) {

					// Tapping your own comment opens a reply/delete popup handled by listener2.
					// Tapping anyone else's starts a reply straight away.
					if (TitaApplication.getUserContext().getCurrentUserId() != null && 
							TitaApplication.getUserContext().getCurrentUserId() == currentSelectedComment.getUser().getUser_id()) {
						String camera = "回复自己", pick = "删除回复", task1 = "", task2 = "", task3 = "";
						popupWindow = new SelectPicPopupWindow(TaskDetail.this,
								camera, pick, task1, task2, task3, listener2);
						popupWindow.showAtLocation(view, Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						// The next comment sent replies to currentSelectedComment instead of
						// posting on the task feed.
						isToBaseFeed = false;
						edittext.setHint("回复@"
								+ currentSelectedComment.getUser().getName());
						edittext.setHintTextColor(Color
								.parseColor("#ffdcdcdc"));
						// Toggles the keyboard so the user can type the reply at once.
						controlSoftKeyBoard();
					}
				}
			}
		});
	}

	/**
	 * Dismisses the popup and clears the reference only if it is showing. A popup that is not
	 * showing keeps its reference.
	 */
	private void closePopupWindow() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
	}

	/**
	 * Handles the popup for the user's own comment. "camera" turns the next send into a reply to
	 * that comment. "pick" deletes it and reloads the list.
	 */
	private View.OnClickListener listener2 = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.camera:
				// 回复自己的评论
				closePopupWindow();
				currentSelectedComment.getUser().getName();
				edittext.setHint("回复@"
						+ currentSelectedComment.getUser().getName());
				edittext.setHintTextColor(Color.parseColor("#ffdcdcdc"));
				// Unlike a tap on another user's comment, this path sets up the reply without
				// toggling the keyboard.
				isToBaseFeed = false;
				break;
			case R.id.pick:
				// 删除评论
				closePopupWindow();
				// The delete and the reload are started as two separate tasks, one after the
				// other.
				deleteFeedComment();
				getTaskComment(mTaskInfo.getFeed_id());
				break;
			}
		}
	};
	private void controlSoftKeyBoard() {
		// toggleSoftInput opens the keyboard if it is hidden and closes it if it is open.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Deletes currentSelectedComment from the task's feed on behalf of the current tenant and
	 * user.
	 */
	private void deleteFeedComment() {
		// 初始化删除评论task
		String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
		String userid = TitaApplication.getUserContext().getCurrentUserId().toString();
		deleteFeedCommentTask = new FeedTask.DeleteFeedCommentTask(tenantid, userid,
				currentSelectedComment.getCommentid(), mTaskInfo.getFeed_id());
		deleteFeedCommentTask.execute();

	}

	/**
	 * Creates a reminder or updates the existing one. A task whose remind value is 2, with no
	 * remindID yet, gets an add. A remind value of 1, or a remindID already stored by an earlier
	 * add, gets an update. Any other remind value with a null remindID sends nothing. Example: on
	 * a task with remind 2, the first pick adds and stores the returned Id, and the second pick
	 * updates.
	 */
	private void addRemindByType(final String type, final String objId,
			String content, final String cycType, final Date chooseDate,
			String userIDs) {
		// The time is sent in format (yyyy-MM-dd HH:mm:ss). Both callbacks parse ActivateDate in
		// that format and redisplay it through format2 followed by " 提醒我".
		String time = format.format(chooseDate);
		remindMap.put("time", time);
		remindMap.put("obj_id", objId);
		remindMap.put("obj_type", type);
		remindMap.put("content", content);
		remindMap.put("cyc_type", cycType);
		remindMap.put("userids", userIDs);
		if (mTaskInfo.getRemind()==2 && remindID == null) {
			addRemindByTypeTask = new RemindTask.AddRemindByTypeTask(this, remindMap,
					new RemindTask.OnAddRemindsByTypeListener() {

						@Override
						public void onAddReminds(JSONObject result) {
							// A null result means the add failed. No toast appears and remindID
							// stays null, so the next pick tries to add again.
							if (result != null) {
								toast(R.string.remind_success);
								try {
									// Storing the Id is what sends later picks to the update
									// branch.
									remindID = result.optString("Id");
									result.optString("ActivateDate");
									date = format.parse(result.optString("ActivateDate"));
									format2.format(date);
									tv_remind.setText(format2.format(date) + " 提醒我");
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}
					});
			addRemindByTypeTask.execute(new Void[]{null, null});
		}else if (mTaskInfo.getRemind()==1 || remindID != null) {
			remindMap.put("remindid", "673413");
			updataRemindTask = new RemindTask.UpdataRemindTask(this, remindMap,
					new RemindTask.OnUpdataRemindsListener() {

						@Override
						public void onUpdataReminds(JSONObject result) {
							// If ActivateDate does not parse, date keeps its previous value and
							// the label shows that value.
							if (result != null) {
								toast(R.string.remind_updata);
								result.optString("ActivateDate");
								try {
									date = format.parse(result.optString("ActivateDate"));
								} catch (ParseException e) {
									e.printStackTrace();
								}
								format2.format(date);
								tv_remind.setText(format2.format(date) + " 提醒我");
							}
						}
					});
			updataRemindTask.execute(new Void[]{null, null});
		}
	}

	// 获取评论list数据
	private void getTaskComment(String feedID) {
		commentTask = new FeedTask.GetFeedComment(feedID, this,
				new FeedTask.OnGetFeedCommentListener() {

					@Override
					public void onGetFeedComments(ArrayList<Comment> coms) {
						if (coms != null && coms.size() > 0) {
							taskCommentNum.setText(""+coms.size());
						} else {
							taskCommentNum.setText("0");
						}
						// A new list is created on every load, so the comments sendComment appends
						// to are always the latest loaded set.
						comments = new ArrayList<Comment>();
						if (coms != null) {
							comments.addAll(coms);
						}
						tDetailAdapter.refresh(comments);
					}
				});
		commentTask.execute(new Void[] { null, null });
	}

	// 发送评论
	private void sendComment() {
		String msg, userid, tenantid, attatchment_url;
		int comment_type = 2, post_source = 1;
		msg = edittext.getText().toString();
		if (!TextUtils.isEmpty(msg)) {
			edittext.setText("");
			edittext.setHint("");
			DeviceUtils.controlSoftKeyBoard(this);

			comment_add = new Comment();
			// The 2 set at declaration is overwritten here, so every comment sent from this screen
			// uses type 20 and source 1.
			comment_type = 20;
			post_source = 1;
			attatchment_url = "";

			tenantid = TitaApplication.getUserContext().getCurrentTenantId();
			userid = TitaApplication.getUserContext().getCurrentUserId().toString();
			// 直接评论任务，否则回复选中的评论
			if (isToBaseFeed) {
				setcommentTask = new SetCommentTask(tenantid, userid, feedId,
						"", msg, attatchment_url, comment_type, post_source,
						new SetCommentTask.OnSetCommentListener() {

							@Override
							public void onsetComment(Comment result) {
								comment_add = result;
								// A null result leaves the list and counter unchanged.
								if (TaskDetail.this.comment_add != null) {
									comments.add(comment_add);
									tDetailAdapter.setData(comments);
									taskCommentNum.setText(String.valueOf(tDetailAdapter.getCount()));
								}
							}
						});
				setcommentTask.execute(new Void[0]);
			} else {
				setcommentTask = new SetCommentTask(tenantid, userid,
						feedId, currentSelectedComment.getCommentid(),
						msg, attatchment_url, comment_type, post_source,
						new SetCommentTask.OnSetCommentListener() {

							@Override
							public void onsetComment(Comment result) {
								if (result != null) {
									comment_add = result;
									comments
											.add(TaskDetail.this.comment_add);
									tDetailAdapter
											.setData(TaskDetail.this.comments);
									taskCommentNum.setText(String.valueOf(tDetailAdapter.getCount()));
								}
							}
						});
				setcommentTask.execute(new Void[0]);
				// Runs right after the reply starts, not in its callback. The following send goes
				// to the feed unless another comment is picked.
				isToBaseFeed = true;
			}
		} else {
			toast("请输入评论内容!");
		}
	}

	/**
	 * Holds the three views of one participant row. The holder field is overwritten for each
	 * participant, so it only refers to the most recently built row.
	 */
	final class Holder {
		private ImageView img_pic, user_head_select;
		private TextView tv_name;
	}

	/**
	 * Rebuilds the participant tag group from users. An empty or null list hides the whole
	 * section. Each row shows the medium avatar, loaded through the profile cache and rounded by
	 * callback, or the default bitmap rounded at 30, and the name or "无" when blank.
	 */
	private void setParicipants(ArrayList<User> users) {
		parters.removeAllViews();

		if (users != null && users.size() > 0) {
			task_participation.setVisibility(View.VISIBLE);
			for (int i = 0; i < users.size(); i++) {
				// This is the only place that marks the current user as a participant. It relies
				// on currentID already being set by setData.
				if (users.get(i).getUser_id() == currentID) {
					isnowUserInTask = true;
				}
				holder = new Holder();
				View convertView = LayoutInflater.from(TaskDetail.this).inflate(
						R.layout.task_new_addperson, null);
				holder.img_pic = (ImageView) convertView
						.findViewById(R.id.img_pic);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.user_head_select = (ImageView) convertView
						.findViewById(R.id.user_head_select);
				// The selection marker from the shared row layout stays hidden, because this list
				// is display only.
				holder.user_head_select.setVisibility(View.INVISIBLE);
				User user = users.get(i);

				if (!TextUtils.isEmpty(user.getAvatars().getMedium())) {
					TitaApplication.profileImageCacheManager.get(user
							.getAvatars().getMedium(), callback, holder.img_pic, 30);
				} else {
					holder.img_pic
							.setImageBitmap(ImageUtils.getRoundedCornerBitmap(TitaApplication.defaultBitmap, 30));
				}

				if (!TextUtils.isEmpty(user.getName())) {
					holder.tv_name.setText(user.getName());
				} else {
					holder.tv_name.setText("无");
				}
				parters.addView(convertView);
			}

		} else {
			task_participation.setVisibility(View.GONE);
		}
	}
	// 头部显示
	private void taskCommentHead() {
		taskCommentListHead = LayoutInflater.from(TaskDetail.this).inflate(
				R.layout.taskcommentlisthead, lv_taskdetail, false);
		taskCommentNum = (TextView) taskCommentListHead
				.findViewById(R.id.task_num);
		lv_taskdetail.addHeaderView(taskCommentListHead, null, false);
	}
	// 设置适配器
	private void initAdapter() {
		tDetailAdapter = new TaskDetailAdapter(TaskDetail.this);
		lv_taskdetail.setAdapter(tDetailAdapter);
	}
	// 获取任务的详细信息
	private MissionTask.GetMissionInfoTask infoTask;
	/**
	 * Does nothing when the intent had no taskId, so the screen stays empty and no spinner is
	 * shown. It is also called to refresh after an edit, accept, include or status change.
	 */
	private void getTaskInfo() {
		if (taskId != null) {
			rl_progress_gif.setVisibility(View.VISIBLE);
			infoTask = new MissionTask.GetMissionInfoTask(TaskDetail.this,
					listener);
			infoTask.execute(new String[] { taskId });
		}
	}
	// 获取任务信息的回调
	MissionTask.OnGetTaskInfoListener listener = new MissionTask.OnGetTaskInfoListener() {

		@Override
		public void onGetTaskInfo(TaskInfo taskInfo) {
			rl_progress_gif.setVisibility(View.GONE);
			if (taskInfo != null) {
				TaskDetail.this.setData(taskInfo);
				mTaskInfo = taskInfo;
				if (mTaskInfo.getPrincipal().getUser_id() == TitaApplication
						.getUserContext().currentUserId) {
					addRecord();
				}

			}
		}
	};

	/**
	 * Puts each cached avatar into the view it was requested for, rounded with radius 30. It is
	 * shared by the participant rows and the principal avatar.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		public void refresh(String url, Bitmap bitmap, ImageView imgView) {
			imgView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 30));
		}
	};

	/**
	 * Same behaviour as closePopupWindow. poplistener and the delete callback use this one.
	 */
	private void closePopWindow() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
	}

	/**
	 * Runs the action behind the tapped menu entry, then always closes the popup. The "pick" and
	 * "camera" entries repeat the role and status checks used to build the labels, so each runs
	 * the action that its label names.
	 */
	private View.OnClickListener poplistener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tasktoplan:
				// 转交任务
				changeTask();
				break;
			case R.id.taskdeliver:
				// 编辑任务
				editTask();
				break;
			case R.id.taskedit:
				// 完成或重启任务
				if (status == 0 || status == 1) {
					closeMissionTask(1);
				}
				if (status == 2) {
					closeMissionTask(0);
				}
				break;
			case R.id.pick:
				// 不同的状态，不同的操作
				if (isAccept) {
					switch (status) {
					case 0:
						if (publisherId == currentID) {
							// 删除
							delMissionTask();
						} else if (principalId == currentID) {
							// 编辑
							editTask();
						}
						break;
					case 1:
						if (publisherId == currentID) {
							delMissionTask();
						} else if (principalId == currentID) {
							// 编辑
							editTask();
						}
						break;
					case 2:
						if (publisherId == currentID) {
							// 删除
							delMissionTask();
						} else if (principalId == currentID) {
						}
						break;
					default:
						break;
					}
					break;
				} else {
					switch (status) {
					case 0:
						if (publisherId == currentID) {
							// 删除
							delMissionTask();
						} else if (principalId == currentID) {
							// 转交
							changeTask();
						}
						break;
					case 1:
						if (publisherId == currentID) {
							delMissionTask();
						} else if (principalId == currentID) {
							// 转交
							changeTask();
						}
						break;
					default:
						break;
					}
				}

				break;
			case R.id.camera:
				// Accepted task: in statuses 0 to 2 the entry includes the task in a plan when
				// relationType is 1 and otherwise just leaves the screen. Unaccepted, in status 0
				// or 1, the principal accepts and everyone else gets the same include-or-leave
				// choice.
				if (isAccept) {
					// 纳入计划或查看相应计划
					switch (status) {
					case 0:
					case 1:
					case 2:
						if (TaskDetail.this.relationType == 1) {
							naRuMissionTask();
						} else {
							toSeeTask();
						}
						break;
					}
				} else {
					switch (status) {
					case 1:
					case 0:
						// 当前用户是负责人时接受任务
						if (principalId == currentID) {
							acceptMissionTask();
						} else {
							if (TaskDetail.this.relationType == 1) {
								naRuMissionTask();
							} else {
								toSeeTask();
							}
						}
						break;
					}
				}
				break;
			default:
				break;
			}
			closePopWindow();
		}
	};

	/**
	 * Copies a loaded task into the shared fields and views. A task without a feed id hides the
	 * comment area, reply bar and title action and shows tv_cancel. In that case no role fields
	 * are updated, so the action menu and its handler keep their previous values.
	 */
	private void setData(TaskInfo taskinfo) {
		feedId = taskinfo.getFeed_id();
		if (TextUtils.isEmpty(feedId)) {
			feed_reply.setVisibility(View.GONE);
			sl_content.setVisibility(View.GONE);
			((View) img_title_right.getParent()).setVisibility(View.INVISIBLE);
			tv_cancel.setVisibility(View.VISIBLE);
		} else {
			// 获取评论数据
			getTaskComment(feedId);
			if(taskinfo.info!= null && !TextUtils.isEmpty(taskinfo.info.getObjId())){
				planId = taskinfo.info.getObjId();
			}
			editstatus = taskinfo.getEditStatus();
			editable = taskinfo.getEditAble();
			isAccept = taskinfo.isIs_accept();
			status = taskinfo.getStatus();
			publisherId = taskinfo.getPublisher().getUser_id();
			principalId = taskinfo.getPrincipal().getUser_id();
			// currentID is refreshed before any role comparison below uses it.
			currentID = TitaApplication.getUserContext().getCurrentUserId();
			relationType = taskinfo.getRelation_type();// 获取跟计划的状态
			// Status icon. Accepted status 0 shows one icon to the publisher and another to
			// everyone else, status 1 and status 2 each have a fixed icon. Unaccepted status 2
			// sets no icon, so the previous one stays.
			if (isAccept) {
				if (status == 0) {
					if (currentID == publisherId) {
						task_state_right
								.setImageResource(R.drawable.task_detail_2);
					} else {
						task_state_right
								.setImageResource(R.drawable.task_detail_4);
					}
				}
				if (status == 1) {
					task_state_right
							.setImageResource(R.drawable.task_detail_1);
				}
				if (status == 2) {
					task_state_right
							.setImageResource(R.drawable.task_detail_3);
				}

			} else {
				if (status == 1) {
					task_state_right.setImageResource(R.drawable.task_detail_1);
				}
				if (status == 0) {

					if (currentID == publisherId) {
						task_state_right
								.setImageResource(R.drawable.task_detail_2);
					} else {
						task_state_right
								.setImageResource(R.drawable.task_detail_4);
					}
				}
			}
			// 标题右边的按钮操作
			if (TaskDetail.this.relationType == 1) {
				((View) img_title_right.getParent()).setVisibility(View.VISIBLE);
			} else if (currentID == publisherId) {
				((View) img_title_right.getParent()).setVisibility(View.VISIBLE);
			} else if (currentID == principalId) {
				((View) img_title_right.getParent()).setVisibility(View.VISIBLE);
			} else {
				// setParicipants runs further down in this method, so on the first load
				// isnowUserInTask is still false here. The check after setParicipants hides the
				// button in that case.
				if (isnowUserInTask) {
					((View) img_title_right.getParent()).setVisibility(View.INVISIBLE);
				} else {
					((View) img_title_right.getParent()).setVisibility(View.VISIBLE);
				}
			}

			tv_taskname.setText(TextUtil.formatText(taskinfo.getTask_name()));
			String principalMedium = taskinfo.getPrincipal().getAvatars()
					.getMedium();
			// The principal avatar comes from the profile cache when a medium URL exists.
			// Otherwise the default bitmap is used, rounded at 15.
			if (!TextUtils.isEmpty(principalMedium)) {
				TitaApplication.profileImageCacheManager.get(principalMedium,
						this.callback, principal_pic, 30);
			} else {
				principal_pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(
						TitaApplication.defaultBitmap, 15));
			}

			tv_principalname.setText(taskinfo.getPrincipal().getName());
			// 设置点击监听
			principal_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					Intent intent = new Intent();
					intent.setClass(TaskDetail.this, UserInfoActivity.class);
					b.putSerializable("userId", taskinfo.getPrincipal()
							.getUser_id());
					intent.putExtra("data", b);
					startActivity(intent);
				}
			});
			// Example: a private task with departmentId 0 shows "仅任务成员可见", a private task with any
			// other department id shows "仅我的部门可见", and a public task shows "所有人可见".
			if (!taskinfo.isIs_private()) {
				tv_privacy_add.setText("所有人可见");
			} else {
				if (taskinfo.getDepartmentId() == 0) {
					tv_privacy_add.setText("仅任务成员可见");
				} else {
					tv_privacy_add.setText("仅我的部门可见");
				}
			}
			if (!TextUtils.isEmpty(taskinfo.getDescription())) {
				tv_descript.setText(TextUtil.pBrString(taskinfo.getDescription()));
			} else {
				tv_descript.setText("无");
			}
			// The start date is trimmed and parsed with dateFormat, then shown with format2. If
			// parsing fails, the text stays as it was, but the icon is still changed.
			if (!TextUtils.isEmpty(taskinfo.getStartdate())) {

				img_taskstart.setImageResource(R.drawable.f_planinfo_s);

				try {
					date = dateFormat.parse(taskinfo.getStartdate().trim());

					tv_taskstart.setText(format2.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				tv_taskstart.setText("无");
			}
			// A deadline earlier than now turns both deadline labels red and swaps the icon.
			// Example: a 09:00 deadline viewed at 10:00 the same day shows red. A later deadline
			// uses the normal grey colour. The deadline is not trimmed before parsing, unlike the
			// start date.
			if (!TextUtils.isEmpty(taskinfo.getDeadline())) {
				try {
					if (dateFormat.parse(taskinfo.getDeadline()).before(
							new Date())) {
						tv_taskend.setTextColor(Color.parseColor("#ff5b5b"));
						tv_endtime.setTextColor(Color.parseColor("#ff5b5b"));
						img_taskend.setImageResource(R.drawable.task_time_end);
					} else {
						tv_taskend.setTextColor(Color.parseColor("#ff505050"));
						tv_endtime.setTextColor(Color.parseColor("#ff505050"));
						img_taskend.setImageResource(R.drawable.f_planinfo_s);
					}
				} catch (ParseException e2) {
					e2.printStackTrace();
				}
				try {
					date = dateFormat.parse(taskinfo.getDeadline());
					tv_taskend.setText(format2.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				tv_taskend.setText("无");
			}
			tv_publisher.setText(taskinfo.getPublisher().getName());
			// The publisher and principal are left out because they have their own rows. If every
			// participant is one of them, setParicipants receives an empty list and hides the
			// section.
			User[] paricipants = taskinfo.getParicipants();
			if (paricipants != null && paricipants.length > 0) {
				ArrayList<User> parters = new ArrayList<User>();
				for (int i = 0; i < paricipants.length; i++) {
					if (paricipants[i].getUser_id() != taskinfo.getPublisher()
							.getUser_id()
							&& paricipants[i].getUser_id() != taskinfo
									.getPrincipal().getUser_id()) {
						parters.add(paricipants[i]);
					}
				}
				setParicipants(parters);
				// Repeats the hiding rule from above, now that setParicipants has set
				// isnowUserInTask.
				if (relationType != 1 && currentID != publisherId && currentID != principalId && isnowUserInTask) {
					((View) img_title_right.getParent()).setVisibility(View.INVISIBLE);
				}
			} else {
				task_participation.setVisibility(View.GONE);
			}
			// A remind value of 2 means no reminder, and 1 shows the reminder's activation time.
			// Any other value leaves the reminder text unchanged.
			if (taskinfo.getRemind()==2) {
				tv_remind.setText("暂无提醒");
			}else if (taskinfo.getRemind()==1){
				if (!TextUtils.isEmpty(taskinfo.getRemindModel().getActivateDate())) {
					try {
						date = format.parse(taskinfo.getRemindModel().getActivateDate().trim());
						tv_remind.setText(format2.format(date) + " 提醒我");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			taskinfo.getRemindModel();
			// Attachments are copied into attachmentlist before drawing, so the row callbacks work
			// on that list rather than on the task's array.
			if (taskinfo.getAttachment() != null
					&& taskinfo.getAttachment().length > 0) {
				ll_append.setVisibility(View.VISIBLE);
				attachmentlist.clear();
				for (int i = 0; i < taskinfo.getAttachment().length; i++) {
					attachmentlist.add(taskinfo.getAttachment()[i]);
				}
				setAttachmentView(attachmentlist);
			} else {
				ll_append.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Large-image URLs of all attachment rows, in row order. Every row's listener gets this same
	 * list, so the image viewer can page through them starting at the tapped row.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();

	/**
	 * Opens an attachment. IMAGE types open the pager at the given position with the full URL
	 * list, OFFICE types open a web view with the URL, and other types do nothing.
	 */
	class AttactImgListenner implements View.OnClickListener {
		private FeedDetail_New.ImageType type;
		private String url;
		private ArrayList<String> urlLists = new ArrayList<String>();
		private int position;

		AttactImgListenner(FeedDetail_New.ImageType type, String url,
				ArrayList<String> urls, int position) {
			this.type = type;
			this.url = url;
			// The caller's list is kept by reference. Rows built in one setAttachmentView pass all
			// share urlList, which the next pass clears and refills.
			this.urlLists = urls;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (type == FeedDetail_New.ImageType.IMAGE) {
				Intent intent = new Intent(TaskDetail.this,
						ImagePagerActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("imgUrl", url);
				bundle.putStringArrayList("urlList", urlLists);
				bundle.putInt("position", position);
				intent.putExtra("data", bundle);
				startActivity(intent);
			} else if (type == FeedDetail_New.ImageType.OFFICE) {
				Intent intent = new Intent(TaskDetail.this, Work_WebView.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	}

	/**
	 * Rebuilds one row per attachment. A null or empty list returns without clearing existing
	 * rows. Every row is wired as an IMAGE attachment, whatever the file type.
	 */
	private void setAttachmentView(ArrayList<Attachment> lists) {
		if (lists != null && lists.size() > 0) {
			ll_attach_detail.removeAllViews();
			urlList.clear();
			int length = lists.size();
			View attachView;
			for (int i = 0; i < length; i++) {
				attachView = LayoutInflater.from(this).inflate(
						R.layout.task_attach_layout, null);

				final ImageView attach_pic = (ImageView) attachView
						.findViewById(R.id.img_append);
				TextView attachName = (TextView) attachView
						.findViewById(R.id.tv_append_name);
				TextView attachSize = (TextView) attachView
						.findViewById(R.id.tv_append_size);
				attachView.findViewById(R.id.dividerline);
				RelativeLayout rl_del = (RelativeLayout) attachView
						.findViewById(R.id.rl_del);
				// Rows are read only here, so the delete control is hidden.
				rl_del.setVisibility(View.GONE);
				final Attachment attachment = lists.get(i);
				// The URL is added before the listener is built, so row i's index always matches
				// its position in urlList.
				urlList.add(lists.get(i).getBig_image_url());
				attachView.setOnClickListener(new AttactImgListenner(
						FeedDetail_New.ImageType.IMAGE, attachment.getBig_image_url(),
						urlList, i));

				String Url = null, size;
				if (!TextUtils.isEmpty(attachment.getFile_name())) {
					attachName.setText(attachment.getFile_name());
				} else {
					attachName.setText("无");
				}
				// Example: a size of 12 is shown as "(12 KB) ".
				size = String.valueOf(attachment.getSize());
				if (!TextUtils.isEmpty(size)) {
					attachSize.setText("(" + size + " KB) ");
				} else {
					attachSize.setText("(0 KB) ");
				}
				// A single space stands in for a missing thumbnail URL. A null bitmap in the load
				// callback falls back to the default image, rounded at 7.
				if (!TextUtils.isEmpty(attachment.getSmall_image_url())) {
					Url = attachment.getSmall_image_url();
				} else {
					Url = " ";
				}
				rl_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						attachmentlist.remove(attachment);
						setAttachmentView(attachmentlist);
					}
				});
				TitaApplication.loader.downloadImage(Url, true, new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imgUrl) {
						if (bitmap != null) {
							attach_pic
									.setImageBitmap(ImageUtils.getRoundedCornerBitmap(
											bitmap, 7));
						} else {
							attach_pic
									.setImageBitmap(ImageUtils.getRoundedCornerBitmap(
											TitaApplication.defaultBitmap, 7));
						}
					}
				});
				ll_attach_detail.addView(attachView);
			}
		}
	}
	/**
	 * Handles picker and editor results. Only RESULT_OK is processed. The SEARCHCHOOSELIST flag
	 * decides whether the "user" extra holds a list or a single User.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			boolean isfromsearchList = false;
			if (data != null && data.hasExtra(ChooseStaffActivity.SEARCHCHOOSELIST)) {
				isfromsearchList = data.getBooleanExtra(ChooseStaffActivity.SEARCHCHOOSELIST,false);
			}
			switch (requestCode) {
			case 16:
				// Each chosen user is appended to the trimmed input as @[name:email], and the
				// cursor moves to the end. Example: "ok " with two users becomes
				// "ok@[n1:e1]@[n2:e2]".
				if (!isfromsearchList) {
					users = new ArrayList<User>();
					users = (ArrayList<User>) data.getSerializableExtra("user");
					users.size();
					for (int i = 0; i < users.size(); i++) {
						StringBuffer buffer = new StringBuffer(edittext
								.getText().toString().trim());
						buffer.append("@[" + users.get(i).getName() + ":"
								+ users.get(i).getEmail() + "]");
						String aString = buffer.toString();
						edittext.setText(aString);
						edittext.setSelection(aString.length());
					}
				} else {
					User currentSelectUser = (User) data.getSerializableExtra("user");
					StringBuffer buffer = new StringBuffer(edittext.getText().toString().trim());
					buffer.append("@["+currentSelectUser.getName() + ":" + currentSelectUser.getEmail()+ "]");
					String aString = buffer.toString();
					edittext.setText(aString);
					edittext.setSelection(aString.length());
				}

				break;
			// Transfers the task to the chosen person by feed id and user id. On success the
			// screen closes, and on failure it stays open with a toast.
			case CHANGETASK:
				if (!isfromsearchList) {
					resultUser = (User) data.getSerializableExtra(ChooseStaffActivity.SINGALCHOOSE);
				} else {
					resultUser = (User) data.getSerializableExtra("user");
				}
				changeMissionTask = new MissionTask.ChangeMissionTask(
						TaskDetail.this,
						new MissionTask.OnChangeTaskListener() {
							@Override
							public void onChangeTask(boolean result) {
								if (result) {
									toast("任务转交成功！");
									finish();
									overridePendingTransition(
											R.anim.push_right_in,
											R.anim.push_right_out);
								} else {
									toast("任务转交失败，请稍后再试！");
								}
							}
						}, feedId, String.valueOf(resultUser.getUser_id()));
				changeMissionTask.execute(new Void[] { null, null });
				break;
			// Reloads the whole task so the edits appear.
			case EDITTASK:
				// 刷新界面
				getTaskInfo();
				break;
			}
		}
	}

	/**
	 * Runs the plan-inclusion request for this feed. A successful result reloads the task so the
	 * menu and icons reflect the change.
	 */
	private void naRuMissionTask() {
		naRuMissionTask = new MissionTask.NaRuMissionTask(TaskDetail.this,
				new MissionTask.OnNaRuListener() {

					@Override
					public void onNaRuTask(boolean result) {
						if (result) {
							toast("纳入计划成功！");
							getTaskInfo();
						} else {
							toast("纳入计划失败，请稍后再试！");
						}
					}
				}, feedId);
		naRuMissionTask.execute(new Void[] { null, null });
	}

	/**
	 * Deletes the task by id. A response with object_id 1 counts as success and -2 as pending
	 * approval. Any non-null response, whatever its code, closes the popup, returns RESULT_OK with
	 * the incoming type and finishes. A null response only shows a toast.
	 */
	private void delMissionTask() {
		delMissionTask = new MissionTask.DelMissionTask(TaskDetail.this,
				new MissionTask.OnDelTaskListener() {
					@Override
					public void onDelTask(JSONObject success) {
						if (success != null) {
							if (success.optInt("object_id") == 1) {
								toast("删除任务成功！");
							} else if (success.optInt("object_id") == -2) {
									toast("删除任务失败,任务审批中！");
							} else {
									toast("删除任务失败！");
								}

							closePopWindow();
							Intent intent = new Intent();
							intent.putExtra("type", type);
							setResult(Activity.RESULT_OK, intent);
							finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
						} else {
								toast("删除任务失败！");
							}

					}
				});
		delMissionTask.execute(new String[] { taskId });
	}

	/**
	 * Accepts the task as its principal. Success reloads the task so isAccept and the menus
	 * update.
	 */
	private void acceptMissionTask() {
		acceptMissionTask = new MissionTask.AcceptMissionTask(
				TaskDetail.this, new MissionTask.OnAcceptTaskListener() {
					@Override
					public void OnAcceptTask(boolean success) {
						if (success) {
							toast("接受任务成功！");
							getTaskInfo();
						} else {
							toast("接受任务失败，请稍后再试！");
						}
					}
				});
		acceptMissionTask.execute(new String[] { taskId });
	}

	/**
	 * Changes the task's closed state with the flag chosen in poplistener. Success reloads the
	 * task, and failure shows a toast.
	 */
	private void closeMissionTask(final int flag) {
		closeMissionTask = new MissionTask.CloseMissionTask(
				TaskDetail.this, new MissionTask.OnCloseTaskListener() {
					@Override
					public void onCloseTask(boolean result) {
						if (result) {
							getTaskInfo();
						} else {
							toast("更改任务状态失败，请稍后再试！");
						}
					}
				}, feedId);
		closeMissionTask.execute(new Integer[] { flag });
	}

	/**
	 * Opens the editor. The EDITTASK result reloads this screen.
	 */
	private void editTask() {
		Intent intent = new Intent();
		intent.setClass(TaskDetail.this, TaskEditActivity.class);
		intent.putExtra("taskId", taskId);
		startActivityForResult(intent, EDITTASK);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	// 转交任务
	private void changeTask() {
		Intent intent = new Intent();
		intent.setClass(TaskDetail.this, ChooseStaffActivity.class);
		intent.putExtra("ISMORESELECT", false);
		intent.putExtra(F_WorkInfoActivity.CHOOSE_ONE, true);
		startActivityForResult(intent, CHANGETASK);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Only closes this screen. No plan screen is opened from here.
	 */
	private void toSeeTask() {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	// 添加记录
	private boolean addRecord() {
		boolean isRecord = false;
		Date date = new Date();
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		RecordModel recordModel = new RecordModel();

		if (mTaskInfo != null) {
			recordModel.setParentId("");
			recordModel.setParentType(0);
			recordModel.setTitle(mTaskInfo.getTask_name());
			recordModel.setCreateTime(formater.format(date));
			recordModel.setReserve("");
			recordModel.setBlock(4);		
			String avatars = mTaskInfo.getPrincipal().getAvatars().getMedium();
			if (avatars != null && !avatars.equals("") && !avatars.equals("null")) {
				recordModel.setAvatar(avatars);
			}			
			// The description depends on whether the principal is the current user. A principal
			// without a name gets no description.
			if (mTaskInfo.getPrincipal().getUser_id() == TitaApplication
					.getUserContext().getCurrentUserId()) {
				recordModel.setDesc("我的任务");
			} else {
				if (mTaskInfo.getPrincipal().getName() != null) {
					recordModel.setDesc(mTaskInfo.getPrincipal().getName()
							+ "的任务");
				}
			}
			recordModel.setUserId(mTaskInfo.getPrincipal().getUser_id());
			if (mTaskInfo.getPrincipal().getAvatars().getMedium() != null) {
				recordModel.setAvatar(mTaskInfo.getPrincipal().getAvatars()
						.getMedium());
			}
			if (work_Id > 0) {
				recordModel.setType(Constants.type[2]);
				recordModel.setObjectId(String.valueOf(work_Id));
			} else if (mTaskInfo.getInfo() != null && 
					mTaskInfo.getInfo().getObjId() != null && !mTaskInfo.getInfo().getObjId().equals("")) {
				recordModel.setType(Constants.type[5]);
				recordModel.setObjectId(mTaskInfo.getInfo().getObjId());
			} else {
				recordModel.setType(Constants.type[4]);
				recordModel.setObjectId(mTaskInfo.getFeed_id());
			}
			if (recordModel != null && recordModel.getUserId() > 0) {
				TitaApplication.currentRecordModel = recordModel;
				TitaApplication.addRecord();
				Intent intent = new Intent(FeedActivity.RECORD);
				LocalBroadcastManager.getInstance(TitaApplication.context)
						.sendBroadcast(intent);
			}
			isRecord = true;
		}
		return isRecord;
	}
	
	// 悬浮菜单按钮的点击监听
	public void setListener() {
		View.OnClickListener clickit = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaskDetail.this, MenuActivity.class);
				if (v.getId() == 100) {
					clayout.closePOP();
					intent.putExtra(MenuActivity.MENU, 0);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				} else if (v.getId() == 101) {
					clayout.closePOP();
					intent.putExtra(MenuActivity.MENU, 1);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				} else if (v.getId() == 102) {
					clayout.closePOP();
					intent.putExtra(MenuActivity.MENU, 2);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				} else if (v.getId() == 103) {
					clayout.closePOP();
					intent.putExtra(MenuActivity.MENU, 3);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				} else if (v.getId() == 104) {
					Toast.makeText(TaskDetail.this, "添加记录", Toast.LENGTH_SHORT)
							.show();
					addRecord();
				}
			}
		};
		clayout.setButtonsOnClickListener(clickit);
	}

	/**
	 * Each task is cancelled only if it is still running, and its reference is then cleared. The
	 * fetch, reminder, comment-sending and comment-deleting tasks are not cancelled here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (closeMissionTask != null
				&& closeMissionTask.getStatus() == AsyncTask.Status.RUNNING) {
			closeMissionTask.cancel(true);
			closeMissionTask = null;
		}

		if (delMissionTask != null && delMissionTask.getStatus() == AsyncTask.Status.RUNNING) {
			delMissionTask.cancel(true);
			delMissionTask = null;
		}
		if (changeMissionTask != null && changeMissionTask.getStatus() == AsyncTask.Status.RUNNING) {
			changeMissionTask.cancel(true);
			changeMissionTask = null;
		}

		if (acceptMissionTask != null && acceptMissionTask.getStatus() == AsyncTask.Status.RUNNING) {
			acceptMissionTask.cancel(true);
			acceptMissionTask = null;
		}
		if (naRuMissionTask != null && naRuMissionTask.getStatus() == AsyncTask.Status.RUNNING) {
			naRuMissionTask.cancel(true);
			naRuMissionTask = null;
		}
		if (commentTask != null && commentTask.getStatus() == AsyncTask.Status.RUNNING) {
			commentTask.cancel(true);
			commentTask = null;
		}
	}

}
