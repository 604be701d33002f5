/*
 * Renders one day as a fixed list of 25 rows: an all-day row followed by one row per hour. Each
 * row is filled with the schedules that dayMap holds for that row index. Every schedule becomes a
 * labelled, clickable cell that opens a detail screen chosen by schedule type, and plan items are
 * first fetched through an async task. Callers fill the map through setDayMap or getDayMap and
 * must refresh the list themselves.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.Schedule;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.model.PlanDetailV3;
import com.belrivik.titamobile.model.WorkInfoBase;
import com.belrivik.titamobile.ui.AddTaskActivity;
import com.belrivik.titamobile.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarDayAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	/**
	 * Keyed by row position, not by hour: key 0 is the all-day row and key n holds hour n-1.
	 */
	private HashMap<Integer, ArrayList<Schedule>> dayMap = new HashMap<Integer, ArrayList<Schedule>>();

	public HashMap<Integer, ArrayList<Schedule>> getDayMap() {
		return dayMap;
	}

	public void setDayMap(HashMap<Integer, ArrayList<Schedule>> dayMap) {
		this.dayMap = dayMap;
	}

	public CalendarDayAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// One all-day row plus 24 hour rows. getItem returns null because rows look up their
		// schedules in dayMap by position.
		return 25;
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		Holder h = null;
		if (v == null) {
			h = new Holder();
			v = inflater.inflate(R.layout.calendar_day_list_item, null);
			h.hour = (TextView) v.findViewById(R.id.hour);
			h.task = (LinearLayout) v.findViewById(R.id.task);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}
		if(pos == 0)
		{
			h.hour.setText("全天");
		}
		else {
			// Row n shows hour n-1 padded to two digits: row 1 gives "00:00", row 10 gives "09:00"
			// and row 11 gives "10:00".
			h.hour.setText((pos>10?(pos-1):"0"+(pos-1))+":00");
		}
		// A recycled row still holds the previous row's schedule cells, so those are cleared
		// before this row's cells are added.
		h.task.removeAllViewsInLayout();
		if (dayMap.containsKey(pos)) {
			for (final Schedule schedule : dayMap.get(pos)) {
				TextView tv = new TextView(context);
				tv.setSingleLine(true);
				tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				tv.setTextColor(Color.parseColor("#333333"));
				tv.setBackgroundResource(R.drawable.gray_border_blue_bg);
				// Each cell is given weight 1, so several schedules in the same hour share the
				// row's width equally.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1);
				tv.setGravity(Gravity.CENTER);
				tv.setLayoutParams(params);
				StringBuffer sb = new StringBuffer("");
				// Types 7, 4 and 11 get a label prefix before the name; any other type shows the
				// name alone.
				if(schedule.getSchedule_type() == 7)
					sb.append("任务：");
				else if(schedule.getSchedule_type() == 4)
					sb.append("项目：");
				else if(schedule.getSchedule_type() == 11)
					sb.append("计划：");
				tv.setText(TextUtil.formatText(sb.append(schedule.getSchedule_name()).toString()));
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(schedule.getSchedule_type() == 7)
						{
							Intent intent = new Intent(context,AddTaskActivity.class);
							intent.putExtra("taskId", schedule.getScheduleId());
							context.startActivity(intent);
						}
						else if(schedule.getSchedule_type() == 4)
						{
							Intent intent = new Intent(context,WorkInfoBase.class);
							intent.putExtra("workId", Integer.valueOf(schedule.getScheduleId()));
							context.startActivity(intent);
						}
						else if(schedule.getSchedule_type() == 11)
						{
							// A plan item is loaded asynchronously by the schedule id, and its
							// detail screen opens only if the loaded item has a non-empty feed id.
							PlanTask.GetOnePlanTask onePlanTask = new PlanTask.GetOnePlanTask(context,new PlanTask.OnGetPlanItemListener() {
								@Override
								public void onGetPlanItem(PlanItem planItem) {
									if(planItem.getFeed_id()!= null && !planItem.getFeed_id().equalsIgnoreCase("")){
										Intent intent = new Intent(context,PlanDetailV3.class);
										intent.putExtra("planItem_id", planItem.getId());
										context.startActivity(intent);
									}
								}
							});
							onePlanTask.execute(schedule.getScheduleId());
						}
					}
				});
				h.task.addView(tv);
			}
		}
		return v;
	}

	class Holder {
		TextView hour;
		LinearLayout task;
	}
}
