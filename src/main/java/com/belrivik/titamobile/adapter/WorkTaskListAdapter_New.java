/*
 * Binds tasks into a tree-style ListView. Each row shows a status icon, the principal's avatar and
 * name, the task name coloured by expiry and status, and cycle and type badges; top-level rows
 * also get a subtask count and an expand control. getConvertView binds one Node per row, reusing
 * views through a ViewHolder stored as the row tag. When the task has a non-empty child list, it
 * builds one nested view per child through setChildView and puts it in the row's child container.
 * The public refresh methods find a task by feed id, change the Task object in place and call
 * notifyDataSetChanged so the next bind shows the change.
 */
package com.belrivik.titamobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.treeview.Node;
import com.belrivik.titamobile.treeview.TreeListViewAdapter;
import com.belrivik.titamobile.utils.CreatePlanItem;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Suppresses the lint check on SimpleDateFormat built without an explicit Locale, which is how the
 * format field is created.
 */
@SuppressLint("SimpleDateFormat")
public class WorkTaskListAdapter_New<T> extends TreeListViewAdapter<T> {

	/**
	 * Caches the views of one inflated row so findViewById runs once per row view rather than on
	 * every bind; getConvertView stores it as the row's tag and reads it back when a view is
	 * recycled.
	 */
	private final class ViewHolder {
		public ImageView imageView;
		ImageView sp;
		private ImageView img_head;
		private TextView tv_name;
		TextView task_name;
		ImageView img_task_right_1;
		ImageView img_task_child;
		private TextView tv_tasknum;
		private ImageView img_task_right_2;
		private ImageView img_openclose;
        private View view_head;
		private View view_line;
        private View view_01;
        private View view_left_click;
        private LinearLayout child_view;
	}

	LayoutInflater inflater;
	ArrayList<Task> tasks;
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	/**
	 * Recomputed for every top-level bind in getConvertView just before the status switch reads
	 * it; setChildView declares a local of the same name, so binding children never changes this
	 * field.
	 */
	private boolean owner = false;

	/**
	 * Used to start activities and convert dp sizes; the head click casts it to Activity for
	 * overridePendingTransition, so building the adapter with a non-Activity context makes that
	 * click throw ClassCastException.
	 */
	Context context;

	/**
	 * Hands the context and ListView to the base tree adapter and keeps the context for intents,
	 * the Activity cast and dip2px.
	 */
	public WorkTaskListAdapter_New(Context context, ListView mTree) {
		super(context, mTree);
		this.context = context;
	}

	/**
	 * Passes taskInfo to CreatePlanItem.createNewPlanItem, then scans mAllNodes for the node whose
	 * Task has the same feed id and copies over name, apply flag, expiry flag and status. A null
	 * or empty node list does nothing, and every node's plan item must be a Task with a non-null
	 * feed id, or the cast or equals call throws.
	 */
	public void refreshAll(TaskInfo taskInfo) {
		CreatePlanItem.createNewPlanItem(taskInfo);

		String feedid = taskInfo.getFeed_id();
		if (mAllNodes != null && mAllNodes.size() > 0) {
			for (int i = 0; i < mAllNodes.size(); i++) {
				Node node = mAllNodes.get(i);
				Task item2 = (Task) node.getPlanItem();

				String task_id = item2.getFeed_id();

				// equals is called on the stored id, so a null feedid from taskInfo never matches
				// and nothing is updated.
				if (task_id.equals(feedid)) {

					item2.setTask_name(taskInfo.getTask_name());

					item2.setIsApply(taskInfo.isIs_apply());
					item2.setIs_expire(taskInfo.isIs_expire());
					item2.setStatus(taskInfo.getStatus());

					notifyDataSetChanged();

					// Returning after the first match means only one node is updated; a later node
					// with the same feed id keeps its old values.
					return;
				}

			}
		}

	}

	/**
	 * Same first-match scan as refreshAll, but only status and the apply flag are replaced, so the
	 * icon and name colour change on the next bind while the name stays.
	 */
	public void refreshListStatus(String taskid, int status, boolean isApply) {
		if (mAllNodes != null && mAllNodes.size() > 0) {
			for (int i = 0; i < mAllNodes.size(); i++) {
				Node node = mAllNodes.get(i);
				Task item = (Task) node.getPlanItem();

				String task_id = item.getFeed_id();

				if (task_id.equals(taskid)) {

					item.setStatus(status);
					item.setIsApply(isApply);

					notifyDataSetChanged();

					return;
				}

			}
		}

	}

	/**
	 * Walks mNodes rather than mAllNodes, as the other methods do, and removes only the first node
	 * whose feed id matches. Removing through the iterator avoids a
	 * ConcurrentModificationException during the loop.
	 */
	public void removeTask(String feedid) {

		Iterator<Node> sListIterator = mNodes.iterator();
		while (sListIterator.hasNext()) {
			Node node = sListIterator.next();
			Task item = (Task) node.getPlanItem();

			String feed_id = item.getFeed_id();

			if (feed_id.equals(feedid)) {

				sListIterator.remove();

				notifyDataSetChanged();

				break;
			}
		}

	}

	/**
	 * First-match scan over mAllNodes that replaces only the task name.
	 */
	public void refreshTaskName(String feedid, String name) {
		if (mAllNodes != null && mAllNodes.size() > 0) {
			for (int i = 0; i < mAllNodes.size(); i++) {
				Node node = mAllNodes.get(i);
				Task item2 = (Task) node.getPlanItem();

				String task_id = item2.getFeed_id();

				if (task_id.equals(feedid)) {

					item2.setTask_name(name);

					notifyDataSetChanged();

					return;
				}

			}
		}
	}

	/**
	 * Sets has_task from the argument and always adds one to task_total, whatever isHasTask is.
	 * For example, a total of 2 becomes 3 even when false is passed, and two calls raise it by
	 * two.
	 */
	public void setChildTask(String feedid, boolean isHasTask) {
		if (mAllNodes != null && mAllNodes.size() > 0) {
			for (int i = 0; i < mAllNodes.size(); i++) {
				Node node = mAllNodes.get(i);
				Task item2 = (Task) node.getPlanItem();

				String task_id = item2.getFeed_id();

				if (task_id.equals(feedid)) {

					item2.setHas_task(isHasTask);

					item2.setTask_total(item2.getTask_total() + 1);

					notifyDataSetChanged();

					return;
				}

			}
		}
	}

    /**
     * Builds a fresh nested view for one child task inside a parent row. It is inflated with a
     * null root, so no recycling takes place; getConvertView calls it again for every child on
     * every bind of the parent. isLastOne controls only the connector views at the end.
     */
    private View setChildView(final Task item, boolean isLastOne) {

        View childView = mInflater.inflate(R.layout.plantable_list_child_item, null);
        RelativeLayout child_item_view = (RelativeLayout) childView.findViewById(R.id.plan_plandetaillist);
		ImageView imageView = (ImageView) childView.findViewById(R.id.plan_plandetaillist_pic);
		ImageView sp = (ImageView) childView.findViewById(R.id.sp);
		ImageView img_head = (ImageView) childView.findViewById(R.id.img_head);
		TextView tv_name = (TextView) childView.findViewById(R.id.tv_name);

        TextView task_name = (TextView) childView.findViewById(R.id.task_name);
		ImageView img_task_right_1 = (ImageView) childView.findViewById(R.id.img_task_right_1);
		ImageView img_task_child = (ImageView) childView.findViewById(R.id.img_task_child);
		TextView tv_tasknum = (TextView) childView.findViewById(R.id.tv_child_task_num);
        ImageView img_task_right_2 = (ImageView) childView.findViewById(R.id.img_task_right_2);
		ImageView img_openclose = (ImageView) childView.findViewById(R.id.img_openclose);
        View view_head = childView.findViewById(R.id.view_head);
        View view_1 = childView.findViewById(R.id.view_1);
        View view_2 = childView.findViewById(R.id.view_2);
        View view_3 = childView.findViewById(R.id.view_3);
        View view_line_top = childView.findViewById(R.id.view_line_top);
        View view_line = childView.findViewById(R.id.view_line);

        // Tapping a child opens PlanActivity_New_Info with the child's own feed id under the key
        // "planItem_id".
        child_item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent flow_0 = new Intent(context, PlanActivity_New_Info.class);
                String planId = item.getFeed_id();

                flow_0.putExtra("planItem_id", planId);
                context.startActivity(flow_0);
            }
        });

        boolean owner;
        // The current user counts as owner when their id equals either the principal's or the
        // publisher's user id. getCurrentUserId is unboxed with intValue, and owner picks the b or
        // g variant of the status drawables.
        if (item.getPrincipal().getUser_id() == TitaApplication.getUserContext().getCurrentUserId().intValue() || (item.getPublisher().getUser_id() == TitaApplication.getUserContext().getCurrentUserId().intValue())) {
			owner = true;
		} else {
			owner = false;
		}

		// The apply flag takes priority over acceptance and status. sp is shown and the status
		// image is made INVISIBLE, not GONE, so it still takes up its space in the layout.
		if (item.getIsApply()) {
            sp.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
		} else {
            sp.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
			// An unaccepted task always shows the unaccept image, whatever its status; only
			// accepted tasks reach the status switch.
			if (!item.getIsAccept()) {
                imageView.setImageResource(R.drawable.plan_unaccept_1);
			} else {
				int status = item.getStatus();
				// Each listed status picks a drawable pair by owner, e.g. status 3 with owner true
				// gives plan_delay_b_1. Any other value, such as 5, matches no case and leaves
				// whatever image the newly inflated layout holds.
				switch (status) {
				case 0:
					if (owner)
                        imageView.setImageResource(R.drawable.plan_unfinish_b_1);
					else
                        imageView.setImageResource(R.drawable.plan_unfinish_g_1);
					break;

				case 1:
					if (owner)
                        imageView.setImageResource(R.drawable.plan_doing_b_1);
					else
                        imageView.setImageResource(R.drawable.plan_doing_g_1);
					break;

				case 2:
					if (owner)
                        imageView.setImageResource(R.drawable.plan_finish_b_1);
					else
                        imageView.setImageResource(R.drawable.plan_finish_g_1);
					break;

				case 3:
					if (owner)
                        imageView.setImageResource(R.drawable.plan_delay_b_1);
					else
                        imageView.setImageResource(R.drawable.plan_delay_g_1);
					break;

				case 4:
					if (owner)
                        imageView.setImageResource(R.drawable.plan_cancel_b_1);
					else
                        imageView.setImageResource(R.drawable.plan_cancel_g_1);
					break;

				case 6:
					if (owner)
                        imageView.setImageResource(R.drawable.plan_pause_b_1);
					else
                        imageView.setImageResource(R.drawable.plan_pause_g_1);
					break;
				}
			}
        }

		// Fills the avatar and name views from the child's principal, passing the medium avatar
		// URL, display name and user id.
		ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars().getMedium(), tv_name, item.getPrincipal().getName(), item.getPrincipal().getUser_id(), img_head);

        // Tapping the child's avatar area opens the principal's user page; the user id goes into a
        // Bundle under "userId", which is sent under "data".
        view_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到用户信息
                User PrincipalUser = item.getPrincipal();
                Bundle b = new Bundle();
                b.putSerializable("userId", PrincipalUser.getUser_id());
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("data", b);
                context.startActivity(intent);
                // 跳转动画
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        task_name.setText(item.getTask_name());

		// For children, statuses 2, 4 and 6 are always grey #b4b4b4, even when expired; other
		// statuses are #ff5b5b if expired and #323232 if not. So an expired child with status 2 is
		// grey, while a top-level row in the same state is red.
		if (item.isIs_expire()) {

			int status = item.getStatus();

			if (status == 2 || status == 6 || status == 4) {
                task_name.setTextColor(Color.parseColor("#b4b4b4"));
			} else {
                task_name.setTextColor(Color.parseColor("#ff5b5b"));
			}

		} else {

			int status = item.getStatus();

			if (status == 2 || status == 6 || status == 4) {
                task_name.setTextColor(Color.parseColor("#b4b4b4"));
			} else {
                task_name.setTextColor(Color.parseColor("#323232"));
			}
		}

		// A cycle id of 0 hides the cycle badge; any other value shows img_task_cycle.
		if (item.getCycle_id() == 0) {
            img_task_right_2.setVisibility(View.GONE);
		} else {
            img_task_right_2.setVisibility(View.VISIBLE);
            img_task_right_2.setImageResource(R.drawable.img_task_cycle);
		}

        // Children show the subtask count when they have subtasks, but img_openclose is GONE in
        // both branches, so a child row never gets its own expand control.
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

        // view_1 and view_2 are shown in both cases; only the last child makes view_3 INVISIBLE,
        // keeping its space while hiding the connector below it.
        if (isLastOne) {
            view_1.setVisibility(View.VISIBLE);
            view_2.setVisibility(View.VISIBLE);
            view_3.setVisibility(View.INVISIBLE);
        } else {
            view_1.setVisibility(View.VISIBLE);
            view_2.setVisibility(View.VISIBLE);
            view_3.setVisibility(View.VISIBLE);
        }

		// Types 6, 16, 8 and 21 get a 17 by 17 dp badge (img_1 to img_4); type 7 gets a 17 dp
		// wide, 32 dp tall img_5; any other type hides the badge. The size is written into the
		// existing LayoutParams and reapplied with setLayoutParams so the new size takes effect.
		int taskType = item.getTask_type();
        ViewGroup.LayoutParams params = img_task_right_1.getLayoutParams();

        if (taskType == 6) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_1);
        } else if (taskType == 16) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_2);
        } else if (taskType == 8) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_3);
        } else if (taskType == 21) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_4);
        } else if (taskType == 7) {
            img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 32);
            params.width = ResourceUtils.dip2px(context, 17);
            img_task_right_1.setLayoutParams(params);
            img_task_right_1.setImageResource(R.drawable.img_5);
        } else {
            img_task_right_1.setVisibility(View.GONE);
        }

        return childView;
	}

	/**
	 * Called by the base tree adapter for each visible node. It recycles convertView through the
	 * ViewHolder and rebinds every field, because a reused view still holds the last row's state.
	 */
	@Override
	public View getConvertView(final Node node, final int position,
                               View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against parent with attachToRoot false keeps the layout's root params
			// while the ListView does the attaching itself.
			convertView = mInflater.inflate(R.layout.plantable_list_item_new, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.plan_plandetaillist_pic);
			holder.sp = (ImageView) convertView.findViewById(R.id.sp);
            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            holder.task_name = (TextView) convertView.findViewById(R.id.task_name);
            holder.img_task_right_1 = (ImageView) convertView.findViewById(R.id.img_task_right_1);
            holder.img_task_child = (ImageView) convertView.findViewById(R.id.img_task_child);
            holder.tv_tasknum = (TextView) convertView.findViewById(R.id.tv_child_task_num);
            holder.img_task_right_2 = (ImageView) convertView.findViewById(R.id.img_task_right_2);
            holder.img_openclose = (ImageView) convertView.findViewById(R.id.img_openclose);
            holder.view_head = convertView.findViewById(R.id.view_head);
            holder.view_line = convertView.findViewById(R.id.view_line);
            holder.view_01 = convertView.findViewById(R.id.view_01);
            holder.view_left_click = convertView.findViewById(R.id.view_left_click);
            holder.child_view = (LinearLayout) convertView.findViewById(R.id.child_view);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // The node's plan item must be a Task; the cast throws for any other type.
        final Task item = (Task) node.getPlanItem();

		// Only top-level nodes, with pId 0 and an empty string parent id, get the expand control,
		// subtask count and left click area; other nodes skip this whole block.
		if (node.getpId() == 0 && TextUtils.isEmpty(node.getStrParentId())) {
            if (item.isHas_task()) {

                holder.img_openclose.setVisibility(View.VISIBLE);
                holder.img_task_child.setVisibility(View.VISIBLE);
                holder.tv_tasknum.setVisibility(View.VISIBLE);

                holder.tv_tasknum.setText(item.getTask_total() + "");

                // When collapsed, view_01 is hidden here; if the task also has a non-empty child
                // list, the later block sets view_01 again from the expansion state.
                if (node.isExpand()) {
                    holder.view_line.setVisibility(View.VISIBLE);
                } else {
                    holder.view_01.setVisibility(View.INVISIBLE);
                    holder.view_line.setVisibility(View.VISIBLE);
                }

                // Captures the holder in a final local so the anonymous listener can reach this
                // row's child container; the listener is replaced on each bind with the current
                // node and position.
                final ViewHolder finalHolder = holder;
                holder.view_left_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The expansion state is read before expandOrCollapse(position) flips it.
                        // A collapsed row therefore expands, calls F_WorkInfoActivity.getChildTask
                        // with the task and shows the child container, and an expanded row
                        // collapses and hides the container.
                        if (!node.isExpand()) {
                            expandOrCollapse(position);
                            F_WorkInfoActivity.getChildTask(item);
                            finalHolder.child_view.setVisibility(View.VISIBLE);
                        } else {
                            expandOrCollapse(position);
                            finalHolder.child_view.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                holder.img_openclose.setVisibility(View.GONE);
                holder.img_task_child.setVisibility(View.GONE);
                holder.tv_tasknum.setVisibility(View.GONE);
                holder.view_line.setVisibility(View.VISIBLE);
                holder.view_01.setVisibility(View.INVISIBLE);
            }
            // An icon of -1 hides img_openclose but keeps its space; otherwise the node's icon
            // resource is set, and visibility again follows has_task, overriding the earlier
            // setting.
            if (node.getIcon() == -1) {
                holder.img_openclose.setVisibility(View.INVISIBLE);
			} else {
                if (item.isHas_task()) {
                    holder.img_openclose.setVisibility(View.VISIBLE);
                } else {
                    holder.img_openclose.setVisibility(View.GONE);
                }
                holder.img_openclose.setImageResource(node.getIcon());
			}
		}

        // Nested children are rebuilt on every bind. removeAllViews comes first so a recycled row
        // does not keep children from an earlier bind. With 3 children, only index 2 (size minus
        // 1) is passed isLastOne true.
        if (item.getChildList() != null && item.getChildList().size() > 0) {
            if (node.isExpand()) {
                holder.child_view.setVisibility(View.VISIBLE);
            } else {
                holder.child_view.setVisibility(View.GONE);
            }

            holder.child_view.removeAllViews();
            for (int i = 0; i < item.getChildList().size(); i++) {
                Task task = item.getChildList().get(i);
                boolean isLastOne = false;
                if (i == item.getChildList().size() - 1) {
                    isLastOne = true;
                }
                View view = setChildView(task, isLastOne);
                holder.child_view.addView(view);
            }
            // With children present, view_01 follows the expansion state; without them, it keeps
            // whatever the top-level block set.
            if (node.isExpand()) {
                holder.view_01.setVisibility(View.VISIBLE);
            } else {
                holder.view_01.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.child_view.setVisibility(View.GONE);
        }

		// Same avatar binding as for children, here using the row task's principal.
		ViewUtils.setHeadPicSmall(item.getPrincipal().getAvatars().getMedium(), holder.tv_name, item.getPrincipal().getName(), item.getPrincipal().getUser_id(), holder.img_head);

        // The listener is reattached on each bind so a recycled row opens the current task's
        // principal, not the one it showed before.
        holder.view_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到用户信息
                User PrincipalUser = item.getPrincipal();
                Bundle b = new Bundle();
                b.putSerializable("userId", PrincipalUser.getUser_id());
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("data", b);
                context.startActivity(intent);
                // 跳转动画
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        holder.task_name.setText(item.getTask_name());

		// For top-level rows, expiry wins: an expired task is red #ff5b5b whatever its status.
		// Only tasks that have not expired use grey #b4b4b4 for statuses 2, 4 and 6 and #323232
		// for the rest.
		if (item.isIs_expire()) {
            holder.task_name.setTextColor(Color.parseColor("#ff5b5b"));
		} else {

			int status = item.getStatus();

			if (status == 2 || status == 6 || status == 4) {
                holder.task_name.setTextColor(Color.parseColor("#b4b4b4"));
			} else {
                holder.task_name.setTextColor(Color.parseColor("#323232"));
			}
		}

		if (item.getCycle_id() == 0) {
            holder.img_task_right_2.setVisibility(View.GONE);
		} else {
            holder.img_task_right_2.setVisibility(View.VISIBLE);
            holder.img_task_right_2.setImageResource(R.drawable.img_task_cycle);
		}

		// Same type badge mapping as setChildView; the badge is hidden explicitly for other types
		// so a recycled row does not keep the previous badge.
		int taskType = item.getTask_type();
        ViewGroup.LayoutParams params = holder.img_task_right_1.getLayoutParams();

        if (taskType == 6) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(params);
            holder.img_task_right_1.setImageResource(R.drawable.img_1);
        } else if (taskType == 16) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(params);
            holder.img_task_right_1.setImageResource(R.drawable.img_2);
        } else if (taskType == 8) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(params);
            holder.img_task_right_1.setImageResource(R.drawable.img_3);
        } else if (taskType == 21) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 17);
            params.width = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(params);
            holder.img_task_right_1.setImageResource(R.drawable.img_4);
        } else if (taskType == 7) {
            holder.img_task_right_1.setVisibility(View.VISIBLE);
            params.height = ResourceUtils.dip2px(context, 32);
            params.width = ResourceUtils.dip2px(context, 17);
            holder.img_task_right_1.setLayoutParams(params);
            holder.img_task_right_1.setImageResource(R.drawable.img_5);
        } else {
            holder.img_task_right_1.setVisibility(View.GONE);
        }

		// Updates the shared owner field for this row before the status switch below reads it;
		// owner means the current user is principal or publisher.
		if (item.getPrincipal().getUser_id() == TitaApplication.getUserContext()
				.getCurrentUserId().intValue() || (item.getPublisher().getUser_id() == TitaApplication.getUserContext().getCurrentUserId().intValue())) {
			owner = true;
		} else {
			owner = false;
		}

		// Same apply, accept and status icon logic as setChildView, applied to the holder's views;
		// statuses outside the listed cases leave the image the reused view last had.
		if (item.getIsApply()) {
            holder.sp.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
		} else {
            holder.sp.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
			if (!item.getIsAccept()) {
                holder.imageView.setImageResource(R.drawable.plan_unaccept_1);
			} else {
				int status = item.getStatus();
				switch (status) {
				case 0:
					if (owner)
                        holder.imageView.setImageResource(R.drawable.plan_unfinish_b_1);
					else
                        holder.imageView.setImageResource(R.drawable.plan_unfinish_g_1);
					break;

				case 1:
					if (owner)
                        holder.imageView.setImageResource(R.drawable.plan_doing_b_1);
					else
                        holder.imageView.setImageResource(R.drawable.plan_doing_g_1);
					break;

				case 2:
					if (owner)
                        holder.imageView.setImageResource(R.drawable.plan_finish_b_1);
					else
                        holder.imageView.setImageResource(R.drawable.plan_finish_g_1);
					break;

				case 3:
					if (owner)
                        holder.imageView.setImageResource(R.drawable.plan_delay_b_1);
					else
                        holder.imageView.setImageResource(R.drawable.plan_delay_g_1);
					break;

				case 4:
					if (owner)
                        holder.imageView.setImageResource(R.drawable.plan_cancel_b_1);
					else
                        holder.imageView.setImageResource(R.drawable.plan_cancel_g_1);
					break;

				case 6:
					if (owner)
                        holder.imageView.setImageResource(R.drawable.plan_pause_b_1);
					else
                        holder.imageView.setImageResource(R.drawable.plan_pause_g_1);
					break;
				}
			}
        }

        // The returned view keeps the holder as its tag, so the next call with this convertView
        // skips the findViewById lookups.
        return convertView;
    }
}
