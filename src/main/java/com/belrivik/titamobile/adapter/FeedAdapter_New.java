package com.belrivik.titamobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.AsyncTask.SignTask;
import com.belrivik.titamobile.model.SignDataModel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter for the feed list; maps each feed to one of several item view types.
 */
@SuppressLint("SimpleDateFormat")
public class FeedAdapter_New extends BaseAdapter {

	/** The type share. */
	public final static int TYPE_SHARE = 0;

	/** 今日签到. */
	public static final int TYPE_SIGN = 1;

	/** 晨语. */
	public static final int TYPE_DAILY = 2;

	/** The type task. */
	public static final int TYPE_TASK = 3;

	/** 值班表. */
	public static final int TYPE_PLANTABLE = 4;

	/** 入职. */
	public static final int TYPE_POSITION = 5;

	/** 入职任务. */
	public static final int TYPE_RECRUIT_TASK = 6;

	/** The type position advance. */
	public static final int TYPE_POSITION_ADV = 7;

	/** 绩效面谈 PLUS. */
	public static final int TYPE_PERFORMANCE = 8;

	/** 绩效面谈.Advance. */
	public static final int TYPE_PERFORMANCEAPP = 9;

	/**
	 * Must stay one above the highest TYPE_ value, because getViewTypeCount returns it.
	 */
	public static final int TYPE_COUNT = 10;// 有多少种条目

	/** The feed choose staff flag. */
	public static int FEEDCHOOSESTAFF = 17;

	/** The Constant FROMFEEDADAPTER. */
	public static final String FROMFEEDADAPTER = "fromfeedadapter";

	private Context context;

	/** The m layout inflater. */
	private LayoutInflater mInflater;// 遍历布局器

	/** The feeds. */
	private ArrayList<Feed> feeds = new ArrayList<Feed>();

	/** The m lastp osition. */
	private int mLastPosition = -1;

	/** The type. */
	private String type = "";

	/** The feed type. */
	private String feedType = "";

	/** The is from work. */
	private boolean isFromWork = false;

	/** The isfrom notice. */
	private boolean isFromNotice = false;

	/** The fromwork. */
	private int fromwork = 0;

	/** The format. */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/** The format6. */
	private static SimpleDateFormat format6 = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	/** The format1. */
	private SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");

	private PopupWindow feedpopupWindow;

	/** The info list. */
	private ArrayList<SignDataModel.Infos> infoList = new ArrayList<SignDataModel.Infos>();

	/** The url list. */
	private ArrayList<String> urlList = new ArrayList<String>();

	/** The feedid. */
	private String feedid;

	/** The get feed sign task. */
	private SignTask.GetFeedSignTask getFeedSignTask;

	/** The collect feed task. */
	private FeedTask.CollectFeedTask collectFeedTask;

	/** The list_1. */
	private List<Comment> list_1 = new ArrayList<Comment>();

	/** The list_2. */
	private List<Comment> list_2 = new ArrayList<Comment>();

	/** The list_3. */
	private List<Comment> list_3 = new ArrayList<Comment>();

	/** The list_4. */
	private List<Comment> list_4 = new ArrayList<Comment>();

	/** The list_5. */
	private List<Comment> list_5 = new ArrayList<Comment>();

	/** The list_6. */
	private List<Comment> list_6 = new ArrayList<Comment>();

	/** The list_7. */
	private List<Comment> list_7 = new ArrayList<Comment>();

	/** The list_8. */
	private List<Comment> list_8 = new ArrayList<Comment>();

	/** The list_9. */
	private List<Comment> list_9 = new ArrayList<Comment>();

	/** The list_0. */
	private List<Comment> list_0 = new ArrayList<Comment>();

	/**
	 * Instantiates a new feed adapter_ new.
	 *
	 * @param context the context
	 * @param type the type
	 */
	public FeedAdapter_New(Context context, String type) {
		this.context = context;
		this.type = type;
		mInflater = LayoutInflater.from(this.context);// 初始化
	}

	/**
	 * Instantiates a new feed adapter_ new.
	 *
	 * @param context the context
	 * @param type the type
	 * @param feedType the feed type
	 */
	public FeedAdapter_New(Context context, String type, String feedType) {
		this.context = context;
		this.type = type;
		this.feedType = feedType;
		mInflater = LayoutInflater.from(this.context);// 初始化
	}

	public FeedAdapter_New(Context context, int fromwork, String type) {
		this.context = context;
		this.type = type;
		mInflater = LayoutInflater.from(this.context);// 初始化
		this.fromwork = fromwork;
		// A fromwork of 1 marks work and 2 marks notice. Any other value sets neither flag.
		if (this.fromwork == 1)
			this.isFromWork = true;
		if (this.fromwork == 2)
			this.isFromNotice = true;
	}

	@Override
	public int getCount() {
		// Throws if setData or refresh was given null.
		return feeds.size();
	}

	/**
	 * Clear.
	 */
	public void clear() {
		// The list is emptied in place, and the view is notified even when it was already empty.
		if(feeds!=null&&feeds.size()>0){
			feeds.removeAll(feeds);  
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Refresh.
	 *
	 * @param userFollowFeeds the user follow feeds
	 */
	public void refresh(ArrayList<Feed> userFollowFeeds) {
		// The caller's list is kept by reference, so clear and removeFromSetTop change that same
		// list. Any comments cached for the previous feeds are dropped here.
		this.feeds = new ArrayList<Feed>();
		this.feeds = userFollowFeeds;
		this.feedid = "";
		list_1 = new ArrayList<Comment>();
		list_2 = new ArrayList<Comment>();
		list_3 = new ArrayList<Comment>();
		list_4 = new ArrayList<Comment>();
		list_5 = new ArrayList<Comment>();
		list_6 = new ArrayList<Comment>();
		list_7 = new ArrayList<Comment>();
		list_8 = new ArrayList<Comment>();
		list_9 = new ArrayList<Comment>();
		list_0 = new ArrayList<Comment>();
		notifyDataSetChanged();
	}

	/**
	 * Removes the from set top.
	 *
	 * @param feed_id the feed_id
	 */
	public void removeFromSetTop(String feed_id) {// 取消置顶后删除相应置顶的项
		// Removes only the first feed with this id. The id must be non-null, and the view is
		// notified even when nothing matched.
		Iterator<Feed> it = feeds.iterator();
		while (it.hasNext()) {
			Feed feed = it.next();
			if (feed_id.equals(feed.getFeed_id())) {
				it.remove();
				break;
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Sets the data.
	 *
	 * @param userFollowFeeds the new data
	 */
	public void setData(ArrayList<Feed> userFollowFeeds) {
		// Unlike refresh, this does not notify the view, so the caller must call refresh()
		// afterwards.
		this.feeds = userFollowFeeds;
	}

	/**
	 * Refresh.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Refresh comment.
	 *
	 * @param comments the comment
	 * @param feedID the feed id
	 */
	public void refreshComment(Comment comments, String feedID) {
		this.feedid = feedID;
		for (int i = 0; i < feeds.size(); i++) {
			Feed feed = feeds.get(i);
			String APPid = feed.getApp_id();

			if (feed.getFeed_id().equals(feedid)) {
				switch (feed.getFeed_type()) {
				case 80:
					list_2.add(comments);
					break;
				case 1:
					if (APPid.equals("203"))
						list_7.add(comments);
					else
						list_1.add(comments);
					break;
				case 5:
					list_3.add(comments);
					break;
				case 4:
					list_5.add(comments);
					break;
				case 6:
					list_6.add(comments);
					break;
				case 3:
					list_9.add(comments);
					break;
				case 20:
					if (APPid.equals("203"))
						list_8.add(comments);
					else
						list_4.add(comments);
					break;
				case 2:
					list_0.add(comments);
					break;
				default:
					break;
				}
			}

		}
		this.notifyDataSetChanged();
	}

	@Override
	public Feed getItem(int position) {

		return feeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever feeds are added or removed.
		return position;
	}

	/**
	 * Maps the server feed code to a row layout type. Codes 1 and 20 split on app id "203", so the
	 * app id must be non-null for those codes. Any unlisted code falls back to 0, which is
	 * TYPE_SHARE.
	 */
	@Override
	public int getItemViewType(int position) {
		Feed feed = feeds.get(position);
		int type = feed.getFeed_type();
		String APPid = feed.getApp_id();
		int feedType = 0;
		switch (type) {
		case 80:
			feedType = TYPE_SIGN;
			break;
		case 1:
			if (APPid.equals("203"))
				feedType = TYPE_POSITION_ADV;
			else
				feedType = TYPE_SHARE;

			break;
		case 5:
			feedType = TYPE_DAILY;
			break;
		case 4:
			feedType = TYPE_PLANTABLE;
			break;
		case 6:
			feedType = TYPE_POSITION;
			break;
		case 3:
			feedType = TYPE_PERFORMANCE;
			break;
		case 20:
			if (APPid.equals("203"))
				feedType = TYPE_RECRUIT_TASK;
			else
				feedType = TYPE_TASK;
			break;
		case 2:
			feedType = TYPE_PERFORMANCEAPP;
			break;
		}
		return feedType;
	}

	@Override
	public int getViewTypeCount() {
		// The list view requires every value from getItemViewType to lie in 0..TYPE_COUNT-1, so a
		// new TYPE_ constant must also raise TYPE_COUNT.
		return TYPE_COUNT;
	}

}
