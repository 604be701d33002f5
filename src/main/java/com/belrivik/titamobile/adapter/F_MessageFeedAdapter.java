/*
 * Shows Feed items as message rows. Each row has an avatar loaded through the application's
 * profile image cache, an unread marker, the fixed title "动态消息", and a content line chosen by
 * feed_type. refresh replaces the whole data set with the caller's list. Tapping the avatar opens
 * UserInfoActivity with the feed author's user id. A shared cache callback draws every loaded
 * avatar with rounded corners.
 */
package com.belrivik.titamobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;

import java.util.ArrayList;

public class F_MessageFeedAdapter extends BaseAdapter {

    private LayoutInflater inflater;
   private ArrayList<Feed> feeds;
    private boolean flag = false;

    public F_MessageFeedAdapter (Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        feeds = new ArrayList<Feed>();
    }

    /**
     * The given list is kept by reference, not copied. It must not be null, since getCount calls
     * size() on it.
     */
    public void refresh(ArrayList<Feed> feeds) {
        this.feeds = feeds;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public Feed getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Feed feed = feeds.get(position);

        final ViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.f_message_item, null);

            holder = new ViewHolder();

            holder.userpic = (ImageView) convertView.findViewById(R.id.user_pic);
            holder.red = (ImageView) convertView.findViewById(R.id.red);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.content = (TextView)convertView.findViewById(R.id.content);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        //加载头像
        try {
            // The cache manager gets the medium avatar URL, the shared callback, the target view
            // and a radius of 7. If this throws, for example on a missing user or avatar set, the
            // error is only logged and a recycled row keeps its previous image.
            TitaApplication.profileImageCacheManager.get(
                    feed.getUser().getAvatars().getMedium(),
                    callback, holder.userpic, 7.0F);
        }catch (Exception e) {
            Log.e("我的头像", e.toString());
        }

        // A new listener is set on every bind so that the click uses this row's feed, not the feed
        // a recycled view showed before.
        holder.userpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转至个人资料界面
                Intent i = new Intent(context, UserInfoActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("userId", feed.getUser().getUser_id());
                i.putExtra("data", b);
                context.startActivity(i);
                ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // INVISIBLE, unlike GONE, keeps the marker's space, so row layout does not shift between
        // read and unread items.
        if (feed.isNew == 1) {
            holder.red.setVisibility(View.VISIBLE);
        } else {
            holder.red.setVisibility(View.INVISIBLE);
        }

        holder.title.setText("动态消息");
        // Type 1 shows the formatted content_attribute with its HTML converted to text. Types 20,
        // 4, 5 and 80 show a label followed by the task name, plan name, name or sign-in date. Any
        // other type leaves the content untouched, so a recycled row keeps the previous row's
        // text.
        if (feed.feed_type == 1) {
           String content = TextUtil.formatText(feed.content_attribute);
            holder.content.setText(TextUtil.Html2Text(content));

        } else if (feed.feed_type == 20) { //任务
            String content = "任务 :" + TextUtil.formatText(feed.task_name);
            holder.content.setText(content);
        } else if (feed.feed_type == 4) { //计划
            String content = "计划 :" + TextUtil.formatText(feed.plan_name);
            holder.content.setText(content);
        } else if (feed.feed_type == 5) { //日报
            String content = "日报 :" + TextUtil.formatText(feed.getName());
            holder.content.setText(content);
        } else if (feed.feed_type == 80) { //签到
            String content = "移动签到 :" + TextUtil.formatText(feed.getSignDataModel().getSignDate());
            holder.content.setText(content);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView userpic;
        ImageView red;
        TextView title;
        TextView content;
    }

    /**
     * One callback shared by all rows. It rounds each loaded bitmap with the same 7.0 radius
     * passed to the cache request and sets it on the view it is handed.
     */
    private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
        @Override
        public void refresh(String url, Bitmap bitmap, ImageView imageView) {
            imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 7.0F));
        }
    };

    /**
     * Assigned in the constructor; the avatar click handler uses it to start the profile activity.
     */
    Context context;
}
