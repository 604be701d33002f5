/*
 * Lists schedules grouped by date in an expandable list and loads them page by page through
 * CalendarTask.GetScheduleListTask, with a shared nowPage counter deciding between replace and
 * append. onResume resets the counter to 1 and starts a load. Each pull-to-refresh requests the
 * current nowPage. The shared listener fills the adapter, advances the page only when the map has
 * entries, expands every group, and ends the pull state. Tapping a child opens a screen chosen by
 * its schedule type, and onDestroy cancels the tracked task if it is still running.
 */
package com.belrivik.titamobile.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.Schedule;
import com.belrivik.titamobile.AsyncTask.CalendarTask;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.CalendarListAdapter;
import com.belrivik.titamobile.model.PlanDetailV3;
import com.belrivik.titamobile.model.WorkInfoBase;
import com.belrivik.titamobile.ui.AddTaskActivity;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class CalendarListFragment extends Fragment {

	View view;

	PullToRefreshExpandableListView refreshExpandableListView;
	ExpandableListView expandableListView;
	CalendarListAdapter adapter;
	CalendarTask.GetScheduleListTask scheduleListTask;
	int nowPage;
	
	CalendarListFragment fragment;
	
	public static CalendarListFragment newInstance(Bundle args)
	{
		CalendarListFragment fragment = new CalendarListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.calendar_list_layout, null);
		refreshExpandableListView = (PullToRefreshExpandableListView) view
				.findViewById(R.id.calendar_list_list);
		expandableListView = refreshExpandableListView.getRefreshableView();
		expandableListView.setGroupIndicator(null);
		adapter = new CalendarListAdapter(getActivity());
		expandableListView.setAdapter(adapter);
		// Expands whatever groups the adapter has at creation. Groups added later are expanded
		// again in the listener, since new groups start collapsed.
		for (int i = 0; i < adapter.getGroupCount(); i++)
			expandableListView.expandGroup(i);
		refreshExpandableListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> arg0) {
						// Each refresh replaces the scheduleListTask field, so onDestroy can only
						// cancel the most recent task.
						scheduleListTask = new CalendarTask.GetScheduleListTask(
								getActivity(), schduleListener, nowPage);
						scheduleListTask.execute(new Date());
					}
				});
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Schedule schedule = adapter.getChild(groupPosition,
								childPosition);
						// Types 7, 4 and 11 each open a different screen. A child of any other
						// type is still consumed, because the method always returns true.
						if (schedule.getSchedule_type() == 7) {
							Intent intent = new Intent(getActivity(),
									AddTaskActivity.class);
							intent.putExtra("taskId",
									schedule.getScheduleId());
							getActivity().startActivity(intent);
						} else if (schedule.getSchedule_type() == 4) {
							Intent intent = new Intent(getActivity(),
									WorkInfoBase.class);
							intent.putExtra("workId", Integer.valueOf(schedule.getScheduleId()));
							getActivity().startActivity(intent);
						} else if (schedule.getSchedule_type() == 11) {
							// Type 11 first fetches the plan item asynchronously. It opens
							// PlanDetailV3 only if the item's feed id is non-null and not empty
							// ignoring case; otherwise the tap does nothing.
							PlanTask.GetOnePlanTask task = new PlanTask.GetOnePlanTask(getActivity(), new PlanTask.OnGetPlanItemListener(){

								@Override
								public void onGetPlanItem(PlanItem item) {									
									if(item.getFeed_id() != null && !item.getFeed_id().equalsIgnoreCase(""))
									{
										Intent intent = new Intent(getActivity(), PlanDetailV3.class);
										intent.putExtra("planItem_id", item.getId());
										getActivity().startActivity(intent);
									}
								}
								
							});
							task.execute(schedule.getScheduleId());
						}
						return true;
					}
				});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting to 1 makes the next result replace the list. For example, the resume load uses
		// page 1, setData runs and nowPage becomes 2; a following pull then requests page 2, and
		// addData appends it.
		nowPage = 1;
		scheduleListTask = new CalendarTask.GetScheduleListTask(
				getActivity(), schduleListener, nowPage);
		scheduleListTask.execute(new Date());
		// The page start here pairs with the page end in onPause, so each visible period is
		// recorded once.
		MobclickAgent.onPageStart("CalendarListFragment:日历-列表");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CalendarListFragment:日历-列表");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a task still RUNNING is cancelled; cancel(true) also allows its worker thread to be
		// interrupted.
		if (scheduleListTask != null
				&& scheduleListTask.getStatus() == AsyncTask.Status.RUNNING)
			scheduleListTask.cancel(true);
	}

	CalendarTask.OnGetSchduleMapListener schduleListener = new CalendarTask.OnGetSchduleMapListener() {

		@Override
		public void onGetSchdule(LinkedHashMap<Date, ArrayList<Schedule>> map) {
			// An empty map changes nothing and does not advance nowPage, so the next pull asks for
			// the same page again.
			if (map.size() > 0) {
				// The LinkedHashMap keeps insertion order, so dates and schedules line up by
				// index: group i gets the list stored under date i.
				ArrayList<Date> dates = new ArrayList<Date>(map.keySet());
				ArrayList<ArrayList<Schedule>> schedules = new ArrayList<ArrayList<Schedule>>();
				for (Date date : dates)
					schedules.add(map.get(date));
				if (nowPage > 1)
					adapter.addData(dates, schedules);
				else {
					adapter.setData(dates, schedules);
				}
				nowPage++;
				adapter.notifyDataSetChanged();
				for (int index = 0; index < adapter.getGroupCount(); index++)
					expandableListView.expandGroup(index);
			}
			// Runs whether or not data arrived, so the pull header is always released.
			refreshExpandableListView.onRefreshComplete();
		}
	};
}
