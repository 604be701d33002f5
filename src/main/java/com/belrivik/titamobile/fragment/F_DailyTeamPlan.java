/*
 * Shows today's plans for each member of the user's team as the groups of an expandable list.
 * getTeam loads the members. Opening a group whose plans are still empty fetches that member's
 * expired and current lists through the same DailyPlanTask call as F_DailyMyplan, with its
 * constants, and F_DailyMyplan.markList flags the rows. Server totals per member and list type
 * live in a static map that is cleared whenever the team is reloaded. The adapter and views are
 * static so adapters can call getOldData, getNowData and getChildTask, which need onCreateView to
 * have run first.
 */
package com.belrivik.titamobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.F_PlanItemEntity;
import com.belrivik.sdk.tita.model.F_PlanUsers;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.titamobile.AsyncTask.DailyPlanTask;
import com.belrivik.titamobile.AsyncTask.DailyPlanTask.OnGetMyDailyPlanNewListener;
import com.belrivik.titamobile.AsyncTask.DailyPlanTask.OnGetTeamPlanListener;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.GetNewTaskChildTaskListener;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.F_MyTeanAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.CreatePlanItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Today's plan of my team (TodayPlanActivity): one group per member, whose expired and current
 * items are loaded when the group is opened, a page at a time.
 */
public class F_DailyTeamPlan extends Fragment {

	/**
	 * Extra that marks a task screen as opened from this list, so its result comes back here.
	 */
	public static final String isFromDailyTeam = "isFromDailyTeam";

	/**
	 * Static so the static loaders can notify it; each onCreateView replaces it.
	 */
	private static F_MyTeanAdapter adapter;
	/**
	 * Number of items of each member and list type, keyed "user_id_type".
	 */
	private static HashMap<String, Integer> totals = new HashMap<String, Integer>();
	private static RelativeLayout rl_progress_gif;
	/**
	 * Same day format as the personal plan; fixed when the view is created.
	 */
	private static String dateTime;
	private ExpandableListView listView;
	private TextView empty;

	public static F_DailyTeamPlan newInstance(Bundle arguments) {
		F_DailyTeamPlan f = new F_DailyTeamPlan();
		f.setArguments(arguments);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_dailyteamplan, null);
		listView = (ExpandableListView) view.findViewById(R.id.list);
		empty = (TextView) view.findViewById(R.id.empty);
		rl_progress_gif = (RelativeLayout) view.findViewById(R.id.rl_progress_gif);
		adapter = new F_MyTeanAdapter(getActivity());
		// Hides the default expand arrow.
		listView.setGroupIndicator(null);
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				F_PlanUsers user = adapter.getGroup(groupPosition);
				// Returning true below means this listener does all expanding and collapsing
				// itself, with is_show kept in step with the group's state.
				if (listView.isGroupExpanded(groupPosition)) {
					user.setIs_show(false);
					listView.collapseGroup(groupPosition);
				} else {
					user.setIs_show(true);
					// Plans are fetched only while the member has none, so reopening a loaded
					// group makes no request.
					if (user.getPlans().size() == 0) {
						getOldData(user);
						getNowData(user);
					}
					listView.expandGroup(groupPosition);
				}
				return true;
			}
		});
		dateTime = F_DailyMyplan.today();
		getTeam();
		return view;
	}

	private void getTeam() {
		rl_progress_gif.setVisibility(View.VISIBLE);
		new DailyPlanTask.GetDailyTeamPlanTask(getActivity(), new OnGetTeamPlanListener() {

			@Override
			public void onGetMyDaily(ArrayList<F_PlanUsers> planItems) {
				rl_progress_gif.setVisibility(View.GONE);
				// Totals are cleared with each new member list so counts from an earlier load do
				// not mark rows.
				totals.clear();
				adapter.refrsh(planItems);
				// The empty text depends only on the number of members.
				empty.setVisibility(planItems.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}, dateTime).execute(new Void[0]);
	}

	public static void getOldData(F_PlanUsers users) {
		getData(users, F_DailyMyplan.TYPE_OLD);
	}

	public static void getNowData(F_PlanUsers users) {
		getData(users, F_DailyMyplan.TYPE_NOW);
	}

	private static void getData(final F_PlanUsers users, final int type) {
		final boolean old = type == F_DailyMyplan.TYPE_OLD;
		// The page number comes from the list already held, as in F_DailyMyplan: 10 loaded gives
		// page 2.
		int loaded = old ? users.getOldList().size() : users.getNowList().size();
		rl_progress_gif.setVisibility(View.VISIBLE);
		// The member's id goes in the plan-owner slot where the personal plan puts the current
		// user.
		new DailyPlanTask.GetMyDailyPlanTaskNew(TitaApplication.context,
				TitaApplication.getUserContext().getCurrentTenantId(),
				TitaApplication.getUserContext().getCurrentUserId(),
				users.getUser_id(), dateTime,
				loaded / F_DailyMyplan.PAGESIZE + 1, F_DailyMyplan.PAGESIZE, type,
				F_DailyMyplan.LVL, F_DailyMyplan.ORDERTYPE,
				new OnGetMyDailyPlanNewListener() {

					@Override
					public void onGetMyDailyPlanNew(F_PlanItemEntity entity) {
						rl_progress_gif.setVisibility(View.GONE);
						if (entity.getEntites() != null) {
							// The fetched page becomes the member's whole list of that type.
							ArrayList<PlanItem> items = new ArrayList<PlanItem>(Arrays.asList(entity.getEntites()));
							if (old) {
								users.setOldList(items);
							} else {
								users.setNowList(items);
							}
						}
						// Key example: user 42 with type 1 gives "42_1". A null total is stored as
						// 0.
						totals.put(users.getUser_id() + "_" + type, entity.getTotal() == null ? 0 : entity.getTotal());
						// Both lists are re-marked because either response may arrive first.
						F_DailyMyplan.markList(users.getOldList(), true, total(users, F_DailyMyplan.TYPE_OLD));
						F_DailyMyplan.markList(users.getNowList(), false, total(users, F_DailyMyplan.TYPE_NOW));
						// plans is what the group click tests for emptiness before loading.
						users.setPlans(users.getAllList());
						adapter.notifyDataSetChanged();
					}
				}).execute(new Void[0]);
	}

	/**
	 * A missing key counts as 0, so no "more" row is shown.
	 */
	private static int total(F_PlanUsers users, int type) {
		Integer total = totals.get(users.getUser_id() + "_" + type);
		return total == null ? 0 : total;
	}

	/**
	 * Same subtask load as F_DailyMyplan.getChildTask, but it notifies this fragment's adapter.
	 */
	public static void getChildTask(final PlanItem planItem) {
		rl_progress_gif.setVisibility(View.VISIBLE);
		new TaskInfoTask.GetNewTaskChildTasks(new GetNewTaskChildTaskListener() {

			@Override
			public void onGetNewTaskChildTask(ArrayList<Task> result) {
				rl_progress_gif.setVisibility(View.GONE);
				if (result != null && result.size() > 0) {
					ArrayList<PlanItem> list = new ArrayList<PlanItem>();
					for (Task task : result) {
						list.add(CreatePlanItem.createNewPlanItem(task));
					}
					TitaApplication.lvl_tasks.put(planItem.getFeed_id(), result);
					planItem.setChildList(list);
					adapter.notifyDataSetChanged();
				}
			}
		}, planItem.getFeed_id()).execute(new Void[0]);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 17 is handled; the adapter is patched in place from task_info and
		// parent_id.
		if (resultCode == Activity.RESULT_OK && requestCode == 17) {
			TaskInfo taskInfo = (TaskInfo) data.getSerializableExtra("task_info");
			adapter.refreshAll(taskInfo, data.getStringExtra("parent_id"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
