/*
 * Robolectric tests of the older plan screens: the plan list, the plan item info screen and its
 * edit screen, the plan detail, the older detail, the calendar list and the organisation view.
 * Each test resets, logs in and fixes the current user, then works on tasks in the test server's
 * store. `planItem` seeds a plan item with a sub-task, a comment and a work time, and
 * `outOfTheCalendar` marks such items deleted afterwards so they do not appear in the calendar of
 * later tests. Several tests swap a tenant route handler to record or delay a request and restore
 * it in a finally block. Others rely on `tapWithAnswerHeld` to check that the screen is not held
 * while the answer is pending.
 */
package com.belrivik.titamobile.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.Schedule;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.TestSupport;
import com.belrivik.titamobile.activity.AddPlanActivity;
import com.belrivik.titamobile.activity.PlanActivity;
import com.belrivik.titamobile.activity.PlanInfoActivity;
import com.belrivik.titamobile.fragment.CalendarListFragment;
import com.belrivik.titamobile.model.Organization;
import com.belrivik.titamobile.model.PlanDetail;
import com.belrivik.titamobile.model.PlanDetailV3;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshExpandableListView;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.Store;
import standin.api.TaskRoutes;

/** The older plan screens and the calendar list. */
@RunWith(RobolectricTestRunner.class)
public class OldPlanTest {

	/**
	 * The server's store, taken in `fresh`; tests read and change its tasks directly to seed data
	 * and check what the screens sent.
	 */
	private Store store;

	@BeforeClass
	public static void server() throws Exception {
		TestSupport.server();
	}

	@Before
	public void fresh() throws Exception {
		TestSupport.reset();
		TestSupport.login();
		store = TestSupport.server().store;
		User me = new User();
		me.setUser_id(Store.DEMO_USER_ID);
		me.setName("Demo User");
		// The screens read the current user and plan from these static fields, so they are set to
		// the demo user and to the server's time before every test.
		TitaApplication.setCurrentUser(me);
		TitaApplication.userPlan.clear();
		TitaApplication.currentPlan = TitaApplication.titaApi.getServerTime();
		TitaApplication.currentPlan_local = TitaApplication.titaApi.getServerTime();
	}

	private static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** The plan detail opened on a plan item, once it has loaded. */
	private static PlanDetailV3 detail(TaskRoutes.Task t) throws Exception {
		// The task's id is stored as a string and parsed to the int extra, so "5001" is sent as
		// 5001; a non-numeric id would throw.
		PlanDetailV3 d = Robolectric.buildActivity(PlanDetailV3.class,
				intent(PlanDetailV3.class).putExtra("planItem_id", Integer.parseInt(t.id))).setup().get();
		TestSupport.settle();
		return d;
	}

	/**
	 * Returns the first non-deleted task with exactly this name in the order of the store's map
	 * values, and null when none exists; callers dereference the result straight away.
	 */
	private TaskRoutes.Task task(String name) {
		for (TaskRoutes.Task t : TaskRoutes.tasks(store).byId.values()) {
			if (name.equals(t.name) && !t.deleted) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Position of the first PlanItem with this exact name, counted in the list's adapter, or -1
	 * when none is found.
	 */
	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof PlanItem && name.equals(((PlanItem) o).getName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The most recently shown popup window in the application, whichever screen opened it.
	 */
	private static android.widget.PopupWindow pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void planListAddsAnItemStartsAndFinishesIt() throws Exception {
		PlanActivity a = Robolectric.buildActivity(PlanActivity.class,
				intent(PlanActivity.class).putExtra(PlanActivity.USER_ID, Store.DEMO_USER_ID)).setup().get();
		TestSupport.settle();
		EditText add = (EditText) a.findViewById(R.id.add_plan);
		// The field is focused before its text is set, as a user typing into it would be.
		add.requestFocus();
		add.setText("Plan the spring fair");
		a.findViewById(R.id.ok).performClick();
		TestSupport.settle();
		TaskRoutes.Task t = task("Plan the spring fair");
		// Creating the item from the list must make the demo user its principal on the server.
		assertEquals(Store.DEMO_USER_ID, t.principalId);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.planfeedListView)).getRefreshableView();
		int row = row(list, "Plan the spring fair");
		assertTrue(row >= 0);
		// Each pass builds a fresh row view, opens its popup again and taps the popup's view with
		// that id; after both passes the store's task and the list's item must both hold status 2.
		for (int id : new int[] { R.id.d, R.id.f }) {
			View v = list.getAdapter().getView(row, null, list);
			v.findViewById(R.id.plan_plandetaillist_pic).performClick();
			TestSupport.settle();
			pop().getContentView().findViewById(id).performClick();
			TestSupport.settle();
		}
		assertEquals(2, t.status);
		// The row is looked up again by name because its position can change after the list
		// refreshes.
		assertEquals(2, ((PlanItem) list.getAdapter().getItem(row(list, "Plan the spring fair"))).getStatus());
	}

	/** Takes the plan item t and its tasks out of the other tests' calendar. */
	private void outOfTheCalendar(TaskRoutes.Task t) {
		for (TaskRoutes.Task k : TaskRoutes.tasks(store).byId.values()) {
			// The `|=` keeps items that are already deleted deleted, and it marks the item itself
			// and its direct children only; grandchildren are left as they are.
			k.deleted |= t.id.equals(k.id) || t.id.equals(k.parentId);
		}
	}

	/** A plan item of the demo user with a task, a comment and a work time, as stored. */
	private TaskRoutes.Task planItem() throws Exception {
		// Both tasks get fresh ids from the store and start and end on today's date. The child
		// links back through `parentId`, and a comment and a two-hour work time are attached to
		// the parent. Both tasks are put in the store's map before the comment and work time are
		// added to the same object.
		TaskRoutes.Tasks tasks = TaskRoutes.tasks(store);
		TaskRoutes.Task t = new TaskRoutes.Task();
		t.id = tasks.newId();
		t.name = "Price the spring range";
		t.startdate = t.deadline = standin.api.Call.date(new java.util.Date());
		t.principalId = t.publisherId = Store.DEMO_USER_ID;
		TaskRoutes.Task c = new TaskRoutes.Task();
		c.id = tasks.newId();
		c.name = "Ask the supplier";
		c.parentId = t.id;
		c.startdate = t.startdate;
		c.deadline = t.deadline;
		c.principalId = c.publisherId = Store.DEMO_USER_ID;
		tasks.byId.put(t.id, t);
		tasks.byId.put(c.id, c);
		t.comments.add(new org.codehaus.jettison.json.JSONObject().put("commentid", tasks.newId()).put("feed_id", t.id)
				.put("user_id", 10000).put("content", "Mind the margins").put("create_date", "2026/12/14 10:00:00"));
		t.worktimes.add(new org.codehaus.jettison.json.JSONObject().put("id", tasks.newId()).put("name", "Supplier call")
				.put("worktime", "2").put("hour", 2).put("time", "2026-12-14").put("obj_id", t.id).put("editable", true));
		return t;
	}

	/** All text a view and its children show. */
	private static String text(View v) {
		// A TextView yields its text followed by "|", so separate views cannot run together in a
		// `contains` check. A group joins its children depth-first, and any other view yields an
		// empty string.
		if (v instanceof android.widget.TextView) {
			return ((android.widget.TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				b.append(text(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/**
	 * The info screen's list has one row per kind, and the assertions use position 0 for the
	 * item's details, 1 for tasks, 2 for work times and 3 for comments.
	 */
	private static View row(PlanInfoActivity a, int kind) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		return list.getAdapter().getView(kind, null, list);
	}

	private static PlanInfoActivity info(TaskRoutes.Task t) throws Exception {
		PlanInfoActivity a = Robolectric.buildActivity(PlanInfoActivity.class,
				intent(PlanInfoActivity.class).putExtra("planItem_id", Integer.parseInt(t.id))).setup().get();
		TestSupport.settle();
		return a;
	}

	@Test
	public void planItemDetailShowsInfoTasksAndCommentsEditAndDelete() throws Exception {
		TaskRoutes.Task t = planItem();
		PlanInfoActivity a = info(t);
		assertTrue(text(row(a, 0)).contains("Price the spring range"));
		assertTrue(text(row(a, 1)).contains("Ask the supplier"));
		assertTrue(text(row(a, 3)).contains("Mind the margins"));

		a.findViewById(R.id.right).performClick();
		// The menu's edit entry starts the edit screen; its intent is built into a real activity
		// so the edit can be saved.
		pop().getContentView().findViewById(R.id.edit).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		AddPlanActivity e = Robolectric.buildActivity(AddPlanActivity.class, edit).setup().get();
		((EditText) e.findViewById(R.id.addtext)).setText("Price the summer range");
		e.findViewById(R.id.right).performClick();
		TestSupport.settle();
		// The store already holds the new name before the result is handed back.
		assertEquals("Price the summer range", t.name);
		// The edit screen's result intent is fed back to the info screen, which must then show the
		// new name in its first row.
		shadowOf(a).receiveResult(edit, android.app.Activity.RESULT_OK, shadowOf(e).getResultIntent());
		TestSupport.settle();
		assertTrue(text(row(a, 0)).contains("Price the summer range"));

		a.findViewById(R.id.right).performClick();
		// Deleting needs the alert's positive button; only then is the task marked deleted and the
		// screen finishing.
		pop().getContentView().findViewById(R.id.delete).performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		assertTrue(t.deleted);
		assertTrue(a.isFinishing());
	}

	/** The older detail and its edit screen show the item's dates; an edited date is kept. */
	@Test
	public void planItemDatesShowInTheDetailAndTheEditScreen() throws Exception {
		TaskRoutes.Task t = planItem();
		// The store holds dates in the pattern "yyyy/MM/dd HH:mm:ss".
		t.startdate = "2026/12/14 09:30:00";
		t.deadline = "2026/12/18 17:00:00";
		PlanInfoActivity a = info(t);
		// The row's text is the failure message, so a failed check shows what the row held; both
		// screens show dates in a Chinese year-month-day pattern with two spaces before the time.
		assertTrue(text(row(a, 0)), text(row(a, 0)).contains("2026年12月14日  09:30"));
		assertTrue(text(row(a, 0)), text(row(a, 0)).contains("2026年12月18日  17:00"));

		a.findViewById(R.id.right).performClick();
		pop().getContentView().findViewById(R.id.edit).performClick();
		AddPlanActivity e = Robolectric.buildActivity(AddPlanActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("2026年12月14日  09:30", ((android.widget.TextView) e.findViewById(R.id.start)).getText().toString());
		((android.widget.TextView) e.findViewById(R.id.end)).setText("2026年12月19日  12:00");
		e.findViewById(R.id.right).performClick();
		TestSupport.settle();
		assertEquals("2026/12/19 12:00:00", t.deadline);
	}

	/** The edit screen sends its dates in the pattern it reads them back with. */
	@Test
	public void planItemEditSendsDatesInTheStoredPattern() throws Exception {
		TaskRoutes.Task t = planItem();
		t.startdate = "2026/12/14 09:30:00";
		PlanInfoActivity a = info(t);
		a.findViewById(R.id.right).performClick();
		pop().getContentView().findViewById(R.id.edit).performClick();
		AddPlanActivity e = Robolectric.buildActivity(AddPlanActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((android.widget.TextView) e.findViewById(R.id.end)).setText("2026年12月19日  12:00");
		// The wrapper records the "plan_item_model" parameter and passes the call on to the real
		// handler, so the server still applies the update.
		java.util.Map<String, standin.api.Route> routes = TestSupport.tenantRoutes();
		standin.api.Route update = routes.get("plan/item/updatev2");
		// A one-element array lets the lambda store the captured value.
		final String[] sent = new String[1];
		routes.put("plan/item/updatev2", (call, s) -> {
			sent[0] = call.param("plan_item_model");
			return update.handle(call, s);
		});
		try {
			e.findViewById(R.id.right).performClick();
			TestSupport.settle();
		} finally {
			// The real handler is put back even if the save throws, so later tests use the
			// unwrapped route.
			routes.put("plan/item/updatev2", update);
		}
		org.codehaus.jettison.json.JSONObject m = new org.codehaus.jettison.json.JSONObject(sent[0]);
		// The request carries both dates in the pattern "yyyy-MM-dd HH:mm:ss", although the store
		// keeps them with slashes.
		assertEquals("2026-12-14 09:30:00", m.getString("start_date"));
		assertEquals("2026-12-19 12:00:00", m.getString("deadline"));
		outOfTheCalendar(t);
	}

	/** An end date picked for an item whose start date reads in another pattern is sent all the same. */
	@Test
	public void planItemEditSendsANewEndBesideAStartOfAnotherPattern() throws Exception {
		TaskRoutes.Task t = planItem();
		// A start date without seconds must not stop the new end date from being sent and stored.
		t.startdate = "2026/12/14 09:30"; // the pattern the plan detail's info tab sends a picked date in
		PlanInfoActivity a = info(t);
		a.findViewById(R.id.right).performClick();
		pop().getContentView().findViewById(R.id.edit).performClick();
		AddPlanActivity e = Robolectric.buildActivity(AddPlanActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((android.widget.TextView) e.findViewById(R.id.end)).setText("2026年12月19日  12:00");
		e.findViewById(R.id.right).performClick();
		TestSupport.settle();
		assertEquals("2026/12/19 12:00:00", t.deadline);
		outOfTheCalendar(t);
	}

	/** Taps the latest dialog's 确定 and runs the click it posts. */
	private static void confirm() {
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's click only takes effect once the main looper runs the message it posted.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	/** A plan item deleted on the plan detail's info tab, or on the older plan detail, goes without
	 * holding the screen until the answer, and the screen closes. */
	@Test
	public void planDetailDeleteDoesNotHoldTheScreen() throws Exception {
		TaskRoutes.Task t = planItem();
		PlanDetailV3 d = detail(t);
		// This tab is the plan detail's info tab, which holds the delete button.
		d.findViewById(R.id.planinfo_wrap3).performClick();
		TestSupport.settle();
		d.findViewById(R.id.plan_plandetail_delete).performClick();
		// The confirm tap runs while the delete route's answer is held; the task must still end
		// deleted and the screen finishing.
		TestSupport.tapWithAnswerHeld("plan/item/delete", OldPlanTest::confirm);
		assertTrue(t.deleted);
		assertTrue(d.isFinishing());

		TaskRoutes.Task u = planItem();
		Bundle b = new Bundle();
		// The older detail takes the whole plan item, fetched through the API and put in a bundle
		// under "planIterm", and that bundle goes in the intent under "data".
		b.putSerializable("planIterm", TitaApplication.titaApi.getOnePlanItem(Store.TENANT_ID + "", Store.DEMO_USER_ID, u.id));
		PlanDetail p = Robolectric.buildActivity(PlanDetail.class, intent(PlanDetail.class).putExtra("data", b)).setup().get();
		TestSupport.settle();
		p.findViewById(R.id.plan_plandetail_delete).performClick();
		TestSupport.tapWithAnswerHeld("plan/item/delete", OldPlanTest::confirm);
		assertTrue(u.deleted);
		assertTrue(p.isFinishing());
	}

	/** A comment typed under a plan item and sent is posted and shown. */
	@Test
	public void planItemCommentIsSent() throws Exception {
		TaskRoutes.Task t = planItem();
		PlanInfoActivity a = info(t);
		((EditText) a.findViewById(R.id.edittext)).setText("Ask about freight too");
		a.findViewById(R.id.btn_send).performClick();
		TestSupport.settle();
		assertTrue(text(row(a, 3)), text(row(a, 3)).contains("Ask about freight too"));
		outOfTheCalendar(t);
	}

	@Test
	public void planItemWorkTimesListAndDelete() throws Exception {
		TaskRoutes.Task t = planItem();
		PlanInfoActivity a = info(t);
		View times = row(a, 2);
		assertTrue(text(times).contains("Supplier call"));
		((View) times.findViewById(R.id.work_time_name).getParent()).findViewById(R.id.base).performClick();
		a.findViewById(R.id.worktime_delete).performClick();
		TestSupport.settle();
		// The store's work time list must end empty, and the row must stop showing the entry.
		assertEquals(0, t.worktimes.size());
		assertTrue(!text(row(a, 2)).contains("Supplier call"));
	}

	@Test
	public void calendarListShowsTheMonthsScheduleAndOpensAnEntry() throws Exception {
		TaskRoutes.Task t = planItem();
		// A bare FragmentActivity hosts the calendar list fragment in the content view, so the
		// fragment is tested without its usual screen.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, CalendarListFragment.newInstance(new Bundle())).commitAllowingStateLoss();
		TestSupport.settle();
		ExpandableListView list = ((PullToRefreshExpandableListView) a.findViewById(R.id.calendar_list_list))
				.getRefreshableView();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		int group = -1, child = -1;
		// Every group and child is scanned and the last match kept; `child` stays -1 when the item
		// is not in the month's schedule.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (t.name.equals(((Schedule) adapter.getChild(g, c)).getSchedule_name())) {
					group = g;
					child = c;
				}
			}
		}
		assertTrue(child >= 0);
		assertTrue(text(adapter.getChildView(group, child, false, null, list)).contains(t.name));
		// `performItemClick` takes a flat position, so the group and child are packed and
		// converted first.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, 0);
		TestSupport.settle();
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(PlanDetailV3.class.getName(), opened.getComponent().getClassName());
		assertEquals(Integer.parseInt(t.id), opened.getIntExtra("planItem_id", 0));
		PlanDetailV3 d = Robolectric.buildActivity(PlanDetailV3.class, opened).setup().get();
		TestSupport.settle();
		// A hidden empty view shows the detail has loaded; tab wrap2 then lists the item's
		// sub-task.
		assertEquals(View.GONE, d.findViewById(R.id.empty).getVisibility());
		d.findViewById(R.id.planinfo_wrap2).performClick();
		TestSupport.settle();
		assertTrue(text(d.getWindow().getDecorView()).contains("Ask the supplier"));
	}

	/** The plan detail's comment area lists the item's comments; a deleted one goes. */
	@Test
	public void planDetailCommentsListAndDropADeletedOne() throws Exception {
		TaskRoutes.Task t = planItem();
		// The comment's author is changed to the demo user before the detail opens.
		t.comments.get(0).put("user_id", Store.DEMO_USER_ID);
		PlanDetailV3 d = detail(t);
		View root = d.getWindow().getDecorView();
		assertTrue(TestSupport.shown(root, "Mind the margins") != null);
		ListView list = ((PullToRefreshListView) d.findViewById(R.id.planfeed_list)).getRefreshableView();
		// The first comment sits right after the list's header rows. Item 1 of the dialog that
		// opens then removes it, which leaves the empty-state text.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestSupport.settle();
		assertTrue(TestSupport.shown(root, "Mind the margins") == null);
		assertTrue(TestSupport.shown(root, "该计划还没有沟通内容") != null);
	}

	@Test
	public void organisationListsSubordinatesAndTheirPlans() throws Exception {
		Organization o = Robolectric.buildActivity(Organization.class, intent(Organization.class)).setup().get();
		TestSupport.settle();
		GridView grid = (GridView) o.findViewById(R.id.plan_gridview);
		// The store gives the demo user exactly one subordinate in the grid.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Zhao Min", ((User) grid.getAdapter().getItem(0)).getName());
		PlanActivity a = Robolectric.buildActivity(PlanActivity.class,
				intent(PlanActivity.class).putExtra(PlanActivity.USER_ID, 10002)).setup().get();
		TestSupport.settle();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.planfeedListView)).getRefreshableView();
		assertTrue(row(list, "Visit the northern customers") >= 0);
	}

	/** A status picker closed with back, not with a row, opens again on the next tap. */
	@Test
	public void statusPickerClosedWithBackOpensAgain() throws Exception {
		PlanActivity a = Robolectric.buildActivity(PlanActivity.class,
				intent(PlanActivity.class).putExtra(PlanActivity.USER_ID, Store.DEMO_USER_ID)).setup().get();
		TestSupport.settle();
		EditText add = (EditText) a.findViewById(R.id.add_plan);
		add.requestFocus();
		add.setText("Plan the spring fair");
		a.findViewById(R.id.ok).performClick();
		TestSupport.settle();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.planfeedListView)).getRefreshableView();
		View v = list.getAdapter().getView(row(list, "Plan the spring fair"), null, list);
		v.findViewById(R.id.plan_plandetaillist_pic).performClick();
		TestSupport.settle();
		assertTrue(pop().isShowing());
		// Dismissing the popup directly stands for closing it without picking a row; the next tap
		// must still open one.
		pop().dismiss(); // as back or a touch outside does
		v.findViewById(R.id.plan_plandetaillist_pic).performClick();
		TestSupport.settle();
		assertTrue(pop().isShowing());
	}

	/** The plan item's status picker, closed with back, opens again on the next tap. */
	@Test
	public void planItemStatusPickerClosedWithBackOpensAgain() throws Exception {
		PlanInfoActivity a = info(planItem());
		// `ShowStatus` is called directly. After a dismiss, the check requires a different popup
		// object that is showing, not the dismissed one.
		a.ShowStatus();
		android.widget.PopupWindow shown = pop();
		shown.dismiss(); // as back or a touch outside does
		a.ShowStatus();
		assertTrue(pop() != shown && pop().isShowing());
	}

	/** A status picked in the plan item's status menu is sent without holding the screen until the answer. */
	@Test
	public void planItemStatusPickDoesNotHoldTheScreen() throws Exception {
		TaskRoutes.Task t = planItem();
		PlanInfoActivity a = info(t);
		a.ShowStatus();
		// The status tap runs while the state update route's answer is held, and the store must
		// still reach status 2.
		TestSupport.tapWithAnswerHeld("plan/item/state/update", // 已完成
				() -> pop().getContentView().findViewById(R.id.f).performClick());
		assertEquals(2, t.status);
		outOfTheCalendar(t);
	}

	/** A turned plan detail shows one comment list, not the restored one under a new one. */
	@Test
	public void aTurnedPlanDetailShowsOneCommentList() throws Exception {
		TaskRoutes.Task t = planItem();
		// The controller is kept so the activity can be recreated, and after recreation the
		// comment container must hold exactly one child.
		org.robolectric.android.controller.ActivityController<PlanDetailV3> c = Robolectric.buildActivity(PlanDetailV3.class,
				intent(PlanDetailV3.class).putExtra("planItem_id", Integer.parseInt(t.id))).setup();
		TestSupport.settle();
		c.recreate();
		TestSupport.settle();
		assertEquals(1, ((android.view.ViewGroup) c.get().findViewById(R.id.plan_plandetail_comment)).getChildCount());
		outOfTheCalendar(t);
	}

	/** A plan detail tab tapped while the plan still loads is left alone; once loaded the tabs work. */
	@Test
	public void aPlanDetailTabTappedWhileThePlanLoadsIsLeftAlone() throws Exception {
		// This task comes from the store's own data, not from `planItem`.
		TaskRoutes.Task t = task("Send the December price list");
		java.util.Map<String, standin.api.Route> routes = TestSupport.tenantRoutes();
		standin.api.Route one = routes.get("plan/item/getone");
		java.util.concurrent.CountDownLatch tapped = new java.util.concurrent.CountDownLatch(1);
		// The handler waits up to five seconds for the latch, so the tab tap lands while the plan
		// is still loading; once the wait times out the answer goes out anyway.
		routes.put("plan/item/getone", (call, s) -> { // the plan's answer waits for the tap
			tapped.await(5, java.util.concurrent.TimeUnit.SECONDS);
			return one.handle(call, s);
		});
		PlanDetailV3 d;
		try {
			d = Robolectric.buildActivity(PlanDetailV3.class,
					intent(PlanDetailV3.class).putExtra("planItem_id", Integer.parseInt(t.id))).setup().get();
			TestSupport.tap(d.findViewById(R.id.planinfo_wrap2));
		} finally {
			// Counting down in the finally block releases the waiting handler before the route is
			// restored, even when the build or tap throws.
			tapped.countDown();
			routes.put("plan/item/getone", one);
		}
		TestSupport.settle();
		// Once the plan has loaded, tapping the info tab must show its finish control.
		TestSupport.tap(d.findViewById(R.id.planinfo_wrap3));
		assertTrue(d.findViewById(R.id.plan_plandetail_finish).isShown()); // the info tab
	}

	/** A status picked on the plan detail's info tab is sent without holding the screen until the answer. */
	@Test
	public void planDetailStatusPickDoesNotHoldTheScreen() throws Exception {
		TaskRoutes.Task t = task("Send the December price list");
		// The shared stored task is reset to status 0 first, so reaching 2 shows the pick took
		// effect.
		t.status = 0;
		PlanDetailV3 d = detail(t);
		d.findViewById(R.id.planinfo_wrap3).performClick();
		TestSupport.settle();
		d.findViewById(R.id.plan_plandetail_finish).performClick();
		TestSupport.tapWithAnswerHeld("plan/item/state/update", // 已完成
				() -> shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1));
		assertEquals(2, t.status);
	}

	/** A status picked in the plan list's popup is sent without holding the screen until the answer. */
	@Test
	public void planListStatusPickDoesNotHoldTheScreen() throws Exception {
		TaskRoutes.Task t = task("Send the December price list");
		t.status = 0;
		PlanActivity a = Robolectric.buildActivity(PlanActivity.class,
				intent(PlanActivity.class).putExtra(PlanActivity.USER_ID, Store.DEMO_USER_ID)).setup().get();
		TestSupport.settle();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.planfeedListView)).getRefreshableView();
		// The row's picture opens the status popup for that item.
		list.getAdapter().getView(row(list, t.name), null, list).findViewById(R.id.plan_plandetaillist_pic).performClick();
		TestSupport.settle();
		TestSupport.tapWithAnswerHeld("plan/item/state/update",
				() -> pop().getContentView().findViewById(R.id.f).performClick());
		assertEquals(2, t.status);
		// Both the store and the list's own item must reflect the new status.
		assertEquals(2, ((PlanItem) list.getAdapter().getItem(row(list, t.name))).getStatus());
	}

	/** 删除 on the plan item's menu deletes it without holding the screen until the answer, then closes the screen. */
	@Test
	public void planItemDeleteDoesNotHoldTheScreen() throws Exception {
		TaskRoutes.Task t = planItem();
		PlanInfoActivity a = info(t);
		a.findViewById(R.id.right).performClick();
		pop().getContentView().findViewById(R.id.delete).performClick();
		TestSupport.tapWithAnswerHeld("plan/item/delete", () -> {
			org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
					.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the dialog hands the click on by a message
		});
		assertTrue(t.deleted);
		assertTrue(a.isFinishing());
		outOfTheCalendar(t);
	}

	/** A comment that the server refuses under a plan item stays in the input, and a toast tells of the failure. */
	@Test
	public void planItemRefusedCommentStaysInTheInput() throws Exception {
		TaskRoutes.Task t = planItem();
		PlanInfoActivity a = info(t);
		EditText input = (EditText) a.findViewById(R.id.edittext);
		input.setText("Ask about freight too");
		// With the comment route failing, the typed text must stay in the input and the toast must
		// show the failure message.
		TestSupport.tapWithRouteDown("comment", () -> a.findViewById(R.id.btn_send).performClick());
		assertEquals("Ask about freight too", input.getText().toString());
		assertEquals("评论失败，请稍后再试！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		outOfTheCalendar(t);
	}

	/** 记录 on the plan item's ball records the plan under its title without holding the screen until the owner is fetched. */
	@Test
	public void planItemRecordDoesNotHoldTheScreen() throws Exception {
		TaskRoutes.Task t = planItem();
		PlanInfoActivity a = info(t);
		// Cleared first, so the assertion proves the tap set a new record model.
		TitaApplication.currentRecordModel = null;
		TestSupport.tapWithAnswerHeld("userv2", () -> a.findViewById(104).performClick());
		assertEquals("我的计划", TitaApplication.currentRecordModel.getTitle());
		outOfTheCalendar(t);
	}

	/** After a work time is added on a plan item, 删除 still deletes that plan item. */
	@Test
	public void planItemDeletedAfterAWorkTimeIsAdded() throws Exception {
		TaskRoutes.Task t = planItem();
		PlanInfoActivity a = info(t);
		// Adding a work time starts another screen, and a work time model is fed back as its
		// answer before the item is deleted.
		row(a, 2).findViewById(R.id.plan_addtask1).performClick();
		com.belrivik.sdk.tita.model.WorkTimeModel added = new com.belrivik.sdk.tita.model.WorkTimeModel();
		added.setWorktime_id("1");
		added.setName("Freight quote");
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), android.app.Activity.RESULT_OK,
				new Intent().putExtra("model", added)); // as WorkTimeActivity_ADD answers
		TestSupport.settle();
		a.findViewById(R.id.right).performClick();
		pop().getContentView().findViewById(R.id.delete).performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		assertTrue(t.deleted);
		outOfTheCalendar(t);
	}

	/** A status picked on the plan detail's info tab still shows once another tab has been looked at. */
	@Test
	public void planDetailStatusStaysAfterATabSwitch() throws Exception {
		TaskRoutes.Task t = planItem();
		// The item starts at status 1.
		t.status = 1; // 进行中
		PlanDetailV3 d = detail(t);
		TestSupport.tap(d.findViewById(R.id.planinfo_wrap3));
		d.findViewById(R.id.plan_plandetail_finish).performClick();
		// Picking item 1 of the dialog sets the new status; the icon must keep that status after
		// switching to tab wrap1 and back.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 已完成
		TestSupport.settle();
		TestSupport.tap(d.findViewById(R.id.planinfo_wrap1));
		TestSupport.tap(d.findViewById(R.id.planinfo_wrap3));
		android.widget.ImageView icon = (android.widget.ImageView) d.findViewById(R.id.plan_plandetail_finish);
		// The shadow tells which drawable resource the icon was built from, which must be the
		// finish image.
		assertEquals(R.drawable.plan_finish_b, shadowOf(icon.getDrawable()).getCreatedFromResId());
		outOfTheCalendar(t);
	}

	/** A start date picked on the plan detail's info tab is saved in the pattern the plan's dates are read in. */
	@Test
	public void planDetailPickedStartIsSaved() throws Exception {
		TaskRoutes.Task t = planItem();
		PlanDetailV3 d = detail(t);
		TestSupport.tap(d.findViewById(R.id.planinfo_wrap3));
		// The same right button is tapped twice, first to enter editing and then to save.
		TestSupport.tap(d.findViewById(R.id.right)); // 编辑
		android.widget.TextView start = (android.widget.TextView) d.findViewById(R.id.plan_start_date);
		start.performClick();
		// The start picker is confirmed with its preset value, so the saved date is whatever the
		// field then shows.
		confirm();
		TestSupport.tap(d.findViewById(R.id.right)); // 保存
		TestSupport.settle();
		// The field shows the date with dashes, while the store must hold the same date with
		// slashes.
		assertEquals(start.getText().toString().replace('-', '/'), t.startdate);
		outOfTheCalendar(t);
	}
}
