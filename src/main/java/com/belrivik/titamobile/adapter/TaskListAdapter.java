/*
 * Feeds a ListView with task rows. Each Task with a non-empty feed id becomes a full row showing
 * its name, the principal's avatar, type and cycle badges, a sub-task count and a state icon; a
 * task without a feed id becomes an empty placeholder row. The whole list is replaced with refresh
 * or setTasks and extended with addTasks. refreshAll, refreshListView and RemoveOneTask patch
 * single rows, matching them by feed id. getView reads the list on every call, so a change shows
 * only after notifyDataSetChanged; the patch methods and refresh call it, but setTasks and
 * addTasks do not.
 */
package com.belrivik.titamobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.CreatePlanItem;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class TaskListAdapter extends BaseAdapter {

	/**
	 * View-type ids returned by getItemViewType. They must stay within 0 to TOTAL_TYPE - 1,
	 * because the list view uses them as indexes into its recycle pools.
	 */
	private static final int TYPE_0 = 0;
	private static final int TYPE_1 = 1;
	private static final int TOTAL_TYPE = 2;

	Context context;
	LayoutInflater inflater;

	/**
	 * Holds the status of the row most recently bound in getView. Each bind overwrites it, and
	 * only that same bind reads it.
	 */
	private int status;

	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	/**
	 * Rounds a delivered avatar bitmap with corner radius 30.0f before setting it on the given
	 * ImageView.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 30.0f));
		}

	};
	/**
	 * Backing list. refresh and setTasks assign the caller's list object itself, so later changes
	 * the caller makes to that list appear on the next redraw.
	 */
	ArrayList<Task> tasks;

	public TaskListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		tasks = new ArrayList<Task>();
	}

	/**
	 * 编辑任务后更新任务列表
	 * 
	 * @param taskInfo
	 */
	public void refreshAll(TaskInfo taskInfo) {
		// The edited task goes to CreatePlanItem first, whether or not a matching row exists
		// below.
		CreatePlanItem.createNewPlanItem(taskInfo);
		String feedid = taskInfo.getFeed_id();
		if (tasks != null && tasks.size() > 0) {
			for (int i = 0; i < tasks.size(); i++) {
				Task task = tasks.get(i);
				String task_id = task.getFeed_id();
				// Only the first row whose feed id equals the edited one is updated: its name,
				// apply flag, expire flag and status are copied over, and the method returns at
				// once. With no match, nothing changes and no redraw is requested.
				if (task_id.equals(feedid)) {
					task.setTask_name(taskInfo.getTask_name());
					task.setIsApply(taskInfo.isIs_apply());
					task.setIs_expire(taskInfo.isIs_expire());
					task.setStatus(taskInfo.getStatus());
					notifyDataSetChanged();
					return;
				}
			}

		}
	}

	public void refresh(ArrayList<Task> tasks1) {
		this.tasks = tasks1;
		notifyDataSetChanged();
	}

	public ArrayList<Task> getTasks() {
		return tasks;
	}

	/**
	 * Removes only the first task whose feed id matches. The redraw is requested even when nothing
	 * was removed.
	 */
	public void RemoveOneTask(String feed_id) {
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).getFeed_id().equals(feed_id)) {
				tasks.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 修改指定认任务状态
	 * 
	 * @param feedid
	 * @param statuss
	 */
	public void refreshListView(String feedid, int statuss) {
		// Sets the new status on the first task with a matching feed id. A feed id found in no row
		// changes nothing but still triggers a redraw.
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).getFeed_id().equals(feedid)) {
				tasks.get(i).setStatus(statuss);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike refresh, neither setTasks nor addTasks calls notifyDataSetChanged, so the caller must
	 * call it before the list view shows the change.
	 */
	public void setTasks(ArrayList<Task> taskList) {
		this.tasks = taskList;
	}

	public void addTasks(ArrayList<Task> taskList) {
		this.tasks.addAll(taskList);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return tasks != null && tasks.size() > 0 ? tasks.size() : 0;
	}

	@Override
	public Task getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		Task item = tasks.get(position);
		// A non-empty feed id gives the full row; a null or empty feed id gives the placeholder
		// row.
		if (!TextUtils.isEmpty(item.getFeed_id())) {
			return TYPE_0;
		}

		return TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		// Because there are two layouts, the list view keeps two recycle pools and only passes
		// getView a convertView that was inflated for the same type.
		return TOTAL_TYPE;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder viewHoler = null;
		final Task task = tasks.get(position);

		int type = getItemViewType(position);
		switch (type) {
		case TYPE_0:

			// Child views are inflated and looked up once per new row. Recycled rows reuse the
			// Holder stored as the view's tag.
			if (view == null) {
				viewHoler = new Holder();

				view = inflater.inflate(R.layout.f_newtask_item, null);
				viewHoler.img_taskstate = (ImageView) view.findViewById(R.id.img_taskstate);
				viewHoler.task_name = (TextView) view.findViewById(R.id.task_name);

				viewHoler.fl_head = (RelativeLayout) view.findViewById(R.id.fl_head);
				viewHoler.img_head = (ImageView) view.findViewById(R.id.img_head);
				viewHoler.tv_name = (TextView) view.findViewById(R.id.tv_name);

				viewHoler.img_task_child = (ImageView) view.findViewById(R.id.img_task_child);
				viewHoler.tv_child_task_num = (TextView) view.findViewById(R.id.tv_child_task_num);

				viewHoler.img_task_right_1 = (ImageView) view.findViewById(R.id.img_task_right_1);
				viewHoler.img_task_right_2 = (ImageView) view.findViewById(R.id.img_task_right_2);

				view.setTag(viewHoler);
			} else {
				viewHoler = (Holder) view.getTag();
			}

			// Avatar and name come from the task's principal, which is dereferenced directly, so
			// it and its avatars must be non-null.
			ViewUtils.setHeadPicSmall(task.getPrincipal().getAvatars().getMedium(), viewHoler.tv_name, task.getPrincipal().getName(), task.getPrincipal().getUser_id(), viewHoler.img_head);

			// A new listener is set on every bind so that it captures this row's task, not the
			// task the recycled view showed before.
			viewHoler.fl_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					User PrincipalUser = task.getPrincipal();

					Bundle b = new Bundle();
					b.putSerializable("userId", PrincipalUser.getUser_id());
					// The user id travels as a Serializable under "userId" inside a Bundle stored
					// as the "data" extra. The cast below requires the adapter's context to be an
					// Activity.
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("data", b);
					context.startActivity(intent);

					((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				}
			});

			viewHoler.task_name.setText(task.getTask_name());

			status = task.getStatus();
			int taskType = task.getTask_type();

			// Each branch below either sets the badge's size and image or hides it, because a
			// recycled row still carries its last task's badge. Type 7 gets a 32 by 17 dp badge;
			// types 6, 16, 8 and 21 get 17 by 17 dp; any other type hides it.
			android.view.ViewGroup.LayoutParams layoutParams = viewHoler.img_task_right_1.getLayoutParams();

			if (taskType == 6) {

				viewHoler.img_task_right_1.setVisibility(View.VISIBLE);
				layoutParams.width = ResourceUtils.dip2px(context, 17);
				layoutParams.height = ResourceUtils.dip2px(context, 17);
				viewHoler.img_task_right_1.setLayoutParams(layoutParams);
				viewHoler.img_task_right_1.setImageResource(R.drawable.img_1);

			} else if (taskType == 16) {

				viewHoler.img_task_right_1.setVisibility(View.VISIBLE);
				layoutParams.width = ResourceUtils.dip2px(context, 17);
				layoutParams.height = ResourceUtils.dip2px(context, 17);
				viewHoler.img_task_right_1.setLayoutParams(layoutParams);
				viewHoler.img_task_right_1.setImageResource(R.drawable.img_2);

			} else if (taskType == 8) {

				viewHoler.img_task_right_1.setVisibility(View.VISIBLE);
				layoutParams.width = ResourceUtils.dip2px(context, 17);
				layoutParams.height = ResourceUtils.dip2px(context, 17);
				viewHoler.img_task_right_1.setLayoutParams(layoutParams);
				viewHoler.img_task_right_1.setImageResource(R.drawable.img_3);

			} else if (taskType == 21) {

				viewHoler.img_task_right_1.setVisibility(View.VISIBLE);
				layoutParams.width = ResourceUtils.dip2px(context, 17);
				layoutParams.height = ResourceUtils.dip2px(context, 17);
				viewHoler.img_task_right_1.setLayoutParams(layoutParams);
				viewHoler.img_task_right_1.setImageResource(R.drawable.img_4);

			} else if (taskType == 7) {
				viewHoler.img_task_right_1.setVisibility(View.VISIBLE);
				layoutParams.width = ResourceUtils.dip2px(context, 32);
				layoutParams.height = ResourceUtils.dip2px(context, 17);
				viewHoler.img_task_right_1.setLayoutParams(layoutParams);
				viewHoler.img_task_right_1.setImageResource(R.drawable.img_5);
			} else {
				viewHoler.img_task_right_1.setVisibility(View.GONE);
			}

			// A cycle id of 0 hides the second badge, and any other value shows the cycle icon. In
			// both cases the sub-task icon and count appear only when has_task is set, with the
			// count taken from getTask_total, so a total of 3 reads "3".
			if (task.getCycle_id() == 0) {
				viewHoler.img_task_right_2.setVisibility(View.GONE);

				if (task.isHas_task()) {
					viewHoler.img_task_child.setVisibility(View.VISIBLE);
					viewHoler.tv_child_task_num.setVisibility(View.VISIBLE);
					viewHoler.tv_child_task_num.setText(""+task.getTask_total());
				} else {
					viewHoler.img_task_child.setVisibility(View.GONE);
					viewHoler.tv_child_task_num.setVisibility(View.GONE);
				}

			} else {
				viewHoler.img_task_right_2.setVisibility(View.VISIBLE);
				viewHoler.img_task_right_2.setImageResource(R.drawable.img_task_cycle);

				if (task.isHas_task()) {
					viewHoler.img_task_child.setVisibility(View.VISIBLE);
					viewHoler.tv_child_task_num.setVisibility(View.VISIBLE);
					viewHoler.tv_child_task_num.setText(""+task.getTask_total());
				} else {
					viewHoler.img_task_child.setVisibility(View.GONE);
					viewHoler.tv_child_task_num.setVisibility(View.GONE);
				}

			}
			
			// Status 2, 4 or 6 draws the name in #b4b4b4 whether or not the task has expired.
			// Otherwise an expired task is drawn in #ff5b5b and an unexpired one in #323232.
			if (task.isIs_expire()) {
				if (status == 2 || status == 6 || status == 4) {
					viewHoler.task_name.setTextColor(Color.parseColor("#b4b4b4"));
				} else {
					viewHoler.task_name.setTextColor(Color.parseColor("#ff5b5b"));
				}
			} else {
				if (status == 2 || status == 6 || status == 4) {
					viewHoler.task_name.setTextColor(Color.parseColor("#b4b4b4"));
				} else {
					viewHoler.task_name.setTextColor(Color.parseColor("#323232"));
				}
			}
			

			// The current user counts as owner when they are either the principal or the publisher
			// of the task.
			boolean is_owner = (task.getPrincipal().getUser_id() == TitaApplication.getUserContext().getCurrentUserId() || task.getPublisher().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()) ? true : false;
			
			
			// A task not yet accepted shows one image if the current user is its principal and
			// another otherwise. The break leaves the outer switch, so the status icons below are
			// skipped.
			if (!task.getIsAccept()) {
				if (task.getPrincipal().getUser_id() == TitaApplication.getUserContext().getCurrentUserId()) {
					viewHoler.img_taskstate.setImageResource(R.drawable.plan_task);
				} else {
					viewHoler.img_taskstate.setImageResource(R.drawable.plan_unaccept);
				}
				break;
			}

			
			// Each listed status picks a pair of drawables: the _b_ image for an owner and the _g_
			// image for anyone else. A status outside 0 to 4 and 6 sets no image here.
			switch (status) {
			case 0: // 未完成
				
				if (is_owner) {
					viewHoler.img_taskstate.setImageResource(R.drawable.plan_unfinish_b_1);
				} else {
					viewHoler.img_taskstate.setImageResource(R.drawable.plan_unfinish_g_1);
				}
				
				break;
			case 1: // 进行中
				if (is_owner) {
					viewHoler.img_taskstate.setImageResource(R.drawable.plan_doing_b_1);
				} else {
					viewHoler.img_taskstate.setImageResource(R.drawable.plan_doing_g_1);
				}
				
				break;
			case 2: // 已完成
				if (is_owner) {
					viewHoler.img_taskstate.setImageResource(R.drawable.plan_finish_b_1);
				} else {
					viewHoler.img_taskstate.setImageResource(R.drawable.plan_finish_g_1);
				}
				
				break;
			case 3: // 已延期
				if (is_owner) {
					viewHoler.img_taskstate.setImageResource(R.drawable.plan_delay_b_1);
				} else {
					viewHoler.img_taskstate.setImageResource(R.drawable.plan_delay_g_1);
				}
				
				break;
			case 4: // 已取消
				if (is_owner) {
					viewHoler.img_taskstate.setImageResource(R.drawable.plan_cancel_b_1);
				} else {
					viewHoler.img_taskstate.setImageResource(R.drawable.plan_cancel_g_1);
				}
				
				break;
			case 6: // 已暂停
				if (is_owner) {
					viewHoler.img_taskstate.setImageResource(R.drawable.plan_pause_b_1);
				} else {
					viewHoler.img_taskstate.setImageResource(R.drawable.plan_pause_g_1);
				}
				
				break;
			default:
				break;
			}
			break;

		case TYPE_1:
			// The placeholder row is inflated afresh on every call instead of reusing convertView,
			// and its holder is kept only as the view's tag.
			final SecondHolder holder1;
			holder1 = new SecondHolder();
			view = inflater.inflate(R.layout.empty_view, null);
			holder1.view_empty = view.findViewById(R.id.view_empty);
			view.setTag(holder1);
			break;

		default:
			break;
		}

		return view;
	}

	/**
	 * Caches the full row's child views so that recycled rows skip findViewById.
	 */
	public class Holder {

		public ImageView img_taskstate;
		private TextView task_name;
		private RelativeLayout fl_head;
		private TextView tv_name;
		private ImageView img_head;
		private ImageView img_task_child;//有子任务的图标样式
		private TextView tv_child_task_num;
		private ImageView img_task_right_1;
		private ImageView img_task_right_2;

	}

	final class SecondHolder {
		private View view_empty;
	}

}
