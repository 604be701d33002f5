/*
 * Shows a paged, pull-to-refresh list of "TenantFeeds" feeds. onCreateView sets up the header
 * buttons and the list, then fetches the first page; getData runs FeedTask.GetFeed with the feed
 * type and the current start_id cursor. The listener folds each result into feedsPage and hands
 * the list to the adapter. Pulling down resets the cursor and replaces the list; pulling up
 * fetches from the cursor and appends. Tapping an item opens FeedDetail_New with its feed id.
 */
package com.belrivik.titamobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.FeedsPage;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.FeedAdapter_New;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 所有动态Fragment
 *
 */
public class TenantFeedFragment extends Fragment {

	private View view;
	
	private Feed currentSelectedFeed;

	/**
	 * Sent to the fetch task as its "feedType" parameter.
	 */
	private String feedType = "TenantFeeds";// 动态类型

	/**
	 * Holds the accumulated feeds, the start_id cursor for the next request and the isEnd flag.
	 */
	private FeedsPage feedsPage = new FeedsPage();

	private Button btnLeft;
	private Button btnRight;
	private TextView headText;
	/**
	 * True while a pull-up is pending, telling the listener to append rather than replace; the
	 * listener resets it after appending.
	 */
	private boolean refresh = false;

	private PullToRefreshListView listViewBase;
	private ListView listView;

	public  static TenantFeedFragment newInstance(Bundle extras){
		TenantFeedFragment f = new TenantFeedFragment();
		f.setArguments(extras);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.leftmenu_tenantfeed_fragment, null);
		headText = (TextView) view.findViewById(R.id.title);
		
		headText.setText("所有动态");
		btnLeft = (Button) view.findViewById(R.id.btn_left);
		btnLeft.setBackgroundResource(R.drawable.menu_leftbtn_default);
		btnLeft.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		btnRight = (Button) view.findViewById(R.id.btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.menu_rightbtn_share);
		// Opens WriteFeed with a new FeedMark marked is_new, passed in a bundle under "data", and
		// sets TitaApplication.follow first.
		btnRight.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle b = new Bundle();

				FeedMark feedMark = new FeedMark();
				feedMark.is_new = true;

				b.putSerializable("feedMark", feedMark);
				TitaApplication.follow = true;
				Intent intent = new Intent(getActivity(), WriteFeed.class);
				intent.putExtra("data", b);
				getActivity().startActivity(intent);

			}
		});
		listViewBase = (PullToRefreshListView) view
				.findViewById(R.id.tenantfeedListView);
		listView = listViewBase.getRefreshableView();

		adapter = new FeedAdapter_New(getActivity());
		listView.setAdapter(adapter);

		listViewBase
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clears the cursor and isEnd so the next result is treated as a fresh
						// first page and replaces the list.
						refresh = false;
						feedsPage.isEnd = false;
						feedsPage.start_id = "";
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Keeps the current start_id, so the request continues from the last
						// page's end id.
						refresh = true;
						getData();
					}

				});
		initListView();

		getData();

		return view;
	}

	private FeedAdapter_New adapter;

	private FeedTask.GetFeed task;

	/**
	 * Creates a new fetch task for every request and passes the current cursor as "startId".
	 */
	private void getData() {
		task = new FeedTask.GetFeed(getActivity(), listener);
		TaskParams params = new TaskParams();
		params.put("feedType",feedType);
		params.put("startId",feedsPage.start_id);
		
		
		
		task.execute(params);
	}

	public void initListView() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				Feed feed = (Feed) parent.getItemAtPosition(position);

				Intent intent = new Intent(getActivity(), FeedDetail_New.class);
				intent.putExtra("feed_id", feed.feed_id);
				
				getActivity().startActivity(intent);

			}
		});

	}



	FeedTask.OnGetFeedListener listener = new FeedTask.OnGetFeedListener() {

		@Override
		public void onGetFeed(Feeds result) {

			// A null or empty result leaves feedsPage untouched, but the adapter refresh and
			// onRefreshComplete below still run, so the pull indicator always stops.
			if (result != null && result.getEntites() !=null && result.getEntites().length>0) {
				// Appends when a pull-up is pending or the last page was already reached;
				// otherwise the new page replaces the list.
				if (refresh || feedsPage.isEnd) {
					// 加载更多旧数据
					refresh = false;
					feedsPage.feeds.addAll(new ArrayList<Feed>(Arrays
							.asList(result.getEntites())));
				} else {
					// 刷新当前数据
					feedsPage.feeds = new ArrayList<Feed>(Arrays.asList(result
							.getEntites()));
				}
				// A non-empty end id becomes the next cursor, for example "abc" leading to
				// start_id "abc" and isEnd false. A null or empty end id marks the end and sets
				// start_id to "0".
				feedsPage.start_id = result.getEnd_id();
				if (feedsPage.start_id != null && !feedsPage.start_id.equals("")) {
					feedsPage.isEnd = false;
				} else {
					feedsPage.isEnd = true;
					feedsPage.start_id = "0";
				}

			}
			adapter.refresh(feedsPage.feeds);
			listViewBase.onRefreshComplete();
		}

	};




}
