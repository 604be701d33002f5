/*
 * Shows a flat list of schedules in the same row layout as the calendar list's children, each with
 * its start time and a type-labelled name.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Schedule;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.utils.TextUtil;

import java.util.ArrayList;

public class CalendarMonthAdapter extends BaseAdapter {
	
	Context context; 
	/**
	 * Starts empty, so getCount returns 0 before setSchedules is called.
	 */
	ArrayList<Schedule> schedules = new ArrayList<Schedule>();
	LayoutInflater inflater;
	
	public CalendarMonthAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ; 
	}

	@Override
	public int getCount() {
		return schedules.size();
	}

	@Override
	public Schedule getItem(int position) {
		return schedules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSchedules(ArrayList<Schedule> schedules){
		// Swaps in the caller's list without notifying, so the caller must call
		// notifyDataSetChanged to redraw.
		this.schedules = schedules;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h = null;
		Schedule schedule = schedules.get(position); 
		if (convertView == null) {
			h = new Holder();
			convertView = inflater.inflate(R.layout.child_item_layout, null);
			h.point = (ImageView) convertView.findViewById(R.id.task_blue_point);
			h.timeView = (TextView) convertView.findViewById(R.id.text_time);
			h.contentUp = (TextView) convertView.findViewById(R.id.text_content_up);
			convertView.setTag(h);
		} else {
			h = ((Holder) convertView.getTag()); 
		}
		// Keeps the start date from its 12th character on, the same time-only cut the calendar
		// list uses.
		h.timeView.setText(schedule.getStart_date().substring(11));
		StringBuffer sb = new StringBuffer("");
		// Types 7, 4 and 11 get a label prefix; any other type shows the name alone.
		if(schedule.getSchedule_type() == 7)
			sb.append("任务：");
		else if(schedule.getSchedule_type() == 4)
			sb.append("项目：");
		else if(schedule.getSchedule_type() == 11)
			sb.append("计划：");
		h.contentUp.setText(TextUtil.formatText(sb.append(schedule.getSchedule_name()).toString()));
		return convertView;
	}

	class Holder {
		TextView timeView;
		ImageView point;
		TextView contentUp;
		TextView contentDown;
	}
}
