/*
 * Shows the current user's reminders in a pull-to-refresh list. When there are none, it shows an
 * empty panel instead, and it can also show a floating ball menu. onCreate finds the views, wires
 * the click handlers and ball buttons, builds the adapter, and then starts a
 * RemindTask.GetNowRemindListTask. That task's listener hides the progress overlay and switches
 * between the list and the empty panel. onDestroy cancels the task if it is still running.
 */
package com.belrivik.titamobile.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.TopRemindListModel;
import com.belrivik.titamobile.AsyncTask.RemindTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.RemindAdapterNew1;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.ui.RemindUnStartActivity;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

public class RemindActivityNew extends Base  {

	private TextView title;
	private Button rightButton;
	private ImageView img_back;
	private RelativeLayout rl_progressbar;
	private ListView listview;
	private PullToRefreshListView topListView;
	private RemindAdapterNew1 topRemindAdapter;
	private RemindTask.GetNowRemindListTask nowRemindTask;
	private RelativeLayout empty_wrap;
	private TextView tv_noremind, empty_content;
	private TopRemindListModel model;
	private ComposerLayout clayout;
	
	/**
	 * Receives the task's result and keeps it in model. A zero total, a null body list and an
	 * empty body list all count as "no reminders" and show the empty panel.
	 */
	RemindTask.OnGetNowRemindListener listener = new RemindTask.OnGetNowRemindListener() {

		@Override
		public void onGetNowReminds(TopRemindListModel result) {
			rl_progressbar.setVisibility(View.GONE);
			model = result;
			if (result.getTotal() == 0 || result.getBodys() == null
					|| result.getBodys().size() == 0) {
				topListView.setVisibility(View.GONE);
				rl_progressbar.setVisibility(View.GONE);
				empty_wrap.setVisibility(View.VISIBLE);

			}else {
				topListView.setVisibility(View.VISIBLE);
				empty_wrap.setVisibility(View.GONE);
				// Only a non-empty body list is handed to the adapter, so the adapter keeps its
				// previous rows whenever the empty panel is shown.
				topRemindAdapter.refresh(result.getBodys());
			}
		}
	};

	/**
	 * The order matters. initView fills the fields that the click handlers, the ball menu and
	 * initAdapter dereference, and the adapter exists before the task is started.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.remind_fragment_new_layout);
        initView();
        initClickListener();
        setListener();
        initAdapter();
        getNowRemindsList();
    }

	private void initView() {
		img_back = (ImageView)findViewById(R.id.img_back);
		title	= (TextView)findViewById(R.id.title);
		
		rightButton = (Button)findViewById(R.id.btn_right);
		rl_progressbar = (RelativeLayout)findViewById(R.id.rl_progressbar);
		topListView = (PullToRefreshListView)findViewById(R.id.top_list);
		// The adapter goes on the inner ListView that the pull-to-refresh widget wraps, not on the
		// widget itself.
		listview=topListView.getRefreshableView();
		empty_wrap=(RelativeLayout)findViewById(R.id.emptyview);
		 empty_content=(TextView)findViewById(R.id.empty_content);
		 empty_content.setText(R.string.empty_remind);
		 
		clayout = (ComposerLayout)findViewById(R.id.test);
		if(TitaApplication.getTitaBallSetting()){//设置是否显示tita球
			clayout.setVisibility(View.VISIBLE);
		}else{
			clayout.setVisibility(View.GONE);
		}
		clayout.init(false);
	}
	
	private void initAdapter() {
		topRemindAdapter = new RemindAdapterNew1(this);
		listview.setAdapter(topRemindAdapter);
	}

	private void getNowRemindsList() {
		String tenantID = TitaApplication.getUserContext().getCurrentTenantId();
		Integer userId = TitaApplication.getUserContext().getCurrentUserId();
		int type = 1;
		// The progress overlay is made visible before the task starts; the listener hides it again
		// when the result arrives.
		if(rl_progressbar!=null){
			rl_progressbar.setVisibility(View.VISIBLE);
		}
		nowRemindTask = new RemindTask.GetNowRemindListTask(this, listener,
				tenantID, userId.toString(), type);
		nowRemindTask.execute();

	}

	private void initClickListener()
	{		
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(RemindActivityNew.this, RemindUnStartActivity.class);
				startActivity(it);
			}
		});
	}

	private void setListener() {
		View.OnClickListener clickit = new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Ball buttons are told apart by view ids 100 to 103, which map to menu extras 0
				// to 3. Any other id sends the broadcast with no extra. In every case the activity
				// then finishes.
				Intent i = new Intent(MenuActivity.MENU);
				if (v.getId() == 100) {//relationBall
					i.putExtra(MenuActivity.MENU, 0);//0：关系球
				}else if (v.getId() == 101) {//shareBall
					i.putExtra(MenuActivity.MENU, 1);
				}else if (v.getId() == 102) {//notifyBall
					i.putExtra(MenuActivity.MENU, 2);
				}else if (v.getId() == 103) {//agendaBall
					i.putExtra(MenuActivity.MENU, 3);
				}						
				LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(i);
				finish();
				// Called right after finish, so the slide-right animation is the one applied to
				// this activity's exit.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		};
		clayout.setButtonsOnClickListener(clickit);				
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a task in the RUNNING state is cancelled, with interruption allowed, and the field
		// is cleared only in that case. A pending or finished task is left alone.
		if (nowRemindTask != null
				&& nowRemindTask.getStatus() == AsyncTask.Status.RUNNING) {
			nowRemindTask.cancel(true);
			nowRemindTask = null;
		}
	}
}
