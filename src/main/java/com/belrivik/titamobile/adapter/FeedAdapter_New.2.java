package com.belrivik.titamobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.FeedSignMoreModel;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.SignTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.PlanActivity;
import com.belrivik.titamobile.activity.PlanActivity_New;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.fragment.TeamDailyFragment;
import com.belrivik.titamobile.model.SignDataModel;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.DailyDetailActivity;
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
import java.util.List;

/**
 * Renders a list of Feed items in ten layouts, chosen by getItemViewType. A new row is inflated,
 * its views are found and stored in a holder kept as the view's tag, and then bound. A recycled
 * row gets its holder back from the tag and is bound again. Both halves of getView bind the same
 * fields, so any display change for a type has to be made in both.
 */
@SuppressLint("SimpleDateFormat")
public class FeedAdapter_New extends BaseAdapter {
    /**
     * When this is non-empty, recycled rows append matching entries from list_0..list_9 to the
     * feed's own comments. When it is null or empty, rows show only the feed's comments.
     * TextUtils.isEmpty treats null and "" alike.
     */
    private String feedid;
    /**
     * Holds only the most recent sign query. Each tap on a "more" button replaces it, and an
     * earlier task still delivers its result to the holder it captured.
     */
    private SignTask.GetFeedSignTask getFeedSignTask;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * getView indexes this list by position, so every position the ListView asks for must be below
     * feeds.size().
     */
    private ArrayList<Feed> feeds = new ArrayList<>();

    /**
     * Compared against "f_workinfoactivity" to tell position feeds from project feeds when
     * obj_type is 4. Inside getView it is read as this.type, because a local named type shadows it
     * there.
     */
    private String type = "";

    /**
     * Parses daily dates given as year/month/day separated by slashes. It is only used from click
     * listeners, which run on the UI thread. It is built without a Locale, which is what the
     * class-level SimpleDateFormat suppression covers.
     */
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * getView only ever appends to this list. Every time a sign row is bound, all of its check-in
     * entries are added again, so the list grows with scrolling.
     */
    private ArrayList<SignDataModel.Infos> infoList = new ArrayList<>();

    // 各类型动态本地新增的评论
    private List<Comment> list_1 = new ArrayList<>();
    /**
     * Each list holds comments added locally for one view type. list_1 (above) serves type 0,
     * list_2 type 1, list_3 type 2, list_4 type 3, list_5 type 4, list_6 type 5, list_8 type 6,
     * list_7 type 7, list_9 type 8 and list_0 type 9. Types 6 and 7 are crossed over, so keep that
     * pairing when adding to a list.
     */
    private List<Comment> list_2 = new ArrayList<>();
    private List<Comment> list_3 = new ArrayList<>();
    private List<Comment> list_4 = new ArrayList<>();
    private List<Comment> list_5 = new ArrayList<>();
    private List<Comment> list_6 = new ArrayList<>();
    private List<Comment> list_7 = new ArrayList<>();
    private List<Comment> list_8 = new ArrayList<>();
    private List<Comment> list_9 = new ArrayList<>();
    private List<Comment> list_0 = new ArrayList<>();

    /**
     * Views of a position-feed row. It is filled once on inflate and stored as the row's tag.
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
     * Views of a recruitment-task row. rl_recruit_task_base opens the feed detail and rl_content
     * opens the plan item.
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
     * Views of a recruitment-advertisement row. Its header is a RelativeLayout, unlike the
     * LinearLayout header of other types.
     */
    final class FeedAvertiseHolder {
        private RelativeLayout ll_name_top;
        private LinearLayout rl_right_inner;
        private TextView tv_right_name;
        private TextView tv_job_adv_name;
        private TextView tv_time;

        private ImageView img_private;

        private TextView tv_content;

        private LinearLayout ll_right_reply ;
        private ImageView feed_img_reply;

        private LinearLayout ll_comment;
        private LinearLayout ll_comment_bottom;

        private RelativeLayout rl_adv_base;
    }

    /**
     * Views of a performance row. The small head repeats the feed author.
     */
    final class PerformanceHolder {
        private RelativeLayout rl_performace_base;
        private RelativeLayout fl_head;
        private ImageView img_head;
        private TextView tv_name;
        private TextView tv_right_name;
        private TextView tv_top_type;
        private TextView tv_time;
        private ImageView img_private;
        private TextView tv_top_objname;

        private RelativeLayout rl_head_small;
        private ImageView img_head_small;
        private TextView tv_name_small;

        private TextView tv_uername_small;

        private TextView tv_step;

        private LinearLayout ll_right_reply ;
        private ImageView feed_img_reply;

        private LinearLayout ll_comment;
        private LinearLayout ll_comment_bottom;
    }

    /**
     * Views of a performance-app row, which has two alternative headers. Only rl_name_top is ever
     * shown.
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
     * Html.fromHtml(String) is deprecated on newer platforms; the suppression covers its use
     * throughout this method.
     */
    @SuppressWarnings("deprecation")
	@Override
    @SuppressLint({"NewApi", "InflateParams"})
    public View getView(final int position, View convertView, ViewGroup parent) {

        // ListView hands back a convertView only if it was inflated for the same view type, and
        // that is what keeps the holder casts in the reuse branch valid. Only types 0 to 9 are
        // handled. For any other type a new row stays null and a recycled row is returned without
        // being bound.
        final int type = getItemViewType(position);
        // Captured as final so that every listener created below refers to this position's feed,
        // not to whatever the row shows later.
        final Feed feed = feeds.get(position);// 获取把要显示的数据

        // A new row is inflated and fully bound here. The else branch below rebinds a recycled
        // row.
        if (convertView == null) {// 增加缓存
            switch (type) {
                case 0: {
                    final ShareViewHolder shareViewHolder = new ShareViewHolder();

                    // Inflating without a parent means the layout_ attributes on the layout's root
                    // are ignored, and the ListView supplies its own layout params. That is why
                    // InflateParams is suppressed.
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

			         // The obj_type 4 branch has two sub-branches. If the adapter's type is
			         // "f_workinfoactivity", the user header is shown. Otherwise the project
			         // header is shown, with a fixed icon, the project name and the user name.
			         // Every other obj_type gets the plain user header.
			         if(feed.getObj_type()!=4){//除开职位动态和项目动态
			        	 
			        	 // The avatar is loaded only when a medium avatar URL exists. Otherwise
			        	 // img_head and tv_name keep whatever the layout defines.
			        	 if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
					        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),shareViewHolder.tv_name,
					        			feed.getUser().getName(),feed.getUser().getUser_id(),shareViewHolder.img_head);
					        }
					        // ll_name_top and rl_name_top are alternative headers, and exactly one
					        // of them is made visible.
					        shareViewHolder.ll_name_top.setVisibility(View.VISIBLE);
					        shareViewHolder.tv_right_name.setText(feed.getUser().getName());
					        shareViewHolder.tv_top_type.setVisibility(View.INVISIBLE);
					        shareViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
					    }else{
			        	// this.type is the adapter field, not the local view type declared at the
			        	// top of getView.
			        	if(this.type == "f_workinfoactivity"){//职位动态
			        		if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
					        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),shareViewHolder.tv_name,
					        			feed.getUser().getName(),feed.getUser().getUser_id(),shareViewHolder.img_head);
					        }
					        shareViewHolder.ll_name_top.setVisibility(View.VISIBLE);
					        shareViewHolder.tv_right_name.setText(feed.getUser().getName());
					        shareViewHolder.tv_top_type.setVisibility(View.INVISIBLE);
					        shareViewHolder.rl_name_top.setVisibility(View.INVISIBLE);

					        String str_userName = feed.getUser().getName();
				        	// The user name is spliced into HTML so it shows in the darker colour;
				        	// Html.fromHtml turns the font tag into a colour span.
				        	String name = "<font color='#323232'>"+str_userName+" "+"</font>";
					        shareViewHolder.tv_top_type_1.setText(Html.fromHtml(name+" "));
			        	}else{//项目动态
			        		// Project feeds show a fixed project icon instead of an avatar. It is
			        		// decoded anew on every bind and passed through ImageUtils with 15.0F
			        		// as the corner value.
			        		Bitmap bp = BitmapFactory.decodeResource(context.getResources(), R.drawable.feed_job_project);
			            	shareViewHolder.img_head.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bp, 15.0F));
			        		// Kept INVISIBLE rather than GONE, so the head area keeps its size.
			        		shareViewHolder.tv_name.setVisibility(View.INVISIBLE);
					        shareViewHolder.ll_name_top.setVisibility(View.INVISIBLE);
					        shareViewHolder.rl_name_top.setVisibility(View.VISIBLE);
                            // Project names longer than 9 characters are cut to the first 9
                            // followed by "...". Example: a 12-character name shows 9 characters
                            // and "...".
                            if(feed.getObj_name().length()>9){
                                String str_objname = feed.getObj_name().substring(0, 9);
                                shareViewHolder.tv_right_name_1.setText(str_objname+"...");
                                // Next to a cut project name, a user name longer than 3 characters
                                // keeps only its first character plus "...". A 4-character name
                                // therefore shows 1 character, and a 3-character name shows in
                                // full.
                                if(feed.getUser().getName().length()>3){
                                    String str_userName = feed.getUser().getName().substring(0,1);
                                    String name = "<font color='#323232'>"+str_userName+"..."+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }else{
                                    String name = "<font color='#323232'>"+feed.getUser().getName()+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }
                            }else{
                                shareViewHolder.tv_right_name_1.setText(feed.getObj_name());
                                // A short project name leaves more room for the user name. Names
                                // longer than 6 characters keep their first 5 plus "...", so a
                                // 7-character name shows 5 of them.
                                if(feed.getUser().getName().length()>6){
                                    String str_userName = feed.getUser().getName().substring(0,5);
                                    String name = "<font color='#323232'>"+str_userName+"..."+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }else{
                                    String name = "<font color='#323232'>"+feed.getUser().getName()+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }
                            }
			        	}
			         }
			        // Project feeds get no head click, since their head shows the project icon
			        // rather than a user.
			        if(feed.getObj_type()!=4){//除了项目动态
			        	
	                shareViewHolder.fl_head.setOnClickListener(new View.OnClickListener() {
	
	                    @Override
	                    public void onClick(View v) {
	                       goToUserInfor(feed.getUser().getUser_id());
	                    }
	                });
			        // A tap on the avatar image is forwarded to fl_head, so both share one
			        // handler.
			        shareViewHolder.img_head.setOnClickListener(new View.OnClickListener() {
			          @Override
			            public void onClick(View v) {
			              shareViewHolder.fl_head.performClick();
			            }
			      });
			    }

                    // A tap on the card body opens the feed detail, which takes the feed id, feed
                    // type and author id.
                    shareViewHolder.rl_share_base
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                	goToFeedDetail(feed.getFeed_id(),feed.getFeed_type(),feed.getUser().getUser_id());
                                }
                            });
                    // Taps on the content container and the text are forwarded to the card, so
                    // they open the same detail.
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

                    // TimeUtil formats the creation date for the timeline header.
                    shareViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
                    // The lock icon is INVISIBLE rather than GONE for public feeds, so the header
                    // layout does not shift.
                    if (feed.getIs_private()) {
                        shareViewHolder.img_private.setVisibility(View.VISIBLE);
                    } else {
                        shareViewHolder.img_private.setVisibility(View.INVISIBLE);
                    }
                    // A remind value of 2 hides the clock icon. Every other value shows it with
                    // the reminder image.
                    if (feed.getRemind() == 2) {
                        shareViewHolder.img_clock.setVisibility(View.INVISIBLE);
                    } else {
                        shareViewHolder.img_clock.setVisibility(View.VISIBLE);
                        shareViewHolder.img_clock
                                .setImageResource(R.drawable.remind_select);
                    }
                     // app_type is trimmed and compared with "700" ignoring case, so getApp_type
                     // must not return null. Both branches format the content, set link handling
                     // and apply URL spans in the same way.
                     if(feed.getApp_type().trim().equalsIgnoreCase("700")){
                     	String str = TextUtil.formatText(feed.getContentAttribute());
                         // formatText runs first, then formatTextHtml, and the result is parsed as
                         // HTML into a Spanned.
                         shareViewHolder.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(str)));                   	
                     	//开始设置链接点击事件
    					shareViewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    					// The text is read back after setText, so setTextURLSpan works on the
    					// Spanned produced by Html.fromHtml rather than on the raw string.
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


                    // Attachments are cleared before they are re-added, so a row never collects
                    // attachments from an earlier bind.
                    shareViewHolder.ll_attach.removeAllViews();
                    // A null or empty attachment array hides the strip with GONE, which frees its
                    // space.
                    if(feed.getAttachment()!=null && feed.getAttachment().length>0){
                        shareViewHolder.ll_attach.setVisibility(View.VISIBLE);
                        setAttach(feed.getAttachment(), shareViewHolder.ll_attach);
                    }else{
                        shareViewHolder.ll_attach.setVisibility(View.GONE);
                    }
                    
                    
                    
                    // The reply popup is anchored on feed_img_reply and told the position and feed
                    // it belongs to.
                    shareViewHolder.ll_right_reply.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
                			getPopupWindow(shareViewHolder.feed_img_reply, position,feed);
						}
					});
					// A tap on the reply icon is forwarded to ll_right_reply, so both open the
					// same popup.
					shareViewHolder.feed_img_reply.setOnClickListener(new View.OnClickListener() {
                    	
                        @Override
                        public void onClick(View v) {
                        	shareViewHolder.ll_right_reply.performClick();
                        }
                    });
					
					// The comment area is shown only when the feed has at least one comment. A
					// null array counts as none.
					if(feed.getCommends()!=null && feed.getCommends().length>0){
						shareViewHolder.ll_comment.setVisibility(View.VISIBLE);
					}else{
						shareViewHolder.ll_comment.setVisibility(View.GONE);
					}
			        
					if(feed.getCommends()!=null && feed.getCommends().length>0){
					// The old comment rows are removed before setComment adds the current ones.
					shareViewHolder.ll_comment_bottom.removeAllViews();
					// This fixed-size list is only read by setComment, so no copy is needed here.
					List<Comment> lists = Arrays.asList(feed.getCommends());
					setComment(lists, shareViewHolder.ll_comment_bottom);
					
					}
					
                    // The holder is stored as the tag so the reuse branch can bind this row
                    // without searching for its views again.
                    convertView.setTag(shareViewHolder);
                    break;
                }
                // For a new sign row, the check-in list always starts from the feed's own entries.
                // The "more" button can later replace it with the full list.
                case 1: {// 签到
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
                    
			        // Sign rows always use the user header. Unlike share and task rows, obj_type
			        // is not checked here.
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

                    // getSignDataModel must be non-null for sign feeds; every line below reads
                    // from it.
                    SignDataModel signDataModel = feed.getSignDataModel();

                    // Work hours are shown as the number followed by the hours suffix.
                    signViewHolder.tv_yes_sign.setText(signDataModel.getWorkHour() + "小时");
                    // Only the first 11 characters of the sign date are shown. A sign date shorter
                    // than 11 characters throws StringIndexOutOfBoundsException.
                    signViewHolder.tv_content_right.setText(signDataModel.getSignDate().substring(0, 11));
                    
                    // getInfos must be non-null, because its length is read in the loop below.
                    final SignDataModel.Infos[] infors = signDataModel.getInfos();


                    // The "more" button is visible only when the total is above 2. Example: a
                    // total of 2 hides it and a total of 3 shows it.
                    if(signDataModel.getTotal()==0 || (signDataModel.getTotal()<=2)){
                        signViewHolder.rl_sign_more.setVisibility(View.INVISIBLE);
                    }else{
                        signViewHolder.rl_sign_more.setVisibility(View.VISIBLE);
                    }
                    
                    // A tap fetches the full check-in list for this feed and then replaces the
                    // short list.
                    signViewHolder.rl_sign_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tenant and user come from the app's user context. getCurrentUserId
                            // must be non-null, since toString is called on it.
                            String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
                            String userid = TitaApplication.getUserContext().getCurrentUserId().toString();
                            String touserid = String.valueOf(feed.getUser().getUser_id());
                            // This local feedid shadows the adapter field and is only used for
                            // this query.
                            String feedid = feed.getFeed_id();
                            
                            getFeedSignTask = new SignTask.GetFeedSignTask(tenantid,userid,touserid,feedid,new SignTask.OnGetFeedSignListener() {
								
								@Override
								public void onGetFeedSign(FeedSignMoreModel object) {
									// The result of getTotal is not kept. Only the entries are
									// used.
									object.getTotal();
									FeedSignMoreModel.Entite[] entites = object.getEntites();
									// A null or empty reply leaves both the short list and the
									// "more" button as they were.
									if(entites!=null && entites.length>0){
										//隐藏查看更多按钮
										signViewHolder.rl_sign_more.setVisibility(View.GONE);
									//对签到列表进行赋值
									signViewHolder.ll_signlist.removeAllViews();
									for(int i = 0;i<entites.length;i++){
										 // The full list uses the feedsign_layout row, which has a
										 // view_1 connector. The inline list uses
										 // feed_sign_layout_1.
										 View view = mInflater.inflate(R.layout.feedsign_layout, null);
										 ImageView sign_start  = (ImageView)view.findViewById(R.id.sign_start);
	                                     View view_1 = view.findViewById(R.id.view_1);
	                                     TextView tv_sign_time = (TextView)view.findViewById(R.id.tv_sign_time);
	                                     TextView tv_sign_name = (TextView)view.findViewById(R.id.tv_sign_name); 
	                                     
	                                     // The first entry gets the start icon and its connector,
	                                     // both in the darker text colour. With a single entry,
	                                     // only this branch runs, so that entry shows the start
	                                     // icon.
	                                     if(i == 0){
	                                        sign_start.setImageResource(R.drawable.sign_start);
	                                        view_1.setVisibility(View.VISIBLE);
	                                        tv_sign_time.setTextColor(Color.parseColor("#ff505050"));
	                                        tv_sign_name.setTextColor(Color.parseColor("#ff505050"));
	                                     }else{
	                                         // The last entry gets the end icon and its connector
	                                         // is hidden, so the line stops there.
	                                         if(i == (entites.length-1)){
	                                             sign_start.setImageResource(R.drawable.sign_end);
	                                             view_1.setVisibility(View.INVISIBLE);
	                                             
	                                             tv_sign_time.setTextColor(Color.parseColor("#ff505050"));
		                                         tv_sign_name.setTextColor(Color.parseColor("#ff505050"));
	                                         }else{
	                                             // Middle entries get the mid icon and keep the
	                                             // layout's default text colour.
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
                            
                            // The callback updates signViewHolder, which this listener captured
                            // when it was bound.
                            getFeedSignTask.execute();
                        }
                    });


                    // The inline list is cleared before it is rebuilt, so entries from an earlier
                    // bind do not stay.
                    signViewHolder.ll_signlist.removeAllViews();
                    for (int i = 0; i < infors.length; i++) {
                        // infoList receives every entry again on each bind of this row.
                        infoList.add(infors[i]);

                        View view = mInflater.inflate(R.layout.feed_sign_layout_1, null);
                        ImageView sign_start  = (ImageView)view.findViewById(R.id.sign_start);
                        TextView tv_sign_time = (TextView)view.findViewById(R.id.tv_sign_time);
                        TextView tv_sign_name = (TextView)view.findViewById(R.id.tv_sign_name);
                        
                        // This follows the same first and last rule as the full list. Middle rows
                        // set no icon and keep the one from the feed_sign_layout_1 layout, and
                        // there is no connector view to toggle.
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
					
                    convertView.setTag(signViewHolder);
                    break;
                }
                // A new daily row. A score, if present, replaces the on-time or late marker.
                case 2: {// 日报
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
                    dailyViewHolder.tv_time.setText(TimeUtil.getTimelineStr(feed.getCreate_date()));
                    if (feed.getIs_private()) {
                        dailyViewHolder.img_private.setVisibility(View.VISIBLE);
                    } else {
                        dailyViewHolder.img_private.setVisibility(View.INVISIBLE);
                    }

                    //日报评分
                    if (feed.getEvaluate() != null) {
                        // Evaluate type 1 means a numeric score drawn as stars, and type 2 means
                        // one of three verdicts. Any other type changes none of the score views.
                        int Evaluate_type = feed.getEvaluate().getEvaluate_type();
                        String value = feed.getEvaluate().getEvaluate_value();

                        switch (Evaluate_type) {
                            case 1:
                                dailyViewHolder.ll_star.setVisibility(View.VISIBLE);
                                dailyViewHolder.img_score.setVisibility(View.INVISIBLE);
                                dailyViewHolder.tv_description.setVisibility(View.VISIBLE);
                                
                                dailyViewHolder.ll_star.removeAllViews();
                                // value must be a numeric string; Integer.parseInt throws
                                // NumberFormatException otherwise. The stars are cleared before
                                // setStar draws them.
                                setStar(Integer.parseInt(value),  dailyViewHolder.ll_star);

                                // The score is also written out as text, followed by the points
                                // suffix.
                                dailyViewHolder.tv_description.setText(value+"分");
                                break;
                            case 2:
                                dailyViewHolder.ll_star.setVisibility(View.INVISIBLE);
                                dailyViewHolder.img_score.setVisibility(View.VISIBLE);
                                dailyViewHolder.tv_description.setVisibility(View.VISIBLE);

                                // Verdicts 1 to 3 each set a label and a large image. Any other
                                // number leaves both as the layout or the last bind had them.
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
                        dailyViewHolder.ll_star.setVisibility(View.INVISIBLE);
                        dailyViewHolder.img_score.setVisibility(View.VISIBLE);
                        dailyViewHolder.tv_description.setVisibility(View.VISIBLE);
                        // Without a score, submitType 1 marks the report on time and 2 marks it
                        // late. Any other value leaves the image and label unchanged.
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
                            // The daily date is parsed with format1. On ParseException the stack
                            // trace is printed and dailydate stays null.
                            String str_date = feed.getDailyDate();
                            Date date = new Date();
                            // A Long object, not a long, so that a failed parse can pass null.
                            Long dailydate = null;
                            try {
                                date = format1.parse(str_date);
                                dailydate = date.getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The new User is replaced straight away by the current user, which
                            // may be null.
                            User plan_user = new User();
                            plan_user =  TitaApplication.getCurrentUser();                          
                            
                            //成员日报跳转
                            Intent intent = new Intent(context,DailyDetailActivity.class);
                            intent.putExtra("feed_id", feed.getFeed_id());
                            intent.putExtra("to_userId", feed.getUser().getUser_id());
                            intent.putExtra("to_userName", feed.getUser().getName());
                            // The leader name is sent only when a current user is known.
                            if (plan_user != null) {
                                intent.putExtra("leader", plan_user.getName());
                            }
                            
                            // The current user is sent as the leader. getCurrentUserId may be
                            // null; putExtra accepts that.
                            intent.putExtra("leaderId", TitaApplication.getUserContext().getCurrentUserId());
                            // The date travels as epoch milliseconds, or as null when parsing
                            // failed.
                            intent.putExtra(TeamDailyFragment.FROMTEAMDAILY,dailydate);
                            context.startActivity(intent);
                        }
                    });

                    // The left label is always the daily-report text. The right label shows the
                    // feed's name.
                    dailyViewHolder.tv_content_left.setText("日报");
                    dailyViewHolder.tv_content_right.setText(feed.getName());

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
                // A new task row: the header, then the task card with a status icon, the principal
                // user, and either a score or three counters.
                case 3: {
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
                    
                    // context must be an Activity; otherwise this cast throws ClassCastException.
                    DisplayMetrics dm = new DisplayMetrics();
       			    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                    
					if(feed.getObj_type()!=4){//除开职位动态和项目动态
			        	 
			        	 if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
					        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),taskViewHolder.tv_name,
					        			feed.getUser().getName(),feed.getUser().getUser_id(),taskViewHolder.img_head);
					        }
					        taskViewHolder.ll_name_top.setVisibility(View.VISIBLE);
					        taskViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
						    // Widths are only known after layout, so the cap on the name is
						    // applied just before the first draw.
						    ViewTreeObserver vto = taskViewHolder.ll_name_top.getViewTreeObserver();
						    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						        @Override
						        public boolean onPreDraw() {
						            // The listener removes itself first, so it runs only once per
						            // registration. Each bind registers a new one.
						            taskViewHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
						            int finalWidth = ResourceUtils.px2dip(context, taskViewHolder.ll_name_top.getMeasuredWidth());
						            // The name may use the header width less 85 dp. Example: a 360
						            // dp header allows 275 dp. The value goes from px to dp and
						            // back, so rounding can move it by a pixel.
						            taskViewHolder.tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth - 85));
						            // Returning true lets the pending draw go ahead.
						            return true;
						        }
						    });
					        taskViewHolder.tv_right_name.setText(feed.getUser().getName());
					        taskViewHolder.tv_top_type.setVisibility(View.VISIBLE);
					        taskViewHolder.tv_top_type.setText("发起的任务");
					    }else{
						    // Project and position task rows reserve 90 dp instead of 85 for their
						    // longer label.
						    ViewTreeObserver vto = taskViewHolder.ll_name_top.getViewTreeObserver();
						    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						        @Override
						        public boolean onPreDraw() {
						            taskViewHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
						            ResourceUtils.px2dip(context, taskViewHolder.ll_name_top.getMeasuredHeight());
						            int finalWidth = ResourceUtils.px2dip(context, taskViewHolder.ll_name_top.getMeasuredWidth());
						            // Example: a 360 dp header leaves 270 dp for the name.
						            taskViewHolder.tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth - 90));
						            return true;
						        }
						    });
			        	// this.type is the adapter field here too, not the local view type.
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
			        		// The project icon stands in for an avatar, and the project name is
			        		// used as the title.
			        		Bitmap bp = BitmapFactory.decodeResource(context.getResources(), R.drawable.feed_job_project);
			            	taskViewHolder.img_head.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bp, 15.0F));
			        		taskViewHolder.tv_name.setVisibility(View.INVISIBLE);
			        		taskViewHolder.ll_name_top.setVisibility(View.VISIBLE);
					        taskViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
					        taskViewHolder.tv_right_name.setText(feed.getObj_name());
					        taskViewHolder.tv_top_type.setText("项目中的任务");
			        	}
			         }
			        
			        // As in share rows, obj_type 4 rows get no head click.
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

                    // The task card opens the plan item screen, with the feed id passed as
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
                    // A task that has not been accepted shows the task_right_5 icon, whatever its
                    // status.
                    if (!feed.getIsAccept()) {
                        taskViewHolder.img_task_right
                                .setImageResource(R.drawable.task_right_5);
                    } else {
                        /**
                         * 任务状态
                         */
                        if (!TextUtils.isEmpty(feed.getTask_status())) {

                            // task_status must be a numeric string; Integer.parseInt throws
                            // otherwise. Statuses 0 to 4 and 6 have icons. Any other value leaves
                            // the icon as it was.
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

                    // getPrincipal_user and its avatars must be non-null. The small avatar and
                    // name feed the principal badge.
                    String principalPic = feed.getPrincipal_user().getAvatars().getSmall();
                    ViewUtils.setHeadPicSmall(principalPic,taskViewHolder.tv_person_name_small
                    		,feed.getPrincipal_user().getName(),feed.getPrincipal_user().getUser_id(),taskViewHolder.img_person_pic);
                    
                    taskViewHolder.tv_person_name.setText(feed.getPrincipal_user().getName());
                    taskViewHolder.tv_content_right.setText(feed.getTask_name());

                    //判断如果有评分，任务变为进度评分或者得分
                    if (feed.getEvaluate() != null) {

                        // A score replaces the counter bar. Both are INVISIBLE rather than GONE,
                        // so they overlap in the same space.
                        taskViewHolder.rl_bottom.setVisibility(View.INVISIBLE);
                        taskViewHolder.rl_score.setVisibility(View.VISIBLE);
                        int Evaluate_type = feed.getEvaluate().getEvaluate_type();
                        String value = feed.getEvaluate().getEvaluate_value();
                        int goal = feed.getEvaluate().getEvaluateGoal();

                        taskEvaluate:switch (Evaluate_type) {
                            case 1:{
                                taskViewHolder.rl_score_1.setVisibility(View.VISIBLE);
                                taskViewHolder.rl_score_2.setVisibility(View.INVISIBLE);

                                taskViewHolder.ll_star.setVisibility(View.VISIBLE);
                                taskViewHolder.tv_description.setVisibility(View.VISIBLE);

                                taskViewHolder.ll_star.removeAllViews();
                                // Stars are cleared and drawn against the goal, together with the
                                // numeric value. value must parse as an int.
                                setStar_Task(goal, Integer.parseInt(value),taskViewHolder.ll_star);

                                taskViewHolder.tv_description.setText(value+"分");
                                break;
                            }
                            case 2:{

                                taskViewHolder.rl_score_1.setVisibility(View.INVISIBLE);
                                taskViewHolder.rl_score_2.setVisibility(View.VISIBLE);

                                taskViewHolder.img_score.setVisibility(View.VISIBLE);
                                taskViewHolder.tv_description_1.setVisibility(View.VISIBLE);

                                // Verdicts 1 to 3 use the small images. Other values leave the
                                // image and label unchanged.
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
                        taskViewHolder.rl_bottom.setVisibility(View.VISIBLE);
                        taskViewHolder.rl_score.setVisibility(View.INVISIBLE);
                        // Each count is concatenated with "" so setText gets a String. Passing a
                        // bare int would be taken as a string resource id.
                        taskViewHolder.tv_1.setText(feed.getTaskTotal()+"");
                        taskViewHolder.tv_2.setText(feed.getAttTotal()+"");
                        taskViewHolder.tv_3.setText(feed.getComment_total()+"");
                    }

                    if (feed.getOperationComments() != null && feed.getOperationComments().length > 0) {
                        // Each pass overwrites tv_record, so only the last operation comment stays
                        // visible.
                        for (int i = 0; i < feed.getOperationComments().length; i++) {
                            // Each operation comment must have a user, whose name is shown.
                            String userName = feed.getOperationComments()[i].getUser().getName();
                          String content = TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
                            String createDate = TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date());

                            taskViewHolder.tv_record.setText(createDate+" "+userName+":"+content);
                        }
                    } else {
                        // The record strip is hidden when there are no operation comments.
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
                // A new plan-table row. It always uses the user header with the plan-table label.
                case 4: { // 计划表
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

                    // Plan tables never show the reminder clock.
                    planTableViewHolder.img_clock.setVisibility(View.INVISIBLE);

                    planTableViewHolder.rl_content
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context,PlanActivity_New.class);
                                    intent.putExtra(PlanActivity.USER_ID,feed.getUser().getUser_id());
                                    intent.putExtra(PlanActivity.USER_NAME,feed.getUser().getName());

                                    // The plan table id is the group, tag and object ids joined by
                                    // underscores. Example: group 12, tag 3 and object 45 give
                                    // "12_3_45".
                                    String id = feed.getGroup_id() + "_" + feed.getTag_id() + "_" + feed.getObj_id();

                                    intent.putExtra(PlanActivity.USER_PLAN_TABLE, id);
                                    context.startActivity(intent);

                                }
                            });

                    // The card text is the plan name.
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
                // A new position row. Its status icon comes from getStatus().
                case 5: { // 招聘-职位动态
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


                    feedPositionHolder.tv_content_name.setText(feed.getObj_name()); //职位名称
                    // An empty or null description shows the placeholder text.
                    if (TextUtils.isEmpty(feed.getDescription())) {
                        feedPositionHolder.tv_job_description.setText("暂无描述");
                    } else {
                        feedPositionHolder.tv_job_description.setText(feed.getDescription());
                    }

                    // Statuses 1, 2, 5 and 6 have icons. Any other status keeps the layout's
                    // default icon.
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

                    // The principal user must be non-null, as in task rows.
                    String principalPic = feed.getPrincipal_user().getAvatars().getSmall();
                    ViewUtils.setHeadPicSmall(principalPic,feedPositionHolder.tv_person_name_small,
                    		feed.getPrincipal_user().getName(),feed.getPrincipal_user().getUser_id(),feedPositionHolder.img_person_pic);

                    feedPositionHolder.tv_person_name.setText(feed.getPrincipal_user().getName());


                    //取出职位自定义字段

                    if (feed.getCustom() != null && feed.getCustom().size() > 0) {
                        // Custom position fields are shown only when the map has entries.
                        // Otherwise the block is set GONE.
                        feedPositionHolder.ll_extend.setVisibility(View.VISIBLE);

                        SetCusttom(feed.getCustom(), feedPositionHolder.ll_extend);
                    } else {
                        feedPositionHolder.ll_extend.setVisibility(View.GONE);
                    }

                    // 最新操作
                    if (feed.getOperationComments() != null && feed.getOperationComments().length > 0) {
                        // Only the last operation comment stays in tv_record, because each pass
                        // overwrites it.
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
                // A new recruitment task row. The header names either the user or the position.
                case 6: { // 招聘-任务动态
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

                    // The inner card opens the plan item screen. The outer card opens the feed
                    // detail.
                    feedRecruitTaskHolder.rl_content =  (RelativeLayout)convertView.findViewById(R.id.rl_content); // 招聘任务小条目去详情
                    feedRecruitTaskHolder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                    feedRecruitTaskHolder.ll_comment_bottom = (LinearLayout) convertView.findViewById(R.id.ll_comment_bottom);
                    
                    // 招聘任务条目点击
                    feedRecruitTaskHolder.rl_recruit_task_base = (RelativeLayout)convertView.findViewById(R.id.rl_recruit_task_base);
                    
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

                    // context must be an Activity for this cast.
                    DisplayMetrics dm = new DisplayMetrics();
                    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                    ViewTreeObserver vto = feedRecruitTaskHolder.ll_name_top.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            feedRecruitTaskHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
                            int finalWidth = ResourceUtils.px2dip(context, feedRecruitTaskHolder.ll_name_top.getMeasuredWidth());
                            // Here 75 dp is reserved beside the name. Example: a 360 dp header
                            // allows 285 dp.
                            feedRecruitTaskHolder.tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth - 75));
                            return true;
                        }
                    });
                    
                    // 头像右侧  操作人名称  操作类型
                    if(feed.getObj_type() != 4){//除开职位动态和项目动态

                    	feedRecruitTaskHolder.tv_right_name.setText(feed.getUser().getName());
                    	feedRecruitTaskHolder.tv_top_type.setText("发起的任务");
                }else{
                	// An obj_type 4 row is titled with the object name, or with the app name when
                	// the object name is empty.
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

                    // The left label is always the task text.
                    String title_name = "任务";

                    feedRecruitTaskHolder.tv_content_left.setText(title_name);  // 计划 或者 任务
                    // The task name goes through formatText, but not through HTML parsing.
                    feedRecruitTaskHolder.tv_task_name.setText(TextUtil.formatText(feed.getTask_name()));
                    // A missing description shows the placeholder text.
                    if (!TextUtils.isEmpty(feed.getDescription())) {
                        feedRecruitTaskHolder.tv_recruiter.setText(feed.getDescription());
                    } else {
                        feedRecruitTaskHolder.tv_recruiter.setText("暂无描述");
                    }

                    // As in task rows, an unaccepted task shows task_right_5 and its status is
                    // ignored.
                    if (!feed.getIsAccept()) {
                        feedRecruitTaskHolder.img_task_right
                                .setImageResource(R.drawable.task_right_5);
                    } else {
                        if (!TextUtils.isEmpty(feed.getTask_status())) {

                            // task_status must be numeric. Statuses 0 to 4 and 6 have icons.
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

                        // Custom fields are shown only when the map has entries.
                        SetCusttom(feed.getCustom(), feedRecruitTaskHolder.ll_extend);
                    } else {
                        feedRecruitTaskHolder.ll_extend.setVisibility(View.GONE);
                    }

                    // 最新操作
                    if (feed.getOperationComments() != null && feed.getOperationComments().length > 0) {
                        // Only the last operation comment stays visible.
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
                // A new recruitment advertisement row. The title is the object name and the
                // subtitle is the user.
                case 7: { // 招聘 招聘广告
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
                    // context must be an Activity for this cast.
                    DisplayMetrics dm = new DisplayMetrics();
                    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                    ViewTreeObserver vto = feedAvertiseHolder.ll_name_top.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            feedAvertiseHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
                            int finalWidth = ResourceUtils.px2dip(context, feedAvertiseHolder.ll_name_top.getMeasuredWidth());
                            // The header reserves 132 dp beside the title. Example: a 360 dp
                            // header allows 228 dp.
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

                	String str = TextUtil.formatText(feed.getContentAttribute());
                    // The content is formatted, parsed as HTML and given clickable links, the same
                    // way as in share rows.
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
                    // A tap on the card or on the text opens the feed detail.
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
                // A new performance row. The title is the app name, and the small badge repeats
                // the author.
                case 8: {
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
                    // The type label is hidden here and again after the title is set, so it never
                    // shows for this type.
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
                    // The author's medium avatar serves both the large head and the small badge
                    // below.
                    String principalPic = feed.getUser().getAvatars().getMedium();
                    ViewUtils.setHeadPicBig(principalPic,performanceHolder.tv_name,
                    		feed.getUser().getName(),feed.getUser().getUser_id(),performanceHolder.img_head);

                    // getApp must be non-null; it supplies both the title and the object name.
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

                    // The step text comes straight from the feed.
                    performanceHolder.tv_step.setText(feed.getStep());
                    
                    // This type has no forwarding from feed_img_reply; only ll_right_reply opens
                    // the popup.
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
                // A new performance-app row, which always uses the second header layout.
                case 9: {
                    final PerformanceAppHolder performanceAppHolder = new PerformanceAppHolder();

                    convertView = mInflater.inflate(R.layout.performance_app_item_layout, null);

                    performanceAppHolder.fl_head = (RelativeLayout) convertView.findViewById(R.id.fl_head);
                    performanceAppHolder.rl_per_app_base = (RelativeLayout) convertView.findViewById(R.id.rl_per_app_base);
                    // fl_head is looked up a second time; both lookups return the same view.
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
                    
                    // The header choice is made only at inflate time. The reuse branch relies on
                    // it and never changes it.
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
                    // The label after the user name is fixed for this type.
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
            // A recycled row: take the holder from the tag and rebind every field for the new
            // feed.
            switch (type) {
                case 0: {
                    // The cast holds because ListView only reuses a view of the same type for this
                    // position.
                    final ShareViewHolder shareViewHolder = (ShareViewHolder) convertView
                            .getTag();
                    	
                    	 // This mirrors the new-row header logic. On reuse, every visibility has
                    	 // to be set again, because the holder may have shown a different kind of
                    	 // feed.
                    	 if(feed.getObj_type() != 4){//除开项目动态
                    		 
				        	if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
						        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),shareViewHolder.tv_name,
						        			feed.getUser().getName(),feed.getUser().getUser_id(),shareViewHolder.img_head);
						      }
						      shareViewHolder.tv_top_type.setVisibility(View.INVISIBLE);
						      shareViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
						      shareViewHolder.ll_name_top.setVisibility(View.VISIBLE);
						      shareViewHolder.tv_right_name.setText(feed.getUser().getName());
                         }else{
                    	// Position feeds add "说" after the name here, which the new-row branch
                    	// does not.
                    	if(this.type == "f_workinfoactivity"){//职位动态
                    		if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
					        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),shareViewHolder.tv_name,
					        			feed.getUser().getName(),feed.getUser().getUser_id(),shareViewHolder.img_head);
					        }
                    	   shareViewHolder.tv_top_type.setVisibility(View.INVISIBLE);
        			       shareViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
        			       String str_userName = feed.getUser().getName();
			               String name = "<font color='#323232'>"+str_userName+" "+"</font>";
					       shareViewHolder.tv_top_type_1.setText(Html.fromHtml(name+" 说"));
                    	}else{//项目动态
                    		// The project icon replaces any avatar the recycled view held.
                    		Bitmap bp = BitmapFactory.decodeResource(context.getResources(), R.drawable.feed_job_project);
                        	shareViewHolder.img_head.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bp, 15.0F));
                    		shareViewHolder.tv_name.setVisibility(View.INVISIBLE);
        			        shareViewHolder.ll_name_top.setVisibility(View.INVISIBLE);
        			        shareViewHolder.rl_name_top.setVisibility(View.VISIBLE);
        			        
                            // Same truncation as new rows: over 9 characters keeps 9 plus "...",
                            // and the user name budget then drops to 1 character.
                            if(feed.getObj_name().length()>9){
                                String str_objname = feed.getObj_name().substring(0, 9);
                                shareViewHolder.tv_right_name_1.setText(str_objname+"...");
                                if(feed.getUser().getName().length()>3){
                                    String str_userName = feed.getUser().getName().substring(0,1);
                                    String name = "<font color='#323232'>"+str_userName+"..."+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }else{
                                    String name = "<font color='#323232'>"+feed.getUser().getName()+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }
                            }else{
                                shareViewHolder.tv_right_name_1.setText(feed.getObj_name());
                                // A short project name: user names over 6 characters keep their
                                // first 5 plus "...".
                                if(feed.getUser().getName().length()>6){
                                    String str_userName = feed.getUser().getName().substring(0,5);
                                    String name = "<font color='#323232'>"+str_userName+"..."+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }else{
                                    String name = "<font color='#323232'>"+feed.getUser().getName()+" "+"</font>";
                                    shareViewHolder.tv_top_type_1.setText(Html.fromHtml("项目中"+" "+name+" "+"说"));
                                }
                            }
                    	}
                    }

                        // Listeners are set again on every reuse because they capture this
                        // position's feed. Otherwise a recycled row would open the feed it showed
                        // before.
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
                        
	                    // Here the head click is wired whatever the obj_type, unlike the new-row
	                    // branch, which skips it for obj_type 4.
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
                        // app_type must be non-null. Both branches render the content the same
                        // way.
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
                        
                        

                        // Old attachments are cleared so a recycled row does not show the previous
                        // feed's files.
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
	    					
						// Visibility is first set from the server comments. The code below may
						// still show the area when local comments match.
						if(feed.getCommends()!=null && feed.getCommends().length>0){
							shareViewHolder.ll_comment.setVisibility(View.VISIBLE);
						}else{
							shareViewHolder.ll_comment.setVisibility(View.GONE);
						}
						// Only recycled rows merge in locally added comments, and only while
						// feedid is non-empty. With an empty feedid the row shows just the
						// comments that came with the feed, the same as a freshly inflated row.
						if(TextUtils.isEmpty(feedid)){
							if(feed.getCommends()!=null && feed.getCommends().length>0){
								shareViewHolder.ll_comment.setVisibility(View.VISIBLE);
	    				        shareViewHolder.ll_comment_bottom.removeAllViews();
	    			    		List<Comment> lists = Arrays.asList(feed.getCommends());
	    						setComment(lists, shareViewHolder.ll_comment_bottom);
						    }

						}else{//有feedID的情况
							// Server comments come first, then every list_1 entry whose feed id
							// equals this feed's, in list order. Example: two server comments and
							// one matching local comment render three rows, with the local one
							// last.
							if(feed.getCommends()!=null && feed.getCommends().length>0){
		    				        shareViewHolder.ll_comment.setVisibility(View.VISIBLE);
		    				        shareViewHolder.ll_comment_bottom.removeAllViews();
		    			    		// Arrays.asList returns a fixed-size view of the array, so it
		    			    		// is copied into an ArrayList here. The loop below appends
		    			    		// local comments to it, and appending to the bare view would
		    			    		// throw UnsupportedOperationException.
		    			    		List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
		    			    		List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_1.size();i++){
							    		Comment comment = list_1.get(i);
							    		// Every comment in list_1 must carry a non-null feed id. A
							    		// null one throws NullPointerException on this equals
							    		// call, and so does a null feed id on the feed itself.
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			lists.add(comment);
							    		}
							    	}
									listcomments.addAll(lists);
									setComment(listcomments, shareViewHolder.ll_comment_bottom);
					         }else{
					        	    // With no server comments, ll_comment stays GONE from the step
					        	    // above unless at least one local comment matches. The
					        	    // holder's old comment rows are cleared only on a match;
					        	    // otherwise they remain, hidden along with their container.
					        	    List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_1.size();i++){
							    		Comment comment = list_1.get(i);
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
								            shareViewHolder.ll_comment.setVisibility(View.VISIBLE);
					    			        shareViewHolder.ll_comment_bottom.removeAllViews();
							    			listcomments.add(comment);
							    		}
							    	}
					        	// This runs even when nothing matched, so setComment can receive
					        	// an empty list here.
					        	setComment(listcomments, shareViewHolder.ll_comment_bottom);
					         }
					    	}
                    break;
                }
                // A recycled sign row rebuilds its inline check-in list and rebinds "more".
                case 1: {
                    final SignViewHolder signViewHolder = (SignViewHolder) convertView
                            .getTag();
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

                        // The sign data must be non-null, as in new rows.
                        SignDataModel signDataModel_1 = feed.getSignDataModel();

                        signViewHolder.tv_yes_sign
                                .setText(signDataModel_1.getWorkHour() + "小时");
                        // The first 11 characters of the sign date are shown. A shorter string
                        // throws.
                        signViewHolder.tv_content_right.setText(signDataModel_1.getSignDate().substring(0, 11));
                        final SignDataModel.Infos[] infors = signDataModel_1.getInfos();

                        // "More" is visible only for totals above 2. A row that had fetched the
                        // full list shows the button again here.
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
                                // This local shadows the adapter field.
                                String feedid = feed.getFeed_id();
                                
                                getFeedSignTask = new SignTask.GetFeedSignTask(tenantid,userid,touserid,feedid,new SignTask.OnGetFeedSignListener() {
    								
    								@Override
    								public void onGetFeedSign(FeedSignMoreModel object) {
    									object.getTotal();
    									FeedSignMoreModel.Entite[] entites = object.getEntites();
    									// A null or empty reply changes nothing.
    									if(entites!=null && entites.length>0){
    										//隐藏查看更多按钮
    										signViewHolder.rl_sign_more.setVisibility(View.GONE);
    									//对签到列表进行赋值
    									signViewHolder.ll_signlist.removeAllViews();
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
                        
                        // The inline list is cleared before it is rebuilt, which also drops any
                        // full list fetched earlier.
                        signViewHolder.ll_signlist.removeAllViews();

                        for (int i = 0; i < infors.length; i++) {
                            // infoList grows again with each reuse.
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
						// Type 1 merges with list_2 when feedid is set.
						if(TextUtils.isEmpty(feedid)){
							if(feed.getCommends()!=null && feed.getCommends().length>0){
								signViewHolder.ll_comment.setVisibility(View.VISIBLE);
								signViewHolder.ll_comment_bottom.removeAllViews();
					    		List<Comment> lists = Arrays.asList(feed.getCommends());
					    		setComment(lists, signViewHolder.ll_comment_bottom);
						    }

						}else{//有feedID的情况
							// Server comments first, then matching list_2 entries in order.
							if(feed.getCommends()!=null && feed.getCommends().length>0){
				    				signViewHolder.ll_comment.setVisibility(View.VISIBLE);
				    			    signViewHolder.ll_comment_bottom.removeAllViews();
				    			    // This is copied into an ArrayList because the fixed-size view
				    			    // from Arrays.asList cannot be appended to.
				    			    List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
				    			    List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_2.size();i++){
							    		Comment comment = list_2.get(i);
							    		// Each list_2 entry needs a non-null feed id.
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			lists.add(comment);
							    		}
							    	}
									listcomments.addAll(lists);
							    	setComment(listcomments, signViewHolder.ll_comment_bottom);
					         }else{
					        	    // With no server comments, the area shows only when a local
					        	    // comment matches. Stale rows are cleared only on a match.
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
                // A recycled daily row rebinds its header, score or submit marker, content and
                // comments.
                case 2: {
                    final DailyViewHolder dailyViewHolder = (DailyViewHolder) convertView
                            .getTag();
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

                            // These labels are only break targets for the nested switch.
                            dailyEvaluate:switch (Evaluate_type) {
                                case 1:
                                    dailyViewHolder.ll_star.setVisibility(View.VISIBLE);
                                    dailyViewHolder.img_score.setVisibility(View.INVISIBLE);
                                    dailyViewHolder.tv_description.setVisibility(View.VISIBLE);
                                    
                                    dailyViewHolder.ll_star.removeAllViews();
                                    // value must be numeric. The stars are cleared just before
                                    // this call, so they do not pile up.
                                    setStar(Integer.parseInt(value),  dailyViewHolder.ll_star);
                                    dailyViewHolder.tv_description.setText(value+"分");
                                    break;
                                case 2:
                                    dailyViewHolder.ll_star.setVisibility(View.INVISIBLE);
                                    dailyViewHolder.img_score.setVisibility(View.VISIBLE);
                                    dailyViewHolder.tv_description.setVisibility(View.VISIBLE);

                                    // Verdicts outside 1 to 3 keep the image and text of the
                                    // previous feed shown in this row.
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

                            // submitType values other than 1 and 2 keep the previous feed's
                            // marker.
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
                                // The date is parsed with format1 and becomes null on failure.
                                String str_date = feed.getDailyDate();
                                Date date = new Date();
                                Long dailydate = null;
                                try {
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
                                
                                // The current user is sent as the leader.
                                intent.putExtra("leaderId", TitaApplication.getUserContext().getCurrentUserId());
                                
                                // Epoch milliseconds, or null if the date did not parse.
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

                        // Attachments are cleared before they are re-added.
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
						// Type 2 merges with list_3 when feedid is set.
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
					    		// Copied so that local comments can be appended.
					    		List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
					    		List<Comment> listcomments = new ArrayList<Comment>();
						    	for(int i= 0;i<list_3.size();i++){
						    		Comment comment = list_3.get(i);
						    		// Each list_3 entry needs a non-null feed id.
						    		if(comment.getFeed_id().equals(feed.getFeed_id())){
						    			lists.add(comment);
						    		}
						    	}
						    	listcomments.addAll(lists);
						    	setComment(listcomments, dailyViewHolder.ll_comment_bottom);
					         }else{
					        	    // The area shows only when a list_3 entry matches this feed.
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
                // A recycled task row.
                case 3: {
                    // context must be an Activity for this cast.
                    DisplayMetrics dm1 = new DisplayMetrics();
       			    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm1);
                    final TaskViewHolder taskViewHolder = (TaskViewHolder) convertView
                            .getTag();
				       if(feed.getObj_type() != 4){//除开项目动态
				    	   
				        	if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
						        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),taskViewHolder.tv_name,
						        			feed.getUser().getName(),feed.getUser().getUser_id(),taskViewHolder.img_head);
						        }
						        taskViewHolder.ll_name_top.setVisibility(View.VISIBLE);
						        taskViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
						        // Each bind adds a one-shot pre-draw listener, which removes
						        // itself when it first runs.
						        ViewTreeObserver vto = taskViewHolder.ll_name_top.getViewTreeObserver();
	                            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
	                                @Override
	                                public boolean onPreDraw() {
	                                    taskViewHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
	                                    int finalWidth = ResourceUtils.px2dip(context, taskViewHolder.ll_name_top.getMeasuredWidth());
	                                    // The name width is the header width less 85 dp. Example:
	                                    // 360 dp gives 275 dp.
	                                    taskViewHolder.tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth- 85));
	                                    return true;
	                                }
	                            });
						        taskViewHolder.tv_right_name.setText(feed.getUser().getName());
						        taskViewHolder.tv_top_type.setVisibility(View.VISIBLE);
						        taskViewHolder.tv_top_type.setText("发起的任务");
						    }else{
				    		// tv_name is hidden for every obj_type 4 row, including position
				    		// feeds.
				    		taskViewHolder.tv_name.setVisibility(View.INVISIBLE);
						    ViewTreeObserver vto = taskViewHolder.ll_name_top.getViewTreeObserver();
	                        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
	                            @Override
	                            public boolean onPreDraw() {
	                                taskViewHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
	                                int finalWidth = ResourceUtils.px2dip(context, taskViewHolder.ll_name_top.getMeasuredWidth());
	                                // obj_type 4 rows reserve 90 dp. Example: 360 dp gives 270 dp.
	                                taskViewHolder.tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth - 90));
	                                return true;
	                            }
	                        });
				    	// this.type is the adapter field, not the local view type.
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
				    		// The project icon replaces the recycled avatar.
				    		Bitmap bp = BitmapFactory.decodeResource(context.getResources(), R.drawable.feed_job_project);
				        	taskViewHolder.img_head.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bp, 15.0F));
				    		taskViewHolder.ll_name_top.setVisibility(View.VISIBLE);
						    taskViewHolder.rl_name_top.setVisibility(View.INVISIBLE);
						    taskViewHolder.tv_right_name.setText(feed.getObj_name());
							 taskViewHolder.tv_top_type.setText("项目中的任务");
				    	}
				     }
				        // No head click for obj_type 4 rows. A listener left from a previous bind
				        // of this view stays in place.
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

                        // The task card opens the plan item, keyed by the feed id.
                        taskViewHolder.rl_content
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context,PlanActivity_New_Info.class);
                                        intent.putExtra("planItem_id", feed.getFeed_id());
                                        context.startActivity(intent);
                                    }
                                });

                        // An unaccepted task shows task_right_5.
                        if (!feed.getIsAccept()) {
                            taskViewHolder.img_task_right
                                    .setImageResource(R.drawable.task_right_5);
                        } else {
                            if (!TextUtils.isEmpty(feed.getTask_status())) {
                                // task_status must be numeric. Unlisted statuses keep the previous
                                // icon.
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


                        // The principal user must be non-null.
                        String principalPic = feed.getPrincipal_user().getAvatars().getSmall();
                        ViewUtils.setHeadPicSmall(principalPic,taskViewHolder.tv_person_name_small,
                        		feed.getPrincipal_user().getName(),feed.getPrincipal_user().getUser_id(),taskViewHolder.img_person_pic);
                        taskViewHolder.tv_person_name.setText(feed.getPrincipal_user().getName());
                        taskViewHolder.tv_content_right.setText(feed.getTask_name());

                        //判断如果有评分，任务变为进度评分或者得分
                        if (feed.getEvaluate() != null) {
                            // A score replaces the counters; both are INVISIBLE rather than GONE.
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
                                    // Stars are drawn against the goal, and value must parse as an
                                    // int.
                                    setStar_Task(goal, Integer.parseInt(value),taskViewHolder.ll_star);

                                    taskViewHolder.tv_description.setText(value+"分");
                                    break;
                                }
                                case 2:{

                                    taskViewHolder.rl_score_1.setVisibility(View.INVISIBLE);
                                    taskViewHolder.rl_score_2.setVisibility(View.VISIBLE);

                                    taskViewHolder.img_score.setVisibility(View.VISIBLE);
                                    taskViewHolder.tv_description_1.setVisibility(View.VISIBLE);

                                    // Verdicts outside 1 to 3 leave the image and text from the
                                    // previous bind.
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
                            // Concatenating with "" makes setText take a String, not a resource
                            // id.
                            taskViewHolder.tv_1.setText(feed.getTaskTotal()+"");
                            taskViewHolder.tv_2.setText(feed.getAttTotal()+"");
                            taskViewHolder.tv_3.setText(feed.getComment_total()+"");
                        }

                        // This branch has no else, so on reuse the record strip keeps the
                        // visibility it last had.
                        if (feed.getOperationComments() != null && feed.getOperationComments().length > 0) {

                            // Only the last operation comment remains in tv_record.
                            for (int i = 0; i < feed.getOperationComments().length; i++) {
                                String userName = feed.getOperationComments()[i].getUser().getName();
                                String content = TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
                                String createDate = TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date());

                                taskViewHolder.tv_record.setText(createDate+" "+userName+":"+content);
                            }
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
						// Type 3 merges with list_4 when feedid is set.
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
				    		// Copied so that local comments can be appended.
				    		List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
				    		List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_4.size();i++){
							    		Comment comment = list_4.get(i);
							    		// Each list_4 entry needs a non-null feed id.
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			lists.add(comment);
							    		}
							    	}
							    	listcomments.addAll(lists);
				    			setComment(listcomments, taskViewHolder.ll_comment_bottom);
					         }else{
					        	    // The area shows only when a list_4 entry matches this feed.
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
                // A recycled plan-table row. Its header layout choice from inflate time is not set
                // again.
                case 4: {
                    final PlanTableViewHolder planTableViewHolder = (PlanTableViewHolder) convertView
                            .getTag();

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

                        // Plan tables never show the clock.
                        planTableViewHolder.img_clock.setVisibility(View.INVISIBLE);

                        planTableViewHolder.rl_content
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent(context,PlanActivity_New.class);
                                        intent.putExtra(PlanActivity.USER_ID, feed.getUser().getUser_id());
                                        intent.putExtra(PlanActivity.USER_NAME, feed.getUser().getName());

                                        // The same id as on new rows: group, tag and object joined
                                        // by "_", for example "12_3_45".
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
						// Type 4 merges with list_5 when feedid is set.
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
				    			    // Copied so that local comments can be appended.
				    			    List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
				    			    List<Comment> listcomments = new ArrayList<Comment>();
							    	for(int i= 0;i<list_5.size();i++){
							    		Comment comment = list_5.get(i);
							    		// Each list_5 entry needs a non-null feed id.
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			lists.add(comment);
							    		}
							    	}
							    	listcomments.addAll(lists);
				    			setComment(listcomments, planTableViewHolder.ll_comment_bottom);
					         }else{
					        	    // The area shows only when a list_5 entry matches.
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
                // A recycled position row.
                case 5: { // 招聘-职位动态
                    final FeedPositionHolder feedPositionHolder = (FeedPositionHolder) convertView
                            .getTag();
    			        if(!TextUtils.isEmpty(feed.getUser().getAvatars().getMedium())){
    			        	ViewUtils.setHeadPicBig(feed.getUser().getAvatars().getMedium(),feedPositionHolder.tv_name,
    			        			feed.getUser().getName(),feed.getUser().getUser_id(),feedPositionHolder.img_head);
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

                        // The reused row takes its icon from task_status, while a new row uses
                        // getStatus(). task_status must be numeric when non-empty.
                        if (!TextUtils.isEmpty(feed.getTask_status())) {
                            switch (Integer.parseInt(feed.getTask_status())) {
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

                        // The principal user must be non-null.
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
                            // Only the last operation comment remains visible.
                            for (int i = 0; i < feed.getOperationComments().length; i++) {
                                String userName = feed.getOperationComments()[i].getUser().getName();
                                String content = TextUtil.formatText(feed.getOperationComments()[i].getContentAttribute());
                                String createDate = TimeUtil.getOperateDate(feed.getOperationComments()[i].getCreate_date());

                                feedPositionHolder.tv_record.setText(createDate+" "+userName + ":" + content);
                            }
                        } else {
                            // Once hidden, the record strip is not made visible again in this
                            // branch.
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
						// Type 5 merges with list_6 when feedid is set.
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
				    			    // listcomments is built directly: server comments first, then
				    			    // matching list_6 entries, the same order as the other types.
				    			    listcomments.addAll(lists);
							    	for(int i= 0;i<list_6.size();i++){
							    		Comment comment = list_6.get(i);
							    		// Each list_6 entry needs a non-null feed id.
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			listcomments.add(comment);
							    		}
							    	}
							    	
				    			setComment(listcomments, feedPositionHolder.ll_comment_bottom);
					         }else{
					        	    // The area shows only when a list_6 entry matches.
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
                // A recycled recruitment task row.
                case 6: { // 招聘-任务动态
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

                        // context must be an Activity for this cast.
                        DisplayMetrics dm = new DisplayMetrics();
                        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                        ViewTreeObserver vto = feedRecruitTaskHolder.ll_name_top.getViewTreeObserver();
                        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                feedRecruitTaskHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
                                int finalWidth = ResourceUtils.px2dip(context, feedRecruitTaskHolder.ll_name_top.getMeasuredWidth());
                                // 75 dp is reserved beside the name. Example: 360 dp gives 285 dp.
                                feedRecruitTaskHolder.tv_right_name.setMaxWidth(ResourceUtils.dip2px(context, finalWidth - 75));
                                return true;
                            }
                        });
                     // 头像右侧  操作人名称  操作类型
                    if(feed.getObj_type() != 4){//除开职位动态和项目动态

                    	feedRecruitTaskHolder.tv_right_name.setText(feed.getUser().getName());
                    	feedRecruitTaskHolder.tv_top_type.setText("发起的任务");
                }else{
                	// For obj_type 4 the object name is used, falling back to the app name when it
                	// is empty.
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
                        // The task name goes through formatText only.
                        feedRecruitTaskHolder.tv_task_name.setText(TextUtil.formatText(feed.getTask_name()));
                        if (!TextUtils.isEmpty(feed.getDescription())) {
                            feedRecruitTaskHolder.tv_recruiter.setText(feed.getDescription());
                        } else {
                            feedRecruitTaskHolder.tv_recruiter.setText("暂无描述");
                        }

                        // An unaccepted task shows task_right_5.
                        if (!feed.getIsAccept()) {
                            feedRecruitTaskHolder.img_task_right
                                    .setImageResource(R.drawable.task_right_5);
                        } else {
                            if (!TextUtils.isEmpty(feed.getTask_status())) {
                                // task_status must be numeric. Unlisted statuses keep the previous
                                // icon.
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
                            // Only the last operation comment remains visible.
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
						// Type 6 merges with list_8, not list_7, when feedid is set.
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
				    			    // Server comments first, then matching list_8 entries.
				    			    listcomments.addAll(lists);
							    	for(int i= 0;i<list_8.size();i++){
							    		Comment comment = list_8.get(i);
							    		// Each list_8 entry needs a non-null feed id.
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			listcomments.add(comment);
							    		}
							    	}
				    			setComment(listcomments, feedRecruitTaskHolder.ll_comment_bottom);
					         }else{
					        	    // The area shows only when a list_8 entry matches.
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
                // A recycled advertisement row.
                case 7: { // 招聘 招聘广告
                    final FeedAvertiseHolder feedAvertiseHolder = (FeedAvertiseHolder) convertView
                            .getTag();
                        // context must be an Activity for this cast.
                        DisplayMetrics dm = new DisplayMetrics();
                        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                        ViewTreeObserver vto = feedAvertiseHolder.ll_name_top.getViewTreeObserver();
                        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                feedAvertiseHolder.ll_name_top.getViewTreeObserver().removeOnPreDrawListener(this);
                                int finalWidth = ResourceUtils.px2dip(context, feedAvertiseHolder.ll_name_top.getMeasuredWidth());
                                // 132 dp is reserved beside the title. Example: 360 dp gives 228
                                // dp.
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
                    	// The content is formatted, parsed as HTML and given clickable links, as
                    	// on new rows.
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
						// Type 7 merges with list_7 when feedid is set.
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
				    			    // Server comments first, then matching list_7 entries.
				    			    listcomments.addAll(lists);
							    	for(int i= 0;i<list_7.size();i++){
							    		Comment comment = list_7.get(i);
							    		// Each list_7 entry needs a non-null feed id.
							    		if(comment.getFeed_id().equals(feed.getFeed_id())){
							    			listcomments.add(comment);
							    		}
							    	}
				    			setComment(listcomments, feedAvertiseHolder.ll_comment_bottom);
					         }else{
					        	    // The area shows only when a list_7 entry matches.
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
                        
                        // The card and the text both open the feed detail.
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
                // A recycled performance row.
                case 8: {
                    final PerformanceHolder performanceHolder = (PerformanceHolder) convertView
                            .getTag();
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
                        // The author's medium avatar is used for both the large head and the small
                        // badge.
                        String principalPic = feed.getUser().getAvatars().getMedium();
                        ViewUtils.setHeadPicBig(principalPic,performanceHolder.tv_name,
                        		feed.getUser().getName(),feed.getUser().getUser_id(),performanceHolder.img_head);

                        // getApp must be non-null.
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
                        
                        // Only ll_right_reply opens the popup for this type.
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
    					// Type 8 merges with list_9 when feedid is set.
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
    			    			    // Copied so that local comments can be appended.
    			    			    List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
    			    			    List<Comment> listcomments = new ArrayList<Comment>();
    						    	for(int i= 0;i<list_9.size();i++){
    						    		Comment comment = list_9.get(i);
    						    		// Each list_9 entry needs a non-null feed id.
    						    		if(comment.getFeed_id().equals(feed.getFeed_id())){
    						    			lists.add(comment);
    						    		}
    						    	}
    						    	listcomments.addAll(lists);
    			    			setComment(listcomments, performanceHolder.ll_comment_bottom);
    				         }else{
    				        	    // The area shows only when a list_9 entry matches.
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
                // A recycled performance-app row. The header visibilities set at inflate time are
                // kept.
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
                        // The label after the user name is fixed for this type.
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
    					// Type 9 merges with list_0 when feedid is set.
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
    			    			    // Copied so that local comments can be appended.
    			    			    List<Comment> lists = new ArrayList<Comment>(Arrays.asList(feed.getCommends()));
    			    			    List<Comment> listcomments = new ArrayList<Comment>();
    						    	for(int i= 0;i<list_0.size();i++){
    						    		Comment comment = list_0.get(i);
    						    		// Each list_0 entry needs a non-null feed id.
    						    		if(comment.getFeed_id().equals(feed.getFeed_id())){
    						    			lists.add(comment);
    						    		}
    						    	}
    						    	listcomments.addAll(lists);
    			    			setComment(listcomments, performanceAppHolder.ll_comment_bottom);
    				         }else{
    				        	    // The area shows only when a list_0 entry matches.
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

        // This is null only when a new row's type was outside 0 to 9.
        return convertView;
    }

}
