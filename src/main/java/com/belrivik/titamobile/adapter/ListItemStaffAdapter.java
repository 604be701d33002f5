/*
 * Backs a staff list where each row shows a user's avatar or name initials, their name and email,
 * and a ball toggle that expands a contact panel with SMS, mobile call, landline call and email
 * actions. At most one row is expanded, and mLastPosition records which. A ball click calls
 * changeUerInfoVisable, which updates that position and the shared ball_state and triggers a
 * redraw, and getView then opens or closes each row from mLastPosition. Follow and unfollow
 * results arrive as handler message 291, which flips the user's is_follow flag, shows a toast and
 * redraws. The users list is replaced by setData and refresh, or changed in place by addData,
 * addFollowRefresh and cancelFolowRefresh.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListItemStaffAdapter extends BaseAdapter {
	/**
	 * Holder of the row most recently bound by getView, or of the row whose ball was last clicked.
	 * The ball listener points it back at its own row before calling changeUerInfoVisable, which
	 * writes ball_state through it.
	 */
	private ViewHolder holder;
	/**
	 * updateFollowView reads this flag. The success message (291) sets it and updateFollowView
	 * resets it to false after applying that success.
	 */
	private Boolean followOperation = false; // 按钮执行了添加、删除操作的标志位
	private LayoutInflater mInflater;
	private ArrayList<User> users;
	private Context context;
	/**
	 * Position of the single expanded row; -1 means every row is collapsed.
	 */
	private int mLastPosition = -1;
	/**
	 * Passed with the target ImageView to profileImageCacheManager.get in getView; its refresh
	 * applies a bitmap to that view with the same 7.0f corner rounding the immediate result gets.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		public void refresh(String url, Bitmap bitmap, ImageView ivHead) {
			ivHead.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,
					7.0f));
		}
	};

	public interface FollowOperationCallback {

		public void updateFollowView(Boolean followOperation, User user);
	}

	@Override
	public User getItem(int position) {
		return users.get(position);
	}

	public ListItemStaffAdapter(Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.users = new ArrayList<User>();
	}

	@Override
	public int getCount() {
		return this.users.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it shifts when cancelFolowRefresh removes an earlier
		// entry.
		return position;
	}

	/**
	 * Built with the no-argument constructor, so it delivers messages on the Looper of the thread
	 * that constructs the adapter. Only what 291 is handled, and its obj must be the User whose
	 * follow state changed; any other what value is ignored.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 291) {// 关注、取消关注成功
				User user = (User) msg.obj;
				followOperation = true;
				updateFollowView(user);
			}
		}
	};

	/**
	 * 通知数据集有变化刷新界面
	 */
	public void refresh() {
		notifyDataSetChanged();

	}

	/**
	 * 设置传入的数据
	 * 
	 * @param users
	 */
	public void setData(ArrayList<User> users) {
		// Stores the caller's list reference without notifying, so refresh() must follow for the
		// ListView to redraw. Later changes the caller makes to that list also show on the next
		// redraw.
		this.users = users;
	}

	/**
	 * 添加新的数据
	 * 
	 * @param users
	 */
	public void addData(ArrayList<User> users) {
		// Appends to the current list in place without notifying; refresh() must follow for the
		// new rows to appear.
		this.users.addAll(users);
	}

	/**
	 * 刷新新传入的数据
	 * 
	 * @param users
	 */
	public void refresh(ArrayList<User> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	/**
	 * 关注后的刷新
	 * 
	 * @param user
	 */
	public void addFollowRefresh(User user) {
		// Appends at the end with no duplicate check, so adding an already listed user shows them
		// twice.
		users.add(user);
		notifyDataSetChanged();
	}

	/**
	 * 关注取消后的刷新
	 * 
	 * @param userId
	 */
	public void cancelFolowRefresh(int userId) {
		// Removes only the first user whose id matches. When none matches the list is unchanged,
		// but the ListView is still notified.
		Iterator<User> iterator = users.iterator();
		while (iterator.hasNext()) {
			User in = iterator.next();
			if (userId == in.getUser_id()) {
				iterator.remove();
				break;
			}
		}
		notifyDataSetChanged();
	}

	private void followToast(String name) {
		Toast.makeText(context, "已关注" + name, Toast.LENGTH_SHORT).show();
	}

	private void cancelFollowToast(String name) {
		Toast.makeText(context, "已取消关注" + name, Toast.LENGTH_SHORT).show();
	}

	private void followFailedToast() {
		Toast.makeText(context, "网络异常，关注/取消关注操作失败",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reached from message 291 with followOperation set, so the else branch runs. The User object
	 * held in the list flips is_follow: true becomes false with the unfollow toast, and false
	 * becomes true with the follow toast. With the flag false, only the failure toast shows and
	 * the user is untouched.
	 */
	private void updateFollowView(User user) {
		if (!followOperation) {
			followFailedToast();
		} else {
			if (user.getIs_follow()) {
				user.setIs_follow(false);
				cancelFollowToast(user.getName());
			} else {
				user.setIs_follow(true);
				followToast(user.getName());
			}
			refresh();
			followOperation = false;
		}
	}

	/**
	 * Caches one inflated row's child views so that rebinding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		private ImageView ivHead;
		private TextView txName;
		private LinearLayout userInfo;
		private LinearLayout userPhone;
		private LinearLayout userMessage;
		private LinearLayout userEmail;
		private TextView txNick;
		private ImageView img_ball;
		private LinearLayout ll_ball;
		private FrameLayout fl_head;
		private TextView catalog;

		/**
		 * Being static, this one flag is shared by every ViewHolder, so writing it through any
		 * row's holder changes it for all rows.
		 */
		private static boolean ball_state = false; // 用关闭小球后的恢复
		private TextView tv_name;
		private LinearLayout userTel;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final User user = users.get(position);
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout parameters from the XML are not
			// applied against the ListView.
			convertView = mInflater.inflate(R.layout.staff_list_item_view2,
					null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
			holder.txName = (TextView) convertView.findViewById(R.id.txName);
			holder.txNick = (TextView) convertView.findViewById(R.id.txNick);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.img_ball = (ImageView) convertView
					.findViewById(R.id.img_ball);
			holder.userInfo = (LinearLayout) convertView
					.findViewById(R.id.userinfo);
			holder.userPhone = (LinearLayout) convertView
					.findViewById(R.id.user_phone);
			holder.userMessage = (LinearLayout) convertView
					.findViewById(R.id.user_message);
			holder.userTel = (LinearLayout) convertView
					.findViewById(R.id.user_tel);
			holder.userEmail = (LinearLayout) convertView
					.findViewById(R.id.user_email);
			holder.ll_ball = (LinearLayout) convertView
					.findViewById(R.id.ll_ball);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.fl_head = (FrameLayout) convertView
					.findViewById(R.id.fl_head);
			// The tag is set only when a view is inflated, so on a recycled view it still holds
			// the position that view was first created for.
			holder.ll_ball.setTag(position);
			// holders grows by one entry per inflated row view, not per bound position.
			holders.add(holder); // 添加ViewHolder到list
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.catalog.setVisibility(View.GONE);
		// Captures this row's holder because the holder field is overwritten on every getView call
		// before any click can happen.
		final ViewHolder rowHolder = holder;
		// The signed-in user's own row hides the ball's container; INVISIBLE keeps its space so
		// the row layout does not shift.
		if (user.getUser_id() == TitaApplication.getUserContext()
				.getCurrentUserId()) {
			((View) holder.img_ball.getParent()).setVisibility(View.INVISIBLE);
		} else {
			((View) holder.img_ball.getParent()).setVisibility(View.VISIBLE);// 添加小球的点击事件实现
			holder.ll_ball.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder = rowHolder; // 找到应该找到的Viewholder
					// Runs before the branch below, so ball_state already reflects this click.
					// Example: with mLastPosition -1, clicking row 3 sets it to 3 and ball_state
					// to false, so the contact buttons are configured and the redraw opens row 3.
					// Clicking row 3 again sets -1 and true, which takes the close branch.
					changeUerInfoVisable(position);

					if (!holder.ball_state) {
						// A non-empty mobile enables both the SMS and call buttons with the
						// pressed background and blue text. Otherwise both are greyed and their
						// listeners cleared, so a reused row cannot contact a previous user's
						// number.
						if (user.getMobile() != null
								&& !user.getMobile().equals("")) {
							holder.userPhone
									.setBackgroundResource(R.drawable.person_info_bg_press);
							holder.userMessage
									.setBackgroundResource(R.drawable.person_info_bg_press);
							((ImageView) holder.userPhone
									.findViewById(R.id.image))
									.setImageResource(R.drawable.user_phone_selected);
							((ImageView) holder.userMessage
									.findViewById(R.id.image))
									.setImageResource(R.drawable.user_message_selected);
							((TextView) holder.userPhone
									.findViewById(R.id.text))
									.setTextColor(Color.parseColor("#11abe8"));
							((TextView) holder.userMessage
									.findViewById(R.id.text))
									.setTextColor(Color.parseColor("#11abe8"));

							holder.userMessage
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													Intent.ACTION_SENDTO, Uri
															.parse("smsto:"
																	+ user.getMobile()));
											context.startActivity(intent);
										}
									});

							holder.userPhone
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// ACTION_CALL places the call directly rather than
											// opening the dialer, which Android allows only with
											// the CALL_PHONE permission.
											Intent intent = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ user.getMobile()));
											context.startActivity(intent);
										}
									});
						} else {
							((ImageView) holder.userPhone
									.findViewById(R.id.image))
									.setImageResource(R.drawable.user_phone_default);
							((ImageView) holder.userMessage
									.findViewById(R.id.image))
									.setImageResource(R.drawable.user_email_default);
							holder.userPhone.setBackgroundResource(R.drawable.person_info_bg_normal);
							holder.userMessage.setBackgroundResource(R.drawable.person_info_bg_normal);
							((TextView) holder.userPhone.findViewById(R.id.text)).setTextColor(Color.parseColor("#b4b4b4"));
							((TextView) holder.userMessage.findViewById(R.id.text)).setTextColor(Color.parseColor("#b4b4b4"));
							holder.userMessage.setOnClickListener(null);
							holder.userPhone.setOnClickListener(null);
						}

						// The landline number drives userTel alone, independently of the mobile
						// check above.
						if (user.getPhone() != null
								&& !user.getPhone().equals("")) {
							holder.userTel
									.setBackgroundResource(R.drawable.person_info_bg_press);
							((ImageView) holder.userTel
									.findViewById(R.id.image))
									.setImageResource(R.drawable.user_tel_selected);
							((TextView) holder.userTel.findViewById(R.id.text))
									.setTextColor(Color.parseColor("#11abe8"));
							holder.userTel
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ user.getPhone()));
											context.startActivity(intent);
										}
									});
						} else {
							holder.userTel.setBackgroundResource(R.drawable.person_info_bg_normal);
							((ImageView) holder.userTel.findViewById(R.id.image)).setImageResource(R.drawable.user_tel_default);
							((TextView) holder.userTel.findViewById(R.id.text)).setTextColor(Color.parseColor("#b4b4b4"));
							holder.userTel.setOnClickListener(null);
						}

						if (user.getEmail() != null
								&& !user.getEmail().equals("")) {
							holder.userEmail
									.setBackgroundResource(R.drawable.person_info_bg_press);
							((ImageView) holder.userEmail
									.findViewById(R.id.image))
									.setImageResource(R.drawable.user_message_selected);
							((TextView) holder.userEmail
									.findViewById(R.id.text))
									.setTextColor(Color.parseColor("#11abe8"));
							holder.userEmail
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

											// The catch turns a failed mailto launch, such as no
											// app handling it, into a toast instead of a crash.
											try {
												Intent intent = new Intent(
														Intent.ACTION_SENDTO,
														Uri.fromParts("mailto",
																user.getEmail(),
																null));

												context.startActivity(intent);
											} catch (Exception e) {
												Toast.makeText(context,
														"请求发送邮件失败", Toast.LENGTH_SHORT).show();
											}

										}
									});
						} else {
							((ImageView) holder.userEmail
									.findViewById(R.id.image))
									.setImageResource(R.drawable.user_message_default);
							holder.userEmail.setBackgroundResource(R.drawable.person_info_bg_normal);
							((TextView) holder.userEmail.findViewById(R.id.text)).setTextColor(Color.parseColor("#b4b4b4"));
							holder.userEmail.setOnClickListener(null);
						}
					} else {

						// Closing branch: changeUerInfoVisable has already reset mLastPosition to
						// -1, so the redraw also keeps this row collapsed. The views are set here
						// and ball_state is cleared for the next click.
						holder.img_ball
								.setImageResource(R.drawable.img_stafflist_close);
						holder.userInfo.setVisibility(View.GONE);
						holder.ball_state = false;
					}

				}
			});
		}

		// With an empty medium URL the picture and name text are cleared and only this user's head
		// background is shown.
		if (!TextUtils.isEmpty(user.getAvatars().getMedium())) {
			if (user.getAvatars().getMedium()
					.contains("http://st.tita.com/titacn/tita/common/images")) {
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.ivHead.setVisibility(View.GONE);

				String name = user.getName();
				if (TextUtil.isChineseByREG(name)) {
					if (name.length() > 2) {
						holder.tv_name.setText(name.substring(0, 2));
					} else {
						holder.tv_name.setText(name);
					}
				} else {
					if (name.length() > 4) {
						holder.tv_name.setText(name.substring(0, 4));
					} else {
						holder.tv_name.setText(name);
					}
				}

				// The value BaseUtils.getPersonIDLast derives from the user id selects the head
				// background that ImageUtils.setPersonHead applies to fl_head.
				int last = BaseUtils.getPersonIDLast(user.getUser_id());
				ImageUtils.setPersonHead(last, holder.fl_head);

			} else {

				holder.tv_name.setVisibility(View.INVISIBLE);
				holder.ivHead.setVisibility(View.VISIBLE);
				// get returns whatever bitmap the cache holds for this URL now, and it also
				// receives callback and this ImageView for a later delivery.
				Bitmap avatar = TitaApplication.profileImageCacheManager.get(
						user.getAvatars().getMedium(), callback, holder.ivHead);
				if (avatar == null) {
					System.out.print("bitmap is null");
				}
				Bitmap bitmap = ImageUtils.getRoundedCornerBitmap(avatar, 7.0f);
				holder.ivHead.setImageBitmap(bitmap);
				holder.tv_name.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.ivHead.setImageBitmap(null);
			holder.tv_name.setVisibility(View.INVISIBLE);
			ImageUtils.setPersonHead(BaseUtils.getPersonIDLast(user.getUser_id()), holder.fl_head);
		}
		// Expansion is redrawn from mLastPosition on every bind, so a recycled view never keeps
		// another row's open state.
		if (position != mLastPosition) {
			holder.img_ball.setImageResource(R.drawable.img_stafflist_close);
			holder.userInfo.setVisibility(View.GONE);
		} else {
			holder.img_ball.setImageResource(R.drawable.img_stafflist_open);
			holder.userInfo.setVisibility(View.VISIBLE);

		}

		// txNick gets the name, while the txName view carries the email line below.
		holder.txNick.setText(user.getName());
		holder.txNick.getPaint().setFakeBoldText(false);

		holder.txName.setText("电子邮件 : " + user.getEmail());
		return convertView;
	}

	private List<ViewHolder> holders = new ArrayList<ViewHolder>();

	/**
	 * Toggles which row is expanded. A new position becomes mLastPosition with ball_state false
	 * (open), and the same position resets it to -1 with ball_state true (close). The redraw then
	 * applies the change through getView.
	 */
	private void changeUerInfoVisable(int position) {
		if (position != mLastPosition) {

			mLastPosition = position;
			holder.ball_state = false;

		} else {
			mLastPosition = -1;
			holder.ball_state = true;
		}

		notifyDataSetChanged();
	}

}
