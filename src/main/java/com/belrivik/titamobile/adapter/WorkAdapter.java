/*
 * A list adapter for work items that binds each one to a row showing an avatar, an approval badge,
 * counts of feeds, tasks and members, and a deadline label. The owner fills the list through
 * refresh, refreshAddWork or addAll and removes items by id with delelteWork. getView recycles row
 * views through a ViewHolder stored as the view tag. It reads the shared format field to turn each
 * item's end date into a remaining-days, expired, finished or long-term label.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TimeUtil;
import com.belrivik.titamobile.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WorkAdapter extends BaseAdapter {
	/**
	 * refresh swaps in the caller's list object itself, so later changes the caller makes to that
	 * list show up here on the next notify.
	 */
	private ArrayList<Work> works = new ArrayList<Work>();
	private Context context;

	private LayoutInflater inflater;

	public WorkAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return works.size();
	}

	@Override
	public Work getItem(int position) {
		return works.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes only the first item whose id matches, then notifies once and stops. An unknown id or
	 * an empty list leaves the data unchanged and sends no notification.
	 */
	public void delelteWork(int work_id) {
		if (works != null && works.size() > 0) {
			for (int i = 0; i < works.size(); i++) {
				if (works.get(i).getWork_id() == work_id) {
					works.remove(i);
					this.notifyDataSetChanged();
					break;
				}
			}

		}
	}

	/**
	 * A non-null work with a positive id goes to the top when the list already has items. Every
	 * other case is appended to the end, including the first item in an empty list and a null or
	 * zero-id work.
	 */
	public void refreshAddWork(Work work) {
		if (works != null && works.size() > 0 && work != null
				&& work.getWork_id() > 0) {
			works.add(0, work);
			this.notifyDataSetChanged();
		} else {
			works.add(work);
			this.notifyDataSetChanged();
		}

	}

	public void refresh(ArrayList<Work> works) {
		this.works = works;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the caller must notify before the list view
	 * shows the new rows.
	 */
	public void addAll(ArrayList<Work> works) {
		this.works.addAll(works);
	}

	static class ViewHolder {
		ImageView apply;
		TextView name;
		ImageView pic;
		TextView feed_total;
		TextView task_total;
		TextView user_total;
		TextView time;
		ImageView time_pic;
		LinearLayout time_wrap;
		TextView tv_username;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Work work = works.get(position);
		ViewHolder viewHolder;
		// Row views are inflated once and then reused, so every field below is set on each call to
		// clear what the previous item left behind.
		if (convertView == null) {
			
			convertView = inflater.inflate(
					R.layout.f_workitem_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.apply = (ImageView) convertView.findViewById(R.id.sp);
			viewHolder.feed_total = (TextView) convertView.findViewById(R.id.feed_total);
			viewHolder.task_total = (TextView) convertView.findViewById(R.id.task_total);
			viewHolder.user_total = (TextView) convertView.findViewById(R.id.user_total);
			viewHolder.time_pic = (ImageView) convertView.findViewById(R.id.time_pic);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.pic = (ImageView) convertView.findViewById(R.id.user_pic);
			viewHolder.time_wrap = (LinearLayout) convertView.findViewById(R.id.time_wrap);
			viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// An avatar URL under the common images path is treated as a default picture. The name
		// label is shown and ViewUtils draws the picture from the user's name and id; any other
		// URL hides the label and loads the bitmap through the cache.
		if (work.getPrincipar().getAvatars().getMedium().contains("http://st.tita.com/titacn/tita/common/images")) {
			viewHolder.tv_username.setVisibility(View.VISIBLE);
			ViewUtils.setHeadPicSmall(work.getPrincipar().getAvatars().getMedium(), viewHolder.tv_username, work.getPrincipar().getName(), work.getPrincipar().getUser_id(), viewHolder.pic);
		}else{
			viewHolder.tv_username.setVisibility(View.INVISIBLE);
			// The cache may return the bitmap at once. It also gets a callback that rounds the
			// corners with radius 30 and sets the image on the given view when the bitmap arrives
			// later.
			Bitmap bit = TitaApplication.profileImageCacheManager
					.get(work.getPrincipar().getAvatars().getMedium(),
							new ProfileImageCacheCallback() {
								@Override
								public void refresh(String url, Bitmap bitmap,
										ImageView image) {
									image.setImageBitmap(ImageUtils
											.getRoundedCornerBitmap(bitmap, 30));
								}

							}, viewHolder.pic);
			if (bit == null) {
				System.out.print("bitmap is null");
			}
			Bitmap bit2;
			bit2 = ImageUtils.getRoundedCornerBitmap(bit, 30);
			viewHolder.pic.setImageBitmap(bit2);
		}
		
		// Apply state 1 shows the plan badge and 3 shows the work badge. Every other state hides
		// the badge with GONE so it takes no space in the row.
		if (work.getApply_state() == 1) {
			viewHolder.apply.setVisibility(View.VISIBLE);
			viewHolder.apply.setImageResource(R.drawable.plan_sp);
		} else if (work.getApply_state() == 3) {
			viewHolder.apply.setVisibility(View.VISIBLE);
			viewHolder.apply.setImageResource(R.drawable.work_sp);
		} else {
			viewHolder.apply.setVisibility(View.GONE);
		}
		viewHolder.name.setText(work.getWork_name());
		viewHolder.feed_total.setText(String.valueOf(work.getTrend_total()));
		viewHolder.task_total.setText(String.valueOf(work.getTask_total()));
		viewHolder.user_total.setText(String.valueOf(work.getMembers_total()));
		// Status 2 marks a finished work. It gets the completed label, and its time block is made
		// INVISIBLE, so it keeps its space in the row.
		if (work.getStatus() == 2) {
			viewHolder.time.setText("已完成");
			viewHolder.time_pic.setImageResource(R.drawable.f_w_time);
			viewHolder.time_wrap.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.time_wrap.setVisibility(View.VISIBLE);

			// A null or empty end date is shown as a long-term project. A date that parses with
			// format is compared with the current time.
			if (work.getEnd_date() != null && !work.getEnd_date().equalsIgnoreCase("")) {
				try {
					
					// An end date equal to or later than now counts as still running. An earlier
					// one shows the expired label in red with the red clock icon.
					if (!format.parse(work.getEnd_date()).before(new Date())) {
						// The end date is already known to be non-null here, so only a missing
						// start date leads to showing the raw end date instead of the
						// remaining-days label.
						if (work.getEnd_date() != null
								&& work.getStart_date() != null) {
							viewHolder.time.setTextColor(Color.parseColor("#b4b4b4"));
							viewHolder.time.setText("剩余" + TimeUtil.daysBetween(format.parse(work.getEnd_date()), null) + "天");
							viewHolder.time_pic.setImageResource(R.drawable.f_w_time);
						} else {
							viewHolder.time.setTextColor(Color.parseColor("#b4b4b4"));
							viewHolder.time.setText(work.getEnd_date());
							viewHolder.time_pic.setImageResource(R.drawable.f_w_time);
						}
					} else {
						viewHolder.time.setTextColor(Color.parseColor("#ff5b5b"));
						viewHolder.time.setText("已过期");
						viewHolder.time_pic.setImageResource(R.drawable.f_w_time_red);
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
					viewHolder.time.setTextColor(Color.parseColor("#b4b4b4"));
					viewHolder.time.setText(work.getEnd_date());
					viewHolder.time_pic.setImageResource(R.drawable.f_w_time);
				}

			} else {
				viewHolder.time.setTextColor(Color.parseColor("#b4b4b4"));
				viewHolder.time_pic.setImageResource(R.drawable.f_w_time);
				viewHolder.time.setText("长期项目");
			}
		}
		return convertView;
	}

	// Only parses the date; the result is always 0.
	public static int daysBetween(String end_date) {

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar.getInstance();

		try {
			sf.parse(end_date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * The only pattern getView uses to parse end dates. A SimpleDateFormat keeps state between
	 * calls, so this instance must only be used from the thread that binds rows.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap bitmap, ImageView image) {
			image.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 30));
		}
	};
	private Date startDate;
	private Date endDate;
}
