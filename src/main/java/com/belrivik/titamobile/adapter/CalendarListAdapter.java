/*
 * Feeds an expandable list in which each group is a day and its children are that day's schedules.
 * Groups show a weekday label and a date, and children show each schedule's time and labelled
 * name. scheduleDates and schedulesLists are parallel lists, so index i of each describes the same
 * day. setData replaces both, while addData appends a further page and joins a day that straddles
 * the two pages. Neither method notifies the list, so callers must do so.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Schedule;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;

public class CalendarListAdapter extends  BaseExpandableListAdapter  {
	
	ArrayList<Date> scheduleDates = new ArrayList<Date>();
	ArrayList<ArrayList<Schedule>> schedulesLists = new ArrayList<ArrayList<Schedule>>(); 
	LayoutInflater filter;
	Context context;
	
	/**
	 * Indexed by Date.getDay(), which returns 0 for Sunday through 6 for Saturday.
	 */
	String[] weeksStrings = {"周日","周一","周二","周三","周四","周五","周六"};
	
	public CalendarListAdapter(Context context) {
		this.context = context;
		filter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ; 
	}
	
	public void setData(ArrayList<Date> dates,ArrayList<ArrayList<Schedule>> schedules){
		// Stores the caller's lists themselves, so later calls to addData also modify them.
		scheduleDates = dates;
		schedulesLists = schedules;
	}
	
	public void addData(ArrayList<Date> dates,ArrayList<ArrayList<Schedule>> schedules){
		// 新数据的第一天与已有最后一天相同时，合并到同一组
		if(scheduleDates.get(scheduleDates.size()-1).equals(dates.get(0))){
			scheduleDates.addAll(dates.subList(1, dates.size()));
			schedulesLists.get(schedulesLists.size()-1).addAll(schedules.get(0));
			schedulesLists.addAll(schedules.subList(1, schedules.size()));
		}else{
			scheduleDates.addAll(dates);
			schedulesLists.addAll(schedules);
		}
	}

	@Override
	public int getGroupCount() {
		return scheduleDates.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return schedulesLists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return scheduleDates.get(groupPosition);
	}

	@Override
	public Schedule getChild(int groupPosition, int childPosition) {
		return schedulesLists.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// All children share id 0, which matches hasStableIds returning false.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder h = null;
		Date date = scheduleDates.get(groupPosition);
		if (convertView == null) {
			h = new GroupHolder();
			convertView = filter.inflate(R.layout.group_list_item, null);
			h.weekView = (TextView) convertView
					.findViewById(R.id.week);
			h.datevView = (TextView) convertView
					.findViewById(R.id.day);

			convertView.setTag(h);
		} else {
			h = (GroupHolder) convertView.getTag();
		}
		h.datevView.setText(TimeUtil.dateString(date, "yyyy-MM-dd"));
		h.weekView.setText(weeksStrings[date.getDay()]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder h = null;
		Schedule schedule = schedulesLists.get(groupPosition).get(childPosition);
		if (convertView == null) {
			h = new ChildHolder();
			convertView = filter.inflate(R.layout.child_item_layout, null);
			h.point = (ImageView) convertView.findViewById(R.id.task_blue_point);
			h.timeView = (TextView) convertView.findViewById(R.id.text_time);
			h.contentUp = (TextView) convertView.findViewById(R.id.text_content_up);
			convertView.setTag(h);
		} else {
			h = ((ChildHolder) convertView.getTag()); 
		}

		StringBuffer sb = new StringBuffer("");
		// Same prefix rule as the day and month views: types 7, 4 and 11 are labelled, and other
		// types show only the name.
		if(schedule.getSchedule_type() == 7)
			sb.append("任务：");
		else if(schedule.getSchedule_type() == 4)
			sb.append("项目：");
		else if(schedule.getSchedule_type() == 11)
			sb.append("计划：");
		h.contentUp.setText(TextUtil.formatText(sb.append(schedule.getSchedule_name()).toString()));
		// Drops the first 11 characters of the start date, so a value shaped like yyyy-MM-dd HH:mm
		// keeps just HH:mm; a string shorter than 11 characters throws.
		h.timeView.setText(schedule.getStart_date().substring(11));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		TextView weekView;
		TextView datevView;
	}

	class ChildHolder{
		TextView timeView;
		ImageView point;
		TextView contentUp;
	}
}
