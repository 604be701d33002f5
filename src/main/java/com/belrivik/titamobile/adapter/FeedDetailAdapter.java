/*
 * Binds one feed entry and its comment thread into a single ListView. Position 0 is the feed and
 * positions 1 to n map to comments.get(position - 1). getItemViewType picks the header layout from
 * the feed's feed_type and, for TYPE_0 and TYPE_3, from whether app_id equals "203"; comment rows
 * split on comment_type. getView drops a recycled view of the wrong variant, creates or reuses a
 * holder, and fills it from the shared feed and comments fields. Callers push data through
 * setData, refresh, addCommentRefresh, deleteComment and refreshFreed, and each of these rebinds
 * the list. The header's reply button toggles a popup with two actions: favorite runs a background
 * collect task and then stores a browse record, and reply sets a hint on
 * FeedDetail_New_1.edit_bottom and toggles the keyboard.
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
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Enum.ImageType;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.FeedSignMoreModel;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.RecruitCustom;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.AsyncTask.SignTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.FeedActivity;
import com.belrivik.titamobile.activity.PlanActivity;
import com.belrivik.titamobile.activity.PlanActivity_New;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.custom_view.TitaSelectionTextView;
import com.belrivik.titamobile.fragment.TeamDailyFragment;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.model.FeedDetail_New_1;
import com.belrivik.titamobile.model.SignDataModel;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.DailyDetailActivity;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.utils.AsyncImageLoader.ImageCallback;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.TimeUtil;
import com.belrivik.titamobile.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Uses TYPE_COUNT view types, so the ListView recycler only hands a row back for a position of the
 * same type. The one exception is the app_id split inside TYPE_0 and TYPE_3, which getView handles
 * itself.
 */
public class FeedDetailAdapter extends BaseAdapter{

	/**
	 * Used for inflating, for starting every activity opened here and for toasts. getView casts it
	 * to Activity for every TYPE_3 header and for a TYPE_0 header of app_id "203", and
	 * goToUserInfor casts it too, so those paths need an Activity.
	 */
	private Context context;
	/**
	 * Built once in the constructor and used for row layouts and custom-field items. Several
	 * helpers call LayoutInflater.from(context) instead, which gives an inflater for the same
	 * context.
	 */
	private LayoutInflater mInflater;
	/**
	 * Comment rows shown under the header: row p (p ≥ 1) binds comments.get(p - 1). Whether this
	 * is the adapter's own copy or the caller's list depends on whether setData or refresh ran
	 * last.
	 */
	private ArrayList<Comment> comments;
	/**
	 * Header data for row 0. It is a freshly built Feed until refreshFreed supplies the real one.
	 * getItemViewType and every header branch read it, and deleteComment lowers its comment_total.
	 */
	private Feed feed = new Feed();
	/**
	 * Full-size image URLs of the attachments built by the latest setAttach call. setAttach
	 * replaces this list with a new one at its start, and each image click listener keeps the list
	 * that was current when it was made. Listeners from earlier binds therefore keep their own set
	 * of URLs.
	 */
	private ArrayList<String> urlList=new ArrayList<String>();
	/**
	 * Set to true by a tap on the sign row's more button; the only other assignment in this class
	 * is this declaration. Once true, rebinding the sign row no longer clears and rebuilds
	 * ll_signlist, so the full list drawn by the GetFeedSignTask callback stays on screen.
	 */
	private boolean getSignMore=false;
	/**
	 * Entries from the latest sign-list result that had at least one entry; the callback draws the
	 * expanded list from this array.
	 */
	private FeedSignMoreModel.Entite[] signMoreEntites;
	/**
	 * A new task is created and executed on every tap of the more button; the field holds only the
	 * latest one.
	 */
	private SignTask.GetFeedSignTask getFeedSignTask;
	/**
	 * Rebuilt on every favorite tap in the reply popup and executed at once by collectFeed.
	 */
	private FeedTask.CollectFeedTask collectFeedTask;
	/**
	 * Parses the feed's daily date, which must be slash-separated year/month/day, before it is
	 * passed to DailyDetailActivity as epoch milliseconds.
	 */
	private SimpleDateFormat format1=new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Expand state of the operation-record list, shared by all TYPE_3 and TYPE_7 header binds
	 * rather than kept per row. Binding a header with more than four records resets it to false
	 * (collapsed), and each tap on the expand control flips it before the list is redrawn.
	 */
	private boolean operateFlag=false;

	/**
	 * TYPE_0 to TYPE_4 and TYPE_7 are header layouts for position 0, chosen by feed_type in
	 * getItemViewType. TYPE_5 and TYPE_6 are the two comment-row layouts.
	 */
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	/**
	 * Returned by getViewTypeCount. The types run from 0 to 7, so the count is 8, and every value
	 * getItemViewType returns stays below it, as the ListView recycler requires.
	 */
	public static final int TYPE_COUNT = TYPE_7 + 1;
	/**
	 * Only assigned here, so the comment-row branches that set the row background and handle
	 * dividers always run.
	 */
	private boolean isfromfeeddetail=true;
	private boolean isSetDate=false;
	
	/**
	 * Non-null while the reply popup built by initPopuptWindow exists. getPopupWindow uses it as
	 * an open/closed toggle; the dismiss listener and the close paths set it back to null.
	 */
	private PopupWindow feedpopupWindow;
	
	/**
	 * Starts with an empty comment list, so getCount already returns 1 and the header can be drawn
	 * before any comments arrive.
	 */
	public FeedDetailAdapter(Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		comments=new ArrayList<Comment>();
		
	}
	/**
	 * Adds one row for the feed header at position 0. With 3 comments the list has 4 rows,
	 * positions 0 to 3, and position 3 binds comments.get(2).
	 */
	@Override
	public int getCount() {
		return comments.size() + 1;
	}
	
	/**
	 * Copies the incoming elements into a new list owned by the adapter. Later adds or removals on
	 * the caller's list do not change what is shown, though the Comment objects themselves are
	 * shared.
	 */
	public void setData(ArrayList<Comment> comments){
		this.comments = new ArrayList<Comment>();
		this.comments.addAll(comments);
		isSetDate=true;
		this.notifyDataSetChanged();
	}
	/**
	 * Unlike setData, this keeps the caller's list object itself. Later addCommentRefresh and
	 * deleteComment calls then change that same list, and the caller sees those changes.
	 */
	public void refresh(ArrayList<Comment> comments) {
		this.comments = comments;
		isSetDate=false;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends to whichever list is current, with no duplicate check. After refresh that is the
	 * caller's list; after setData it is the adapter's own copy.
	 */
	public void addCommentRefresh(ArrayList<Comment> comments) {
		this.comments.addAll(comments);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Removes the first comment whose id equals comment_id and lowers the feed's comment_total by
	 * one. When nothing matches, the list and the total are unchanged, but the rows are still
	 * rebound by the notify call below.
	 */
	public void deleteComment(String comment_id){
		Iterator<Comment> iterator=comments.iterator();
		while(iterator.hasNext()){
			Comment comment=iterator.next();
			if(comment.getCommentid().equals(comment_id)){
				iterator.remove();
				// The TYPE_6 comment header shows comment_total, so it is kept in step with the
				// removal. The guard stops the total going below zero when the feed already
				// reports 0.
				if(feed.getComment_total()>0){
					feed.setComment_total(feed.getComment_total()-1);
				}
				// Stops after the first match, so a second comment with the same id stays in the
				// list.
				break;
			}
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	/**
	 * Replaces the header data. Row 0's view type depends on feed_type and app_id, so a new feed
	 * can switch the header to another layout on the next bind.
	 */
	public void refreshFreed(Feed feed){
		this.feed = feed;
		this.notifyDataSetChanged();
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Maps feed_type to a header layout for position 0: 1 → TYPE_0, 4 → TYPE_4, 5 → TYPE_2, 6 →
	 * TYPE_7, 20 → TYPE_3, 80 → TYPE_1. Any other feed_type keeps the initial 0, so feed_type 2,
	 * for example, draws with the TYPE_0 layout. Comment rows use comment_type: 3 → TYPE_5,
	 * anything else → TYPE_6.
	 */
	@Override
	public int getItemViewType(int position) {
		int viewType = 0;
		if(position==0){
			int type=feed.getFeed_type();
			switch (type) {
			case 1:
				viewType = TYPE_0;
				break;
			case 4:
				viewType =TYPE_4;
				break;
			case 5:
				viewType =TYPE_2;
				break;
			case 6:
				viewType =TYPE_7;
				break;
			case 20:
				viewType = TYPE_3;
				break;
			case 80:
				viewType = TYPE_1;
				break;
			default:
				break;
			}
		}else{
			// Comment rows are shifted by the header, so position 1 reads comments.get(0).
			if(comments.get(position-1).getComment_type()==3){
				viewType=TYPE_5;
			}else {
				viewType=TYPE_6;
			}
		}
		return viewType;
	}
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	/**
	 * Works in three phases. First, a recycled row from the other app_id variant is dropped. Next,
	 * a layout is inflated and its holder filled, or the holder is taken from the recycled view's
	 * tag. Finally, the switch on type binds feed or comment data into that holder. Only the
	 * holder variable for the current type and app_id is non-null, so each bind branch repeats the
	 * same app_id test as the inflate branch.
	 */
	@SuppressLint("NewApi") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ShareViewHolder shareViewHolder = null;
		SignViewHolder signViewHolder = null;
		DailyViewHolder dailyViewHolder = null;
		TaskViewHolder taskViewHolder = null;
		PlanTableViewHolder planTableViewHolder = null;
		FirstItemViewHolder firstItemViewHolder = null;
		SecondViewHolder secondViewHolder = null;
		PositionHolder positionHolder = null;
		FeedAvertiseHolder feedAvertiseHolder=null;
		FeedRecruitTaskHolder feedRecruitTaskHolder=null;

		// A recycled TYPE_0 or TYPE_3 row inflated for the other app_id layout is not reused.
		if (convertView != null && (type == TYPE_0 || type == TYPE_3)
				&& (convertView.getTag() instanceof FeedAvertiseHolder
						|| convertView.getTag() instanceof FeedRecruitTaskHolder) != feed.getApp_id().equals("203")) {
			// Clearing convertView sends the row down the inflate path, so the casts in the reuse
			// path always meet the holder class of the current variant. For example, a recycled
			// view tagged ShareViewHolder while app_id is "203" gives false != true and is
			// dropped.
			convertView = null;
		}

		// Inflating with a null parent ignores the layout root's own layout parameters. The
		// ListView gives the row default parameters when it adds it.
		if (convertView == null) {
			switch (type) {
			case TYPE_0:
				// For app_id "203" the TYPE_0 header uses the recruit advertisement layout with a
				// FeedAvertiseHolder; every other app_id uses the share layout with a
				// ShareViewHolder. The tag's class is what the recycle check above tests.
				if(feed.getApp_id().equals("203")){
					feedAvertiseHolder=new FeedAvertiseHolder();
					convertView = mInflater.inflate(R.layout.feed_detail_recruit_adv, null);
					feedAvertiseHolder.ll_name_top=(RelativeLayout) convertView.findViewById(R.id.ll_name_top);
					feedAvertiseHolder.tv_right_name = (TextView) convertView.findViewById(R.id.tv_right_name);
					feedAvertiseHolder.tv_job_adv_name=(TextView) convertView.findViewById(R.id.tv_job_adv_name);
					feedAvertiseHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					feedAvertiseHolder.img_private = (ImageView) convertView.findViewById(R.id.img_private);
					feedAvertiseHolder.tv_content = (TitaSelectionTextView) convertView.findViewById(R.id.tv_content);
					feedAvertiseHolder.ll_right_reply=(LinearLayout) convertView.findViewById(R.id.ll_right_reply);
					feedAvertiseHolder.feed_img_reply=(ImageView) convertView.findViewById(R.id.feed_img_reply);
					feedAvertiseHolder.ll_comment= (LinearLayout) convertView.findViewById(R.id.ll_comment);
					feedAvertiseHolder.ll_comment_bottom = (LinearLayout) convertView.findViewById(R.id.ll_comment_bottom);
					feedAvertiseHolder.rl_adv_base = (RelativeLayout) convertView.findViewById(R.id.rl_adv_base);
					convertView.setTag(feedAvertiseHolder);
				}else{
					shareViewHolder = new ShareViewHolder();
					convertView = mInflater.inflate(R.layout.feed_detail_share, null);
					//头像部分
					shareViewHolder.fl_head = (RelativeLayout) convertView.findViewById(R.id.fl_head);
					shareViewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
					shareViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					shareViewHolder.ll_name_top=(LinearLayout) convertView.findViewById(R.id.ll_name_top);
					shareViewHolder.tv_right_name = (TextView) convertView.findViewById(R.id.tv_right_name);
					shareViewHolder.tv_top_type = (TextView) convertView.findViewById(R.id.tv_top_type);

					shareViewHolder.rl_name_top=(RelativeLayout) convertView.findViewById(R.id.rl_name_top);

					shareViewHolder.tv_right_name_1= (TextView) convertView.findViewById(R.id.tv_right_name_1);

					shareViewHolder.tv_top_type_1 = (TextView) convertView.findViewById(R.id.tv_top_type_1);

					shareViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					shareViewHolder.img_private = (ImageView) convertView.findViewById(R.id.img_private);
					shareViewHolder.img_clock=(ImageView) convertView.findViewById(R.id.img_clock);
					//分享区域
					shareViewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
					//附件
					shareViewHolder.ll_attach= (LinearLayout) convertView.findViewById(R.id.ll_attach);
					//回复评论
					shareViewHolder.ll_right_reply=(LinearLayout) convertView.findViewById(R.id.ll_right_reply);
					shareViewHolder.feed_img_reply=(ImageView) convertView.findViewById(R.id.feed_img_reply);
					convertView.setTag(shareViewHolder);
				}
				break;
			case TYPE_1:
				signViewHolder = new SignViewHolder();
				convertView = mInflater.inflate(R.layout.feed_detail_sign, null);
				//头像部分
				signViewHolder.fl_head=(RelativeLayout) convertView.findViewById(R.id.fl_head);
				signViewHolder.img_head=(ImageView) convertView.findViewById(R.id.img_head);
				signViewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				signViewHolder.tv_right_name=(TextView) convertView.findViewById(R.id.tv_right_name);
				signViewHolder.tv_top_type=(TextView) convertView.findViewById(R.id.tv_top_type);
				signViewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				signViewHolder.img_private = (ImageView) convertView.findViewById(R.id.img_private);
				signViewHolder.img_clock=(ImageView) convertView.findViewById(R.id.img_clock);
				//签到内容部分
				signViewHolder.tv_yes_sign=(TextView) convertView.findViewById(R.id.tv_yes_sign);
				signViewHolder.tv_content_right=(TextView) convertView.findViewById(R.id.tv_content_right);
				signViewHolder.rl_sign_more=(RelativeLayout) convertView.findViewById(R.id.rl_sign_more);
				signViewHolder.ll_signlist=(LinearLayout) convertView.findViewById(R.id.ll_signlist);
				//回复评论
				signViewHolder.ll_right_reply=(LinearLayout) convertView.findViewById(R.id.ll_right_reply);
				signViewHolder.feed_img_reply=(ImageView) convertView.findViewById(R.id.feed_img_reply);
				convertView.setTag(signViewHolder);
				break;
			case TYPE_2:
				dailyViewHolder = new DailyViewHolder();
				convertView = mInflater.inflate(R.layout.feed_detail_daily, null);
				//头像部分
				dailyViewHolder.fl_head =(RelativeLayout) convertView.findViewById(R.id.fl_head);
				dailyViewHolder.img_head =(ImageView) convertView.findViewById(R.id.img_head);
				dailyViewHolder.tv_name =(TextView) convertView.findViewById(R.id.tv_name);
				dailyViewHolder.tv_right_name =(TextView) convertView.findViewById(R.id.tv_right_name);
				dailyViewHolder.tv_top_type=(TextView) convertView.findViewById(R.id.tv_top_type);
				dailyViewHolder.tv_time =(TextView) convertView.findViewById(R.id.tv_time);
				dailyViewHolder.img_private = (ImageView) convertView.findViewById(R.id.img_private);
				dailyViewHolder.rl_content =(RelativeLayout) convertView.findViewById(R.id.rl_content);
				dailyViewHolder.tv_description =(TextView) convertView.findViewById(R.id.tv_description);
				dailyViewHolder.ll_star =(LinearLayout) convertView.findViewById(R.id.ll_star);
				dailyViewHolder.img_score =(ImageView) convertView.findViewById(R.id.img_score);
				dailyViewHolder.tv_content_left=(TextView) convertView.findViewById(R.id.tv_content_left);
				dailyViewHolder.tv_content_right=(TextView) convertView.findViewById(R.id.tv_content_right);
				//分享区域
				dailyViewHolder.tv_content =(TextView) convertView.findViewById(R.id.tv_content);
				//附件
				dailyViewHolder.ll_attach= (LinearLayout) convertView.findViewById(R.id.ll_attach);
				//回复评论
				dailyViewHolder.ll_right_reply=(LinearLayout) convertView.findViewById(R.id.ll_right_reply);
				dailyViewHolder.feed_img_reply=(ImageView) convertView.findViewById(R.id.feed_img_reply);
				convertView.setTag(dailyViewHolder);
				break;
			case TYPE_3:
				// Same app_id split as TYPE_0. "203" gets the recruit task layout and a
				// FeedRecruitTaskHolder; other app_ids get the task layout and a TaskViewHolder,
				// which adds score and counter views.
				if(feed.getApp_id().equals("203")){
					feedRecruitTaskHolder = new FeedRecruitTaskHolder();
					convertView = mInflater.inflate(R.layout.feed_detail_recruit_task, null);
					feedRecruitTaskHolder.ll_name_top=(LinearLayout) convertView.findViewById(R.id.ll_name_top);
					feedRecruitTaskHolder.tv_right_name = (TextView) convertView.findViewById(R.id.tv_right_name);
					feedRecruitTaskHolder.tv_top_type = (TextView) convertView.findViewById(R.id.tv_top_type);
					feedRecruitTaskHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					feedRecruitTaskHolder.img_private = (ImageView) convertView.findViewById(R.id.img_private);
					feedRecruitTaskHolder.tv_content_left=(TextView) convertView.findViewById(R.id.tv_content_left);
					feedRecruitTaskHolder.tv_task_name=(TextView) convertView.findViewById(R.id.tv_task_name);
					feedRecruitTaskHolder.tv_recruiter=(TextView) convertView.findViewById(R.id.tv_recruiter);
					feedRecruitTaskHolder.img_task_right=(ImageView) convertView.findViewById(R.id.img_task_right);
					feedRecruitTaskHolder.img_person_pic=(ImageView) convertView.findViewById(R.id.img_person_pic);
					feedRecruitTaskHolder.tv_person_name_small=(TextView) convertView.findViewById(R.id.tv_person_name_small);
					feedRecruitTaskHolder.tv_person_name=(TextView) convertView.findViewById(R.id.tv_person_name);
					feedRecruitTaskHolder.ll_extend=(LinearLayout) convertView.findViewById(R.id.ll_extend);
					//日志组件
					feedRecruitTaskHolder.ll_record=(LinearLayout) convertView.findViewById(R.id.ll_record);
					feedRecruitTaskHolder.tv_record=(TextView) convertView.findViewById(R.id.tv_record);
					feedRecruitTaskHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
					//回复评论
					feedRecruitTaskHolder.ll_right_reply=(LinearLayout) convertView.findViewById(R.id.ll_right_reply);
					feedRecruitTaskHolder.feed_img_reply=(ImageView) convertView.findViewById(R.id.feed_img_reply);
					feedRecruitTaskHolder.rl_record=(RelativeLayout) convertView.findViewById(R.id.rl_record);
					feedRecruitTaskHolder.tv_left_2=(TextView) convertView.findViewById(R.id.tv_left_2);
					feedRecruitTaskHolder.rl_operate_right=(RelativeLayout) convertView.findViewById(R.id.rl_operate_right);
					feedRecruitTaskHolder.img_operate_right=(ImageView) convertView.findViewById(R.id.img_operate_right);
					feedRecruitTaskHolder.tv_operate_right=(TextView) convertView.findViewById(R.id.tv_operate_right);
					feedRecruitTaskHolder.ll_signlist=(LinearLayout) convertView.findViewById(R.id.ll_signlist);
					//动态评论
					feedRecruitTaskHolder.ll_comment=(LinearLayout) convertView.findViewById(R.id.ll_comment);
					feedRecruitTaskHolder.ll_comment_bottom = (LinearLayout) convertView.findViewById(R.id.ll_comment_bottom);
					feedRecruitTaskHolder.rl_recruit_task_base = (RelativeLayout) convertView.findViewById(R.id.rl_recruit_task_base);
					convertView.setTag(feedRecruitTaskHolder);
				}else{
					taskViewHolder = new TaskViewHolder();
					convertView = mInflater.inflate(R.layout.feed_detail_task, null);
					//头像部分
					taskViewHolder.fl_head = (RelativeLayout) convertView.findViewById(R.id.fl_head);
					taskViewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
					taskViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					taskViewHolder.tv_right_name = (TextView) convertView.findViewById(R.id.tv_right_name);
					taskViewHolder.ll_name_top=(LinearLayout) convertView.findViewById(R.id.ll_name_top);
					taskViewHolder.tv_top_type = (TextView) convertView.findViewById(R.id.tv_top_type);
					taskViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					taskViewHolder.img_private = (ImageView) convertView.findViewById(R.id.img_private);
					taskViewHolder.img_clock=(ImageView) convertView.findViewById(R.id.img_clock);
					taskViewHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
					//任务内容部分
					taskViewHolder.img_task_right = (ImageView) convertView.findViewById(R.id.img_task_right);
					taskViewHolder.img_person_pic = (ImageView) convertView.findViewById(R.id.img_person_pic);
					taskViewHolder.tv_person_name_small = (TextView) convertView.findViewById(R.id.tv_person_name_small);
					taskViewHolder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
					taskViewHolder.tv_content_right = (TextView) convertView.findViewById(R.id.tv_content_right);
					taskViewHolder.rl_bottom=(RelativeLayout) convertView.findViewById(R.id.rl_bottom);
					taskViewHolder.tv_1=(TextView) convertView.findViewById(R.id.tv_1);
					taskViewHolder.tv_2=(TextView) convertView.findViewById(R.id.tv_2);
					taskViewHolder.tv_3=(TextView) convertView.findViewById(R.id.tv_3);
					taskViewHolder.rl_score=(RelativeLayout) convertView.findViewById(R.id.rl_score);
					taskViewHolder.rl_score_1=(RelativeLayout) convertView.findViewById(R.id.rl_score_1);
					taskViewHolder.rl_score_2=(RelativeLayout) convertView.findViewById(R.id.rl_score_2);
					taskViewHolder.ll_star_task=(LinearLayout) convertView.findViewById(R.id.ll_star);
					taskViewHolder.tv_description_task=(TextView) convertView.findViewById(R.id.tv_description);
					taskViewHolder.tv_description_1=(TextView) convertView.findViewById(R.id.tv_description_1);
					taskViewHolder.img_score_task =(ImageView) convertView.findViewById(R.id.img_score);
					//日志组件
					taskViewHolder.rl_record=(RelativeLayout) convertView.findViewById(R.id.rl_record);
					taskViewHolder.tv_left_2=(TextView) convertView.findViewById(R.id.tv_left_2);
					taskViewHolder.rl_operate_right=(RelativeLayout) convertView.findViewById(R.id.rl_operate_right);
					taskViewHolder.img_operate_right=(ImageView) convertView.findViewById(R.id.img_operate_right);
					taskViewHolder.tv_operate_right=(TextView) convertView.findViewById(R.id.tv_operate_right);
					taskViewHolder.ll_signlist=(LinearLayout) convertView.findViewById(R.id.ll_signlist);
					//回复评论
					taskViewHolder.ll_right_reply=(LinearLayout) convertView.findViewById(R.id.ll_right_reply);
					taskViewHolder.feed_img_reply=(ImageView) convertView.findViewById(R.id.feed_img_reply);
					convertView.setTag(taskViewHolder);
				}
				break;
			case TYPE_4:
				planTableViewHolder = new PlanTableViewHolder();
				convertView = mInflater.inflate(R.layout.feed_detail_plantable, null);
				//头像部分
				planTableViewHolder.fl_head =(RelativeLayout) convertView.findViewById(R.id.fl_head);
				planTableViewHolder.img_head =(ImageView) convertView.findViewById(R.id.img_head);
				planTableViewHolder.tv_name =(TextView) convertView.findViewById(R.id.tv_name);
				planTableViewHolder.tv_right_name =(TextView) convertView.findViewById(R.id.tv_right_name);
				planTableViewHolder.tv_top_type=(TextView) convertView.findViewById(R.id.tv_top_type);
				planTableViewHolder.tv_time =(TextView) convertView.findViewById(R.id.tv_time);
				planTableViewHolder.img_private = (ImageView) convertView.findViewById(R.id.img_private);
				planTableViewHolder.img_clock=(ImageView) convertView.findViewById(R.id.img_clock);
				//内容部分
				planTableViewHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
				planTableViewHolder.tv_content_right=(TextView) convertView.findViewById(R.id.tv_content_right);
				//回复评论
				planTableViewHolder.ll_right_reply=(LinearLayout) convertView.findViewById(R.id.ll_right_reply);
				planTableViewHolder.feed_img_reply=(ImageView) convertView.findViewById(R.id.feed_img_reply);
				convertView.setTag(planTableViewHolder);
				break;
			case TYPE_5:
				// Comment rows with comment_type 3 use the system-item layout. Only the combined
				// date, user and content text and the first-row comment-count header are bound for
				// them.
				firstItemViewHolder = new FirstItemViewHolder();
				convertView = mInflater.inflate(R.layout.feedlist_item_system, null);
				firstItemViewHolder.task_date = (TextView) convertView.findViewById(R.id.task_date);
				firstItemViewHolder.rl_item_system=(RelativeLayout) convertView.findViewById(R.id.rl_item_system);
				firstItemViewHolder.ll_itemsystem=(LinearLayout) convertView.findViewById(R.id.ll_itemsystem);
				firstItemViewHolder.bottom_divider=convertView.findViewById(R.id.bottom_divider);
				firstItemViewHolder.ll_comment=(RelativeLayout) convertView.findViewById(R.id.ll_comment);
				firstItemViewHolder.tv_comment_num=(TextView) convertView.findViewById(R.id.tv_comment_num);
				convertView.setTag(firstItemViewHolder);
				break;
			case TYPE_6:
				// Every other comment type uses the full comment layout, which has an avatar, rich
				// content, an attachment strip and a bottom divider.
				secondViewHolder = new SecondViewHolder();
				convertView = mInflater.inflate(R.layout.feed_detail_comment_item_new, null);

				secondViewHolder.fl_head = (RelativeLayout) convertView.findViewById(R.id.fl_head);
				secondViewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
				secondViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				secondViewHolder.tv_right_name = (TextView) convertView.findViewById(R.id.tv_right_name);
				secondViewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				secondViewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
				secondViewHolder.tv_content= (TextView) convertView.findViewById(R.id.tv_content);
				secondViewHolder.ll_attach= (LinearLayout) convertView.findViewById(R.id.ll_attach);

				secondViewHolder.rl_item_new=(RelativeLayout) convertView.findViewById(R.id.rl_item_new);
				secondViewHolder.bottom_divider = convertView.findViewById(R.id.bottom_divider);
				secondViewHolder.ll_comment=(RelativeLayout) convertView.findViewById(R.id.ll_comment);
				secondViewHolder.tv_comment_num=(TextView) convertView.findViewById(R.id.tv_comment_num);
				convertView.setTag(secondViewHolder);
				break;
			case TYPE_7:
				// The TYPE_7 header (feed_type 6) carries the object name, description, status
				// image, principal user, custom fields, latest-record line and operation-record
				// list.
				positionHolder = new PositionHolder();
				convertView = mInflater.inflate(R.layout.feed_detail_recruit_position_layout, null);

				positionHolder.fl_head = (RelativeLayout) convertView.findViewById(R.id.fl_head);
				positionHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
				positionHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				positionHolder.tv_right_name = (TextView) convertView.findViewById(R.id.tv_right_name);
				positionHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				positionHolder.img_private = (ImageView) convertView.findViewById(R.id.img_private);
				positionHolder.tv_content_name = (TextView) convertView.findViewById(R.id.tv_content_name);
				positionHolder.tv_job_description = (TextView) convertView.findViewById(R.id.tv_job_description);
				positionHolder.img_task_right = (ImageView) convertView.findViewById(R.id.img_task_right);
				positionHolder.img_person_pic = (ImageView) convertView.findViewById(R.id.img_person_pic);
				positionHolder.tv_person_name_small = (TextView) convertView.findViewById(R.id.tv_person_name_small);
				positionHolder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);

				positionHolder.ll_extend = (LinearLayout) convertView.findViewById(R.id.ll_extend);
				positionHolder.tv_record = (TextView) convertView.findViewById(R.id.tv_record);
				positionHolder.ll_record=(LinearLayout) convertView.findViewById(R.id.ll_record);
				//回复评论
				positionHolder.ll_right_reply=(LinearLayout) convertView.findViewById(R.id.ll_right_reply);
				positionHolder.feed_img_reply=(ImageView) convertView.findViewById(R.id.feed_img_reply);

				positionHolder.tv_left_2 = (TextView) convertView.findViewById(R.id.tv_left_2);
				positionHolder.rl_operate_right = (RelativeLayout) convertView.findViewById(R.id.rl_operate_right);
				positionHolder.img_operate_right = (ImageView) convertView.findViewById(R.id.img_operate_right);
				positionHolder.tv_operate_right = (TextView) convertView.findViewById(R.id.tv_operate_right);
				positionHolder.ll_signlist = (LinearLayout) convertView.findViewById(R.id.ll_signlist);
				//动态评论
				positionHolder.ll_comment=(LinearLayout) convertView.findViewById(R.id.ll_comment);
				positionHolder.ll_comment_bottom = (LinearLayout) convertView.findViewById(R.id.ll_comment_bottom);
				positionHolder.rl_record = (RelativeLayout) convertView.findViewById(R.id.rl_record);
				convertView.setTag(positionHolder);
				break;
			default:
				break;
			}
		} else {
			// The ListView only passes back a view made for the same view type, and the check
			// above already dropped views of the other app_id variant. Each cast here therefore
			// matches the holder class stored in the tag.
			switch (type) {
			case TYPE_0:
				if(feed.getApp_id().equals("203")){
					feedAvertiseHolder=(FeedAvertiseHolder) convertView.getTag();
				}else{
					shareViewHolder = (ShareViewHolder) convertView.getTag();
				}
				break;
			case TYPE_1:
				signViewHolder = (SignViewHolder) convertView.getTag();
				break;
			case TYPE_2:
				dailyViewHolder = (DailyViewHolder) convertView.getTag();
				break;
			case TYPE_3:
				if(feed.getApp_id().equals("203")){
					feedRecruitTaskHolder = (FeedRecruitTaskHolder) convertView.getTag();
				}else {
					taskViewHolder = (TaskViewHolder) convertView.getTag();
				}
				break;
			case TYPE_4:
				planTableViewHolder = (PlanTableViewHolder) convertView.getTag();
				break;
			case TYPE_5:
				firstItemViewHolder = (FirstItemViewHolder) convertView.getTag();
				break;
			case TYPE_6:
				secondViewHolder = (SecondViewHolder) convertView.getTag();
				break;
			case TYPE_7:
				positionHolder = (PositionHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		
		
		
		// Binding runs on every getView call, whether the view is new or recycled. Each branch
		// rewrites the views it touches and re-attaches its click listeners, which read the feed
		// field when they fire.
		switch (type) {
			//分享、广告feed
		case TYPE_0:
			if(feed.getApp_id().equals("203")){
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				int screenWidth = ResourceUtils.px2dip(context, dm.widthPixels);
				int screenHeight = ResourceUtils.px2dip(context, dm.heightPixels);
				// The header's width is only known after layout, so a one-shot pre-draw listener
				// caps the name: measured width in dp minus 132 dp, converted back to pixels. On a
				// 360 dp header the name may use at most 228 dp. The listener removes itself on
				// its first call, and each bind adds a new one.
				ViewTreeObserver vto=feedAvertiseHolder.ll_name_top.getViewTreeObserver();

				final RelativeLayout rl_name_top=feedAvertiseHolder.ll_name_top;
				final TextView tv_right_name=feedAvertiseHolder.tv_right_name;

				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
										 @Override
										 public boolean onPreDraw() {
											 rl_name_top.getViewTreeObserver().removeOnPreDrawListener(this);

											 int finalWidth = ResourceUtils.px2dip(context, rl_name_top.getMeasuredWidth());
											 tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth-132));
											 return true;
										 }
									 });
				// The advertisement header shows the object name in the capped name view and the
				// author's name in tv_job_adv_name. Unlike the share header, it loads no avatar
				// and binds no profile click.
				feedAvertiseHolder.tv_right_name.setText(feed.getObj_name());

				feedAvertiseHolder.tv_job_adv_name.setText(feed.getUser().getName());

				feedAvertiseHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
				if(feed.getIs_private())
					feedAvertiseHolder.img_private.setVisibility(View.VISIBLE);
				else
					feedAvertiseHolder.img_private.setVisibility(View.INVISIBLE);
				
				// Content goes through TextUtil.formatText, then formatTextHtml, then
				// Html.fromHtml into spans. The LinkMovementMethod lets taps on link spans reach
				// them, and setTextURLSpan is then run on the resulting text.
				String formattedContent = TextUtil.formatText(feed.getContentAttribute());
				feedAvertiseHolder.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(formattedContent)));
				feedAvertiseHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = feedAvertiseHolder.tv_content.getText();
				TextUtil.setTextURLSpan(text, feedAvertiseHolder.tv_content, context);

				// The reply image is captured as the popup anchor. A tap opens the popup next to
				// it, and a tap while it is open closes it instead (see getPopupWindow).
				final ImageView feed_img_reply=feedAvertiseHolder.feed_img_reply;
				feedAvertiseHolder.ll_right_reply.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getPopupWindow(feed_img_reply);
					}
				});
			}else{
				// Feeds with obj_type 4 get a fixed icon and the object-name header; all other
				// obj_types get the author's avatar and name. The two header blocks share one spot
				// and are switched with VISIBLE and INVISIBLE, so each branch sets both.
				if (feed.getObj_type() != 4){
					// The avatar is only loaded when a medium URL exists. With an empty URL, this
					// bind leaves the head image and name views unchanged.
					if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
						ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(), shareViewHolder.tv_name,
								feed.getUser().getName(), feed.getUser().getUser_id(), shareViewHolder.img_head);
					}
					shareViewHolder.ll_name_top.setVisibility(View.VISIBLE);
					shareViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
					shareViewHolder.tv_right_name.setText(feed.getUser().getName());
					shareViewHolder.tv_top_type.setVisibility(View.INVISIBLE);
				}else{
					// The icon is decoded from resources on every bind and given corners of radius
					// 15 by ImageUtils.getRoundedCornerBitmap.
					Bitmap bp = BitmapFactory.decodeResource(context.getResources(), R.drawable.feed_job_project);
					shareViewHolder.img_head.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bp, 15));
					shareViewHolder.tv_name.setVisibility(View.INVISIBLE);
					shareViewHolder.ll_name_top.setVisibility(View.INVISIBLE);
					shareViewHolder.rl_name_top.setVisibility(View.VISIBLE);
					// Object names longer than 9 characters are cut to their first 9 plus "...". A
					// 12-character name shows 9 characters and the dots; a 9-character name shows
					// whole.
					if(feed.getObj_name().length()>9){
						String str_objName=feed.getObj_name().substring(0, 9);
						shareViewHolder.tv_right_name_1.setText(str_objName+"...");
					}else{
						shareViewHolder.tv_right_name_1.setText(feed.getObj_name());
					}
					// Author names over 3 characters shrink to their first character plus "...",
					// so "abcde" becomes "a..."; shorter names show whole. htmlEncode runs before
					// the name is wrapped in a font tag, so characters such as < or & in a name
					// show as text instead of being read as markup by Html.fromHtml.
					if(feed.getUser().getName().length()>3){
						String str_userName=feed.getUser().getName().substring(0, 1);
						String name = "<font color='#323232'>"+TextUtils.htmlEncode(str_userName)+"... </font>";
						shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中 "+name+" 说"));
					}else{
						String name = "<font color='#323232'>"+TextUtils.htmlEncode(feed.getUser().getName())+" </font>";
						shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中 "+name+" 说"));
					}
				}
				// Only the personal header opens the author's profile; the obj_type 4 header gets
				// no click listener here.
				if(feed.getObj_type() != 4){
					shareViewHolder.fl_head.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							goToUserInfor(feed.getUser().getUser_id());
						}
					});
				}
				shareViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
				if(feed.getIs_private())
					shareViewHolder.img_private.setVisibility(View.VISIBLE);
				else
					shareViewHolder.img_private.setVisibility(View.INVISIBLE);
				// A remind value of 2 hides the clock; any other value shows it with the
				// remind_select image.
				if(feed.getRemind()==2)
					shareViewHolder.img_clock.setVisibility(View.INVISIBLE);
				else {
					shareViewHolder.img_clock.setVisibility(View.VISIBLE);
					shareViewHolder.img_clock.setImageResource(R.drawable.remind_select);
				}
				String content =TextUtil.formatText(feed.getContentAttribute());
				shareViewHolder.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(content)));
				shareViewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = shareViewHolder.tv_content.getText();
				TextUtil.setTextURLSpan(text, shareViewHolder.tv_content, context);
				// 添加附件信息
				shareViewHolder.ll_attach.removeAllViews();
				if(feed.getAttachment() != null && feed.getAttachment().length > 0){
					shareViewHolder.ll_attach.setVisibility(View.VISIBLE);
					urlList=new ArrayList<String>();
					setAttach(feed.getAttachment(),shareViewHolder.ll_attach);
				}else{
					shareViewHolder.ll_attach.setVisibility(View.GONE);
				}
				final ImageView feed_img_reply=shareViewHolder.feed_img_reply;
				shareViewHolder.ll_right_reply.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getPopupWindow(feed_img_reply);

					}
				});
			}
			break;
			//签到
		case TYPE_1: {
			// Sign rows always use the personal header (avatar, name, profile link); unlike the
			// share and task headers there is no obj_type split.
			if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
				ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(), signViewHolder.tv_name,feed.getUser().getName(),feed.getUser().getUser_id(),signViewHolder.img_head);
			}
			signViewHolder.fl_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goToUserInfor(feed.getUser().getUser_id());
				}
			});

			signViewHolder.tv_right_name.setText(feed.getUser().getName());
			signViewHolder.tv_top_type.setVisibility(View.INVISIBLE);
			signViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
			if(feed.getIs_private())
				signViewHolder.img_private.setVisibility(View.VISIBLE);
			else
				signViewHolder.img_private.setVisibility(View.INVISIBLE);
			if(feed.getRemind()==2)
				signViewHolder.img_clock.setVisibility(View.INVISIBLE);
			else {
				signViewHolder.img_clock.setVisibility(View.VISIBLE);
				signViewHolder.img_clock.setImageResource(R.drawable.remind_select);
			}
			SignDataModel signDataModel=feed.getSignDataModel();
			// Work hours get the 小时 (hours) suffix, so a value of 8 shows as "8小时".
			signViewHolder.tv_yes_sign.setText(signDataModel.getWorkHour()+"小时");
			// Only the first 11 characters of the sign date are shown. A sign date shorter than 11
			// characters makes substring throw StringIndexOutOfBoundsException.
			signViewHolder.tv_content_right.setText(signDataModel.getSignDate().substring(0, 11));
			// The short list is drawn only while getSignMore is false. After the more button has
			// been used, rebinding leaves the full list from the task callback in place.
			if(!getSignMore){
				if(signViewHolder.ll_signlist!=null && signViewHolder.ll_signlist.getChildCount() >0) {
					signViewHolder.ll_signlist.removeAllViews();
				}
				SignDataModel.Infos infors[]=signDataModel.getInfos();
				// The more button appears only when the total is above 2: a total of 3 shows it,
				// while 2 or 0 hides it. INVISIBLE keeps its space. The loop below draws every
				// entry from getInfos, whatever the total.
				if(signDataModel.getTotal()!=0 && signDataModel.getTotal()>2){
					signViewHolder.rl_sign_more.setVisibility(View.VISIBLE);
				}else{
					signViewHolder.rl_sign_more.setVisibility(View.INVISIBLE);
				}
				// The first entry gets the start marker, the last gets the end marker, and both
				// get the darker text color; entries in between keep the layout's defaults. With a
				// single entry only the j == 0 branch runs, so it shows the start marker.
				for(int j=0;j<infors.length;j++){

					View view_1 = LayoutInflater.from(context).inflate(R.layout.feed_sign_layout_1, null);
					ImageView sign_start=(ImageView) view_1.findViewById(R.id.sign_start);

					TextView tv_sign_time=(TextView) view_1.findViewById(R.id.tv_sign_time);
					TextView tv_sign_name=(TextView) view_1.findViewById(R.id.tv_sign_name);
					tv_sign_time.setText(infors[j].getTime());
					tv_sign_name.setText(infors[j].getSite());
					if(j==0){
						sign_start.setImageResource(R.drawable.sign_start);
						tv_sign_time.setTextColor(Color.parseColor("#ff505050"));
						tv_sign_name.setTextColor(Color.parseColor("#ff505050"));
					}else if(j==(infors.length-1)){
						sign_start.setImageResource(R.drawable.sign_end);
						tv_sign_time.setTextColor(Color.parseColor("#ff505050"));
						tv_sign_name.setTextColor(Color.parseColor("#ff505050"));
					}
					signViewHolder.ll_signlist.addView(view_1);
				}
			}
			final RelativeLayout rl_sign_more=signViewHolder.rl_sign_more;
			final LinearLayout ll_signlist=signViewHolder.ll_signlist;
			// The flag is set before the request, so any rebind during or after loading skips the
			// short-list rebuild. The request names the tenant, the current user, the feed author
			// as the target and the feed id.
			signViewHolder.rl_sign_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getSignMore=true;
					String tenantid=TitaApplication.getUserContext().getCurrentTenantId();
					String userid=TitaApplication.getUserContext().getCurrentUserId().toString();
					String touserid=String.valueOf(feed.getUser().getUser_id());
					String feedid=feed.getFeed_id();
					getFeedSignTask=new SignTask.GetFeedSignTask(tenantid, userid, touserid, feedid, new SignTask.OnGetFeedSignListener() {
						
						@Override
						public void onGetFeedSign(FeedSignMoreModel model) {
							int total=model.getTotal();
							FeedSignMoreModel.Entite[] entites=model.getEntites();
							// An empty or null result changes nothing, and the short list and more
							// button stay as they were. Otherwise the more button is hidden and
							// the list is redrawn from every returned entry.
							if(entites!=null && entites.length>0){
								signMoreEntites=new FeedSignMoreModel.Entite[entites.length];
								signMoreEntites=entites;
								rl_sign_more.setVisibility(View.INVISIBLE);
								ll_signlist.removeAllViews();
								for(int k=0;k<signMoreEntites.length;k++){

									View view1 = LayoutInflater.from(context).inflate(R.layout.feedsign_layout, null);
									ImageView sign_start=(ImageView) view1.findViewById(R.id.sign_start);
									View view_1=view1.findViewById(R.id.view_1);
									TextView tv_sign_time=(TextView) view1.findViewById(R.id.tv_sign_time);
									TextView tv_sign_name=(TextView) view1.findViewById(R.id.tv_sign_name);
									// In the full list, the first entry shows the start marker
									// with connector view_1 visible, the last shows the end marker
									// with view_1 hidden, and the rest use the middle marker. With
									// one entry the k == 0 test wins, so it gets the start marker
									// and a visible connector.
									if(k==0){
										sign_start.setImageResource(R.drawable.sign_start);
										view_1.setVisibility(View.VISIBLE);
										tv_sign_time.setTextColor(Color.parseColor("#ff505050"));
										tv_sign_name.setTextColor(Color.parseColor("#ff505050"));
									}else if(k==signMoreEntites.length-1){
										sign_start.setImageResource(R.drawable.sign_end);
										view_1.setVisibility(View.INVISIBLE);
										tv_sign_time.setTextColor(Color.parseColor("#ff505050"));
										tv_sign_name.setTextColor(Color.parseColor("#ff505050"));
									}else{
										sign_start.setImageResource(R.drawable.sign_mid);
									}
									tv_sign_time.setText(signMoreEntites[k].getTime());
									tv_sign_name.setText(signMoreEntites[k].getSite());
									ll_signlist.addView(view1);
								}
							}

						}
					});
					getFeedSignTask.execute();
				}
			});
			//回复动态
			final ImageView feed_img_reply=signViewHolder.feed_img_reply;
			signViewHolder.ll_right_reply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getPopupWindow(feed_img_reply);
				}
			});
			
			break;
		}
			//日报
		case TYPE_2: {
			// Daily headers always use the personal header with a profile click; the type label is
			// hidden.
			if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
				ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(), dailyViewHolder.tv_name,feed.getUser().getName(),feed.getUser().getUser_id(),dailyViewHolder.img_head);
			}
			
			dailyViewHolder.fl_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goToUserInfor(feed.getUser().getUser_id());
				}
			});
			dailyViewHolder.tv_right_name.setText(feed.getUser().getName());
			dailyViewHolder.tv_top_type.setVisibility(View.INVISIBLE);
			dailyViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
			if(feed.getIs_private())
				dailyViewHolder.img_private.setVisibility(View.VISIBLE);
			else
				dailyViewHolder.img_private.setVisibility(View.INVISIBLE);
			// Evaluation type 1 draws stars from the numeric value and shows it with the 分
			// (points) suffix. Type 2 maps the values 1, 2 and 3 to a text and an image, and other
			// types change nothing. The value must parse as an integer, or parseInt throws
			// NumberFormatException.
			if( feed.getEvaluate()!=null){
				int Evaluate_type=feed.getEvaluate().getEvaluate_type();
				String value=feed.getEvaluate().getEvaluate_value();
				switch (Evaluate_type) {
				case 1:
					dailyViewHolder.ll_star.setVisibility(View.VISIBLE);
					dailyViewHolder.img_score.setVisibility(View.INVISIBLE);
					dailyViewHolder.tv_description.setVisibility(View.VISIBLE);
					dailyViewHolder.ll_star.removeAllViews();
					// setStar appends to ll_star, which was emptied just before. A value of 7
					// gives three full stars and one half star, shown as "7分".
					setStar(Integer.parseInt(value), dailyViewHolder.ll_star);
					dailyViewHolder.tv_description.setText(value + "分");
					break;
				case 2:
					dailyViewHolder.ll_star.setVisibility(View.INVISIBLE);
					dailyViewHolder.img_score.setVisibility(View.VISIBLE);
					dailyViewHolder.tv_description.setVisibility(View.VISIBLE);
					// Only 1, 2 and 3 set a text and an image; any other number leaves the text
					// and image from this view's previous bind.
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
					default:
						break;
					}
					break;

				default:
					break;
				}
			}else{
				dailyViewHolder.ll_star.setVisibility(View.INVISIBLE);
				dailyViewHolder.img_score.setVisibility(View.VISIBLE);
				dailyViewHolder.tv_description.setVisibility(View.VISIBLE);
				int submitType=feed.getSubmitType();
			
			}
			
			// The daily date is parsed with format1. If it does not parse, the stack trace is
			// printed, dailydate stays null and the activity receives a null extra under
			// TeamDailyFragment.FROMTEAMDAILY. The leader name is added only when a current user
			// exists, while leaderId is always added.
			dailyViewHolder.rl_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String str_date=feed.getDailyDate();
					Date start_date=new Date();
					Long dailydate=null;
					try {
						start_date=format1.parse(str_date);
						dailydate=start_date.getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					User plan_user=new User();
					plan_user=TitaApplication.getCurrentUser();

					Intent intent = new Intent(context,DailyDetailActivity.class);
					intent.putExtra("feed_id", feed.getFeed_id());
					intent.putExtra("to_userId", feed.getUser().getUser_id());
					intent.putExtra("to_userName", feed.getUser().getName());
					if(plan_user!=null)
						intent.putExtra("leader", plan_user.getName());
					intent.putExtra("leaderId", TitaApplication.getUserContext().getCurrentUserId());
					intent.putExtra(TeamDailyFragment.FROMTEAMDAILY,dailydate);
					context.startActivity(intent);
				}
			});
			// The left label is fixed to 日报 (daily report), and the right label shows the feed
			// name.
			dailyViewHolder.tv_content_left.setText("日报");
			dailyViewHolder.tv_content_right.setText(feed.getName());
			
			String content = TextUtil.formatText(feed.getContentAttribute());
			String plainText = Html.fromHtml(TextUtil.formatTextHtml(content)).toString();
			System.out.println("==="+plainText);
			dailyViewHolder.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(content)));
			dailyViewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = dailyViewHolder.tv_content.getText();
			TextUtil.setTextURLSpan(text, dailyViewHolder.tv_content, context);
			// 添加附件信息
			dailyViewHolder.ll_attach.removeAllViews();
			if(feed.getAttachment() != null && feed.getAttachment().length > 0){
				dailyViewHolder.ll_attach.setVisibility(View.VISIBLE);
				urlList=new ArrayList<String>();
				setAttach(feed.getAttachment(),dailyViewHolder.ll_attach);
			}else{
				dailyViewHolder.ll_attach.setVisibility(View.GONE);
			}
			//回复动态
			final ImageView feed_img_reply=dailyViewHolder.feed_img_reply;
			dailyViewHolder.ll_right_reply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getPopupWindow(feed_img_reply);
				}
			});
			break;
		}
		//任务组件
		case TYPE_3: {
			// This cast requires an Activity context for every TYPE_3 bind, whether or not the
			// app_id is "203".
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = ResourceUtils.px2dip(context, dm.widthPixels);
			int screenHeight = ResourceUtils.px2dip(context, dm.heightPixels);
			if (feed.getApp_id().equals("203")){

					//设置Top的部分
					ViewTreeObserver vto = feedRecruitTaskHolder.ll_name_top.getViewTreeObserver();
					// The same one-shot width cap as the advertisement header, but leaving 75 dp:
					// a 300 dp header allows the name 225 dp.
					final LinearLayout ll_name_top = feedRecruitTaskHolder.ll_name_top;
					final TextView tv_right_name = feedRecruitTaskHolder.tv_right_name;

					vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);

							int finalHeight = ResourceUtils.px2dip(context, ll_name_top.getMeasuredHeight());
							int finalWidth = ResourceUtils.px2dip(context, ll_name_top.getMeasuredWidth());
							tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth - 75));

							return true;
						}
					});


					// Feeds whose obj_type is not 4 show the author with the label 发起的任务. For
					// obj_type 4 the header shows the object name, falling back to app_name when
					// obj_name is empty, with the label 职位中任务.
					if(feed.getObj_type() != 4){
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
					if(feed.getIs_private())
						feedRecruitTaskHolder.img_private.setVisibility(View.VISIBLE);
					else
						feedRecruitTaskHolder.img_private.setVisibility(View.INVISIBLE);


					// Tapping the content opens PlanActivity_New_Info with the feed id passed as
					// planItem_id.
					feedRecruitTaskHolder.rl_content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PlanActivity_New_Info.class);
                        intent.putExtra("planItem_id", feed.getFeed_id());
                        context.startActivity(intent);
                    }
                });
                String title_name="任务";
                feedRecruitTaskHolder.tv_content_left.setText(title_name);

                feedRecruitTaskHolder.tv_task_name.setText(TextUtil.formatText(feed.getTask_name()));
                if(!TextUtils.isEmpty(feed.getDescription())){
                    feedRecruitTaskHolder.tv_recruiter.setText(feed.getDescription());
                }else{
                    feedRecruitTaskHolder.tv_recruiter.setText("暂无描述");
                }

                // A task that is not accepted gets the task_right_5 image, whatever its status.
                // Accepted tasks map status 0 to 4 and 6 to an image; 5 or any other number sets
                // nothing. A non-numeric status makes parseInt throw.
                if(!feed.getIsAccept()){
                    feedRecruitTaskHolder.img_task_right.setImageResource(R.drawable.task_right_5);
                }else{
                    if(!TextUtils.isEmpty(feed.getTask_status())){
                        switch(Integer.parseInt(feed.getTask_status())){
							case 0:
								feedRecruitTaskHolder.img_task_right.setImageResource(R.drawable.task_right_1);
								break;
							case 1:
								feedRecruitTaskHolder.img_task_right.setImageResource(R.drawable.task_right_2);
								break;
							case 2:
								feedRecruitTaskHolder.img_task_right.setImageResource(R.drawable.task_right_3);
								break;
							case 3:
								feedRecruitTaskHolder.img_task_right.setImageResource(R.drawable.task_right_7);
								break;
							case 4:
								feedRecruitTaskHolder.img_task_right.setImageResource(R.drawable.task_right_4);
								break;
							case 6:
								feedRecruitTaskHolder.img_task_right.setImageResource(R.drawable.task_right_6);
								break;
						}

					}
				}
				// The principal user's small avatar, name and id fill the assignee area through
				// ViewUtils.setHeadPicSmall.
				String principalPic=feed.getPrincipal_user().getAvatars().getSmall();
				ViewUtils.setHeadPicSmall(principalPic, feedRecruitTaskHolder.tv_person_name_small,feed.getPrincipal_user().getName(),
						feed.getPrincipal_user().getUser_id(),feedRecruitTaskHolder.img_person_pic);
				feedRecruitTaskHolder.tv_person_name.setText(feed.getPrincipal_user().getName());

				// Custom fields are rebuilt by SetCusttom, which clears the container first; when
				// there are none the container is GONE.
				if(feed.getCustom()!=null && feed.getCustom().size()>0){
					feedRecruitTaskHolder.ll_extend.setVisibility(View.VISIBLE);
					SetCusttom(feed.getCustom(),feedRecruitTaskHolder.ll_extend);
				}else{
					feedRecruitTaskHolder.ll_extend.setVisibility(View.GONE);
				}

				//回复动态
				final ImageView feed_img_reply=feedRecruitTaskHolder.feed_img_reply;
				feedRecruitTaskHolder.ll_right_reply.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getPopupWindow(feed_img_reply);
					}
				});



				// The operation-record list is cleared before drawing, so a recycled row does not
				// keep records from its last bind.
				if(feedRecruitTaskHolder.ll_signlist!=null && feedRecruitTaskHolder.ll_signlist.getChildCount() >0) {
					feedRecruitTaskHolder.ll_signlist.removeAllViews();

				}
				// With more than four records the list starts collapsed, showing only the last
				// four, and the expand control is visible. With one to four records all are shown
				// and the control is hidden. The count in parentheses always shows the full total.
				if(feed.getOperationComments()!=null && feed.getOperationComments().length>0){
					final int total=feed.getOperationComments().length;
					feedRecruitTaskHolder.tv_left_2.setText("("+total+")");
					if(total>4){
						feedRecruitTaskHolder.rl_operate_right.setVisibility(View.VISIBLE);
						// Rebinding resets the shared flag along with the labels below, so a row
						// rebound after being expanded comes back collapsed.
						operateFlag=false;
						feedRecruitTaskHolder.tv_operate_right.setText("展开");
						feedRecruitTaskHolder.img_operate_right.setImageResource(R.drawable.feed_comm_down);
						// Draws indices total-4 to total-1; with 6 records these are 2, 3, 4 and
						// 5. Index 2 gets the top-row style, index 5 the last-row style, and 3 and
						// 4 the middle style.
						for(int i=(total-4);i<total;i++){
							View view_1 = LayoutInflater.from(context).inflate(R.layout.feed_oprate_layout, null);
							ImageView sign_start=(ImageView) view_1.findViewById(R.id.sign_start);
							View view_0 = view_1.findViewById(R.id.view_0);
							View view_1_1 = view_1.findViewById(R.id.view_1);
							TextView tv_oprate_time=(TextView) view_1.findViewById(R.id.tv_oprate_time);

							// Top row: upper connector view_0 hidden, lower connector view_1
							// shown, marker feed_oprate_1 and the default record color.
							if(i==(total-4) && i!=(total-1)){
								view_0.setVisibility(View.INVISIBLE);
								sign_start.setImageResource(R.drawable.feed_oprate_1);
								view_1_1.setVisibility(View.VISIBLE);
								tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
							}else if((total>(total-4))&& i==(total-1)){
								view_0.setVisibility(View.VISIBLE);
								sign_start.setImageResource(R.drawable.feed_oprate_2);
								view_1_1.setVisibility(View.GONE);
								tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
							}else if(i!=(total-4) && i!=(total-1)){
								view_0.setVisibility(View.VISIBLE);
								sign_start.setImageResource(R.drawable.feed_oprate_1);
								view_1_1.setVisibility(View.VISIBLE);
								tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
							}else if(total==(total-4)){
								view_0.setVisibility(View.INVISIBLE);
								sign_start.setImageResource(R.drawable.feed_oprate_2);
								view_1_1.setVisibility(View.INVISIBLE);
								tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
							}
							// Each line reads the operate date from TimeUtil.getOperateDate,
							// followed directly by the user name, a colon and the formatted
							// content.
							String msg=feed.getOperationComments()[i].getUser().getName()+":"+
									TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
							tv_oprate_time.setText(TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date())+msg);
							feedRecruitTaskHolder.ll_signlist.addView(view_1);
						}
					}else{
						feedRecruitTaskHolder.rl_operate_right.setVisibility(View.INVISIBLE);
						// Draws indices 0 to total-1 with the same four styles. With one record
						// only the last test matches, because i == 0 equals total-1 and total > 1
						// fails, so it gets feed_oprate_2 with both connectors hidden.
						for(int i=0;i<total;i++){
							View view_1 = LayoutInflater.from(context).inflate(R.layout.feed_oprate_layout, null);
							ImageView sign_start=(ImageView) view_1.findViewById(R.id.sign_start);
							View view_0 = view_1.findViewById(R.id.view_0);
							View view_1_1 = view_1.findViewById(R.id.view_1);
							TextView tv_oprate_time=(TextView) view_1.findViewById(R.id.tv_oprate_time);
							if(i==0 && i!=(total-1)){
								view_0.setVisibility(View.INVISIBLE);
								sign_start.setImageResource(R.drawable.feed_oprate_1);
								view_1_1.setVisibility(View.VISIBLE);
								tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
							}else if((total>1)&& i==(total-1)){
								view_0.setVisibility(View.VISIBLE);
								sign_start.setImageResource(R.drawable.feed_oprate_2);
								view_1_1.setVisibility(View.GONE);
								tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
							}else if(i!=0 && i!=(total-1)){
								view_0.setVisibility(View.VISIBLE);
								sign_start.setImageResource(R.drawable.feed_oprate_1);
								view_1_1.setVisibility(View.VISIBLE);
								tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
							}else if(total==1){
								view_0.setVisibility(View.INVISIBLE);
								sign_start.setImageResource(R.drawable.feed_oprate_2);
								view_1_1.setVisibility(View.INVISIBLE);
								tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
							}
							String msg=feed.getOperationComments()[i].getUser().getName()+":"+
									TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
							tv_oprate_time.setText(TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date())+msg);
							feedRecruitTaskHolder.ll_signlist.addView(view_1);
						}

					}
					final TextView tv_operate_right=feedRecruitTaskHolder.tv_operate_right;
					final ImageView img_operate_right=feedRecruitTaskHolder.img_operate_right;
					final LinearLayout ll_signlist=feedRecruitTaskHolder.ll_signlist;
					// Each tap empties the list, flips operateFlag and redraws it. Expanded shows
					// every record, styled counting from index 0; collapsed shows the last four
					// again. The listener is attached even when there are four or fewer records,
					// but the control is then invisible.
					feedRecruitTaskHolder.rl_operate_right.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ll_signlist.removeAllViews();
							if(operateFlag==false){
								operateFlag=true;
								tv_operate_right.setText("收起");
								img_operate_right.setImageResource(R.drawable.feed_comm_up);
								// The expanded view uses the same rules as the four-or-fewer case:
								// with 6 records index 0 is the top row, 5 is the last and 1 to 4
								// are middle rows.
								for(int i=0;i<total;i++){
									View view_1 = LayoutInflater.from(context).inflate(R.layout.feed_oprate_layout, null);
									ImageView sign_start=(ImageView) view_1.findViewById(R.id.sign_start);
									View view_0 = view_1.findViewById(R.id.view_0);
									View view_1_1 = view_1.findViewById(R.id.view_1);
									TextView tv_oprate_time=(TextView) view_1.findViewById(R.id.tv_oprate_time);
									if(i==0 && i!=(total-1)){
										view_0.setVisibility(View.INVISIBLE);
										sign_start.setImageResource(R.drawable.feed_oprate_1);
										view_1_1.setVisibility(View.VISIBLE);
										tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
									}else if((total>1)&& i==(total-1)){
										view_0.setVisibility(View.VISIBLE);
										sign_start.setImageResource(R.drawable.feed_oprate_2);
										view_1_1.setVisibility(View.GONE);
										tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
									}else if(i!=0 && i!=(total-1)){
										view_0.setVisibility(View.VISIBLE);
										sign_start.setImageResource(R.drawable.feed_oprate_1);
										view_1_1.setVisibility(View.VISIBLE);
										tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
									}else if(total==1){
										view_0.setVisibility(View.INVISIBLE);
										sign_start.setImageResource(R.drawable.feed_oprate_2);
										view_1_1.setVisibility(View.INVISIBLE);
										tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
									}
									String msg=feed.getOperationComments()[i].getUser().getName()+":"+
											TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
									tv_oprate_time.setText(TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date())+msg);
									ll_signlist.addView(view_1);
								}
							}else{
								operateFlag=false;
								tv_operate_right.setText("展开");
								img_operate_right.setImageResource(R.drawable.feed_comm_down);
								// The collapsed view redraws the same last four records that the
								// first bind showed.
								for(int i=(total-4);i<total;i++){
									View view_1 = LayoutInflater.from(context).inflate(R.layout.feed_oprate_layout, null);
									ImageView sign_start=(ImageView) view_1.findViewById(R.id.sign_start);
									View view_0 = view_1.findViewById(R.id.view_0);
									View view_1_1 = view_1.findViewById(R.id.view_1);
									TextView tv_oprate_time=(TextView) view_1.findViewById(R.id.tv_oprate_time);

									if(i==(total-4) && i!=(total-1)){
										view_0.setVisibility(View.INVISIBLE);
										sign_start.setImageResource(R.drawable.feed_oprate_1);
										view_1_1.setVisibility(View.VISIBLE);
										tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
									}else if((total>(total-4))&& i==(total-1)){
										view_0.setVisibility(View.VISIBLE);
										sign_start.setImageResource(R.drawable.feed_oprate_2);
										view_1_1.setVisibility(View.GONE);
										tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
									}else if(i!=(total-4) && i!=(total-1)){
										view_0.setVisibility(View.VISIBLE);
										sign_start.setImageResource(R.drawable.feed_oprate_1);
										view_1_1.setVisibility(View.VISIBLE);
										tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
									}else if(total==(total-4)){
										view_0.setVisibility(View.INVISIBLE);
										sign_start.setImageResource(R.drawable.feed_oprate_2);
										view_1_1.setVisibility(View.INVISIBLE);
										tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
									}
									String msg=feed.getOperationComments()[i].getUser().getName()+":"+
											TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
									tv_oprate_time.setText(TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date())+msg);
									ll_signlist.addView(view_1);
								}
							}
						}
					});

				}else{
					// Without records, the whole record area is made INVISIBLE, which keeps its
					// space in the layout.
					feedRecruitTaskHolder.rl_record.setVisibility(View.INVISIBLE);
				}
			}else {
				// The non-"203" task header uses the same one-shot width cap of measured width
				// minus 75 dp as the recruit task header.
				ViewTreeObserver vto = taskViewHolder.ll_name_top.getViewTreeObserver();
				final LinearLayout ll_name_top = taskViewHolder.ll_name_top;
				final TextView tv_right_name = taskViewHolder.tv_right_name;

				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);

						int finalHeight = ResourceUtils.px2dip(context, ll_name_top.getMeasuredHeight());
						int finalWidth = ResourceUtils.px2dip(context, ll_name_top.getMeasuredWidth());
						tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth - 75));

						return true;
					}
				});

				// Feeds whose obj_type is not 4 show the author's avatar with 发起的任务. obj_type 4
				// shows the project icon, the object name and 项目中的任务, and hides the avatar-initial
				// text view.
				if (feed.getObj_type() != 4) {
					if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
						ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(), taskViewHolder.tv_name,
								feed.getUser().getName(), feed.getUser().getUser_id(), taskViewHolder.img_head);
					}
					taskViewHolder.tv_right_name.setText(feed.getUser().getName());
					taskViewHolder.tv_top_type.setVisibility(View.VISIBLE);
					taskViewHolder.tv_top_type.setText("发起的任务");
				} else {
					// The icon is decoded on every bind and rounded with radius 15, as in the
					// share header.
					Bitmap bp = BitmapFactory.decodeResource(context.getResources(), R.drawable.feed_job_project);
					taskViewHolder.img_head.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bp, 15));
					taskViewHolder.tv_name.setVisibility(View.INVISIBLE);
					taskViewHolder.tv_right_name.setText(feed.getObj_name());
					taskViewHolder.tv_top_type.setVisibility(View.VISIBLE);
					taskViewHolder.tv_top_type.setText("项目中的任务");
				}
				// Only the personal header opens the author's profile on tap.
				if (feed.getObj_type() != 4) {
					taskViewHolder.fl_head.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							goToUserInfor(feed.getUser().getUser_id());
						}
					});
				}
				taskViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
			
			if(feed.getIs_private())
				taskViewHolder.img_private.setVisibility(View.VISIBLE);
			else
				taskViewHolder.img_private.setVisibility(View.INVISIBLE);
			// As in the other headers, a remind value of 2 hides the clock and any other value
			// shows it.
			if(feed.getRemind()==2)
				taskViewHolder.img_clock.setVisibility(View.INVISIBLE);
			else {
				taskViewHolder.img_clock.setVisibility(View.VISIBLE);
				taskViewHolder.img_clock.setImageResource(R.drawable.remind_select);
			}
			taskViewHolder.rl_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,PlanActivity_New_Info.class);
					intent.putExtra("planItem_id", feed.getFeed_id());
					context.startActivity(intent);
				}
			});
			
			// Unlike the "203" branch, status maps to an image without checking isAccept: 0 to 4
			// and 6 each set an image, and other values set none. A non-numeric status makes
			// parseInt throw.
			if(!TextUtils.isEmpty(feed.getTask_status())){
				switch(Integer.parseInt(feed.getTask_status())){
				case 0:
					taskViewHolder.img_task_right.setImageResource(R.drawable.task_right_1);
					break;
				case 1:
					taskViewHolder.img_task_right.setImageResource(R.drawable.task_right_2);
					break;
				case 2:
					taskViewHolder.img_task_right.setImageResource(R.drawable.task_right_3);
					break;
				case 3:
					taskViewHolder.img_task_right.setImageResource(R.drawable.task_right_7);
					break;
				case 4:
					taskViewHolder.img_task_right.setImageResource(R.drawable.task_right_4);
					break;
				case 6:
					taskViewHolder.img_task_right.setImageResource(R.drawable.task_right_6);
					break;	
				}
				
			}
			// The principal user fills the assignee area, and the right label shows the task name
			// without formatText, unlike the recruit task header.
			String principalPic=feed.getPrincipal_user().getAvatars().getSmall();
			ViewUtils.setHeadPicSmall(principalPic, taskViewHolder.tv_person_name_small,feed.getPrincipal_user().getName(),
					feed.getPrincipal_user().getUser_id(),taskViewHolder.img_person_pic);
			taskViewHolder.tv_person_name.setText(feed.getPrincipal_user().getName());
			taskViewHolder.tv_content_right.setText(feed.getTask_name());		
			// With an evaluation, the counters row is hidden and the score row shown. Type 1 draws
			// stars measured against the evaluation goal, type 2 maps 1 to 3 to a text and an
			// image, and other types leave both score rows as they were.
			if(feed.getEvaluate()!=null){
				taskViewHolder.rl_bottom.setVisibility(View.INVISIBLE);
				taskViewHolder.rl_score.setVisibility(View.VISIBLE);
				int Evaluate_type=feed.getEvaluate().getEvaluate_type();
				String value=feed.getEvaluate().getEvaluate_value();
				int goal=feed.getEvaluate().getEvaluateGoal();
				switch (Evaluate_type) {
				case 1:
					taskViewHolder.rl_score_1.setVisibility(View.VISIBLE);
					taskViewHolder.rl_score_2.setVisibility(View.INVISIBLE);
					taskViewHolder.ll_star_task.setVisibility(View.VISIBLE);
					taskViewHolder.tv_description_task.setVisibility(View.VISIBLE);
					taskViewHolder.ll_star_task.removeAllViews();
					// Stars are counted against the goal; see setStar_Task for a worked example.
					// The value must parse as an integer.
					setStar_Task(goal, Integer.parseInt(value), taskViewHolder.ll_star_task);
					taskViewHolder.tv_description_task.setText(value + "分");
					break;
				case 2:
					taskViewHolder.rl_score_1.setVisibility(View.INVISIBLE);
					taskViewHolder.rl_score_2.setVisibility(View.VISIBLE);

					taskViewHolder.img_score_task.setVisibility(View.VISIBLE);
					taskViewHolder.tv_description_1.setVisibility(View.VISIBLE);
					switch (Integer.parseInt(value)) {
					case 1:
						taskViewHolder.tv_description_1.setText("太棒了");
						taskViewHolder.img_score_task.setImageResource(R.drawable.img_good);
						break;
					case 2:
						taskViewHolder.tv_description_1.setText("干的不错");
						taskViewHolder.img_score_task.setImageResource(R.drawable.img_hand);
						break;
					case 3:
						taskViewHolder.tv_description_1.setText("再接再厉");
						taskViewHolder.img_score_task.setImageResource(R.drawable.img_heart);
					default:
						break;
					}
					break;
					
				default:
					break;
				}
			}else{
				// Without an evaluation, the three counters show the task total, the attachment
				// total and the comment total.
				taskViewHolder.rl_bottom.setVisibility(View.VISIBLE);
				taskViewHolder.rl_score.setVisibility(View.INVISIBLE);
				// Concatenating with "" passes a String. TextView.setText(int) would read a bare
				// int as a string resource id.
				taskViewHolder.tv_1.setText(""+feed.getTaskTotal());
				taskViewHolder.tv_2.setText(""+feed.getAttTotal());
				taskViewHolder.tv_3.setText(""+feed.getComment_total());
			}

				// The operation-record list is handled the same way as in the "203" branch and
				// drawn into this holder's views. With 5 records, indices 1 to 4 show until
				// expanded.
				if(taskViewHolder.ll_signlist!=null && taskViewHolder.ll_signlist.getChildCount() >0) {
					taskViewHolder.ll_signlist.removeAllViews();
				}
				if(feed.getOperationComments()!=null && feed.getOperationComments().length>0){
					final int total=feed.getOperationComments().length;
					taskViewHolder.tv_left_2.setText("("+total+")");
				if(total>4){
					taskViewHolder.rl_operate_right.setVisibility(View.VISIBLE);
					operateFlag=false;
					taskViewHolder.tv_operate_right.setText("展开");
					taskViewHolder.img_operate_right.setImageResource(R.drawable.feed_comm_down);
					for(int i=(total-4);i<total;i++){
						View view_1 = LayoutInflater.from(context).inflate(R.layout.feed_oprate_layout, null);
						ImageView sign_start=(ImageView) view_1.findViewById(R.id.sign_start);
						View view_0 = view_1.findViewById(R.id.view_0);
						View view_1_1 = view_1.findViewById(R.id.view_1);
						TextView tv_oprate_time=(TextView) view_1.findViewById(R.id.tv_oprate_time);
						
						if(i==(total-4) && i!=(total-1)){
							view_0.setVisibility(View.INVISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_1);
							view_1_1.setVisibility(View.VISIBLE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
						}else if((total>(total-4))&& i==(total-1)){
							view_0.setVisibility(View.VISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_2);
							view_1_1.setVisibility(View.GONE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
						}else if(i!=(total-4) && i!=(total-1)){
							view_0.setVisibility(View.VISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_1);
							view_1_1.setVisibility(View.VISIBLE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
						}else if(total==(total-4)){
							view_0.setVisibility(View.INVISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_2);
							view_1_1.setVisibility(View.INVISIBLE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
						}
						String msg=feed.getOperationComments()[i].getUser().getName()+":"+
								TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
						tv_oprate_time.setText(TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date())+msg);
						taskViewHolder.ll_signlist.addView(view_1);
					}
				}else{
					taskViewHolder.rl_operate_right.setVisibility(View.INVISIBLE);
					// With four or fewer records all are drawn. With two, index 0 gets the top
					// style and index 1 the last style.
					for(int i=0;i<total;i++){
						View view_1 = LayoutInflater.from(context).inflate(R.layout.feed_oprate_layout, null);
						ImageView sign_start=(ImageView) view_1.findViewById(R.id.sign_start);
						View view_0 = view_1.findViewById(R.id.view_0);
						View view_1_1 = view_1.findViewById(R.id.view_1);
						TextView tv_oprate_time=(TextView) view_1.findViewById(R.id.tv_oprate_time);
						if(i==0 && i!=(total-1)){
							view_0.setVisibility(View.INVISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_1);
							view_1_1.setVisibility(View.VISIBLE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
						}else if((total>1)&& i==(total-1)){
							view_0.setVisibility(View.VISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_2);
							view_1_1.setVisibility(View.GONE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
						}else if(i!=0 && i!=(total-1)){
							view_0.setVisibility(View.VISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_1);
							view_1_1.setVisibility(View.VISIBLE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
						}else if(total==1){
							view_0.setVisibility(View.INVISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_2);
							view_1_1.setVisibility(View.INVISIBLE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
						}
						String msg=feed.getOperationComments()[i].getUser().getName()+":"+
								TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
						tv_oprate_time.setText(TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date())+msg);
						taskViewHolder.ll_signlist.addView(view_1);
					}
					
				}
				
				
				final TextView tv_operate_right=taskViewHolder.tv_operate_right;
				final ImageView img_operate_right=taskViewHolder.img_operate_right;
				final LinearLayout ll_signlist=taskViewHolder.ll_signlist;
				// Toggles between all records and the last four, sharing operateFlag with every
				// other header bind.
				taskViewHolder.rl_operate_right.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ll_signlist.removeAllViews();
						if(operateFlag==false){
							operateFlag=true;
							tv_operate_right.setText("收起");
							img_operate_right.setImageResource(R.drawable.feed_comm_up);
							for(int i=0;i<total;i++){
								View view_1 = LayoutInflater.from(context).inflate(R.layout.feed_oprate_layout, null);
								ImageView sign_start=(ImageView) view_1.findViewById(R.id.sign_start);
								View view_0 = view_1.findViewById(R.id.view_0);
								View view_1_1 = view_1.findViewById(R.id.view_1);
								TextView tv_oprate_time=(TextView) view_1.findViewById(R.id.tv_oprate_time);
								if(i==0 && i!=(total-1)){
									view_0.setVisibility(View.INVISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_1);
									view_1_1.setVisibility(View.VISIBLE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
								}else if((total>1)&& i==(total-1)){
									view_0.setVisibility(View.VISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_2);
									view_1_1.setVisibility(View.GONE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
								}else if(i!=0 && i!=(total-1)){
									view_0.setVisibility(View.VISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_1);
									view_1_1.setVisibility(View.VISIBLE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
								}else if(total==1){
									view_0.setVisibility(View.INVISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_2);
									view_1_1.setVisibility(View.INVISIBLE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
								}
								String msg=feed.getOperationComments()[i].getUser().getName()+":"+
										TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
								tv_oprate_time.setText(TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date())+msg);
								ll_signlist.addView(view_1);
							}
						}else{
							operateFlag=false;
							tv_operate_right.setText("展开");
							img_operate_right.setImageResource(R.drawable.feed_comm_down);
							for(int i=(total-4);i<total;i++){
								View view_1 = LayoutInflater.from(context).inflate(R.layout.feed_oprate_layout, null);
								ImageView sign_start=(ImageView) view_1.findViewById(R.id.sign_start);
								View view_0 = view_1.findViewById(R.id.view_0);
								View view_1_1 = view_1.findViewById(R.id.view_1);
								TextView tv_oprate_time=(TextView) view_1.findViewById(R.id.tv_oprate_time);
								
								if(i==(total-4) && i!=(total-1)){
									view_0.setVisibility(View.INVISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_1);
									view_1_1.setVisibility(View.VISIBLE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
								}else if((total>(total-4))&& i==(total-1)){
									view_0.setVisibility(View.VISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_2);
									view_1_1.setVisibility(View.GONE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
								}else if(i!=(total-4) && i!=(total-1)){
									view_0.setVisibility(View.VISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_1);
									view_1_1.setVisibility(View.VISIBLE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
								}else if(total==(total-4)){
									view_0.setVisibility(View.INVISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_2);
									view_1_1.setVisibility(View.INVISIBLE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
								}
								String msg=feed.getOperationComments()[i].getUser().getName()+":"+
										TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
								tv_oprate_time.setText(TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date())+msg);
								ll_signlist.addView(view_1);
							}
						}
					}
				});
				
			}else{
				// Without records the record area is made INVISIBLE.
				taskViewHolder.rl_record.setVisibility(View.INVISIBLE);
			}
			//回复动态
			final ImageView feed_img_reply=taskViewHolder.feed_img_reply;
			taskViewHolder.ll_right_reply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getPopupWindow(feed_img_reply);
				}
			});
			}
			break;
		}
			//计划表
		case TYPE_4: {
			// The plan-table header shows the author's avatar and name with the fixed label 的计划表.
			if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
				ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(), planTableViewHolder.tv_name,feed.getUser().getName(),feed.getUser().getUser_id(),planTableViewHolder.img_head);
			}
			
			planTableViewHolder.tv_right_name.setText(feed.getUser().getName());
			planTableViewHolder.tv_top_type.setVisibility(View.VISIBLE);
			planTableViewHolder.tv_top_type.setText("的计划表");
			planTableViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
			if(feed.getIs_private())
				planTableViewHolder.img_private.setVisibility(View.VISIBLE);
			else
				planTableViewHolder.img_private.setVisibility(View.INVISIBLE);
			// The clock stays hidden for plan tables whatever remind holds, and this header binds
			// no profile click.
			planTableViewHolder.img_clock.setVisibility(View.INVISIBLE);
			
			// Opens PlanActivity_New for the author and passes a table key of group_id, tag_id and
			// obj_id joined by underscores: group 3, tag 7 and obj 12 give "3_7_12".
			planTableViewHolder.rl_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,PlanActivity_New.class);
					intent.putExtra(PlanActivity.USER_ID,feed.getUser().getUser_id());
					intent.putExtra(PlanActivity.USER_NAME,feed.getUser().getName());
					
					String id = feed.getGroup_id() + "_" + feed.getTag_id()+"_"
							+ feed.getObj_id();
					intent.putExtra(PlanActivity.USER_PLAN_TABLE,id);
					context.startActivity(intent);
				}
			});
			planTableViewHolder.tv_content_right.setText(feed.getPlan_name());
			//回复动态
			final ImageView feed_img_reply=planTableViewHolder.feed_img_reply;
			planTableViewHolder.ll_right_reply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getPopupWindow(feed_img_reply);
				}
			});
			
			break;
		}
		case TYPE_5: {
			
			// Only the first comment row (position 1) shows the comment header. Here its count is
			// comments.size(), the number of rows loaded, while the TYPE_6 header shows the feed's
			// comment_total. With 3 loaded comments, position 1 shows "(3)".
			if(position == 1){
				//有评论
				firstItemViewHolder.ll_comment.setVisibility(View.VISIBLE);
				firstItemViewHolder.tv_comment_num.setText("("+comments.size()+")");
			}else{
				firstItemViewHolder.ll_comment.setVisibility(View.GONE);
			}
			
			Comment comment = comments.get(position - 1);
			// isfromfeeddetail is always true, so the grey background and the bottom divider are
			// always applied.
			if(isfromfeeddetail){
					firstItemViewHolder.ll_itemsystem.setBackgroundColor(Color.parseColor("#fff7f7f7"));
					firstItemViewHolder.bottom_divider.setVisibility(View.VISIBLE);
				}
			// Builds plain text: the formatted date and a space when a create date exists, then
			// the user name, a space and the raw content. No HTML parsing is applied, unlike the
			// full comment rows.
			StringBuffer buffer = new StringBuffer();
			if(!TextUtils.isEmpty(comment.getCreate_date())){
				buffer.append(TimeUtil.getDate(comment.getCreate_date()));
				buffer.append(" ");
			}
			buffer.append(comment.getUser().getName());
			buffer.append(" ");
			buffer.append(comment.getContent());
			
			firstItemViewHolder.task_date.setText(buffer.toString());
			
			break;
		}
		case TYPE_6: {
			
			// The first comment row shows the feed's comment_total. deleteComment keeps that total
			// in step, and it may differ from the number of rows loaded.
			if(position == 1){
				//有评论
				secondViewHolder.ll_comment.setVisibility(View.VISIBLE);
				secondViewHolder.tv_comment_num.setText("("+feed.getComment_total()+")");
			}else{
				secondViewHolder.ll_comment.setVisibility(View.GONE);
			}
			final Comment comment_1 = comments.get(position - 1);

				if(isfromfeeddetail){
					secondViewHolder.rl_item_new.setBackgroundColor(Color.parseColor("#fff5f5f5"));
					// The last comment row is where position equals comments.size(). With 3
					// comments, position 3 hides its divider while positions 1 and 2 show theirs.
					if(comments.size()==position)
						secondViewHolder.bottom_divider.setVisibility(View.INVISIBLE);
					else
						secondViewHolder.bottom_divider.setVisibility(View.VISIBLE);
				}
            // Without a small avatar URL, the default bitmap is shown and the name text cleared,
            // so in that case a recycled row does not keep the previous user's picture.
            if(!TextUtils.isEmpty(comment_1.getUser().getAvatars().getSmall())){
                ViewUtils.setHeadPicSmall(comment_1.getUser().getAvatars().getSmall(),secondViewHolder.tv_name,
                        comment_1.getUser().getName(),comment_1.getUser().getUser_id(),secondViewHolder.img_head);
            }else{
                secondViewHolder.img_head.setImageBitmap(TitaApplication.defaultBitmap);
                secondViewHolder.tv_name.setText("");
            }
            secondViewHolder.tv_right_name.setText(comment_1.getUser().getName());
			secondViewHolder.tv_time.setText(TimeUtil.getTimelineStr(comment_1.getCreate_date()));
			// Comment types 1 and 3 are shown as a plain comment. Every other type is treated as a
			// reply and prefixed with a link to the owner user.
			if(comment_1.getComment_type()==1||comment_1.getComment_type()==3){
				//评论
				String contetnString = TextUtil.formatText(comment_1.getContentAttribute());
				secondViewHolder.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(contetnString)));
				secondViewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = secondViewHolder.tv_content.getText();
				TextUtil.setTextURLSpan(text, secondViewHolder.tv_content, context);
			}else {
				//回复
				String name = "<a href='"+comment_1.getOwer_user().getUser_id()+"'>"+comment_1.getOwer_user().getName()+"</a>";
				// The prefix reads 回复 <owner> 的话, with the owner's name inside an anchor whose
				// href is the owner's user id, then a space and the formatted content. The whole
				// string goes through formatTextHtml and Html.fromHtml, so the anchor becomes a
				// link span.
				String replyString = "回复 "+name+" 的话";
				String contetnString = comment_1.getContentAttribute();
				String new_content = replyString + " " + TextUtil.formatText(contetnString);
				secondViewHolder.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(new_content)));
				secondViewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = secondViewHolder.tv_content.getText();
				TextUtil.setTextURLSpan(text, secondViewHolder.tv_content, context);
			}

			// Tapping the text passes this row's comment to the static
			// FeedDetail_New_1.getReplyPop. The listener captures comment_1, so it stays tied to
			// the comment bound in this call.
			secondViewHolder.tv_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FeedDetail_New_1.getReplyPop(comment_1);
				}
			});

			// 添加附件信息
			secondViewHolder.ll_attach.removeAllViews();
			// Comment attachments use the same setAttach builder as the headers, which also starts
			// a new urlList.
			if(comment_1.getAttachments() != null && comment_1.getAttachments().length > 0){
					setAttach(comment_1.getAttachments(),secondViewHolder.ll_attach);
					secondViewHolder.ll_attach.setVisibility(View.VISIBLE);
			}else{
				secondViewHolder.ll_attach.setVisibility(View.GONE);
			}
			break;
		}
			//职位动态
		case TYPE_7: {
			// The position header always shows the author's avatar with a profile click, the
			// object name and the description.
			if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
				ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(), positionHolder.tv_name,feed.getUser().getName(),feed.getUser().getUser_id(),positionHolder.img_head);
			}

			positionHolder.tv_right_name.setText(feed.getUser().getName());
			positionHolder.fl_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goToUserInfor(feed.getUser().getUser_id());
				}
			});
			positionHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
			if(feed.getIs_private())
				positionHolder.img_private.setVisibility(View.VISIBLE);
			else
				positionHolder.img_private.setVisibility(View.INVISIBLE);

			positionHolder.tv_content_name.setText(feed.getObj_name());
			// An empty description shows 暂无描述 (no description yet) in its place.
			if(TextUtils.isEmpty(feed.getDescription())){
				positionHolder.tv_job_description.setText("暂无描述");
			}else{
				positionHolder.tv_job_description.setText(feed.getDescription());
			}

			//职位状态，激活等
			switch (feed.getStatus()){
				// Status 1, 2, 5 and 6 each select an image. Other statuses set none, which leaves
				// the image from this view's previous bind.
				case 1:
					positionHolder.img_task_right.setImageResource(R.drawable.task_right_2);
					break;
				case 2:
					positionHolder.img_task_right.setImageResource(R.drawable.task_right_3);
					break;
				case 5:
					positionHolder.img_task_right.setImageResource(R.drawable.img_recruit_3);
					break;
				case 6:
					positionHolder.img_task_right.setImageResource(R.drawable.img_recruit_4);
					break;
			}
			String principalPic=feed.getPrincipal_user().getAvatars().getSmall();
			ViewUtils.setHeadPicSmall(principalPic, positionHolder.tv_person_name_small,feed.getPrincipal_user().getName(),
					feed.getPrincipal_user().getUser_id(),positionHolder.img_person_pic);
			positionHolder.tv_person_name.setText(feed.getPrincipal_user().getName());

			if(feed.getCustom()!=null && feed.getCustom().size()>0){
				positionHolder.ll_extend.setVisibility(View.VISIBLE);
				SetCusttom(feed.getCustom(), positionHolder.ll_extend);
			}else{
				positionHolder.ll_extend.setVisibility(View.GONE);
			}

			//最新一条操作记录
			if(feed.getOperationComments()!=null && feed.getOperationComments().length>0){
				// Each pass overwrites tv_record, so only the last record stays. With three
				// records the text comes from index 2, formatted as date, space, name, colon and
				// content.
				for (int i=0;i<feed.getOperationComments().length;i++){
					String userName = feed.getOperationComments()[i].getUser().getName();
					String content = TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
					String createDate = TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date());
					positionHolder.tv_record.setText(createDate+" "+userName+":"+content);
				}

			}else{
				// Without records the latest-record line is GONE.
				positionHolder.ll_record.setVisibility(View.GONE);
			}
			//回复动态
			final ImageView feed_img_reply=positionHolder.feed_img_reply;
			positionHolder.ll_right_reply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getPopupWindow(feed_img_reply);
				}
			});

			// Unlike the TYPE_3 branches, this clears the list unconditionally. The drawing and
			// expand rules that follow are the same as in the task headers.
			positionHolder.ll_signlist.removeAllViews();
			if(feed.getOperationComments()!=null && feed.getOperationComments().length>0){
				final int total=feed.getOperationComments().length;
				positionHolder.tv_left_2.setText("("+total+")");
				// With 7 records, indices 3 to 6 are drawn and the control offers to expand.
				if(total>4){
					positionHolder.rl_operate_right.setVisibility(View.VISIBLE);
					operateFlag=false;
					positionHolder.tv_operate_right.setText("展开");
					positionHolder.img_operate_right.setImageResource(R.drawable.feed_comm_down);
					for(int i=(total-4);i<total;i++){
						View view_1 = LayoutInflater.from(context).inflate(R.layout.feed_oprate_layout, null);
						ImageView sign_start=(ImageView) view_1.findViewById(R.id.sign_start);
						View view_0 = view_1.findViewById(R.id.view_0);
						View view_1_1 = view_1.findViewById(R.id.view_1);
						TextView tv_oprate_time=(TextView) view_1.findViewById(R.id.tv_oprate_time);

						if(i==(total-4) && i!=(total-1)){
							view_0.setVisibility(View.INVISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_1);
							view_1_1.setVisibility(View.VISIBLE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
						}else if((total>(total-4))&& i==(total-1)){
							view_0.setVisibility(View.VISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_2);
							view_1_1.setVisibility(View.GONE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
						}else if(i!=(total-4) && i!=(total-1)){
							view_0.setVisibility(View.VISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_1);
							view_1_1.setVisibility(View.VISIBLE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
						}else if(total==(total-4)){
							view_0.setVisibility(View.INVISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_2);
							view_1_1.setVisibility(View.INVISIBLE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
						}
						String msg=feed.getOperationComments()[i].getUser().getName()+":"+
								TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
						tv_oprate_time.setText(TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date())+msg);
						positionHolder.ll_signlist.addView(view_1);
					}
				}else{
					positionHolder.rl_operate_right.setVisibility(View.INVISIBLE);
					for(int i=0;i<total;i++){
						View view_1 = LayoutInflater.from(context).inflate(R.layout.feed_oprate_layout, null);
						ImageView sign_start=(ImageView) view_1.findViewById(R.id.sign_start);
						View view_0 = view_1.findViewById(R.id.view_0);
						View view_1_1 = view_1.findViewById(R.id.view_1);
						TextView tv_oprate_time=(TextView) view_1.findViewById(R.id.tv_oprate_time);
						if(i==0 && i!=(total-1)){
							view_0.setVisibility(View.INVISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_1);
							view_1_1.setVisibility(View.VISIBLE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
						}else if((total>1)&& i==(total-1)){
							view_0.setVisibility(View.VISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_2);
							view_1_1.setVisibility(View.GONE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
						}else if(i!=0 && i!=(total-1)){
							view_0.setVisibility(View.VISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_1);
							view_1_1.setVisibility(View.VISIBLE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
						}else if(total==1){
							view_0.setVisibility(View.INVISIBLE);
							sign_start.setImageResource(R.drawable.feed_oprate_2);
							view_1_1.setVisibility(View.INVISIBLE);
							tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
						}
						String msg=feed.getOperationComments()[i].getUser().getName()+":"+
								TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
						tv_oprate_time.setText(TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date())+msg);
						positionHolder.ll_signlist.addView(view_1);
					}

				}


				final TextView tv_operate_right=positionHolder.tv_operate_right;
				final ImageView img_operate_right=positionHolder.img_operate_right;
				final LinearLayout ll_signlist=positionHolder.ll_signlist;
				// Toggles between all records and the last four, using the same shared operateFlag
				// as the task headers.
				positionHolder.rl_operate_right.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ll_signlist.removeAllViews();
						if(operateFlag==false){
							operateFlag=true;
							tv_operate_right.setText("收起");
							img_operate_right.setImageResource(R.drawable.feed_comm_up);
							for(int i=0;i<total;i++){
								View view_1 = LayoutInflater.from(context).inflate(R.layout.feed_oprate_layout, null);
								ImageView sign_start=(ImageView) view_1.findViewById(R.id.sign_start);
								View view_0 = view_1.findViewById(R.id.view_0);
								View view_1_1 = view_1.findViewById(R.id.view_1);
								TextView tv_oprate_time=(TextView) view_1.findViewById(R.id.tv_oprate_time);
								if(i==0 && i!=(total-1)){
									view_0.setVisibility(View.INVISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_1);
									view_1_1.setVisibility(View.VISIBLE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
								}else if((total>1)&& i==(total-1)){
									view_0.setVisibility(View.VISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_2);
									view_1_1.setVisibility(View.GONE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
								}else if(i!=0 && i!=(total-1)){
									view_0.setVisibility(View.VISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_1);
									view_1_1.setVisibility(View.VISIBLE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
								}else if(total==1){
									view_0.setVisibility(View.INVISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_2);
									view_1_1.setVisibility(View.INVISIBLE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
								}
								String msg=feed.getOperationComments()[i].getUser().getName()+":"+
										TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
								tv_oprate_time.setText(TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date())+msg);
								ll_signlist.addView(view_1);
							}
						}else{
							operateFlag=false;
							tv_operate_right.setText("展开");
							img_operate_right.setImageResource(R.drawable.feed_comm_down);
							for(int i=(total-4);i<total;i++){
								View view_1 = LayoutInflater.from(context).inflate(R.layout.feed_oprate_layout, null);
								ImageView sign_start=(ImageView) view_1.findViewById(R.id.sign_start);
								View view_0 = view_1.findViewById(R.id.view_0);
								View view_1_1 = view_1.findViewById(R.id.view_1);
								TextView tv_oprate_time=(TextView) view_1.findViewById(R.id.tv_oprate_time);

								if(i==(total-4) && i!=(total-1)){
									view_0.setVisibility(View.INVISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_1);
									view_1_1.setVisibility(View.VISIBLE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
								}else if((total>(total-4))&& i==(total-1)){
									view_0.setVisibility(View.VISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_2);
									view_1_1.setVisibility(View.GONE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
								}else if(i!=(total-4) && i!=(total-1)){
									view_0.setVisibility(View.VISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_1);
									view_1_1.setVisibility(View.VISIBLE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color_default));
								}else if(total==(total-4)){
									view_0.setVisibility(View.INVISIBLE);
									sign_start.setImageResource(R.drawable.feed_oprate_2);
									view_1_1.setVisibility(View.INVISIBLE);
									tv_oprate_time.setTextColor(context.getResources().getColor(R.color.record_color));
								}
								String msg=feed.getOperationComments()[i].getUser().getName()+":"+
										TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
								tv_oprate_time.setText(TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date())+msg);
								ll_signlist.addView(view_1);
							}
						}
					}
				});

			}else{
				positionHolder.rl_record.setVisibility(View.INVISIBLE);
			}

			break;
		}
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Rebuilds the custom-field list: it clears the layout, then adds one custom_item row per
	 * entry in list order. Margins frame the block: 11 dp above the first row, 2 dp above the
	 * others, and 11 dp below the last row only.
	 */
	private void SetCusttom(ArrayList<RecruitCustom> lists,LinearLayout layout){

		if(layout!=null && layout.getChildCount() >0) {
			layout.removeAllViews();
		}

		ArrayList<RecruitCustom> custom_list=lists;
		for(int i=0;i< custom_list.size();i++){
			View view=mInflater.inflate(R.layout.custom_item,null);
			LinearLayout ll_custom_item_base=(LinearLayout) view.findViewById(R.id.ll_custom_item_base);
			TextView tag_name=(TextView) view.findViewById(R.id.tag_name);
			TextView tag_value=(TextView) view.findViewById(R.id.tag_value);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			// For three entries the top/bottom margins are 11/0, 2/0 and 2/11 dp; a single entry
			// matches the first test and gets 11/11. The last-item test comes before the
			// first-item test, so a lone entry is not handled by the third branch.
			if(i==0 && i==(custom_list.size()-1)){
				params.setMargins(0, ResourceUtils.dip2px(context, 11), 0, ResourceUtils.dip2px(context, 11)); // left, top, right, bottom
			}else if(i==(custom_list.size()-1)){
				params.setMargins(0, ResourceUtils.dip2px(context, 2), 0, ResourceUtils.dip2px(context, 11)); // left, top, right, bottom
			}else if(i==0 && i!=(custom_list.size()-1)){
				params.setMargins(0, ResourceUtils.dip2px(context, 11), 0, 0); // left, top, right, bottom
			}else{
				params.setMargins(0, ResourceUtils.dip2px(context, 2), 0, 0); // left, top, right, bottom
			}

			ll_custom_item_base.setBackgroundColor(Color.parseColor("#f0f9ff"));
			tag_name.setTextColor(Color.parseColor("#323232"));
			tag_value.setTextColor(Color.parseColor("#505050"));
			// The label is the field name followed by a full-width colon. The value goes through
			// the same formatText, formatTextHtml and Html.fromHtml steps as feed content, so
			// links in it can be tapped.
			tag_name.setText(custom_list.get(i).getName()+" ："); 
			String formattedContent = TextUtil.formatText(custom_list.get(i).getValue());
			tag_value.setText(Html.fromHtml(TextUtil.formatTextHtml(formattedContent)));
			tag_value.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = tag_value.getText();
			// This overload of setTextURLSpan takes an extra true argument, unlike the calls for
			// feed and comment content.
			TextUtil.setTextURLSpan(text, tag_value, context,true);
			
			layout.addView(view, params);
		}
		

	}
	/**
	 * Draws score/2 full stars and then score%2 half stars into the layout without clearing it, so
	 * callers clear it first. A score of 9 gives four full and one half. Zero or negative scores
	 * draw nothing, no empty stars are added, and the count has no cap, so 12 gives six full
	 * stars.
	 */
	private void setStar(int score,LinearLayout layout){
		View starView;
		for (int i = 0; i < score/2; i++) {
			StarHolder starHolder=new StarHolder();
			starView = LayoutInflater.from(context).inflate(R.layout.teamdaily_star_item, null);
			starHolder.img_star=(ImageView) starView.findViewById(R.id.img_star);
			starHolder.img_star.setImageResource(R.drawable.img_score);
			layout.addView(starView);
		}
		for (int i = 0; i < score%2; i++) {
			StarHolder starHolder=new StarHolder();
			starView = LayoutInflater.from(context).inflate(R.layout.teamdaily_star_item, null);
			starHolder.img_star=(ImageView) starView.findViewById(R.id.img_star);
			starHolder.img_star.setImageResource(R.drawable.img_score_half);
			layout.addView(starView);
		}
		
	}
	private void setStar_Task(int goal,int score,LinearLayout layout){
		//满星5颗，余数不小于5时多亮一颗
		int star_toal=score/goal;
		// With goal 20 and score 65: 65/20 = 3 with remainder 5, which reaches the threshold, so 4
		// lit stars and 1 unlit. Score 64 leaves remainder 4, giving 3 lit and 2 unlit. A goal of
		// 0 makes the integer division throw ArithmeticException. If score/goal is above 5, the
		// unlit loop runs zero times and more than five lit stars are drawn.
		if(score%goal>=5 && star_toal<5){
			star_toal+=1;
		}
		View starView;
		for (int i = 0; i < star_toal; i++) {
			StarHolder starHolder=new StarHolder();
			starView = LayoutInflater.from(context).inflate(R.layout.teamdaily_star_item, null);
			starHolder.img_star=(ImageView) starView.findViewById(R.id.img_star);
			starHolder.img_star.setImageResource(R.drawable.img_star_1);
			layout.addView(starView);
		}
		for (int i = 0; i < 5-star_toal; i++) {
			StarHolder starHolder=new StarHolder();
			starView = LayoutInflater.from(context).inflate(R.layout.teamdaily_star_item, null);
			starHolder.img_star=(ImageView) starView.findViewById(R.id.img_star);
			starHolder.img_star.setImageResource(R.drawable.img_star_2);
			layout.addView(starView);
		}
		
	}

	//回复动态弹出window
	private void getPopupWindow(View view) {
		// Acts as a toggle for the reply button. If a popup exists it is dismissed and nothing new
		// opens, so a second tap closes it; otherwise a fresh popup is built and shown at the
		// anchor. dismiss also fires the dismiss listener, which sets the field to null as well.
		if(feedpopupWindow != null) {
			feedpopupWindow.dismiss();
			feedpopupWindow=null;
			return;
		}else {
			initPopuptWindow(view);
		}
	}
	
	/**
	 * Builds the popup fresh on each open: wrap-content size, focusable (the fourth argument is
	 * true), touchable, with the label 回复 on tv_comment. It is stored in feedpopupWindow before
	 * being shown next to the reply image.
	 */
	@SuppressWarnings("deprecation")
	private void initPopuptWindow(View view) {
		
		View popupWindow_view = LayoutInflater.from(context).inflate(R.layout.feed_popupwindow, null, false);

		feedpopupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		feedpopupWindow.setAnimationStyle(R.style.PopupAnimation_2);
		feedpopupWindow.setTouchable(true);

		// On older platform versions, a PopupWindow needs a non-null background drawable to close
		// on outside touches and the back key, so an empty BitmapDrawable is set.
		feedpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Clearing the field on every dismissal, however it is triggered, keeps getPopupWindow's
		// toggle in step, so the next tap on the reply button opens a new popup.
		feedpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				feedpopupWindow = null;
			}
		});
		
		// A touch that reaches the popup's root view closes the popup. Returning false leaves the
		// event unconsumed.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (feedpopupWindow != null && feedpopupWindow.isShowing()) {
					feedpopupWindow.dismiss();
					feedpopupWindow = null;
				}
				return false;
			}
		});

		RelativeLayout rl_favorite=(RelativeLayout) popupWindow_view.findViewById(R.id.feed_favor);
		RelativeLayout rl_reply=(RelativeLayout) popupWindow_view.findViewById(R.id.feed_reply);
		TextView tv_comment=(TextView) popupWindow_view.findViewById(R.id.tv_comment);
		tv_comment.setText("回复");
		
		// The popup is closed before collecting, so it is already gone while the background task
		// runs.
		rl_favorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeFeedPopWindow();
				collectFeed();
			}
		});

		// Reply closes the popup, puts the 回复 hint on FeedDetail_New_1's static edit_bottom field
		// and toggles the soft keyboard; no reply target is chosen here.
		rl_reply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeFeedPopWindow();
				FeedDetail_New_1.edit_bottom.setHint(new SpannableString(TextUtil.setEditTextHintSize("回复")));
				controlSoftKeyBoard();
			}
		});

		// The offsets place the popup left of the anchor and raised. For a 40×40 px reply image,
		// the x offset is -(8·40 − 10) = −310 px and the y offset −(40 + 20) = −60 px, so the
		// popup's top sits 20 px above the anchor's top edge.
		int viewWidth = 8 * view.getWidth() - 10;
		int viewHeight = view.getHeight() + 20;
		
		feedpopupWindow.showAsDropDown(view, -viewWidth, -viewHeight);
		// update() pushes the popup's current settings to the window that is now showing.
		feedpopupWindow.update();
	}


	/**
	 * The collect call runs in the background; its callback shows the toast and adds a browse
	 * record whether or not collecting succeeded.
	 */
	private void collectFeed() {
		// Passes the tenant, the current user, the feed id read straight from the feed_id field,
		// and the constant 1 to the task. The task's callback runs back in this adapter's context.
		collectFeedTask = new FeedTask.CollectFeedTask(
				TitaApplication.getUserContext().getCurrentTenantId(), TitaApplication.getUserContext().getCurrentUserId()
				.toString(), feed.feed_id,  1, new FeedTask.OnCollectFeedListener() {
					@Override
					public void onCollectFeed(Boolean success) {
						if (success) {
							Toast.makeText(context, "收藏成功！", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, "收藏失败，请稍后再试！", Toast.LENGTH_SHORT).show();
						}
						addRecord();
					}
				});
		collectFeedTask.execute();
	}

	
	/**
	 * Fills a RecordModel from the current feed only when feed_id is non-null and non-empty. The
	 * title is the author's name plus 的动态, the description is the feed content, the avatar is the
	 * medium avatar, and the create time is the current time formatted by the pattern above.
	 */
	private boolean addRecord() {
		Date date = new Date();
		// HH is the 24-hour field, so 14:05 is written as 14:05.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		RecordModel model = new RecordModel();
		if (feed != null && feed.feed_id != null
				&& !feed.feed_id.equals("") ) {
			model.setType(Constants.type[9]);
			model.setObjectId(feed.getFeed_id());
			model.setParentId("");
			model.setParentType(0);
			model.setTitle(feed.getUser().getName()+"的动态");
			model.setDesc(feed.getContent());
			model.setAvatar(feed.getUser().getAvatars().getMedium());
			model.setCreateTime(format.format(date));
			model.setReserve("");
			model.setBlock(4);
			model.setUserId(TitaApplication.getUserContext().currentUserId);
		}

		// The record is published only when its user id is positive. It becomes
		// TitaApplication.currentRecordModel, TitaApplication.addRecord() stores it, and a local
		// FeedActivity.RECORD broadcast is sent. The boolean reports whether this happened;
		// collectFeed ignores it.
		if (model != null && model.getUserId()>0) {
			TitaApplication.currentRecordModel = model;
			TitaApplication.addRecord();
			Intent intent = new Intent(FeedActivity.RECORD);
			LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Dismisses and clears the popup only while it is showing; a reference to a popup that is not
	 * showing is left as it is.
	 */
	private void closeFeedPopWindow(){
		if(feedpopupWindow != null && feedpopupWindow.isShowing()) {
			feedpopupWindow.dismiss();
			feedpopupWindow=null;
		}
		
	}
	/**
	 * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
	 * HIDE_NOT_ALWAYS means a keyboard shown with SHOW_FORCED is not hidden by this call.
	 */
	private void controlSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Opens the profile with the id boxed as a Serializable inside a Bundle under the "data"
	 * extra, then switches to slide-left transition animations. The cast means context must be an
	 * Activity.
	 */
	private void goToUserInfor(int userId) {
		Intent intent = new Intent(context,UserInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userId", userId);
		intent.putExtra("data", bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
	
	//添加附件
	private void setAttach(Attachment[] attachs,LinearLayout ll_attach){
		// Appends one row per attachment to ll_attach in array order without clearing it, so
		// callers empty it first. File types 1, 11, 12 and 13 count as images, with an async
		// thumbnail and an image-pager click. All other types get a type icon from ImageUtils and
		// a download click. Every row then shows a shortened file name and the size.
		View view;
		ImageView docPic;
		TextView docName;
		TextView docSize;
		boolean isPPT;
		// A new list for each call: the image listeners made below share it, and listeners from
		// earlier calls keep the list they were given.
		urlList=new ArrayList<String>();
		for(int i=0;i<attachs.length;i++){
			view = LayoutInflater.from(context).inflate(R.layout.work_doc_item1, null);
			RelativeLayout rl_doc=(RelativeLayout) view.findViewById(R.id.rl_doc);
			docPic = (ImageView) view.findViewById(R.id.doc_pic);
			docName = (TextView) view.findViewById(R.id.doc_name);
			docSize = (TextView) view.findViewById(R.id.doc_size);
			String nameString=null;

			//关于图片类型
			int fileType=attachs[i].getFile_type();
			if(fileType==1||fileType==11||fileType==12||fileType==13){
				// The extension is the text after the last dot, lowercased: "Report.PNG" gives
				// "png". A name without a dot has lastIndexOf −1, so the whole name is used.
				nameString = attachs[i].getFile_name().substring(
						attachs[i].getFile_name().lastIndexOf(".")+1, attachs[i].getFile_name().length()).toLowerCase();
				final ImageView docPic_1 = docPic;
				String imgUrl = attachs[i].getClient_url();
				String imgUrl_small = attachs[i].getSmall_image_url();
				// The pager list prefers client_url and falls back to big_image_url when that is
				// empty. The thumbnail always comes from small_image_url.
				if(TextUtils.isEmpty(imgUrl))
					imgUrl = attachs[i].getBig_image_url();
				urlList.add(imgUrl);
					// The loader calls back with the bitmap for the small URL. The callback writes
					// to docPic_1, captured for this row, and falls back to the default bitmap
					// when loading yields null. Radius 0 keeps square corners.
					TitaApplication.loader.downloadImage(imgUrl_small,true, new ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if(bitmap!=null){
								docPic_1.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 0));
							}else {
								docPic_1.setImageBitmap(ImageUtils.getRoundedCornerBitmap(TitaApplication.defaultBitmap,0));
							}
						}
					});

				// The index is this image's place among image attachments only: for [image,
				// document, image] the two images get indices 0 and 1. The listener's own url is
				// big_image_url, while the list holds the URLs chosen above.
				rl_doc.setOnClickListener(new MyClickListener(ImageType.IMAGE,attachs[i].getBig_image_url(),urlList,urlList.size()-1));
			}else{
				nameString = attachs[i].getFile_name().substring(
						attachs[i].getFile_name().lastIndexOf(".")+1, attachs[i].getFile_name().length()).toLowerCase();
				
				// getAttName puts the extension in category 1, 2, 3 or other, each with its own
				// icon setter. Only category 1 checks for ppt/pptx extensions and rewrites the
				// preview URL.
				switch(ImageUtils.getAttName(nameString)){
				case 1:
					ImageUtils.setImage_1(nameString, docPic);
					if(nameString.equalsIgnoreCase("pptx")||nameString.equalsIgnoreCase("ppt")){
						isPPT=true;
					}else 
						isPPT=false;
					// Without a preview URL, a category-1 row gets no click listener, so tapping
					// it does nothing.
					if(!TextUtils.isEmpty(attachs[i].getPreview_url())){
						String url = attachs[i].getPreview_url();
						// The preview URL is split at "//", then the rest at "/". If segment 2
						// already equals the current user id, the URL is used as is. Otherwise it
						// is rebuilt from segments 0 to 7 with segment 2 replaced, so a rest of
						// h/a/57/c/d/e/f/g with current user 42 becomes h/a/42/c/d/e/f/g. A URL
						// without "//" or with fewer than eight segments throws
						// ArrayIndexOutOfBoundsException, and segments after the eighth are
						// dropped.
						String[] str_1 = url.split("//");
						String[] str_2 = str_1[1].split("/");
						if (str_2[2].equals(TitaApplication.getUserContext().getCurrentUserId().toString())) {
							rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE, attachs[i].getPreview_url(),isPPT,attachs[i]));
						} else {
							String url_new = str_1[0] + "//"+ str_2[0] + "/" + str_2[1] + "/"
									+ TitaApplication.getUserContext().getCurrentUserId() + "/" + str_2[3] + "/"
									+ str_2[4] + "/" +str_2[5] + "/" + str_2[6] + "/" + str_2[7];
							rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE, url_new,isPPT,attachs[i]));
						}
					}
					break;
				case 2:
					ImageUtils.setImage_2(nameString, docPic);
					// Categories 2, 3 and other pass the preview URL unchanged with the ppt flag
					// false. MyClickListener's non-image click reads only the attachment's
					// download URL, name and size.
					rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE,attachs[i].getPreview_url(),false,attachs[i]));
					break;
				case 3:
					ImageUtils.setImage_3(nameString, docPic);
					rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE,attachs[i].getPreview_url(),false,attachs[i]));
					break;
				default:
					docPic.setImageResource(R.drawable.file);
					rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE,attachs[i].getPreview_url(),false,attachs[i]));
					break;
			}
			}
			
			// Names over 10 characters show their first 10, then "..." and the extension, so
			// "quarterly_report.docx" gives "quarterly_...docx". Shorter names show whole.
			String fileName=attachs[i].getFile_name();
			if(fileName.length()>10){
				String file_name=fileName.substring(0, 10);
				docName.setText(file_name+"..."+nameString);
			}else {
				docName.setText(fileName);
			}

			// The raw size value is shown with a KB label, so 512 shows as "(512 KB) ".
			String size=String.valueOf(attachs[i].getSize());

			docSize.setText("("+size+" KB) ");

			ll_attach.addView(view);
		}
	}


	/**
	 * Click target for one attachment row. IMAGE opens ImagePagerActivity with the URL list and
	 * index. Any other type asks AttachDownloadManager to confirm a download of the attachment's
	 * name, download URL and size.
	 */
	class MyClickListener implements OnClickListener{
		private com.belrivik.sdk.tita.model.Enum.ImageType type;
		private String url;
		/**
		 * Defaults to an empty list, so an image click built without a list sends an empty list
		 * rather than null.
		 */
		private ArrayList<String> urlLists=new ArrayList<String>();
		private boolean isPPT=false;
		private Attachment attachment;
		private int position;
		
		MyClickListener(com.belrivik.sdk.tita.model.Enum.ImageType type,String url){
			this.type=type;
			this.url=url;
		}
		/**
		 * Used for images. It stores the shared list reference, not a copy, so the pager receives
		 * every URL gathered in the same setAttach call, including images added after this one.
		 */
		MyClickListener(com.belrivik.sdk.tita.model.Enum.ImageType type,String url,ArrayList<String> urls,int position){
			this.type=type;
			this.url=url;
			urlLists=urls;
			this.position=position;
		}
		/**
		 * Used for non-image attachments. The ppt flag and url are stored, but the click path
		 * reads only the attachment.
		 */
		MyClickListener(com.belrivik.sdk.tita.model.Enum.ImageType type,String url,boolean flag,Attachment attachment){
			this.type=type;
			this.url=url;
			isPPT=flag;
			this.attachment=attachment;
		}
		@Override
		public void onClick(View v) {
			// The pager receives its arguments inside a Bundle under the "data" extra: the clicked
			// URL, the full list and the index into it.
			if(type==com.belrivik.sdk.tita.model.Enum.ImageType.IMAGE){
				Intent intent = new Intent(context,ImagePagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("imgUrl", url);
				bundle.putStringArrayList("urlList", urlLists);
				bundle.putInt("position", position);
				intent.putExtra("data", bundle);
				context.startActivity(intent);
			}else{
				// An empty or null download URL shows the 下载地址错误 (wrong download address) toast
				// instead of the confirmation dialog.
				if(!TextUtils.isEmpty(attachment.getDownload_url())){
					AttachDownloadManager attachDownloadManager=new AttachDownloadManager(context,attachment.getFile_name(),attachment.getDownload_url(),attachment.getSize());
					attachDownloadManager.isDownloadConfirm(context.getString(R.string.text_download_attach_title),context.getString(R.string.text_download_attach_msg));
				}else{
					Toast.makeText(context, "下载地址错误,请检查...", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
//	分享
	final class ShareViewHolder {
		private RelativeLayout rl_share_base;
		private RelativeLayout fl_head;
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
		private TextView tv_content;
		private LinearLayout ll_attach;
		private LinearLayout ll_right_reply;
		private ImageView feed_img_reply;
		private LinearLayout ll_comment_bottom;
	}

	/**
	 * Its ll_name_top is a RelativeLayout, unlike the LinearLayout with the same id in other
	 * holders, and its content view is a TitaSelectionTextView. getView's width cap and content
	 * binding use these exact types.
	 */
	final class FeedAvertiseHolder{
		private RelativeLayout ll_name_top;
		private TextView tv_right_name;
		private TextView tv_job_adv_name;
		private TextView tv_time;
		private ImageView img_private;
		private TitaSelectionTextView tv_content;
		private LinearLayout ll_right_reply;
		private ImageView feed_img_reply;

		private RelativeLayout rl_adv_base;

		private LinearLayout ll_comment_bottom;
		private LinearLayout ll_comment;

	}
//	日报
	final class DailyViewHolder {
		private RelativeLayout rl_daily_base;
		private RelativeLayout fl_head;
		private ImageView img_head;
		private TextView tv_name;
		private TextView tv_right_name;
		
		private TextView tv_top_type;
		private TextView tv_time;
		private ImageView img_private;
		private RelativeLayout rl_content;
		private TextView tv_description;
		private LinearLayout ll_star;
		private ImageView img_score;
		private TextView tv_content_left;
		private TextView tv_content_right;
		private TextView tv_content;
		private LinearLayout ll_attach;
		private LinearLayout ll_right_reply;
		private ImageView feed_img_reply;
		private LinearLayout ll_comment_bottom;
	}
//	任务组件
	final class TaskViewHolder {
		private RelativeLayout fl_head;
		private ImageView img_head;
		private TextView tv_name;
		private TextView tv_right_name;
		
		private LinearLayout ll_name_top;
		private TextView tv_top_type;
		private TextView tv_time;
		
		private ImageView img_private;
		private ImageView img_clock;
		private RelativeLayout rl_content;
		private ImageView img_task_right;
		private ImageView img_person_pic;

		private RelativeLayout rl_score_1;
		private RelativeLayout rl_score_2;

		private TextView tv_person_name_small;
		private TextView tv_person_name;
		private TextView tv_content_right;
		private RelativeLayout rl_score;
		private RelativeLayout rl_bottom;
		private TextView tv_1;
		private TextView tv_2;
		private TextView tv_3;          

		private LinearLayout ll_star_task;
		private TextView tv_description_task;
		private TextView tv_description_1;
		private ImageView img_score_task;
		//日志
		private RelativeLayout rl_record;
		private TextView tv_left_2;
		private RelativeLayout rl_operate_right;
		private ImageView img_operate_right;
		private TextView tv_operate_right;
		private LinearLayout ll_signlist;
		private LinearLayout ll_right_reply;
		private ImageView feed_img_reply;

	}

//	招聘任务
	final class FeedRecruitTaskHolder {
		private LinearLayout ll_name_top;
		private TextView tv_right_name;
		private TextView tv_top_type;
		private TextView tv_time;

		private ImageView img_private;
		private TextView tv_content_left;

		private TextView tv_task_name;

		private TextView tv_recruiter;

		private ImageView img_task_right;
		private ImageView img_person_pic;
		private TextView tv_person_name_small;
		private TextView tv_person_name;

		private LinearLayout ll_extend;
		//日志
		private LinearLayout ll_record;
		private TextView tv_record;
		private RelativeLayout rl_content;
		private RelativeLayout rl_record;
		private TextView tv_left_2;
		private RelativeLayout rl_operate_right;
		private ImageView img_operate_right;
		private TextView tv_operate_right;
		private LinearLayout ll_signlist;
		private LinearLayout ll_right_reply;
		private ImageView feed_img_reply;

		private LinearLayout ll_comment;
		private LinearLayout ll_comment_bottom;

		private RelativeLayout rl_recruit_task_base;
	}
//	签到
	final class SignViewHolder {

		private RelativeLayout rl_sign_base;
		private RelativeLayout fl_head;
		private ImageView img_head;
		private TextView tv_name;

		private LinearLayout ll_name_top;
		private TextView tv_right_name;
		private TextView tv_top_type;
		private TextView tv_time;
		private ImageView img_private;
		private ImageView img_clock;

		private RelativeLayout rl_name_top;

		private TextView tv_yes_sign;
		private TextView tv_content_right;
		private RelativeLayout rl_sign_more;
		private LinearLayout ll_signlist;
		private LinearLayout ll_right_reply;
		private ImageView feed_img_reply;

		private LinearLayout ll_comment_bottom;
	}
//	计划表
	final class PlanTableViewHolder {
		private RelativeLayout rl_plantable_base;
		private RelativeLayout fl_head;
		private ImageView img_head;
		private TextView tv_name;
		private TextView tv_right_name;
		
		private LinearLayout ll_name_top;
		private RelativeLayout rl_name_top;
		private TextView tv_top_type;
		private TextView tv_time;
		private ImageView img_private;
		private ImageView img_clock;
		
		private TextView tv_content_right;
		private RelativeLayout rl_content;
		private LinearLayout ll_right_reply;
		private ImageView feed_img_reply;

		private LinearLayout ll_comment_bottom;
	}
//	系统消息
	final class FirstItemViewHolder {
		private RelativeLayout rl_item_system;
		private LinearLayout ll_itemsystem;
		/**
		 * A RelativeLayout together with tv_comment_num forms the comment-count header, which only
		 * the first comment row makes visible.
		 */
		private RelativeLayout ll_comment;
		private TextView tv_comment_num;
		private View divider;
		private TextView task_date;

		private View bottom_divider;

	}
//	消息楼层
	final class SecondViewHolder {

		private RelativeLayout rl_item_new;
		private RelativeLayout fl_head;
		private ImageView img_head;
		private TextView tv_name;
		private TextView tv_right_name;
		
		private TextView tv_time;
		private LinearLayout ll_content;
		private TextView tv_content;
		private LinearLayout ll_attach;
		private RelativeLayout ll_comment;
		private TextView tv_comment_num;
		private View bottom_divider;
	}

	//职位消息
	final class PositionHolder {
		private RelativeLayout fl_head;
		private ImageView img_head;
		private TextView tv_name;
		private TextView tv_right_name;

		private TextView tv_time;
		private ImageView img_private;

		private TextView tv_content_name;
		private TextView tv_job_description;

		private ImageView img_task_right;
		private ImageView img_person_pic;
		private TextView tv_person_name_small;
		private TextView tv_person_name;

		private LinearLayout ll_extend;
		private LinearLayout ll_record;
		private TextView tv_record;
		private TextView tv_left_2;
		private ImageView img_operate_right;
		private TextView tv_operate_right;
		private RelativeLayout rl_operate_right;
		private LinearLayout ll_signlist;
		private LinearLayout ll_right_reply;
		private ImageView feed_img_reply;

		private LinearLayout ll_comment;
		private LinearLayout ll_comment_bottom;
		private RelativeLayout rl_record;

	}
	
	/**
	 * A short-lived holder used only while a star image is set; it is never stored as a view tag.
	 */
	class StarHolder{
		ImageView img_star;
	}
}
