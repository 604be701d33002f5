/*
 * Feeds a grid of User objects: refesh swaps in the whole list and redraws, and getView fills each
 * cell with the avatar and initials through ViewUtils, the user's name and a tick image chosen
 * from the user's select flag. Cells are recycled through a Holder stored in the view's tag, so
 * child views are looked up once per inflated cell.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Grid of the users a plan notification goes to (WriteNotification); a tick marks each selected
 * user.
 */
public class F_NoticeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<User> users = new ArrayList<User>();

	public F_NoticeAdapter(Context context, boolean isToParent) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The caller's list is kept by reference, so changes made to it later appear after the next
	 * notifyDataSetChanged.
	 */
	public void refesh(ArrayList<User> users) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.f_notice_item, null);
			holder = new Holder();
			holder.userHead = (ImageView) convertView.findViewById(R.id.user_head);
			holder.headName = (TextView) convertView.findViewById(R.id.head_name);
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.userSelect = (ImageView) convertView.findViewById(R.id.user_select);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		User user = users.get(position);
		// getAvatars() must return an object for every user, since getMedium is called on it
		// directly.
		ViewUtils.setHeadPicSmall(user.getAvatars().getMedium(), holder.headName, user.getName(), user.getUser_id(), holder.userHead);
		holder.userName.setText(user.getName());
		// Selection is read from the User itself, so flipping its select flag and redrawing
		// updates the tick.
		holder.userSelect.setImageResource(user.isSelect() ? R.drawable.f_check_s : R.drawable.f_check_u);
		return convertView;
	}

	/**
	 * Holds the four child views of one cell so that a recycled cell needs no new lookups.
	 */
	class Holder {
		ImageView userHead;
		TextView headName;
		TextView userName;
		ImageView userSelect;
	}
}
