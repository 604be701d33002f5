/*
 * Turns a list of Task objects into rows for a list view, reusing each inflated row through a
 * ViewHolder kept in the row's tag. For each row, getView picks the status icon and the name
 * colour, then shows the principal's avatar, a cycle icon, a subtask count and an approval marker.
 * It finally posts a width cap for the task name. refresh swaps in a new list and redraws. Avatars
 * that are not drawn by ViewUtils are loaded through TitaApplication.profileImageCacheManager,
 * whose callback rounds the bitmap before showing it.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Task;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ViewUtils;

import java.util.ArrayList;

// 计划详情的子任务适配器
public class Planinfo_ChildTaskAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 until refresh hands over a list.
	 */
	private ArrayList<Task> tasks;
	private Context context;

	public Planinfo_ChildTaskAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		tasks = new ArrayList<Task>();
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so later edits to it appear after
	 * the next notifyDataSetChanged; a null list makes getCount throw.
	 */
	public void refresh(ArrayList<Task> tasks) {
		this.tasks = tasks;
		this.notifyDataSetChanged();
	}

	@Override
	public Task getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id follows the row slot, not the task.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final Task task = tasks.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.planinfo_new_childtask_item2, null);
			holder.top = convertView.findViewById(R.id.top);
			holder.bottom = convertView.findViewById(R.id.bottom);
			holder.taskName = (TextView) convertView
					.findViewById(R.id.task_name);
			holder.img_state = (ImageView) convertView
					.findViewById(R.id.img_taskstate);
			holder.pic = (ImageView) convertView.findViewById(R.id.user_pic);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.total_pic = (ImageView) convertView
					.findViewById(R.id.total_pic);
			holder.total = (TextView) convertView.findViewById(R.id.total);
			holder.cycle_pic = (ImageView) convertView
					.findViewById(R.id.cycle_pic);
			holder.d_sp = (ImageView) convertView.findViewById(R.id.d_sp);
			holder.base = (RelativeLayout) convertView.findViewById(R.id.base);
			holder.total_base = (LinearLayout) convertView
					.findViewById(R.id.total_base);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the last row hides its bottom view; the else branch is needed because a recycled
		// row may come from a former last row.
		if (position == tasks.size() - 1) {
			holder.bottom.setVisibility(View.GONE);
		} else {
			holder.bottom.setVisibility(View.VISIBLE);
		}
		// A row counts as owned when the current user is either the principal or the publisher;
		// this picks the _b drawables over the _g ones for statuses 0 to 4 and 6.
		boolean is_owner = false;
		if (task.getPrincipal().getUser_id() == TitaApplication
				.getUserContext().getCurrentUserId()
				|| task.getPublisher().getUser_id() == TitaApplication
						.getUserContext().getCurrentUserId()) {
			is_owner = true;
		}
		holder.taskName.setText(task.getTask_name());
		// Status 5 is decided by the principal alone, so a publisher who is not the principal gets
		// plan_unaccept here.
		if (task.getStatus() == 5) {
			if (task.getPrincipal().getUser_id() == TitaApplication
					.getUserContext().currentUserId) {
				holder.img_state.setBackgroundResource(R.drawable.plan_task);
			} else {
				holder.img_state
						.setBackgroundResource(R.drawable.plan_unaccept);
			}
		} else {
			switch (task.getStatus()) {
			case 0:
				if (is_owner) {
					holder.img_state
							.setBackgroundResource(R.drawable.plan_unfinish_b);
				} else {
					holder.img_state
							.setBackgroundResource(R.drawable.plan_unfinish_g);
				}
				break;
			case 1:
				if (is_owner) {
					holder.img_state
							.setBackgroundResource(R.drawable.plan_doing_b);
				} else {
					holder.img_state
							.setBackgroundResource(R.drawable.plan_doing_g);
				}
				break;
			case 2:
				if (is_owner) {
					holder.img_state
							.setBackgroundResource(R.drawable.plan_finish_b);
				} else {
					holder.img_state
							.setBackgroundResource(R.drawable.plan_finish_g);
				}
				break;
			case 3:
				if (is_owner) {
					holder.img_state
							.setBackgroundResource(R.drawable.plan_delay_b);
				} else {
					holder.img_state
							.setBackgroundResource(R.drawable.plan_delay_g);
				}
				break;
			case 4:
				if (is_owner) {
					holder.img_state
							.setBackgroundResource(R.drawable.plan_cancel_b);
				} else {
					holder.img_state
							.setBackgroundResource(R.drawable.plan_cancel_g);
				}
				break;
			case 6:
				if (is_owner) {
					holder.img_state
							.setBackgroundResource(R.drawable.plan_pause_b);
				} else {
					holder.img_state
							.setBackgroundResource(R.drawable.plan_pause_g);
				}
				break;
			}
		}
		// Expiry wins over status: an expired task with status 2 still takes the first colour, not
		// the grey-toned second one.
		if (task.isIs_expire()) {
			holder.taskName.setTextColor(Color.parseColor("#ff5b5b"));
		} else if (task.getStatus() == 2 || task.getStatus() == 4
				|| task.getStatus() == 6) {
			holder.taskName.setTextColor(Color.parseColor("#b4b4b4"));
		} else {
			holder.taskName.setTextColor(Color.parseColor("#323232"));
		}
		// A medium avatar URL containing the fixed default-image path is drawn by
		// ViewUtils.setHeadPicSmall using the name view. Otherwise the name view is hidden but
		// keeps its space, and the picture comes from the cache with a corner radius of 30.
		if (task.getPrincipal().getAvatars().getMedium()
				.contains("http://st.tita.com/titacn/tita/common/images")) {
			holder.tv_name.setVisibility(View.VISIBLE);
			ViewUtils.setHeadPicSmall(task.getPrincipal().getAvatars()
					.getMedium(), holder.tv_name,
					task.getPrincipal().getName(), task.getPrincipal()
							.getUser_id(), holder.pic);
		} else {
			holder.tv_name.setVisibility(View.INVISIBLE);
			TitaApplication.profileImageCacheManager.get(task.getPrincipal()
					.getAvatars().getMedium(), callback, holder.pic,30.0f);
		}
		// The cycle icon appears only for a cycle id above 0.
		if (task.getCycle_id() > 0) {
			holder.cycle_pic.setVisibility(View.VISIBLE);
		} else {
			holder.cycle_pic.setVisibility(View.GONE);
		}
		// Subtasks cached in TitaApplication.lvl_tasks under the feed id take precedence over the
		// server total. With 4 cached entries and task_total 7, the row shows 4.
		ArrayList<Task> result = TitaApplication.lvl_tasks.get(task
				.getFeed_id());
		if (result != null && result.size() > 0) {
			holder.total_pic.setVisibility(View.VISIBLE);
			holder.total.setVisibility(View.VISIBLE);
			int total_value = result.size();
			holder.total.setText(String.valueOf(total_value));
		} else if (task.isHas_task()) {
			int total_value = task.getTask_total();
			holder.total_pic.setVisibility(View.VISIBLE);
			holder.total.setVisibility(View.VISIBLE);
			holder.total.setText(String.valueOf(total_value));
		} else {
			// The count text is made INVISIBLE rather than GONE, so it still holds its place in
			// total_base.
			holder.total_pic.setVisibility(View.GONE);
			holder.total.setVisibility(View.INVISIBLE);
		}
		// An approval-pending task swaps the state icon for the d_sp marker.
		if (task.getIsApply()) {
			holder.d_sp.setVisibility(View.VISIBLE);
			holder.img_state.setVisibility(View.GONE);
		} else {
			holder.d_sp.setVisibility(View.GONE);
			holder.img_state.setVisibility(View.VISIBLE);
		}
		// Posted so it runs after layout, when getWidth returns measured sizes. The name is capped
		// to the room left beside 93dp of pictures and the count block: base 720px, density 2
		// (186px) and total 60px clip a 600px name to 474px. The width fixed for the row's earlier
		// name is let go first, so the layout measures this name's own width.
		holder.taskName.setMinWidth(0);
		holder.taskName.setMaxWidth(Integer.MAX_VALUE);
		holder.taskName.post(new Runnable() {
			@Override
			public void run() {
				int base_width = holder.base.getWidth();
				int pic_width = dip2px(context, 93f);
				int total_width = holder.total_base.getWidth();
				int name_width = holder.taskName.getWidth();
				int max_width = base_width - pic_width - total_width;
				if (name_width > max_width) {
					holder.taskName.setWidth(max_width);
				} else {
					holder.taskName.setWidth(name_width);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the views looked up once per inflated row, so reused rows skip findViewById.
	 */
	class ViewHolder {
		View top, bottom;
		TextView taskName;
		ImageView img_state, pic, total_pic, cycle_pic, d_sp;
		TextView tv_name, total;
		RelativeLayout base;
		LinearLayout total_base;
	}

	/**
	 * Scales by screen density and adds 0.5 before truncating, which rounds to the nearest pixel.
	 * For example, 93dp at density 1.5 gives 139.5 + 0.5, which is 140px.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * The cache calls this with the bitmap and the ImageView passed to get, so a bitmap lands on
	 * whichever view asked for it, rounded with radius 30.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		
		@Override
		public void refresh(String url, Bitmap bp, ImageView target) {
			target.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bp, 30.0f));
			
		}
	};
}
