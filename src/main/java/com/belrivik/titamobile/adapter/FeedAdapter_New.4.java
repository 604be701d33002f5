package com.belrivik.titamobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.model.FeedDetailNew;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Both formatters use only numeric patterns, so the lint warning about locale-dependent date
 * formats is silenced for the whole class.
 */
@SuppressLint("SimpleDateFormat")
public class FeedAdapter_New extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Static, so one instance is shared by every adapter. SimpleDateFormat is not thread-safe, so
     * it must only be used from one thread at a time.
     */
    private static SimpleDateFormat format6 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private String type = "";
    private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * 封装评论布局（超过3条时只显示最后3条）
     *
     * @param comments
     * @param layout
     */
    @SuppressWarnings("deprecation")
    private void setComment(List<Comment> comments, LinearLayout layout) {
        int size = comments.size();
        // Only the newest three comments are shown: with 5 comments the loop covers indices 2, 3
        // and 4. At 3 or fewer the else branch shows all of them, and an empty list adds no rows.
        // comments must not be null.
        if (size > 3) {
            for (int i = size - 3; i < size; i++) {
                // Inflating with a null parent means the root layout params from the XML are not
                // applied, so each row takes the default params of the LinearLayout it is added
                // to.
                View view = mInflater.inflate(R.layout.feedlist_comment, null);
                TextView tv_comment_msg = (TextView) view
                        .findViewById(R.id.tv_comment_msg);
                LinearLayout ll_feedlist_attach = (LinearLayout) view
                        .findViewById(R.id.ll_feedlist_attach);// 评论附件和图片
                Comment comment = comments.get(i);
                // Only comment types 1, 2 and 3 fill the row. Any other type still gets an
                // inflated row added, with no text and no attachments.
                String msg = "";
                comment.getComment_type();
                if (comment.getComment_type() == 1) {
                    // The user id and name are HTML-encoded before being placed in the anchor, so
                    // a quote or '<' in either cannot break the markup passed to Html.fromHtml.
                    String name = "<a href='" + htmlEncode(comment.getUser().getUser_id())
                            + "'>" + htmlEncode(comment.getUser().getName()) + "</a>";
                    String content = TextUtil.formatText(comment
                            .getContentAttribute());
                    msg = name + " : " + content;
                    tv_comment_msg
                            .setText(Html.fromHtml(TextUtil.formatText(msg)));
                    // The movement method is what makes the anchors from Html.fromHtml respond to
                    // taps; without it they render as links but do nothing.
                    tv_comment_msg.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    // The text is read back after setText so that setTextURLSpan works on the
                    // spans Html.fromHtml produced, not on the raw markup string.
                    CharSequence text = tv_comment_msg.getText();
                    TextUtil.setTextURLSpan(text, tv_comment_msg, context);
                    // Attachments are added only when the array is non-null and non-empty. They go
                    // into this row's own attachment layout, not the shared comment layout.
                    if (comment.getAttachments() != null
                            && comment.getAttachments().length > 0) {
                        setAttach(comment.getAttachments(), ll_feedlist_attach);
                    }
                } else if (comment.getComment_type() == 3) {
                    // Type 3 shows the name as plain encoded text, not a link, and puts the
                    // creation time in front of it.
                    String name = htmlEncode(comment.getUser().getName());
                    String content = TextUtil.formatText(comment
                            .getContentAttribute());
                    String createDate = "";
                    try {
                        // The time is parsed with the seconds pattern and written back with
                        // format6, so it is shown to the minute. If parsing fails, the time part
                        // is left blank and the message begins with a space. Only ParseException
                        // is caught.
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
                    // Type 2 is a reply: both the author and the replied-to user (getOwer_user)
                    // become links. getOwer_user must be non-null for this type.
                    String name = "<a href='" + htmlEncode(comment.getUser().getUser_id())
                            + "'>" + htmlEncode(comment.getUser().getName()) + "</a>";
                    String owerName = "<a href='"
                            + htmlEncode(comment.getOwer_user().getUser_id()) + "'>"
                            + htmlEncode(comment.getOwer_user().getName()) + "</a>";
                    String content = TextUtil.formatText(comment
                            .getContentAttribute());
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
                // The row is added even when no branch matched the type, so every visited comment
                // gets one child view.
                layout.addView(view);
            }
        } else {
            // Same per-type building as above, applied to every comment from index 0.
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
     * String.valueOf turns a null id or name into the text "null" rather than throwing, and the
     * result is escaped for use inside HTML text or a quoted attribute.
     */
    private static String htmlEncode(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    // 点击事件：图片类型按图片列表打开，否则下载附件
    class MyClickListener implements View.OnClickListener {
        /**
         * Only the fields of the constructor that was used get set. The rest keep their defaults:
         * position 0, an empty url list, a null attachment and isPPT false.
         */
        private int position;
        private String url;
        private FeedDetailNew.ImageType type;
        private ArrayList<String> urlLists = new ArrayList<String>();
        private Attachment attachment;
        private boolean isPPT = false;

        /**
         * For images: urlLists is the whole set of images to page through, and position is the
         * index of the tapped one within it.
         */
        MyClickListener(FeedDetailNew.ImageType type, String url, ArrayList<String> urlLists, int position) {
            super();
            this.type = type;
            this.url = url;
            this.urlLists = urlLists;
            this.position = position;
        }

        /**
         * For attachments: onClick reads attachment, so it must not be null when type is anything
         * other than IMAGE.
         */
        MyClickListener(FeedDetailNew.ImageType type, String url, boolean isPPT, Attachment attachment) {
            super();
            this.type = type;
            this.url = url;
            this.isPPT = isPPT;
            this.attachment = attachment;
        }

        @Override
        public void onClick(View v) {
            // IMAGE is compared by identity on the enum. Every other type falls through to the
            // download path, which uses attachment, not url.
            if (type == FeedDetailNew.ImageType.IMAGE) {
                Intent i = new Intent(context, ImagePagerActivity.class);
                // The viewer receives a single Bundle under the key "data" holding imgUrl, urlList
                // and position. The key names must match what ImagePagerActivity reads.
                Bundle b = new Bundle();
                b.putString("imgUrl", url);
                b.putStringArrayList("urlList", urlLists);
                b.putInt("position", position);
                i.putExtra("data", b);
                context.startActivity(i);
            } else {
                // An empty or null download URL does not start a download. It only shows a short
                // toast.
                if (!TextUtils.isEmpty(attachment.getDownload_url())) {
                    // The download manager receives the file name, URL and size. isDownloadConfirm
                    // asks the user with the given title and message before downloading.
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
     * Caches the views of one row of this layout so they are looked up once per inflated view, not
     * on each bind.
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
     * Row views for a task item. Fields ending in _1 are second copies of tv_description,
     * tv_top_type and tv_right_name held in the same row.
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
     * 招聘任务
     */
    final class FeedRecruitTaskHolder {
        private RelativeLayout rl_recruit_task_base;
        private LinearLayout ll_name_top;
        private TextView tv_task_name;// 招聘计划名字
        private TextView tv_recruiter;// 招聘人数
        private TextView tv_content_left;// 左边不同任务显示
        private TextView tv_right_name;// 发布人
        private TextView tv_record;
        private LinearLayout ll_record;
        private TextView tv_top_type;
        private RelativeLayout rl_content;
        private TextView tv_person_name;
        private TextView tv_person_name_small;
        private LinearLayout ll_extend;
        private ImageView img_person_pic;
        private ImageView img_task_right;
        private TextView tv_time;
        private ImageView img_private;// 私有或锁定图片
        private LinearLayout ll_right_reply;
        private LinearLayout ll_comment;// 整个评论布局
        private LinearLayout ll_comment_bottom;
        private ImageView feed_img_reply;
    }


    /**
     * 招聘职位
     */
    final class FeedPositionHolder {
        private RelativeLayout rl_recruit_base;// 招聘计划职位主布局
        private RelativeLayout fl_head;
        private ImageView img_head;

        private TextView tv_name;
        private TextView tv_job_description;

        private TextView tv_time;
        private ImageView img_private;// 私有或锁定图片
        private LinearLayout ll_right_reply;
        private TextView tv_right_name;// 在回复右边显示名字
        private LinearLayout ll_comment;// 整个评论布局
        private LinearLayout ll_comment_bottom;// 底部x评论，赞
        private ImageView feed_img_reply;

        private TextView tv_content_name;
        private LinearLayout ll_record;
        private TextView tv_record;
        private LinearLayout ll_extend;
        private TextView tv_person_name;
        private TextView tv_person_name_small;
        private ImageView img_person_pic;
        private ImageView img_task_right;

    }

    /**
     * 签到的item布局
     */
    final class SignViewHolder {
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
     * Row views for a shared post. ll_attach holds that post's attachments, apart from the comment
     * attachment rows.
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
     * Row views for a performance application item.
     */
    final class PerformanceAppHolder {
        private RelativeLayout rl_per_app_base;
        private LinearLayout ll_name_top;// 名字布局
        private LinearLayout ll_content;
        private TextView tv_content;
        private TextView tv_right_name_1;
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
        private RelativeLayout rl_name_top;
        private TextView tv_top_type;
        private TextView tv_top_type_1;
    }

    /**
     * Row views for a plan table item.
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
     * Row views for a performance item. The *_small views form a second, smaller head and name
     * block besides fl_head and img_head.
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
     * Row views for a daily item. ll_star and img_score hold its rating views, and ll_attach holds
     * its attachments.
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

    /**
     * Holds the single image of one star view inside a star layout.
     */
    class StarHolder {
        ImageView img_star;
    }
}
