/*
 * Shows the current user's plan items for today as two paged lists, expired (type 1) and current
 * (type 2), both fed to one adapter. getData asks DailyPlanTask for the next page of one list,
 * appends the items and stores the server's total. markList then re-flags both lists so the
 * adapter knows where banners and "more" rows go. All state lives in static fields set by
 * onCreateView, so adapters can call the static entry points (refresh, getOldTaskData,
 * getNowTaskData, getChildTask, ShowStatus), and onCreateView must run before any of them. A
 * status popup sends the picked status through TaskInfoTask and then reloads both lists.
 */
package com.belrivik.titamobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.F_PlanItemEntity;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.titamobile.AsyncTask.DailyPlanTask;
import com.belrivik.titamobile.AsyncTask.DailyPlanTask.OnGetMyDailyPlanNewListener;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.GetNewTaskChildTaskListener;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.F_DailyMyPlanAdapter;
import com.belrivik.titamobile.adapter.F_PlanItemAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.CreatePlanItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Today's plan of the current user (TodayPlanActivity): the expired items first, then the current
 * ones, each list loaded a page at a time through its "more" row.
 */
public class F_DailyMyplan extends Fragment implements OnClickListener {

	/**
	 * Request code of the new task screen opened from today's plan.
	 */
	public static final int DAILYMYPLANCREATETASK = 16;
	/**
	 * Values of the type parameter of plan/dailyplanV2.
	 */
	public static final int TYPE_OLD = 1;
	public static final int TYPE_NOW = 2;
	/**
	 * Items per page; getData also divides the loaded count by it to get the next page number.
	 */
	public static final int PAGESIZE = 10;
	public static final int LVL = 1;
	public static final int ORDERTYPE = 0;

	/**
	 * The instance last passed through onCreateView; ShowStatus reaches the popup and activity
	 * through it.
	 */
	private static F_DailyMyplan current;
	private static F_DailyMyPlanAdapter adapter;
	private static ArrayList<PlanItem> oldItems = new ArrayList<PlanItem>();
	private static ArrayList<PlanItem> nowItems = new ArrayList<PlanItem>();
	/**
	 * Server totals per list; markList compares them with the loaded sizes to decide on the "more"
	 * row.
	 */
	private static int oldTotal, nowTotal;
	/**
	 * Fixed when the view is created, so every later page asks for the same day.
	 */
	private static String dateTime;
	private static RelativeLayout rl_progress_gif;
	private static TextView empty;
	private static ListView listView;

	private PopupWindow popup;
	private String s_feedId;

	public static F_DailyMyplan newInstance(Bundle arguments) {
		F_DailyMyplan f = new F_DailyMyplan();
		f.setArguments(arguments);
		return f;
	}

	/**
	 * Today as plan/dailyplan takes it.
	 */
	public static String today() {
		// A new formatter on each call, using the device's default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_dailymyplan, null);
		// These fields must be set before refresh(), since getData and its callback read them.
		current = this;
		listView = (ListView) view.findViewById(R.id.list);
		empty = (TextView) view.findViewById(R.id.empty);
		rl_progress_gif = (RelativeLayout) view.findViewById(R.id.rl_progress_gif);
		adapter = new F_DailyMyPlanAdapter(getActivity());
		listView.setAdapter(adapter);
		dateTime = today();
		refresh();
		return view;
	}

	/**
	 * Loads the first page of both lists again.
	 */
	public static void refresh() {
		// The lists are replaced rather than cleared, and each response is added to the list
		// object that getData captured when its request was sent.
		oldItems = new ArrayList<PlanItem>();
		nowItems = new ArrayList<PlanItem>();
		getOldTaskData();
		getNowTaskData();
	}

	public static void getOldTaskData() {
		getData(TYPE_OLD);
	}

	public static void getNowTaskData() {
		getData(TYPE_NOW);
	}

	private static void getData(final int type) {
		final ArrayList<PlanItem> list = type == TYPE_OLD ? oldItems : nowItems;
		// Each request shows the spinner and each response hides it, so with two requests in
		// flight it hides at the first answer.
		rl_progress_gif.setVisibility(View.VISIBLE);
		// The page number comes from the items loaded: 0 loaded gives page 1 and 20 loaded gives
		// page 3. The current user id fills both user slots; F_DailyTeamPlan puts the member's id
		// in the second.
		new DailyPlanTask.GetMyDailyPlanTaskNew(TitaApplication.context,
				TitaApplication.getUserContext().getCurrentTenantId(),
				TitaApplication.getUserContext().getCurrentUserId(),
				TitaApplication.getUserContext().getCurrentUserId(), dateTime,
				list.size() / PAGESIZE + 1, PAGESIZE, type, LVL, ORDERTYPE,
				new OnGetMyDailyPlanNewListener() {

					@Override
					public void onGetMyDailyPlanNew(F_PlanItemEntity entity) {
						rl_progress_gif.setVisibility(View.GONE);
						// A null page leaves the list as it was, but the total below is still
						// updated.
						if (entity.getEntites() != null) {
							list.addAll(Arrays.asList(entity.getEntites()));
						}
						// A missing total counts as 0, which drops the "more" row.
						int total = entity.getTotal() == null ? 0 : entity.getTotal();
						if (type == TYPE_OLD) {
							oldTotal = total;
						} else {
							nowTotal = total;
						}
						// Both lists are re-marked because the two responses can arrive in either
						// order.
						markList(oldItems, true, oldTotal);
						markList(nowItems, false, nowTotal);
						adapter.refresh(oldItems, nowItems);
						// The empty text replaces the list only when neither list has items.
						boolean none = oldItems.size() + nowItems.size() == 0;
						empty.setVisibility(none ? View.VISIBLE : View.GONE);
						listView.setVisibility(none ? View.GONE : View.VISIBLE);
					}
				}).execute(new Void[0]);
	}

	/**
	 * Sets the row flags the daily adapters read: the first item carries the list's banner, the
	 * last carries the "more" row while fewer than total are loaded.
	 */
	public static void markList(ArrayList<PlanItem> list, boolean old, int total) {
		// Example: 3 items with total 12 flag item 0 as the banner and item 2 as "more", since 3 <
		// 12; with total 3 there is no "more" row.
		for (int i = 0; i < list.size(); i++) {
			PlanItem item = list.get(i);
			item.setIsNowOROld(old);
			item.setIsShow(i == 0);
			item.setIsShowMore(i == list.size() - 1 && list.size() < total);
		}
	}

	/**
	 * Loads the subtasks of an item by its feed id, caches the raw tasks in
	 * TitaApplication.lvl_tasks and attaches them as PlanItems. A null or empty result leaves the
	 * item unchanged.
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

	/**
	 * Opens the status picker for the item with this feed id; the pick is sent as the task's new
	 * status and the lists are read again.
	 */
	public static void ShowStatus(String feedId, F_PlanItemAdapter.ViewHolder holder) {
		// Forwards to the instance in current, so the fragment's view must have been created.
		current.showStatus(feedId);
	}

	private void showStatus(String feedId) {
		// Stored for setStatus, which reads it once a row is picked.
		s_feedId = feedId;
		// While a popup is showing it is kept, and only the stored feed id changes.
		if (popup == null) {
			View view2 = View.inflate(getActivity(), R.layout.f_planinf_status_pop, null);
			int[] ids = { R.id.f, R.id.u, R.id.d, R.id.c, R.id.delay, R.id.pasue, R.id.cancel2, R.id.top1 };
			for (int id : ids) {
				view2.findViewById(id).setOnClickListener(this);
			}
			// -1 is MATCH_PARENT, so the popup covers the whole window.
			popup = new PopupWindow(view2, -1, -1);
			popup.setFocusable(true);
			// Clearing the field here lets the next showStatus build a new popup.
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					popup = null;
				}
			});
			popup.setAnimationStyle(R.style.menushow);
			popup.update();
			popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		// The rows send the same task status codes as the plan table's picker.
		switch (v.getId()) {
		case R.id.f:
			setStatus(2);
			break;
		case R.id.u:
			setStatus(0);
			break;
		case R.id.d:
			setStatus(1);
			break;
		case R.id.c:
			setStatus(4);
			break;
		case R.id.delay:
			setStatus(3);
			break;
		case R.id.pasue:
			setStatus(6);
			break;
		}
		// cancel2 and top1 have no case, so they only close the popup.
		popup.dismiss();
		popup = null;
	}

	private void setStatus(int status) {
		new TaskInfoTask.UpdateNewTaskStatus(new TaskInfoTask.UpdateNewTaskStatusListener() {

			@Override
			public void UpdateNewTaskStatus(Result result) {
				// Reloads the first pages of both lists once the server answers, whatever the
				// result holds.
				refresh();
			}
		}, s_feedId, status).execute(new Void[0]);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A created task reloads everything; request 17 patches the adapter in place from the
		// returned task_info and parent_id.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == DAILYMYPLANCREATETASK) {
				refresh();
			} else if (requestCode == 17) {
				TaskInfo taskInfo = (TaskInfo) data.getSerializableExtra("task_info");
				adapter.refreshAll(taskInfo, data.getStringExtra("parent_id"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
