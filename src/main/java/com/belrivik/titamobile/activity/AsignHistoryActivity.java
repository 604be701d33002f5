/*
 * Browses the user's sign-in history one calendar month at a time. tv_day holds the month as
 * "yyyy年MM月"; the left and right arrows shift it by one month through getSpecifiedDayBefore and
 * getSpecifiedDayAfter, reset paging and reload. The right arrow is disabled on the current month,
 * so no later month can be chosen. getDate turns the month text into first- and last-day bounds
 * and starts a paged SignTask query. Pull-down reloads page 1 and pull-up fetches the next page,
 * with the shared Refresh flag telling the listener whether to replace or append rows.
 */
package com.belrivik.titamobile.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.SignModels;
import com.belrivik.titamobile.AsyncTask.SignTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.AsignHistoryAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AsignHistoryActivity extends Base {

	private ImageView left;
	private LinearLayout ll_left_sign;
	private ImageView img_left;
	private TextView tv_day;
	private LinearLayout ll_right_sign;
	private ImageView img_right;
	private PullToRefreshListView pullrefresh;
	private ListView listView;
	private AsignHistoryAdapter historyadapter;
	private TextView tv_sign_history;

	/**
	 * Pages hold 20 records; pageNum starts at 1, is reset to 1 on a month change or pull-down,
	 * and is incremented on pull-up.
	 */
	private int pageSize = 20;
	private int pageNum = 1;

	private RelativeLayout rl_sign_history;

	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * The text in tv_day is both the shown label and the input that getDate and the month-shift
	 * helpers parse back, so they must all use this same pattern.
	 */
	private SimpleDateFormat format_1 = new SimpleDateFormat("yyyy年MM月");

	/**
	 * Set only while a pull-up page is outstanding; the listener appends when it is true and
	 * resets it after every response.
	 */
	private boolean Refresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.asignhistoryactivity_layout);
		initView();
		initListener();
		initAdapter();
		getDate(tv_day.getText().toString());
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		left = (ImageView) findViewById(R.id.left);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_right = (ImageView) findViewById(R.id.img_right);
		tv_day = (TextView) findViewById(R.id.tv_day);
		pullrefresh = (PullToRefreshListView) findViewById(R.id.pullrefresh);
		tv_sign_history = (TextView) findViewById(R.id.tv_sign_history);
		rl_sign_history = (RelativeLayout) findViewById(R.id.rl_sign_history);
		listView = pullrefresh.getRefreshableView();
		ll_left_sign = (LinearLayout) findViewById(R.id.ll_left_sign);
		ll_right_sign = (LinearLayout) findViewById(R.id.ll_right_sign);
		Date date = new Date();
		// initListener compares against this text to disable the right arrow, and onCreate passes
		// it to the first getDate, so initView must run first.
		tv_day.setText(format_1.format(date));

	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		historyadapter = new AsignHistoryAdapter(this);
		listView.setAdapter(historyadapter);

	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AsignHistoryActivity.this.finish();
			}
		});

		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_left_sign.performClick();
			}
		});

		img_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_right_sign.performClick();
			}
		});

		ll_left_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the new month, resets to page 1, updates the right arrow, then reloads;
				// this path leaves Refresh unset, so the listener replaces the list.
				String before = getSpecifiedDayBefore(tv_day.getText()
						.toString());
				tv_day.setText(before);
				pageNum = 1;
				setImgRight(tv_day.getText().toString());
				getDate(tv_day.getText().toString());
			}
		});

		ll_right_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String after = getSpecifiedDayAfter(tv_day.getText().toString());
				tv_day.setText(after);
				pageNum = 1;
				setImgRight(tv_day.getText().toString());
				getDate(tv_day.getText().toString());
			}
		});

		// 设置右箭头状态
		Date date = new Date();
		String nowMonth = format_1.format(date);
		// At start only clickability is changed; the arrow image is swapped later by setImgRight.
		if (nowMonth.equals(tv_day.getText().toString())) {
			img_right.setFocusable(false);
			img_right.setClickable(false);
			ll_right_sign.setFocusable(false);
			ll_right_sign.setClickable(false);
		}

		pullrefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum = 1;
						Refresh = false;
						getDate(tv_day.getText().toString());
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// If this page comes back empty, the listener decrements pageNum again, so
						// the next pull-up asks for the same page.
						pageNum++;
						Refresh = true;
						getDate(tv_day.getText().toString());
					}
				});
	}

	/**
	 * 设置箭头状态
	 */
	private void setImgRight(String str) {
		Date date = new Date();
		String nowMonth = format_1.format(date);
		// On the current month the right arrow shows its alternate image, and both the arrow and
		// its layout stop taking clicks; any earlier month enables them again.
		if (str.equals(nowMonth)) {
			img_right.setImageResource(R.drawable.sign_history_right_1);
			img_right.setFocusable(false);
			img_right.setClickable(false);
			ll_right_sign.setFocusable(false);
			ll_right_sign.setClickable(false);

		} else {
			img_right.setImageResource(R.drawable.sign_history_right);
			img_right.setFocusable(true);
			img_right.setClickable(true);
			ll_right_sign.setFocusable(true);
			ll_right_sign.setClickable(true);
		}
	}

	/**
	 * 获取月的第一天和最后一天 然后获取历史记录
	 */
	@SuppressWarnings("deprecation")
	private void getDate(String selectMonth) {

		String tenant_id = TitaApplication.getUserContext()
				.getCurrentTenantId();
		String user_id = TitaApplication.getUserContext().getCurrentUserId()
				.toString();
		String to_userid = user_id;
		Date startDate = null;
		Date endDate = null;
		int year = 0, month = 0, day = 0;
		try {
			// The pattern has no day, so only year and month matter. The deprecated getYear counts
			// from 1900, and getMonth counts from 0, which matches Calendar.MONTH. If parsing
			// fails, both stay 0.
			Date currentTime = format_1.parse(selectMonth);
			year = currentTime.getYear() + 1900;
			month = currentTime.getMonth();
			day = currentTime.getDate();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar.getInstance starts from the current moment, so only the fields set here change;
		// milliseconds keep their current value, which the seconds-only format does not show.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		startDate = c.getTime();
		String start_time = format.format(startDate);
		Calendar m = Calendar.getInstance();
		m.set(Calendar.YEAR, year);
		m.set(Calendar.MONTH, month);
		// 先设为1日，避免当天日期超出目标月份天数时跳到下个月
		m.set(Calendar.DAY_OF_MONTH, 1);
		// getActualMaximum gives the month's length, e.g. 29 for February in a leap year or 31 for
		// March, so the end bound is that day at 23:59:59.
		m.set(Calendar.DAY_OF_MONTH, m.getActualMaximum(Calendar.DAY_OF_MONTH));
		m.set(Calendar.HOUR_OF_DAY, 23);
		m.set(Calendar.MINUTE, 59);
		m.set(Calendar.SECOND, 59);
		endDate = m.getTime();
		String end_time = format.format(endDate);
		String pagenum = String.valueOf(pageNum);
		String pagesize = String.valueOf(pageSize);
		String sort = "1";
		signlistTask = new SignTask.GetSignHistoryListTask(tenant_id, user_id,
				start_time, end_time, to_userid, pagenum, pagesize, sort,
				listener);
		signlistTask.execute();
	}

	/**
	 * 获取签到列表的监听事件
	 */
	SignTask.OnGetSignListListenr listener = new SignTask.OnGetSignListListenr() {

		@Override
		public void onGetSignList(SignModels models) {
			int total = models.getTotal();
			if (total > 0) {
				rl_sign_history.setVisibility(View.GONE);
				pullrefresh.setVisibility(View.VISIBLE);
				SignModels.SignModel[] signModels = models.getSignModels();
				// A positive total with an empty page means paging ran past the end; only on a
				// pull-up is pageNum rolled back and a toast shown.
				if (signModels != null && signModels.length > 0) {
					List<SignModels.SignModel> lists = Arrays.asList(signModels);
					if (!Refresh) {
						historyadapter.refresh(lists, total);
					} else {
						historyadapter.addSignModel(lists, total);
						Refresh = false;
					}
				} else {
					if (Refresh) {
						pageNum--;
						toast("没有更多数量了~");
					}
				}

			} else {
				// A zero total shows the empty-history panel in place of the list.
				rl_sign_history.setVisibility(View.VISIBLE);
				pullrefresh.setVisibility(View.INVISIBLE);
			}
			Refresh = false;
			// Ends the pull indicator after every response, whether or not rows were added.
			pullrefresh.onRefreshComplete();
		}
	};

	private SignTask.GetSignHistoryListTask signlistTask;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (signlistTask != null && signlistTask.getStatus() == AsyncTask.Status.RUNNING) {
			signlistTask.cancel(true);
			signlistTask = null;
		}
	}

	/**
	 * 得到指定月份的前一个月
	 */
	public static String getSpecifiedDayBefore(String specifiedDay) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyy年MM月").parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		int day = c.get(Calendar.MONTH);
		// Calendar is lenient by default, so month index 0 minus 1 rolls back to December of the
		// previous year. The parsed date is the 1st, so no day overflow can shift the month.
		c.set(Calendar.MONTH, day - 1);
		String dayBefore = new SimpleDateFormat("yyyy年MM月").format(c
				.getTime());
		return dayBefore;
	}

	/**
	 * 得到指定月份的后一个月
	 */
	public static String getSpecifiedDayAfter(String specifiedDay) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyy年MM月").parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		int day = c.get(Calendar.MONTH);
		// In the same way, December plus 1 rolls over to January of the next year, and the result
		// is formatted back into "yyyy年MM月" text.
		c.set(Calendar.MONTH, day + 1);

		String dayAfter = new SimpleDateFormat("yyyy年MM月").format(c
				.getTime());
		return dayAfter;
	}

}
