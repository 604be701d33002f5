/*
 * Lists the tasks of one plan item in a pull-to-refresh list and opens AddTaskActivity, either for
 * a tapped task or to add a new one. NewInstace sets the inherited planItem and a context before
 * the view exists. onCreateView builds the adapter, shows the add row only to the plan's owner,
 * wires the listeners through initListView and loads the list with getData. getData is also the
 * PlanInterface entry point, and both pull directions call it, so every refresh reloads the whole
 * list instead of appending to it.
 */
package com.belrivik.titamobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.TaskListAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.titaInterface.PlanInterface;
import com.belrivik.titamobile.ui.AddTaskActivity;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class PlanDetail_Task extends PlanDetail_BaseFragment implements
		PlanInterface {
	private PullToRefreshListView baseListView;
	private View view;
	private ListView listView;
	private TextView empty;
	private LinearLayout addTask;
	private Context context;
	private TaskListAdapter adapter;

	public static PlanDetail_Task NewInstace(Bundle bundle, PlanItem planItem,
			Context context) {
		PlanDetail_Task planDetail_Task = new PlanDetail_Task();
		planDetail_Task.planItem = planItem;
		planDetail_Task.context = context;
		return planDetail_Task;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.plandetail_task, null);
		addTask = (LinearLayout) view.findViewById(R.id.add_task);
		empty = (TextView) view.findViewById(R.id.plan_task_null);
		baseListView = (PullToRefreshListView) view
				.findViewById(R.id.plan_task_listview);
		// The adapter goes on the inner ListView that the pull-to-refresh wrapper hosts, not on
		// the wrapper itself.
		listView = baseListView.getRefreshableView();
		adapter = new TaskListAdapter(getActivity());
		listView.setAdapter(adapter);
		// The add row is visible only when the current user id equals the plan's user_id; for
		// anyone else GONE removes it from the layout.
		if (TitaApplication.getUserContext().getCurrentUserId().intValue() != planItem
				.getUser_id()) {
			addTask.setVisibility(View.GONE);
		} else {
			addTask.setVisibility(View.VISIBLE);
		}
		initListView();
		getData();
		return view;
	}

	public void initListView() {
		baseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}

			// Pull-up does not page: it reloads the same tasks as pull-down.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// AddTaskActivity receives the tapped Task's feed id, not its own id, as taskId.
				Task task = (Task) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), AddTaskActivity.class);
				intent.putExtra("taskId", task.getFeed_id());
				getActivity().startActivity(intent);
			}
		});
		addTask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddTaskActivity.class);
				// Only planId is sent here, where a tapped item sends taskId instead.
				intent.putExtra("planId", planItem.getId());
				getActivity().startActivity(intent);

			}
		});
	}

	@Override
	public void getData() {
		// Requests the tasks for the plan owner's user id and the plan id.
		PlanTask.GetPlanTasks planTask = new PlanTask.GetPlanTasks(getActivity(),
				new PlanTask.OnGetPlanTaskListener() {

					@Override
					public void onGetPlanTask(ArrayList<Task> taskList) {
						// On a null or empty result the adapter is cleared and the empty label
						// is shown.
						if (taskList != null && taskList.size() > 0) {
							adapter.refresh(taskList);
							empty.setVisibility(View.GONE);
						} else {
							adapter.refresh(new ArrayList<Task>());
							empty.setVisibility(View.VISIBLE);
						}
						// Called whenever the callback runs, empty result or not, so the pull
						// indicator stops once the task returns.
						baseListView.onRefreshComplete();
					}
				}, planItem.getUser_id(), planItem.getId());
		// Both execute arguments are null; the request data was already passed to the constructor.
		planTask.execute(null, null);
	}
}
