/*
 * Shows the user's already-read work notices in a pull-to-refresh list and fetches them in pages
 * of 20 through MessageTask.GetReadMessage. Pull-down resets to page 1 and replaces the list, and
 * pull-up moves to the next page and appends to it. The refresh listeners set page_index and
 * refresh, then call getData, and the shared listener reads both when the result arrives. The
 * listener hides the progress view, updates the adapter and ends the pull gesture. Buttons on the
 * floating composer open MenuActivity at the section chosen by the button id and close this
 * screen.
 */
package com.belrivik.titamobile.model;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Message;
import com.belrivik.titamobile.AsyncTask.MessageTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.F_MessageFeedAdapter1;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class MessageRead extends Base {

	private PullToRefreshListView baseList;
	private ListView listView;
	private TextView headText;
	private ImageView btnLeft;
	private RelativeLayout rl_progress_gif;
	private F_MessageFeedAdapter1 adapter;
	private MessageTask.GetReadMessage task;
	/**
	 * Tells the listener how to use the next result: true means it is an appended page from
	 * pull-up, false means it replaces the list.
	 */
	private boolean refresh = false;
	/**
	 * One-based page number sent as page_index; pull-up increments it before requesting, and an
	 * empty appended page undoes that, e.g. page 3 returns nothing so it goes back to 2 and the
	 * next pull-up asks for 3 again.
	 */
	private int page_index = 1;
	private ArrayList<Message> messages = new ArrayList<Message>() ;
	
	private ComposerLayout clayout;
	
	MessageTask.GetReadMessageListener  listener = new MessageTask.GetReadMessageListener() {	
		@Override
		public void onGetReadMessage(ArrayList<Message> result) {
			rl_progress_gif.setVisibility(View.GONE);
			// A non-empty first page swaps the messages reference for the result list itself,
			// while a later page is appended and clears the append flag.
			if (result != null&&result.size()>0) {
				if (!refresh) {
					messages=result;					
				}else {
					refresh=false;
					messages.addAll(result);	
				}
			}else{
				// On an empty or null result the first-page load clears the list, but an append
				// keeps what is already shown and only rolls the page back.
				if (!refresh) {
					messages = new ArrayList<Message>();
				} else {
					page_index--;
				}
				// A new centered placeholder view is built on each empty response and becomes the
				// list's empty view, which shows only while the adapter has no items.
				TextView textView = new TextView(MessageRead.this);
				textView.setText("暂无通知");
				textView.setTextSize(20);
				textView.setGravity(Gravity.CENTER);
				listView.setEmptyView(textView);
			}
			// Runs for every response, so the spinner and the pull indicator are always cleared,
			// even when nothing new arrived.
			adapter.refresh(messages);
			baseList.onRefreshComplete();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leftmenu_message_fragment1);
		headText = (TextView) findViewById(R.id.title);
		headText.setText("已读工作通知");
		findViewById(R.id.right).setVisibility(View.INVISIBLE);
		btnLeft = (ImageView) findViewById(R.id.left);
		btnLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageRead.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);	
			}
		});
		baseList = (PullToRefreshListView) findViewById(R.id.message_listview);
		listView = baseList.getRefreshableView();
		adapter = new F_MessageFeedAdapter1(this);
		listView.setAdapter(adapter);
		rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
		clayout=(ComposerLayout)findViewById(R.id.test);
		// The app setting only decides whether the composer is shown; it is initialised and wired
		// up either way.
		if (TitaApplication.getTitaBallSetting()) {
			clayout.setVisibility(View.VISIBLE);
		}else {
			clayout.setVisibility(View.GONE);
		}
		clayout.init(false);
		setListener();
		baseList.setOnRefreshListener(new OnRefreshListener2<ListView> () {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page_index=1;
				refresh = false;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page_index++;
				refresh = true;
				getData();
			}
		});
		// First load: page_index is 1 and refresh is false, so the result replaces the empty list.
		getData();
	}
	
	/**
	 * Shows the progress view and sends a fresh task for each request, with the current page, a
	 * page size of 20 and fixed filter values.
	 */
	public void getData(){
		rl_progress_gif.setVisibility(View.VISIBLE);
		task = new MessageTask.GetReadMessage(listener);
		TaskParams params = new TaskParams();
		params.put("is_read", 2);
		params.put("page_index", page_index);
		params.put("page_size", 20);
		params.put("app_type", -1);
		params.put("app_id", -1);
		task.execute(params);
	}
	
	public void setListener() {
		OnClickListener clickit=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MessageRead.this, MenuActivity.class);
				clayout.closePOP();
				// Button ids 100 to 103 map to MENU extras 0 to 3; any other id starts
				// MenuActivity with no extra. The popup is closed first so it does not stay open
				// over the next screen.
				if (v.getId() == 100) {
					intent.putExtra(MenuActivity.MENU, 0);
				} else if (v.getId() == 101) {
					intent.putExtra(MenuActivity.MENU, 1);
				} else if (v.getId() == 102) {
					intent.putExtra(MenuActivity.MENU, 2);
				} else if (v.getId() == 103) {
					intent.putExtra(MenuActivity.MENU, 3);
				}
				startActivity(intent);
				// This screen finishes after the new one starts, so Back from the menu does not
				// return here.
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);

			}
		};
		clayout.setButtonsOnClickListener(clickit);
	}
	
}
