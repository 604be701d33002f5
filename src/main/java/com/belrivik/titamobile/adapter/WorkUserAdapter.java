/*
 * Lists the members of a work item, each with a rounded avatar and a name, and lets the owner
 * remove them. The constructor flags (relation, isOwner, status, workRelation, visible) decide in
 * getView whether the remove control shows and whether the first slot is an add-member entry.
 * Removing asks for confirmation, calls the server, and drops the member locally only if the call
 * does not throw. Avatars come from the profile image cache, and the shared callback draws them
 * once they arrive.
 */
package com.belrivik.titamobile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.ImageUtils;

import java.util.ArrayList;

public class WorkUserAdapter extends BaseAdapter {

	private int relation;
	private boolean isOwner;
	private int workId;
	private Context context;

	private int status;
	private int workRelation;
	private int visible;
	private ArrayList<User> users = new ArrayList<User>();
	private LayoutInflater inflater;
	private View view;

	public WorkUserAdapter(Context context, boolean isOwner, int relation,
			int workId, int status, int workRelation, int visible) {
		this.isOwner = isOwner;
		this.relation = relation;
		this.workId = workId;
		this.status = status;
		this.workRelation = workRelation;
		this.visible = visible;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.users.size();
	}

	@Override
	public User getItem(int position) {
		return this.users.get(position);
	}

	/**
	 * Does not redraw; call refresh() afterwards so the list reflects the new data.
	 */
	public void setData(ArrayList<User> users) {
		this.users = users;
	}

	public void refresh(ArrayList<User> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final User user = users.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.work_info_focus, null);
			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.userPic = (ImageView) convertView
					.findViewById(R.id.user_pic);
			holder.removeBtn = (ImageView) convertView
					.findViewById(R.id.remove_user);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置删除按钮可见
		if (relation == 3) {
			((View) holder.removeBtn.getParent()).setVisibility(View.GONE);
		} else {
			// The whole parent of the remove icon is hidden or shown; outside relation 3 only the
			// owner sees it, and later branches may hide it again.
			if (isOwner) {
				((View) holder.removeBtn.getParent()).setVisibility(View.VISIBLE);
			} else {
				((View) holder.removeBtn.getParent()).setVisibility(View.GONE);
			}
		}
		// Set again on every bind so the dialog acts on this row's current user and position.
		holder.removeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("确认要删除此成员吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// If the delete call throws, the exception is printed
										// and the member stays in the local list.
										try {
											TitaApplication.titaApi
													.deleteWorkUser(
															TitaApplication.userContext
																	.currentTenantId,
															TitaApplication.userContext
																	.currentUserId,
															Integer.toString(user
																	.getUser_id()),
															relation, workId);
										} catch (BelrivikException e) {
											e.printStackTrace();
											return;
										}
										// Reached only after deleteWorkUser returned normally;
										// removes by the position captured at bind time, then
										// redraws.
										users.remove(position);
										notifyDataSetChanged();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create().show();
			}
		});
		// Read-only relations show avatar and name and always hide the remove control, whoever the
		// owner is.
		if (workRelation == 3 || workRelation == 4) {// 只读
			try {
				// The cache returns what it has now and passes the view to the callback to update
				// later; any failure is logged and leaves the picture as it was.
				Bitmap bp = ImageUtils
						.getRoundedCornerBitmap(
								TitaApplication.profileImageCacheManager.get(
										user.getAvatars().getMedium(),
										callback, holder.userPic), 7);
				holder.userPic.setImageBitmap(bp);
			} catch (Exception e) {
				Log.e("头像", e.toString());
			}
			holder.userName.setText(user.getName());
			((View) holder.removeBtn.getParent()).setVisibility(View.GONE);
		} else {
			// Status 2, or visible 2 together with relation 3, gets the same plain display with no
			// remove control.
			if (status == 2 || (visible == 2 && relation == 3)) {
				try {
					Bitmap bp = ImageUtils.getRoundedCornerBitmap(
							TitaApplication.profileImageCacheManager.get(user
									.getAvatars().getMedium(), callback,
									holder.userPic), 7);
					holder.userPic.setImageBitmap(bp);
				} catch (Exception e) {
					Log.e("头像", e.toString());
				}
				holder.userName.setText(user.getName());
				((View) holder.removeBtn.getParent()).setVisibility(View.GONE);
			} else {
				// Here slot 0 always shows the add-member image and label, and the user stored at
				// index 0 is not displayed.
				if (position == 0) {
					holder.userPic.setImageResource(R.drawable.plan_add_sharer);
					holder.userName.setText("添加成员");
					((View) holder.removeBtn.getParent()).setVisibility(View.GONE);
				} else {
					try {
						Bitmap bp = ImageUtils
								.getRoundedCornerBitmap(
										TitaApplication.profileImageCacheManager
												.get(user.getAvatars()
														.getMedium(), callback,
														holder.userPic), 7);
						holder.userPic.setImageBitmap(bp);
					} catch (Exception e) {
						Log.e("头像", e.toString());
					}
					holder.userName.setText(user.getName());
				}
			}
		}
		return convertView;
	}

	/**
	 * One callback serves all rows; it draws into the ImageView that was passed to the cache and
	 * uses the same corner radius of 7 as getView.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,
					7));
		}
	};

	/**
	 * Stored as the row's tag so a recycled row reuses its looked-up views.
	 */
	static class ViewHolder {
		ImageView userPic;
		TextView userName;
		ImageView removeBtn;
	}

}
