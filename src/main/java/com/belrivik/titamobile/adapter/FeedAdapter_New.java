/*
 * Turns a list of Feed records into list rows and handles taps on them. Taps open the detail,
 * profile, plan, daily and image screens, download attachments, or send sign-list and collect
 * requests. The caller's list, given to refresh or setData, is used as is and edited in place.
 * refreshComment files comments posted in the app into one list per layout. Once feedid is set,
 * recycled rows append the matching ones after the server comments, and refresh(list) drops them
 * again. One PopupWindow at a time offers collect and reply actions for the tapped row.
 */
package com.belrivik.titamobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.FeedSignMoreModel;
import com.belrivik.sdk.tita.model.RecruitCustom;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.AsyncTask.SignTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.PlanActivity;
import com.belrivik.titamobile.activity.PlanActivity_New;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.activity.UserFeedActivity;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.TeamDailyFragment;
import com.belrivik.titamobile.fragment.UserFeedFragment;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.model.FeedDetail_New_1;
import com.belrivik.titamobile.model.PlanDaily;
import com.belrivik.titamobile.model.SignDataModel;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.DailyDetailActivity;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.TimeUtil;
import com.belrivik.titamobile.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter for the feed list; maps each feed to one of several item view types.
 * Renders a list of Feed items in ten layouts, chosen by getItemViewType. A new row is inflated,
 * its views are found and stored in a holder kept as the view's tag, and then bound. A recycled
 * row gets its holder back from the tag and is bound again. Both halves of getView bind the same
 * fields, so any display change for a type has to be made in both.
 * Both formatters use only numeric patterns, so the lint warning about locale-dependent date
 * formats is silenced for the whole class.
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
	 * Has to equal the number of distinct values getItemViewType can return, 0 through 9. The list
	 * keeps one recycling pool per view type and gives getView a convertView only from the pool of
	 * the same type. A smaller count would leave some returned types with no pool.
	 */
	public static final int TYPE_COUNT = 10;// 有多少种条目

	/** The feed choose staff flag. */
	public static int FEEDCHOOSESTAFF = 17;

	/** The Constant FROMFEEDADAPTER. */
	public static final String FROMFEEDADAPTER = "fromfeedadapter";

    /**
     * Used for inflation, intents and toasts, and also cast to Activity in the task, recruit-task
     * and advertisement rows and to FragmentActivity in goToFeedDetail and goToUserInfor. The
     * adapter therefore has to be built with a FragmentActivity; any other Context makes those
     * casts throw ClassCastException the first time such a row is bound or clicked.
     */
    private Context context;

	/** The m layout inflater. */
	private LayoutInflater mInflater;// 遍历布局器

	/** The feeds. */
	private ArrayList<Feed> feeds = new ArrayList<Feed>();
	/**
	 * Position of the row whose reply icon was tapped last, -1 before any tap. getPopupWindow only
	 * compares it with the tapped position while a popup exists, so with no popup the first tap on
	 * any row opens one.
	 */
	private int mLastPosition = -1;

    /**
     * Tag of the hosting screen, set by the constructors. goToFeedDetail passes it on as the
     * "feedType" extra. The popup's reply button compares it with equals to choose which screen's
     * static showBottomFeed to call. A tag that matches none of those strings makes the reply
     * button do nothing beyond dismissing the popup.
     */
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
    /**
     * Static, so all adapter instances share it. setComment parses a type-3 comment's create date
     * with format, whose pattern includes seconds, and formats the result with this pattern. The
     * shown time therefore keeps the date, hours and minutes and drops the seconds.
     */
    private static SimpleDateFormat format6 = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    /**
     * Parses the daily-report date in the daily row's content click, and the result is sent as
     * milliseconds to DailyDetailActivity. SimpleDateFormat.parse reads from the start of the
     * string and ignores trailing text. A string that does not begin with the year/month/day
     * pattern throws ParseException, and the extra is then sent as null.
     */
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * The only popup the adapter tracks. initPopuptWindow replaces it each time it opens a popup,
	 * and every dismissal path sets it back to null. So null means no popup is known to be
	 * showing, which is what getPopupWindow tests before deciding to close or open.
	 */
	private PopupWindow feedpopupWindow;

	/** The info list. */
	private ArrayList<SignDataModel.Infos> infoList = new ArrayList<SignDataModel.Infos>();

	/** The url list. */
	private ArrayList<String> urlList = new ArrayList<String>();
    /**
     * Has no initialiser, so it starts as null, which TextUtils.isEmpty treats like an empty
     * string. refreshComment sets it and refresh(list) resets it to empty. While it is non-empty,
     * every recycled row, not only the one with this id, looks up its own feed id in its
     * per-layout comment list and appends the matches.
     */
    private String feedid;
    /**
     * The most recent sign-list request. Each tap on a "more" area creates a new task and
     * overwrites this field. Earlier tasks still deliver to their own listeners, which decide for
     * themselves whether their row still shows their feed.
     */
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
	 * Delegates with an empty type. goToFeedDetail then sends an empty "feedType" extra, and the
	 * reply button matches no hosting screen. feedType also stays empty, so the popup offers
	 * collecting.
	 */
	public FeedAdapter_New(Context context) {
		this(context, "");
	}

	/**
	 * Instantiates a new feed adapter_ new.
	 *
	 * @param context the context
	 * @param type the type
	 */
	public FeedAdapter_New(Context context, String type) {
		// feedType stays at its empty initial value, so the popup's first button is labelled for
		// collecting and sends status 1. fromwork stays 0, so both from-flags sent to the detail
		// screen are false.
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
		// feedType is compared with "CollectFeeds" in initPopuptWindow. That exact value turns the
		// popup's first button into un-collecting, which removes the feed from this list before it
		// sends status 2. Any other value keeps the collect behaviour.
		this.context = context;
		this.type = type;
		this.feedType = feedType;
		mInflater = LayoutInflater.from(this.context);// 初始化
	}

	/**
	 * fromwork 1 sets isFromWork, 2 sets isFromNotice, and any other value sets neither; both
	 * flags only travel as extras to the feed detail screen. This constructor leaves feedType
	 * empty, so popups built from it always offer collecting rather than un-collecting.
	 */
	public FeedAdapter_New(Context context, int fromwork, String type) {
		this.context = context;
		this.type = type;
		mInflater = LayoutInflater.from(this.context);// 初始化
		this.fromwork = fromwork;
		if (this.fromwork == 1)
			this.isFromWork = true;
		if (this.fromwork == 2)
			this.isFromNotice = true;
	}

	@Override
	public int getCount() {
		return feeds.size();
	}

	/**
	 * Clear.
	 */
	public void clear() {
		// removeAll with the list itself as argument removes every element, leaving the same list
		// object empty. refresh and setData store the caller's list by reference, so the caller's
		// list is emptied too. A null or already empty list skips the removal, but
		// notifyDataSetChanged still runs.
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
		// Replaces the data and discards all local comment state, so nothing posted against the
		// previous data is merged into the new rows. Callers that only need a redraw with the same
		// data should use refresh() instead, which keeps the comment lists.
		this.feeds = new ArrayList<Feed>();
		// Stores the caller's list itself. Later removals by removeFromSetTop, removeCollectFeed
		// and clear change the caller's list as well. A null argument makes getCount throw
		// NullPointerException on the next layout pass.
		this.feeds = userFollowFeeds;
		// An empty feedid switches every recycled row back to showing only the comments that came
		// with its feed, until refreshComment sets it again.
		this.feedid = "";
		// Fresh lists, one per layout family, which only refreshComment fills again. The
		// index-to-layout mapping is fixed in refreshComment and in the recycled half of getView,
		// so both have to change together.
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
		// Removes only the first feed whose id equals feed_id and then stops. A null feed_id
		// throws NullPointerException because equals is called on it. When nothing matches, the
		// list is unchanged but the list view is still told to redraw.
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
		// Swaps in the caller's list without notifying, so nothing on screen changes until
		// refresh() or another notifying call runs. feedid and the local comment lists stay as
		// they were, so comments posted earlier are still merged into rows of the new data.
		this.feeds = userFollowFeeds;
	}

	/**
	 * Refresh.
	 */
	public void refresh() {
		// Redraws with the current data. It keeps feedid and the local comment lists, so comments
		// added through refreshComment stay visible on recycled rows.
		notifyDataSetChanged();
	}

	/**
	 * Refresh comment.
	 *
	 * @param comments the comment
	 * @param feedID the feed id
	 */
	public void refreshComment(Comment comments, String feedID) {
		// Records feedID, so recycled rows start merging local comments. The comment is then filed
		// under the list for the layout of every feed whose id equals feedID. The loop does not
		// stop at the first match, so an id that appears twice stores the comment twice. The
		// feed's own comment array is left alone. The newly inflated half of getView reads only
		// that array, so a local comment shows on recycled rows only.
		this.feedid = feedID;
		for (int i = 0; i < feeds.size(); i++) {
			Feed feed = feeds.get(i);
			String APPid = feed.getApp_id();

			if (feed.getFeed_id().equals(feedid)) {
				// Mirrors the switch in getItemViewType so each list serves exactly one layout. 80
				// goes to the sign row's list_2, 5 to daily list_3, 4 to plan-table list_5, 6 to
				// position list_6, 3 to performance list_9 and 2 to performance-app list_0. Feed
				// types without a case here are drawn with the share layout but keep no local
				// comments.
				switch (feed.getFeed_type()) {
				case 80:
					list_2.add(comments);
					break;
				case 1:
					// Types 1 and 20 split on app id "203". With it they go to list_7 and list_8,
					// read by the advertisement and recruit-task rows; otherwise they go to list_1
					// and list_4, read by the share and task rows. A null app id throws
					// NullPointerException at this comparison.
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
		// One redraw after the loop rebinds every visible row, so the new comment appears on
		// whichever recycled rows show the matching feed.
		this.notifyDataSetChanged();
	}

	@Override
	public Feed getItem(int position) {

		// Throws IndexOutOfBoundsException for a position outside the list, as the list does.
		return feeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id changes whenever a feed above it is removed;
		// BaseAdapter reports ids as not stable by default.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Maps the server feed type, plus the app id for types 1 and 20, to one of the ten layout
		// constants. Feed type 1 with app id "203" gives TYPE_POSITION_ADV (7), and with any other
		// app id TYPE_SHARE (0). Feed type 20 with "203" gives TYPE_RECRUIT_TASK (6), else
		// TYPE_TASK (3). A feed type with no case, such as 7, keeps the initial 0 and is drawn
		// with the share layout.
		Feed feed = feeds.get(position);
		// This local shadows the type field, so inside this method type is the numeric feed type
		// and not the screen tag used elsewhere.
		int type = feed.getFeed_type();
		String APPid = feed.getApp_id();
		// Also shadows the feedType field. It holds the result and starts at 0, which makes
		// TYPE_SHARE the fallback for unmatched feed types.
		int feedType = 0;
		switch (type) {
		case 80:
			feedType = TYPE_SIGN;
			break;
		case 1:
			// A null app id throws NullPointerException here, before any layout can be chosen for
			// the row.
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
		return TYPE_COUNT;
	}

    /**
     * Views of the recruit position row (view type 5). The newly inflated branch fills the fields
     * from feed_recruit_position_layout, and the recycled branch reads them back from the tag
     * without searching the view tree again.
     */
    final class FeedPositionHolder {
        private RelativeLayout rl_recruit_base;
        private RelativeLayout fl_head;
        private ImageView img_head;

        // 公用
        private TextView tv_right_name;
        private TextView tv_time;
        private ImageView img_private;

        // 不公用
        private TextView tv_content_name;
        private TextView tv_name;
        private TextView tv_job_description;

        private ImageView img_task_right;
        private ImageView img_person_pic;
        private TextView tv_person_name_small;
        private TextView tv_person_name;

        private LinearLayout ll_extend;
        private LinearLayout ll_record;
        private TextView tv_record;

        private LinearLayout ll_right_reply ;
        private ImageView feed_img_reply;

        private LinearLayout ll_comment;
        private LinearLayout ll_comment_bottom;

    }

    /**
     * Views of the recruit-task row (view type 6), found in feed_recruit_task_layout. This row has
     * no avatar; the operator or position name sits in ll_name_top, and the measured width of
     * ll_name_top caps that name.
     */
    final class FeedRecruitTaskHolder {
        // 公用
        private LinearLayout ll_name_top;
        private TextView tv_right_name;
        private TextView tv_top_type;
        private TextView tv_time;
        private ImageView img_private;

        // 不公用
        private TextView tv_content_left;
        private TextView tv_task_name;
        private TextView tv_recruiter;

        private ImageView img_task_right;
        private ImageView img_person_pic;
        private TextView tv_person_name_small;
        private TextView tv_person_name;

        private LinearLayout ll_extend;
        private LinearLayout ll_record;
        private TextView tv_record;

        private LinearLayout ll_right_reply ;
        private ImageView feed_img_reply;


        private RelativeLayout rl_content;

        private LinearLayout ll_comment;
        private LinearLayout ll_comment_bottom;

        private RelativeLayout rl_recruit_task_base;

    }

    /**
     * Views of the recruit advertisement row (view type 7). ll_name_top is cast to RelativeLayout
     * here, unlike the other holders, so the layout's view with that id has to be a RelativeLayout
     * or the cast throws ClassCastException.
     */
    final class FeedAvertiseHolder

    {
        private RelativeLayout ll_name_top;// 名字布局
        private TextView tv_job_adv_name;// 职位名称
        private TextView tv_content;// 内容
        private TextView tv_time;// 时间
        private ImageView img_private;// 私有或锁定图片
        private LinearLayout ll_right_reply;
        private TextView tv_right_name;// 在回复右边显示名字
        private LinearLayout rl_right_inner;
        private ImageView feed_img_reply;
        private LinearLayout ll_comment;// 整个评论布局
        private LinearLayout ll_comment_bottom;
        private RelativeLayout rl_adv_base;
    }

    /**
     * Views of the performance row (view type 8). The same user avatar is drawn twice, large in
     * img_head and small in img_head_small, and tv_step carries the feed's step text.
     */
    final class PerformanceHolder {
        private RelativeLayout rl_performace_base;
        private TextView tv_name;
        private TextView tv_time;
        private ImageView img_private;// 私有或锁定图片
        private LinearLayout ll_right_reply;
        private LinearLayout ll_comment;// 整个评论布局
        private LinearLayout ll_comment_bottom;
        private ImageView feed_img_reply;
        private ImageView img_head_small;
        private TextView tv_name_small;
        private TextView tv_right_name;
        private TextView tv_uername_small;
        private TextView tv_top_type;
        private TextView tv_top_objname;
        private TextView tv_step;
        private RelativeLayout rl_head_small;
        private RelativeLayout fl_head;
        private ImageView img_head;
    }

    /**
     * Views of the performance-app row (view type 9). It has both name strips; getView hides
     * ll_name_top and shows rl_name_top with the _1 text views when the row is inflated, and the
     * recycled branch leaves that choice alone.
     */
    final class PerformanceAppHolder {
        private RelativeLayout fl_head;
        private RelativeLayout rl_per_app_base;
        private ImageView img_head;
        private TextView tv_name;
        private LinearLayout ll_name_top;
        private TextView tv_right_name;
        private TextView tv_top_type;
        private RelativeLayout rl_name_top;
        private TextView tv_right_name_1;
        private TextView tv_top_type_1;
        private TextView tv_time;
        private ImageView img_private;
        private ImageView img_clock;
        private LinearLayout ll_content;
        private TextView tv_content;

        private LinearLayout ll_right_reply;
        private ImageView feed_img_reply;

        private LinearLayout ll_comment;
        private LinearLayout ll_comment_bottom;
    }

    /**
     * Each branch ends by setting every listener again, with closures over the current position
     * and feed; a recycled row would otherwise keep listeners pointing at the feed it showed
     * before. The feed's user and avatars have to be present. So do the principal user for task
     * and recruit rows, the sign data for sign rows and getApp() for performance rows; a missing
     * one throws NullPointerException during the bind.
     */
    @SuppressWarnings("deprecation")
	@Override
    @SuppressLint({"NewApi", "InflateParams"})
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Computed once and used both to pick the layout and to choose the holder cast. The list
        // only returns a convertView from the pool of the same type, which is what makes each cast
        // in the recycled branch match the holder stored by the newly inflated branch.
        final int type = getItemViewType(position);
        // Final so the click listeners and the sign-list callback can capture it. Each capture
        // refers to this feed and not to whatever the row shows after it is recycled.
        final Feed feed = feeds.get(position);// 获取把要显示的数据

        // No view to reuse, so the layout for this type is inflated, its views are found once, the
        // row is bound, and the holder is stored as the tag. The recycled branch depends on every
        // case here calling setTag with its own holder class.
        if (convertView == null) {// 增加缓存
            switch (type) {
                case 0: {
                    final ShareViewHolder shareViewHolder = new ShareViewHolder();

                    // Inflated with a null parent, so the layout_ attributes on the layout's root
                    // are not applied and the list supplies its own layout parameters. The
                    // InflateParams lint warning for this is suppressed on getView.
                    convertView = mInflater.inflate(
                            R.layout.feed_share_layout, null);

                    shareViewHolder.rl_share_base = (RelativeLayout) convertView
                            .findViewById(R.id.rl_share_base);
                    shareViewHolder.fl_head = (RelativeLayout) convertView
                            .findViewById(R.id.fl_head);
                    shareViewHolder.img_head = (ImageView) convertView
                            .findViewById(R.id.img_head);
                    shareViewHolder.tv_name = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    shareViewHolder.ll_name_top = (LinearLayout) convertView.findViewById(R.id.ll_name_top);
                    shareViewHolder.tv_right_name = (TextView) convertView
                            .findViewById(R.id.tv_right_name);
                    shareViewHolder.tv_top_type = (TextView) convertView
                            .findViewById(R.id.tv_top_type);

                    shareViewHolder.rl_name_top = (RelativeLayout) convertView.findViewById(R.id.rl_name_top);
                    shareViewHolder.tv_right_name_1 = (TextView) convertView.findViewById(R.id.tv_right_name_1);
                    shareViewHolder.tv_top_type_1 = (TextView) convertView.findViewById(R.id.tv_top_type_1);

                    shareViewHolder.tv_time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    shareViewHolder.img_private = (ImageView) convertView
                            .findViewById(R.id.img_private);
                    shareViewHolder.img_clock = (ImageView) convertView
                            .findViewById(R.id.img_clock);
                    shareViewHolder.ll_content = (LinearLayout) convertView
                            .findViewById(R.id.ll_content);
                    shareViewHolder.tv_content = (TextView) convertView
                            .findViewById(R.id.tv_content);

                    shareViewHolder.ll_attach = (LinearLayout) convertView
                            .findViewById(R.id.ll_attach);
                    
                    shareViewHolder.ll_right_reply=(LinearLayout)convertView.findViewById(R.id.ll_right_reply);
                    shareViewHolder.feed_img_reply=(ImageView)convertView.findViewById(R.id.feed_img_reply);
                    
                    shareViewHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                    shareViewHolder.ll_comment_bottom = (LinearLayout) convertView.findViewById(R.id.ll_comment_bottom);

			         // obj_type 4 rows take a different header. Other rows show the poster's
			         // avatar and name in ll_name_top. obj_type 4 rows go to the second branch,
			         // which either shows the poster too or draws a project header in rl_name_top,
			         // depending on the adapter's type tag.
			         if(feed.getObj_type()!=4){//除开职位动态和项目动态
			        	 
			        	 // An empty medium avatar URL leaves img_head and tv_name as the layout
			        	 // defines them on a fresh row. The recycled branch instead sets the
			        	 // application's default bitmap and clears the name, so a previous feed's
			        	 // face is not left behind.
			        	 if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
					        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),shareViewHolder.tv_name,
					        			feed.getUser().getName(),feed.getUser().getUser_id(),shareViewHolder.img_head);
					        }
					        shareViewHolder.ll_name_top.setVisibility(View.VISIBLE);
					        shareViewHolder.tv_right_name.setText(feed.getUser().getName());
					        shareViewHolder.tv_top_type.setVisibility(View.INVISIBLE);
					        shareViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
					    }else{
			        	if(this.type == "f_workinfoactivity"){//职位动态
			        		if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
					        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),shareViewHolder.tv_name,
					        			feed.getUser().getName(),feed.getUser().getUser_id(),shareViewHolder.img_head);
					        }
					        shareViewHolder.ll_name_top.setVisibility(View.VISIBLE);
					        shareViewHolder.tv_right_name.setText(feed.getUser().getName());
					        shareViewHolder.tv_top_type.setVisibility(View.INVISIBLE);
					        shareViewHolder.rl_name_top.setVisibility(View.INVISIBLE);

					        // The name goes through htmlEncode before it is placed inside the font
					        // tag. Characters such as < or & in a user name are then shown as text
					        // instead of being read as markup by Html.fromHtml.
					        String str_userName = feed.getUser().getName();
				        	String name = "<font color='#323232'>"+htmlEncode(str_userName)+" "+"</font>";
					        shareViewHolder.tv_top_type_1.setText(Html.fromHtml(name+" "));
			        	}else{//项目动态
			        		// Decodes the project drawable and rounds its corners with radius 15
			        		// in place of a user avatar. tv_name is hidden because no person is
			        		// named under the head, and rl_name_top replaces ll_name_top.
			        		Bitmap bp = BitmapFactory.decodeResource(context.getResources(), R.drawable.feed_job_project);
			            	shareViewHolder.img_head.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bp, 15.0F));
			        		shareViewHolder.tv_name.setVisibility(View.INVISIBLE);
					        shareViewHolder.ll_name_top.setVisibility(View.INVISIBLE);
					        shareViewHolder.rl_name_top.setVisibility(View.VISIBLE);
                            // Shortens the header to fit the width. An object name over 9
                            // characters is cut to its first 9 plus "...", and the user name's
                            // allowance then shrinks. For example, a 12-character object name
                            // shows 9 characters plus "...". A 5-character user name beside it is
                            // cut to its first character plus "...", while a 3-character name
                            // stays whole.
                            if(feed.getObj_name().length()>9){
                                String str_objname = feed.getObj_name().substring(0, 9);
                                shareViewHolder.tv_right_name_1.setText(str_objname+"...");
                                if(feed.getUser().getName().length()>3){
                                    String str_userName = feed.getUser().getName().substring(0,1);
                                    String name = "<font color='#323232'>"+htmlEncode(str_userName)+"..."+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }else{
                                    String name = "<font color='#323232'>"+htmlEncode(feed.getUser().getName())+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }
                            }else{
                                shareViewHolder.tv_right_name_1.setText(feed.getObj_name());
                                // With the object name shown whole, user names up to 6 characters
                                // are kept; a 7-character name becomes its first 5 plus "...".
                                if(feed.getUser().getName().length()>6){
                                    String str_userName = feed.getUser().getName().substring(0,5);
                                    String name = "<font color='#323232'>"+htmlEncode(str_userName)+"..."+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }else{
                                    String name = "<font color='#323232'>"+htmlEncode(feed.getUser().getName())+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }
                            }
			        	}
			         }
			        // Only rows whose obj_type is not 4 get head clicks that open the poster's
			        // profile. A tap on img_head is forwarded to fl_head, so both parts of the
			        // head open the same profile.
			        if(feed.getObj_type()!=4){//除了项目动态
			        	
	                shareViewHolder.fl_head.setOnClickListener(new View.OnClickListener() {
	
	                    @Override
	                    public void onClick(View v) {
	                       goToUserInfor(feed.getUser().getUser_id());
	                    }
	                });
			        shareViewHolder.img_head.setOnClickListener(new View.OnClickListener() {
			          @Override
			            public void onClick(View v) {
			              shareViewHolder.fl_head.performClick();
			            }
			      });
			    }

                    // A tap anywhere on the row opens the feed detail screen with the feed id,
                    // feed type and author id; goToFeedDetail starts it for a result.
                    shareViewHolder.rl_share_base
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                	goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
                                }
                            });
                    // Taps that land on the content area are passed on to the base layout through
                    // performClick, so they open the detail screen like a tap anywhere else on the
                    // row.
                    shareViewHolder.ll_content
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            shareViewHolder.rl_share_base.performClick();
                        }
                    });
                    
                    shareViewHolder.tv_content
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            shareViewHolder.rl_share_base.performClick();
                        }
                    });

                    // The time text comes from TimeUtil.getTimelineStr. The lock icon is made
                    // INVISIBLE rather than GONE for public feeds, so it keeps its space and the
                    // header does not shift between rows.
                    shareViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
                    if (feed.getIs_private()) {
                        shareViewHolder.img_private.setVisibility(View.VISIBLE);
                    } else {
                        shareViewHolder.img_private.setVisibility(View.INVISIBLE);
                    }
                    // Remind value 2 hides the clock icon. Every other value, 0 and 1 included,
                    // shows it with the remind_select drawable.
                    if (feed.getRemind() == 2) {
                        shareViewHolder.img_clock.setVisibility(View.INVISIBLE);
                    } else {
                        shareViewHolder.img_clock.setVisibility(View.VISIBLE);
                        shareViewHolder.img_clock
                                .setImageResource(R.drawable.remind_select);
                    }
                     // The app type is trimmed and compared without case, so " 700 " matches as
                     // well; a null app type throws NullPointerException here.
                     if(feed.getApp_type().trim().equalsIgnoreCase("700")){
                     	String str = TextUtil.formatText(feed.getContentAttribute());
                         shareViewHolder.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(str)));                   	
                     	//开始设置链接点击事件
    					shareViewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    					// The URL span pass works on the text already in the view. It therefore
    					// has to come after setText, and after the movement method that lets those
    					// spans react to taps.
    					CharSequence text = shareViewHolder.tv_content.getText();
    					TextUtil.setTextURLSpan(text, shareViewHolder.tv_content, context);
                     }else{
                     	String str = TextUtil.formatText(feed.getContentAttribute());
                         shareViewHolder.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(str)));
    					//开始设置链接点击事件
    					shareViewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    					CharSequence text = shareViewHolder.tv_content.getText();
    					TextUtil.setTextURLSpan(text, shareViewHolder.tv_content, context);
                     }


                    // setAttach only appends, so rows from a previous bind are removed first. With
                    // no attachments the strip is GONE and takes no space.
                    shareViewHolder.ll_attach.removeAllViews();
                    if(feed.getAttachment()!=null && feed.getAttachment().length>0){
                        shareViewHolder.ll_attach.setVisibility(View.VISIBLE);
                        setAttach(feed.getAttachment(), shareViewHolder.ll_attach);
                    }else{
                        shareViewHolder.ll_attach.setVisibility(View.GONE);
                    }
                    
                    
                    
                    // The popup is anchored to feed_img_reply whichever of the two views is
                    // tapped, because the icon forwards its click to ll_right_reply.
                    shareViewHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
                			getPopupWindow(shareViewHolder.feed_img_reply, position,feed);
						}
					});
					shareViewHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
                    	
                        @Override
                        public void onClick(View v) {
                        	shareViewHolder.ll_right_reply.performClick();
                        }
                    });
					
					// The comment block is shown only when the feed carries comments from the
					// server. On a newly inflated row the local comment lists are not consulted,
					// so comments added with refreshComment appear only once the row is recycled.
					if(feed.getCommends()!=null && feed.getCommends().length>0){
						shareViewHolder.ll_comment.setVisibility(View.VISIBLE);
					}else{
						shareViewHolder.ll_comment.setVisibility(View.GONE);
					}
			        
					// ll_comment_bottom belongs to a freshly inflated layout here, but it is still
					// cleared before setComment, which appends and draws at most the last three
					// comments.
					if(feed.getCommends()!=null && feed.getCommends().length>0){
					shareViewHolder.ll_comment_bottom.removeAllViews();
					List<Comment> lists = Arrays.asList(feed.getCommends());
					setComment(lists, shareViewHolder.ll_comment_bottom);
					
					}
					
                    // The holder becomes the tag only after binding; the recycled branch reads it
                    // back with a cast to ShareViewHolder.
                    convertView.setTag(shareViewHolder);
                    break;
                }
                case 1: {// 签到
                    // Sign row (view type 1): header, total work hours, the sign date, a short
                    // list of sign records carried by the feed, and a "more" area that fetches the
                    // full record list from the server.
                    final SignViewHolder signViewHolder = new SignViewHolder();

                    convertView = mInflater.inflate(
                            R.layout.feed_sign_layout, null);

                    signViewHolder.rl_sign_base = (RelativeLayout) convertView
                            .findViewById(R.id.rl_sign_base);
                    signViewHolder.fl_head = (RelativeLayout) convertView
                            .findViewById(R.id.fl_head);
                    signViewHolder.img_head = (ImageView) convertView
                            .findViewById(R.id.img_head);
                    signViewHolder.tv_name = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    signViewHolder.ll_name_top = (LinearLayout) convertView.findViewById(R.id.ll_name_top);
                    signViewHolder.tv_right_name = (TextView) convertView
                            .findViewById(R.id.tv_right_name);
                    signViewHolder.tv_top_type = (TextView) convertView
                            .findViewById(R.id.tv_top_type);
                    
                    signViewHolder.rl_name_top = (RelativeLayout) convertView.findViewById(R.id.rl_name_top);

                    signViewHolder.tv_time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    signViewHolder.img_private = (ImageView) convertView
                            .findViewById(R.id.img_private);
                    signViewHolder.img_clock = (ImageView) convertView
                            .findViewById(R.id.img_clock);
                    signViewHolder.tv_yes_sign = (TextView) convertView
                            .findViewById(R.id.tv_yes_sign);
                    signViewHolder.tv_content_right = (TextView) convertView
                            .findViewById(R.id.tv_content_right);
                    
                    signViewHolder.rl_sign_more = (RelativeLayout)convertView.findViewById(R.id.rl_sign_more);
                    signViewHolder.ll_signlist = (LinearLayout)convertView.findViewById(R.id.ll_signlist);
                    
                    signViewHolder.ll_right_reply=(LinearLayout)convertView.findViewById(R.id.ll_right_reply);
                    signViewHolder.feed_img_reply=(ImageView)convertView.findViewById(R.id.feed_img_reply);
                    
                    signViewHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                    signViewHolder.ll_comment_bottom = (LinearLayout) convertView.findViewById(R.id.ll_comment_bottom);
                    
			        if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
			        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),signViewHolder.tv_name,
			        			feed.getUser().getName(),feed.getUser().getUser_id(),signViewHolder.img_head);
			        }


                    signViewHolder.rl_sign_base
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                	goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
                                }
                            });

                    signViewHolder.fl_head.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                           goToUserInfor(feed.getUser().getUser_id());
                        }
                    });
                    
                    signViewHolder.img_head.setOnClickListener(new View.OnClickListener() {
                    	
                        @Override
                        public void onClick(View v) {
                          signViewHolder.fl_head.performClick();
                        }
                  });

                    // Sign rows always use ll_name_top with the poster's name, and hide both the
                    // type label and the alternative rl_name_top strip.
                    signViewHolder.ll_name_top.setVisibility(View.VISIBLE);
                    signViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
                    signViewHolder.tv_right_name.setText(feed.getUser().getName());
                    signViewHolder.tv_top_type.setVisibility(View.INVISIBLE);
                    
                    signViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
                    if (feed.getIs_private()) {
                        signViewHolder.img_private.setVisibility(View.VISIBLE);
                    } else {
                        signViewHolder.img_private.setVisibility(View.INVISIBLE);
                    }
                    if (feed.getRemind() == 2) {
                        signViewHolder.img_clock.setVisibility(View.INVISIBLE);
                    } else {
                        signViewHolder.img_clock.setVisibility(View.VISIBLE);
                        signViewHolder.img_clock
                                .setImageResource(R.drawable.remind_select);
                    }

                    // The sign data has to be present; the work hours, the date and the short
                    // record list all come from it.
                    SignDataModel signDataModel = feed.getSignDataModel();

                    // The work hours are shown as the raw value followed by the hours suffix, with
                    // no rounding or unit change.
                    signViewHolder.tv_yes_sign.setText(signDataModel.getWorkHour() + "小时");
                    // Keeps the first 11 characters of the sign date; a shorter string throws
                    // StringIndexOutOfBoundsException.
                    signViewHolder.tv_content_right.setText(signDataModel.getSignDate().substring(0, 11));
                    
                    final SignDataModel.Infos[] infors = signDataModel.getInfos();
                    // The tag is rewritten on every bind, so it always names the feed this row
                    // shows now; the sign-list callback compares the feed it captured against it.
                    signViewHolder.ll_signlist.setTag(feed.getFeed_id());


                    // The more area appears only when the server total is 3 or higher. A total of
                    // 2 hides it and a total of 3 shows it. It is INVISIBLE rather than GONE, so
                    // it keeps its space.
                    if(signDataModel.getTotal()==0 || (signDataModel.getTotal()<=2)){
                        signViewHolder.rl_sign_more.setVisibility(View.INVISIBLE);
                    }else{
                        signViewHolder.rl_sign_more.setVisibility(View.VISIBLE);
                    }
                    
                    // Each tap starts a new request with the current tenant, the current user id,
                    // the feed author's id and the feed id. A second tap before the reply starts
                    // another request.
                    signViewHolder.rl_sign_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
                            String userid = TitaApplication.getUserContext().getCurrentUserId().toString();
                            String touserid = String.valueOf(feed.getUser().getUser_id());
                            String feedid = feed.getFeed_id();
                            
                            // The listener captures this feed and this holder. When the reply
                            // passes the row check, the short list is replaced and the more area
                            // becomes GONE until the next bind sets it again.
                            getFeedSignTask = new SignTask.GetFeedSignTask(tenantid,userid,touserid,feedid,new SignTask.OnGetFeedSignListener() {
								
								@Override
								public void onGetFeedSign(FeedSignMoreModel object) {
									object.getTotal();
									FeedSignMoreModel.Entite[] entites = object.getEntites();
									// A null or empty reply, or one that arrives after the row was
									// rebound to another feed, leaves both the short list and the
									// "more" button as they were.
									if(entites!=null && entites.length>0 && feed.getFeed_id().equals(signViewHolder.ll_signlist.getTag())){
										//隐藏查看更多按钮
										signViewHolder.rl_sign_more.setVisibility(View.GONE);
									//对签到列表进行赋值
									signViewHolder.ll_signlist.removeAllViews();
									// Builds the full list from feedsign_layout. The first record
									// gets the start icon, a visible connector view_1 and darker
									// text. The last gets the end icon and a hidden connector, and
									// records between get the middle icon. With one record only
									// the first-record styling applies; with two, the second is
									// styled as the end.
									for(int i = 0;i<entites.length;i++){
										 View view = mInflater.inflate(R.layout.feedsign_layout, null);
										 ImageView sign_start  = (ImageView)view.findViewById(R.id.sign_start);
	                                     View view_1 = view.findViewById(R.id.view_1);
	                                     TextView tv_sign_time = (TextView)view.findViewById(R.id.tv_sign_time);
	                                     TextView tv_sign_name = (TextView)view.findViewById(R.id.tv_sign_name); 
	                                     
	                                     if(i == 0){
	                                        sign_start.setImageResource(R.drawable.sign_start);
	                                        view_1.setVisibility(View.VISIBLE);
	                                        tv_sign_time.setTextColor(Color.parseColor("#ff505050"));
	                                        tv_sign_name.setTextColor(Color.parseColor("#ff505050"));
	                                     }else{
	                                         if(i == (entites.length-1)){
	                                             sign_start.setImageResource(R.drawable.sign_end);
	                                             view_1.setVisibility(View.INVISIBLE);
	                                             
	                                             tv_sign_time.setTextColor(Color.parseColor("#ff505050"));
		                                         tv_sign_name.setTextColor(Color.parseColor("#ff505050"));
	                                         }else{
	                                             sign_start.setImageResource(R.drawable.sign_mid);
	                                         }
	                                     }
	                                     tv_sign_time.setText(entites[i].getTime());
	                                     tv_sign_name.setText(entites[i].getSite());
	                                     signViewHolder.ll_signlist.addView(view);
									}
								}
								}
							});
                            
                            // Starts the request; the row changes only when the listener above is
                            // called with a reply that passes its check.
                            getFeedSignTask.execute();
                        }
                    });


                    // The short list is rebuilt from scratch on each bind, so records of a
                    // previous feed do not remain in it.
                    signViewHolder.ll_signlist.removeAllViews();
                    for (int i = 0; i < infors.length; i++) {
                        infoList.add(infors[i]);

                        // Short records use feed_sign_layout_1. The first gets the start icon and
                        // dark text, the last the end icon and dark text, and any between keep the
                        // layout's own icon and colour. Two records give start and end; a single
                        // record gets only the start icon.
                        View view = mInflater.inflate(R.layout.feed_sign_layout_1, null);
                        ImageView sign_start  = (ImageView)view.findViewById(R.id.sign_start);
                        TextView tv_sign_time = (TextView)view.findViewById(R.id.tv_sign_time);
                        TextView tv_sign_name = (TextView)view.findViewById(R.id.tv_sign_name);
                        
                        if(i == 0){
                           sign_start.setImageResource(R.drawable.sign_start);
                           tv_sign_time.setTextColor(Color.parseColor("#ff505050"));
                           tv_sign_name.setTextColor(Color.parseColor("#ff505050"));
                        }else{
                            if(i == (infors.length-1)){
                                sign_start.setImageResource(R.drawable.sign_end);
                                tv_sign_time.setTextColor(Color.parseColor("#ff505050"));
                                tv_sign_name.setTextColor(Color.parseColor("#ff505050"));
                            }
                        }
                        tv_sign_time.setText(infors[i].getTime());
                        tv_sign_name.setText(infors[i].getSite());

                        signViewHolder.ll_signlist.addView(view);
                    }
                    
                    signViewHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getPopupWindow(signViewHolder.feed_img_reply, position,feed);
						}
					});
					signViewHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
                    	
                        @Override
                        public void onClick(View v) {
                        	signViewHolder.ll_right_reply.performClick();
                        }
                    });
					
					if(feed.getCommends()!=null && feed.getCommends().length>0){
						signViewHolder.ll_comment.setVisibility(View.VISIBLE);
					}else{
						signViewHolder.ll_comment.setVisibility(View.GONE);
					}
    		         
					if(feed.getCommends()!=null && feed.getCommends().length>0){
					signViewHolder.ll_comment_bottom.removeAllViews();
					List<Comment> lists = Arrays.asList(feed.getCommends());
					setComment(lists, signViewHolder.ll_comment_bottom);
					
					}
					
                    // Stored as SignViewHolder; the recycled branch casts it back when view type 1
                    // comes round again.
                    convertView.setTag(signViewHolder);
                    break;
                }
                case 2: {// 日报
                    // Daily report row (view type 2): header, an evaluation or submission badge,
                    // the report name and content, attachments and comments. The content box opens
                    // the daily detail screen, and the rest of the row opens the feed detail.
                    final DailyViewHolder dailyViewHolder = new DailyViewHolder();

                    convertView = mInflater.inflate(
                            R.layout.feed_daily_layout, null);

                    dailyViewHolder.rl_daily_base = (RelativeLayout) convertView
                            .findViewById(R.id.rl_daily_base);
                    dailyViewHolder.fl_head = (RelativeLayout) convertView
                            .findViewById(R.id.fl_head);
                    dailyViewHolder.img_head = (ImageView) convertView
                            .findViewById(R.id.img_head);
                    dailyViewHolder.tv_name = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    dailyViewHolder.tv_right_name = (TextView) convertView
                            .findViewById(R.id.tv_right_name);
                    dailyViewHolder.tv_top_type = (TextView) convertView
                            .findViewById(R.id.tv_top_type);
                    dailyViewHolder.tv_time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    dailyViewHolder.img_private = (ImageView) convertView
                            .findViewById(R.id.img_private);

                    dailyViewHolder.rl_content = ((RelativeLayout) convertView
                            .findViewById(R.id.rl_content));
                    dailyViewHolder.tv_description = (TextView) convertView
                            .findViewById(R.id.tv_description);
                    dailyViewHolder.ll_star = (LinearLayout) convertView
                            .findViewById(R.id.ll_star);
                    dailyViewHolder.img_score = (ImageView) convertView
                            .findViewById(R.id.img_score);

                    dailyViewHolder.tv_content_left = (TextView) convertView
                            .findViewById(R.id.tv_content_left);
                    dailyViewHolder.tv_content_right = (TextView) convertView
                            .findViewById(R.id.tv_content_right);
                    dailyViewHolder.tv_content = (TextView) convertView
                            .findViewById(R.id.tv_content);
                    dailyViewHolder.ll_attach = (LinearLayout) convertView
                            .findViewById(R.id.ll_attach);
                    
                    dailyViewHolder.ll_right_reply=(LinearLayout)convertView.findViewById(R.id.ll_right_reply);
                    dailyViewHolder.feed_img_reply=(ImageView)convertView.findViewById(R.id.feed_img_reply);
                    dailyViewHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                    dailyViewHolder.ll_comment_bottom = (LinearLayout) convertView.findViewById(R.id.ll_comment_bottom);
                    
			        if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
			        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),dailyViewHolder.tv_name,
			        			feed.getUser().getName(),feed.getUser().getUser_id(),dailyViewHolder.img_head);
			        }

                    dailyViewHolder.rl_daily_base
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                	goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
                                }
                            });
                    // The content text forwards taps to the base layout, so tapping it opens the
                    // feed detail rather than the daily detail screen that rl_content opens.
                    dailyViewHolder.tv_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dailyViewHolder.rl_daily_base.performClick();
                        }
                    });

                    dailyViewHolder.fl_head.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                          goToUserInfor(feed.getUser().getUser_id());
                        }
                    });
                    dailyViewHolder.img_head.setOnClickListener(new View.OnClickListener() {
                    	
                        @Override
                        public void onClick(View v) {
                          dailyViewHolder.fl_head.performClick();
                        }
                  });

                    // Daily rows always show the poster's name beside the head and hide the type
                    // label.
                    dailyViewHolder.tv_right_name.setText(feed.getUser().getName());
                    dailyViewHolder.tv_top_type.setVisibility(View.INVISIBLE);
                    dailyViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
                    if (feed.getIs_private()) {
                        dailyViewHolder.img_private.setVisibility(View.VISIBLE);
                    } else {
                        dailyViewHolder.img_private.setVisibility(View.INVISIBLE);
                    }

                    //日报评分
                    if (feed.getEvaluate() != null) {
                        // Evaluation type 1 shows stars from the numeric value and the value with
                        // the points suffix. Type 2 shows one of three reaction pictures and
                        // phrases for values 1, 2 and 3. Integer.parseInt throws
                        // NumberFormatException for a null or non-numeric value. Other types or
                        // values leave the badge views unchanged.
                        int Evaluate_type = feed.getEvaluate().getEvaluate_type();
                        String value = feed.getEvaluate().getEvaluate_value();

                        switch (Evaluate_type) {
                            case 1:
                                dailyViewHolder.ll_star.setVisibility(View.VISIBLE);
                                dailyViewHolder.img_score.setVisibility(View.INVISIBLE);
                                dailyViewHolder.tv_description.setVisibility(View.VISIBLE);
                                
                                dailyViewHolder.ll_star.removeAllViews();
                                // setStar appends to the layout, so it is cleared first. A value
                                // of 7 gives three full stars, one half star and one empty star.
                                setStar(Integer.parseInt(value),  dailyViewHolder.ll_star);

                                dailyViewHolder.tv_description.setText(value+"分");
                                break;
                            case 2:
                                dailyViewHolder.ll_star.setVisibility(View.INVISIBLE);
                                dailyViewHolder.img_score.setVisibility(View.VISIBLE);
                                dailyViewHolder.tv_description.setVisibility(View.VISIBLE);

                                switch (Integer.parseInt(value)) {
                                    case 1:
                                        dailyViewHolder.tv_description.setText("太棒了!");
                                        dailyViewHolder.img_score.setImageResource(R.drawable.img_good_big);
                                        break;
                                    case 2:
                                        dailyViewHolder.tv_description.setText("干的不错!");
                                        dailyViewHolder.img_score.setImageResource(R.drawable.img_hand_big);
                                        break;
                                    case 3:
                                        dailyViewHolder.tv_description.setText("再接再厉!");
                                        dailyViewHolder.img_score.setImageResource(R.drawable.img_heart_big);
                                        break;
                                }
                                break;
                        }
                    } else {
                        // Without an evaluation the badge shows how the report was handed in.
                        // Submit type 1 gives the on-time picture and text, 2 the overdue picture
                        // and text, and any other value sets neither picture nor text.
                        dailyViewHolder.ll_star.setVisibility(View.INVISIBLE);
                        dailyViewHolder.img_score.setVisibility(View.VISIBLE);
                        dailyViewHolder.tv_description.setVisibility(View.VISIBLE);
                        // The submit type is only read when there is no evaluation; an evaluated
                        // report never shows its submission state here.
                        int submitType = feed.getSubmitType();

                        if (submitType == 1) {
                            dailyViewHolder.img_score.setImageResource(R.drawable.daily_submit_1);
                            dailyViewHolder.tv_description.setText("按时提交");
                        } else if (submitType == 2) {
                            dailyViewHolder.img_score.setImageResource(R.drawable.daily_submit_2);
                            dailyViewHolder.tv_description.setText("逾期提交");
                        }
                    }

                    // Opens the daily detail screen for this report, with the author as the target
                    // user and the current user as the leader. The date extra is the report date
                    // in milliseconds.
                    dailyViewHolder.rl_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String str_date = feed.getDailyDate();
                            Date date = new Date();
                            // dailydate is a Long object, so putExtra resolves to the Serializable
                            // overload, and a failed parse sends null instead of a number.
                            Long dailydate = null;
                            try {
                                date = format1.parse(str_date);
                                dailydate = date.getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The leader name comes from the application's current user and is
                            // only added when that user is not null.
                            User plan_user = new User();
                            plan_user =  TitaApplication.getCurrentUser();                          
                            
                            //成员日报跳转
                            Intent intent = new Intent(context,DailyDetailActivity.class);
                            intent.putExtra("feed_id", feed.getFeed_id());
                            intent.putExtra("to_userId", feed.getUser().getUser_id());
                            intent.putExtra("to_userName", feed.getUser().getName());
                            if (plan_user != null) {
                                intent.putExtra("leader", plan_user.getName());
                            }
                            
                            // The leader id comes from the user context, separately from the
                            // current user object used for the name.
                            intent.putExtra("leaderId", TitaApplication.getUserContext().getCurrentUserId());
                            // The key comes from TeamDailyFragment.FROMTEAMDAILY, so the detail
                            // screen can read the date under the same constant.
                            intent.putExtra(TeamDailyFragment.FROMTEAMDAILY,dailydate);
                            context.startActivity(intent);
                        }
                    });

                    // The left label is the fixed daily-report word and the right label is the
                    // feed's name.
                    dailyViewHolder.tv_content_left.setText("日报");
                    dailyViewHolder.tv_content_right.setText(feed.getName());

                	// Content goes through TextUtil.formatText, then formatTextHtml, then
                	// Html.fromHtml; the URL span pass afterwards works on the resulting spanned
                	// text.
                	String str = TextUtil.formatText(feed.getContentAttribute());
                    dailyViewHolder.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(str)));
					//开始设置链接点击事件
					dailyViewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
					CharSequence text = dailyViewHolder.tv_content.getText();
					TextUtil.setTextURLSpan(text, dailyViewHolder.tv_content, context);
                    
                    dailyViewHolder.ll_attach.removeAllViews();
                    if(feed.getAttachment()!=null && feed.getAttachment().length>0){
                        dailyViewHolder.ll_attach.setVisibility(View.VISIBLE);
                        setAttach(feed.getAttachment(), dailyViewHolder.ll_attach);
                    }else{
                        dailyViewHolder.ll_attach.setVisibility(View.GONE);
                    }
                    
                    
                    dailyViewHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getPopupWindow(dailyViewHolder.feed_img_reply, position,feed);
						}
					});
					dailyViewHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
                    	
                        @Override
                        public void onClick(View v) {
                        	dailyViewHolder.ll_right_reply.performClick();
                        }
                    });
					
					if(feed.getCommends()!=null && feed.getCommends().length>0){
						dailyViewHolder.ll_comment.setVisibility(View.VISIBLE);
					}else{
						dailyViewHolder.ll_comment.setVisibility(View.GONE);
					}
    		         
					if(feed.getCommends()!=null && feed.getCommends().length>0){
					dailyViewHolder.ll_comment_bottom.removeAllViews();
					List<Comment> lists = Arrays.asList(feed.getCommends());
					setComment(lists, dailyViewHolder.ll_comment_bottom);
					
					}
					
                    convertView.setTag(dailyViewHolder);
                    break;
                }
                case 3: {
                    // Task row (view type 3). It shows a header with a width-limited name, a task
                    // status badge, the principal user and the task name. Below that come either
                    // score stars or three counters, the latest operation record, and comments.
                    final TaskViewHolder taskViewHolder = new TaskViewHolder();

                    convertView = mInflater.inflate(
                            R.layout.feed_task_layout, null);

                    taskViewHolder.rl_task_base = (RelativeLayout) convertView
                            .findViewById(R.id.rl_task_base);
                    taskViewHolder.fl_head = (RelativeLayout) convertView
                            .findViewById(R.id.fl_head);
                    taskViewHolder.img_head = (ImageView) convertView
                            .findViewById(R.id.img_head);
                    taskViewHolder.tv_name = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    taskViewHolder.ll_name_top = (LinearLayout) convertView.findViewById(R.id.ll_name_top);
                    taskViewHolder.tv_right_name = (TextView) convertView
                            .findViewById(R.id.tv_right_name);
                    taskViewHolder.tv_top_type = (TextView) convertView
                            .findViewById(R.id.tv_top_type);
                    taskViewHolder.rl_name_top = (RelativeLayout) convertView.findViewById(R.id.rl_name_top);
                    taskViewHolder.tv_right_name_1 = (TextView) convertView.findViewById(R.id.tv_right_name_1);
                    taskViewHolder.tv_top_type_1 = (TextView) convertView.findViewById(R.id.tv_top_type_1);
                    
                    taskViewHolder.tv_time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    taskViewHolder.img_private = (ImageView) convertView
                            .findViewById(R.id.img_private);
                    taskViewHolder.img_clock = (ImageView) convertView
                            .findViewById(R.id.img_clock);

                    taskViewHolder.rl_content = ((RelativeLayout) convertView
                            .findViewById(R.id.rl_content));
                    taskViewHolder.img_task_right = (ImageView) convertView
                            .findViewById(R.id.img_task_right);

                    taskViewHolder.rl_person_pic = (RelativeLayout) convertView
                            .findViewById(R.id.rl_person_pic);
                    taskViewHolder.img_person_pic = (ImageView) convertView
                            .findViewById(R.id.img_person_pic);
                    taskViewHolder.tv_person_name_small = (TextView) convertView
                            .findViewById(R.id.tv_person_name_small);

                    taskViewHolder.tv_person_name = (TextView) convertView
                            .findViewById(R.id.tv_person_name);
                    taskViewHolder.tv_content_right = (TextView) convertView
                            .findViewById(R.id.tv_content_right);

                    taskViewHolder.rl_bottom = (RelativeLayout) convertView
                            .findViewById(R.id.rl_bottom);
                    taskViewHolder.tv_1 = (TextView) convertView
                            .findViewById(R.id.tv_1);
                    taskViewHolder.tv_2 = (TextView) convertView
                            .findViewById(R.id.tv_2);
                    taskViewHolder.tv_3 = (TextView) convertView
                            .findViewById(R.id.tv_3);

                    taskViewHolder.rl_score = (RelativeLayout) convertView
                            .findViewById(R.id.rl_score);
                    taskViewHolder.rl_score_1 = (RelativeLayout) convertView
                            .findViewById(R.id.rl_score_1);
                    taskViewHolder.rl_score_2 = (RelativeLayout) convertView
                            .findViewById(R.id.rl_score_2);

                    taskViewHolder.ll_star = (LinearLayout) convertView
                            .findViewById(R.id.ll_star);
                    taskViewHolder.tv_description = (TextView) convertView
                            .findViewById(R.id.tv_description);
                    taskViewHolder.tv_description_1 = (TextView) convertView
                            .findViewById(R.id.tv_description_1);
                    taskViewHolder.img_score = (ImageView) convertView
                            .findViewById(R.id.img_score);

                    taskViewHolder.tv_record = (TextView) convertView
                            .findViewById(R.id.tv_record);
                    taskViewHolder.ll_record = (LinearLayout) convertView
                            .findViewById(R.id.ll_record);
                    taskViewHolder.ll_right_reply=(LinearLayout)convertView.findViewById(R.id.ll_right_reply);
                    taskViewHolder.feed_img_reply=(ImageView)convertView.findViewById(R.id.feed_img_reply);
                    taskViewHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                    taskViewHolder.ll_comment_bottom = (LinearLayout) convertView.findViewById(R.id.ll_comment_bottom);
                    
                    // This cast needs an Activity context and throws ClassCastException with any
                    // other Context.
                    DisplayMetrics dm = new DisplayMetrics();
       			    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                    
					if(feed.getObj_type()!=4){//除开职位动态和项目动态
			        	 
			        	 if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
					        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),taskViewHolder.tv_name,
					        			feed.getUser().getName(),feed.getUser().getUser_id(),taskViewHolder.img_head);
					        }
					        taskViewHolder.ll_name_top.setVisibility(View.VISIBLE);
					        taskViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
						    // The width of ll_name_top is only known after layout, so a pre-draw
						    // listener waits for the first measurement and removes itself so it
						    // runs once. It converts the width to dp, subtracts 85 dp for the
						    // label beside the name, and sets the rest as the name's maximum
						    // width. A 320 dp strip leaves 235 dp for the name.
						    ViewTreeObserver vto = taskViewHolder.ll_name_top.getViewTreeObserver();
						    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						        @Override
						        public boolean onPreDraw() {
						            taskViewHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
						            int finalWidth = ResourceUtils.px2dip(context, taskViewHolder.ll_name_top.getMeasuredWidth());
						            taskViewHolder.tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth - 85));
						            return true;
						        }
						    });
					        // Rows whose obj_type is not 4 show the poster with the fixed
					        // started-the-task label.
					        taskViewHolder.tv_right_name.setText(feed.getUser().getName());
					        taskViewHolder.tv_top_type.setVisibility(View.VISIBLE);
					        taskViewHolder.tv_top_type.setText("发起的任务");
					    }else{
						    // obj_type 4 rows reserve 90 dp instead of 85, leaving 230 dp of a 320
						    // dp strip for the name.
						    ViewTreeObserver vto = taskViewHolder.ll_name_top.getViewTreeObserver();
						    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						        @Override
						        public boolean onPreDraw() {
						            taskViewHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
						            ResourceUtils.px2dip(context, taskViewHolder.ll_name_top.getMeasuredHeight());
						            int finalWidth = ResourceUtils.px2dip(context, taskViewHolder.ll_name_top.getMeasuredWidth());
						            taskViewHolder.tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth - 90));
						            return true;
						        }
						    });
			        	if(this.type == "f_workinfoactivity"){//职位动态
			        		if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
					        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),taskViewHolder.tv_name,
					        			feed.getUser().getName(),feed.getUser().getUser_id(),taskViewHolder.img_head);
					        }
			        		 taskViewHolder.ll_name_top.setVisibility(View.VISIBLE);
					         taskViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
					         
					         taskViewHolder.tv_right_name.setText(feed.getUser().getName());
					         taskViewHolder.tv_top_type.setText("发起的任务");
			        	}else{//项目动态
			        		// Project-style task rows show the project picture, the object name
			        		// and the task-in-project label. tv_name is hidden because no user is
			        		// named under the head.
			        		Bitmap bp = BitmapFactory.decodeResource(context.getResources(), R.drawable.feed_job_project);
			            	taskViewHolder.img_head.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bp, 15.0F));
			        		taskViewHolder.tv_name.setVisibility(View.INVISIBLE);
			        		taskViewHolder.ll_name_top.setVisibility(View.VISIBLE);
					        taskViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
					        taskViewHolder.tv_right_name.setText(feed.getObj_name());
					        taskViewHolder.tv_top_type.setText("项目中的任务");
			        	}
			         }
			        
			        // As in the share row, head clicks are wired only for rows whose obj_type is
			        // not 4.
			        if(feed.getObj_type()!=4){//除了项目动态
	                taskViewHolder.fl_head.setOnClickListener(new View.OnClickListener() {
	
	                    @Override
	                    public void onClick(View v) {
	                        goToUserInfor(feed.getUser().getUser_id());
	                    }
	                });
			        taskViewHolder.img_head.setOnClickListener(new View.OnClickListener() {
			          @Override
			            public void onClick(View v) {
			        	  taskViewHolder.fl_head.performClick();
			            }
			      });
			      }
			     

                    taskViewHolder.rl_task_base
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
                                }
                            });

                    taskViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
                    if (feed.getIs_private()) {
                        taskViewHolder.img_private.setVisibility(View.VISIBLE);
                    } else {
                        taskViewHolder.img_private.setVisibility(View.INVISIBLE);
                    }
                    if (feed.getRemind() == 2) {
                        taskViewHolder.img_clock.setVisibility(View.INVISIBLE);
                    } else {
                        taskViewHolder.img_clock.setVisibility(View.VISIBLE);
                        taskViewHolder.img_clock
                                .setImageResource(R.drawable.remind_select);
                    }

                    // The task box opens the plan item screen, passing the feed id under
                    // planItem_id.
                    taskViewHolder.rl_content
                            .setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,PlanActivity_New_Info.class);
									intent.putExtra("planItem_id", feed.getFeed_id());
									context.startActivity(intent);
								}
                            });
                    // A task that is not accepted always shows task_right_5; only accepted tasks
                    // look at the status code.
                    if (!feed.getIsAccept()) {
                        taskViewHolder.img_task_right
                                .setImageResource(R.drawable.task_right_5);
                    } else {
                        /**
                         * 任务状态
                         */
                        if (!TextUtils.isEmpty(feed.getTask_status())) {

                            // Status codes map to pictures: 0 to task_right_1, 1 to 2, 2 to 3, 3
                            // to 7, 4 to 4 and 6 to 6. Code 5, any other number, or an empty
                            // status sets nothing, and a non-numeric status throws
                            // NumberFormatException.
                            switch (Integer.parseInt(feed.getTask_status())) {
                                case 0:
                                    taskViewHolder.img_task_right
                                            .setImageResource(R.drawable.task_right_1);
                                    break;
                                case 1:
                                    taskViewHolder.img_task_right
                                            .setImageResource(R.drawable.task_right_2);
                                    break;
                                case 2:
                                    taskViewHolder.img_task_right
                                            .setImageResource(R.drawable.task_right_3);
                                    break;
                                case 3:
                                    taskViewHolder.img_task_right
                                            .setImageResource(R.drawable.task_right_7);
                                    break;
                                case 4:
                                    taskViewHolder.img_task_right
                                            .setImageResource(R.drawable.task_right_4);
                                    break;
                                case 6:
                                    taskViewHolder.img_task_right
                                            .setImageResource(R.drawable.task_right_6);
                                    break;
                            }
                        }
                    }

                    // The principal user is required. The small-avatar helper receives their small
                    // avatar URL, name and id, and the name is shown again beside the picture.
                    String principalPic = feed.getPrincipal_user().getAvatars().getSmall();
                    ViewUtils.setHeadPicSmall(principalPic,taskViewHolder.tv_person_name_small
                    		,feed.getPrincipal_user().getName(),feed.getPrincipal_user().getUser_id(),taskViewHolder.img_person_pic);
                    
                    taskViewHolder.tv_person_name.setText(feed.getPrincipal_user().getName());
                    taskViewHolder.tv_content_right.setText(feed.getTask_name());

                    //判断如果有评分，任务变为进度评分或者得分
                    if (feed.getEvaluate() != null) {

                        // An evaluation replaces the counter strip with the score strip.
                        // rl_score_1 holds stars and rl_score_2 holds a reaction picture, and for
                        // types 1 and 2 exactly one of the two is made visible.
                        taskViewHolder.rl_bottom.setVisibility(View.INVISIBLE);
                        taskViewHolder.rl_score.setVisibility(View.VISIBLE);
                        int Evaluate_type = feed.getEvaluate().getEvaluate_type();
                        String value = feed.getEvaluate().getEvaluate_value();
                        int goal = feed.getEvaluate().getEvaluateGoal();

                        // The labels only name the switches; each labelled break leaves the inner
                        // switch just as a plain break would.
                        taskEvaluate:switch (Evaluate_type) {
                            case 1:{
                                taskViewHolder.rl_score_1.setVisibility(View.VISIBLE);
                                taskViewHolder.rl_score_2.setVisibility(View.INVISIBLE);

                                taskViewHolder.ll_star.setVisibility(View.VISIBLE);
                                taskViewHolder.tv_description.setVisibility(View.VISIBLE);

                                taskViewHolder.ll_star.removeAllViews();
                                // Stars are scaled by the evaluation goal: with goal 20 and value
                                // 75, setStar_Task draws four full stars and one empty one.
                                setStar_Task(goal, Integer.parseInt(value),taskViewHolder.ll_star);

                                taskViewHolder.tv_description.setText(value+"分");
                                break;
                            }
                            case 2:{

                                taskViewHolder.rl_score_1.setVisibility(View.INVISIBLE);
                                taskViewHolder.rl_score_2.setVisibility(View.VISIBLE);

                                taskViewHolder.img_score.setVisibility(View.VISIBLE);
                                taskViewHolder.tv_description_1.setVisibility(View.VISIBLE);

                                taskEvaluateReuse:switch (Integer.parseInt(value)) {
                                    case 1:
                                        taskViewHolder.tv_description_1.setText("太棒了!");
                                        taskViewHolder.img_score
                                                .setImageResource(R.drawable.img_good);
                                        break taskEvaluateReuse;
                                    case 2:
                                        taskViewHolder.tv_description_1.setText("干的不错!");
                                        taskViewHolder.img_score
                                                .setImageResource(R.drawable.img_hand);
                                        break taskEvaluateReuse;
                                    case 3:
                                        taskViewHolder.tv_description_1.setText("再接再厉!");
                                        taskViewHolder.img_score
                                                .setImageResource(R.drawable.img_heart);
                                        break taskEvaluateReuse;
                                }

                                break;
                            }
                        }
                    } else {
                        // Without an evaluation the three counters show the task total, the
                        // attachment total and the comment total, each turned into text by
                        // concatenating it with an empty string.
                        taskViewHolder.rl_bottom.setVisibility(View.VISIBLE);
                        taskViewHolder.rl_score.setVisibility(View.INVISIBLE);
                        taskViewHolder.tv_1.setText(feed.getTaskTotal()+"");
                        taskViewHolder.tv_2.setText(feed.getAttTotal()+"");
                        taskViewHolder.tv_3.setText(feed.getComment_total()+"");
                    }

                    // Each pass overwrites tv_record, so the text that remains comes from the last
                    // operation comment. It is made of that comment's date from
                    // TimeUtil.getOperateDate, the user name, a colon and the formatted content.
                    if (feed.getOperationComments() != null && feed.getOperationComments().length > 0) {
                        for (int i = 0; i < feed.getOperationComments().length; i++) {
                            String userName = feed.getOperationComments()[i].getUser().getName();
                          String content = TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
                            String createDate = TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date());

                            taskViewHolder.tv_record.setText(createDate+" "+userName+":"+content);
                        }
                    } else {
                        // With no operation comments the record strip is removed from the layout;
                        // on a fresh row with records, its visibility is the one the layout file
                        // gives it.
                        taskViewHolder.ll_record.setVisibility(View.GONE);
                    }
                    
                    taskViewHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getPopupWindow(taskViewHolder.feed_img_reply, position,feed);
						}
					});
					taskViewHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
                    	
                        @Override
                        public void onClick(View v) {
                        	taskViewHolder.ll_right_reply.performClick();
                        }
                    });
					
					if(feed.getCommends()!=null && feed.getCommends().length>0){
						taskViewHolder.ll_comment.setVisibility(View.VISIBLE);
					}else{
						taskViewHolder.ll_comment.setVisibility(View.GONE);
					}
    		         
					if(feed.getCommends()!=null && feed.getCommends().length>0){
					taskViewHolder.ll_comment_bottom.removeAllViews();
					List<Comment> lists = Arrays.asList(feed.getCommends());
					setComment(lists, taskViewHolder.ll_comment_bottom);
					
					}
					convertView.setTag(taskViewHolder);
                    break;
                }
                case 4: { // 计划表
                    // Plan-table row (view type 4): a header with the fixed plan-table label, the
                    // plan name, and a box that opens the plan table screen for the poster.
                    final PlanTableViewHolder planTableViewHolder = new PlanTableViewHolder();

                    convertView = mInflater.inflate(
                            R.layout.feed_plantable_layout, null);

                    planTableViewHolder.rl_plantable_base = (RelativeLayout) convertView
                            .findViewById(R.id.rl_plantable_base);
                    planTableViewHolder.fl_head = (RelativeLayout) convertView
                            .findViewById(R.id.fl_head);
                    planTableViewHolder.img_head = (ImageView) convertView
                            .findViewById(R.id.img_head);
                    planTableViewHolder.tv_name = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    planTableViewHolder.ll_name_top = (LinearLayout) convertView.findViewById(R.id.ll_name_top);
                    planTableViewHolder.tv_right_name = (TextView) convertView
                            .findViewById(R.id.tv_right_name);
                    planTableViewHolder.tv_top_type = (TextView) convertView
                            .findViewById(R.id.tv_top_type);
                    planTableViewHolder.rl_name_top = (RelativeLayout) convertView.findViewById(R.id.rl_name_top);

                    planTableViewHolder.tv_time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    planTableViewHolder.img_private = (ImageView) convertView
                            .findViewById(R.id.img_private);
                    planTableViewHolder.img_clock = (ImageView) convertView
                            .findViewById(R.id.img_clock);

                    planTableViewHolder.rl_content = (RelativeLayout) convertView
                            .findViewById(R.id.rl_content);

                    planTableViewHolder.tv_content_right = (TextView) convertView
                            .findViewById(R.id.tv_content_right);
                    
                    planTableViewHolder.ll_right_reply=(LinearLayout)convertView.findViewById(R.id.ll_right_reply);
                    planTableViewHolder.feed_img_reply=(ImageView)convertView.findViewById(R.id.feed_img_reply);
                    planTableViewHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                    planTableViewHolder.ll_comment_bottom = (LinearLayout) convertView.findViewById(R.id.ll_comment_bottom);
           
			        if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
			        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),planTableViewHolder.tv_name,
			        			feed.getUser().getName(),feed.getUser().getUser_id(),planTableViewHolder.img_head);
			        }

                    planTableViewHolder.rl_plantable_base
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
                                }
                            });

                    planTableViewHolder.fl_head.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        	goToUserInfor(feed.getUser().getUser_id());
                        }
                    });
                    planTableViewHolder.img_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              planTableViewHolder.fl_head.performClick();
                        }
                    });

                    // Plan-table rows use ll_name_top with the poster's name followed by the fixed
                    // label, and they never show the clock icon.
                    planTableViewHolder.ll_name_top.setVisibility(View.VISIBLE);
                    planTableViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
                    planTableViewHolder.tv_right_name.setText(feed.getUser().getName());
                    planTableViewHolder.tv_top_type.setVisibility(View.VISIBLE);
                    planTableViewHolder.tv_top_type.setText("的计划表");

                    planTableViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
                    if (feed.getIs_private()) {
                        planTableViewHolder.img_private.setVisibility(View.VISIBLE);
                    } else {
                        planTableViewHolder.img_private.setVisibility(View.INVISIBLE);
                    }

                    planTableViewHolder.img_clock.setVisibility(View.INVISIBLE);

                    // Opens PlanActivity_New for the feed's author, with the user id, name and
                    // plan table key as extras under PlanActivity's constants.
                    planTableViewHolder.rl_content
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context,PlanActivity_New.class);
                                    intent.putExtra(PlanActivity.USER_ID,feed.getUser().getUser_id());
                                    intent.putExtra(PlanActivity.USER_NAME,feed.getUser().getName());

                                    // The key joins group id, tag id and object id with
                                    // underscores, so group 3, tag 7 and object 12 give "3_7_12".
                                    String id = feed.getGroup_id() + "_" + feed.getTag_id() + "_" + feed.getObj_id();

                                    intent.putExtra(PlanActivity.USER_PLAN_TABLE, id);
                                    context.startActivity(intent);

                                }
                            });

                    planTableViewHolder.tv_content_right.setText(feed.getPlan_name());
                    
                    planTableViewHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getPopupWindow(planTableViewHolder.feed_img_reply, position,feed);
						}
					});
                    
                    planTableViewHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
                    	
                        @Override
                        public void onClick(View v) {
                        	planTableViewHolder.ll_right_reply.performClick();
                        }
                    });
					
					if(feed.getCommends()!=null && feed.getCommends().length>0){
						planTableViewHolder.ll_comment.setVisibility(View.VISIBLE);
					}else{
						planTableViewHolder.ll_comment.setVisibility(View.GONE);
					}
    		         
					if(feed.getCommends()!=null && feed.getCommends().length>0){
					planTableViewHolder.ll_comment_bottom.removeAllViews();
					List<Comment> lists = Arrays.asList(feed.getCommends());
					setComment(lists, planTableViewHolder.ll_comment_bottom);
					
					}
					
                    convertView.setTag(planTableViewHolder);
                    break;
                }
                case 5: { // 招聘-职位动态
                    // Recruit position row (view type 5). It shows a poster header, the position
                    // name and description, a status badge, the principal user and custom fields,
                    // followed by the latest operation and comments.
                    final FeedPositionHolder feedPositionHolder = new FeedPositionHolder();

                    convertView = mInflater.inflate(R.layout.feed_recruit_position_layout, null);

                    feedPositionHolder.fl_head = (RelativeLayout)convertView.findViewById(R.id.fl_head);
                    feedPositionHolder.img_head = (ImageView)convertView.findViewById(R.id.img_head);
                    feedPositionHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);  // 头像下方名字
                    feedPositionHolder.tv_right_name = (TextView)convertView.findViewById(R.id.tv_right_name);//操作人
                    feedPositionHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time); // 时间
                    feedPositionHolder.img_private = (ImageView)convertView.findViewById(R.id.img_private); // 隐私锁

                    feedPositionHolder.tv_content_name = (TextView)convertView.findViewById(R.id.tv_content_name);  // 职位名称
                    feedPositionHolder.tv_job_description = (TextView)convertView.findViewById(R.id.tv_job_description);  // 职位简介

                    feedPositionHolder.img_task_right = (ImageView)convertView.findViewById(R.id.img_task_right);

                    feedPositionHolder.img_person_pic = (ImageView)convertView.findViewById(R.id.img_person_pic);
                    feedPositionHolder.tv_person_name_small = (TextView) convertView.findViewById(R.id.tv_person_name_small);
                    feedPositionHolder.tv_person_name = (TextView)convertView.findViewById(R.id.tv_person_name);

                    feedPositionHolder.ll_extend = (LinearLayout)convertView.findViewById(R.id.ll_extend);  // 职位自定义属性

                    // 最新操作
                    feedPositionHolder.tv_record = (TextView)convertView.findViewById(R.id.tv_record);
                    feedPositionHolder.ll_record = (LinearLayout)convertView.findViewById(R.id.ll_record);

                    //评论
                    feedPositionHolder.ll_right_reply=(LinearLayout)convertView.findViewById(R.id.ll_right_reply);
                    feedPositionHolder.feed_img_reply=(ImageView)convertView.findViewById(R.id.feed_img_reply);
                    feedPositionHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                    
                    feedPositionHolder.rl_recruit_base = (RelativeLayout)convertView.findViewById(R.id.rl_recruit_base);
                    feedPositionHolder.ll_comment_bottom = (LinearLayout) convertView.findViewById(R.id.ll_comment_bottom);
                    
			        if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
			        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),feedPositionHolder.tv_name,
			        			feed.getUser().getName(),feed.getUser().getUser_id(),feedPositionHolder.img_head);
			        }
                    feedPositionHolder.tv_right_name.setText(feed.getUser().getName());

                    feedPositionHolder.rl_recruit_base.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
                       	 goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
						}
					});
                    
                    feedPositionHolder.fl_head.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							goToUserInfor(feed.getUser().getUser_id());
						}
					});
                    feedPositionHolder.img_head.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							feedPositionHolder.fl_head.performClick();
						}
					});
                    
                    feedPositionHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
                    if (feed.getIs_private()) {
                        feedPositionHolder.img_private.setVisibility(View.VISIBLE);
                    } else {
                        feedPositionHolder.img_private.setVisibility(View.INVISIBLE);
                    }


                    // The object name serves as the position name. An empty description shows the
                    // fixed no-description text instead.
                    feedPositionHolder.tv_content_name.setText(feed.getObj_name()); //职位名称
                    if (TextUtils.isEmpty(feed.getDescription())) {
                        feedPositionHolder.tv_job_description.setText("暂无描述");
                    } else {
                        feedPositionHolder.tv_job_description.setText(feed.getDescription());
                    }

                    // Statuses 1 and 2 reuse the task pictures, while 5 and 6 use the recruit
                    // pictures. Any other status leaves the picture the view already has.
                    switch (feed.getStatus()) {
                        case 1:
                            feedPositionHolder.img_task_right
                                    .setImageResource(R.drawable.task_right_2);
                            break;
                        case 2:
                            feedPositionHolder.img_task_right
                                    .setImageResource(R.drawable.task_right_3);
                            break;
                        case 5:
                            feedPositionHolder.img_task_right
                                    .setImageResource(R.drawable.img_recruit_3);
                            break;
                        case 6:
                            feedPositionHolder.img_task_right
                                    .setImageResource(R.drawable.img_recruit_4);
                            break;
                    }

                    String principalPic = feed.getPrincipal_user().getAvatars().getSmall();
                    ViewUtils.setHeadPicSmall(principalPic,feedPositionHolder.tv_person_name_small,
                    		feed.getPrincipal_user().getName(),feed.getPrincipal_user().getUser_id(),feedPositionHolder.img_person_pic);

                    feedPositionHolder.tv_person_name.setText(feed.getPrincipal_user().getName());


                    //取出职位自定义字段

                    if (feed.getCustom() != null && feed.getCustom().size() > 0) {
                        // Custom fields are drawn only when the list is non-null and non-empty;
                        // SetCusttom clears the layout itself before adding rows.
                        feedPositionHolder.ll_extend.setVisibility(View.VISIBLE);

                        SetCusttom(feed.getCustom(), feedPositionHolder.ll_extend);
                    } else {
                        feedPositionHolder.ll_extend.setVisibility(View.GONE);
                    }

                    // 最新操作
                    if (feed.getOperationComments() != null && feed.getOperationComments().length > 0) {
                        // As in the task row, only the last operation comment is left in
                        // tv_record.
                        for (int i = 0; i < feed.getOperationComments().length; i++) {
                            String userName = feed.getOperationComments()[i].getUser().getName();
                            String content = TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
                            String createDate = TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date());

                            feedPositionHolder.tv_record.setText(createDate+" "+userName+":"+content);
                        }
                    } else {
                        feedPositionHolder.ll_record.setVisibility(View.GONE);
                    }
                    
                    feedPositionHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getPopupWindow(feedPositionHolder.feed_img_reply, position,feed);
						}
					});
					feedPositionHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
                    	
                        @Override
                        public void onClick(View v) {
                        	feedPositionHolder.ll_right_reply.performClick();
                        }
                    });
					
					if(feed.getCommends()!=null && feed.getCommends().length>0){
						feedPositionHolder.ll_comment.setVisibility(View.VISIBLE);
					}else{
						feedPositionHolder.ll_comment.setVisibility(View.GONE);
					}
    		         
					if(feed.getCommends()!=null && feed.getCommends().length>0){
					feedPositionHolder.ll_comment_bottom.removeAllViews();
					List<Comment> lists = Arrays.asList(feed.getCommends());
					setComment(lists, feedPositionHolder.ll_comment_bottom);
					
					}
					convertView.setTag(feedPositionHolder);
                    break;
                }
                case 6: { // 招聘-任务动态
                    // Recruit-task row (view type 6): the operator or position name with a label,
                    // the task name and description, a status badge, the principal user, custom
                    // fields, the latest operation, and comments.
                    final FeedRecruitTaskHolder feedRecruitTaskHolder = new FeedRecruitTaskHolder();

                    convertView = mInflater.inflate(R.layout.feed_recruit_task_layout, null);
                    feedRecruitTaskHolder.ll_name_top = (LinearLayout) convertView.findViewById(R.id.ll_name_top);
                    feedRecruitTaskHolder.tv_right_name = (TextView)convertView.findViewById(R.id.tv_right_name); // 头像右侧  操作人
                    feedRecruitTaskHolder.tv_top_type = (TextView)convertView.findViewById(R.id.tv_top_type);  // 操作类型

                    feedRecruitTaskHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time); // 时间
                    feedRecruitTaskHolder.img_private = (ImageView) convertView.findViewById(R.id.img_private);  // 隐私

                    feedRecruitTaskHolder.tv_content_left = (TextView)convertView.findViewById(R.id.tv_content_left);
                    feedRecruitTaskHolder.tv_task_name = (TextView)convertView.findViewById(R.id.tv_task_name);
                    feedRecruitTaskHolder.tv_recruiter = (TextView)convertView.findViewById(R.id.tv_recruiter);

                    feedRecruitTaskHolder.img_task_right = (ImageView)convertView.findViewById(R.id.img_task_right); // 任务条目左上角状态图标

                    feedRecruitTaskHolder.img_person_pic = (ImageView)convertView.findViewById(R.id.img_person_pic); // 任务条目负责人头像
                    feedRecruitTaskHolder.tv_person_name_small = (TextView) convertView.findViewById(R.id.tv_person_name_small);  // 任务条目负责人头像
                    feedRecruitTaskHolder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);  // 任务条目负责人名字

                    // 用户自定义内容
                    feedRecruitTaskHolder.ll_extend = (LinearLayout)convertView.findViewById(R.id.ll_extend);

                    // 最新操作
                    feedRecruitTaskHolder.ll_record = (LinearLayout)convertView.findViewById(R.id.ll_record);
                    feedRecruitTaskHolder.tv_record = (TextView) convertView.findViewById(R.id.tv_record);

                    //评论
                    feedRecruitTaskHolder.ll_right_reply=(LinearLayout)convertView.findViewById(R.id.ll_right_reply);
                    feedRecruitTaskHolder.feed_img_reply=(ImageView)convertView.findViewById(R.id.feed_img_reply);

                    feedRecruitTaskHolder.rl_content =  (RelativeLayout)convertView.findViewById(R.id.rl_content); // 招聘任务小条目去详情
                    feedRecruitTaskHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                    feedRecruitTaskHolder.ll_comment_bottom = (LinearLayout) convertView.findViewById(R.id.ll_comment_bottom);
                    
                    // 招聘任务条目点击
                    feedRecruitTaskHolder.rl_recruit_task_base = (RelativeLayout)convertView.findViewById(R.id.rl_recruit_task_base);
                    
                    // The row opens the feed detail, and the inner task box opens the plan item
                    // screen; which one a tap reaches depends on where it lands.
                    feedRecruitTaskHolder.rl_recruit_task_base
                    		.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
                               	 goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
								}
							});

                    feedRecruitTaskHolder.rl_content
                            .setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,PlanActivity_New_Info.class);
									intent.putExtra("planItem_id", feed.getFeed_id());
									context.startActivity(intent);
								}
                            });

                    // Needs an Activity context, like the other width-limited rows.
                    DisplayMetrics dm = new DisplayMetrics();
                    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Reserves 75 dp for the label next to the name, so a 320 dp strip leaves 245
                    // dp for the name.
                    ViewTreeObserver vto = feedRecruitTaskHolder.ll_name_top.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            feedRecruitTaskHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
                            int finalWidth = ResourceUtils.px2dip(context, feedRecruitTaskHolder.ll_name_top.getMeasuredWidth());
                            feedRecruitTaskHolder.tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth - 75));
                            return true;
                        }
                    });
                    
                    // 头像右侧  操作人名称  操作类型
                    if(feed.getObj_type() != 4){//除开职位动态和项目动态

                    	// Rows whose obj_type is not 4 name the poster with the started-the-task
                    	// label. obj_type 4 rows name the object, or the app when the object name
                    	// is empty, with the task-in-position label.
                    	feedRecruitTaskHolder.tv_right_name.setText(feed.getUser().getName());
                    	feedRecruitTaskHolder.tv_top_type.setText("发起的任务");
                }else{
                	if(!TextUtils.isEmpty(feed.getObj_name())){
                     feedRecruitTaskHolder.tv_right_name.setText(feed.getObj_name());
                	}else{
                		feedRecruitTaskHolder.tv_right_name.setText(feed.getApp_name());
                	}
                 feedRecruitTaskHolder.tv_top_type.setText("职位中任务");
                }

                    feedRecruitTaskHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
                    if (feed.getIs_private()) {
                        feedRecruitTaskHolder.img_private.setVisibility(View.VISIBLE);
                    } else {
                        feedRecruitTaskHolder.img_private.setVisibility(View.INVISIBLE);
                    }

                    // The left label is always the fixed task word. The task name is passed
                    // through TextUtil.formatText but is not parsed as HTML.
                    String title_name = "任务";

                    feedRecruitTaskHolder.tv_content_left.setText(title_name);  // 计划 或者 任务
                    feedRecruitTaskHolder.tv_task_name.setText(TextUtil.formatText(feed.getTask_name()));
                    // A non-empty description fills tv_recruiter; otherwise the fixed
                    // no-description text is shown.
                    if (!TextUtils.isEmpty(feed.getDescription())) {
                        feedRecruitTaskHolder.tv_recruiter.setText(feed.getDescription());
                    } else {
                        feedRecruitTaskHolder.tv_recruiter.setText("暂无描述");
                    }

                    // Uses the same acceptance check and status-to-picture mapping as the task
                    // row.
                    if (!feed.getIsAccept()) {
                        feedRecruitTaskHolder.img_task_right
                                .setImageResource(R.drawable.task_right_5);
                    } else {
                        if (!TextUtils.isEmpty(feed.getTask_status())) {

                            switch (Integer.parseInt(feed.getTask_status())) {
                                case 0:
                                    feedRecruitTaskHolder.img_task_right
                                            .setImageResource(R.drawable.task_right_1);
                                    break;
                                case 1:
                                    feedRecruitTaskHolder.img_task_right
                                            .setImageResource(R.drawable.task_right_2);
                                    break;
                                case 2:
                                    feedRecruitTaskHolder.img_task_right
                                            .setImageResource(R.drawable.task_right_3);
                                    break;
                                case 3:
                                    feedRecruitTaskHolder.img_task_right
                                            .setImageResource(R.drawable.task_right_7);
                                    break;
                                case 4:
                                    feedRecruitTaskHolder.img_task_right
                                            .setImageResource(R.drawable.task_right_4);
                                    break;
                                case 6:
                                    feedRecruitTaskHolder.img_task_right
                                            .setImageResource(R.drawable.task_right_6);
                                    break;
                            }
                        }
                    }

                    String principalPic = feed.getPrincipal_user().getAvatars().getSmall();
                    ViewUtils.setHeadPicSmall(principalPic, feedRecruitTaskHolder.tv_person_name_small,
                    		feed.getPrincipal_user().getName(),feed.getPrincipal_user().getUser_id(),feedRecruitTaskHolder.img_person_pic);
                    
                    feedRecruitTaskHolder.tv_person_name.setText(feed.getPrincipal_user().getName());


                    //取出职自定义字段

                    if (feed.getCustom() != null && feed.getCustom().size() > 0) {
                        feedRecruitTaskHolder.ll_extend.setVisibility(View.VISIBLE);

                        SetCusttom(feed.getCustom(), feedRecruitTaskHolder.ll_extend);
                    } else {
                        feedRecruitTaskHolder.ll_extend.setVisibility(View.GONE);
                    }

                    // 最新操作
                    if (feed.getOperationComments() != null && feed.getOperationComments().length > 0) {
                        for (int i = 0; i < feed.getOperationComments().length; i++) {
                            String userName = feed.getOperationComments()[i].getUser().getName();
                            String content = TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
                            String createDate = TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date());

                            feedRecruitTaskHolder.tv_record.setText(createDate+" "+userName+":"+content);
                        }
                    } else {
                        feedRecruitTaskHolder.ll_record.setVisibility(View.GONE);
                    }

                    feedRecruitTaskHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getPopupWindow(feedRecruitTaskHolder.feed_img_reply, position,feed);
						}
					});
					feedRecruitTaskHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
                    	
                        @Override
                        public void onClick(View v) {
                        	feedRecruitTaskHolder.ll_right_reply.performClick();
                        }
                    });
					
					if(feed.getCommends()!=null && feed.getCommends().length>0){
						feedRecruitTaskHolder.ll_comment.setVisibility(View.VISIBLE);
					}else{
						feedRecruitTaskHolder.ll_comment.setVisibility(View.GONE);
					}
    		         
					if(feed.getCommends()!=null && feed.getCommends().length>0){
						feedRecruitTaskHolder.ll_comment_bottom.removeAllViews();
					List<Comment> lists = Arrays.asList(feed.getCommends());
					setComment(lists, feedRecruitTaskHolder.ll_comment_bottom);
					
					}
					convertView.setTag(feedRecruitTaskHolder);
                    break;
                }
                case 7: { // 招聘 招聘广告
                    // Recruit advertisement row (view type 7). It has no avatar: the poster's name
                    // goes in tv_job_adv_name, and the object name goes in the width-limited
                    // tv_right_name. Formatted content and comments follow.
                    final FeedAvertiseHolder feedAvertiseHolder = new FeedAvertiseHolder();

                    convertView = mInflater.inflate(R.layout.feed_recruit_advertise_layout, null);

                    feedAvertiseHolder.ll_name_top = (RelativeLayout) convertView.findViewById(R.id.ll_name_top);
                    feedAvertiseHolder.rl_right_inner = (LinearLayout) convertView.findViewById(R.id.rl_right_inner);

                    feedAvertiseHolder.tv_right_name = (TextView) convertView.findViewById(R.id.tv_right_name);
                    feedAvertiseHolder.tv_job_adv_name = (TextView) convertView.findViewById(R.id.tv_job_adv_name);
                    feedAvertiseHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    feedAvertiseHolder.img_private = (ImageView) convertView.findViewById(R.id.img_private);

                    feedAvertiseHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

                    feedAvertiseHolder.ll_right_reply = (LinearLayout) convertView.findViewById(R.id.ll_right_reply);
                    feedAvertiseHolder.feed_img_reply = (ImageView) convertView.findViewById(R.id.feed_img_reply);
                    feedAvertiseHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                    
                    feedAvertiseHolder.ll_comment_bottom = (LinearLayout) convertView.findViewById(R.id.ll_comment_bottom);

                    feedAvertiseHolder.rl_adv_base = (RelativeLayout) convertView.findViewById(R.id.rl_adv_base);
                    
                    feedAvertiseHolder.tv_job_adv_name.setText(feed.getUser().getName());
                    DisplayMetrics dm = new DisplayMetrics();
                    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Reserves 132 dp beside the object name, so a 320 dp strip leaves 188 dp for
                    // it.
                    ViewTreeObserver vto = feedAvertiseHolder.ll_name_top.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            feedAvertiseHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
                            int finalWidth = ResourceUtils.px2dip(context, feedAvertiseHolder.ll_name_top.getMeasuredWidth());
                            feedAvertiseHolder.tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth - 132));
                            return true;
                        }
                    });
                    feedAvertiseHolder.tv_right_name.setText(feed.getObj_name());
                    feedAvertiseHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
                    if (feed.getIs_private()) {
                        feedAvertiseHolder.img_private.setVisibility(View.VISIBLE);
                    } else {
                        feedAvertiseHolder.img_private.setVisibility(View.INVISIBLE);
                    }

                	// Content is handled as in the share row, and the content view later forwards
                	// its taps to rl_adv_base.
                	String str = TextUtil.formatText(feed.getContentAttribute());
                    feedAvertiseHolder.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(str)));
					//开始设置链接点击事件
					feedAvertiseHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
					CharSequence text = feedAvertiseHolder.tv_content.getText();
					TextUtil.setTextURLSpan(text, feedAvertiseHolder.tv_content, context);

                    feedAvertiseHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getPopupWindow(feedAvertiseHolder.feed_img_reply, position,feed);
						}
					});
					feedAvertiseHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
                    	
                        @Override
                        public void onClick(View v) {
                        	feedAvertiseHolder.ll_right_reply.performClick();
                        }
                    });
					
					if(feed.getCommends()!=null && feed.getCommends().length>0){
						feedAvertiseHolder.ll_comment.setVisibility(View.VISIBLE);
					}else{
						feedAvertiseHolder.ll_comment.setVisibility(View.GONE);
					}
    		         
					if(feed.getCommends()!=null && feed.getCommends().length>0){
						feedAvertiseHolder.ll_comment_bottom.removeAllViews();
					List<Comment> lists = Arrays.asList(feed.getCommends());
					setComment(lists, feedAvertiseHolder.ll_comment_bottom);
					
					}
                    feedAvertiseHolder.rl_adv_base.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
                    	 goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
						}
					});
                    feedAvertiseHolder.tv_content.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							feedAvertiseHolder.rl_adv_base.performClick();
						}
					});
					convertView.setTag(feedAvertiseHolder);
                    break;
                }
                case 8: {
                    // Performance row (view type 8). The header shows the app name instead of the
                    // user's name. The row also has the app object name, a small avatar with the
                    // user's name, and the step text.
                    final PerformanceHolder performanceHolder = new PerformanceHolder();

                    convertView = mInflater.inflate(R.layout.performance_item_layout, null);

                    performanceHolder.rl_performace_base = (RelativeLayout)convertView.findViewById(R.id.rl_performace_base);
                    performanceHolder.fl_head = (RelativeLayout)convertView.findViewById(R.id.fl_head);
                    performanceHolder.img_head = (ImageView)convertView.findViewById(R.id.img_head);
                    performanceHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
                    performanceHolder.tv_right_name = (TextView)convertView.findViewById(R.id.tv_right_name);
                    performanceHolder.tv_top_type = (TextView)convertView.findViewById(R.id.tv_top_type);
                    performanceHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
                    performanceHolder.img_private = (ImageView)convertView.findViewById(R.id.img_private);

                    performanceHolder.rl_head_small = (RelativeLayout)convertView.findViewById(R.id.rl_head_small);
                    performanceHolder.img_head_small = (ImageView)convertView.findViewById(R.id.img_head_small);
                    performanceHolder.tv_name_small = (TextView)convertView.findViewById(R.id.tv_name_small);

                    performanceHolder.tv_uername_small = (TextView)convertView.findViewById(R.id.tv_uername_small);

                    performanceHolder.tv_step = (TextView)convertView.findViewById(R.id.tv_step);
                    performanceHolder.tv_top_objname = (TextView) convertView.findViewById(R.id.tv_top_objname);
                    
                    performanceHolder.ll_right_reply=(LinearLayout)convertView.findViewById(R.id.ll_right_reply);
                    performanceHolder.feed_img_reply=(ImageView)convertView.findViewById(R.id.feed_img_reply);
                    performanceHolder.tv_top_type.setVisibility(View.INVISIBLE);
                    performanceHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                    performanceHolder.ll_comment_bottom = (LinearLayout) convertView.findViewById(R.id.ll_comment_bottom);
                    
                    performanceHolder.rl_performace_base.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id()); 
						}
					});
                    performanceHolder.fl_head.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							goToUserInfor(feed.getUser().getUser_id());
						}
					});
                    // The medium avatar URL is used without an empty check and for both heads; the
                    // small head gets it through setHeadPicSmall.
                    String principalPic = feed.getUser().getAvatars().getMedium();
                    ViewUtils.setHeadPicBig(principalPic,performanceHolder.tv_name,
                    		feed.getUser().getName(),feed.getUser().getUser_id(),performanceHolder.img_head);

                    // getApp() has to be present. Its app name replaces the user's name in the
                    // header, and its object name fills tv_top_objname.
                    performanceHolder.tv_right_name.setText(feed.getApp().getAppName());
                    performanceHolder.tv_top_type.setVisibility(View.INVISIBLE);
                    performanceHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
                    if (feed.getIs_private()) {
                        performanceHolder.img_private.setVisibility(View.VISIBLE);
                    } else {
                        performanceHolder.img_private.setVisibility(View.INVISIBLE);
                    }

                    performanceHolder.tv_top_objname.setText(feed.getApp().getAppObjeName());

                    ViewUtils.setHeadPicSmall(principalPic,performanceHolder.tv_name_small,
                    		feed.getUser().getName(),feed.getUser().getUser_id(),performanceHolder.img_head_small);
                    performanceHolder.tv_uername_small.setText(feed.getUser().getName());

                    performanceHolder.tv_step.setText(feed.getStep());
                    
                    performanceHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getPopupWindow(performanceHolder.feed_img_reply, position,feed);
						}
					});
                    
                    if(feed.getCommends()!=null && feed.getCommends().length>0){
						performanceHolder.ll_comment.setVisibility(View.VISIBLE);
					}else{
						performanceHolder.ll_comment.setVisibility(View.GONE);
					}
    		         
					if(feed.getCommends()!=null && feed.getCommends().length>0){
						performanceHolder.ll_comment_bottom.removeAllViews();
					List<Comment> lists = Arrays.asList(feed.getCommends());
					setComment(lists, performanceHolder.ll_comment_bottom);
					
					}


                    convertView.setTag(performanceHolder);
                    break;
                }
                case 9: {
                    // Performance-app row (view type 9): the avatar, then the user's name with the
                    // fixed started-a-performance-review label in the rl_name_top strip, the time,
                    // and comments.
                    final PerformanceAppHolder performanceAppHolder = new PerformanceAppHolder();

                    convertView = mInflater.inflate(R.layout.performance_app_item_layout, null);

                    performanceAppHolder.fl_head = (RelativeLayout) convertView.findViewById(R.id.fl_head);
                    performanceAppHolder.rl_per_app_base = (RelativeLayout) convertView.findViewById(R.id.rl_per_app_base);
                    performanceAppHolder.fl_head = (RelativeLayout) convertView
                            .findViewById(R.id.fl_head);
                    performanceAppHolder.img_head = (ImageView) convertView
                            .findViewById(R.id.img_head);
                    performanceAppHolder.tv_name = (TextView) convertView
                            .findViewById(R.id.tv_name);

                    performanceAppHolder.ll_name_top = (LinearLayout) convertView.findViewById(R.id.ll_name_top);
                    performanceAppHolder.tv_right_name = (TextView) convertView
                            .findViewById(R.id.tv_right_name);
                    performanceAppHolder.tv_top_type = (TextView) convertView
                            .findViewById(R.id.tv_top_type);

                    performanceAppHolder.rl_name_top = (RelativeLayout) convertView.findViewById(R.id.rl_name_top);
                    performanceAppHolder.tv_right_name_1 = (TextView) convertView.findViewById(R.id.tv_right_name_1);
                    performanceAppHolder.tv_top_type_1 = (TextView) convertView.findViewById(R.id.tv_top_type_1);

                    performanceAppHolder.tv_time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    performanceAppHolder.img_private = (ImageView) convertView
                            .findViewById(R.id.img_private);
                    performanceAppHolder.img_clock = (ImageView) convertView
                            .findViewById(R.id.img_clock);

                    performanceAppHolder.ll_content = (LinearLayout) convertView
                            .findViewById(R.id.ll_content);
                    performanceAppHolder.tv_content = (TextView) convertView
                            .findViewById(R.id.tv_content);
                    
                    performanceAppHolder.ll_right_reply=(LinearLayout)convertView.findViewById(R.id.ll_right_reply);
                    performanceAppHolder.feed_img_reply=(ImageView)convertView.findViewById(R.id.feed_img_reply);

                    performanceAppHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                    performanceAppHolder.ll_comment_bottom = (LinearLayout) convertView.findViewById(R.id.ll_comment_bottom);
                    
                    // The name strip is chosen once, at inflation. The recycled branch never
                    // changes these two visibilities, so this row type always uses rl_name_top.
                    performanceAppHolder.ll_name_top.setVisibility(View.INVISIBLE);
                    performanceAppHolder.rl_name_top.setVisibility(View.VISIBLE);
                    performanceAppHolder.rl_per_app_base.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id()); 
						}
					});
                    performanceAppHolder.fl_head.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							goToUserInfor(feed.getUser().getUser_id());
						}
					});
                    String principalPic = feed.getUser().getAvatars().getMedium();
                    ViewUtils.setHeadPicBig(principalPic,performanceAppHolder.tv_name,
                    		feed.getUser().getName(),feed.getUser().getUser_id(),performanceAppHolder.img_head);

                    performanceAppHolder.tv_right_name_1.setText(feed.getUser().getName());
                    performanceAppHolder.tv_top_type_1.setText("发起的绩效考核");
                    performanceAppHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
                    if (feed.getIs_private()) {
                        performanceAppHolder.img_private.setVisibility(View.VISIBLE);
                    } else {
                        performanceAppHolder.img_private.setVisibility(View.INVISIBLE);
                    }
                    
                    
                    performanceAppHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getPopupWindow(performanceAppHolder.feed_img_reply, position,feed);
						}
					});
                    
                    if(feed.getCommends()!=null && feed.getCommends().length>0){
						performanceAppHolder.ll_comment.setVisibility(View.VISIBLE);
					}else{
						performanceAppHolder.ll_comment.setVisibility(View.GONE);
					}
    		        
					if(feed.getCommends()!=null && feed.getCommends().length>0){
						performanceAppHolder.ll_comment_bottom.removeAllViews();
					List<Comment> lists = Arrays.asList(feed.getCommends());
					setComment(lists, performanceAppHolder.ll_comment_bottom);
					
					}

                    convertView.setTag(performanceAppHolder);
                    break;
                }
            }
        } else {
            // A recycled row still shows the previous feed, so each case here has to set or reset
            // every view that the newly inflated branch sets; anything left out keeps the old
            // feed's value.
            switch (type) {
                case 0: {
                    // The tag was set by the newly inflated branch for the same view type, so this
                    // cast finds a ShareViewHolder.
                    final ShareViewHolder shareViewHolder = (ShareViewHolder) convertView
                            .getTag();
                    	
                    	 if(feed.getObj_type() != 4){//除开项目动态
                    		 
				        	// Without a medium avatar, the default bitmap and an empty name
				        	// replace whatever the previous feed left in the head.
				        	if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
						        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),shareViewHolder.tv_name,
						        			feed.getUser().getName(),feed.getUser().getUser_id(),shareViewHolder.img_head);
						      }else{
						        	shareViewHolder.img_head.setImageBitmap(TitaApplication.defaultBitmap);
						        	shareViewHolder.tv_name.setText("");
						      }
						      shareViewHolder.tv_top_type.setVisibility(View.INVISIBLE);
						      shareViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
						      shareViewHolder.ll_name_top.setVisibility(View.VISIBLE);
						      shareViewHolder.tv_right_name.setText(feed.getUser().getName());
                         }else{
                    	if(this.type == "f_workinfoactivity"){//职位动态
                    		if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
					        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),shareViewHolder.tv_name,
					        			feed.getUser().getName(),feed.getUser().getUser_id(),shareViewHolder.img_head);
					        }else{
					        	shareViewHolder.img_head.setImageBitmap(TitaApplication.defaultBitmap);
					        	shareViewHolder.tv_name.setText("");
					        }
                    	   shareViewHolder.tv_top_type.setVisibility(View.INVISIBLE);
        			       shareViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
        			       shareViewHolder.ll_name_top.setVisibility(View.VISIBLE);
        			       shareViewHolder.tv_right_name.setText(feed.getUser().getName());
        			       String str_userName = feed.getUser().getName();
			               String name = "<font color='#323232'>"+htmlEncode(str_userName)+" "+"</font>";
					       shareViewHolder.tv_top_type_1.setText(Html.fromHtml(name+" 说"));
                    	}else{//项目动态
                    		Bitmap bp = BitmapFactory.decodeResource(context.getResources(), R.drawable.feed_job_project);
                        	shareViewHolder.img_head.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bp, 15.0F));
                    		shareViewHolder.tv_name.setVisibility(View.INVISIBLE);
        			        shareViewHolder.ll_name_top.setVisibility(View.INVISIBLE);
        			        shareViewHolder.rl_name_top.setVisibility(View.VISIBLE);
        			        
                            if(feed.getObj_name().length()>9){
                                String str_objname = feed.getObj_name().substring(0, 9);
                                shareViewHolder.tv_right_name_1.setText(str_objname+"...");
                                if(feed.getUser().getName().length()>3){
                                    String str_userName = feed.getUser().getName().substring(0,1);
                                    String name = "<font color='#323232'>"+htmlEncode(str_userName)+"..."+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }else{
                                    String name = "<font color='#323232'>"+htmlEncode(feed.getUser().getName())+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }
                            }else{
                                shareViewHolder.tv_right_name_1.setText(feed.getObj_name());
                                if(feed.getUser().getName().length()>6){
                                    String str_userName = feed.getUser().getName().substring(0,5);
                                    String name = "<font color='#323232'>"+htmlEncode(str_userName)+"..."+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }else{
                                    String name = "<font color='#323232'>"+htmlEncode(feed.getUser().getName())+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }
                            }
                    	}
                    }

                        // Listeners are replaced with closures over the current feed, so taps open
                        // this feed and not the one the row showed before.
                        shareViewHolder.rl_share_base
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
                                    }
                                });
                       shareViewHolder.tv_content.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               shareViewHolder.rl_share_base.performClick();
                           }
                       });
                        
	                    shareViewHolder.fl_head.setOnClickListener(new View.OnClickListener() {
	
	                        @Override
	                        public void onClick(View v) {
	                            goToUserInfor(feed.getUser().getUser_id());
	                        }
	                    });
                        shareViewHolder.img_head.setOnClickListener(new View.OnClickListener() {
                        	
                            @Override
                            public void onClick(View v) {
                              shareViewHolder.fl_head.performClick();
                            }
                      });

                        shareViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed
                                .getCreate_date()));
                        if (feed.getIs_private()) {
                            shareViewHolder.img_private.setVisibility(View.VISIBLE);
                        } else {
                            shareViewHolder.img_private.setVisibility(View.INVISIBLE);
                        }
                        if (feed.getRemind() == 2) {
                            shareViewHolder.img_clock.setVisibility(View.INVISIBLE);
                        } else {
                            shareViewHolder.img_clock.setVisibility(View.VISIBLE);
                            shareViewHolder.img_clock
                                    .setImageResource(R.drawable.remind_select);
                        }
                        if(feed.getApp_type().trim().equalsIgnoreCase("700")){
                        	String str = TextUtil.formatText(feed.getContentAttribute());
                            shareViewHolder.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(str)));                   	
                        	//开始设置链接点击事件
        					shareViewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        					CharSequence text = shareViewHolder.tv_content.getText();
        					TextUtil.setTextURLSpan(text, shareViewHolder.tv_content, context);
                        }else{
                        	String str = TextUtil.formatText(feed.getContentAttribute());
                            shareViewHolder.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(str)));
        					//开始设置链接点击事件
        					shareViewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        					CharSequence text = shareViewHolder.tv_content.getText();
        					TextUtil.setTextURLSpan(text, shareViewHolder.tv_content, context);
                        }
                        
                        

                        // Attachment rows of the previous feed are removed before this feed's rows
                        // are appended.
                        shareViewHolder.ll_attach.removeAllViews();
                        if(feed.getAttachment()!=null && feed.getAttachment().length>0){
                            shareViewHolder.ll_attach.setVisibility(View.VISIBLE);
                            setAttach(feed.getAttachment(), shareViewHolder.ll_attach);
                        }else{
                            shareViewHolder.ll_attach.setVisibility(View.GONE);
                        }

                        shareViewHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							getPopupWindow(shareViewHolder.feed_img_reply, position,feed);
    						}
    					});
	    				shareViewHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
	                    	
	                        @Override
	                        public void onClick(View v) {
	                        	shareViewHolder.ll_right_reply.performClick();
	                        }
	                    });
	    					
						// This first pass sets the comment block from server comments alone; the
						// branches below may show it again when local comments match.
						if(feed.getCommends()!=null && feed.getCommends().length>0){
							shareViewHolder.ll_comment.setVisibility(View.VISIBLE);
						}else{
							shareViewHolder.ll_comment.setVisibility(View.GONE);
						}
						// Without a feedid only server comments are shown. Once refreshComment has
						// run, every recycled share row also searches list_1 for comments whose
						// own feed id equals this feed's id.
						if(TextUtils.isEmpty(feedid)){
							if(feed.getCommends()!=null && feed.getCommends().length>0){
								shareViewHolder.ll_comment.setVisibility(View.VISIBLE);
	    				        shareViewHolder.ll_comment_bottom.removeAllViews();
	    			    		List<Comment> lists = Arrays.asList(feed.getCommends());
	    						setComment(lists, shareViewHolder.ll_comment_bottom);
						    }

						}else{//有feedID的情况
							if(feed.getCommends()!=null && feed.getCommends().length>0){
		    				        shareViewHolder.ll_comment.setVisibility(View.VISIBLE);
		    				        shareViewHolder.ll_comment_bottom.removeAllViews();
		    			    		// Arrays.asList returns a fixed-size view that throws
		    			    		// UnsupportedOperationException on add, so the server comments
		    			    		// are copied into an ArrayList before local ones are appended.
		    			    		List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
		    			    		List<Comment> listcomments = new ArrayList<Comment>();
							    	// Local comments go after the server ones. With two server and
							    	// two local comments, setComment draws the last three: the
							    	// second server comment and both local ones.
							    	for(int i= 0;i<list_1.size();i++){
							    		Comment comment = list_1.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			lists.add(comment);
							    		}
							    	}
									listcomments.addAll(lists);
									setComment(listcomments, shareViewHolder.ll_comment_bottom);
					         }else{
					        	    // With no server comments, the block is cleared and shown only
					        	    // when a local comment matches. With no match it stays GONE
					        	    // from the check above, and setComment receives an empty list
					        	    // and adds nothing.
					        	    List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_1.size();i++){
							    		Comment comment = list_1.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
								            shareViewHolder.ll_comment.setVisibility(View.VISIBLE);
					    			        shareViewHolder.ll_comment_bottom.removeAllViews();
							    			listcomments.add(comment);
							    		}
							    	}
					        	setComment(listcomments, shareViewHolder.ll_comment_bottom);
					         }
					    	}
                    break;
                }
                case 1: {
                    // On reuse, the sign data, record list and more area are rebound from this
                    // feed, together with the default-avatar handling that fresh sign rows do not
                    // need.
                    final SignViewHolder signViewHolder = (SignViewHolder) convertView
                            .getTag();
    			        if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
    			        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),signViewHolder.tv_name,
    			        			feed.getUser().getName(),feed.getUser().getUser_id(),signViewHolder.img_head);
    			        }else{
    			        	signViewHolder.img_head.setImageBitmap(TitaApplication.defaultBitmap);
    			        	signViewHolder.tv_name.setText("");
    			        }

                        signViewHolder.rl_sign_base
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    	goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
                                    }
                                });
                        signViewHolder.fl_head.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            	goToUserInfor(feed.getUser().getUser_id());
                            }
                        });
                        signViewHolder.img_head.setOnClickListener(new View.OnClickListener() {
                        	
                            @Override
                            public void onClick(View v) {
                              signViewHolder.fl_head.performClick();
                            }
                      });
                        
                        signViewHolder.ll_name_top.setVisibility(View.VISIBLE);
                        signViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
                        signViewHolder.tv_right_name.setText(feed.getUser().getName());
                        signViewHolder.tv_top_type.setVisibility(View.INVISIBLE);
                        

                        signViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed
                                .getCreate_date()));
                        if (feed.getIs_private()) {
                            signViewHolder.img_private.setVisibility(View.VISIBLE);
                        } else {
                            signViewHolder.img_private.setVisibility(View.INVISIBLE);
                        }
                        if (feed.getRemind() == 2) {
                            signViewHolder.img_clock.setVisibility(View.INVISIBLE);
                        } else {
                            signViewHolder.img_clock.setVisibility(View.VISIBLE);
                            signViewHolder.img_clock
                                    .setImageResource(R.drawable.remind_select);
                        }

                        SignDataModel signDataModel_1 = feed.getSignDataModel();

                        signViewHolder.tv_yes_sign
                                .setText(signDataModel_1.getWorkHour() + "小时");
                        // The same 11-character cut of the sign date; a shorter string throws
                        // StringIndexOutOfBoundsException.
                        signViewHolder.tv_content_right.setText(signDataModel_1.getSignDate().substring(0, 11));
                        final SignDataModel.Infos[] infors = signDataModel_1.getInfos();
                        // Rewriting the tag here is what makes a late reply for the previous feed
                        // leave this row alone.
                        signViewHolder.ll_signlist.setTag(feed.getFeed_id());

                        // Setting the more area back to VISIBLE or INVISIBLE also undoes the GONE
                        // state left by a full-list reply the row showed before.
                        if(signDataModel_1.getTotal()==0 || (signDataModel_1.getTotal()<=2)){
                            signViewHolder.rl_sign_more.setVisibility(View.INVISIBLE);
                        }else{
                            signViewHolder.rl_sign_more.setVisibility(View.VISIBLE);
                        }

                        signViewHolder.rl_sign_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
                                String userid = TitaApplication.getUserContext().getCurrentUserId().toString();
                                String touserid = String.valueOf(feed.getUser().getUser_id());
                                String feedid = feed.getFeed_id();
                                
                                getFeedSignTask = new SignTask.GetFeedSignTask(tenantid,userid,touserid,feedid,new SignTask.OnGetFeedSignListener() {
    								
    								@Override
    								public void onGetFeedSign(FeedSignMoreModel object) {
    									object.getTotal();
    									FeedSignMoreModel.Entite[] entites = object.getEntites();
    									// A null or empty reply, or one for a feed the row no longer
    									// shows, changes nothing.
    									if(entites!=null && entites.length>0 && feed.getFeed_id().equals(signViewHolder.ll_signlist.getTag())){
    										//隐藏查看更多按钮
    										signViewHolder.rl_sign_more.setVisibility(View.GONE);
    									//对签到列表进行赋值
    									signViewHolder.ll_signlist.removeAllViews();
    									// The same three-way styling as on a fresh row: start icon
    									// and connector for the first record, end icon and hidden
    									// connector for the last, middle icon otherwise.
    									for(int i = 0;i<entites.length;i++){
    										 View view = mInflater.inflate(R.layout.feedsign_layout, null);
    										 ImageView sign_start  = (ImageView)view.findViewById(R.id.sign_start);
    	                                     View view_1 = view.findViewById(R.id.view_1);
    	                                     TextView tv_sign_time = (TextView)view.findViewById(R.id.tv_sign_time);
    	                                     TextView tv_sign_name = (TextView)view.findViewById(R.id.tv_sign_name); 
    	                                     
    	                                     if(i == 0){
    	                                        sign_start.setImageResource(R.drawable.sign_start);
    	                                        view_1.setVisibility(View.VISIBLE);
    	                                        tv_sign_time.setTextColor(Color.parseColor("#ff505050"));
    	                                        tv_sign_name.setTextColor(Color.parseColor("#ff505050"));
    	                                     }else{
    	                                         if(i == (entites.length-1)){
    	                                             sign_start.setImageResource(R.drawable.sign_end);
    	                                             view_1.setVisibility(View.INVISIBLE);
    	                                             
    	                                             tv_sign_time.setTextColor(Color.parseColor("#ff505050"));
    		                                         tv_sign_name.setTextColor(Color.parseColor("#ff505050"));
    	                                         }else{
    	                                             sign_start.setImageResource(R.drawable.sign_mid);
    	                                         }
    	                                     }
    	                                     tv_sign_time.setText(entites[i].getTime());
    	                                     tv_sign_name.setText(entites[i].getSite());
    	                                     signViewHolder.ll_signlist.addView(view);
    									}
    								}
    								}
    							});
                                
                                getFeedSignTask.execute();
                            }
                        });
                        
                        // Clearing here also discards a full list that an earlier request put into
                        // this row, so a recycled row always begins with the short list.
                        signViewHolder.ll_signlist.removeAllViews();

                        for (int i = 0; i < infors.length; i++) {
                            infoList.add(infors[i]);

                            View view = mInflater.inflate(R.layout.feed_sign_layout_1, null);
                            ImageView sign_start  = (ImageView)view.findViewById(R.id.sign_start);
                            TextView tv_sign_time = (TextView)view.findViewById(R.id.tv_sign_time);
                            TextView tv_sign_name = (TextView)view.findViewById(R.id.tv_sign_name);

                            if(i == 0){
                                sign_start.setImageResource(R.drawable.sign_start);
                                tv_sign_time.setTextColor(Color.parseColor("#ff505050"));
                                tv_sign_name.setTextColor(Color.parseColor("#ff505050"));
                            }else{
                                if(i == (infors.length-1)){
                                    sign_start.setImageResource(R.drawable.sign_end);
                                    tv_sign_time.setTextColor(Color.parseColor("#ff505050"));
                                    tv_sign_name.setTextColor(Color.parseColor("#ff505050"));
                                }
                            }
                            tv_sign_time.setText(infors[i].getTime());
                            tv_sign_name.setText(infors[i].getSite());

                            signViewHolder.ll_signlist.addView(view);
                        }

                        signViewHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							getPopupWindow(signViewHolder.feed_img_reply, position,feed);
    						}
    					});
	    				signViewHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
	                    	
	                        @Override
	                        public void onClick(View v) {
	                        	signViewHolder.ll_right_reply.performClick();
	                        }
	                    });
	    					
						if(feed.getCommends()!=null && feed.getCommends().length>0){
							signViewHolder.ll_comment.setVisibility(View.VISIBLE);
						}else{
							signViewHolder.ll_comment.setVisibility(View.GONE);
						}
						// Sign rows merge from list_2, where refreshComment files comments for
						// feed type 80.
						if(TextUtils.isEmpty(feedid)){
							if(feed.getCommends()!=null && feed.getCommends().length>0){
								signViewHolder.ll_comment.setVisibility(View.VISIBLE);
								signViewHolder.ll_comment_bottom.removeAllViews();
					    		List<Comment> lists = Arrays.asList(feed.getCommends());
					    		setComment(lists, signViewHolder.ll_comment_bottom);
						    }

						}else{//有feedID的情况
							if(feed.getCommends()!=null && feed.getCommends().length>0){
				    				signViewHolder.ll_comment.setVisibility(View.VISIBLE);
				    			    signViewHolder.ll_comment_bottom.removeAllViews();
				    			    // The copy is needed because the list from Arrays.asList
				    			    // cannot grow.
				    			    List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
				    			    List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_2.size();i++){
							    		Comment comment = list_2.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			lists.add(comment);
							    		}
							    	}
									listcomments.addAll(lists);
							    	setComment(listcomments, signViewHolder.ll_comment_bottom);
					         }else{
					        	    List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_2.size();i++){
							    		Comment comment = list_2.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
								            signViewHolder.ll_comment.setVisibility(View.VISIBLE);
					    			        signViewHolder.ll_comment_bottom.removeAllViews();
							    			listcomments.add(comment);
							    		}
							    	}
					        	    setComment(listcomments, signViewHolder.ll_comment_bottom);
					         }
					    	}
                    break;
                }
                case 2: {
                    // On reuse, the header, badge, content and attachments are rebound as in the
                    // newly inflated branch, with the default avatar when no medium URL exists.
                    final DailyViewHolder dailyViewHolder = (DailyViewHolder) convertView
                            .getTag();
    			        if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
    			        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),dailyViewHolder.tv_name,
    			        			feed.getUser().getName(),feed.getUser().getUser_id(),dailyViewHolder.img_head);
    			        }else{
    			        	dailyViewHolder.img_head.setImageBitmap(TitaApplication.defaultBitmap);
    			        	dailyViewHolder.tv_name.setText("");
    			        }

                        dailyViewHolder.rl_daily_base
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    	goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
                                    }
                                });
                        dailyViewHolder.tv_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dailyViewHolder.rl_daily_base.performClick();
                            }
                        });

                        dailyViewHolder.fl_head.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            	goToUserInfor(feed.getUser().getUser_id());
                            }
                        });
                        dailyViewHolder.img_head.setOnClickListener(new View.OnClickListener() {
                        	
                            @Override
                            public void onClick(View v) {
                                dailyViewHolder.fl_head.performClick();
                            }
                      });
                        dailyViewHolder.tv_right_name.setText(feed.getUser().getName());
                        dailyViewHolder.tv_top_type.setVisibility(View.INVISIBLE);
                        dailyViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed
                                .getCreate_date()));
                        if (feed.getIs_private()) {
                            dailyViewHolder.img_private.setVisibility(View.VISIBLE);
                        } else {
                            dailyViewHolder.img_private.setVisibility(View.INVISIBLE);
                        }

                        //日报评分
                        if (feed.getEvaluate() != null) {
                            int Evaluate_type = feed.getEvaluate().getEvaluate_type();
                            String value = feed.getEvaluate().getEvaluate_value();

                            // Evaluation type 1 uses stars and type 2 uses a reaction picture,
                            // with the same values as on a fresh row.
                            dailyEvaluate:switch (Evaluate_type) {
                                case 1:
                                    dailyViewHolder.ll_star.setVisibility(View.VISIBLE);
                                    dailyViewHolder.img_score.setVisibility(View.INVISIBLE);
                                    dailyViewHolder.tv_description.setVisibility(View.VISIBLE);
                                    
                                    dailyViewHolder.ll_star.removeAllViews();
                                    setStar(Integer.parseInt(value),  dailyViewHolder.ll_star);
                                    dailyViewHolder.tv_description.setText(value+"分");
                                    break;
                                case 2:
                                    dailyViewHolder.ll_star.setVisibility(View.INVISIBLE);
                                    dailyViewHolder.img_score.setVisibility(View.VISIBLE);
                                    dailyViewHolder.tv_description.setVisibility(View.VISIBLE);

                                    dailyEvaluateReuse:switch (Integer.parseInt(value)) {
                                        case 1:
                                            dailyViewHolder.tv_description.setText("太棒了!");
                                            dailyViewHolder.img_score.setImageResource(R.drawable.img_good_big);
                                            break dailyEvaluateReuse;
                                        case 2:
                                            dailyViewHolder.tv_description.setText("干的不错!");
                                            dailyViewHolder.img_score.setImageResource(R.drawable.img_hand_big);
                                            break dailyEvaluateReuse;
                                        case 3:
                                            dailyViewHolder.tv_description.setText("再接再厉!");
                                            dailyViewHolder.img_score.setImageResource(R.drawable.img_heart_big);
                                            break dailyEvaluateReuse;
                                    }

                                    break;
                            }
                        } else {
                            dailyViewHolder.ll_star.setVisibility(View.INVISIBLE);
                            dailyViewHolder.img_score.setVisibility(View.VISIBLE);
                            dailyViewHolder.tv_description.setVisibility(View.VISIBLE);

                            int submitType = feed.getSubmitType();

                            if (submitType == 1) {
                                dailyViewHolder.img_score.setImageResource(R.drawable.daily_submit_1);
                                dailyViewHolder.tv_description.setText("按时提交");
                            } else if (submitType == 2) {
                                dailyViewHolder.img_score.setImageResource(R.drawable.daily_submit_2);
                                dailyViewHolder.tv_description.setText("逾期提交");
                            }
                        }

                        dailyViewHolder.rl_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String str_date = feed.getDailyDate();
                                Date date = new Date();
                                Long dailydate = null;
                                try {
                                    // A parse failure leaves dailydate null, and the detail screen
                                    // receives null under the team-daily key.
                                    date = format1.parse(str_date);
                                    dailydate = date.getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                User plan_user = new User();
                                plan_user =  TitaApplication.getCurrentUser();                          
                                
                                //成员日报跳转
                                Intent intent = new Intent(context,DailyDetailActivity.class);
                                intent.putExtra("feed_id", feed.getFeed_id());
                                intent.putExtra("to_userId", feed.getUser().getUser_id());
                                intent.putExtra("to_userName", feed.getUser().getName());
                                if (plan_user != null) {
                                    intent.putExtra("leader", plan_user.getName());
                                }
                                
                                intent.putExtra("leaderId", TitaApplication.getUserContext().getCurrentUserId());
                                
                                intent.putExtra(TeamDailyFragment.FROMTEAMDAILY,dailydate);
                                
                                context.startActivity(intent);
                            }
                        });

                        dailyViewHolder.tv_content_left.setText("日报");

                        dailyViewHolder.tv_content_right.setText(feed.getName());
                    	String str = TextUtil.formatText(feed.getContentAttribute());
                        dailyViewHolder.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(str)));
    					//开始设置链接点击事件
    					dailyViewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    					CharSequence text = dailyViewHolder.tv_content.getText();
    					TextUtil.setTextURLSpan(text, dailyViewHolder.tv_content, context);

                        // Attachment rows of the previous feed are removed before this feed's rows
                        // are appended.
                        dailyViewHolder.ll_attach.removeAllViews();
                        if(feed.getAttachment()!=null && feed.getAttachment().length>0){
                            dailyViewHolder.ll_attach.setVisibility(View.VISIBLE);
                            setAttach(feed.getAttachment(), dailyViewHolder.ll_attach);
                        }else{
                            dailyViewHolder.ll_attach.setVisibility(View.GONE);
                        }
                        
                        
                        
                        dailyViewHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							getPopupWindow(dailyViewHolder.feed_img_reply, position,feed);
    						}
    					});
	    				dailyViewHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
	                    	
	                        @Override
	                        public void onClick(View v) {
	                        	dailyViewHolder.ll_right_reply.performClick();
	                        }
	                    });
						
						if(feed.getCommends()!=null && feed.getCommends().length>0){
							dailyViewHolder.ll_comment.setVisibility(View.VISIBLE);
						}else{
							dailyViewHolder.ll_comment.setVisibility(View.GONE);
						}
						// Daily rows merge from list_3, where refreshComment files comments for
						// feed type 5.
						if(TextUtils.isEmpty(feedid)){
							if(feed.getCommends()!=null && feed.getCommends().length>0){
								dailyViewHolder.ll_comment_bottom.removeAllViews();
								dailyViewHolder.ll_comment.setVisibility(View.VISIBLE);
			    		        List<Comment> lists = Arrays.asList(feed.getCommends());
			    	            setComment(lists, dailyViewHolder.ll_comment_bottom);
							}
						}else{//有feedID的情况
							if(feed.getCommends()!=null && feed.getCommends().length>0){
					    			dailyViewHolder.ll_comment.setVisibility(View.VISIBLE);
					    			dailyViewHolder.ll_comment_bottom.removeAllViews();
					    		// Server comments are copied so that list_3 matches can be
					    		// appended after them.
					    		List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
					    		List<Comment> listcomments = new ArrayList<Comment>();
						    	for(int i= 0;i<list_3.size();i++){
						    		Comment comment = list_3.get(i);
						    		if(comment.getFeed_id().equals(feed.getFeed_id())){
						    			lists.add(comment);
						    		}
						    	}
						    	listcomments.addAll(lists);
						    	setComment(listcomments, dailyViewHolder.ll_comment_bottom);
					         }else{
					        	    List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_3.size();i++){
							    		Comment comment = list_3.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			dailyViewHolder.ll_comment_bottom.removeAllViews();
							    			dailyViewHolder.ll_comment.setVisibility(View.VISIBLE);
								    		listcomments.add(comment);
							    		}
							    	}
					        	setComment(listcomments, dailyViewHolder.ll_comment_bottom);
					         }
						}
                    break;
                }
                case 3: {
                    // The context is cast to Activity here as well, so an Activity context is
                    // needed even when nothing new is inflated.
                    DisplayMetrics dm1 = new DisplayMetrics();
       			    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm1);
                    final TaskViewHolder taskViewHolder = (TaskViewHolder) convertView
                            .getTag();
				       if(feed.getObj_type() != 4){//除开项目动态
				    	   
				        	if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
						        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),taskViewHolder.tv_name,
						        			feed.getUser().getName(),feed.getUser().getUser_id(),taskViewHolder.img_head);
						        }else{
						        	taskViewHolder.img_head.setImageBitmap(TitaApplication.defaultBitmap);
						        	taskViewHolder.tv_name.setText("");
						        }
						        taskViewHolder.ll_name_top.setVisibility(View.VISIBLE);
						        taskViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
						        // Every bind adds a new pre-draw listener. Each removes itself on
						        // its first call, so listeners do not pile up across rebinds.
						        ViewTreeObserver vto = taskViewHolder.ll_name_top.getViewTreeObserver();
	                            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
	                                @Override
	                                public boolean onPreDraw() {
	                                    taskViewHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
	                                    int finalWidth = ResourceUtils.px2dip(context, taskViewHolder.ll_name_top.getMeasuredWidth());
	                                    taskViewHolder.tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth- 85));
	                                    return true;
	                                }
	                            });
						        taskViewHolder.tv_right_name.setText(feed.getUser().getName());
						        taskViewHolder.tv_top_type.setVisibility(View.VISIBLE);
						        taskViewHolder.tv_top_type.setText("发起的任务");
						    }else{
				    		// For obj_type 4 the name under the head is hidden before the header
				    		// variant is chosen.
				    		taskViewHolder.tv_name.setVisibility(View.INVISIBLE);
						    ViewTreeObserver vto = taskViewHolder.ll_name_top.getViewTreeObserver();
	                        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
	                            @Override
	                            public boolean onPreDraw() {
	                                taskViewHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
	                                int finalWidth = ResourceUtils.px2dip(context, taskViewHolder.ll_name_top.getMeasuredWidth());
	                                taskViewHolder.tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth - 90));
	                                return true;
	                            }
	                        });
				    	if(this.type == "f_workinfoactivity"){//职位动态
				    		if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
						        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),taskViewHolder.tv_name,
						        			feed.getUser().getName(),feed.getUser().getUser_id(),taskViewHolder.img_head);
						      }else{
						        	taskViewHolder.img_head.setImageBitmap(TitaApplication.defaultBitmap);
						        	taskViewHolder.tv_name.setText("");
						      }

				    		 taskViewHolder.ll_name_top.setVisibility(View.VISIBLE);
						         taskViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
						         taskViewHolder.tv_right_name.setText(feed.getUser().getName());
							     taskViewHolder.tv_top_type.setText("发起的任务");
	        		
				    	}else{//项目动态
				    		// The project picture is decoded and rounded again on each recycled
				    		// bind of a project-style row.
				    		Bitmap bp = BitmapFactory.decodeResource(context.getResources(), R.drawable.feed_job_project);
				        	taskViewHolder.img_head.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bp, 15.0F));
				    		taskViewHolder.ll_name_top.setVisibility(View.VISIBLE);
						    taskViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
						    taskViewHolder.tv_right_name.setText(feed.getObj_name());
							 taskViewHolder.tv_top_type.setText("项目中的任务");
				    	}
				     }
				        // No head click for obj_type 4 rows, so a listener left from a previous
				        // bind of this view is cleared.
				        if(feed.getObj_type() != 4){//除了项目动态
				        taskViewHolder.fl_head.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            goToUserInfor(feed.getUser().getUser_id());
                            }
                        });  
                        taskViewHolder.img_head.setOnClickListener(new View.OnClickListener() {
                        	
                            @Override
                            public void onClick(View v) {
                                taskViewHolder.fl_head.performClick();
                            }
                      });
				       }else{
				        taskViewHolder.fl_head.setOnClickListener(null);
				        taskViewHolder.img_head.setOnClickListener(null);
				        taskViewHolder.fl_head.setClickable(false);
				        taskViewHolder.img_head.setClickable(false);
				       }

                        taskViewHolder.rl_task_base
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
                                    }
                                });
                        taskViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed
                                .getCreate_date()));
                        if (feed.getIs_private()) {
                            taskViewHolder.img_private.setVisibility(View.VISIBLE);
                        } else {
                            taskViewHolder.img_private.setVisibility(View.INVISIBLE);
                        }
                        if (feed.getRemind() == 2) {
                            taskViewHolder.img_clock.setVisibility(View.INVISIBLE);
                        } else {
                            taskViewHolder.img_clock.setVisibility(View.VISIBLE);
                            taskViewHolder.img_clock
                                    .setImageResource(R.drawable.remind_select);
                        }

                        taskViewHolder.rl_content
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context,PlanActivity_New_Info.class);
                                        intent.putExtra("planItem_id", feed.getFeed_id());
                                        context.startActivity(intent);
                                    }
                                });

                        if (!feed.getIsAccept()) {
                            taskViewHolder.img_task_right
                                    .setImageResource(R.drawable.task_right_5);
                        } else {
                            if (!TextUtils.isEmpty(feed.getTask_status())) {
                                // Same mapping from status code to picture as on a newly inflated
                                // task row.
                                switch (Integer.parseInt(feed.getTask_status())) {
                                    case 0:
                                        taskViewHolder.img_task_right
                                                .setImageResource(R.drawable.task_right_1);
                                        break;
                                    case 1:
                                        taskViewHolder.img_task_right
                                                .setImageResource(R.drawable.task_right_2);
                                        break;
                                    case 2:
                                        taskViewHolder.img_task_right
                                                .setImageResource(R.drawable.task_right_3);
                                        break;
                                    case 3:
                                        taskViewHolder.img_task_right
                                                .setImageResource(R.drawable.task_right_7);
                                        break;
                                    case 4:
                                        taskViewHolder.img_task_right
                                                .setImageResource(R.drawable.task_right_4);
                                        break;
                                    case 6:
                                        taskViewHolder.img_task_right
                                                .setImageResource(R.drawable.task_right_6);
                                        break;
                                }
                            }
                        }


                        String principalPic = feed.getPrincipal_user().getAvatars().getSmall();
                        ViewUtils.setHeadPicSmall(principalPic,taskViewHolder.tv_person_name_small,
                        		feed.getPrincipal_user().getName(),feed.getPrincipal_user().getUser_id(),taskViewHolder.img_person_pic);
                        taskViewHolder.tv_person_name.setText(feed.getPrincipal_user().getName());
                        taskViewHolder.tv_content_right.setText(feed.getTask_name());

                        //判断如果有评分，任务变为进度评分或者得分
                        if (feed.getEvaluate() != null) {
                            // The score strip and the counter strip take turns: an evaluation
                            // shows rl_score and hides rl_bottom, and no evaluation does the
                            // reverse.
                            taskViewHolder.rl_bottom.setVisibility(View.INVISIBLE);
                            taskViewHolder.rl_score.setVisibility(View.VISIBLE);
                            int Evaluate_type = feed.getEvaluate().getEvaluate_type();
                            String value = feed.getEvaluate().getEvaluate_value();
                            int goal = feed.getEvaluate().getEvaluateGoal();

                            taskEvaluateReuse:switch (Evaluate_type) {
                                case 1:{
                                    taskViewHolder.rl_score_1.setVisibility(View.VISIBLE);
                                    taskViewHolder.rl_score_2.setVisibility(View.INVISIBLE);

                                    taskViewHolder.ll_star.setVisibility(View.VISIBLE);
                                    taskViewHolder.tv_description.setVisibility(View.VISIBLE);
                                    taskViewHolder.ll_star.removeAllViews();
                                    setStar_Task(goal, Integer.parseInt(value),taskViewHolder.ll_star);

                                    taskViewHolder.tv_description.setText(value+"分");
                                    break;
                                }
                                case 2:{

                                    taskViewHolder.rl_score_1.setVisibility(View.INVISIBLE);
                                    taskViewHolder.rl_score_2.setVisibility(View.VISIBLE);

                                    taskViewHolder.img_score.setVisibility(View.VISIBLE);
                                    taskViewHolder.tv_description_1.setVisibility(View.VISIBLE);

                                    taskEvaluate:switch (Integer.parseInt(value)) {
                                        case 1:
                                            taskViewHolder.tv_description_1.setText("太棒了!");
                                            taskViewHolder.img_score
                                                    .setImageResource(R.drawable.img_good);
                                            break taskEvaluate;
                                        case 2:
                                            taskViewHolder.tv_description_1.setText("干的不错!");
                                            taskViewHolder.img_score
                                                    .setImageResource(R.drawable.img_hand);
                                            break taskEvaluate;
                                        case 3:
                                            taskViewHolder.tv_description_1.setText("再接再厉!");
                                            taskViewHolder.img_score
                                                    .setImageResource(R.drawable.img_heart);
                                            break taskEvaluate;
                                    }

                                    break;
                                }
                            }
                        } else {
                            taskViewHolder.rl_bottom.setVisibility(View.VISIBLE);
                            taskViewHolder.rl_score.setVisibility(View.INVISIBLE);
                            taskViewHolder.tv_1.setText(feed.getTaskTotal()+"");
                            taskViewHolder.tv_2.setText(feed.getAttTotal()+"");
                            taskViewHolder.tv_3.setText(feed.getComment_total()+"");
                        }

                        // On reuse the record strip is shown when there are operation comments
                        // and hidden otherwise.
                        if (feed.getOperationComments() != null && feed.getOperationComments().length > 0) {
                            taskViewHolder.ll_record.setVisibility(View.VISIBLE);

                            for (int i = 0; i < feed.getOperationComments().length; i++) {
                                String userName = feed.getOperationComments()[i].getUser().getName();
                                String content = TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
                                String createDate = TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date());

                                taskViewHolder.tv_record.setText(createDate+" "+userName+":"+content);
                            }
                        } else {
                            taskViewHolder.ll_record.setVisibility(View.GONE);
                        }

                        taskViewHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							getPopupWindow(taskViewHolder.feed_img_reply, position,feed);
    						}
    					});
	    				taskViewHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
	                    	
	                        @Override
	                        public void onClick(View v) {
	                        	taskViewHolder.ll_right_reply.performClick();
	                        }
	                    });
						
						if(feed.getCommends()!=null && feed.getCommends().length>0){
							taskViewHolder.ll_comment.setVisibility(View.VISIBLE);
						}else{
							taskViewHolder.ll_comment.setVisibility(View.GONE);
						}
						// Task rows merge from list_4, where refreshComment files feed type 20
						// comments whose app id is not "203".
						if(TextUtils.isEmpty(feedid)){//没有feedID的情况
							if(feed.getCommends()!=null && feed.getCommends().length>0){
				    			    taskViewHolder.ll_comment_bottom.removeAllViews();
				    			    taskViewHolder.ll_comment.setVisibility(View.VISIBLE);
				    		        List<Comment> lists = Arrays.asList(feed.getCommends());
								setComment(lists, taskViewHolder.ll_comment_bottom);
							}
						}else{//有feedID的情况
							if(feed.getCommends()!=null && feed.getCommends().length>0){
				    			taskViewHolder.ll_comment_bottom.removeAllViews();
				    			taskViewHolder.ll_comment.setVisibility(View.VISIBLE);
				    		List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
				    		List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_4.size();i++){
							    		Comment comment = list_4.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			lists.add(comment);
							    		}
							    	}
							    	listcomments.addAll(lists);
				    			setComment(listcomments, taskViewHolder.ll_comment_bottom);
					         }else{
					        	    List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_4.size();i++){
							    		Comment comment = list_4.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			taskViewHolder.ll_comment_bottom.removeAllViews();
							    			taskViewHolder.ll_comment.setVisibility(View.VISIBLE);
								    		listcomments.add(comment);
							    		}
							    	}
					        	setComment(listcomments, taskViewHolder.ll_comment_bottom);
					         }
						}

                    break;
                }
                case 4: {
                    final PlanTableViewHolder planTableViewHolder = (PlanTableViewHolder) convertView
                            .getTag();

    			        if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
    			        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),planTableViewHolder.tv_name,
    			        			feed.getUser().getName(),feed.getUser().getUser_id(),planTableViewHolder.img_head);
    			        }else{
    			        	// With no medium avatar, the default bitmap and an empty name clear
    			        	// the head of the previous feed.
    			        	planTableViewHolder.img_head.setImageBitmap(TitaApplication.defaultBitmap);
    			        	planTableViewHolder.tv_name.setText("");
    			        }

                        planTableViewHolder.rl_plantable_base
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    	goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
                                    }
                                });

                        planTableViewHolder.fl_head.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            	goToUserInfor(feed.getUser().getUser_id());
                            }
                        });
                        planTableViewHolder.img_head.setOnClickListener(new View.OnClickListener() {
                        	
                            @Override
                            public void onClick(View v) {
                                planTableViewHolder.fl_head.performClick();
                            }
                      });

                        planTableViewHolder.tv_right_name.setText(feed.getUser().getName());
                        planTableViewHolder.tv_top_type.setVisibility(View.VISIBLE);
                        planTableViewHolder.tv_top_type.setText("的计划表");

                        planTableViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed
                                .getCreate_date()));
                        if (feed.getIs_private()) {
                            planTableViewHolder.img_private.setVisibility(View.VISIBLE);
                        } else {
                            planTableViewHolder.img_private.setVisibility(View.INVISIBLE);
                        }

                        // The clock stays hidden on plan-table rows whatever the remind value.
                        planTableViewHolder.img_clock.setVisibility(View.INVISIBLE);

                        planTableViewHolder.rl_content
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent(context,PlanActivity_New.class);
                                        intent.putExtra(PlanActivity.USER_ID, feed.getUser().getUser_id());
                                        intent.putExtra(PlanActivity.USER_NAME, feed.getUser().getName());

                                        String id = feed.getGroup_id() + "_" + feed.getTag_id() + "_" + feed.getObj_id();
                                        intent.putExtra(PlanActivity.USER_PLAN_TABLE, id);
                                        context.startActivity(intent);

                                    }
                                });

                        planTableViewHolder.tv_content_right.setText(feed.getPlan_name());
                        
                        planTableViewHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							getPopupWindow(planTableViewHolder.feed_img_reply, position,feed);
    						}
    					});
	    				planTableViewHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
	                    	
	                        @Override
	                        public void onClick(View v) {
	                        	planTableViewHolder.ll_right_reply.performClick();
	                        }
	                    });
	    					
						if(feed.getCommends()!=null && feed.getCommends().length>0){
							planTableViewHolder.ll_comment.setVisibility(View.VISIBLE);
						}else{
							planTableViewHolder.ll_comment.setVisibility(View.GONE);
						}
						// Plan-table rows merge from list_5, which refreshComment fills for feed
						// type 4.
						if(TextUtils.isEmpty(feedid)){
							if(feed.getCommends()!=null && feed.getCommends().length>0){
								planTableViewHolder.ll_comment_bottom.removeAllViews();
								 planTableViewHolder.ll_comment.setVisibility(View.VISIBLE);
			    				 List<Comment> lists = Arrays.asList(feed.getCommends());
			    			   setComment(lists, planTableViewHolder.ll_comment_bottom);
							}
						}else{//有feedID的情况
							if(feed.getCommends()!=null && feed.getCommends().length>0){
				    				planTableViewHolder.ll_comment_bottom.removeAllViews();
				    			    planTableViewHolder.ll_comment.setVisibility(View.VISIBLE);
				    			    List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
				    			    List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_5.size();i++){
							    		Comment comment = list_5.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			lists.add(comment);
							    		}
							    	}
							    	listcomments.addAll(lists);
				    			setComment(listcomments, planTableViewHolder.ll_comment_bottom);
					         }else{
					        	    List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_5.size();i++){
							    		Comment comment = list_5.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			planTableViewHolder.ll_comment_bottom.removeAllViews();
							    			planTableViewHolder.ll_comment.setVisibility(View.VISIBLE);
								    		listcomments.add(comment);
							    		}
							    	}
					        	setComment(listcomments, planTableViewHolder.ll_comment_bottom);
					         }
						}

                    break;
                }
                case 5: { // 招聘-职位动态
                    final FeedPositionHolder feedPositionHolder = (FeedPositionHolder) convertView
                            .getTag();
    			        if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
    			        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),feedPositionHolder.tv_name,
    			        			feed.getUser().getName(),feed.getUser().getUser_id(),feedPositionHolder.img_head);
    			        }else{
    			        	feedPositionHolder.img_head.setImageBitmap(TitaApplication.defaultBitmap);
    			        	feedPositionHolder.tv_name.setText("");
    			        }
                        feedPositionHolder.tv_right_name.setText(feed.getUser().getName());


                        feedPositionHolder.rl_recruit_base
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    	 goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
                                    }
                                });

                        feedPositionHolder.fl_head.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                               goToUserInfor(feed.getUser().getUser_id());
                            }
                        });
                        feedPositionHolder.img_head.setOnClickListener(new View.OnClickListener() {
                        	
                            @Override
                            public void onClick(View v) {
                                feedPositionHolder.fl_head.performClick();
                            }
                      });

                        feedPositionHolder.tv_time.setText(TimeUtil.getTimelineStr(feed
                                .getCreate_date()));
                        if (feed.getIs_private()) {
                            feedPositionHolder.img_private.setVisibility(View.VISIBLE);
                        } else {
                            feedPositionHolder.img_private.setVisibility(View.INVISIBLE);
                        }

                        feedPositionHolder.tv_content_name.setText(feed.getObj_name());
                        if (TextUtils.isEmpty(feed.getDescription())) {
                            feedPositionHolder.tv_job_description.setText("暂无描述");
                        } else {
                            feedPositionHolder.tv_job_description.setText(feed.getDescription());
                        }

                        // The reused row takes its icon from getStatus(), as a new row does.
                        {
                            switch (feed.getStatus()) {
                                case 1:
                                    feedPositionHolder.img_task_right
                                            .setImageResource(R.drawable.task_right_2);
                                    break;

                                case 2:
                                    feedPositionHolder.img_task_right
                                            .setImageResource(R.drawable.task_right_3);
                                    break;
                                case 5:
                                    feedPositionHolder.img_task_right
                                            .setImageResource(R.drawable.img_recruit_3);
                                    break;
                                case 6:
                                    feedPositionHolder.img_task_right
                                            .setImageResource(R.drawable.img_recruit_4);
                                    break;
                                default:
                                    break;
                            }
                        }

                        String principalPic = feed.getPrincipal_user().getAvatars().getSmall();
                        ViewUtils.setHeadPicSmall(principalPic,feedPositionHolder.tv_person_name_small,
                        		feed.getPrincipal_user().getName(),feed.getPrincipal_user().getUser_id(),feedPositionHolder.img_person_pic);
                        feedPositionHolder.tv_person_name.setText(feed.getPrincipal_user().getName());


                        //取出职位自定义字段

                        if (feed.getCustom() != null && feed.getCustom().size() > 0) {
                            feedPositionHolder.ll_extend.setVisibility(View.VISIBLE);

                            SetCusttom(feed.getCustom(), feedPositionHolder.ll_extend);
                        } else {
                            feedPositionHolder.ll_extend.setVisibility(View.GONE);
                        }

                        // 最新操作
                        if (feed.getOperationComments() != null && feed.getOperationComments().length > 0) {
                            // The record strip is made visible again, because an earlier feed on
                            // this row may have hidden it.
                            feedPositionHolder.ll_record.setVisibility(View.VISIBLE);
                            for (int i = 0; i < feed.getOperationComments().length; i++) {
                                String userName = feed.getOperationComments()[i].getUser().getName();
                                String content = TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
                                String createDate = TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date());

                                feedPositionHolder.tv_record.setText(createDate+" "+userName + ":" + content);
                            }
                        } else {
                            feedPositionHolder.ll_record.setVisibility(View.GONE);
                        }

                        feedPositionHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							getPopupWindow(feedPositionHolder.feed_img_reply, position,feed);
    						}
    					});
	    				feedPositionHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
	                    	
	                        @Override
	                        public void onClick(View v) {
	                        	feedPositionHolder.ll_right_reply.performClick();
	                        }
	                    });
	    					
						if(feed.getCommends()!=null && feed.getCommends().length>0){
							feedPositionHolder.ll_comment.setVisibility(View.VISIBLE);
						}else{
							feedPositionHolder.ll_comment.setVisibility(View.GONE);
						}
						// Position rows merge from list_6, which refreshComment fills for feed
						// type 6.
						if(TextUtils.isEmpty(feedid)){
							if(feed.getCommends()!=null && feed.getCommends().length>0){
								feedPositionHolder.ll_comment_bottom.removeAllViews();

			    				feedPositionHolder.ll_comment.setVisibility(View.VISIBLE);
			    		        List<Comment> lists = Arrays.asList(feed.getCommends());
			    		    	setComment(lists, feedPositionHolder.ll_comment_bottom);

							}
						}else{//有feedID的情况
							if(feed.getCommends()!=null && feed.getCommends().length>0){
								    feedPositionHolder.ll_comment_bottom.removeAllViews();
				    			    feedPositionHolder.ll_comment.setVisibility(View.VISIBLE);
				    			    List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
				    			    List<Comment> listcomments = new ArrayList<Comment>();
				    			    // Here the server comments go into listcomments before the
				    			    // loop, and matches are appended to listcomments directly; the
				    			    // resulting order is the same as in the other rows.
				    			    listcomments.addAll(lists);
							    	for(int i= 0;i<list_6.size();i++){
							    		Comment comment = list_6.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			listcomments.add(comment);
							    		}
							    	}
							    	
				    			setComment(listcomments, feedPositionHolder.ll_comment_bottom);
					         }else{
					        	    List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_6.size();i++){
							    		Comment comment = list_6.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			feedPositionHolder.ll_comment_bottom.removeAllViews();
							    			feedPositionHolder.ll_comment.setVisibility(View.VISIBLE);
								    		listcomments.add(comment);
							    		}
							    	}
					        	setComment(listcomments, feedPositionHolder.ll_comment_bottom);
					         }
						}
                    break;
                }
                case 6: { // 招聘-任务动态
                    // This row has no avatar, so on reuse only listeners, texts, badges, custom
                    // fields, the record and comments are rebound.
                    final FeedRecruitTaskHolder feedRecruitTaskHolder = (FeedRecruitTaskHolder) convertView
                            .getTag();

                        feedRecruitTaskHolder.rl_recruit_task_base
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    	goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
                                    }
                                });

                        feedRecruitTaskHolder.rl_content
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context,PlanActivity_New_Info.class);
                                        intent.putExtra("planItem_id", feed.getFeed_id());
                                        context.startActivity(intent);
                                    }
                                });

                        DisplayMetrics dm = new DisplayMetrics();
                        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                        ViewTreeObserver vto = feedRecruitTaskHolder.ll_name_top.getViewTreeObserver();
                        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                feedRecruitTaskHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
                                int finalWidth = ResourceUtils.px2dip(context, feedRecruitTaskHolder.ll_name_top.getMeasuredWidth());
                                feedRecruitTaskHolder.tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth - 75));
                                return true;
                            }
                        });
                     // 头像右侧  操作人名称  操作类型
                    if(feed.getObj_type() != 4){//除开职位动态和项目动态

                    	feedRecruitTaskHolder.tv_right_name.setText(feed.getUser().getName());
                    	feedRecruitTaskHolder.tv_top_type.setText("发起的任务");
                }else{
                	if(!TextUtils.isEmpty(feed.getObj_name())){
                     feedRecruitTaskHolder.tv_right_name.setText(feed.getObj_name());
                	}else{
                		feedRecruitTaskHolder.tv_right_name.setText(feed.getApp_name());
                	}
                 feedRecruitTaskHolder.tv_top_type.setText("职位中任务");
                }

                        feedRecruitTaskHolder.tv_time.setText(TimeUtil.getTimelineStr(feed
                                .getCreate_date()));
                        if (feed.getIs_private()) {
                            feedRecruitTaskHolder.img_private.setVisibility(View.VISIBLE);
                        } else {
                            feedRecruitTaskHolder.img_private.setVisibility(View.INVISIBLE);
                        }

                        String title_name = "任务";

                        feedRecruitTaskHolder.tv_content_left.setText(title_name);  // 计划 或者 任务
                        feedRecruitTaskHolder.tv_task_name.setText(TextUtil.formatText(feed.getTask_name()));
                        if (!TextUtils.isEmpty(feed.getDescription())) {
                            feedRecruitTaskHolder.tv_recruiter.setText(feed.getDescription());
                        } else {
                            feedRecruitTaskHolder.tv_recruiter.setText("暂无描述");
                        }

                        if (!feed.getIsAccept()) {
                            feedRecruitTaskHolder.img_task_right
                                    .setImageResource(R.drawable.task_right_5);
                        } else {
                            if (!TextUtils.isEmpty(feed.getTask_status())) {
                                switch (Integer.parseInt(feed.getTask_status())) {
                                    case 0:
                                        feedRecruitTaskHolder.img_task_right
                                                .setImageResource(R.drawable.task_right_1);
                                        break;

                                    case 1:
                                        feedRecruitTaskHolder.img_task_right
                                                .setImageResource(R.drawable.task_right_2);
                                        break;

                                    case 2:
                                        feedRecruitTaskHolder.img_task_right
                                                .setImageResource(R.drawable.task_right_3);
                                        break;
                                    case 3:
                                        feedRecruitTaskHolder.img_task_right
                                                .setImageResource(R.drawable.task_right_7);
                                        break;
                                    case 4:
                                        feedRecruitTaskHolder.img_task_right
                                                .setImageResource(R.drawable.task_right_4);
                                        break;
                                    case 6:
                                        feedRecruitTaskHolder.img_task_right
                                                .setImageResource(R.drawable.task_right_6);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        String principalPic = feed.getPrincipal_user().getAvatars().getSmall();
                        ViewUtils.setHeadPicSmall( principalPic,feedRecruitTaskHolder.tv_person_name_small,
                        		feed.getPrincipal_user().getName(),feed.getPrincipal_user().getUser_id(),feedRecruitTaskHolder.img_person_pic);
                        feedRecruitTaskHolder.tv_person_name.setText(feed.getPrincipal_user().getName());


                        //取出职自定义字段

                        if (feed.getCustom() != null && feed.getCustom().size() > 0) {
                            feedRecruitTaskHolder.ll_extend.setVisibility(View.VISIBLE);

                            SetCusttom(feed.getCustom(), feedRecruitTaskHolder.ll_extend);
                        } else {
                            feedRecruitTaskHolder.ll_extend.setVisibility(View.GONE);
                        }

                        // 最新操作
                        if (feed.getOperationComments() != null && feed.getOperationComments().length > 0) {
                            // The record strip is shown again here for the same reason as in the
                            // position row.
                            feedRecruitTaskHolder.ll_record.setVisibility(View.VISIBLE);
                            for (int i = 0; i < feed.getOperationComments().length; i++) {
                                String userName = feed.getOperationComments()[i].getUser().getName();
                                String content = TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
                                String createDate = TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date());

                                feedRecruitTaskHolder.tv_record.setText(createDate+" "+userName + ":" + content);
                            }
                        } else {
                            feedRecruitTaskHolder.ll_record.setVisibility(View.GONE);
                        }

                        feedRecruitTaskHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							getPopupWindow(feedRecruitTaskHolder.feed_img_reply, position,feed);
    						}
    					});
	    				feedRecruitTaskHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
	                    	
	                        @Override
	                        public void onClick(View v) {
	                        	feedRecruitTaskHolder.ll_right_reply.performClick();
	                        }
	                    });
	    					
						if(feed.getCommends()!=null && feed.getCommends().length>0){
							feedRecruitTaskHolder.ll_comment.setVisibility(View.VISIBLE);
						}else{
							feedRecruitTaskHolder.ll_comment.setVisibility(View.GONE);
						}
						// Recruit-task rows merge from list_8, which refreshComment fills for feed
						// type 20 with app id "203".
						if(TextUtils.isEmpty(feedid)){
							if(feed.getCommends()!=null && feed.getCommends().length>0){
								feedRecruitTaskHolder.ll_comment_bottom.removeAllViews();
			    				feedRecruitTaskHolder.ll_comment.setVisibility(View.VISIBLE);
			    		        List<Comment> lists = Arrays.asList(feed.getCommends());
			    		    	setComment(lists, feedRecruitTaskHolder.ll_comment_bottom);
							}
						}else{//有feedID的情况
							if(feed.getCommends()!=null && feed.getCommends().length>0){
				    				feedRecruitTaskHolder.ll_comment_bottom.removeAllViews();
				    			    feedRecruitTaskHolder.ll_comment.setVisibility(View.VISIBLE);
				    			    List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
				    			    List<Comment> listcomments = new ArrayList<Comment>();
				    			    listcomments.addAll(lists);
							    	for(int i= 0;i<list_8.size();i++){
							    		Comment comment = list_8.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			listcomments.add(comment);
							    		}
							    	}
				    			setComment(listcomments, feedRecruitTaskHolder.ll_comment_bottom);
					         }else{
					        	    List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_8.size();i++){
							    		Comment comment = list_8.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			feedRecruitTaskHolder.ll_comment_bottom.removeAllViews();
							    			feedRecruitTaskHolder.ll_comment.setVisibility(View.VISIBLE);
								    		listcomments.add(comment);
							    		}
							    	}
					        	setComment(listcomments, feedRecruitTaskHolder.ll_comment_bottom);
					         }
						}
                    break;
                }
                case 7: { // 招聘 招聘广告
                    final FeedAvertiseHolder feedAvertiseHolder = (FeedAvertiseHolder) convertView
                            .getTag();
                        DisplayMetrics dm = new DisplayMetrics();
                        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                        ViewTreeObserver vto = feedAvertiseHolder.ll_name_top.getViewTreeObserver();
                        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                feedAvertiseHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
                                int finalWidth = ResourceUtils.px2dip(context, feedAvertiseHolder.ll_name_top.getMeasuredWidth());
                                feedAvertiseHolder.tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth - 132));
                                return true;
                            }
                        });

                        feedAvertiseHolder.tv_right_name.setText(feed.getObj_name());
                        feedAvertiseHolder.tv_job_adv_name.setText(feed.getUser().getName());

                        feedAvertiseHolder.tv_time.setText(TimeUtil.getTimelineStr(feed
                                .getCreate_date()));
                        if (feed.getIs_private()) {
                            feedAvertiseHolder.img_private.setVisibility(View.VISIBLE);
                        } else {
                            feedAvertiseHolder.img_private.setVisibility(View.INVISIBLE);
                        }
                    	String str = TextUtil.formatText(feed.getContentAttribute());
                        feedAvertiseHolder.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(str)));
    					//开始设置链接点击事件
    					feedAvertiseHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    					CharSequence text = feedAvertiseHolder.tv_content.getText();
    					TextUtil.setTextURLSpan(text, feedAvertiseHolder.tv_content, context);

                        feedAvertiseHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							getPopupWindow(feedAvertiseHolder.feed_img_reply, position,feed);
    						}
    					});
	    				feedAvertiseHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
	                    	
	                        @Override
	                        public void onClick(View v) {
	                        	feedAvertiseHolder.ll_right_reply.performClick();
	                        }
	                    });
	    					
						if(feed.getCommends()!=null && feed.getCommends().length>0){
							feedAvertiseHolder.ll_comment.setVisibility(View.VISIBLE);
						}else{
							feedAvertiseHolder.ll_comment.setVisibility(View.GONE);
						}
						// Advertisement rows merge from list_7, which refreshComment fills for
						// feed type 1 with app id "203".
						if(TextUtils.isEmpty(feedid)){
							if(feed.getCommends()!=null && feed.getCommends().length>0){
				    			feedAvertiseHolder.ll_comment_bottom.removeAllViews();
				    			feedAvertiseHolder.ll_comment.setVisibility(View.VISIBLE);
				    		    List<Comment> lists = Arrays.asList(feed.getCommends());
				    		setComment(lists, feedAvertiseHolder.ll_comment_bottom);
				    		}
						}else{//有feedID的情况
							    if(feed.getCommends()!=null && feed.getCommends().length>0){
				    			    feedAvertiseHolder.ll_comment_bottom.removeAllViews();
				    			    feedAvertiseHolder.ll_comment.setVisibility(View.VISIBLE);
				    			    List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
				    			    List<Comment> listcomments = new ArrayList<Comment>();
				    			    listcomments.addAll(lists);
							    	for(int i= 0;i<list_7.size();i++){
							    		Comment comment = list_7.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			listcomments.add(comment);
							    		}
							    	}
				    			setComment(listcomments, feedAvertiseHolder.ll_comment_bottom);
					         }else{
					        	    List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_7.size();i++){
							    		Comment comment = list_7.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			feedAvertiseHolder.ll_comment_bottom.removeAllViews();
							    			feedAvertiseHolder.ll_comment.setVisibility(View.VISIBLE);
								    		listcomments.add(comment);
							    		}
							    	}
					        	setComment(listcomments, feedAvertiseHolder.ll_comment_bottom);
					         }
						}
                        
                        feedAvertiseHolder.rl_adv_base.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
    						}
    					});
    					feedAvertiseHolder.tv_content.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							feedAvertiseHolder.rl_adv_base.performClick();
    						}
    					});
                    break;
                }
                case 8: {
                    final PerformanceHolder performanceHolder = (PerformanceHolder) convertView
                            .getTag();
                        // On reuse the listeners, header, app names, both avatars and the step
                        // text are bound again from this feed.
                        performanceHolder.rl_performace_base.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							 goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
    							
    						}
    					});
                        performanceHolder.fl_head.setOnClickListener(new View.OnClickListener() {

    						@Override
    						public void onClick(View v) {
    							goToUserInfor(feed.getUser().getUser_id());
    						}
    					});
                        String principalPic = feed.getUser().getAvatars().getMedium();
                        ViewUtils.setHeadPicBig(principalPic,performanceHolder.tv_name,
                        		feed.getUser().getName(),feed.getUser().getUser_id(),performanceHolder.img_head);

                        performanceHolder.tv_right_name.setText(feed.getApp().getAppName());
                        performanceHolder.tv_top_type.setVisibility(View.INVISIBLE);
                        performanceHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
                        if (feed.getIs_private()) {
                            performanceHolder.img_private.setVisibility(View.VISIBLE);
                        } else {
                            performanceHolder.img_private.setVisibility(View.INVISIBLE);
                        }

                        performanceHolder.tv_top_objname.setText(feed.getApp().getAppObjeName());

                        ViewUtils.setHeadPicSmall(principalPic,performanceHolder.tv_name_small,
                        		feed.getUser().getName(),feed.getUser().getUser_id(),performanceHolder.img_head_small);
                        performanceHolder.tv_uername_small.setText(feed.getUser().getName());

                        performanceHolder.tv_step.setText(feed.getStep());
                        
                        performanceHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							getPopupWindow(performanceHolder.feed_img_reply, position,feed);
    						}
    					});
                        
                        if(feed.getCommends()!=null && feed.getCommends().length>0){
    						performanceHolder.ll_comment.setVisibility(View.VISIBLE);
    					}else{
    						performanceHolder.ll_comment.setVisibility(View.GONE);
    					}
    					// Performance rows merge from list_9, which refreshComment fills for feed
    					// type 3.
    					if(TextUtils.isEmpty(feedid)){
    						if(feed.getCommends()!=null && feed.getCommends().length>0){
    			    			performanceHolder.ll_comment_bottom.removeAllViews();
    			    			performanceHolder.ll_comment.setVisibility(View.VISIBLE);
    			    		    List<Comment> lists = Arrays.asList(feed.getCommends());
    			    		setComment(lists, performanceHolder.ll_comment_bottom);
    			    		}
    					}else{//有feedID的情况
    						    if(feed.getCommends()!=null && feed.getCommends().length>0){
    			    			    performanceHolder.ll_comment.setVisibility(View.VISIBLE);
    			    			    performanceHolder.ll_comment_bottom.removeAllViews();
    			    			    List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
    			    			    List<Comment> listcomments = new ArrayList<Comment>();
    						    	for(int i= 0;i<list_9.size();i++){
    						    		Comment comment = list_9.get(i);
    						    		if(comment.getFeed_id().equals(feed.getFeed_id())){
    						    			lists.add(comment);
    						    		}
    						    	}
    						    	listcomments.addAll(lists);
    			    			setComment(listcomments, performanceHolder.ll_comment_bottom);
    				         }else{
    				        	    List<Comment> listcomments = new ArrayList<Comment>();
    						    	for(int i= 0;i<list_9.size();i++){
    						    		Comment comment = list_9.get(i);
    						    		if(comment.getFeed_id().equals(feed.getFeed_id())){
    						    			performanceHolder.ll_comment_bottom.removeAllViews();
    						    			performanceHolder.ll_comment.setVisibility(View.VISIBLE);
    							    		listcomments.add(comment);
    						    		}
    						    	}
    				        	setComment(listcomments, performanceHolder.ll_comment_bottom);
    				         }
    					}
                    break;
                }
                case 9: {
                    final PerformanceAppHolder performanceAppHolder = (PerformanceAppHolder) convertView
                            .getTag();
                        performanceAppHolder.rl_per_app_base
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    	goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
                                    }
                                });
                        performanceAppHolder.fl_head.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            	goToUserInfor(feed.getUser().getUser_id());
                            }
                        });
                        
                        String principalPic = feed.getUser().getAvatars().getMedium();
                        ViewUtils.setHeadPicBig(principalPic,performanceAppHolder.tv_name,
                        		feed.getUser().getName(),feed.getUser().getUser_id(),performanceAppHolder.img_head);

                        performanceAppHolder.tv_right_name_1.setText(feed.getUser().getName());
                        performanceAppHolder.tv_top_type_1.setText("发起的绩效考核");

                        performanceAppHolder.tv_time.setText(TimeUtil.getTimelineStr(feed
                                .getCreate_date()));
                        if (feed.getIs_private()) {
                            performanceAppHolder.img_private.setVisibility(View.VISIBLE);
                        } else {
                            performanceAppHolder.img_private.setVisibility(View.INVISIBLE);
                        }

                        performanceAppHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							getPopupWindow(performanceAppHolder.feed_img_reply, position,feed);
    						}
    					});
                        
                        if(feed.getCommends()!=null && feed.getCommends().length>0){
    						performanceAppHolder.ll_comment.setVisibility(View.VISIBLE);
    					}else{
    						performanceAppHolder.ll_comment.setVisibility(View.GONE);
    					}
    					// Performance-app rows merge from list_0, which refreshComment fills for
    					// feed type 2.
    					if(TextUtils.isEmpty(feedid)){
    						if(feed.getCommends()!=null && feed.getCommends().length>0){
    			    			performanceAppHolder.ll_comment_bottom.removeAllViews();
    			    			performanceAppHolder.ll_comment.setVisibility(View.VISIBLE);
    			    		    List<Comment> lists = Arrays.asList(feed.getCommends());
    			    		setComment(lists, performanceAppHolder.ll_comment_bottom);
    			    		}
    					}else{//有feedID的情况
    						    if(feed.getCommends()!=null && feed.getCommends().length>0){
    			    			    performanceAppHolder.ll_comment.setVisibility(View.VISIBLE);
    			    			    performanceAppHolder.ll_comment_bottom.removeAllViews();
    			    			    List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
    			    			    List<Comment> listcomments = new ArrayList<Comment>();
    						    	for(int i= 0;i<list_0.size();i++){
    						    		Comment comment = list_0.get(i);
    						    		if(comment.getFeed_id().equals(feed.getFeed_id())){
    						    			lists.add(comment);
    						    		}
    						    	}
    						    	listcomments.addAll(lists);
    			    			setComment(listcomments, performanceAppHolder.ll_comment_bottom);
    				         }else{
    				        	    List<Comment> listcomments = new ArrayList<Comment>();
    						    	for(int i= 0;i<list_0.size();i++){
    						    		Comment comment = list_0.get(i);
    						    		if(comment.getFeed_id().equals(feed.getFeed_id())){
    						    			performanceAppHolder.ll_comment_bottom.removeAllViews();
    						    			performanceAppHolder.ll_comment.setVisibility(View.VISIBLE);
    							    		listcomments.add(comment);
    						    		}
    						    	}
    				        	setComment(listcomments, performanceAppHolder.ll_comment_bottom);
    				         }
    					}
                    break;
                }
            }
        }

        // Returns the inflated or the recycled view; either way its tag holds the holder for this
        // view type.
        return convertView;
    }

    /**
     * Holds the image of one inflated star; a new holder is made for every star and is never
     * stored as a tag.
     */
    class StarHolder {
        ImageView img_star;
    }
	
	/**
	 * 设定评论的星星数
	 * 
	 * @param score
	 */
	@SuppressLint("InflateParams")
	private void setStar(int score, LinearLayout layout) {
		// Draws a score out of ten as five slots: score/2 full stars, score%2 half stars, and
		// empty stars for the rest. Score 7 gives 3 full, 1 half and 1 empty; score 10 gives 5
		// full and no empty ones. Scores above 10 give more than five full stars and no empty
		// ones. The layout is appended to, so callers clear it first.
		int star_1 = score / 2;
		int star_2 = score % 2;
		for (int i = 0; i < star_1; i++) {
			StarHolder starHolder = new StarHolder();
			View starView = LayoutInflater.from(context).inflate(
					R.layout.teamdaily_star_item, null);
			starHolder.img_star = (ImageView) starView
					.findViewById(R.id.img_star);
			starHolder.img_star.setImageResource(R.drawable.img_score);
			layout.addView(starView);
		}
		for (int i = 0; i < star_2; i++) {
			StarHolder starHolder = new StarHolder();
			View starView = LayoutInflater.from(context).inflate(
					R.layout.teamdaily_star_item, null);
			starHolder.img_star = (ImageView) starView
					.findViewById(R.id.img_star);
			starHolder.img_star.setImageResource(R.drawable.img_score_half);
			layout.addView(starView);
		}
		for (int j = 0; j < 5 - star_1 - star_2; j++) {
			StarHolder starHolder = new StarHolder();
			View starView = LayoutInflater.from(context).inflate(
					R.layout.teamdaily_star_item, null);
			starHolder.img_star = (ImageView) starView
					.findViewById(R.id.img_star);
			starHolder.img_star.setImageResource(R.drawable.img_star_2);
			layout.addView(starView);
		}
	}

	/**
	 * 设定 目标的星星
	 * 
	 * @param score
	 */
	private void setStar_Task(int goal, int score, LinearLayout layout) {
		// Scales a score by a goal: score/goal full stars, plus one more when the remainder is at
		// least 5 and fewer than five stars were counted, then empty stars up to five. With goal
		// 20 and score 75, the count is 3 with remainder 15, raised to 4, then 1 empty. With goal
		// 20 and score 64, the remainder is 4, giving 3 full and 2 empty. A goal of 0 throws
		// ArithmeticException.
		int star_toal = score / goal;
		// The threshold is a fixed 5, not half the goal, so with goal 8 a remainder of 5 already
		// adds a star.
		if (score % goal >= 5 && star_toal < 5) {
			star_toal += 1;
		}
		for (int i = 0; i < star_toal; i++) {
			StarHolder starHolder = new StarHolder();
			View starView = LayoutInflater.from(context).inflate(
					R.layout.teamdaily_star_item, null);
			starHolder.img_star = (ImageView) starView
					.findViewById(R.id.img_star);
			starHolder.img_star.setImageResource(R.drawable.img_star_1);
			layout.addView(starView);
		}
		for (int i = 0; i < 5 - star_toal; i++) {
			StarHolder starHolder = new StarHolder();
			View starView = LayoutInflater.from(context).inflate(
					R.layout.teamdaily_star_item, null);
			starHolder.img_star = (ImageView) starView
					.findViewById(R.id.img_star);
			starHolder.img_star.setImageResource(R.drawable.img_star_2);
			layout.addView(starView);
		}
	}

	
	/**
	 * Opens the feed detail screen for a result using UserFeedFragment's request code, so the
	 * hosting FragmentActivity receives the outcome. The "feedType" extra carries the screen tag
	 * from the type field, and the numeric feed type travels as "feedtypevalue". Feed type 20 also
	 * gets "feed_type" 20 and "showHead" true. The slide animation follows the start call so it
	 * applies to this transition.
	 */
	private void goToFeedDetail(String feedID, int feed_Type, int userID) {
		Intent intent = new Intent(context, FeedDetail_New_1.class);
		intent.putExtra("feed_id", feedID);
		intent.putExtra("feedType", type);
		intent.putExtra("feedtypevalue", feed_Type);
		intent.putExtra("toUserID", userID);
		intent.putExtra("isfromwork", isFromWork);
		intent.putExtra("NoticeFeeds", isFromNotice);
		if (feed_Type == 20) {
			intent.putExtra("feed_type", 20);
			intent.putExtra("showHead", true);
		}
		((FragmentActivity) context).startActivityForResult(intent, UserFeedFragment.REQUESETFEEDDETAIL);
		((FragmentActivity) context).overridePendingTransition(
				R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 进入个人档案
	 */
	private void goToUserInfor(int userId) {
		// The user id is boxed into a Bundle as a Serializable under "userId", and the Bundle is
		// put under "data", so the profile screen reads it through that Bundle. The transition
		// call needs a FragmentActivity context.
		Intent intent = new Intent(context, UserInfoActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("userId", userId);
		intent.putExtra("data", b);
		context.startActivity(intent);
		((FragmentActivity) context).overridePendingTransition(
				R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 关闭其他位置的弹窗，或显示当前 feed 的弹窗
	 * 
	 * @param v
	 */
	private void getPopupWindow(View v, int position, Feed feed) {
		// When a popup is open for another row, this tap only closes it and records the row. A
		// second tap is needed to open the popup there. Opening a popup also records its row.
		if (feedpopupWindow != null && position != mLastPosition) {
			feedpopupWindow.dismiss();
			feedpopupWindow = null;
			this.mLastPosition = position;
		} else {
			this.mLastPosition = position;
			initPopuptWindow(v, feed);
		}
	}

	
	/**
	 * 创建 评论、收藏按钮
	 * 
	 * @param v
	 */
	@SuppressLint("InflateParams")
	private void initPopuptWindow(final View v, final Feed feed) {
		// Builds a new focusable popup on each call, with a collect button and a reply button. On
		// the collected-feeds screen the collect label reads as cancel, and elsewhere it reads as
		// collect. The popup is placed relative to the tapped icon.
		View popupWindow_view = LayoutInflater.from(context).inflate(
				R.layout.feed_popupwindow, null,
				false);
		TextView tv_collect = (TextView) popupWindow_view
				.findViewById(R.id.tv_collect);
		// Focusable, so the popup takes focus while shown. Together with the background set below,
		// a touch outside or the back key dismisses it, and the dismiss listener then clears the
		// field.
		feedpopupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		feedpopupWindow.setAnimationStyle(R.style.PopupAnimation_2);
		feedpopupWindow.setTouchable(true);
		if (feedType.equals("CollectFeeds")) {
			tv_collect.setText("取消");
		} else {
			tv_collect.setText("收藏");
		}
		// PopupWindow needs a background drawable for outside touches and the back key to dismiss
		// it on older Android versions, so an empty BitmapDrawable is set.
		feedpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Kept so the dismiss listener can tell whether the field still refers to this popup; a
		// newer popup that has already replaced it is not cleared when this one closes.
		final PopupWindow shownPopup = feedpopupWindow;
		feedpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (feedpopupWindow == shownPopup) {
					feedpopupWindow = null;
				}
			}
		});
		// Touches that reach the popup's root view dismiss it. Returning false leaves the event
		// unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (feedpopupWindow != null && feedpopupWindow.isShowing()) {
					feedpopupWindow.dismiss();
					feedpopupWindow = null;
				}
				return false;
			}
		});

		RelativeLayout rl_favorite = (RelativeLayout) popupWindow_view
				.findViewById(R.id.feed_favor);
		RelativeLayout rl_reply = (RelativeLayout) popupWindow_view
				.findViewById(R.id.feed_reply);
		// Dismisses first. On the collected-feeds screen it then removes the feed from this list
		// at once and sends status 2; elsewhere it sends status 1, whose result is shown as a
		// toast.
		rl_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedpopupWindow.dismiss();
				feedpopupWindow = null;
				if (feedType.equals("CollectFeeds")) {
					removeCollectFeed(feed.getFeed_id());
					collectFeed(feed.getFeed_id(), 2);// 取消收藏
				} else {
					collectFeed(feed.getFeed_id(), 1);// 收藏
				}
			}
		});

		// 评论--点bottom_feed_panel_et
		rl_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (feedpopupWindow != null && feedpopupWindow.isShowing()) {
					feedpopupWindow.dismiss();
					feedpopupWindow = null;
				}
				// Each hosting screen has a static showBottomFeed that opens its reply box for the
				// feed; F_WorkInfoActivity also receives the feed type. A type matching none of
				// the strings ends with the dismissal.
				if (type != null && type.equals("UserFeedActivity")) {
					UserFeedActivity.showBottomFeed(feed.getFeed_id());
				} else if (type != null && type.equals("PlanDaily")) {
					com.belrivik.titamobile.model.PlanDaily.showBottomFeed(feed
							.getFeed_id());
				} else if (type != null && type.equals("UserFeedFragment")) {
					UserFeedFragment.showBottomFeed(feed.getFeed_id());
				} else if (type != null && type.equals("f_workinfoactivity")) {
					F_WorkInfoActivity.showBottomFeed(feed.getFeed_id(),
							feed.getFeed_type());
				} else if (type != null && type.equals("PlanDaily")) {
					com.belrivik.titamobile.model.PlanDaily.showBottomFeed(feed
							.getFeed_id());
				}
			}
		});
		// showAsDropDown places the popup below the anchor's bottom-left corner, and these offsets
		// pull it left and up. For a 40 by 40 pixel icon, x is -(320 - 10) = -310 and y is -(40 +
		// 20) = -60. The popup then starts 20 pixels above the icon's top and 310 pixels to its
		// left.
		feedpopupWindow.showAsDropDown(v,
				-(v.getWidth() * 8 - 10),
				-(v.getHeight() + 20));
		feedpopupWindow.update();
	}

	/**
	 * Removes the first feed with this id from the shared list and redraws. A feed whose own id is
	 * null throws NullPointerException in the comparison.
	 */
	private void removeCollectFeed(String feedid) {
		Iterator<Feed> iterator = feeds.iterator();
		while (iterator.hasNext()) {
			Feed feed = iterator.next();
			if (feed.getFeed_id().equals(feedid)) {
				iterator.remove();
				break;
			}
		}
		notifyDataSetChanged();
	}

	/*** ********收藏******** */
	private void collectFeed(String feedId, final int status) {
		// Sends the collect request, with status 1 to collect and 2 to cancel. Only status 1 shows
		// a toast, for success or failure depending on the Boolean result; a cancel has already
		// removed the feed locally and shows nothing. A null result throws NullPointerException
		// when the if unboxes it.
		collectFeedTask = new FeedTask.CollectFeedTask(TitaApplication.getUserContext()
				.getCurrentTenantId(), TitaApplication.getUserContext()
				.getCurrentUserId().toString(), feedId, status,
				new FeedTask.OnCollectFeedListener() {
					@Override
					public void onCollectFeed(Boolean result) {
						if (1 == status) {// 收藏
							if (result) {
								Toast.makeText(context, "收藏成功！",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "收藏失败，请稍后再试！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		collectFeedTask.execute();
	}
	
	/**
	 * 设置附件内容
	 * 
	 * @param attachs
	 * @param ll_attach
	 */
	@SuppressLint({ "DefaultLocale", "InflateParams" })
	private void setAttach(Attachment[] attachs, LinearLayout ll_attach) {
		// Appends one row per attachment to ll_attach and never clears it, so callers remove old
		// rows first. urlList is replaced by a new list at the start, and each image listener
		// keeps a reference to the list of its own call. Later calls therefore do not change what
		// an earlier row opens, while the list grows during the call to hold every image URL of
		// that call.
		urlList = new ArrayList<String>();
		for (int i = 0; i < attachs.length; i++) {
			View view = mInflater.inflate(R.layout.work_doc_item1, null);
			RelativeLayout rl_doc = (RelativeLayout) view
					.findViewById(R.id.rl_doc);
			ImageView docPic = (ImageView) view.findViewById(R.id.doc_pic);
			TextView docName = (TextView) view.findViewById(R.id.doc_name);
			TextView docSize = (TextView) view.findViewById(R.id.doc_size);

			String imgUrl = null;
			String nameString = null;
			// File types 1, 11, 12 and 13 are drawn as images; every other type goes to the file
			// branch.
			switch (attachs[i].getFile_type()) {
			case 1:// 图片
			case 11:
			case 12:
			case 13:
				// The extension is the text after the last dot, in lower case: "Report.PDF" gives
				// "pdf". A name without a dot makes lastIndexOf return -1, so the whole name
				// becomes the extension.
				nameString = attachs[i]
						.getFile_name()
						.substring(
								attachs[i].getFile_name().lastIndexOf(".") + 1,
								attachs[i].getFile_name().length())
						.toLowerCase();
				// The small image URL is used for the thumbnail. The client URL, or the big image
				// URL when the client URL is empty, goes into the viewer list. The click passes
				// the big image URL and the loop index.
				String imgUrl_small = attachs[i].getSmall_image_url();
				if (!TextUtils.isEmpty(attachs[i].getClient_url())) {
					imgUrl = attachs[i].getClient_url();
				} else {
					imgUrl = attachs[i].getBig_image_url();
				}
				urlList.add(imgUrl);
				// 缩略图显示在列表中，点击时打开大图
				TitaApplication.profileImageCacheManager.get(imgUrl_small,
						new ProfileImageCacheCallback() {
							public void refresh(String url, Bitmap bitmap,
									ImageView imagename) {
								imagename
										.setImageBitmap(ImageUtils
												.getRoundedCornerBitmap(bitmap,
														0F));
							}
						}, docPic, 0F);
				rl_doc.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.IMAGE,
						attachs[i].getBig_image_url(), urlList, i));
				break;
				// 文件
			default:
				boolean isPPT = false;
				nameString = attachs[i]
						.getFile_name()
						.substring(
								attachs[i].getFile_name().lastIndexOf(".") + 1,
								attachs[i].getFile_name().length())
						.toLowerCase();
				// ImageUtils.getAttName sorts the extension into groups 1, 2 and 3. Group 1 may
				// get a preview link, while groups 2, 3 and anything else get the download
				// listener.
				int name1 = ImageUtils.getAttName(nameString);
				switch (name1) {
				case 1:
					ImageUtils.setImage_1(nameString, docPic);
					// ppt and pptx are flagged, so the listener for them is built with isPPT true.
					if (nameString.equalsIgnoreCase("pptx")
							|| nameString.equalsIgnoreCase("ppt")) {// 判断
																	// pptx、ppt
						isPPT = true;
					}
					// Group 1 rows get a listener only when a preview URL exists; without one the
					// row has no click listener.
					if (!TextUtils.isEmpty(attachs[i].getPreview_url())) {
						String url = attachs[i].getPreview_url();
						// Splits the URL at "//" into the scheme part and the rest, then splits
						// the rest into path segments s0, s1, s2 and so on. If s2 equals the
						// current user id the URL is used as is. Otherwise it is rebuilt as scheme
						// + "//" + s0/s1/current user id/s3/s4/s5/s6/s7. Segments after s7 are
						// left out, and fewer than eight segments throw
						// ArrayIndexOutOfBoundsException.
						String[] strings = url.split("//");
						String last = strings[1];

						String[] strs = last.split("/");
						if (strs[2].equals(TitaApplication.getUserContext()
								.getCurrentUserId().toString())) {// 当前用户服务 id
							rl_doc.setOnClickListener(new MyClickListener(
									FeedDetail_New.ImageType.OFFICE,//
									attachs[i].getPreview_url(), isPPT, attachs[i]));
						} else {// 其他用户服务 id
							String previewUrl = strings[0]
									+

									"//" + strs[0] + "/" + strs[1] + "/"
									+ TitaApplication.getUserContext()
											.getCurrentUserId() +

									"/" + strs[3] + "/" + strs[4] + "/" + strs[5]
									+ "/" +
									strs[6] + "/" + strs[7];
							rl_doc.setOnClickListener(new MyClickListener(
									FeedDetail_New.ImageType.OFFICE, previewUrl, isPPT,
									attachs[i]));
						}
					}
					break;
				case 2:
					ImageUtils.setImage_2(nameString, docPic);
					rl_doc.setOnClickListener(new MyClickListener(
							FeedDetail_New.ImageType.NONE, "", false, attachs[i]));
					break;
				case 3:
					ImageUtils.setImage_3(nameString, docPic);
					rl_doc.setOnClickListener(new MyClickListener(
							FeedDetail_New.ImageType.NONE, "", false, attachs[i]));
					break;
				// Extensions outside the three groups get the generic file icon and the download
				// listener.
				default:
					docPic.setImageResource(R.drawable.file);
					rl_doc.setOnClickListener(new MyClickListener(
							FeedDetail_New.ImageType.NONE, "", false, attachs[i]));
					break;
				}
				break;
			}
			// Names longer than 10 characters show their first 10, then "..." and the extension:
			// "QuarterlyReport.docx" becomes "QuarterlyR...docx". Names of 10 characters or fewer
			// are shown as they are.
			String fileName = attachs[i].getFile_name();
			if (fileName.length() > 10) {
				String file_name = fileName.substring(0, 10);
				docName.setText(file_name + "..." + nameString);
			} else {
				docName.setText(fileName);
			}
			// The size is printed as stored, followed by KB in brackets; no unit conversion
			// happens here.
			String size = String.valueOf(attachs[i].getSize());
			docSize.setText("(" + size + " KB) ");
			ll_attach.addView(view);

		}

	}
	
	/**
	 * 动态增加 自定义字段
	 * 
	 * @param lists
	 * @param layout
	 */
	@SuppressLint("InflateParams")
	private void SetCusttom(ArrayList<RecruitCustom> lists,
			LinearLayout layout) {
		// Clears the layout, then adds one tinted row per custom field with the name, a colon and
		// the value. A lone row gets 11 dp above and below. Otherwise the first row gets 11 dp
		// above, middle rows 2 dp above, and the last row 2 dp above and 11 dp below. Three fields
		// give top and bottom margins of (11, 0), (2, 0) and (2, 11).
		if (layout != null && layout.getChildCount() > 0) {
			layout.removeAllViews();
		}
		for (int i = 0; i < lists.size(); i++) {
			View textView = mInflater.inflate(R.layout.custom_item, null);
			LinearLayout ll_custom_item_base = (LinearLayout) textView
					.findViewById(R.id.ll_custom_item_base);
			TextView tag_name = (TextView) textView.findViewById(R.id.tag_name);
			TextView tag_value = (TextView) textView
					.findViewById(R.id.tag_value);
			// Values are kept to one line and cut with an ellipsis at the end, so a long value
			// cannot stretch the row.
			tag_value.setSingleLine(true);
			tag_value.setEllipsize(TextUtils.TruncateAt.END);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			if (i == 0 && i == lists.size() - 1) {// 第一个和最后一个
				params.setMargins(0, ResourceUtils.dip2px(context, 11), 0,
						ResourceUtils.dip2px(context, 11));
			} else if (i == lists.size() - 1) {// 最后一个
				params.setMargins(0, ResourceUtils.dip2px(context, 2), 0,
						ResourceUtils.dip2px(context, 11));
			} else if (i == 0 && i != lists.size() - 1) {// 第一个
				params.setMargins(0, ResourceUtils.dip2px(context, 11), 0, 0);
			} else {// 中间的
				params.setMargins(0, ResourceUtils.dip2px(context, 2), 0, 0);
			}
			ll_custom_item_base.setBackgroundColor(Color.parseColor("#f0f9ff"));
			tag_name.setText(lists.get(i).getName() + " ：");
			String str = TextUtil.formatText(lists.get(i).getValue());
			tag_value.setText(Html.fromHtml(TextUtil.formatTextHtml(str)));
			tag_value.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = tag_value.getText();
			// This call passes true as a fourth argument, unlike the other URL span calls in this
			// adapter.
			TextUtil.setTextURLSpan(text, tag_value, context, true);

			layout.addView(textView, params);
		}

	}

    /**
     * 封装评论布局（超过3条时只显示最后3条）
     *
     * @param comments
     * @param layout
     */
    @SuppressWarnings("deprecation")
    private void setComment(List<Comment> comments, LinearLayout layout) {
        // Inflates one row per comment and appends it to layout without clearing it, so callers
        // clear first. With more than three comments only the last three are drawn; five comments
        // give indexes 2, 3 and 4. Type 1 shows a linked name and the content. Type 3 shows a
        // date, a plain name and the content. Type 2 shows a linked name, the reply word and a
        // linked owner name. Other types add a row with no text.
        int size = comments.size();
        if (size > 3) {
            for (int i = size - 3; i < size; i++) {
                View view = mInflater.inflate(R.layout.feedlist_comment, null);
                TextView tv_comment_msg = (TextView) view
                        .findViewById(R.id.tv_comment_msg);
                LinearLayout ll_feedlist_attach = (LinearLayout) view
                        .findViewById(R.id.ll_feedlist_attach);// 评论附件和图片
                Comment comment = comments.get(i);
                String msg = "";
                comment.getComment_type();
                if (comment.getComment_type() == 1) {
                    // The anchor's href is the user id and its text is the user name, both escaped
                    // with htmlEncode; the whole message goes through formatText again before
                    // Html.fromHtml.
                    String name = "<a href='" + htmlEncode(comment.getUser().getUser_id())
                            + "'>" + htmlEncode(comment.getUser().getName()) + "</a>";
                    String content = TextUtil.formatText(comment
                            .getContentAttribute());
                    msg = name + " : " + content;
                    tv_comment_msg
                            .setText(Html.fromHtml(TextUtil.formatText(msg)));
                    tv_comment_msg.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    CharSequence text = tv_comment_msg.getText();
                    TextUtil.setTextURLSpan(text, tv_comment_msg, context);
                    // Comment attachments go into the row's own ll_feedlist_attach through
                    // setAttach, which also replaces the adapter's urlList.
                    if (comment.getAttachments() != null
                            && comment.getAttachments().length > 0) {
                        setAttach(comment.getAttachments(), ll_feedlist_attach);
                    }
                } else if (comment.getComment_type() == 3) {
                    String name = htmlEncode(comment.getUser().getName());
                    String content = TextUtil.formatText(comment
                            .getContentAttribute());
                    String createDate = "";
                    // A create date that does not parse with the seconds pattern leaves createDate
                    // empty, so the message then starts with a space.
                    try {
                        Date date = format.parse(comment.getCreate_date());
                        createDate = format6.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    msg = createDate + " " + name + " : " + content;
                    tv_comment_msg
                            .setText(Html.fromHtml(TextUtil.formatText(msg)));
                    tv_comment_msg.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    CharSequence text = tv_comment_msg.getText();
                    TextUtil.setTextURLSpan(text, tv_comment_msg, context);
                    if (comment.getAttachments() != null
                            && comment.getAttachments().length > 0) {
                        setAttach(comment.getAttachments(), ll_feedlist_attach);
                    }
                } else if (comment.getComment_type() == 2) {
                    String name = "<a href='" + htmlEncode(comment.getUser().getUser_id())
                            + "'>" + htmlEncode(comment.getUser().getName()) + "</a>";
                    String owerName = "<a href='"
                            + htmlEncode(comment.getOwer_user().getUser_id()) + "'>"
                            + htmlEncode(comment.getOwer_user().getName()) + "</a>";
                    String content = TextUtil.formatText(comment
                            .getContentAttribute());
                    // Type 2 joins the commenter and the owner user with the reply word, so
                    // getOwer_user() has to be present for these comments.
                    msg = name + "回复" + owerName + " : " + content;
                    tv_comment_msg
                            .setText(Html.fromHtml(TextUtil.formatText(msg)));
                    tv_comment_msg.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    CharSequence text = tv_comment_msg.getText();
                    TextUtil.setTextURLSpan(text, tv_comment_msg, context);
                    if (comment.getAttachments() != null
                            && comment.getAttachments().length > 0) {
                        setAttach(comment.getAttachments(), ll_feedlist_attach);
                    }
                }
                layout.addView(view);
            }
        } else {
            // Three or fewer comments are all drawn in order, with the same formatting per type as
            // above.
            for (int i = 0; i < comments.size(); i++) {
                View view = mInflater.inflate(R.layout.feedlist_comment, null);
                TextView tv_comment_msg = (TextView) view
                        .findViewById(R.id.tv_comment_msg);
                LinearLayout ll_feedlist_attach = (LinearLayout) view
                        .findViewById(R.id.ll_feedlist_attach);// 评论附件和图片
                Comment comment = comments.get(i);
                String msg = "";
                comment.getComment_type();
                if (comment.getComment_type() == 1) {
                    String name = "<a href='" + htmlEncode(comment.getUser().getUser_id())
                            + "'>" + htmlEncode(comment.getUser().getName()) + "</a>";
                    String content = TextUtil.formatText(comment
                            .getContentAttribute());
                    msg = name + " : " + content;
                    tv_comment_msg.setText(Html.fromHtml(TextUtil
                            .formatText(msg)));
                    tv_comment_msg.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    CharSequence text = tv_comment_msg.getText();
                    TextUtil.setTextURLSpan(text, tv_comment_msg, context);
                    if (comment.getAttachments() != null
                            && comment.getAttachments().length > 0) {
                        setAttach(comment.getAttachments(), ll_feedlist_attach);
                    }
                } else if (comment.getComment_type() == 3) {
                    String name = htmlEncode(comment.getUser().getName());
                    String content = TextUtil.formatText(comment
                            .getContentAttribute());
                    String createDate = "";
                    try {
                        Date date = format.parse(comment.getCreate_date());
                        createDate = format6.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    msg = createDate + " " + name + " : " + content;
                    tv_comment_msg.setText(Html.fromHtml(TextUtil
                            .formatText(msg)));
                    tv_comment_msg.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    CharSequence text = tv_comment_msg.getText();
                    TextUtil.setTextURLSpan(text, tv_comment_msg, context);
                    if (comment.getAttachments() != null
                            && comment.getAttachments().length > 0) {
                        setAttach(comment.getAttachments(), ll_feedlist_attach);
                    }
                } else if (comment.getComment_type() == 2) {
                    String name = "<a href='" + htmlEncode(comment.getUser().getUser_id())
                            + "'>" + htmlEncode(comment.getUser().getName()) + "</a>";
                    String owerName = "<a href='"
                            + htmlEncode(comment.getOwer_user().getUser_id()) + "'>"
                            + htmlEncode(comment.getOwer_user().getName()) + "</a>";
                    String content = TextUtil.formatText(comment
                            .getContentAttribute());
                    msg = name + "回复" + owerName + " : " + content;
                    tv_comment_msg.setText(Html.fromHtml(TextUtil
                            .formatText(msg)));
                    tv_comment_msg.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    CharSequence text = tv_comment_msg.getText();
                    TextUtil.setTextURLSpan(text, tv_comment_msg, context);
                    if (comment.getAttachments() != null
                            && comment.getAttachments().length > 0) {
                        setAttach(comment.getAttachments(), ll_feedlist_attach);
                    }
                }
                layout.addView(view);
            }
        }
    }

    /**
     * String.valueOf lets numeric ids through and turns null into the text "null".
     * TextUtils.htmlEncode then escapes <, >, &, quotes and apostrophes, so the value stays text
     * inside the font and anchor tags built around it.
     */
    private static String htmlEncode(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    // 点击事件：图片类型按图片列表打开，否则下载附件
    class MyClickListener implements View.OnClickListener {
        /**
         * One listener per attachment row. The image constructor keeps the viewer list and
         * position, and the file constructor keeps the attachment. onClick chooses by type: IMAGE
         * opens the image pager, and any other type starts the download flow for the attachment.
         */
        private int position;
        private String url;
        private FeedDetail_New.ImageType type;
        private ArrayList<String> urlLists = new ArrayList<String>();
        private Attachment attachment;
        private boolean isPPT = false;

        /**
         * Leaves attachment null, so this constructor must only be used with the IMAGE type, whose
         * branch never reads the attachment.
         */
        MyClickListener(FeedDetail_New.ImageType type, String url, ArrayList<String> urlLists, int position) {
            super();
            this.type = type;
            this.url = url;
            this.urlLists = urlLists;
            this.position = position;
        }

        /**
         * Leaves the URL list empty and the position 0; onClick for non-image types works from the
         * attachment's own download URL.
         */
        MyClickListener(FeedDetail_New.ImageType type, String url, boolean isPPT, Attachment attachment) {
            super();
            this.type = type;
            this.url = url;
            this.isPPT = isPPT;
            this.attachment = attachment;
        }

        @Override
        public void onClick(View v) {
            // The pager receives the clicked URL, the whole URL list and the position inside one
            // Bundle stored under "data".
            if (type == FeedDetail_New.ImageType.IMAGE) {
                Intent i = new Intent(context, ImagePagerActivity.class);
                Bundle b = new Bundle();
                b.putString("imgUrl", url);
                b.putStringArrayList("urlList", urlLists);
                b.putInt("position", position);
                i.putExtra("data", b);
                context.startActivity(i);
            } else {
                // An attachment with a download URL goes to AttachDownloadManager, which asks for
                // confirmation using the download title and message strings; an empty URL shows an
                // error toast instead.
                if (!TextUtils.isEmpty(attachment.getDownload_url())) {
                    AttachDownloadManager downloadManger = new AttachDownloadManager(
                            context, attachment.getFile_name(),
                            attachment.getDownload_url(), attachment.getSize());
                    downloadManger.isDownloadConfirm(context.getString(R.string.text_download_attach_title),
                            context.getString(R.string.text_download_attach_msg));
                } else {
                    Toast.makeText(context, "下载地址错误,请检查...", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    /**
     * Views of the task row (view type 3). It has two name strips and two score areas; getView
     * switches between rl_score and rl_bottom, and between rl_score_1 and rl_score_2, according to
     * the evaluation.
     */
    final class TaskViewHolder {
        private RelativeLayout rl_task_base;
        private TextView tv_name;
        private TextView tv_content_right;
        private TextView tv_description;
        private TextView tv_right_name;
        private LinearLayout ll_star;
        private LinearLayout ll_record;
        private TextView tv_record;
        private TextView tv_top_type;
        private RelativeLayout rl_content;
        private RelativeLayout rl_person_pic;
        private TextView tv_person_name;
        private TextView tv_person_name_small;
        private ImageView img_person_pic;
        private TextView tv_description_1;
        private TextView tv_top_type_1;
        private TextView tv_right_name_1;
        private LinearLayout ll_name_top;
        private RelativeLayout rl_score;
        private RelativeLayout rl_score_1;
        private RelativeLayout rl_score_2;
        private ImageView img_score;
        private RelativeLayout fl_head;
        private ImageView img_head;
        private TextView tv_time;
        private ImageView img_clock;
        private RelativeLayout rl_bottom;
        private TextView tv_1;
        private TextView tv_2;
        private TextView tv_3;
        private RelativeLayout rl_name_top;// 名字布局
        private ImageView img_task_right;
        private LinearLayout ll_right_reply;
        private ImageView img_private;// 私有或锁定图片
        private ImageView feed_img_reply;
        private LinearLayout ll_comment;// 整个评论布局
        private LinearLayout ll_comment_bottom;
    }

    /**
     * 签到的item布局
     */
    final class SignViewHolder {
        /**
         * Fields of the sign row. The tag of ll_signlist holds the feed id of the current bind,
         * which pending sign-list replies compare against.
         */
        private RelativeLayout rl_sign_base;// 签到列表的主布局
        private RelativeLayout rl_name_top;// 名字布局
        private LinearLayout ll_name_top;
        private TextView tv_name;// 签到名字
        private TextView tv_content_right;
        private TextView tv_time;// 时间
        private ImageView img_private;// 私有或锁定图片
        private LinearLayout ll_right_reply;
        private TextView tv_right_name;// 在回复右边显示名字
        private LinearLayout ll_signlist;
        private RelativeLayout rl_sign_more;// 签到更多布局
        private TextView tv_yes_sign;// 已签到人数
        private RelativeLayout fl_head;
        private ImageView img_head;
        private TextView tv_top_type;
        private ImageView img_clock;
        private ImageView feed_img_reply;
        private LinearLayout ll_comment;// 整个评论布局
        private LinearLayout ll_comment_bottom;
    }

    /**
     * Views of the share row (view type 0), including ll_attach for attachments and the second
     * name strip rl_name_top, which obj_type 4 rows use.
     */
    final class ShareViewHolder {
        private RelativeLayout rl_share_base;// 分享界面基本布局
        private RelativeLayout rl_name_top;// 名字布局
        private TextView tv_name;// 姓名
        private TextView tv_content;
        private TextView tv_time;// 时间
        private LinearLayout ll_content;
        private ImageView img_private;// 私有或锁定图片
        private LinearLayout ll_right_reply;
        private TextView tv_right_name_1;// 在回复右边显示名字
        private TextView tv_right_name;// 在回复右边显示名字
        private TextView tv_top_type_1;
        private TextView tv_top_type;
        private RelativeLayout fl_head;
        private ImageView img_head;
        private ImageView img_clock;
        private LinearLayout ll_attach;
        private ImageView feed_img_reply;
        private LinearLayout ll_comment;// 整个评论布局
        private LinearLayout ll_name_top;
        private LinearLayout ll_comment_bottom;
    }

    /**
     * Views of the plan-table row (view type 4); rl_content opens the plan table screen for the
     * poster.
     */
    final class PlanTableViewHolder {
        private RelativeLayout rl_plantable_base;
        private RelativeLayout rl_name_top;// 名字布局
        private TextView tv_top_type;
        private RelativeLayout rl_content;
        private TextView tv_content_right;
        private TextView tv_right_name;
        private TextView tv_name;
        private RelativeLayout fl_head;
        private ImageView img_head;
        private TextView tv_time;
        private ImageView img_clock;
        private ImageView img_private;// 私有或锁定图片
        private LinearLayout ll_right_reply;
        private ImageView feed_img_reply;
        private LinearLayout ll_comment;// 整个评论布局
        private LinearLayout ll_comment_bottom;
        private LinearLayout ll_name_top;
    }

    /**
     * Views of the daily report row (view type 2). ll_star and img_score share the badge area, and
     * only one of them is visible at a time.
     */
    final class DailyViewHolder {
        private RelativeLayout rl_daily_base;
        private TextView tv_top_type;
        private RelativeLayout rl_content;
        private TextView tv_right_name;
        private TextView tv_name;
        private RelativeLayout fl_head;
        private ImageView img_head;
        private TextView tv_time;
        private ImageView img_score;
        private ImageView img_private;// 私有或锁定图片
        private LinearLayout ll_star;
        private LinearLayout ll_right_reply;
        private ImageView feed_img_reply;
        private LinearLayout ll_attach;
        private TextView tv_description;
        private TextView tv_content;
        private TextView tv_content_left;
        private TextView tv_content_right;
        private LinearLayout ll_comment;
        private LinearLayout ll_comment_bottom;
    }

}
