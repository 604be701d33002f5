/*
 * Binds a list of Comment objects to rows inflated from the feed_list_item_view layout, showing
 * the author's avatar and name, a formatted creation time, the reply text and an attachment strip.
 * refresh(list) swaps the list by reference and redraws, setData swaps without redrawing, and
 * getView fills each new or recycled row through a ViewHolder stored in its tag. Shown image
 * attachments get a MyClickListener that opens ImagePagerActivity on the row's image URLs at the
 * tapped index. The shared image-cache callback also calls notifyDataSetChanged, so each delivered
 * bitmap makes the list rebind its visible rows.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.model.Work_WebView;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.utils.CustomDateFormat;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ListItemFeedCommentAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<Comment> comments;
    /**
     * Parses create_date as month/day/year with a 12-hour clock and an AM/PM marker;
     * Locale.ENGLISH keeps the marker matching AM and PM whatever the device language.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(
            "MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
    private ArrayList<String> urllist;

    static class ViewHolder {
        TextView OringalContent;
        ImageView Picicon;
        TextView Content;
        ImageView HeadImage;
        ImageView Lock;
        TextView Time;
        TextView Id;
        TextView Type;
        LinearLayout attLayout;
        ImageView Location, Verityicon;
        TextView FeedType;
    }

    /**
     * Rounds the delivered bitmap, sets it on the view it was requested for, then notifies the
     * adapter; getView requests the images again on that rebind, passing this same callback.
     */
    private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
        public void refresh(String url, Bitmap bitmap, ImageView imageView) {
            Bitmap newbp = ImageUtils.getRoundedCornerBitmap(bitmap, 7);
            imageView.setImageBitmap(newbp);
            notifyDataSetChanged();
        }
    };

    public ListItemFeedCommentAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        comments = new ArrayList<Comment>();
        urllist = new ArrayList<String>();
    }

    public Object getItem(int position) {
        return comments.get(position);
    }

    public int getCount() {
        return comments.size();
    }

    /**
     * Stores the caller's list by reference and redraws; the list must not be null, as getCount
     * reads its size.
     */
    public void refresh(ArrayList<Comment> comments) {
        this.comments = comments;
        this.notifyDataSetChanged();
    }

    /**
     * Same swap as refresh(list) without notifying, so old rows stay on screen until a notify.
     */
    public void setData(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Comment comment = comments.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(
                    com.belrivik.titamobile.R.layout.feed_list_item_view, null);
            holder = new ViewHolder();
            holder.FeedType = (TextView) convertView
                    .findViewById(com.belrivik.titamobile.R.id.feed_type);
            holder.Location = (ImageView) convertView
                    .findViewById(com.belrivik.titamobile.R.id.Location);
            holder.Lock = (ImageView) convertView
                    .findViewById(com.belrivik.titamobile.R.id.Lock);
            holder.Picicon = (ImageView) convertView
                    .findViewById(com.belrivik.titamobile.R.id.Picicon);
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

        // Comments never show the type label or lock icon, so both are hidden on every bind.
        holder.FeedType.setVisibility(View.GONE);
        holder.Lock.setVisibility(View.GONE);

        // A null or empty array hides the strip; otherwise its children are cleared and rebuilt
        // for this comment.
        if (comment.getAttachments() == null || comment.getAttachments().length <= 0) {
            holder.attLayout.setVisibility(View.GONE);
        } else {
            holder.attLayout.setVisibility(View.VISIBLE);
            holder.attLayout.removeAllViews();
            ArrayList<String> urllist = new ArrayList<String>();
            for (int i = 0; i < comment.getAttachments().length; i++) {
                ImageView attImageView = new ImageView(context);
                // Types 1, 11, 12 and 13 count as images: with a non-empty big image URL the small
                // image is requested and shown rounded, otherwise the view is added hidden and
                // gets no click target.
                if (comment.getAttachments()[i].getFile_type() == 1 || comment.getAttachments()[i].getFile_type() == 11 || comment.getAttachments()[i].getFile_type() == 12 || comment.getAttachments()[i].getFile_type() == 13) {
                    if (comment.getAttachments()[i].getBig_image_url() != null && !comment.getAttachments()[i].getBig_image_url().equals("")) {
                        Bitmap bp1 = TitaApplication.profileImageCacheManager.get(comment.getAttachments()[i].getSmall_image_url(), callback, attImageView);
                        Bitmap bp = ImageUtils.getRoundedCornerBitmap(bp1, 7);
                        attImageView.setVisibility(View.VISIBLE);
                        attImageView.setPadding(5, 5, 5, 5);
                        attImageView.setImageBitmap(bp);
                        // The tap target is client_url, falling back to the big image URL when
                        // client_url is null or empty.
                        String url = comment.getAttachments()[i].getClient_url();
                        if (TextUtils.isEmpty(url)) {
                            url = comment.getAttachments()[i].getBig_image_url();
                        }
                        // urllist holds this row's image URLs only. Each listener receives that
                        // list, plus the URL's index in it as its position.
                        urllist.add(url);
                        attImageView.setTag(url);
                        // The index is read right after add, so the first shown image gets 0 and
                        // the second 1; hidden images and non-image files add nothing, so indexes
                        // count shown images only. The list object is shared, so the first
                        // listener also sees URLs added after it.
                        attImageView.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.IMAGE, url, urllist, urllist.size() - 1));
                    } else {
                        attImageView.setVisibility(View.GONE);
                    }
                } else {
                    // The extension is the text after the last dot, lowercased, or the whole name
                    // when there is no dot; getAttName groups it as 1, 2 or 3, and the matching
                    // ImageUtils.setImage method also receives the extension, while other groups
                    // hide the view. Non-image files get no click listener.
                    String nameString = comment.getAttachments()[i].getFile_name().substring(comment.getAttachments()[i].getFile_name().lastIndexOf(".") + 1, comment.getAttachments()[i].getFile_name().length()).toLowerCase();
                    int attType = ImageUtils.getAttName(nameString);
                    attImageView.setVisibility(View.VISIBLE);
                    switch (attType) {
                        case 1:
                            ImageUtils.setImage_1(nameString, attImageView);
                            break;
                        case 2:
                            ImageUtils.setImage_2(nameString, attImageView);
                            break;
                        case 3:
                            ImageUtils.setImage_3(nameString, attImageView);
                            break;
                        default:
                            attImageView.setVisibility(View.GONE);
                            break;
                    }
                }
                // Hidden views are added as well, so the strip holds one child per attachment.
                holder.attLayout.addView(attImageView);
            }

        }


        // Loads the small avatar when the medium URL is non-empty, otherwise clears the image so a
        // recycled row drops the earlier author's picture. getUser and getAvatars must be
        // non-null.
        if (comment.getUser().getAvatars().getMedium() != null && !comment.getUser().getAvatars().getMedium().equals("")) {
            TitaApplication.profileImageCacheManager.get(comment.getUser().getAvatars().getSmall(), callback, holder.HeadImage, 7);
        } else {
            holder.HeadImage.setImageDrawable(null);
        }

        holder.Id.setText(comment.getUser().getName());
        holder.Id.getPaint().setFakeBoldText(true);
        // If create_date does not parse, the current time is shown instead.
        Date date = new Date(System.currentTimeMillis());

        try {
            date = sdf.parse(comment.getCreate_date());
        } catch (ParseException e) {
            date = new Date(System.currentTimeMillis());
        }
        holder.Time.setText(new CustomDateFormat("@", "yyyy-MM-dd HH:mm").format(date));

        // Prefixes the reply target: owner X and content ok become [回复 X]ok before highlighting;
        // getOwer_user must be non-null.
        holder.Content.setText(TextUtil.highLight("[回复 " + comment.getOwer_user().getName() + "]" + comment.getContent()));
        holder.OringalContent.setVisibility(View.GONE);
        return convertView;
    }
    /**
     * Opens a tapped attachment with context: IMAGE starts ImagePagerActivity with a Bundle under
     * "data" holding imgUrl, urlList and position; OFFICE starts Work_WebView with the url extra;
     * any other type does nothing.
     */
    class MyClickListener implements View.OnClickListener {
        private FeedDetail_New.ImageType type;
        private String url;
        private ArrayList<String> urlLists = new ArrayList<String>();
        private int position;

        /**
         * This form leaves urlLists empty and position 0.
         */
        MyClickListener(FeedDetail_New.ImageType type, String url) {
            this.type = type;
            this.url = url;
        }

        MyClickListener(FeedDetail_New.ImageType type, String url, ArrayList<String> urls, int position) {
            this.type = type;
            this.url = url;
            this.urlLists = urls;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (type == FeedDetail_New.ImageType.IMAGE) {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("imgUrl", url);
                bundle.putStringArrayList("urlList", urlLists);
                bundle.putInt("position", position);
                intent.putExtra("data", bundle);
                context.startActivity(intent);
            } else if (type == FeedDetail_New.ImageType.OFFICE) {
                Intent intent = new Intent(context, Work_WebView.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }

        }
    }
}
