/*
 * Binds Task objects to plan-task rows: task name, a status icon, the principal's name and an
 * avatar loaded through the profile cache and rounded with radius 7. refresh swaps in a new list
 * and redraws. setTasks and addTasks change the data without notifying, so the caller must call
 * notifyDataSetChanged afterward. On every bind the row base gets a fresh GestureListener, which
 * feeds touches to a GestureDetector without consuming them.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Task;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.ImageUtils;

import java.util.ArrayList;

public class F_PlanTaskAdapter extends BaseAdapter {
	ArrayList<Task> tasks = new ArrayList<Task>();
	private LayoutInflater Inflater;
	private Context context;
	private GestureDetector detector;

	public F_PlanTaskAdapter(Context c) {
		this.context = c;
		this.Inflater = LayoutInflater.from(c);
	}

	/**
	 * Keeps the caller's list reference, so later addTasks calls append to that same list.
	 */
	public void refresh(ArrayList<Task> tasks) {
		this.tasks = tasks;
		this.notifyDataSetChanged();
	}

	public ArrayList<Task> getTasks() {
		return tasks;
	}

	/**
	 * Appends to whatever list is held now and does not redraw.
	 */
	public void addTasks(ArrayList<Task> tasks) {
		this.tasks.addAll(tasks);
	}

	public void setTasks(ArrayList<Task> tasks) {
		this.tasks = tasks;
	}

	@Override
	public int getCount() {
		int count = tasks.size();
		return count;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Task task = tasks.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = Inflater.inflate(R.layout.f_plan_task_item, null);
			holder.base = (RelativeLayout) convertView.findViewById(R.id.base);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.taskName = (TextView) convertView
					.findViewById(R.id.taskname);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.status = (ImageView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener and detector are created on every bind, including for recycled rows.
		holder.base.setOnTouchListener(new GestureListener(context));

		holder.taskName.setText(task.getTask_name());
		// Status 1 selects the _d icon and any other status selects _f.
		if (task.getStatus() == 1) {
			holder.status.setImageResource(R.drawable.f_plan_task_d);
		} else {
			holder.status.setImageResource(R.drawable.f_plan_task_f);
		}
		// Requires every task to have a principal with avatars, since name and medium URL are read
		// without checks.
		holder.name.setText(task.getPrincipal().getName());
		TitaApplication.profileImageCacheManager.get(task.getPrincipal()
				.getAvatars().getMedium(), callback, holder.pic, 7f);

		return convertView;
	}

	static class ViewHolder {
		RelativeLayout base;
		TextView name;
		TextView taskName;
		ImageView pic;
		ImageView status;
	}

	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,
					7f));
		}
	};

	public class GestureListener extends GestureDetector.SimpleOnGestureListener
			implements OnTouchListener {
		/**
		 * Minimum horizontal fling speed, in pixels per second, that counts as a swipe.
		 */
		private int velocity = 200;
		private GestureDetector gestureDetector;
		private View view;

		public GestureListener(Context context) {
			gestureDetector = new GestureDetector(context, this);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			gestureDetector.onTouchEvent(event);
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs after the detector sees it.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Returns true for a fast enough fling in either direction; for example, a start x of
			// 300, an end x of 100 and a velocityX of -800 is a leftward fling above 200.
			if ((e1.getX() - e2.getX()) > 0 && Math.abs(velocityX) > velocity) {
				return true;
			} else if ((e2.getX() - e1.getX()) > 0
					&& Math.abs(velocityX) > velocity) {
				return true;
			}
			return false;

		}
	}

}
