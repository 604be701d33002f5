/*
 * Binds a tree of PlanItem rows, held in the base TreeListViewAdapter's mAllNodes, to a ListView,
 * and offers methods that patch items in place and redraw. Each row has one of two view types,
 * chosen by PlanItem.getIsNowOROld(). Both types inflate the same layout, but each caches its
 * views in its own holder class and shows its own header label. A row's child list is drawn inline
 * by setChildView as views added to the row's child_view container. Each update method searches
 * linearly, changes the first match, calls notifyDataSetChanged and stops, so callers must pass
 * the kind of id that method compares.
 */
package com.belrivik.titamobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.fragment.F_DailyMyplan;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.treeview.Node;
import com.belrivik.titamobile.treeview.TreeListViewAdapter;
import com.belrivik.titamobile.utils.CreatePlanItem;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.Iterator;

/**
 * T is passed on to TreeListViewAdapter, but rows are read through Node.getPlanItem() and cast to
 * PlanItem, so every node must carry a PlanItem or binding throws ClassCastException.
 */
public class F_DailyMyPlanAdapter_New<T> extends TreeListViewAdapter<T> {

	/**
	 * View type for rows whose PlanItem.getIsNowOROld() is true; these rows get the header text
	 * 已过期 (expired) and a bottom bar that calls F_DailyMyplan.getOldTaskData.
	 */
	public static final int TYPE_0 = 0;
	/**
	 * View type for all other rows, headed 当前计划 (current plan), whose bottom bar calls
	 * F_DailyMyplan.getNowTaskData.
	 */
	public static final int TYPE_1 = 1;
	/**
	 * Returned by getViewTypeCount; it must equal the number of distinct values getItemViewType
	 * returns, because ListView keeps one recycle pool per type and only accepts types from 0 to
	 * count minus 1.
	 */
	public static final int VIEW_TYPE_NUM = 2;
	/**
	 * Used to build Intents and convert dp sizes, and cast to Activity to start activities for
	 * results and apply transitions, so it must be an Activity.
	 */
	private Context context;
	/**
	 * Set from isIs_edit_taskstatus() just before each row's left icon is chosen and read right
	 * after to pick the _b_ or _g_ drawable; its value carries no meaning between binds.
	 */
	private boolean owner = false;

	/**
	 * Passes context and the ListView to the base class and keeps context for the click handlers
	 * below.
	 */
	public F_DailyMyPlanAdapter_New(Context context, ListView mTree) {
		super(context, mTree);

		this.context = context;
	}

	/**
	 * 根据Taskid标记任务有子任务，并使子任务个数加一
	 * 
	 * @param feedid
	 * @param flag
	 */
	@SuppressWarnings("rawtypes")
	public void setChildTask(String feedid, boolean flag) {
		// Holds the old sub-task count while it is raised by one; for example a total of 2 becomes
		// 3.
		int a;

		// The feedid argument is compared with getTaskId(), not getFeed_id(). A match sets
		// has_task to flag and adds one to task_total whatever flag is, so a call with false still
		// raises the count. A null or empty list, or no matching id, changes nothing. getTaskId()
		// is the receiver of equals, so every item reached before a match needs a non-null task
		// id.
		if (mAllNodes != null && mAllNodes.size() > 0) {
			for (int i = 0; i < mAllNodes.size(); i++) {
				Node node = mAllNodes.get(i);
				PlanItem item = (PlanItem) node.getPlanItem();
				String task_id = item.getTaskId();

				if (task_id.equals(feedid)) {

					PlanItem planitem = item;

					// Changes the PlanItem object the node already holds, so the next redraw shows
					// the new values without replacing the node.
					planitem.setHas_task(flag);
					a = planitem.getTask_total();
					planitem.setTask_total(a + 1);
					// Redraws once for the single match; the break leaves any later node with the
					// same task id unchanged.
					notifyDataSetChanged();
					break;
				}

			}

		}
	}

	/**
	 * 根据feedid删除对应的节点
	 * 
	 * @param feedid
	 */
	@SuppressWarnings("rawtypes")
	public void removeTask(String feedid) {

		// Walks mAllNodes with an explicit Iterator so the match can be dropped through
		// Iterator.remove(); removing through the list during a for-each would throw
		// ConcurrentModificationException. Matching uses getFeed_id(), and only top-level nodes
		// are checked, not their child lists.
		for (Iterator<Node> sListIterator = mAllNodes.iterator(); sListIterator.hasNext();) {
			Node e = sListIterator.next();
			PlanItem item = (PlanItem) e.getPlanItem();

			String feed_id = item.getFeed_id();
			if (feed_id.equals(feedid)) {

				// The break ends the walk after the first removal, so a duplicate feed id further
				// on stays in the list.
				sListIterator.remove();
				notifyDataSetChanged();
				break;

			}

		}

	}

	/**
	 * 根据Taskid找到要改变的实体
	 * 
	 * @param taskid
	 */
	public void refreshListStatus(String taskid, int status, boolean isApply) {
		// Looks the row up by task id and overwrites status and is_apply. Those two fields drive
		// the left icon in getConvertView. For example, isApply false and status 3 gives a
		// plan_delay drawable, while isApply true shows sp whatever the status is. Only top-level
		// PlanItems are searched.
		if (mAllNodes != null && mAllNodes.size() > 0) {

			for (int i = 0; i < mAllNodes.size(); i++) {
				Node node = mAllNodes.get(i);
				PlanItem item = (PlanItem) node.getPlanItem();
				String task_id = item.getTaskId();

				if (task_id.equals(taskid)) {

					PlanItem planitem = item;
					planitem.setStatus(status);
					planitem.setIs_apply(isApply);
					notifyDataSetChanged();
					break;
				}

			}

		}
	}

	/**
	 * 修改任务名称
	 * 
	 * @param feedid
	 * @param name
	 */
	public void refreshTaskName(String feedid, String name) {
		// The feedid argument is compared with getTaskId(); only the first top-level match is
		// renamed, and child lists are not searched.
		if (mAllNodes != null && mAllNodes.size() > 0) {

			for (int i = 0; i < mAllNodes.size(); i++) {
				Node node = mAllNodes.get(i);
				PlanItem item = (PlanItem) node.getPlanItem();
				String task_id = item.getTaskId();

				if (task_id.equals(feedid)) {
					item.setName(name);
					notifyDataSetChanged();
					break;
				}

			}

		}
	}

	/**
	 * 根据返回的任务信息，修改状态
	 * 
	 * @param taskInfo
	 */
	public void refreshAll(TaskInfo taskInfo) {
		CreatePlanItem.createNewPlanItem(taskInfo);
		String feedid = taskInfo.getFeed_id();
		// Unlike the other updates, this one matches by feed id and looks one level deep. For each
		// node it tests the node's own PlanItem first and, only on a miss, that item's child list.
		// A child of node 0 is therefore found before a top-level match at node 1. Name, is_apply,
		// is_expire and status are copied, and the method returns on the first hit.
		if (mAllNodes != null && mAllNodes.size() > 0) {

			for (int i = 0; i < mAllNodes.size(); i++) {

				Node node = mAllNodes.get(i);
				PlanItem item = (PlanItem) node.getPlanItem();
				String task_id = item.getFeed_id();

				if (task_id.equals(feedid)) {

					item.setName(taskInfo.getTask_name());
					item.setIs_apply(taskInfo.isIs_apply());
					item.setIs_expire(taskInfo.isIs_expire());
					item.setStatus(taskInfo.getStatus());

					notifyDataSetChanged();
					return;
				}

				else if (item.getChildList() != null
						&& item.getChildList().size() > 0) {

					// Children are the PlanItems in the parent's getChildList(), the same list
					// setChildView draws from, so editing them here changes the inline sub-task
					// views on the next redraw.
					for (int i1 = 0; i1 < item.getChildList().size(); i1++) {
						PlanItem childPlanitem = item.getChildList()
								.get(i1);
						String child_task_id = childPlanitem.getFeed_id();

						if (child_task_id.equals(feedid)) {
							childPlanitem.setName(taskInfo.getTask_name());
							childPlanitem.setIs_apply(taskInfo.isIs_apply());
							childPlanitem.setIs_expire(taskInfo.isIs_expire());
							childPlanitem.setStatus(taskInfo.getStatus());

							notifyDataSetChanged();
							return;
						}
					}
				}

			}

		}
	}

	/**
	 * Splits rows on PlanItem.getIsNowOROld(): true gives TYPE_0, false gives TYPE_1. The value
	 * picks both the holder class and the header text in getConvertView.
	 */
	@Override
	public int getItemViewType(int position) {
		Node node = (Node) getItem(position);
		PlanItem p = (PlanItem) node.getPlanItem();
		if (p.getIsNowOROld()) {
			return TYPE_0;
		} else {
			return TYPE_1;
		}
	}

	/**
	 * Two types means two recycle pools, so a convertView tagged with a ViewHolder is never passed
	 * to the TYPE_1 branch, nor a NowViewHolder view to TYPE_0.
	 */
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_NUM;
	}

	/**
	 * Binds one list row, calling getItemViewType again to pick a branch. Each branch inflates or
	 * reuses the row, then sets the header, expand controls, more bar, inline children, principal
	 * avatar, name color, right-side icons and left status icon. Later steps override visibilities
	 * set by earlier ones, so order matters. Most ifs set a view in both branches because a
	 * recycled view keeps whatever state its previous row left. Listeners capture node, position
	 * and item, so each rebind replaces them with ones for the current row.
	 */
	@Override
	@SuppressLint("CutPasteId")
	public View getConvertView(final Node node, final int position,
			View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		final PlanItem item = (PlanItem) node.getPlanItem();

		switch (type) {
		case TYPE_0:
			final ViewHolder holder;
			// With no recycled view, the layout is inflated against parent for its layout params
			// but not attached (false). The found views are stored in a ViewHolder tag so
			// findViewById runs once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.myplantable_item_layout, parent, false);
				holder.rl_top_status = (RelativeLayout) convertView
						.findViewById(R.id.rl_top_status);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.plan_plandetaillist_pic);
				holder.sp = (ImageView) convertView.findViewById(R.id.sp);
				holder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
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

				holder.view_head = convertView.findViewById(R.id.view_head);
				holder.view_line = convertView.findViewById(R.id.view_line);
				holder.view_01 = convertView.findViewById(R.id.view_01);
				holder.view_left_click = convertView
						.findViewById(R.id.view_left_click);

				holder.bottmom_more = (RelativeLayout) convertView
						.findViewById(R.id.bottmom_more);
				holder.child_view = (LinearLayout) convertView
						.findViewById(R.id.child_view);

				convertView.setTag(holder);
			} else {

				// The tag is a ViewHolder here because ListView reuses only TYPE_0 views for
				// TYPE_0 rows.
				holder = (ViewHolder) convertView.getTag();
			}

			// The steps down to the child list run only for root nodes: pId 0 and an empty parent
			// id string (TextUtils.isEmpty also accepts null). In the TYPE_1 branch this check
			// covers the header alone.
			if (node.getpId() == 0
					&& TextUtils.isEmpty(node.getStrParentId()) == true) {

				// getIsShow true shows the header bar with the text 已过期 (expired) on
				// myplantable_bg_red; false removes it with GONE.
				if (item.getIsShow() == true) {
					holder.rl_top_status.setVisibility(View.VISIBLE);
					holder.tv_status.setText("已过期");
					holder.tv_status
							.setBackgroundResource(R.drawable.myplantable_bg_red);
				} else {
					holder.rl_top_status.setVisibility(View.GONE);
				}

				if (item.isHas_task() == true) // 是否有子任务
				{
					holder.img_openclose.setVisibility(View.VISIBLE);
					holder.img_task_child.setVisibility(View.VISIBLE);
					holder.tv_tasknum.setVisibility(View.VISIBLE);
					// Appending an empty string turns the int into text; passing the int alone
					// would call TextView.setText(int), which treats it as a string resource id.
					holder.tv_tasknum.setText(item.getTask_total() + "");

					// view_01 is hidden here only when collapsed; when expanded it is set later in
					// the child list step, and only if that list is non-empty.
					if (node.isExpand() == true) {
						holder.view_line.setVisibility(View.VISIBLE);
					} else {
						holder.view_01.setVisibility(View.INVISIBLE);
						holder.view_line.setVisibility(View.VISIBLE);
					}

					// isExpand() is read at click time, not bind time. Expanding calls
					// expandOrCollapse, shows child_view and passes this item to
					// F_DailyMyplan.getChildTask; collapsing hides child_view.
					// notifyDataSetChanged then rebinds the visible rows, which rebuilds the
					// inline children.
					holder.view_left_click
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									if (node.isExpand() == false) // 展开
									{
										expandOrCollapse(position);
										holder.child_view
												.setVisibility(View.VISIBLE);
										F_DailyMyplan.getChildTask(item);
									} else {
										expandOrCollapse(position);
										holder.child_view
												.setVisibility(View.GONE);
									}

									notifyDataSetChanged();

								}
							});

				} else { // 没有子任务

					// Clearing the listener keeps a recycled row without sub-tasks from keeping
					// the expand handler of the row that used the view before.
					holder.view_left_click.setOnClickListener(null);
					holder.img_openclose.setVisibility(View.GONE);
					holder.img_task_child.setVisibility(View.GONE);
					holder.tv_tasknum.setVisibility(View.GONE);
					holder.view_line.setVisibility(View.VISIBLE);
					holder.view_01.setVisibility(View.INVISIBLE);
				}

				// Runs after the has_task step and has the final say on img_openclose. Icon -1
				// makes it INVISIBLE, which keeps its space. Any other value shows it only when
				// the item has sub-tasks and sets that drawable.
				if (node.getIcon() == -1) {
					holder.img_openclose.setVisibility(View.INVISIBLE);
				} else { // 展开，闭合
					if (item.isHas_task() == true) // 是否有子任务
					{
						holder.img_openclose.setVisibility(View.VISIBLE);
					} else {
						holder.img_openclose.setVisibility(View.GONE);
					}
					holder.img_openclose.setImageResource(node.getIcon());
				}

				// Also runs after the has_task step, so it decides view_line last: a visible more
				// bar hides the line, a hidden bar shows it.
				if (item.getIsShowMore() == true) {
					holder.bottmom_more.setVisibility(View.VISIBLE);
					holder.view_line.setVisibility(View.GONE);
				} else {
					holder.bottmom_more.setVisibility(View.GONE);
					holder.view_line.setVisibility(View.VISIBLE);
				}

				// Inline children come from the PlanItem's own child list; the tree's Node
				// children are not read here.
				if (item.getChildList() != null && item.getChildList().size() > 0) {

					if (node.isExpand() == true) {
						holder.child_view.setVisibility(View.VISIBLE);
					} else {
						holder.child_view.setVisibility(View.GONE);
					}

					// The LinearLayout may belong to a recycled row, so it is emptied first;
					// otherwise children from earlier binds would pile up.
					holder.child_view.removeAllViews();

					// isLast is true only for the final index. With three children, indexes 0 and
					// 1 pass false and index 2 passes true, which hides view_3 in that last child.
					for (int i = 0; i < item.getChildList().size(); i++) {

						PlanItem childItem = item.getChildList().get(i);
						boolean isLast = false;
						if (i == item.getChildList().size() - 1) {
							isLast = true;
						}
						View view = setChildView(childItem, isLast);

						holder.child_view.addView(view);

					}

					if (node.isExpand() == true) {
						holder.view_01.setVisibility(View.VISIBLE);
					} else {
						holder.view_01.setVisibility(View.INVISIBLE);
					}

				} else {
					holder.child_view.setVisibility(View.GONE);
				}

			}

			/**
			 * 设置头像名称
			 */
			ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars()
					.getMedium(), holder.tv_name, item.getPrincipal().getName(),
					item.getPrincipal().getUser_id(), holder.img_head);

			// Opens UserInfoActivity for the principal. The user id goes into a Bundle under
			// userId, and that Bundle goes into the Intent under data, so the receiver must read
			// the data extra first. overridePendingTransition has to follow startActivity directly
			// to apply to it.
			holder.view_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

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

			/**
			 * 设置任务名，任务左上 右项图标
			 */

			holder.task_name.setText(item.getName());

			// 是否已过期
			if (item.isIs_expire() == true) {
				// Status 2, 4 or 6 (completed, cancelled, paused, per the switch below) gives
				// #b4b4b4 whether expired or not; otherwise expiry picks #ff5b5b over #323232. For
				// example, status 1 with is_expire true gives #ff5b5b.
				if (item.getStatus() == 2 || item.getStatus() == 6
						|| item.getStatus() == 4) {
					holder.task_name.setTextColor(Color.parseColor("#b4b4b4"));
				} else {
					holder.task_name.setTextColor(Color.parseColor("#ff5b5b"));
				}
			} else {
				if (item.getStatus() == 2 || item.getStatus() == 6
						|| item.getStatus() == 4) {
					holder.task_name.setTextColor(Color.parseColor("#b4b4b4"));
				} else {
					holder.task_name.setTextColor(Color.parseColor("#323232"));
				}
			}

			// 是否是周期任务
			if (item.getCycle_id() == 0) {
				// Any nonzero cycle id shows the cycle icon; zero hides it.
				holder.img_task_right_2.setVisibility(View.GONE);
			} else {
				holder.img_task_right_2.setVisibility(View.VISIBLE);
				holder.img_task_right_2.setImageResource(R.drawable.img_task_cycle);
			}

			int taskType = item.getTask_type();
			// The view's own LayoutParams object is edited and set back. Type 7 gets width
			// dip2px(17) and height dip2px(32). Types 6, 16, 8 and 21 get 17 by 17, each with its
			// own drawable. Any other type only hides the view, so a recycled view keeps its last
			// size until one of those five types sets it again.
			ViewGroup.LayoutParams params = holder.img_task_right_1.getLayoutParams();

			if (taskType == 6) // 17*17
			{
				holder.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder.img_task_right_1.setLayoutParams(params);
				holder.img_task_right_1
						.setImageResource(R.drawable.img_1);
			} else if (taskType == 16) // 17*17
			{
				holder.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder.img_task_right_1.setLayoutParams(params);
				holder.img_task_right_1
						.setImageResource(R.drawable.img_2);
			} else if (taskType == 8) // 17*17
			{
				holder.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder.img_task_right_1.setLayoutParams(params);
				holder.img_task_right_1
						.setImageResource(R.drawable.img_3);
			} else if (taskType == 21) // 17*17
			{
				holder.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 17);
				params.width = ResourceUtils.dip2px(context, 17);
				holder.img_task_right_1.setLayoutParams(params);
				holder.img_task_right_1
						.setImageResource(R.drawable.img_4);
			} else if (taskType == 7) // 17*32
			{
				holder.img_task_right_1.setVisibility(View.VISIBLE);
				params.height = ResourceUtils.dip2px(context, 32);
				params.width = ResourceUtils.dip2px(context, 17);
				holder.img_task_right_1.setLayoutParams(params);
				holder.img_task_right_1
						.setImageResource(R.drawable.img_5);
			} else {

				holder.img_task_right_1.setVisibility(View.GONE);
			}

			/**
			 * 设置左侧头图标图标
			 */

			owner = item.isIs_edit_taskstatus(); // 是否可改变状态：true：owner

			// is_apply comes first: sp shows and imageView goes INVISIBLE, keeping its space. Only
			// without it does acceptance count, and only accepted items reach the status switch.
			// For example, accepted status 1 with owner true gives plan_doing_b_1.
			if (item.isIs_apply() == true) {
				holder.sp.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.INVISIBLE);
			} else {
				holder.sp.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.VISIBLE);

				if (item.isIs_accept() == false) // 任务接受 true 已接受
				{
					holder.imageView
							.setImageResource(R.drawable.plan_unaccept_1);
				}

				else {

					// A status outside 0 to 4 and 6, such as 5, matches no case and leaves
					// imageView with the drawable it already had.
					switch (item.getStatus()) {
					case 0: // 未开始
						if (owner)
							holder.imageView
									.setImageResource(R.drawable.plan_unfinish_b_1);
						else
							holder.imageView
									.setImageResource(R.drawable.plan_unfinish_g_1);

						break;
					case 1: // 进行中
						if (owner)
							holder.imageView
									.setImageResource(R.drawable.plan_doing_b_1);
						else
							holder.imageView
									.setImageResource(R.drawable.plan_doing_g_1);

						break;
					case 2: // 已完成
						if (owner)
							holder.imageView
									.setImageResource(R.drawable.plan_finish_b_1);
						else
							holder.imageView
									.setImageResource(R.drawable.plan_finish_g_1);

						break;
					case 3: // 已延期
						if (owner)
							holder.imageView
									.setImageResource(R.drawable.plan_delay_b_1);
						else
							holder.imageView
									.setImageResource(R.drawable.plan_delay_g_1);

						break;
					case 4: // 已取消
						if (owner)
							holder.imageView
									.setImageResource(R.drawable.plan_cancel_b_1);
						else
							holder.imageView
									.setImageResource(R.drawable.plan_cancel_g_1);
						break;
					case 6: // 已暂停
						if (owner)
							holder.imageView
									.setImageResource(R.drawable.plan_pause_b_1);
						else
							holder.imageView
									.setImageResource(R.drawable.plan_pause_g_1);

						break;
					}

				}
			}

			// The more bar in TYPE_0 rows calls F_DailyMyplan.getOldTaskData; the TYPE_1 bar calls
			// getNowTaskData instead.
			holder.bottmom_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					F_DailyMyplan.getOldTaskData();

				}
			});

			break;

		// Same steps as TYPE_0 on the same layout, with three differences. The holder class is
		// NowViewHolder. The header reads 当前计划 (current plan) on myplantable_bg_grey. Only the
		// header is limited to root nodes, so expand controls, more bar and inline children apply
		// to every TYPE_1 row.
		case TYPE_1:
			final NowViewHolder nowViewHolder;
			if (convertView == null) {
				nowViewHolder = new NowViewHolder();
				convertView = mInflater.inflate(
						R.layout.myplantable_item_layout, parent, false);
				nowViewHolder.rl_top_status = (RelativeLayout) convertView
						.findViewById(R.id.rl_top_status);
				nowViewHolder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);

				nowViewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.plan_plandetaillist_pic);
				nowViewHolder.sp = (ImageView) convertView.findViewById(R.id.sp);
				nowViewHolder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				nowViewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				nowViewHolder.task_name = (TextView) convertView
						.findViewById(R.id.task_name);

				nowViewHolder.img_task_right_1 = (ImageView) convertView
						.findViewById(R.id.img_task_right_1);
				nowViewHolder.img_task_child = (ImageView) convertView
						.findViewById(R.id.img_task_child);
				nowViewHolder.tv_tasknum = (TextView) convertView
						.findViewById(R.id.tv_child_task_num);
				nowViewHolder.img_task_right_2 = (ImageView) convertView
						.findViewById(R.id.img_task_right_2);
				nowViewHolder.img_openclose = (ImageView) convertView
						.findViewById(R.id.img_openclose);

				nowViewHolder.view_head = convertView.findViewById(R.id.view_head);
				nowViewHolder.view_line = convertView.findViewById(R.id.view_line);
				nowViewHolder.view_01 = convertView.findViewById(R.id.view_01);
				nowViewHolder.view_left_click = convertView
						.findViewById(R.id.view_left_click);

				nowViewHolder.bottmom_more = (RelativeLayout) convertView
						.findViewById(R.id.bottmom_more);
				nowViewHolder.child_view = (LinearLayout) convertView
						.findViewById(R.id.child_view);

				convertView.setTag(nowViewHolder);
			} else {

				// The tag is a NowViewHolder because TYPE_1 rows are recycled only among
				// themselves.
				nowViewHolder = (NowViewHolder) convertView.getTag();
			}

			if (node.getpId() == 0
					&& TextUtils.isEmpty(node.getStrParentId()) == true) {

				if (item.getIsShow() == true) {
					nowViewHolder.rl_top_status.setVisibility(View.VISIBLE);
					nowViewHolder.tv_status.setText("当前计划");
					nowViewHolder.tv_status
							.setBackgroundResource(R.drawable.myplantable_bg_grey);
				} else {
					nowViewHolder.rl_top_status.setVisibility(View.GONE);
				}
			}

			if (item.isHas_task() == true) // 是否有子任务
			{
				nowViewHolder.img_openclose.setVisibility(View.VISIBLE);
				nowViewHolder.img_task_child.setVisibility(View.VISIBLE);
				nowViewHolder.tv_tasknum.setVisibility(View.VISIBLE);
				nowViewHolder.tv_tasknum.setText(item.getTask_total() + "");

				if (node.isExpand() == true) {
					nowViewHolder.view_line.setVisibility(View.VISIBLE);
				} else {
					nowViewHolder.view_01.setVisibility(View.INVISIBLE);
					nowViewHolder.view_line.setVisibility(View.VISIBLE);
				}

				// Same toggle as TYPE_0: expanding also passes the item to
				// F_DailyMyplan.getChildTask, and notifyDataSetChanged rebinds the visible rows
				// afterwards.
				nowViewHolder.view_left_click
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								if (node.isExpand() == false) // 展开
								{
									expandOrCollapse(position);
									nowViewHolder.child_view
											.setVisibility(View.VISIBLE);

									F_DailyMyplan.getChildTask(item);
								} else {
									expandOrCollapse(position);
									nowViewHolder.child_view
											.setVisibility(View.GONE);
								}

								notifyDataSetChanged();

							}
						});

			} else { // 没有子任务

				nowViewHolder.view_left_click.setOnClickListener(null);
				nowViewHolder.img_openclose.setVisibility(View.GONE);
				nowViewHolder.img_task_child.setVisibility(View.GONE);
				nowViewHolder.tv_tasknum.setVisibility(View.GONE);
				nowViewHolder.view_line.setVisibility(View.VISIBLE);
				nowViewHolder.view_01.setVisibility(View.INVISIBLE);
			}

			if (node.getIcon() == -1) {
				nowViewHolder.img_openclose.setVisibility(View.INVISIBLE);
			} else { // 展开，闭合
				if (item.isHas_task() == true) // 是否有子任务
				{
					nowViewHolder.img_openclose.setVisibility(View.VISIBLE);
				} else {
					nowViewHolder.img_openclose.setVisibility(View.GONE);
				}
				nowViewHolder.img_openclose.setImageResource(node.getIcon());
			}

			if (item.getIsShowMore() == true) {
				nowViewHolder.bottmom_more.setVisibility(View.VISIBLE);
				nowViewHolder.view_line.setVisibility(View.GONE);
			} else {
				nowViewHolder.bottmom_more.setVisibility(View.GONE);
				nowViewHolder.view_line.setVisibility(View.VISIBLE);
			}

			if (item.getChildList() != null && item.getChildList().size() > 0) {

				if (node.isExpand() == true) {
					nowViewHolder.child_view.setVisibility(View.VISIBLE);
				} else {
					nowViewHolder.child_view.setVisibility(View.GONE);
				}

				// Emptied first so a recycled row does not keep children added for its previous
				// item.
				nowViewHolder.child_view.removeAllViews();

				for (int i = 0; i < item.getChildList().size(); i++) {

					PlanItem childItem = item.getChildList().get(i);
					boolean isLast = false;
					if (i == item.getChildList().size() - 1) {
						isLast = true;
					}
					View view = setChildView(childItem, isLast);

					nowViewHolder.child_view.addView(view);

				}

				if (node.isExpand() == true) {
					nowViewHolder.view_01.setVisibility(View.VISIBLE);
				} else {
					nowViewHolder.view_01.setVisibility(View.INVISIBLE);
				}

			} else {
				nowViewHolder.child_view.setVisibility(View.GONE);
			}

			/**
			 * 设置头像名称
			 */
			ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars()
					.getMedium(), nowViewHolder.tv_name, item.getPrincipal()
					.getName(), item.getPrincipal().getUser_id(),
					nowViewHolder.img_head);

			// Same profile navigation as TYPE_0; context must be an Activity for the transition
			// call.
			nowViewHolder.view_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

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

			/**
			 * 设置任务名，任务左上 右项图标
			 */

			nowViewHolder.task_name.setText(item.getName());

			// 是否已过期
			if (item.isIs_expire() == true) {
				// Same color rule as TYPE_0: status 2, 4 or 6 gives #b4b4b4; otherwise expiry
				// picks between the other two colors.
				if (item.getStatus() == 2 || item.getStatus() == 6
						|| item.getStatus() == 4) {
					nowViewHolder.task_name.setTextColor(Color
							.parseColor("#b4b4b4"));
				} else {
					nowViewHolder.task_name.setTextColor(Color
							.parseColor("#ff5b5b"));
				}
			} else {
				if (item.getStatus() == 2 || item.getStatus() == 6
						|| item.getStatus() == 4) {
					nowViewHolder.task_name.setTextColor(Color
							.parseColor("#b4b4b4"));
				} else {
					nowViewHolder.task_name.setTextColor(Color
							.parseColor("#323232"));
				}
			}

			// 是否是周期任务
			if (item.getCycle_id() == 0) {
				nowViewHolder.img_task_right_2.setVisibility(View.GONE);
			} else {
				nowViewHolder.img_task_right_2.setVisibility(View.VISIBLE);
				nowViewHolder.img_task_right_2
						.setImageResource(R.drawable.img_task_cycle);
			}

			// Same sizing table as TYPE_0, on a separate params1 local; the height is 32 dp only
			// for type 7.
			int taskType1 = item.getTask_type();
			ViewGroup.LayoutParams params1 = nowViewHolder.img_task_right_1
					.getLayoutParams();

			if (taskType1 == 6) // 17*17
			{
				nowViewHolder.img_task_right_1.setVisibility(View.VISIBLE);
				params1.height = ResourceUtils.dip2px(context, 17);
				params1.width = ResourceUtils.dip2px(context, 17);
				nowViewHolder.img_task_right_1.setLayoutParams(params1);
				nowViewHolder.img_task_right_1
						.setImageResource(R.drawable.img_1);
			} else if (taskType1 == 16) // 17*17
			{
				nowViewHolder.img_task_right_1.setVisibility(View.VISIBLE);
				params1.height = ResourceUtils.dip2px(context, 17);
				params1.width = ResourceUtils.dip2px(context, 17);
				nowViewHolder.img_task_right_1.setLayoutParams(params1);
				nowViewHolder.img_task_right_1
						.setImageResource(R.drawable.img_2);
			} else if (taskType1 == 8) // 17*17
			{
				nowViewHolder.img_task_right_1.setVisibility(View.VISIBLE);
				params1.height = ResourceUtils.dip2px(context, 17);
				params1.width = ResourceUtils.dip2px(context, 17);
				nowViewHolder.img_task_right_1.setLayoutParams(params1);
				nowViewHolder.img_task_right_1
						.setImageResource(R.drawable.img_3);
			} else if (taskType1 == 21) // 17*17
			{
				nowViewHolder.img_task_right_1.setVisibility(View.VISIBLE);
				params1.height = ResourceUtils.dip2px(context, 17);
				params1.width = ResourceUtils.dip2px(context, 17);
				nowViewHolder.img_task_right_1.setLayoutParams(params1);
				nowViewHolder.img_task_right_1
						.setImageResource(R.drawable.img_4);
			} else if (taskType1 == 7) // 17*32
			{
				nowViewHolder.img_task_right_1.setVisibility(View.VISIBLE);
				params1.height = ResourceUtils.dip2px(context, 32);
				params1.width = ResourceUtils.dip2px(context, 17);
				nowViewHolder.img_task_right_1.setLayoutParams(params1);
				nowViewHolder.img_task_right_1
						.setImageResource(R.drawable.img_5);
			} else {

				nowViewHolder.img_task_right_1.setVisibility(View.GONE);
			}

			/**
			 * 设置左侧头图标图标
			 */

			owner = item.isIs_edit_taskstatus(); // 是否可改变状态：true：owner

			// Left icon order: is_apply first, then acceptance, then status, with the owner field
			// choosing the _b_ or _g_ variant.
			if (item.isIs_apply() == true) {
				nowViewHolder.sp.setVisibility(View.VISIBLE);
				nowViewHolder.imageView.setVisibility(View.INVISIBLE);
			} else {
				nowViewHolder.sp.setVisibility(View.GONE);
				nowViewHolder.imageView.setVisibility(View.VISIBLE);

				if (item.isIs_accept() == false) // 任务接受 true 已接受
				{
					nowViewHolder.imageView
							.setImageResource(R.drawable.plan_unaccept_1);
				}

				else {

					switch (item.getStatus()) {
					case 0: // 未开始
						if (owner)
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_unfinish_b_1);
						else
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_unfinish_g_1);

						break;
					case 1: // 进行中
						if (owner)
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_doing_b_1);
						else
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_doing_g_1);

						break;
					case 2: // 已完成
						if (owner)
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_finish_b_1);
						else
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_finish_g_1);

						break;
					case 3: // 已延期
						if (owner)
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_delay_b_1);
						else
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_delay_g_1);

						break;
					case 4: // 已取消
						if (owner)
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_cancel_b_1);
						else
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_cancel_g_1);
						break;
					case 6: // 已暂停
						if (owner)
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_pause_b_1);
						else
							nowViewHolder.imageView
									.setImageResource(R.drawable.plan_pause_g_1);

						break;
					}

				}
			}

			// Loads more current-plan data through F_DailyMyplan.getNowTaskData.
			nowViewHolder.bottmom_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					F_DailyMyplan.getNowTaskData();

				}
			});

			break;
		}

		// getItemViewType returns only TYPE_0 or TYPE_1, so one of the two cases always runs
		// before this return.
		return convertView;
	}

	/**
	 * 嵌套子任务UI
	 * 
	 * @param item
	 * @param isLast
	 */
	private View setChildView(final PlanItem item, boolean isLast) {

		// Builds a new view for one sub-task on each call, with no recycling; getConvertView
		// empties child_view and calls this for every child on each root bind. It is inflated
		// without a parent, and the caller adds it to child_view.
		View convertView = null;
		convertView = mInflater.inflate(R.layout.plantable_list_child_item,
				null);

		RelativeLayout base = (RelativeLayout) convertView
				.findViewById(R.id.plan_plandetaillist);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.plan_plandetaillist_pic);
		ImageView sp = (ImageView) convertView.findViewById(R.id.sp);
		ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView task_name = (TextView) convertView.findViewById(R.id.task_name);
		ImageView img_task_right_1 = (ImageView) convertView
				.findViewById(R.id.img_task_right_1);
		ImageView img_task_child = (ImageView) convertView
				.findViewById(R.id.img_task_child);
		TextView tv_tasknum = (TextView) convertView
				.findViewById(R.id.tv_child_task_num);
		ImageView img_task_right_2 = (ImageView) convertView
				.findViewById(R.id.img_task_right_2);
		ImageView img_openclose = (ImageView) convertView
				.findViewById(R.id.img_openclose);

		View view_head = convertView.findViewById(R.id.view_head);
		View view_1 = convertView.findViewById(R.id.view_1);
		View view_2 = convertView.findViewById(R.id.view_2);
		View view_3 = convertView.findViewById(R.id.view_3);
		View view_line_top = convertView.findViewById(R.id.view_line_top);
		View view_line = convertView.findViewById(R.id.view_line);

		// Tapping a child opens PlanActivity_New_Info for its feed id with gototaskdetail true. It
		// starts with request code 17, so the result comes back to the hosting Activity's
		// onActivityResult.
		base.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, PlanActivity_New_Info.class);
				intent.putExtra("planItem_id", item.getFeed_id());
				intent.putExtra("gototaskdetail", true);
				((Activity) context).startActivityForResult(
						intent,
						17);

			}
		});

		// A local owner, separate from the field, so building children leaves the field alone.
		boolean owner = item.isIs_edit_taskstatus(); // 是否可改变状态：true：owner
		if (item.isIs_apply() == true) {
			sp.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.INVISIBLE);
		} else {
			sp.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);

			if (item.isIs_accept() == false) // 任务接受 true 已接受
			{
				imageView.setImageResource(R.drawable.plan_unaccept_1);
			}

			else {

				int status = item.getStatus();
				switch (status) {
				case 0: // 未开始
					if (owner)
						imageView.setImageResource(R.drawable.plan_unfinish_b_1);
					else
						imageView.setImageResource(R.drawable.plan_unfinish_g_1);

					break;
				case 1: // 进行中
					if (owner)
						imageView.setImageResource(R.drawable.plan_doing_b_1);
					else
						imageView.setImageResource(R.drawable.plan_doing_g_1);

					break;
				case 2: // 已完成
					if (owner)
						imageView.setImageResource(R.drawable.plan_finish_b_1);
					else
						imageView.setImageResource(R.drawable.plan_finish_g_1);

					break;
				case 3: // 已延期
					if (owner)
						imageView.setImageResource(R.drawable.plan_delay_b_1);
					else
						imageView.setImageResource(R.drawable.plan_delay_g_1);

					break;
				case 4: // 已取消
					if (owner)
						imageView.setImageResource(R.drawable.plan_cancel_b_1);
					else
						imageView.setImageResource(R.drawable.plan_cancel_g_1);
					break;
				case 6: // 已暂停
					if (owner)
						imageView.setImageResource(R.drawable.plan_pause_b_1);
					else
						imageView.setImageResource(R.drawable.plan_pause_g_1);

					break;
				}

			}
		}

		/**
		 * 设置头像名称
		 */
		ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars().getMedium(),
				tv_name, item.getPrincipal().getName(), item.getPrincipal()
						.getUser_id(), img_head);

		// Same profile navigation as the parent rows, for the child's own principal.
		view_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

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

		// 是否已过期
		if (item.isIs_expire() == true) {
			// Same color rule as parent rows: status 2, 4 or 6 gives #b4b4b4; otherwise expiry
			// picks #ff5b5b over #323232.
			if (item.getStatus() == 2 || item.getStatus() == 6
					|| item.getStatus() == 4) {
				task_name.setTextColor(Color.parseColor("#b4b4b4"));
			} else {
				task_name.setTextColor(Color.parseColor("#ff5b5b"));
			}
		} else {
			if (item.getStatus() == 2 || item.getStatus() == 6
					|| item.getStatus() == 4) {
				task_name.setTextColor(Color.parseColor("#b4b4b4"));
			} else {
				task_name.setTextColor(Color.parseColor("#323232"));
			}
		}

		// 是否是周期任务

		if (item.getCycle_id() == 0) {
			img_task_right_2.setVisibility(View.GONE);
		} else {
			img_task_right_2.setVisibility(View.VISIBLE);
			img_task_right_2.setImageResource(R.drawable.img_task_cycle);
		}

		// Children hide img_openclose in both cases; has_task only toggles the sub-task icon and
		// count, so a child row offers no expand control.
		if (item.isHas_task() == true) // 是否有子任务
		{
			img_openclose.setVisibility(View.GONE);
			img_task_child.setVisibility(View.VISIBLE);
			tv_tasknum.setVisibility(View.VISIBLE);
			tv_tasknum.setText(item.getTask_total() + "");

		} else { // 没有子任务

			img_openclose.setVisibility(View.GONE);
			img_task_child.setVisibility(View.GONE);
			tv_tasknum.setVisibility(View.GONE);

		}

		// view_1 and view_2 show in every child; view_3 is hidden only in the last one, for
		// example the third of three.
		if (isLast == true) {
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.VISIBLE);
			view_3.setVisibility(View.INVISIBLE);
		} else {
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.VISIBLE);
			view_3.setVisibility(View.VISIBLE);
		}

		/**
		 * 设置任务右侧图标
		 */

		int taskType = item.getTask_type();
		// Same type-to-size table as the parent rows; params belongs to this freshly inflated
		// view, so no earlier size carries over.
		ViewGroup.LayoutParams params = img_task_right_1.getLayoutParams();

		if (taskType == 6) // 17*17
		{
			img_task_right_1.setVisibility(View.VISIBLE);
			params.height = ResourceUtils.dip2px(context, 17);
			params.width = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_1);
		} else if (taskType == 16) // 17*17
		{
			img_task_right_1.setVisibility(View.VISIBLE);
			params.height = ResourceUtils.dip2px(context, 17);
			params.width = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_2);
		} else if (taskType == 8) // 17*17
		{
			img_task_right_1.setVisibility(View.VISIBLE);
			params.height = ResourceUtils.dip2px(context, 17);
			params.width = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_3);
		} else if (taskType == 21) // 17*17
		{
			img_task_right_1.setVisibility(View.VISIBLE);
			params.height = ResourceUtils.dip2px(context, 17);
			params.width = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_4);
		} else if (taskType == 7) // 17*32
		{
			img_task_right_1.setVisibility(View.VISIBLE);
			params.height = ResourceUtils.dip2px(context, 32);
			params.width = ResourceUtils.dip2px(context, 17);
			img_task_right_1.setLayoutParams(params);
			img_task_right_1.setImageResource(R.drawable.img_5);
		} else {

			img_task_right_1.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the views of a TYPE_0 row; they are found once when the row is inflated and stored as
	 * its tag. NowViewHolder has the same fields, and keeping two classes lets each getConvertView
	 * branch cast the tag to its own type.
	 */
	final class ViewHolder {
		RelativeLayout otherWrap;

		LinearLayout otherWrap2;

		public ImageView imageView;

		private RelativeLayout rl_top_status; // 顶部状态标签

		private RelativeLayout bottmom_more; // 最下边显示更多

		private ImageView img_head;

		private TextView tv_name;

		private TextView tv_status;

		TextView task_name;

		ImageView img_task_right_1;

		private ImageView img_task_right_2;

		private ImageView img_openclose;

		ImageView img_task_child; // 是否显示child图标

		private TextView tv_tasknum; // 上级任务下，子任务个数

		/**
		 * Container that setChildView's views are added to; it is emptied before children are
		 * added on each bind that reaches the child list step.
		 */
		private LinearLayout child_view;

		ImageView sp;

		/**
		 * view_head takes the tap that opens the principal's profile; view_left_click takes the
		 * expand or collapse tap, only while the item has sub-tasks.
		 */
		private View view_head, view_left_click;

		private View view_line;

		private View view_01;

	}

	/**
	 * Holder for TYPE_1 rows, filled from the same myplantable_item_layout ids as ViewHolder.
	 */
	final class NowViewHolder {
		RelativeLayout otherWrap;

		LinearLayout otherWrap2;

		public ImageView imageView;

		private RelativeLayout rl_top_status; // 顶部状态标签

		private RelativeLayout bottmom_more; // 最下边显示更多

		private ImageView img_head;

		private TextView tv_name;

		private TextView tv_status;

		TextView task_name;

		ImageView img_task_right_1;

		private ImageView img_task_right_2;

		private ImageView img_openclose;

		ImageView img_task_child; // 是否显示child图标

		private TextView tv_tasknum; // 上级任务下，子任务个数

		private LinearLayout child_view;

		ImageView sp;

		private View view_head, view_left_click;

		private View view_line;

		private View view_01;

	}

}
