/*
 * Binds a list of Feed objects to rows inflated from feed_list_item_view, showing author, lock
 * state, content, participants, reply count and an attachment strip. refresh(list) stores the list
 * and redraws, setData(list) only stores it, and getView reads the Feed at each position and fills
 * a new or recycled row through a ViewHolder kept in the row's tag. Images come from
 * TitaApplication.profileImageCacheManager together with the shared callback, which rounds each
 * delivered bitmap and sets it on the view it came with. Because rows are recycled, getView sets
 * each view state it changes in both branches, not only when a feature is present.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ListItemFeedAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private Feed feed;
    private Attachment attachment;
    /**
     * The caller's list is stored by reference, not copied, so changes the caller makes to it
     * appear on the next redraw; it must not be null, since getCount reads its size.
     */
    private ArrayList<Feed> feeds;
    private SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
    private LinearLayout.LayoutParams layoutParams;

    static class ViewHolder {
        TextView OringalContent;
        ImageView Picicon;
        TextView Content;
        ImageView HeadImage;
        ImageView Lock;
        TextView Time;
        TextView Id;
        TextView Type;
        TextView username, date, commentcount, content;
        ImageView privatepic;
        ImageView userpic, attImage, commentpic;
        LinearLayout att1, attLayout;
        ImageView Location, Verityicon;
        TextView FeedType;
    }

    /**
     * Called by the image cache with a bitmap and the ImageView it was requested for; rounds the
     * corners with radius 7 before setting it, matching the rounding getView applies to the
     * immediate result.
     */
    private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
        public void refresh(String url, Bitmap bitmap, ImageView imageView) {
            Bitmap newbp = ImageUtils.getRoundedCornerBitmap(bitmap, 7);
            imageView.setImageBitmap(newbp);
        }
    };

    public ListItemFeedAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        feeds = new ArrayList<Feed>();
    }

    public Object getItem(int position) {
        return feeds.get(position);
    }

    public int getCount() {
        return feeds.size();
    }

    public void refresh(ArrayList<Feed> userFollowFeeds) {
        feeds = userFollowFeeds;
        this.notifyDataSetChanged();
    }

    /**
     * Swaps the list without notifying, so the widget keeps showing the old rows until refresh()
     * or another notifyDataSetChanged call.
     */
    public void setData(ArrayList<Feed> userFollowFeeds) {
        feeds = userFollowFeeds;
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Feed feed = feeds.get(position);

        // A new row is inflated only when there is no view to recycle; the holder is stored in its
        // tag so later binds of the same view skip the lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    com.belrivik.titamobile.R.layout.feed_list_item_view, null);
            holder = new ViewHolder();
            holder.FeedType = (TextView) convertView
                    .findViewById(com.belrivik.titamobile.R.id.feed_type);
            holder.Location = (ImageView) convertView
                    .findViewById(com.belrivik.titamobile.R.id.Location);
            holder.Picicon = (ImageView) convertView
                    .findViewById(com.belrivik.titamobile.R.id.Picicon);
            holder.Lock = (ImageView) convertView
                    .findViewById(com.belrivik.titamobile.R.id.Lock);
            holder.HeadImage = (ImageView) convertView
                    .findViewById(com.belrivik.titamobile.R.id.HeadImage);
            holder.Verityicon = (ImageView) convertView
                    .findViewById(com.belrivik.titamobile.R.id.Verityicon);
            holder.Content = (TextView) convertView
                    .findViewById(com.belrivik.titamobile.R.id.Content);
            holder.Time = (TextView) convertView
                    .findViewById(com.belrivik.titamobile.R.id.Time);
            holder.Type = (TextView) convertView
                    .findViewById(com.belrivik.titamobile.R.id.Type);
            holder.OringalContent = (TextView) convertView
                    .findViewById(com.belrivik.titamobile.R.id.OringalContent);
            holder.Id = (TextView) convertView
                    .findViewById(com.belrivik.titamobile.R.id.Id);
            holder.attLayout = (LinearLayout) convertView
                    .findViewById(com.belrivik.titamobile.R.id.att);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both are reset to visible because a recycled row may still hide them from an earlier
        // item; the type branches below hide them again where needed.
        holder.OringalContent.setVisibility(View.VISIBLE);
        holder.FeedType.setVisibility(View.VISIBLE);

        /**
         * 是否锁定
         */
        if (feed.is_private) {
            holder.Lock.setVisibility(View.VISIBLE);
        } else {
            holder.Lock.setVisibility(View.GONE);
        }

        if (feed.attachment == null || feed.attachment.length <= 0) {
            holder.attLayout.setVisibility(View.GONE);
        } else {//有附件的显示
            holder.attLayout.setVisibility(View.VISIBLE);
            // Clears image views left by the item this row showed before, so each bind rebuilds
            // the strip from scratch.
            holder.attLayout.removeAllViews();
            for (int i = 0; i < feed.attachment.length; i++) {
                ImageView attImageView = new ImageView(context);
                // Types 1, 11, 12 and 13 become thumbnails from the small image URL; a null or
                // empty URL still adds the view, but hidden.
                if (feed.attachment[i].getFile_type() == 1 || feed.attachment[i].getFile_type() == 11 || feed.attachment[i].getFile_type() == 12 || feed.attachment[i].getFile_type() == 13) {
                    if (feed.attachment[i].getSmall_image_url() != null && !feed.attachment[i].getSmall_image_url().equals("")) {
                        // The cache's immediate result is rounded and set now; if the cache calls
                        // back for this same view, the callback sets the rounded bitmap again.
                        Bitmap bp1 = TitaApplication.profileImageCacheManager.get(feed.attachment[i].getSmall_image_url(), callback, attImageView);
                        Bitmap bp = ImageUtils.getRoundedCornerBitmap(bp1, 7);
                        attImageView.setVisibility(View.VISIBLE);
                        attImageView.setPadding(5, 5, 5, 5);
                        attImageView.setImageBitmap(bp);
                    } else {
                        attImageView.setVisibility(View.GONE);
                    }
                } else {
                    // Takes the text after the last dot, lowercased: for "Plan.PDF" lastIndexOf
                    // gives 4, so the substring from 5 is "PDF" and becomes "pdf"; a name with no
                    // dot gives -1, so the whole name is used.
                    String nameString = feed.attachment[i].getFile_name().substring(feed.attachment[i].getFile_name().lastIndexOf(".") + 1, feed.attachment[i].getFile_name().length()).toLowerCase();
                    int attType = ImageUtils.getAttName(nameString);
                    attImageView.setVisibility(View.VISIBLE);
                    // Results 1, 2 and 3 choose the att_file, att_video and att_music drawables;
                    // any other result hides the view, which is still added to the strip.
                    switch (attType) {
                        case 1:
                            attImageView.setImageResource(R.drawable.att_file);
                            break;
                        case 2:
                            attImageView.setImageResource(R.drawable.att_video);
                            break;
                        case 3:
                            attImageView.setImageResource(R.drawable.att_music);
                            break;
                        default:
                            attImageView.setVisibility(View.GONE);
                            break;
                    }
                }

                holder.attLayout.addView(attImageView);
            }

        }

        holder.Picicon.setVisibility(View.GONE);//默认隐藏
        // Type 20 is rendered as HTML: the bracketed task_name, then, when content is non-empty, a
        // line break and the content passed through BaseUtils.FormatTaskContent, giving
        // 【name】<br/>formatted-content.
        if (feed.feed_type == 20) {
            String newContent = BaseUtils.FormatTaskContent(feed.content);
            holder.FeedType.setText("任务");
            String task = "【" + feed.task_name + "】";
            if (feed.content != null && !feed.content.equals("")) {
                task += "<br/>" + newContent;
            }
            holder.Content.setText(Html.fromHtml(task));
        } else {
            // Other types pass the content through TextUtil.highLight, without Html.fromHtml.
            holder.Content.setText(TextUtil.highLight(feed.content));
            // For every type except 20, the type label is hidden. OringalContent is also hidden,
            // except for type 30, which shows the participants text below.
            holder.FeedType.setVisibility(View.GONE);
            if (feed.feed_type != 30) {
                holder.OringalContent.setVisibility(View.GONE);
            }
        }
        //附加信息：参与者
        if (feed.feed_type == 20 || feed.feed_type == 30) {
            String paricipants = "参与者：";
            for (User user : feed.paricipants) {
                paricipants += "<font color='#2889A8'>" + TextUtils.htmlEncode(String.valueOf(user.getName())) + " </font> ";
            }
            holder.OringalContent.setText(Html.fromHtml(paricipants));
            holder.OringalContent.setVisibility(View.VISIBLE);
        }
        /**用户图像
         * ****/
        if (feed.user.getAvatars().getSmall() != null && !feed.user.getAvatars().getSmall().equals("")) {
            TitaApplication.profileImageCacheManager.get(feed.user.getAvatars().getSmall(), callback, holder.HeadImage, 7);
        } else {
            holder.HeadImage.setImageDrawable(null);
        }
        // application_Source 4 adds a fixed bracketed suffix after the user's name.
        if (feed.application_Source == 4) {
            holder.Id.setText(feed.user.getName() + "【内部推荐】");
        } else {
            holder.Id.setText(feed.user.getName());
        }

        holder.Id.getPaint().setFakeBoldText(true);
        holder.Type.setText("回复(" + String.valueOf(feed.comment_total) + ")");
        return convertView;
    }

    /**
     * Returns the trace written by printStackTrace into a StringWriter, or an empty string for
     * null. The value starts as the string form of the getStackTrace() array and is replaced only
     * when printing reaches the toString call, so an exception thrown before that leaves the
     * earlier value.
     */
    private String formatStackTrace(Throwable throwable) {
        String stacetraceString;
        if (throwable == null) {
            stacetraceString = "";
        } else {
            stacetraceString = throwable.getStackTrace().toString();
            try {
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                throwable.printStackTrace(printWriter);
                printWriter.flush();
                writer.flush();
                stacetraceString = writer.toString();
                printWriter.close();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception ee) {

            }
        }
        return stacetraceString;
    }
}
