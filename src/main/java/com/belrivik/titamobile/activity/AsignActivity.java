/*
 * Shows today's sign-in screen: the current user's avatar or a name badge, today's date with its
 * weekday, and a timeline of today's sign-in records with the hours between the first and last
 * entry. onCreate binds views, fills the header, wires clicks and sets the adapter, then queries
 * today's records through SignTask.GetSignHistoryListTask, whose listener fills the timeline and
 * the hours text. A local "refreshAsign" broadcast reruns that query, and onDestroy unregisters
 * the receiver and cancels a still-running task.
 */
package com.belrivik.titamobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.SignModels;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.SignTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.AsignAdapter;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AsignActivity extends Base {

	private LinearLayout ll_back;
	private ImageView img_back;
	private RelativeLayout rl_right;
	private RelativeLayout rl_yes_sign;
	private RelativeLayout rl_sign_bottom;// 签到部分
	private ImageView img_pic_head;// 签到图像
	private TextView tv_pic_name;// 头像上的名字
	private TextView tv_sign_time;
	private TextView tv_no_sign;// 未签到
	private TextView tv_yes_sign;// 已签到时间
	private View view_line;// 中间的线
	private ListView lv_timeline;// 时间线
	private TextView tv_nosign_content;
	private AsignAdapter asignAdapter;

	/**
	 * Used both to format the day bounds sent in the query and to parse the sign_time values that
	 * come back, so both must use this pattern.
	 */
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	private SimpleDateFormat format_1 = new SimpleDateFormat(
			"yyyy年MM月dd日");

	/**
	 * A single page of up to 1000 records, so one response holds the whole day.
	 */
	private String pagenum = "1";

	private String pagesize = "1000";

	/**
	 * 刷新接收器
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getDate();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_activity_layout);
		// 初始化控件
		initView();
		// 设置界面数据
		setViewDate();
		// 初始化监听事件
		iniListener();
		// 初始化adapter
		initAdapter();
		// 获取签到历史列表
		getDate();
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver,
						new IntentFilter("refreshAsign"));
		
	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		// Must run before getDate, because the listener calls asignAdapter.refresh when results
		// arrive.
		asignAdapter = new AsignAdapter(this);
		lv_timeline.setAdapter(asignAdapter);
	}

	/**
	 * 初始化监听事件
	 */
	private void iniListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AsignActivity.this.finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_back.performClick();
			}
		});
		rl_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AsignActivity.this, AsignHistoryActivity.class);
				startActivity(intent);
			}
		});
		rl_sign_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AsignActivity.this,
						ChooseLocationActivity.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		img_back = (ImageView) findViewById(R.id.img_back);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		rl_yes_sign = (RelativeLayout) findViewById(R.id.rl_yes_sign);
		rl_sign_bottom = (RelativeLayout) findViewById(R.id.rl_sign_bottom);
		img_pic_head = (ImageView) findViewById(R.id.img_pic_head);
		tv_pic_name = (TextView) findViewById(R.id.tv_pic_name);
		tv_sign_time = (TextView) findViewById(R.id.tv_sign_time);
		tv_no_sign = (TextView) findViewById(R.id.tv_no_sign);
		tv_yes_sign = (TextView) findViewById(R.id.tv_yes_sign);
		view_line = findViewById(R.id.view_leftline);
		lv_timeline = (ListView) findViewById(R.id.lv_timeline);
		tv_nosign_content = (TextView)findViewById(R.id.tv_nosign_content);

	}

	/**
	 * 设置界面数据
	 */
	private void setViewDate() {
		// 头像
		User current_user = TitaApplication.getCurrentUser();
		// When the medium avatar URL lies under the fixed common-images path, a drawn round head
		// with the name on it is shown instead of that image; otherwise the avatar is loaded
		// through the profile image cache.
		if (current_user != null && current_user.getAvatars()!=null&&current_user.getAvatars().getMedium().contains("http://static.example/app/common/images"))
		{
			tv_pic_name.setVisibility(View.VISIBLE);
			String name = current_user.getName();
			// Non-Chinese names keep up to 4 characters and Chinese names up to 2, e.g.
			// "Alexander" becomes "Alex"; shorter names are shown whole.
			if (!TextUtil.isChineseByREG(name)) {
				if(name.length()>4)
				{
					tv_pic_name.setText(name.substring(0, 4));
				}else{
					tv_pic_name.setText(name);				
				}
			}else{
				if(name.length()>2)
				{
					tv_pic_name.setText(name.substring(0, 2));
				}else{
					tv_pic_name.setText(name);
				}
			}
			// The number BaseUtils.getPersonIDLast derives from the user id is passed to
			// ImageUtils.setPersonRoundHead to draw the round head.
			int lastNum = BaseUtils.getPersonIDLast(current_user
					.getUser_id());
			ImageUtils.setPersonRoundHead(lastNum, img_pic_head);
		}else{
			tv_pic_name.setVisibility(View.INVISIBLE);
			if (current_user != null && current_user.getAvatars() != null)
				TitaApplication.profileImageCacheManager.get(current_user.getAvatars().getMedium(), callback, img_pic_head, 25.0F);				
		}
		// 签到时间格式
		Date date = new Date();
		// The date text and the weekday are both computed in GMT+8, so they agree with each other
		// whatever the device time zone.
		format_1.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String day = format_1.format(date);
		String mway="";
		Calendar calendar = Calendar.getInstance();  
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		int i_mway =calendar.get(Calendar.DAY_OF_WEEK);
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the label is appended to
		// the date in parentheses, e.g. value 2 gives "(周一)".
		switch(i_mway){
		case 1:
			mway="(周日)";
			break;
		case 2:
			mway="(周一)";
			break;
		case 3:
			mway="(周二)";
			break;
		case 4:
			mway="(周三)";
			break;
		case 5:
			mway="(周四)";
			break;
		case 6:
			mway="(周五)";
			break;
		case 7:
			mway="(周六)";
			break;
		}
		
		
		tv_sign_time.setText(day+mway);
	}

	/**
	 * 头像加载回调
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			// Ignores the url and imageView arguments and always draws into img_pic_head with a
			// corner radius of 7.
			img_pic_head.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,
					7f));
		}
	};

	/**
	 * 获取数据列表
	 */
	private void getDate() {
		// Queries from 00:00:00 to 23:59:59 of the current day for the user's own records
		// (to_userid equals user_id), with sort "0". The bounds are set through Date's hour
		// setters, which use the device's default time zone.
		String tenant_id = TitaApplication.getUserContext()
				.getCurrentTenantId();
		String user_id = TitaApplication.getUserContext().getCurrentUserId()
				.toString();
		String to_userid = user_id;
		Date date_1 = new Date();
		date_1.setHours(0);
		date_1.setMinutes(0);
		date_1.setSeconds(0);
		Date date_2 = new Date();
		date_2.setHours(23);
		date_2.setMinutes(59);
		date_2.setSeconds(59);
		String starttime = format.format(date_1);
		String endtime = format.format(date_2);
		String sort = "0";
		// Kept in a field so onDestroy can cancel it; a new call replaces the reference without
		// cancelling the earlier task.
		getSignHistoryListTask = new SignTask.GetSignHistoryListTask(tenant_id, user_id,
				starttime, endtime, to_userid, pagenum, pagesize, sort,
				listener);
		getSignHistoryListTask.execute();
	}

	/**
	 * 获取签到列表的监听事件
	 */
	SignTask.OnGetSignListListenr listener = new SignTask.OnGetSignListListenr() {

		@Override
		public void onGetSignList(SignModels models) {
			int total = models.getTotal();
			if (total > 0) {
				view_line.setVisibility(View.VISIBLE);
				lv_timeline.setVisibility(View.VISIBLE);
				rl_yes_sign.setVisibility(View.VISIBLE);
				tv_no_sign.setVisibility(View.GONE);
				tv_nosign_content.setVisibility(View.GONE);
				// A single record gets the fixed text "0.0小时"; otherwise the entries at index 0
				// and total - 1 are taken as the two ends of the span.
				if (total == 1) {
					tv_yes_sign.setText("0.0小时");
				} else {
					String start_time = models.getSignModels()[0]
							.getSign_time();
					String end_time = models.getSignModels()[total - 1]
							.getSign_time();
					try {
						long start = format.parse(start_time).getTime();
						long end = format.parse(end_time).getTime();
						// Milliseconds become hours, then "#.0" keeps one decimal but drops a
						// leading zero. For example, 30 minutes gives ".5", which has length 2, so
						// "0" is prefixed to read "0.5小时"; 90 minutes gives "1.5", which is kept
						// as is. On a ParseException the hours text is left unchanged.
						double hour = (end - start) / 3600000.0;
						DecimalFormat df = new DecimalFormat("#.0");
						String aString = df.format(hour);
						if(aString.length()>2){
							tv_yes_sign.setText(aString + "小时");
						}else {
							tv_yes_sign.setText("0" + aString + "小时");
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				SignModels.SignModel[] signmodels = models.getSignModels();
				List<SignModels.SignModel> lists = Arrays.asList(signmodels);
				asignAdapter.refresh(lists);
			} else {
				// A total of zero or less hides the timeline and shows the no-sign text.
				view_line.setVisibility(View.INVISIBLE);
				lv_timeline.setVisibility(View.GONE);
				rl_yes_sign.setVisibility(View.GONE);
				tv_nosign_content.setVisibility(View.VISIBLE);
			}
		}
	};

	private SignTask.GetSignHistoryListTask getSignHistoryListTask;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.unregisterReceiver(receiver);
		// Only a task that is still RUNNING is cancelled; the reference is cleared only in that
		// case.
		if (getSignHistoryListTask != null
				&& getSignHistoryListTask.getStatus() == AsyncTask.Status.RUNNING) {
			getSignHistoryListTask.cancel(true);
			getSignHistoryListTask = null;
		}
	}
}
