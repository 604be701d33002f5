/*
 * Shows one reminder's details, first from a string map passed in the launching intent and then
 * from a server fetch. onCreate reads the map into fields, starts the detail task, binds views
 * from those fields, wires the click handlers and registers a local receiver for "RemindDate"
 * broadcasts. The fetch listener later overwrites content, time, date and ObjectId and fills the
 * tag group with de-duplicated remind users. Editing opens RemindEditActivity for a result and
 * fetches again on RESULT_OK. Deleting runs a delete task and, on success, broadcasts
 * "deleteRemind". onDestroy unregisters the receiver and cancels tasks that are still running.
 */
package com.belrivik.titamobile.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.RemindDetail;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.RemindTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.TeamDailyFragment;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.component.TagGroup;
import com.belrivik.titamobile.utils.ImageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 提醒详情页
 * 
 */
public class RemindDetailActivity extends Base
{
	private TextView title, tv_fromname, tv_content, tv_remindfrom,
			tv_remindtime, tv_reminddate;
	private String remindCycType;
	private String hour, str_date;
	private ImageView img_left;
	private RelativeLayout rl_deleteremind, rl_remindfrom;
	private Button right_btn;
	private Holder holder;
	private String remindID, tenantId, userID, type, content, ObjectId,
			ObjectType, objectName, activateDate, cycType,cycTypeDate;
	private String mRemindFrom;
	public static final String FROMREMINDDETAIL = "fromreminddetail";
	/**
	 * Request code passed to startActivityForResult for editing and checked again in
	 * onActivityResult before re-fetching.
	 */
	public static final int EDITREMIND = 16;
	/**
	 * Keeps the whole map read from the "object" extra; only set when that map is non-empty.
	 */
	private HashMap<String, String> object;
	private TagGroup tagGroup;// 相关人
	private RemindTask.DelRemindTask delRemindTask;
	private RemindTask.GetRemindDetailTask getRemindDetailTask;//查看提醒详情
	/**
	 * Starts as the current time in onCreate and is replaced by the parsed ActivateDate when that
	 * parses. The daily-report jump passes its millisecond value.
	 */
	private Date date;
	/**
	 * Parses dash-style timestamps, both the ActivateDate from the intent and server dates
	 * containing "-". format4 handles the slash form, and format2 and format3 render the time and
	 * the date.
	 */
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat format4 = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");
	private SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");
	private ArrayList<User> remindUserList;
	/**
	 * Receives the id of each user shown by setAllParters.
	 */
	private ArrayList<Integer> usersId = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_detail);
		date = new Date();
		// Must run before getDate, because the detail task is built from the tenantId, userID,
		// ObjectId and ObjectType read here.
		getDateFromIntent();
		getDate();
		initView();
		initClick();
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver, new IntentFilter("RemindDate"));
	}

	private void initView()
	{
		img_left = (ImageView) findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.title);
		right_btn = (Button) findViewById(R.id.btn_right);
		title.setText("提醒详情");
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		right_btn.setText("编辑");
		tv_fromname = (TextView) findViewById(R.id.tv_fromname);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_remindtime = (TextView) findViewById(R.id.tv_remindtime);
		tv_reminddate = (TextView) findViewById(R.id.tv_reminddate);
		tv_remindfrom = (TextView) findViewById(R.id.tv_remindfrom);
		rl_remindfrom = (RelativeLayout) findViewById(R.id.rl_remindfrom);
		tagGroup = (TagGroup) findViewById(R.id.objects);
		rl_deleteremind = (RelativeLayout) findViewById(R.id.rl_deleteremind);
		// Fallbacks keep each label defined when the intent map was missing or lacked a value.
		// Empty content shows "无", while a missing time or date shows blank.
		if (mRemindFrom != null)
		{
			tv_remindfrom.setText(mRemindFrom);
		} else
		{
			tv_remindfrom.setText("来自");
		}
		if (!TextUtils.isEmpty(content))
		{
			tv_content.setText(content);
		} else
		{
			tv_content.setText("无");
		}
		if (hour != null)
		{
			tv_remindtime.setText(hour);
		} else
		{
			tv_remindtime.setText("");
		}
		if (str_date != null)
		{
			tv_reminddate.setText(str_date);
		} else
		{
			tv_reminddate.setText("");
		}
		if (objectName != null)
		{
			tv_fromname.setText(objectName);
		} else
		{
			tv_fromname.setText("");
		}
	}

	private void initClick()
	{
		rl_deleteremind.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				delRemindTask = new RemindTask.DelRemindTask(RemindDetailActivity.this, new RemindTask.OnDelRemindsListener()
				{
					
					@Override
					public void onDelReminds(String result)
					{
						// Success is signalled only by the exact string "true". A null or any
						// other result shows the failure toast and keeps the screen open.
						if (result != null && result.equals("true"))
						{
							Intent intent = new Intent("deleteRemind");
							// The broadcast carries the remind id so receivers of "deleteRemind"
							// can drop that reminder before this screen finishes.
							intent.putExtra("delRemind", "Remind_del");
							intent.putExtra("remindId", remindID);// 删除提醒
							LocalBroadcastManager.getInstance(
									TitaApplication.context).sendBroadcast(
									intent);
							toast("删除提醒成功！");
							finish();
						} else
						{
							toast("删除提醒失败！");
						}
					}
				}, remindID);
				delRemindTask.execute();
			}
		});
		img_left.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		right_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(RemindDetailActivity.this,
						RemindEditActivity.class);
				intent.putExtra("objectid", ObjectId);
				intent.putExtra("ObjectType", ObjectType);
				// Only an OK result with this request code triggers a fresh detail fetch in
				// onActivityResult.
				startActivityForResult(intent, EDITREMIND);
				overridePendingTransition(R.anim.slide_in_from_bottom, 0);
			}
		});
		rl_remindfrom.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// ObjectType must be numeric text, or Integer.valueOf throws. Only types 10, 4, 7,
				// 8 and 11 get a target screen.
				switch (Integer.valueOf(ObjectType))
				{
				case 10:
					intent = new Intent(RemindDetailActivity.this,
							FeedDetail_New.class);
					intent.putExtra("feed_id", ObjectId);
					break;
				case 4:
					intent = new Intent(RemindDetailActivity.this,
							F_WorkInfoActivity.class);
					// The work screen expects an int id, so ObjectId must also be numeric for type
					// 4.
					intent.putExtra("workId", Integer.valueOf(ObjectId));
					break;
				case 7:
					intent = new Intent(RemindDetailActivity.this,
							PlanActivity_New_Info.class);
					intent.putExtra("planItem_id", ObjectId);
					break;
				case 8:
					User plan_user = new User();
					plan_user = TitaApplication.getCurrentUser();
					// Uses the activity's date field, which holds the parsed ActivateDate when
					// parsing succeeded and otherwise the time the screen was created.
					Long dailydate = date.getTime();
					intent = new Intent(RemindDetailActivity.this,
							DailyDetailActivity.class);
					intent.putExtra("feed_id", ObjectId);
					intent.putExtra("to_userId", Integer.valueOf(userID));
					if (plan_user != null)
					{
						intent.putExtra("leader", plan_user.getName());
					}
					intent.putExtra("leaderId", TitaApplication.getUserContext()
							.getCurrentUserId());
					intent.putExtra(TeamDailyFragment.FROMTEAMDAILY, dailydate);
					break;
				case 11:
					intent = new Intent(RemindDetailActivity.this,
							PlanActivity_New_Info.class);
					intent.putExtra("planItem_id", ObjectId);
					break;
				}
				// The initial new Intent() has no component, so types without a case, such as 20
				// or 21, leave it unset and the click does nothing.
				if (intent.getComponent() == null)
				{
					return;
				}
				RemindDetailActivity.this.startActivity(intent);
				RemindDetailActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void getDateFromIntent()
	{
		HashMap<String, String> remindObject = (HashMap<String, String>) getIntent()
				.getSerializableExtra("object");

		// With a null or empty map every field stays null, so the labels fall back and no "来自"
		// prefix is built.
		if (remindObject != null && !remindObject.isEmpty()
				&& remindObject.size() > 0)
		{
			object = remindObject;
			remindID = remindObject.get("Id");
			tenantId = remindObject.get("TenantId");
			userID = remindObject.get("UserId");
			type = remindObject.get("Type");
			content = remindObject.get("Content");
			ObjectId = remindObject.get("ObjectId");
			ObjectType = remindObject.get("ObjectType");
			objectName = remindObject.get("ObjectName");
			activateDate = remindObject.get("ActivateDate");
			remindObject.get("Status");
			cycType = remindObject.get("CycType");
			cycTypeDate = remindObject.get("CycTypeDate");
			remindObject.get("AppId");
			remindObject.get("UserIds");
			StringBuffer sbName = new StringBuffer();

			sbName.append("来自");

			// Appends a type label after "来自". An unlisted ObjectType leaves just "来自", which is
			// still non-empty and so still becomes mRemindFrom.
			switch (Integer.valueOf(ObjectType))
			{
			case 20:
				/* 会议 */
				sbName.append("会议 : ");
				break;
			case 21:
				/* 出差 */
				sbName.append("出差 : ");
				break;
			case 8:
				/* 日报 */
				sbName.append("日报 : ");
				break;
			case 11:
				/* 计划任务 */
				sbName.append("计划 : ");
				break;
			case 7:
				/* 任务 */
				sbName.append("任务 : ");
				break;
			case 10:
				/* 动态 */
				sbName.append("动态 : ");
				break;
			case 4:
				/* 项目 */
				sbName.append("项目 : ");
				break;
			}

			/* 从某项信息跳来此页面 */
			if (sbName != null && sbName.length() > 0)
			{
				mRemindFrom = sbName.toString();
			}
			if (cycType != null)
			{
				// Cycle "3" is weekly. cycTypeDate "2" through "7" map to 一 through 六 and "1" maps
				// to 日, so "2" yields 每周一. Any other value leaves just 每周.
				if (cycType.equals("3"))
				{
					String str_1 = "每周";
					String str_2 = "";
					// "cycTypeDate":"2"
					if (cycTypeDate.trim().equals("2"))
					{
						str_2 = "一";
					} else if (cycTypeDate.trim().equals("3"))
					{
						str_2 = "二";
					} else if (cycTypeDate.trim().equals("4"))
					{
						str_2 = "三";
					} else if (cycTypeDate.trim().equals("5"))
					{
						str_2 = "四";
					} else if (cycTypeDate.trim().equals("6"))
					{
						str_2 = "五";
					} else if (cycTypeDate.trim().equals("7"))
					{
						str_2 = "六";
					} else if (cycTypeDate.trim().equals("1"))
					{
						str_2 = "日";
					}
					str_date = str_1 + str_2;
				} else if (cycType.equals("4"))
				{
					String str_1 = "每月";
					// Monthly cycle: a cycTypeDate of "15" gives 每月15号.
					str_date = str_1 + cycTypeDate + "号";
				} else if (cycType.equals("1"))
				{
					str_date = "每天";
				} else if (cycType.equals("2"))
				{
					str_date = "每个工作日";
				} else if (cycType.equals("0"))
				{
					// Cycle "0" is a single date built from the deprecated Date getters. The year
					// needs 1900 added and the month needs 1, and neither month nor day is padded,
					// so month 3 day 5 shows as 3 and 5.
					if (activateDate != null)
					{
						try
						{
							date = format.parse(activateDate);
							str_date = (1900 + date.getYear()) + "-"
									+ (date.getMonth() + 1) + "-"
									+ date.getDate();
						} catch (ParseException e)
						{
							e.printStackTrace();
						}
					}
				}
				// The time label is filled for any cycle type, but only when cycType itself is
				// non-null. Hours and minutes are zero-padded, so 9 h 7 min gives "09:07". A parse
				// failure leaves hour null and the label blank.
				if (activateDate != null)
				try
				{
					date = format.parse(activateDate);
					hour = (date.getHours() < 10 ? "0" + date.getHours()
							: date.getHours())
							+ ":"
							+ (date.getMinutes() > 9 ? date.getMinutes() : "0"
									+ date.getMinutes());

				} catch (ParseException e)
				{
					e.printStackTrace();
				}

			}
		}
	}

	private void getDate()
	{
		// Fetches by tenant, user and object, not by remind id. Results arrive through listener,
		// which updates the views directly.
		getRemindDetailTask = new RemindTask.GetRemindDetailTask(tenantId, userID, ObjectId, ObjectType, listener);
		getRemindDetailTask.execute();
	}
	
	RemindTask.OnGetRemindDetailListener listener = new RemindTask.OnGetRemindDetailListener()
	{
		
		@Override
		public void onGetRemindDetail(RemindDetail result)
		{
			if (result != null)
			{
				tv_content.setText(result.getContent());
				String dateStr = result.getActivateDate();
				Date date = null;
				try
				{
					// Picks the parser by separator, so server dates can come in either dash or
					// slash form.
					if (dateStr.contains("-"))
					{
						date = format.parse(dateStr);
					} else if (dateStr.contains("/"))
					{
						date = format4.parse(dateStr);
					}
					tv_remindtime.setText(format2.format(date));
					tv_reminddate.setText(format3.format(date));
				} catch (ParseException e)
				{
					e.printStackTrace();
				}
				// Replaces the id read from the intent, so later taps on the source row use the
				// server's object id.
				ObjectId = result.getObjID();
				User[] remindUsers = result.getRemindUsers();
				remindUserList = new ArrayList<User>();
				ArrayList<Integer> userIDlist = new ArrayList<Integer>();
				// Keeps each user id once, in first-seen order. Server ids 5, 7, 5 give users 5
				// and 7. The first user is added unconditionally because the id list starts empty.
				for (int i = 0; i < remindUsers.length; i++)
				{
					if (userIDlist != null && userIDlist.size() > 0)
					{//去掉重复的remindUser
						boolean flag = userIDlist.contains(remindUsers[i]
								.getUser_id());
						if (!flag)
						{ //此userId还没加入队列
							userIDlist.add(remindUsers[i].getUser_id());
							remindUserList.add(remindUsers[i]);
						}
					}else{
						userIDlist.add(remindUsers[i].getUser_id());
						remindUserList.add(remindUsers[i]);
					}
				}
				// With no users the tag group keeps whatever it showed before.
				if (remindUserList != null
						&& remindUserList.size() > 0)
				{
					setAllParters(remindUserList);
				}
			}
		}
	};
	/** listener for data end **/

	private void setAllParters(ArrayList<User> users)
	{
		// Cleared first so a re-fetch after editing does not append a second set of rows.
		tagGroup.removeAllViews();
		for (int i = 0; i < users.size(); i++)
		{
			// One Holder and one inflated row per user. The holder field ends up pointing at the
			// last row.
			holder = new Holder();
			View convertView = LayoutInflater
					.from(RemindDetailActivity.this).inflate(
							R.layout.task_new_addperson, null);
			holder.img_pic = (ImageView) convertView
					.findViewById(R.id.img_pic);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.user_head_select = (ImageView) convertView
					.findViewById(R.id.user_head_select);
			// This detail view only lists users, so the selection marker on each row stays hidden.
			holder.user_head_select.setVisibility(View.INVISIBLE);
			if (i != users.size())
			{
				User user = users.get(i);
				usersId.add(user.getUser_id());
				if (!TextUtils.isEmpty(user.getAvatars()
						.getMedium()))
				{
					// The avatar is loaded through the shared cache, and the callback draws it
					// with corner radius 30. Users without a medium avatar get the default bitmap
					// rounded the same way.
					TitaApplication.profileImageCacheManager
							.get(user.getAvatars().getMedium(),
									callback, holder.img_pic,30);
				} else
				{
					holder.img_pic
							.setImageBitmap(ImageUtils.getRoundedCornerBitmap(
									TitaApplication.defaultBitmap, 30));
				}
				if (!TextUtils.isEmpty(user.getName()))
				{
					holder.tv_name.setText(user.getName());
				} else
				{
					holder.tv_name.setText("无");
				}
			} else
			{
				if (i != 0)
				{
					holder.user_head_select
							.setVisibility(View.INVISIBLE);
					holder.tv_name.setVisibility(View.INVISIBLE);
				}

			}
			tagGroup.addView(convertView);
		}

	}

	/**
	 * Called by the image cache with the fetched bitmap and the ImageView it was requested for, so
	 * each row's avatar lands in its own view.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,
					30));
		}
	};


	/**
	 * Holds the three views of one participant row while it is filled in.
	 */
	final class Holder
	{
		private ImageView img_pic, user_head_select;
		private TextView tv_name;
	}

	BroadcastReceiver receiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only tv_reminddate changes here; the time label keeps its value. Codes: "1" is
			// daily, "2" is every workday, "3_n" is weekly with n from 1 for 日 to 7 for 六 (the
			// same order as the intent mapping), "0" shows the editRemindTime extra, and "4_n" is
			// monthly on day n. "4_15" gives 每月15号.
			if (intent.hasExtra("remindctytype"))
			{
				remindCycType = intent.getStringExtra("remindctytype");
				if (remindCycType.equals("1"))
				{
					tv_reminddate.setText("每天");
				} else if (remindCycType.equals("2"))
				{
					tv_reminddate.setText("每个工作日");
				} else if (remindCycType.equals("3_1"))
				{
					tv_reminddate.setText("每周日");
				} else if (remindCycType.equals("3_2"))
				{
					tv_reminddate.setText("每周一");
				} else if (remindCycType.equals("3_3"))
				{
					tv_reminddate.setText("每周二");
				} else if (remindCycType.equals("3_4"))
				{
					tv_reminddate.setText("每周三");
				} else if (remindCycType.equals("3_5"))
				{
					tv_reminddate.setText("每周四");
				} else if (remindCycType.equals("3_6"))
				{
					tv_reminddate.setText("每周五");
				} else if (remindCycType.equals("3_7"))
				{
					tv_reminddate.setText("每周六");
				} else if (remindCycType.equals("0"))
				{
					tv_reminddate.setText(intent.getStringExtra("editRemindTime"));
				}else if(remindCycType.startsWith("4"))
				{
					// Expects an underscore after the leading 4, otherwise strs[1] does not exist.
					String[] strs = remindCycType.split("_");
					String str = "每月"+strs[1]+"号";
					tv_reminddate.setText(str);
				}
				
			}
		}
	};

	/** 点击编辑后返回的处理 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == EDITREMIND)
		{
			getDate();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters from the same TitaApplication.context instance used in onCreate, so the
		// receiver stops getting "RemindDate" updates once the screen is gone.
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.unregisterReceiver(receiver);
		// Only tasks still in RUNNING state are cancelled with interruption. Finished or pending
		// tasks are left as they are.
		if(getRemindDetailTask != null && getRemindDetailTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			getRemindDetailTask.cancel(true);
			getRemindDetailTask = null;
		}
		if(delRemindTask != null && delRemindTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			delRemindTask.cancel(true);
			delRemindTask = null;
		}
	}
}
