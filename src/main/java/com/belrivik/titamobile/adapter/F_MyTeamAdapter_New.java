/*
 * Binds a two-level ExpandableListView of team plans: each group row is one F_PlanUsers member,
 * and each child row is a Node wrapping a PlanItem whose own sub-task PlanItems are drawn inline
 * beneath it. Child rows come in two view types chosen by PlanItem.getIsNowOROld, each with its
 * own holder class, while sub-task rows are inflated anew by setChildView on every bind.
 * refreshAll patches one item from a TaskInfo and redraws. Clicks open PlanActivity_New_Info or
 * UserInfoActivity or call static F_DailyTeamPlan loaders, and the stored context is cast to
 * Activity for them, so it must be an Activity.
 */
package com.belrivik.titamobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.F_PlanUsers;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.fragment.F_DailyTeamPlan;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.treeview.Node;
import com.belrivik.titamobile.treeview.TreeListViewExpandAdapter;
import com.belrivik.titamobile.utils.CreatePlanItem;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.List;

/**
 * The lint suppression covers the repeated findViewById calls with identical ids that appear once
 * per view-type branch and again in setChildView.
 */
@SuppressLint("CutPasteId")
public class F_MyTeamAdapter_New<T> extends TreeListViewExpandAdapter<T> {

	/**
	 * Used to build intents and convert dp sizes, and cast to Activity in every click handler, so
	 * passing a non-Activity context makes those clicks throw ClassCastException.
	 */
	private Context context;
	private boolean owner = false;
	/**
	 * TYPE_0 is returned for items whose getIsNowOROld is true and TYPE_1 for the rest; both
	 * values must stay below VIEW_TYPE_NUM, because the list view sizes its recycling pools from
	 * getChildTypeCount.
	 */
	public final static int TYPE_0 = 0x0;
	public final static int TYPE_1 = 0x1;
	/**
	 * Must equal the number of distinct values getChildType can return, which is two here.
	 */
	public final static int VIEW_TYPE_NUM = 0x2;

	/**
	 * The tree view is handed to the superclass; only the context is kept locally for intents and
	 * dp conversion.
	 */
	public F_MyTeamAdapter_New(Context context, ExpandableListView mTree) {
		super(context,mTree);
		this.context = context;
	}

	/**
	 * Searches every group's nodes for the plan item whose feed id matches the task, checking each
	 * top-level item before its childList, and copies name, apply, expire and status onto the
	 * first hit only, then redraws and returns. For example, with a node A whose children are [B,
	 * C] and a task matching C, A is compared, then B, then C is updated. If nothing matches, no
	 * field changes and no redraw happens; a null feed id on the TaskInfo throws at the first
	 * comparison.
	 */
	public void refreshAll(TaskInfo taskInfo) {
		// CreatePlanItem.createNewPlanItem runs before the search on every call, even when no item
		// matches.
		CreatePlanItem.createNewPlanItem(taskInfo);
		String feedid = taskInfo.getFeed_id();
		// An empty or null group list skips the search entirely.
		if (users != null && users.size() > 0) {
			for (int i = 0; i < users.size(); i++) {
				List<Node> nodes = users.get(i).getNodes();
				if (nodes != null && nodes.size() > 0) {
					for (int j = 0; j < nodes.size(); j++) {
						Node node = nodes.get(j);
						PlanItem itemClick = (PlanItem) node.getPlanItem();
						String fastId = itemClick.getFeed_id();
						if (feedid.equals(fastId)) {
							itemClick.setName(taskInfo.getTask_name());
							itemClick.setIs_apply(taskInfo.isIs_apply());
							itemClick.setIs_expire(taskInfo.isIs_expire());
							itemClick.setStatus(taskInfo.getStatus());
							// Returning right after the redraw means a second item carrying the
							// same feed id is never updated.
							notifyDataSetChanged();
							return;
						}
						// Only one level of nesting is searched; sub-tasks of a child item are not
						// visited.
						if (itemClick.getChildList() != null
								&& itemClick.getChildList().size() > 0) {
							for (int k = 0; k < itemClick.getChildList().size(); k++) {
								PlanItem childPlanitem = itemClick
										.getChildList().get(k);
								String childTaskId = childPlanitem.getFeed_id();
								if (childTaskId.equals(feedid)) {
									childPlanitem.setName(taskInfo
											.getTask_name());
									childPlanitem.setIs_apply(taskInfo
											.isIs_apply());
									childPlanitem.setIs_expire(taskInfo
											.isIs_expire());
									childPlanitem.setStatus(taskInfo
											.getStatus());
									notifyDataSetChanged();
									return;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the node at the given positions and picks the holder layout by the item's
	 * getIsNowOROld flag, so the cast to PlanItem must hold for every child node.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		Node node = (Node) getChild(groupPosition, childPosition);
		PlanItem planItem = (PlanItem) node.getPlanItem();
		return planItem.getIsNowOROld() ? TYPE_0 : TYPE_1;
	}

	/**
	 * Keeping this in step with getChildType guarantees that a recycled convertView reaching
	 * getConvertView came from the same type, which the holder casts on getTag depend on.
	 */
	@Override
	public int getChildTypeCount() {
		return VIEW_TYPE_NUM;
	}

	/**
	 * Builds one sub-task row from scratch, with no recycling, inflated without a parent. The
	 * isOld argument is the caller's "is last in list" flag: the last row hides view_3 while the
	 * others show it. Tapping the row opens PlanActivity_New_Info for result with request code 17;
	 * tapping the head opens UserInfoActivity.
	 */
	private View setChildView(final PlanItem item, boolean isOld) {
		View convertView = mInflater.inflate(R.layout.plantable_list_child_item, null);
		RelativeLayout base = (RelativeLayout) convertView
				.findViewById(R.id.plan_plandetaillist);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.plan_plandetaillist_pic);
		ImageView sp = (ImageView) convertView.findViewById(R.id.sp);
		ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView task_name = (TextView) convertView
				.findViewById(R.id.task_name);
		ImageView img_task_right_1 = (ImageView) convertView
				.findViewById(R.id.img_task_right_1);
		ImageView img_task_child = (ImageView) convertView
				.findViewById(R.id.img_task_child);
		TextView tv_tasknum = (TextView) convertView
				.findViewById(R.id.tv_child_task_num);
		ImageView img_task_right_2 = (ImageView) convertView
				.findViewById(R.id.img_task_right_2);
		final ImageView img_openclose = (ImageView) convertView
				.findViewById(R.id.img_openclose);
		View view_head = convertView.findViewById(R.id.view_head);
		View view_1 = convertView.findViewById(R.id.view_1);
		View view_2 = convertView.findViewById(R.id.view_2);
		View view_3 = convertView.findViewById(R.id.view_3);
		convertView.findViewById(R.id.view_line_top);
		convertView.findViewById(R.id.view_line);

		// The listener captures this row's item, so each sub-task row opens its own feed id.
		base.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						PlanActivity_New_Info.class);
				intent.putExtra("planItem_id", item.getFeed_id());
				intent.putExtra("gototaskdetail", true);
				intent.putExtra(F_DailyTeamPlan.isFromDailyTeam, true);
				((Activity) context).startActivityForResult(intent,
						17);
			}
		});
		// This flag selects between the _b_ and _g_ variants of every status icon below.
		boolean isleaderlook = item.isIs_edit_taskstatus();
		// An applied item shows sp instead of a status icon; INVISIBLE keeps the icon's space so
		// the row layout does not shift.
		if (item.isIs_apply()) {
			sp.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.INVISIBLE);
		} else {
			sp.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);

			// An unaccepted item always gets the unaccepted icon, whatever its status.
			if (!item.isIs_accept()) {
				imageView.setImageResource(R.drawable.plan_unaccept_1);
			} else {
				int position = item.getStatus();
				// Statuses 0, 1, 2, 3, 4 and 6 each have a drawable pair; any other value sets no
				// image and leaves the layout's default in place.
				switch (position) {
				case 2:// 已完成
					if (isleaderlook) {
						imageView.setImageResource(R.drawable.plan_finish_b_1);
					} else {
						imageView.setImageResource(R.drawable.plan_finish_g_1);
					}
					break;
				case 0:// 未完成
					if (isleaderlook) {
						imageView
								.setImageResource(R.drawable.plan_unfinish_b_1);
					} else {
						imageView
								.setImageResource(R.drawable.plan_unfinish_g_1);
					}
					break;
				case 1:// 进行中
					if (isleaderlook) {
						imageView.setImageResource(R.drawable.plan_doing_b_1);
					} else {
						imageView.setImageResource(R.drawable.plan_doing_g_1);
					}
					break;
				case 4:// 作废
					if (isleaderlook) {
						imageView.setImageResource(R.drawable.plan_cancel_b_1);
					} else {
						imageView.setImageResource(R.drawable.plan_cancel_g_1);
					}
					break;
				case 6:// 暂停
					if (isleaderlook) {
						imageView.setImageResource(R.drawable.plan_pause_b_1);
					} else {
						imageView.setImageResource(R.drawable.plan_pause_g_1);
					}
					break;
				case 3:
					if (isleaderlook) {
						imageView.setImageResource(R.drawable.plan_delay_b_1);
					} else {
						imageView.setImageResource(R.drawable.plan_delay_g_1);
					}
					break;
				default:
					break;
				}
			}
		}
		// The principal and its avatars are dereferenced without checks, so every sub-task item
		// must carry both.
		ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars()
				.getMedium(), tv_name, item.getPrincipal().getName(), item
				.getPrincipal().getUser_id(), img_head);
		view_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				User PrincipalUser = item.getPrincipal();
				Bundle b = new Bundle();
				b.putSerializable("userId", PrincipalUser.getUser_id());
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("data", b);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		task_name.setText(item.getName());
		// Statuses 2, 6 and 4 share one colour whether or not the item is expired; any other
		// status gets "#ff5b5b" when expired and "#323232" when not, so status 1 on an expired
		// item shows "#ff5b5b".
		if (item.isIs_expire()) {
			switch (item.getStatus()) {
			case 2:
			case 6:
			case 4:
				task_name.setTextColor(Color.parseColor("#b4b4b4"));
				break;
			default:
				task_name.setTextColor(Color.parseColor("#ff5b5b"));
				break;
			}
		} else {
			switch (item.getStatus()) {
			case 2:
			case 6:
			case 4:
				task_name.setTextColor(Color.parseColor("#b4b4b4"));
				break;
			default:
				task_name.setTextColor(Color.parseColor("#323232"));
				break;
			}
		}
		// A cycle id of 0 means no cycle, and the cycle icon is hidden.
		if (item.getCycle_id() == 0) {
			img_task_right_2.setVisibility(View.GONE);
		} else {
			img_task_right_2.setVisibility(View.VISIBLE);
			img_task_right_2.setImageResource(R.drawable.img_task_cycle);
		}

		// Sub-task rows never show the expand toggle in either branch; only the child count
		// appears, taken from getTask_total.
		if (item.isHas_task()) {
			img_openclose.setVisibility(View.GONE);
			img_task_child.setVisibility(View.VISIBLE);
			tv_tasknum.setVisibility(View.VISIBLE);
			tv_tasknum.setText(item.getTask_total() + "");
		} else {
			img_openclose.setVisibility(View.GONE);
			img_task_child.setVisibility(View.GONE);
			tv_tasknum.setVisibility(View.GONE);
		}

		if (isOld) {
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.VISIBLE);
			view_3.setVisibility(View.INVISIBLE);
		} else {
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.VISIBLE);
			view_3.setVisibility(View.VISIBLE);
		}

		// Task types 6, 16, 8 and 21 each get a 17x17 dp badge with their own drawable, type 7
		// gets a 17 dp wide by 32 dp tall badge, and any other type hides the badge. The params
		// object is mutated in place and then set again so the new size takes effect.
		int task_type = item.getTask_type();
		ViewGroup.LayoutParams params = img_task_right_1.getLayoutParams();
		if (task_type == 6) {
			img_task_right_1.setVisibility(View.VISIBLE);
			params.height = ResourceUtils.dip2px(context, 17);
			params.width = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_1);
		} else if (task_type == 16) {
			img_task_right_1.setVisibility(View.VISIBLE);
			params.height = ResourceUtils.dip2px(context, 17);
			params.width = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_2);
		} else if (task_type == 8) {
			img_task_right_1.setVisibility(View.VISIBLE);
			params.height = ResourceUtils.dip2px(context, 17);
			params.width = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_3);
		} else if (task_type == 21) {
			img_task_right_1.setVisibility(View.VISIBLE);
			params.height = ResourceUtils.dip2px(context, 17);
			params.width = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_4);
		} else if (task_type == 7) {
			img_task_right_1.setVisibility(View.VISIBLE);
			params.height = ResourceUtils.dip2px(context, 32);
			params.width = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_5);
		}  else {
			img_task_right_1.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Binds one child row for both view types. The branches fill identical fields from the same
	 * layout and differ only in how the toggle changes expansion (TYPE_0 sets the node flag
	 * directly, TYPE_1 goes through expandOrCollapseExpandList) and in which F_DailyTeamPlan
	 * loader the "more" footer calls (getOldData versus getNowData).
	 */
	@Override
	public View getConvertView(final Node node, final int groupPostion,
			final int childPostion, boolean isOld, View convertView,
			ViewGroup parent) {
		// The type is recomputed from the positions rather than from the node argument, so both
		// must refer to the same child.
		int type = getChildType(groupPostion, childPostion);
		ViewHolder holder = null;
		NowViewHolder holder1 = null;
		final PlanItem item = (PlanItem) node.getPlanItem();

		switch (type) {
		case TYPE_0: {
			// Inflating with the parent but without attaching applies the parent's layout params;
			// the holder is stored as the tag so later binds skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.myplantable_item_layout, parent, false);
				holder.rl_base = (RelativeLayout) convertView.findViewById(R.id.rl_base);
				holder.rl_top_status = (RelativeLayout) convertView.findViewById(R.id.rl_top_status);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.plan_plandetaillist_pic);
				holder.sp = (ImageView) convertView.findViewById(R.id.sp);
				holder.fl_head = (RelativeLayout) convertView.findViewById(R.id.fl_head);
				holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.task_name = (TextView) convertView
						.findViewById(R.id.task_name);
				holder.img_task_right_1 = (ImageView) convertView
						.findViewById(R.id.img_task_right_1);
				holder.img_task_child = (ImageView) convertView
						.findViewById(R.id.img_task_child);
				holder.tv_tasknum = (TextView) convertView
						.findViewById(R.id.tv_child_task_num);
				holder.img_task_right_2 = (ImageView) convertView
						.findViewById(R.id.img_task_right_2);
				holder.img_openclose = (ImageView) convertView
						.findViewById(R.id.img_openclose);
				holder.view_head = convertView
						.findViewById(R.id.view_head);
				holder.view_line = convertView
						.findViewById(R.id.view_line);
				holder.view_01 = convertView.findViewById(R.id.view_01);
				holder.view_left_click = convertView.findViewById(R.id.view_left_click);
				holder.bottmom_more = (RelativeLayout) convertView.findViewById(R.id.bottmom_more);
				holder.child_view = (LinearLayout) convertView.findViewById(R.id.child_view);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The top status strip and the head block are always hidden in this adapter's child
			// rows.
			holder.rl_top_status.setVisibility(View.GONE);

			// The footer that loads more items for the group appears only on items flagged by
			// getIsShowMore.
			if (item.getIsShowMore()) {
				holder.bottmom_more.setVisibility(View.VISIBLE);
			} else {
				holder.bottmom_more.setVisibility(View.GONE);
			}
			holder.fl_head.setVisibility(View.GONE);

			// An item with sub-tasks shows the toggle and its count; expanded shows img_open,
			// collapsed shows img_close and hides view_01.
			if (item.isHas_task()) {
				holder.img_openclose.setVisibility(View.VISIBLE);
				holder.img_task_child.setVisibility(View.VISIBLE);
				holder.tv_tasknum.setVisibility(View.VISIBLE);

				holder.tv_tasknum.setText(item.getTask_total() + "");

				if (node.isExpand()) {
					holder.img_openclose
							.setImageResource(R.drawable.img_open);
					holder.view_line.setVisibility(View.VISIBLE);
				} else {
					holder.view_01.setVisibility(View.INVISIBLE);
					holder.img_openclose
							.setImageResource(R.drawable.img_close);
					holder.view_line.setVisibility(View.VISIBLE);
				}
				// The holder variable is reassigned above, so a final copy is needed for the
				// anonymous listener to reach it.
				final ViewHolder holder_t = holder;
				holder.view_left_click.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Expanding shows the nested list at once and asks
						// F_DailyTeamPlan.getChildTask for this item's sub-tasks; collapsing hides
						// it. The redraw that follows rebinds the row so the toggle icon and
						// view_01 match the new state.
						if (!node.isExpand()) {
							node.setExpand(!node.isExpand());
							holder_t.child_view.setVisibility(View.VISIBLE);
							F_DailyTeamPlan.getChildTask(item);
						} else {
							node.setExpand(!node.isExpand());
							holder_t.child_view.setVisibility(View.GONE);
						}
						notifyDataSetChanged();
					}
				});
			} else {
				holder.img_openclose.setVisibility(View.GONE);
				holder.img_task_child.setVisibility(View.GONE);
				holder.tv_tasknum.setVisibility(View.GONE);
				holder.view_line.setVisibility(View.VISIBLE);
				holder.view_01.setVisibility(View.INVISIBLE);
			}
			/**
			 * 是否有子项
			 */
			if (node.getIcon() == -1) {
				// A node icon of -1 hides the toggle but keeps its space, overriding the has_task
				// choice just above; otherwise has_task alone decides whether the toggle is shown
				// or removed.
				holder.img_openclose.setVisibility(View.INVISIBLE);
			} else if (item.isHas_task()){
				holder.img_openclose.setVisibility(View.VISIBLE);
			} else {
				holder.img_openclose.setVisibility(View.GONE);
			} 
			
			// The nested rows are rebuilt on every bind: old rows are removed and one new row is
			// inflated per child. With three children, only j == 2 is passed as last. A null or
			// empty list hides the container instead.
			List<PlanItem> planItems = item.getChildList();
			if (planItems != null && planItems.size() > 0) {
				if (node.isExpand()) {
					holder.child_view.setVisibility(View.VISIBLE);
				} else {
					holder.child_view.setVisibility(View.GONE);
				}
				holder.child_view.removeAllViews();
				for (int j = 0; j < planItems.size(); j++) {
					PlanItem childItem = planItems.get(j);
					boolean isLast = false;
					if (j == (planItems.size() - 1)) {
						isLast = true;
					}
					View view = setChildView(childItem, isLast);
					holder.child_view.addView(view);
				}
				// view_01 follows the expansion state only when children exist; without them it
				// keeps whatever the has_task branch set.
				if (node.isExpand()) {
					holder.view_01.setVisibility(View.VISIBLE);
				} else {
					holder.view_01.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.child_view.setVisibility(View.GONE);
			}

			// Same colour rule as the sub-task rows: statuses 2, 6 and 4 share one colour, and the
			// rest depend on the expired flag.
			holder.task_name.setText(item.getName());
			if (item.isIs_expire()) {
				switch (item.getStatus()) {
				case 2:
				case 6:
				case 4:
					holder.task_name.setTextColor(Color
							.parseColor("#b4b4b4"));
					break;
				default:
					holder.task_name.setTextColor(Color
							.parseColor("#ff5b5b"));
					break;
				}

			} else {
				switch (item.getStatus()) {
				case 2:
				case 6:
				case 4:
					holder.task_name.setTextColor(Color
							.parseColor("#b4b4b4"));
					break;
				default:
					holder.task_name.setTextColor(Color
							.parseColor("#323232"));
					break;
				}
			}
			if (item.getCycle_id() == 0) {
				holder.img_task_right_2.setVisibility(View.GONE);
			} else {
				holder.img_task_right_2.setVisibility(View.VISIBLE);
				holder.img_task_right_2.setImageResource(R.drawable.img_task_cycle);
			}
			// Same badge mapping as the sub-task rows, applied to the recycled holder's badge.
			int task_type = item.getTask_type();
			ViewGroup.LayoutParams params = holder.img_task_right_1.getLayoutParams();
			if (task_type == 6) {
				holder.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder.img_task_right_1.setLayoutParams(params);
				holder.img_task_right_1
						.setImageResource(R.drawable.img_1);
			} else if (task_type == 16) {
				holder.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder.img_task_right_1.setLayoutParams(params);
				holder.img_task_right_1
						.setImageResource(R.drawable.img_2);

			} else if (task_type == 8) {
				holder.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder.img_task_right_1.setLayoutParams(params);
				holder.img_task_right_1
						.setImageResource(R.drawable.img_3);
			} else if (task_type == 21) {
				holder.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder.img_task_right_1.setLayoutParams(params);
				holder.img_task_right_1.setImageResource(R.drawable.img_4);
			} else if (task_type == 7) {
				holder.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 32);
				params.width = ResourceUtils.dip2px(context, 17);
				holder.img_task_right_1.setLayoutParams(params);
				holder.img_task_right_1.setImageResource(R.drawable.img_5);
			}  else {
				holder.img_task_right_1.setVisibility(View.GONE);
			}

			// Same icon selection as the sub-task rows: apply first, then acceptance, then status
			// with the edit-status flag choosing the drawable variant.
			boolean isleaderlook = item.isIs_edit_taskstatus();
			if (item.isIs_apply()) {
				holder.sp.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.INVISIBLE);
			} else {
				holder.sp.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.VISIBLE);

				if (!item.isIs_accept()) {
					holder.imageView
							.setImageResource(R.drawable.plan_unaccept_1);
				} else {
					int pos = item.getStatus();
					switch (pos) {
					case 2:// 已完成
						if (isleaderlook) {
							holder.imageView
									.setImageResource(R.drawable.plan_finish_b_1);
						} else {
							holder.imageView
									.setImageResource(R.drawable.plan_finish_g_1);
						}
						break;
					case 0:// 未完成
						if (isleaderlook) {
							holder.imageView
									.setImageResource(R.drawable.plan_unfinish_b_1);
						} else {
							holder.imageView
									.setImageResource(R.drawable.plan_unfinish_g_1);
						}
						break;
					case 1:// 进行中
						if (isleaderlook) {
							holder.imageView
									.setImageResource(R.drawable.plan_doing_b_1);
						} else {
							holder.imageView
									.setImageResource(R.drawable.plan_doing_g_1);
						}
						break;
					case 4:// 作废
						if (isleaderlook) {
							holder.imageView
									.setImageResource(R.drawable.plan_cancel_b_1);
						} else {
							holder.imageView
									.setImageResource(R.drawable.plan_cancel_g_1);
						}
						break;
					case 6:// 暂停
						if (isleaderlook) {
							holder.imageView
									.setImageResource(R.drawable.plan_pause_b_1);
						} else {
							holder.imageView
									.setImageResource(R.drawable.plan_pause_g_1);
						}
						break;
					case 3:
						if (isleaderlook) {
							holder.imageView
									.setImageResource(R.drawable.plan_delay_b_1);
						} else {
							holder.imageView
									.setImageResource(R.drawable.plan_delay_g_1);
						}
						break;
					default:
						break;
					}
				}
			}
			// The group object is captured so the footer click loads older items for that member.
			final F_PlanUsers users = (F_PlanUsers) getGroup(groupPostion);
			holder.bottmom_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					F_DailyTeamPlan.getOldData(users);
				}
			});
			break;
		}
		// Bound field for field like TYPE_0 but with NowViewHolder, so a recycled view of this
		// type always carries that holder class as its tag.
		case TYPE_1: {
			if (convertView == null) {
				holder1 = new NowViewHolder();
				convertView = mInflater.inflate(R.layout.myplantable_item_layout, parent, false);
				holder1.rl_base = (RelativeLayout) convertView.findViewById(R.id.rl_base);
				holder1.rl_top_status = (RelativeLayout) convertView.findViewById(R.id.rl_top_status);
				holder1.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder1.imageView = (ImageView) convertView
						.findViewById(R.id.plan_plandetaillist_pic);
				holder1.sp = (ImageView) convertView.findViewById(R.id.sp);
				holder1.fl_head = (RelativeLayout) convertView.findViewById(R.id.fl_head);
				holder1.img_head = (ImageView) convertView.findViewById(R.id.img_head);
				holder1.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder1.task_name = (TextView) convertView.findViewById(R.id.task_name);
				holder1.img_task_right_1 = (ImageView) convertView
						.findViewById(R.id.img_task_right_1);
				holder1.img_task_child = (ImageView) convertView
						.findViewById(R.id.img_task_child);
				holder1.tv_tasknum = (TextView) convertView
						.findViewById(R.id.tv_child_task_num);
				holder1.img_task_right_2 = (ImageView) convertView
						.findViewById(R.id.img_task_right_2);
				holder1.img_openclose = (ImageView) convertView
						.findViewById(R.id.img_openclose);
				holder1.view_head = convertView
						.findViewById(R.id.view_head);
				holder1.view_line = convertView
						.findViewById(R.id.view_line);
				holder1.view_01 = convertView.findViewById(R.id.view_01);
				holder1.view_left_click = convertView.findViewById(R.id.view_left_click);
				holder1.bottmom_more = (RelativeLayout) convertView.findViewById(R.id.bottmom_more);
				holder1.child_view = (LinearLayout) convertView.findViewById(R.id.child_view);

				convertView.setTag(holder1);

			} else {
				holder1 = (NowViewHolder) convertView.getTag();
			}
			holder1.rl_top_status.setVisibility(View.GONE);

			if (item.getIsShowMore()) {
				holder1.bottmom_more.setVisibility(View.VISIBLE);
			} else {
				holder1.bottmom_more.setVisibility(View.GONE);
			}

			holder1.fl_head.setVisibility(View.GONE);

			if (item.isHas_task()) {
				holder1.img_openclose.setVisibility(View.VISIBLE);
				holder1.img_task_child.setVisibility(View.VISIBLE);
				holder1.tv_tasknum.setVisibility(View.VISIBLE);
				holder1.tv_tasknum.setText(item.getTask_total() + "");
				if (node.isExpand()) {
					holder1.img_openclose
							.setImageResource(R.drawable.img_open);
					holder1.view_line.setVisibility(View.VISIBLE);
				} else {
					holder1.view_01.setVisibility(View.INVISIBLE);
					holder1.img_openclose
							.setImageResource(R.drawable.img_close);
					holder1.view_line.setVisibility(View.VISIBLE);
				}
				// Final copy of the reassigned holder so the listener below can reach it.
				final NowViewHolder holder_t = holder1;
				holder1.view_left_click.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Expansion here goes through the inherited expandOrCollapseExpandList
						// with the row's positions instead of flipping the node flag directly; the
						// nested list is shown or hidden to match, and getChildTask is requested
						// only on expand.
						if (!node.isExpand()) {
							expandOrCollapseExpandList(groupPostion, childPostion);
							holder_t.child_view.setVisibility(View.VISIBLE);
							F_DailyTeamPlan.getChildTask(item);
						} else {
							expandOrCollapseExpandList(groupPostion, childPostion);
							holder_t.child_view.setVisibility(View.GONE);
						}
						notifyDataSetChanged();
					}
				});
			} else {
				holder1.img_openclose.setVisibility(View.GONE);
				holder1.img_task_child.setVisibility(View.GONE);
				holder1.tv_tasknum.setVisibility(View.GONE);
				holder1.view_line.setVisibility(View.VISIBLE);
				holder1.view_01.setVisibility(View.INVISIBLE);
			}
			/**
			 * 是否有子项
			 */
			if (node.getIcon() == -1) {
				// As in TYPE_0, an icon of -1 keeps the toggle's space but hides it, overriding
				// the has_task branch.
				holder1.img_openclose.setVisibility(View.INVISIBLE);
			} else if (item.isHas_task()){
				holder1.img_openclose.setVisibility(View.VISIBLE);
			} else {
				holder1.img_openclose.setVisibility(View.GONE);
			}

			// Nested rows are rebuilt from scratch on each bind, with the last child flagged so
			// its row hides view_3.
			List<PlanItem> planItems1 = item.getChildList();
			if (planItems1 != null && planItems1.size() > 0) {
				if (node.isExpand()) {
					holder1.child_view.setVisibility(View.VISIBLE);
				} else {
					holder1.child_view.setVisibility(View.GONE);
				}
				holder1.child_view.removeAllViews();
				for (int j = 0; j < planItems1.size(); j++) {
					PlanItem childItem = planItems1.get(j);
					boolean isLast = false;
					if (j == (planItems1.size() - 1)) {
						isLast = true;
					}
					View view = setChildView(childItem, isLast);
					holder1.child_view.addView(view);
				}
				if (node.isExpand()) {
					holder1.view_01.setVisibility(View.VISIBLE);
				} else {
					holder1.view_01.setVisibility(View.INVISIBLE);
				}
			} else {
				holder1.child_view.setVisibility(View.GONE);
			}

			// Title colour follows the same status and expiry rule as the other rows.
			holder1.task_name.setText(item.getName());
			if (item.isIs_expire()) {
				switch (item.getStatus()) {
				case 2:
				case 6:
				case 4:
					holder1.task_name.setTextColor(Color
							.parseColor("#b4b4b4"));
					break;
				default:
					holder1.task_name.setTextColor(Color
							.parseColor("#ff5b5b"));
					break;
				}

			} else {
				switch (item.getStatus()) {
				case 2:
				case 6:
				case 4:
					holder1.task_name.setTextColor(Color
							.parseColor("#b4b4b4"));
					break;
				default:
					holder1.task_name.setTextColor(Color
							.parseColor("#323232"));
					break;
				}
			}
			if (item.getCycle_id() == 0) {
				holder1.img_task_right_2.setVisibility(View.GONE);
			} else {
				holder1.img_task_right_2.setVisibility(View.VISIBLE);
				holder1.img_task_right_2.setImageResource(R.drawable.img_task_cycle);
			}
			// Badge size and drawable follow the same task-type mapping as the other rows.
			int task_type = item.getTask_type();
			ViewGroup.LayoutParams params = holder1.img_task_right_1.getLayoutParams();
			if (task_type == 6) {
				holder1.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder1.img_task_right_1.setLayoutParams(params);
				holder1.img_task_right_1
						.setImageResource(R.drawable.img_1);
			} else if (task_type == 16) {
				holder1.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder1.img_task_right_1.setLayoutParams(params);
				holder1.img_task_right_1.setImageResource(R.drawable.img_2);
			} else if (task_type == 8) {
				holder1.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder1.img_task_right_1
						.setLayoutParams(params);
				holder1.img_task_right_1.setImageResource(R.drawable.img_3);
			} else if (task_type == 21) {
				holder1.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder1.img_task_right_1
						.setLayoutParams(params);
				holder1.img_task_right_1.setImageResource(R.drawable.img_4);
			} else if (task_type == 7) {
				holder1.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 32);
				params.width = ResourceUtils.dip2px(context, 17);
				holder1.img_task_right_1
						.setLayoutParams(params);
				holder1.img_task_right_1.setImageResource(R.drawable.img_5);
			}  else {
				holder1.img_task_right_1.setVisibility(View.GONE);
			}

			// Status icon selection matches the TYPE_0 branch, reading the edit-status flag into
			// its own local.
			boolean isleaderlook1 = item.isIs_edit_taskstatus();
			if (item.isIs_apply()) {
				holder1.sp.setVisibility(View.VISIBLE);
				holder1.imageView.setVisibility(View.INVISIBLE);
			} else {
				holder1.sp.setVisibility(View.GONE);
				holder1.imageView.setVisibility(View.VISIBLE);

				if (!item.isIs_accept()) {
					holder1.imageView
							.setImageResource(R.drawable.plan_unaccept_1);
				} else {
					int pos = item.getStatus();
					switch (pos) {
					case 2:// 已完成
						if (isleaderlook1) {
							holder1.imageView
									.setImageResource(R.drawable.plan_finish_b_1);
						} else {
							holder1.imageView
									.setImageResource(R.drawable.plan_finish_g_1);
						}
						break;
					case 0:// 未完成
						if (isleaderlook1) {
							holder1.imageView
									.setImageResource(R.drawable.plan_unfinish_b_1);
						} else {
							holder1.imageView
									.setImageResource(R.drawable.plan_unfinish_g_1);
						}
						break;
					case 1:// 进行中
						if (isleaderlook1) {
							holder1.imageView
									.setImageResource(R.drawable.plan_doing_b_1);
						} else {
							holder1.imageView
									.setImageResource(R.drawable.plan_doing_g_1);
						}
						break;
					case 4:// 作废
						if (isleaderlook1) {
							holder1.imageView
									.setImageResource(R.drawable.plan_cancel_b_1);
						} else {
							holder1.imageView
									.setImageResource(R.drawable.plan_cancel_g_1);
						}
						break;
					case 6:// 暂停
						if (isleaderlook1) {
							holder1.imageView
									.setImageResource(R.drawable.plan_pause_b_1);
						} else {
							holder1.imageView
									.setImageResource(R.drawable.plan_pause_g_1);
						}
						break;
					case 3:
						if (isleaderlook1) {
							holder1.imageView
									.setImageResource(R.drawable.plan_delay_b_1);
						} else {
							holder1.imageView
									.setImageResource(R.drawable.plan_delay_g_1);
						}
						break;
					default:
						break;
					}
				}
			}
			// The group is captured so the footer click loads current items for that member
			// through getNowData.
			final F_PlanUsers users1 = (F_PlanUsers) getGroup(groupPostion);
			holder1.bottmom_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					F_DailyTeamPlan.getNowData(users1);
				}
			});
			break;
		}
		}
		return convertView;
	}

	/**
	 * Binds one member's group row, reusing a GroupHolder kept in the tag. The header arrow
	 * follows the member's is_show flag, and the count shows the plan total in parentheses, with
	 * any non-positive total shown as "(0)", so -1 appears as "(0)". Tapping the head opens that
	 * member's UserInfoActivity.
	 */
	@Override
	public View getGroupConvertView(F_PlanUsers users, int postion,
			boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder gholder = null;
		if (convertView == null) {
			gholder = new GroupHolder();
			// Inflated without a parent, so the row's root layout params come from the list view
			// rather than the layout file.
			convertView = mInflater
					.inflate(
							R.layout.f_teamparent,
							null);
			gholder.fl_head = (RelativeLayout) convertView.findViewById(R.id.fl_head);
			gholder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			gholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			gholder.name = (TextView) convertView.findViewById(R.id.name);
			gholder.taskname = (TextView) convertView
					.findViewById(R.id.taskname);
			gholder.pic = (ImageView) convertView.findViewById(R.id.pic);
			gholder.total = (TextView) convertView.findViewById(R.id.total);
			convertView.setTag(gholder);

		} else {
			gholder = (GroupHolder) convertView.getTag();
		}
		// A final alias so the click listener can capture the member.
		final F_PlanUsers user = users;
		ViewUtils.setHeadPicSmall(user.getAvatar_url(), gholder.tv_name,
				user.getUser_name(), user.getUser_id(), gholder.img_head);
		gholder.fl_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle b = new Bundle();
				b.putSerializable("userId", user.getUser_id());
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("data", b);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		if (user.isIs_show()) {
			gholder.pic.setImageResource(R.drawable.f_down);
		} else {
			gholder.pic.setImageResource(R.drawable.f_up);
		}
		if (user.getPlan_total() > 0) {
			gholder.total.setText("(" + user.getPlan_total() + ")");
		} else {
			gholder.total.setText("(0)");
		}
		gholder.name.setText(user.getUser_name());
		// A fixed label is shown after the member's name.
		gholder.taskname.setText("的任务");
		return convertView;

	}

	/**
	 * Caches the group row's views so a recycled group row skips its findViewById calls.
	 */
	final class GroupHolder {
		TextView total, name;
		private TextView taskname;
		ImageView pic;
		private ImageView img_head;
		private TextView tv_name;
		private RelativeLayout fl_head;
	}

	/**
	 * Holder for TYPE_1 child rows. It has the same fields as ViewHolder but is a separate class,
	 * so the getTag cast in each branch only succeeds on a view recycled from the matching type.
	 */
	final class NowViewHolder {
		private RelativeLayout rl_base, rl_top_status;
		private TextView tv_name, tv_tasknum, tv_status;
		TextView task_name;
		RelativeLayout otherWrap;
		LinearLayout otherWrap2;
		ImageView img_task_right_1, img_task_child, sp;
		private ImageView img_head, img_task_right_2, img_openclose;
		public ImageView imageView;
		private View view_01, view_head, view_line, view_left_click;
		private RelativeLayout fl_head, bottmom_more;
		private LinearLayout child_view;
	}

	/**
	 * Holder for TYPE_0 child rows, filled once when the row is inflated and reused on every later
	 * bind of a recycled view.
	 */
	final class ViewHolder {
		private RelativeLayout rl_base, rl_top_status;
		private TextView tv_name, tv_tasknum, tv_status;
		TextView task_name;
		RelativeLayout otherWrap;
		LinearLayout otherWrap2;
		ImageView img_task_right_1, img_task_child, sp;
		private ImageView img_head, img_task_right_2, img_openclose;
		public ImageView imageView;
		private View view_head, view_line, view_01, view_left_click;
		private RelativeLayout fl_head, bottmom_more;
		private LinearLayout child_view;
	}
}
