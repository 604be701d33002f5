/*
 * Shows a pull-to-refresh list of feed items of one selected type and pages through them with
 * FeedTask.GetFeed. Every load goes through getData, which sends the current feedType and
 * feedsPage.start_id. The shared listener then replaces or appends the returned entries, depending
 * on the refresh and isChange flags, and stores the returned end id as the next start id. Tapping
 * the title toggles a row of type buttons; picking one sets the title, recolors the buttons and
 * reloads from the first page through showFragment. Composer buttons broadcast a menu index and
 * close the activity, and tapping an item opens its detail screen.
 */
package com.belrivik.titamobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.FeedsPage;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.FeedAdapter_New;
import com.belrivik.titamobile.fragment.UserFeedFragment;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;

public class FeedActivity  extends Base implements View.OnClickListener {
	public static String RECORD = "record";
	private LinearLayout feed_type;
	
	private ImageView left, right;
	private TextView title;
	private TextView follow;
	private TextView metion;
	private TextView replay;
	private TextView collect;
	private TextView depart;
	private TextView all;
	private ComposerLayout clayout;

	private TextView notice;
	private PullToRefreshListView baseListView;
	private ListView listView;

	private UserFeedFragment userFollowFragment;
	private UserFeedFragment mentionFragment;
	private UserFeedFragment replyFragment;
	private UserFeedFragment collectFragment;
	private UserFeedFragment tenantFragment;
	private UserFeedFragment myTrendFragment;
	private Fragment[] fragments;
	private FragmentTransaction fragmentTransaction;
	private FeedAdapter_New tenantlistItemAdapter;
	private Boolean isRefreshBtnClick = true;
	private TextView[] textViews;
	private Integer pageSize = 20;
	/**
	 * True while a pull-up load is pending, so the next response is appended to feedsPage.feeds
	 * instead of replacing it; onGetFeed sets it back to false after appending.
	 */
	private boolean refresh = false;
	/**
	 * Holds the loaded entries plus paging state: start_id is sent as the next page's cursor, and
	 * isEnd marks that the last response carried no end id.
	 */
	private FeedsPage feedsPage = new FeedsPage();
	/**
	 * Set by showFragment so the first response after a type switch clears the adapter before the
	 * new entries are shown.
	 */
	private boolean isChange = false;
	/**
	 * Feed type name sent with each request; it starts as UserFollowFeeds and is replaced from
	 * Constants.feedTypeName when a type button is picked.
	 */
	protected String feedType;
	private FeedAdapter_New adapter;
	private PullToRefreshListView listViewBase;
	private TextView empty;
	/**
	 * Latest fetch task; getData creates a new one for each request because an AsyncTask instance
	 * can be executed only once.
	 */
	private FeedTask.GetFeed task;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.f_feed_activity);
		left = (ImageView) findViewById(R.id.left);
		right = (ImageView) findViewById(R.id.right);
		title = (TextView) findViewById(R.id.title);
		TextUtil.setTitleText(R.string.feed_follow, title);
		title.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		feed_type = (LinearLayout) findViewById(R.id.feed_type);
		follow = (TextView) findViewById(R.id.follow);
		metion = (TextView) findViewById(R.id.metion);
		replay = (TextView) findViewById(R.id.replay);
		collect = (TextView) findViewById(R.id.collect);
		depart = (TextView) findViewById(R.id.depart);
		all = (TextView) findViewById(R.id.all);
		notice = (TextView) findViewById(R.id.notice);

		baseListView = (PullToRefreshListView) findViewById(R.id.followfeed_init_listview);
		// The adapter and the item click listener go on the inner ListView, while the refresh
		// callbacks go on the pull-to-refresh wrapper.
		listView = baseListView.getRefreshableView();
		adapter = new FeedAdapter_New(this);
		listView.setAdapter(adapter);
		baseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Pull-down restarts from the first page: clearing refresh and isEnd with an empty
				// start id makes onGetFeed replace the list.
				refresh = false;
				feedsPage.isEnd = false;
				feedsPage.start_id = "";
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps the stored start id, so the request continues after the last
				// loaded entry and its result is appended.
				refresh = true;
				getData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Feed feed = (Feed) parent.getItemAtPosition(position);
				Intent intent = new Intent(FeedActivity.this, FeedDetail_New.class);
				intent.putExtra("feed_id", feed.feed_id);
				// Items of feed type 20 also pass their type and ask the detail screen not to show
				// its header; all other items pass only feed_id.
				if(feed.feed_type==20){
					intent.putExtra("feed_type", 20);
					intent.putExtra("showHead", false);
				}
				 
				FeedActivity.this.startActivity(intent);
				FeedActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					
			}
		});
		clayout=(ComposerLayout) findViewById(R.id.test);
      	// The floating composer is shown only when the application setting allows it, but it is
      	// initialized and wired in both cases.
      	if (TitaApplication.getTitaBallSetting()) {
      		clayout.setVisibility(View.VISIBLE);
      	}else{
      		clayout.setVisibility(View.GONE);
      	}
    	clayout.init(false);
		setListener();
		
		// This order matches the indexes that onClick passes to showFragment, from follow at 0 to
		// notice at 6, and showFragment colors the buttons by these positions.
		textViews = new TextView[] { follow, metion, replay, collect, depart,
				all ,notice};
		 for (int i = 0; i < textViews.length; i++) {
		 textViews[i].setOnClickListener(this);
		 }
		 // The initial load uses the follow type with paging reset, which is the same state a
		 // pull-down sets.
		 feedType = "UserFollowFeeds";
		 refresh = false;
		feedsPage.isEnd = false;
		feedsPage.start_id = "";
		getData();
	 

	}
    
	
	  /**
	   * Starts one asynchronous fetch with the current feedType and start id; the result arrives
	   * in listener.onGetFeed, which uses refresh and isChange to decide whether to replace or
	   * append.
	   */
	  private void getData() {
			task = new FeedTask.GetFeed(this,listener);
			TaskParams params = new TaskParams();
			params.put("feedType", feedType);
			params.put("startId", feedsPage.start_id);
			task.execute(params);
			
		}
	  
	  /**
		 * 切换动态类型并重新加载
		 */
		public void showFragment(int position) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// The button at the selected position gets one color and every other button gets
			// another, and feedType takes the name at that position in Constants.feedTypeName.
			for (int i = 0; i < Constants.feedTypeName.length; i++) {
				if (i == position) {
					feedType = Constants.feedTypeName[position];
					textViews[i].setTextColor(Color.parseColor("#06508f"));
				} else {
					textViews[i].setTextColor(Color.parseColor("#11abe8"));
				}
			}
			// Resets paging the way a pull-down does, and flags the switch so the adapter is
			// cleared when the first page of the new type arrives.
			isChange = true;
			refresh = false;
			feedsPage.isEnd = false;
			feedsPage.start_id = "";
			getData();
		}
		public void setListener(){
			View.OnClickListener clickit=new View.OnClickListener() {

				public void onClick(View v) {
					// Composer buttons with ids 100 to 103 send menu index 0 to 3 in a local
					// broadcast, then this activity closes; any other id sends the broadcast with
					// no index.
					Intent intent = new Intent(MenuActivity.MENU);
					if(v.getId()==100){
						intent.putExtra(MenuActivity.MENU, 0);
					}
					else if(v.getId()==101){
						intent.putExtra(MenuActivity.MENU, 1);
					}
					else if(v.getId()==102){
						intent.putExtra(MenuActivity.MENU, 2);
					}
					else if(v.getId()==103){
						intent.putExtra(MenuActivity.MENU, 3);
					}
					
					LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);	
					FeedActivity.this.finish();
					FeedActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			};
			
			clayout.setButtonsOnClickListener(clickit);
			clayout.setlistener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
			});
			
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.follow:
			// Each type button hides the type row, sets the title for that type and reloads
			// through showFragment with the button's index in textViews.
			feed_type.setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.feed_follow, title);
			showFragment(0);
			break;
		case R.id.title:
			// Tapping the title toggles the row of type buttons.
			if (feed_type.getVisibility()==View.VISIBLE) {
				feed_type.setVisibility(View.GONE);
			}
			
			else {
				feed_type.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.left:
			this.finish();	
			this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		case R.id.right:
			// Opens WriteFeed for a new share post, passing a FeedMark in a Bundle under "data"
			// after setting the application-wide follow flag.
			Bundle b = new Bundle();
			FeedMark feedMark = new FeedMark();
			feedMark.is_new = true;
			feedMark.feedType = com.belrivik.sdk.tita.model.Enum.FeedType.ShareFeed;
			b.putSerializable("feedMark", feedMark);
			TitaApplication.follow = true;
			Intent intent = new Intent(this, WriteFeed.class);
			intent.putExtra("data", b);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.metion: //@我的
			feed_type.setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.feed_mention, title);
			showFragment(1);
			break;
		case R.id.replay://回复我的
			feed_type.setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.feed_reply, title);
			showFragment(2);
			break;
			
		case R.id.collect://我收藏的
			feed_type.setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.feed_collect, title);
			showFragment(3);
			break;
			
			
		case R.id.depart://部门动态
			feed_type.setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.feed_depart, title);
			showFragment(4);
			break;
		case R.id.all://全部动态
			feed_type.setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.feed_all, title);
			showFragment(5);
			break;
		case R.id.notice://系统通知
			feed_type.setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.feed_notice, title);
			showFragment(6);
			break;
			

		default:
			break;
		}

	}
	
	/**
	 * Handles every fetch result. For example, a first page of 20 entries with end id X replaces
	 * the list and sets start_id to X. A pull-up then sends X and appends its entries. When a
	 * response has no end id, isEnd becomes true and start_id becomes "0", which the next pull-up
	 * sends.
	 */
	FeedTask.OnGetFeedListener listener = new FeedTask.OnGetFeedListener() {
		@Override
		public void onGetFeed(Feeds value) {
			if(isChange){//切换动态类型
				adapter.clear();	
				isChange = false;
			}
			// An empty or missing result installs a centered text view naming the empty type as
			// the list's empty view, and leaves feedsPage unchanged.
			if(value==null||value.getEntites()==null||value.getEntites().length<=0){
				TextView emptyTextView = new TextView(FeedActivity.this); 
				String feedName = getContent(feedType);
				emptyTextView.setText(feedName);
				emptyTextView.setTextSize(20);
				emptyTextView.setGravity(Gravity.CENTER);
				listView.setEmptyView(emptyTextView);
			}
			else{
			// The list is replaced only for a fresh first-page load; a pull-up, or any load after
			// the end was reached, appends instead.
			if(!refresh&&!feedsPage.isEnd){
				feedsPage.feeds = new ArrayList<Feed>(Arrays.asList(value.getEntites()));	
			}
			else{
				refresh =false;
				feedsPage.feeds.addAll(new ArrayList<Feed>(Arrays.asList(value.getEntites())));
			}
			feedsPage.start_id = value.getEnd_id();
			if (feedsPage.start_id != null && !feedsPage.start_id.equals("")) {
				feedsPage.isEnd = false;
			} else {
				feedsPage.isEnd = true;
				feedsPage.start_id = "0";
			}
			}
			// Runs in both branches, so the list redraws and the pull-to-refresh indicator stops
			// even when nothing came back.
			adapter.refresh(feedsPage.feeds);
			baseListView.onRefreshComplete();
		}
	};
		/**
		 * Maps a feed type name to the text shown for an empty list; type names not listed here
		 * return null.
		 */
		private String getContent(String feedType) {
			String content = null;
			if (feedType.equals("MentionFeeds")) {
				content = "暂无@我的动态";
			} else if (feedType.equals("ReplyFeeds")) {
				content = "暂无回复我的动态";
			} else if (feedType.equals("MyTrend")) {
				content = "暂无我发表的动态";
			} 
			else if (feedType.equals("UserFollowFeeds")) {
				content = "暂无与我相关的动态";
			} 
			else if (feedType.equals("TenantFeeds")) {
				content = "暂无动态";
			} 
			else if (feedType.equals("CollectFeeds")) {
				content = "暂无我收藏的动态";
			} 
			else{
				content = null;
			}
			return content;
		}
}
