/*
 * Shows a list of team members, each with an avatar, a name and a selection mark driven by the
 * member's select flag. refesh swaps in a new list and asks the list to redraw, and getView reads
 * from whatever list was passed last. A corner-rounding callback for loaded avatar bitmaps is kept
 * as a field.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.TeamDaily.Teamer;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.ArrayList;

public class RemindWriteDailyAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;

	/**
	 * Starts empty, so getCount returns 0 before the first refesh.
	 */
	private ArrayList<Teamer> teamers = new ArrayList<Teamer>();

	public RemindWriteDailyAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it appear at the next
	 * redraw.
	 */
	public void refesh(final ArrayList<Teamer> teamers) {
		this.teamers = teamers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return teamers.size();
	}

	@Override
	public Teamer getItem(int position) {
		return teamers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_user_item, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.user_head);
			holder.selected = (ImageView) convertView.findViewById(R.id.user_head_select);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Teamer teamer = teamers.get(position);
		// Avatar binding goes through ViewUtils, which receives the avatar URL, the name text
		// view, the user name and the user id.
		ViewUtils.setHeadPicSmall_1(teamer.getAvatarUrl(), holder.tv_user_name, teamer.getUserName(),
				teamer.getUserId(), holder.pic);

		// The mark is GONE rather than INVISIBLE, so it takes no space when the member is not
		// selected.
		if (!teamer.getIsSelect()) {
			holder.selected.setVisibility(View.GONE);
		} else {
			holder.selected.setVisibility(View.VISIBLE);
		}

		holder.name.setText(teamer.getUserName());

		return convertView;
	}

	/**
	 * 头像缓存回调
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap bitmap, ImageView view) {
			// Rounds the loaded bitmap's corners with radius 7 before putting it in the target
			// view.
			view.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 7f));
		}
	};

	/**
	 * Stored in each row's tag, so inflation and view lookups happen only once per recycled row.
	 */
	public static class ViewHolder {
		ImageView pic;
		TextView name;
		ImageView selected;
		TextView tv_user_name;
	}
}
