/*
 * Shows a paged feed of one user's posts, chosen by the "userId" intent extra, which defaults to
 * 0. Paging uses a cursor: each response's end_id becomes feedsPage.start_id, and the next pull-up
 * sends it to FeedTask.GetFeed. Pull-down clears the cursor and the end flag so the list is
 * reloaded from the start. The title is filled in separately once StaffTask returns the user's
 * name. Tapping an item opens FeedDetail_New with its feed_id, and the right button opens
 * WriteFeed to write a share post.
 */
package com.belrivik.titamobile.model;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Enum.FeedType;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.FeedsPage;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.AsyncTask.StaffTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.FeedAdapter_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;

public class MyTrendFeed extends Base implements OnClickListener {
	private PullToRefreshListView listViewBase;
	private Button btnLeft;
	private Button btnRight;
	private TextView headText;
	private FeedAdapter_New adapter;
	private ListView listView;
	private Feed currentSelectedFeed;
	private FeedTask.GetFeed task;
	private int user_Id;
	/**
	 * True while a pull-up request is in flight, so its page is appended instead of replacing the
	 * list.
	 */
	private boolean refresh = false;
	/**
	 * Holds the shown feeds, the cursor for the next request and whether the last page has been
	 * reached.
	 */
	private FeedsPage feedsPage = new FeedsPage();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leftmenu_tenantfeed_fragment);
		user_Id = getIntent().getIntExtra("userId", 0);
		headText = (TextView) findViewById(R.id.title);
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		btnLeft.setBackgroundResource(R.drawable.user_back);
		btnRight = (Button)findViewById(R.id.btn_right);
		btnRight.setBackgroundResource(R.drawable.menu_rightbtn_share);
		btnRight.setVisibility(View.VISIBLE);
		listViewBase = (PullToRefreshListView) findViewById(R.id.tenantfeedListView);

		listView = listViewBase.getRefreshableView();
		adapter = new FeedAdapter_New(MyTrendFeed.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Feed feed = (Feed) parent.getItemAtPosition(position);
				Intent intent = new Intent(MyTrendFeed.this,
						FeedDetail_New.class);
				intent.putExtra("feed_id", feed.feed_id);
				startActivity(intent);
			}
		});

		listViewBase
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting start_id to "" and isEnd to false makes the next response take
						// the replace branch in the listener.
						refresh = false;
						feedsPage.isEnd=false;
						feedsPage.start_id = "";
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The cursor is left as stored, so the request continues after the last
						// loaded page.
						refresh = true;
						getData();
					}
				});

		StaffTask.GetOneStaffTask oneStaffTask = new StaffTask.GetOneStaffTask(
				new StaffTask.OnGetOneStaffListener() {
					@Override
					public void onGetOneStaff(User user) {
						// The title is only set when this callback runs, so it stays at the
						// layout's default until then.
						headText.setText(user.getName()+" 的动态");
					}
				}, MyTrendFeed.this);
		oneStaffTask.execute(user_Id);
		btnRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// The FeedMark is placed in the Bundle before its type is set; both travel as the
				// "data" extra that WriteFeed reads.
				FeedMark feedMark = new FeedMark();
				feedMark.is_new = true;
				b.putSerializable("feedMark", feedMark);

				TitaApplication.follow = true;
				
				feedMark.feedType = FeedType.ShareFeed;
				
				Intent intent = new Intent(MyTrendFeed.this,
						WriteFeed.class);
				intent.putExtra("data", b);
				MyTrendFeed.this.startActivity(intent);
			}
		});
		getData();
		
	}

	/**
	 * Initialised when the activity is constructed, before onCreate, so the getData call at the
	 * end of onCreate already has a listener.
	 */
	FeedTask.OnGetFeedListener listener = new FeedTask.OnGetFeedListener() {
		@Override
		public void onGetFeed(Feeds feeds) {
			if (feeds != null && feeds.getEntites() != null && feeds.getEntites().length > 0) {
				// The list is replaced only on a non-append load while the end has not been
				// reached; in every other case the page is appended and the append flag is
				// cleared.
				if (!refresh&&!feedsPage.isEnd) {
					feedsPage.feeds = new ArrayList<Feed>(Arrays.asList(feeds.getEntites()));
				} else {
					refresh = false;
					feedsPage.feeds.addAll(new ArrayList<Feed>(Arrays.asList(feeds.getEntites())));
				}
				// Cursor update, e.g. end_id "x9" gives start_id "x9" with isEnd false, while a
				// null or empty end_id marks the end and stores "0" as the next start_id.
				feedsPage.start_id= feeds.getEnd_id();
				if ((feedsPage.start_id!=null)&&(!feedsPage.start_id.equals(""))) {
					feedsPage.isEnd=false;
				}else {
					feedsPage.isEnd=true;
					feedsPage.start_id="0";
				}
			}
			// Runs for empty and null responses as well, so the adapter is redrawn with the
			// current list and the pull indicator always stops.
			adapter.refresh(feedsPage.feeds);
			listViewBase.onRefreshComplete();
		}
	};

	private void getData() {
		task = new FeedTask.GetFeed(MyTrendFeed.this, listener);
		TaskParams params = new TaskParams();
		// Each request sends the fixed feed type, the current cursor and the user id.
		params.put("feedType", "TrendFeeds");
		params.put("startId", feedsPage.start_id);
		params.put("userId", user_Id);
		task.execute(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}
}
