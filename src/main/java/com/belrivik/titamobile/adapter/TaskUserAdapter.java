/*
 * Shows the users attached to a task as avatar tiles. A user with id 0 is drawn as an add tile,
 * and every other user as a removable person. refresh appends incoming users except the signed-in
 * one. The add tile opens ChooseStaffActivity with the ids given to setuserid, and its result
 * returns to the hosting Activity under request code 3000. Tapping a person drops them from the
 * list and, when a task id was supplied, also starts TaskInfoTask.DeleteTaskUser for that user and
 * task.
 */
package com.belrivik.titamobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.ArrayList;

public class TaskUserAdapter extends BaseAdapter {

	private ArrayList<User> users;
	private Context context;
	private LayoutInflater inflater;
	private String task_id;
	/**
	 * Ids sent to the staff picker as the "publish_id" and "puser_id" extras. Both stay 0 until
	 * setuserid is called.
	 */
	private int publish_id, puser_id;

	public TaskUserAdapter(Context context, String task_id) {
		users = new ArrayList<User>();
		this.task_id = task_id;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public void setuserid(int publish_id, int puser_id) {
		this.publish_id = publish_id;
		this.puser_id = puser_id;
	}

	/**
	 * Matches by user id, removes only the first match, then redraws.
	 */
	private void deleteOne(User taskUser) {
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).getUser_id() == taskUser.getUser_id()) {
				users.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void refresh(ArrayList<User> users1) {
		// Appends rather than replaces, and skips the signed-in user. Duplicates are not filtered,
		// so passing the same user twice lists them twice.
		for (int i = 0; i < users1.size(); i++) {
			if (users1.get(i).getUser_id() != TitaApplication.getUserContext().currentUserId) {
				users.add(users1.get(i));
			}
		}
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

	/**
	 * Rounds a cached avatar with corner radius 30.0f as it is delivered to its ImageView.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 30.0f));
		}

	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler viewHoler = null;
		if (convertView == null) {
			viewHoler = new ViewHoler();
			convertView = inflater.inflate(R.layout.task_new_addperson, null);
			viewHoler.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
			viewHoler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHoler.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
			viewHoler.del_pic = (ImageView) convertView.findViewById(R.id.user_head_select);
			// Saves the avatar view's background as inflated, so a row recycled from the add tile,
			// which paints it #ffffff, can get it back. A layout with no background stores null.
			viewHoler.img_bg = viewHoler.img_pic.getBackground() == null ? null : viewHoler.img_pic.getBackground().getConstantState();

			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHoler) convertView.getTag();
		}
		//设置头像
		final User user = users.get(position);
		// A user id of 0 marks the add tile: fixed label and image, the second name line hidden
		// but keeping its space, and no delete badge.
		if (user.getUser_id() == 0) {
			viewHoler.tv_name.setText(R.string.plans_add);
			viewHoler.tv_name1.setVisibility(View.INVISIBLE);
			viewHoler.del_pic.setVisibility(View.GONE);
			viewHoler.img_pic.setImageResource(R.drawable.add_appler);
			viewHoler.img_pic.setBackgroundColor(Color.parseColor("#ffffff"));
			viewHoler.img_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent_3 = new Intent(context, ChooseStaffActivity.class);
					intent_3.putExtra("ISMORESELECT", true);
					intent_3.putExtra("puser_id", puser_id);
					// The picker's result comes back through the hosting Activity's
					// onActivityResult with request code 3000, so the context must be an Activity.
					intent_3.putExtra("publish_id", publish_id);
					((Activity) context).startActivityForResult(intent_3, 3000);

					((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		} else {
			viewHoler.del_pic.setVisibility(View.VISIBLE);
			// newDrawable builds a separate background instance for each row from the saved state,
			// undoing the white fill left by a recycled add tile.
			viewHoler.img_pic.setBackgroundDrawable(viewHoler.img_bg == null ? null : viewHoler.img_bg.newDrawable());

			// Avatar URLs under that static path are drawn by ViewUtils.setHeadPicSmall with the
			// second name line visible. Any other URL is fetched through profileImageCacheManager,
			// whose callback sets the rounded bitmap.
			if (user.getAvatars().getMedium().contains("http://static.example/common/images")) {
				viewHoler.tv_name1.setVisibility(View.VISIBLE);
				ViewUtils.setHeadPicSmall(user.getAvatars().getMedium(), viewHoler.tv_name1, user.getName(), user.getUser_id(), viewHoler.img_pic);
			} else {
				viewHoler.tv_name1.setVisibility(View.INVISIBLE);
				TitaApplication.profileImageCacheManager.get(user.getAvatars().getMedium(), callback, viewHoler.img_pic, 30.0f);
			}

			// A null or empty name shows a fixed placeholder text instead.
			if (!TextUtils.isEmpty(user.getName())) {
				viewHoler.tv_name.setText(user.getName());
			} else {
				viewHoler.tv_name.setText("无");
			}

			viewHoler.img_pic.setOnClickListener(new View.OnClickListener() {
				private TaskInfoTask.DeleteTaskUser delete_taskuser;

				@Override
				public void onClick(View v) {
					// An empty task id skips DeleteTaskUser, so the user is dropped only from this
					// list. In either case deleteOne removes them locally at once, without waiting
					// for the async task.
					if (!task_id.equals("")) {
						delete_taskuser = new TaskInfoTask.DeleteTaskUser(user.getUser_id(), task_id);
						delete_taskuser.execute(new Void[] { null, null });
					}
					deleteOne(user);
				}
			});
		}
		return convertView;
	}

	class ViewHoler {
		ImageView img_pic;
		ImageView del_pic;
		Drawable.ConstantState img_bg;
		TextView tv_name;
		TextView tv_name1;
	}
}
