/*
 * Binds a list of User records to ListView rows, reusing inflated rows through a ViewHolder stored
 * in each row's tag. refresh swaps in a new list and triggers a redraw. getView then fills each
 * row with the avatar, the name and two text fields, styles type 1 users differently and wires two
 * click targets. A row tap either sends the user as a local broadcast or opens
 * DailyDetailActivity, depending on the isfromDaily flag fixed at construction. The arrow tap
 * broadcasts the user id under the action change.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.TeamDailyFragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.DailyDetailActivity;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class F_ShareAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;

	private ArrayList<User> users = new ArrayList<User>();
	private HashMap<Integer, ArrayList<User>> childUsers = new HashMap<Integer, ArrayList<User>>();
	/**
	 * Chooses what a row tap does for the adapter's whole life, since only the constructor sets
	 * it.
	 */
	private boolean isfromDaily = false;

	public F_ShareAdapter(Context context, boolean isfromDaily) {
		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);
		this.isfromDaily = isfromDaily;
	}

	public HashMap<Integer, ArrayList<User>> getChildUsers() {
		return childUsers;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes the caller makes to it
	 * show up at the next redraw; passing null would make getCount throw a NullPointerException.
	 */
	public void refresh(ArrayList<User> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public User getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow a user across a refresh that reorders the
		// list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a new row is inflated, and recycled rows reuse the
		// holder kept in the tag, so every field below must be set on each call to clear what the
		// previous user left.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.f_share_item, null);
			holder = new ViewHolder();
			holder.c1 = (RelativeLayout) convertView.findViewById(R.id.c1);
			holder.top = convertView.findViewById(R.id.top_line);
			holder.bottom = convertView.findViewById(R.id.bottom_line);
			holder.h1 = convertView.findViewById(R.id.h1);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.childBase = (LinearLayout) convertView.findViewById(R.id.child);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.department = (TextView) convertView.findViewById(R.id.department);
			holder.position = (TextView) convertView.findViewById(R.id.position);
			holder.more = (ImageView) convertView.findViewById(R.id.more);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final User user = users.get(position);

		// Type 1 users get their own background and, further down, never show the more arrow.
		if (user.getType() == 1) {
			holder.c1.setBackgroundResource(R.drawable.f_planuser_selector1);
		} else {
			holder.c1.setBackgroundResource(R.drawable.f_planusers_selector);
		}

		// Default avatars are replaced by a name badge; real avatars are loaded from the cache
		if (user.getAvatars().getMedium().contains("http://st.tita.com/titacn/tita/common/images")) {
			holder.tv_username.setVisibility(View.VISIBLE);
			ViewUtils.setHeadPicSmall(user.getAvatars().getMedium(), holder.tv_username, user.getName(), user.getUser_id(), holder.pic);
		} else {
			holder.tv_username.setVisibility(View.INVISIBLE);
			// The cached bitmap arrives later through callback, which rounds it with the same 60f
			// value passed here.
			TitaApplication.profileImageCacheManager.get(user.getAvatars().getMedium(), callback, holder.pic, 60f);
		}

		// Only the last row hides its bottom divider; with 5 users, position 4 hides it and
		// positions 0 to 3 show it.
		if (position == users.size() - 1) {
			holder.bottom.setVisibility(View.INVISIBLE);
		} else {
			holder.bottom.setVisibility(View.VISIBLE);
		}

		holder.name.setText(user.getName());
		holder.department.setText(user.getPosition());
		holder.position.setText(user.getDepartment_name());

		holder.c1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside the daily view the tapped user goes out as a local broadcast with action
				// menuIndex and extra sb_id; in the daily view a DailyDetailActivity opens for
				// that user instead.
				if (!isfromDaily) {
					Intent it = new Intent("menuIndex");
					it.putExtra("sb_id", user);
					LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(it);
				} else {
					User plan_user = new User();
					plan_user = TitaApplication.getCurrentUser();
					Intent intent = new Intent();
					intent.setClass(context, DailyDetailActivity.class);
					intent.putExtra("to_userId", user.getUser_id());
					intent.putExtra("to_userName", user.getName());
					// The leader name is added only when a current user exists, while leaderId is
					// always read from the user context.
					if (plan_user != null)
						intent.putExtra("leader", plan_user.getName());
					intent.putExtra("leaderId", TitaApplication.getUserContext().getCurrentUserId());
					// The current local time is passed under the FROMTEAMDAILY key.
					intent.putExtra(TeamDailyFragment.FROMTEAMDAILY, TitaApplication.getLocalTime());
					context.startActivity(intent);
				}
			}
		});

		// Hides the arrow's whole parent container, not just the icon, when the user has no
		// subordinates or is type 1; the click listener below is attached in every case.
		if (!user.isHas_subordinates() || user.getType() == 1) {
			((View) holder.more.getParent()).setVisibility(View.INVISIBLE);
		} else {
			((View) holder.more.getParent()).setVisibility(View.VISIBLE);
		}

		holder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses change both as the broadcast action and as the extra key that carries the
				// user id.
				Intent it = new Intent("change");
				it.putExtra("change", user.getUser_id());
				LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(it);
			}
		});

		return convertView;
	}

	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap bitmap, ImageView view) {
			view.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 60f));
		}
	};

	/**
	 * Caches child views per inflated row so findViewById runs once per row rather than on every
	 * getView call.
	 */
	static class ViewHolder {
		RelativeLayout c1;
		View top, bottom, h1;
		ImageView pic, more;
		LinearLayout childBase;
		TextView name, department, position, tv_username;
	}
}
