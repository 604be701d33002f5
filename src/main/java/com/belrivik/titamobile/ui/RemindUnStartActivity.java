/*
 * Shows the current user's reminds that have not started yet, in a pull-to-refresh list with an
 * empty view when there are none. onCreate builds the views, wires the back button, starts one
 * GetNowRemindListTask load with type 2, and registers two local broadcast receivers,
 * "deleteRemind" and "RemindDate". The load callback hides the progress bar and either fills the
 * adapter or shows the empty view. onDestroy cancels the load if it is still running and
 * unregisters both receivers.
 */
package com.belrivik.titamobile.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.TopRemindListModel;
import com.belrivik.titamobile.AsyncTask.RemindTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.RemindAdapterNew1;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

public class RemindUnStartActivity extends Base {
	private PullToRefreshListView listView;
	private ImageView img_left, img_right;
	private RemindTask.GetNowRemindListTask nowRemindListTask;
	private TopRemindListModel model;
	private RemindAdapterNew1 adapter;
	private String str_month;
	private String str_week;
	private TextView title;
	private RelativeLayout rl_progressbar,empty_wrap;
	private TextView empty_content;
	/**
	 * Registered for "deleteRemind" in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver deletRemind=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	};
	/**
	 * Registered for "RemindDate"; it reads the optional "remindctytype" extra.
	 */
	BroadcastReceiver editRemind=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.hasExtra("remindctytype")) {
				String codeType = intent.getStringExtra("remindctytype");
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_unstart_layout);
		initView();
		initClick();
		// Runs after initView because its callback uses rl_progressbar, empty_wrap and adapter,
		// which must already be bound.
		getDate();
		// 注册提醒删除广播监听器
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(deletRemind,
						new IntentFilter("deleteRemind"));
		// 注册提醒类型改变广播监听器
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(editRemind,
						new IntentFilter("RemindDate"));
	}

	private void initView() {
		img_left = (ImageView) findViewById(R.id.left);
		img_right = (ImageView) findViewById(R.id.right);
		rl_progressbar = (RelativeLayout) findViewById(R.id.rl_progressbar);
		// INVISIBLE rather than GONE keeps the right icon's space, so the title bar layout stays
		// the same.
		img_right.setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText("未开始");
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new RemindAdapterNew1(this);
		listView.setAdapter(adapter);

		empty_wrap = (RelativeLayout) this.findViewById(R.id.emptyview);
		empty_content = (TextView) this.findViewById(R.id.empty_content);
		empty_content.setText(R.string.empty_unremind);
	}

	private void initClick() {
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}

	private void getDate() {
		String tenantID = TitaApplication.getUserContext().getCurrentTenantId();
		Integer userID = TitaApplication.getUserContext().getCurrentUserId();
		int Type = 2;
		// The progress bar stays visible until the task callback hides it, whatever the result.
		if (rl_progressbar != null)
			rl_progressbar.setVisibility(View.VISIBLE);
		nowRemindListTask = new RemindTask.GetNowRemindListTask(this,
				new RemindTask.OnGetNowRemindListener() {

					@Override
					public void onGetNowReminds(TopRemindListModel body) {
						rl_progressbar.setVisibility(View.GONE);
						// A null body, a null list or an empty list all show the empty view; model
						// is only replaced when there are items to show.
						if (body != null && body.getBodys() != null
								&& body.getBodys().size() > 0) {
							empty_wrap.setVisibility(View.GONE);
							model = body;
							adapter.refresh(body.getBodys());
						} else {
							empty_wrap.setVisibility(View.VISIBLE);
						}

					}
				}, tenantID, userID.toString(), Type);
		nowRemindListTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a task in RUNNING state is cancelled, with interruption allowed; a pending or
		// finished task is left as it is.
		if (nowRemindListTask != null
				&& nowRemindListTask.getStatus() == AsyncTask.Status.RUNNING) {
			nowRemindListTask.cancel(true);
			nowRemindListTask = null;
		}
		
		// 注销提醒删除广播监听器
				LocalBroadcastManager.getInstance(TitaApplication.context)
						.unregisterReceiver(deletRemind);
				
				// 注销提醒类型改变广播监听器
				LocalBroadcastManager.getInstance(TitaApplication.context)
						.unregisterReceiver(editRemind);
	}
}
