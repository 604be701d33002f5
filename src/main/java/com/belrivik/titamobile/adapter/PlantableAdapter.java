/*
 * Shows plan items in an expandable list whose groups come from a SparseArray keyed 0 and 1, set
 * by setData together with the id of the user being viewed. Each getter turns group position 0
 * into key 1 when key 0 is absent, so one remaining list still shows as the first group. A per-key
 * flag in default_vaule folds a group to three children; the last shown child then carries a
 * toggle row that passes the key to PlanActivity_New.Show. Child rows draw a status icon chosen by
 * status and edit rights, and for key 1 also the principal's avatar. They send status taps to the
 * activity and approval taps as a local broadcast.
 */
package com.belrivik.titamobile.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.PlanActivity_New;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.ArrayList;

public class PlantableAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	public PlanActivity_New context;
	/**
	 * Group positions are used directly as keys, so positions match keys except for the remap of
	 * position 0 to key 1.
	 */
	private SparseArray<ArrayList<PlanItem>> array = new SparseArray<>();
	private int touser_id;
	/**
	 * Rewritten from each child bound in getChildView, so it only ever holds the flag of the most
	 * recently bound item.
	 */
	private boolean owner = false;
	private boolean default_total = true;
	private int default_group = -1;
	/**
	 * Fold flag per group key, seeded true (folded) for keys 0 and 1; no other key is ever put.
	 */
	private SparseArray<Boolean> default_vaule = new SparseArray<Boolean>();

	public PlantableAdapter(PlanActivity_New context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		default_vaule.put(0, true);
		default_vaule.put(1, true);
	}

	/**
	 * Keeps the caller's SparseArray itself, so both views and counts follow it after
	 * notifyDataSetChanged.
	 */
	public void setData(SparseArray<ArrayList<PlanItem>> array, int to_user_id) {
		this.array = array;
		this.touser_id = to_user_id;
		this.notifyDataSetChanged();
	}

	/**
	 * Unboxes the stored flag, so a key other than 0 or 1 yields null and throws here.
	 */
	public boolean getDeFault_total(int value) {
		Boolean open = default_vaule.get(value);
		return open;
	}

	/**
	 * Flips the fold flag for a key; it shares the same null unboxing as the getter, so it only
	 * works for keys 0 and 1.
	 */
	public void setDefault_total(int value) {
		Boolean open = default_vaule.get(value);
		default_vaule.put(value, !open);
	}

	@Override
	public PlanItem getChild(int groupPosition, int childPosition) {
		PlanItem childItem = array.get(groupPosition).get(childPosition);
		return childItem;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Same remap as every other getter: position 0 with no key-0 list reads key 1.
		int child_groupPosition = groupPosition;
		if (groupPosition == 0 && array.get(groupPosition) == null) {
			child_groupPosition = 1;
		}
		final PlanItem iterm = getChild(child_groupPosition, childPosition);
		ChildViewHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.plan_plandetail_list, null);
			childHolder.textView = (TextView) convertView
					.findViewById(R.id.plan_plandetaillist_name);
			childHolder.imageView = (ImageView) convertView
					.findViewById(R.id.plan_plandetaillist_pic);
			childHolder.task = (ImageView) convertView
					.findViewById(R.id.plantask);
			childHolder.otherWrap3 = (LinearLayout) convertView
					.findViewById(R.id.other_wrap3);
			childHolder.user_pic = (ImageView) convertView
					.findViewById(R.id.user_pic);
			childHolder.sp = (ImageView) convertView.findViewById(R.id.sp);
			childHolder.more_wrap = (LinearLayout) convertView
					.findViewById(R.id.more_wrap);
			childHolder.more = (TextView) convertView.findViewById(R.id.more);
			childHolder.more_pic = (ImageView) convertView
					.findViewById(R.id.more_pic);
			childHolder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			convertView.setTag(childHolder);
		} else

			childHolder = (ChildViewHolder) convertView.getTag();
		// child_total is the shown count, capped at 3 when folded, while total is the full list
		// size. With 5 items folded, the third row (position 2) becomes the toggle labelled
		// p_closed; unfolded, the toggle moves to position 4 and reads p_open. With 3 or fewer
		// items, no toggle appears.
		int child_total = getChildrenCount(child_groupPosition);
		int total = array.get(child_groupPosition).size();
		if (childPosition == child_total - 1) {
			if (total < 4) {
				childHolder.more_wrap.setVisibility(View.GONE);
				childHolder.otherWrap3.setVisibility(View.VISIBLE);
			} else {
				childHolder.more_wrap.setVisibility(View.VISIBLE);
				childHolder.otherWrap3.setVisibility(View.GONE);
				if (getDeFault_total(child_groupPosition)) {
					childHolder.more.setText(R.string.p_closed);
					childHolder.more_pic.setImageResource(R.drawable.p530);
				} else {
					childHolder.more.setText(R.string.p_open);
					childHolder.more_pic.setImageResource(R.drawable.p531);
				}
				// A fresh listener per bind carries the current key, because recycled rows may
				// move between groups.
				childHolder.more_wrap.setOnClickListener(new MyOnclickListener(
						child_groupPosition));
			}
		} else {
			childHolder.more_wrap.setVisibility(View.GONE);
			childHolder.otherWrap3.setVisibility(View.VISIBLE);
		}
		// Only key 1 rows show the principal's avatar, and tapping it opens the profile.
		if (child_groupPosition == 1) {
			childHolder.user_pic.setVisibility(View.VISIBLE);
			String name = iterm.getPrincipal().getName();
			if (iterm.getPrincipal().getAvatars().getMedium()
					.contains("http://st.tita.com/titacn/tita/common/images")) {
				childHolder.tv_username.setVisibility(View.VISIBLE);
				ViewUtils.setHeadPicSmall(iterm.getPrincipal()
						.getAvatars().getMedium(), childHolder.tv_username, name,
						iterm.getPrincipal().getUser_id(), childHolder.user_pic);
			} else {
				childHolder.tv_username.setVisibility(View.INVISIBLE);
				new ImageUtils();
				// Whatever bitmap the cache returns now is rounded and shown at once; the callback
				// rounds and sets any bitmap it is later handed for this view.
				Bitmap bp = ImageUtils.getRoundedCornerBitmap(
						TitaApplication.profileImageCacheManager.get(
								iterm.getPrincipal().getAvatars()
										.getMedium(), callback,
								childHolder.user_pic), 30.0f);
				childHolder.user_pic.setImageBitmap(bp);
			}

			// Opens UserInfoActivity with the principal's id stored as "userId" inside a Bundle
			// under "data", then slides left.
			childHolder.user_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					User PrincipalUser = iterm.getPrincipal();
					Bundle b = new Bundle();
					b.putSerializable("userId", PrincipalUser.getUser_id());
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("data", b);
					context.startActivity(intent);
					context.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			});
		} else {
			childHolder.user_pic.setVisibility(View.GONE);
			childHolder.tv_username.setVisibility(View.GONE);
		}
		if (iterm.isHas_task()) {
			childHolder.task.setVisibility(View.VISIBLE);
		} else {
			childHolder.task.setVisibility(View.GONE);
		}

		// The item's edit-status flag decides the _b versus _g icons and whether sp reacts to
		// taps.
		owner = iterm.isIs_edit_taskstatus();
		childHolder.textView.setText(iterm.getName());
		// Only editable items let the icon open the status chooser; the activity receives the feed
		// id and this row's holder so it can change the icon in place.
		if (iterm.isIs_edit_taskstatus()) {
			final ChildViewHolder holder = childHolder;
			childHolder.imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PlantableAdapter.this.context.ShowStatus(
							iterm.getFeed_id(), holder);
				}
			});
		} else {
			// Clears any listener left by the row this view was recycled from.
			childHolder.imageView.setOnClickListener(null);
		}
		// Approval-pending items hide the status icon but keep its space. Items not yet accepted
		// show plan_unaccept whatever their status.
		if (iterm.isIs_apply()) {
			childHolder.sp.setVisibility(View.VISIBLE);
			childHolder.imageView.setVisibility(View.INVISIBLE);
		} else {
			childHolder.sp.setVisibility(View.GONE);
			childHolder.imageView.setVisibility(View.VISIBLE);
			if (!iterm.isIs_accept()) {
				childHolder.imageView
						.setImageResource(R.drawable.plan_unaccept_1);
			} else {
				int status = iterm.getStatus();
				switch (status) {
				case 0:
					if (owner) {
						childHolder.imageView
								.setImageResource(R.drawable.plan_unfinish_b_1);
					} else {
						childHolder.imageView
								.setImageResource(R.drawable.plan_unfinish_g_1);
					}
					break;
				case 1:

					if (owner) {
						childHolder.imageView
								.setImageResource(R.drawable.plan_doing_b_1);
					} else {
						childHolder.imageView
								.setImageResource(R.drawable.plan_doing_g_1);
					}
					break;
				case 2:

					if (owner) {
						childHolder.imageView
								.setImageResource(R.drawable.plan_finish_b_1);
					} else {
						childHolder.imageView
								.setImageResource(R.drawable.plan_finish_g_1);
					}
					break;
				case 3:

					if (owner) {
						childHolder.imageView
								.setImageResource(R.drawable.plan_delay_b_1);
					} else {
						childHolder.imageView
								.setImageResource(R.drawable.plan_delay_g_1);
					}
					break;
				case 4:

					if (owner) {
						childHolder.imageView
								.setImageResource(R.drawable.plan_cancel_b_1);
					} else {
						childHolder.imageView
								.setImageResource(R.drawable.plan_cancel_g_1);
					}
					break;
				case 6:

					if (owner) {
						childHolder.imageView
								.setImageResource(R.drawable.plan_pause_b_1);
					} else {
						childHolder.imageView
								.setImageResource(R.drawable.plan_pause_g_1);
					}
					break;
				}
			}

		}
		// Besides needing owner, the tap rechecks is_apply when clicked and only then sends the
		// "menuIndex" broadcast with the item id under "toast".
		if (owner) {
			childHolder.sp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (iterm.isIs_apply()) {
						Intent intent = new Intent("menuIndex");
						intent.putExtra("toast", iterm.getId());
						LocalBroadcastManager.getInstance(TitaApplication
								.context).sendBroadcast(intent);
					}
				}
			});
		} else {
			childHolder.sp.setOnClickListener(null);
		}

		childHolder.textView.setVisibility(View.VISIBLE);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int total = 0;
		int child_groupPosition = groupPosition;
		if (groupPosition == 0 && array.get(groupPosition) == null) {
			child_groupPosition = 1;
		}

		ArrayList<PlanItem> childs = array.get(child_groupPosition);
		if (childs != null) {
			if (getDeFault_total(child_groupPosition)) {
				if (childs != null && childs.size() > 3) {
					total = 3;
				} else {
					total = childs.size();
				}
			} else {
				total = childs.size();
			}
            System.out.println("ExpandableListAdapter "+"Method" + " +===============》"+"getChildrenCount=  " + total);
		}
		return total;
	}

	@Override
	public Integer getGroup(int groupPosition) {
        System.out.println("ExpandableListAdapter "+"Method" + " +===============》"+"getGroup=  " + groupPosition);
		// Returns the key at this index without the position-0 remap used elsewhere.
		return array.keyAt(groupPosition);
	}

	@Override
	public int getGroupCount() {
        System.out.println("ExpandableListAdapter "+"Method"+ " +===============》"+"getGroupCount" + "  " + array.size());
		return array.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
        System.out.println("ExpandableListAdapter "+"Method" + " +===============》"+"getGroupId" + groupPosition);
		// Matches the remap, so position 0 standing in for key 1 reports id 1.
		if (groupPosition == 0 && array.get(groupPosition) == null) {
			return 1;
		}
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
        System.out.println("getGroupView" + " +===============》"+"groupPosition" + groupPosition);
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.plantable_adpater_group,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.total = (TextView) convertView.findViewById(R.id.total);
			holder.top = (LinearLayout) convertView.findViewById(R.id.top);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		int child_groupPosition = groupPosition;
		if (groupPosition == 0 && array.get(groupPosition) == null) {
			child_groupPosition = 1;
		}
		// The header count is the full list size, not the folded count of 3.
		int child_total = array.get(child_groupPosition).size();
		int child_total1 = 0;
		if (array.get(0) != null) {
			child_total1 = array.get(0).size();
		}
		String total_string = String.valueOf(child_total);
		holder.total.setText(total_string);
		// Labels depend on whether the viewed user is the current user. The top strip appears only
		// above the key 1 group, and only when a key-0 list with items is also present.
		if (TitaApplication.getUserContext().getCurrentUserId() == touser_id) {
			if (child_groupPosition == 0) {

				holder.name.setText("我负责的");
				holder.top.setVisibility(View.GONE);
			} else {
				holder.name.setText("我派发的");
				if (child_total1 != 0) {
					holder.top.setVisibility(View.VISIBLE);
				} else {
					holder.top.setVisibility(View.GONE);
				}

			}
		} else {
			if (child_groupPosition == 0) {
				holder.name.setText("ta负责的");
				holder.top.setVisibility(View.GONE);
			} else {
				holder.name.setText("ta派发的");
				if (child_total1 != 0) {
					holder.top.setVisibility(View.VISIBLE);
				} else {
					holder.top.setVisibility(View.GONE);
				}
			}
		}
        int ss=convertView.getVisibility();

        System.out.println("ExpandableListAdapter "+"getGroupView"+ " +===============》"+ss);
		return convertView;
	}

	/**
	 * Per-group view cache; base is declared but not looked up in getGroupView.
	 */
	class GroupHolder {
		TextView name, total;
		ImageView pic;
		LinearLayout top, base;
	}

	/**
	 * Public and static because rows' holders are handed to PlanActivity_New.ShowStatus, and
	 * imageView, more_pic and more are the public fields.
	 */
	public static class ChildViewHolder {

		TextView textView;
		public ImageView imageView, more_pic;
		ImageView task, user_pic, sp;
		RelativeLayout otherWrap;
		LinearLayout otherWrap2, otherWrap3, more_wrap;
		public TextView more;
		TextView tv_username;

	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Carries a group key into the static PlanActivity_New.Show call when the more row is tapped.
	 */
	class MyOnclickListener implements OnClickListener {

		int position;

		public MyOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			PlanActivity_New.Show(position);
		}
	}
    
    /**
     * Rounds each bitmap the cache delivers with radius 30 and sets it on the requesting
     * ImageView, matching the immediate path in getChildView.
     */
    private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		
		@Override
		public void refresh(String url, Bitmap bp, ImageView target) {
			target.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bp, 30.0f));
			
		}
	};

}
