/*
 * Drives the plan screens under Robolectric against TestSupport's server, whose Store both seeds
 * the data and records what the app sends. Before each test, fresh() resets and logs in, makes the
 * demo user current and clears static app state, so no test sees another's picks. A test builds an
 * activity and calls TestSupport.settle() to let requests and UI posts finish. It then acts on
 * views found by id or through reflection on private fields, and checks either what the screen
 * shows or what the Store now holds. Tests that change shared Store sets or routes undo the
 * change, some in finally blocks.
 */
package com.belrivik.titamobile.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.TestSupport;
import com.belrivik.titamobile.activity.PlanActivity;
import com.belrivik.titamobile.activity.PlanActivity_New;
import com.belrivik.titamobile.activity.PlanMyShare;
import com.belrivik.titamobile.activity.TodayPlanActivity;
import com.belrivik.titamobile.adapter.PlantableAdapter;
import com.belrivik.titamobile.fragment.F_PlanTableFragment;
import com.belrivik.titamobile.model.PlanDaily;
import com.belrivik.titamobile.model.Share;
import com.belrivik.titamobile.model.WriteNotification;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.PlanHistoryActivity;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshExpandableListView;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.api.FeedRoutes;
import standin.api.PlanRoutes;
import standin.api.Store;
import standin.api.TaskRoutes;

/** Plans: plan tables, today's plan, sharing, notices, the plan log and history. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

	/**
	 * The server's Store, read after login in fresh(); tests look into its plans, feeds and tasks
	 * directly to check what the app sent.
	 */
	private Store store;

	@BeforeClass
	public static void server() throws Exception {
		// Called here so the server is up before any test runs; fresh() calls it again to reach
		// its store.
		TestSupport.server();
	}

	@Before
	public void fresh() throws Exception {
		// The store is read only after reset and login; the app-wide user, flag and plan below are
		// then set afresh for every test.
		TestSupport.reset();
		TestSupport.login();
		store = TestSupport.server().store;
		User me = new User();
		// The current user carries the same id that the seeded plans are fetched under in
		// myPlan().
		me.setUser_id(Store.DEMO_USER_ID);
		me.setName("Demo User");
		TitaApplication.setCurrentUser(me);
		TitaApplication.HasSubordnate = true; // the demo user leads Zhao Min
		// These collections and the plan table's user id are static, so without clearing them a
		// previous test's plans, sharers or picked user would carry into this one.
		TitaApplication.userPlan.clear();
		TitaApplication.sharers.clear();
		F_PlanTableFragment.setUserId(0);
		// Each test starts on the plan that the server's clock names as current, so table ids and
		// the month and week pickers refer to this week.
		TitaApplication.currentPlan_local = TitaApplication.titaApi.getServerTime();
	}

	private static Intent intent(Class<?> c) {
		// An explicit intent for an app class, built on the test application.
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	private static List<String> names(Adapter adapter) {
		// Only PlanItem rows are collected; headers, footers, feeds and other rows are skipped, so
		// an empty or header-only list gives an empty result.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			if (o instanceof PlanItem) {
				names.add(((PlanItem) o).getName());
			}
		}
		return names;
	}

	private static TaskRoutes.Task task(Store store, String name) {
		// A linear search through every task by exact name. With duplicate names, the first one
		// met in map order wins, and a missing name gives null.
		for (TaskRoutes.Task t : TaskRoutes.tasks(store).byId.values()) {
			if (t.name.equals(name)) {
				return t;
			}
		}
		return null;
	}

	/** The plan table's items once they hold the given one (or after a few seconds). */
	private static List<String> planTable(PlanActivity_New a, String name) throws Exception {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.planfeedListView)).getRefreshableView();
		// Runs up to ten settle rounds, stopping as soon as the name shows. The list is returned
		// either way, so the caller's assertion is what fails when the item never arrives.
		for (int i = 0; i < 10 && !names(list.getAdapter()).contains(name); i++) {
			TestSupport.settle();
		}
		return names(list.getAdapter());
	}

	/** My plan screen, once its table shows my seeded item of this week. */
	private static PlanActivity_New myPlan() throws Exception {
		// The USER_ID extra picks whose table opens; setup() takes the activity through create,
		// start and resume before the table is waited on.
		PlanActivity_New a = Robolectric.buildActivity(PlanActivity_New.class,
				intent(PlanActivity_New.class).putExtra(PlanActivity.USER_ID, Store.DEMO_USER_ID)).setup().get();
		// Returns only once the seeded item is on the table, so every test built on myPlan()
		// starts from a loaded table.
		assertTrue(planTable(a, "Send the December price list").contains("Send the December price list"));
		return a;
	}

	@Test
	public void planTableOfMineASubordinateAndASharedOneAndChangeAStatus() throws Exception {
		PlanActivity_New a = myPlan();

		// A bare holder with only an ImageView is enough for ShowStatus, which opens the status
		// popup for the task id.
		PlantableAdapter.ChildViewHolder holder = new PlantableAdapter.ChildViewHolder();
		holder.imageView = new ImageView(a);
		TaskRoutes.Task t = task(store, "Send the December price list");
		a.ShowStatus(t.id, holder);
		// The popup is reached as the application's latest popup window; tapping its R.id.f row
		// sends the change, after which the stored task reads status 2.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.f).performClick();
		TestSupport.settle();
		assertEquals(2, t.status);

		// the right drawer: my subordinates, then the plans shared with me
		assertEquals(0xff11abe8, ((TextView) a.findViewById(R.id.btn_left)).getCurrentTextColor()); // the tab shown, marked
		// The subordinates list sits inside R.id.base. getHeaderViewsCount() skips the
		// pull-to-refresh headers, so the first real row is taken, and its R.id.c1 child is
		// tapped.
		ListView subs = ((PullToRefreshListView) a.findViewById(R.id.base).findViewById(R.id.listview)).getRefreshableView();
		subs.getAdapter().getView(subs.getHeaderViewsCount(), null, subs).findViewById(R.id.c1).performClick(); // Zhao Min
		assertTrue(planTable(a, "Visit the northern customers").contains("Visit the northern customers"));
		// The notify button has no id of its own here, so it is found as the first child of the
		// title bar's right-hand container.
		TextView notify = (TextView) ((ViewGroup) a.findViewById(R.id.title_right).getParent()).getChildAt(0);
		assertTrue(notify.isShown() && notify.getText().equals("通知下属"));
		// btn_right switches the drawer to the plans shared with the demo user.
		a.findViewById(R.id.btn_right).performClick();
		TestSupport.settle();
		assertFalse(notify.isShown()); // goes with its button
		// Tapping the first shared tile loads that sharer's table, which is checked by one of
		// their seeded items.
		GridView shared = (GridView) a.findViewById(R.id.plan_shareuser);
		shared.performItemClick(null, 0, 0); // Lin Wei
		assertTrue(planTable(a, "Review the sales targets").contains("Review the sales targets"));
	}

	/** The drawer's 共享给我的 shows each name whole. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp")
	public void sharedWithMeShowsWholeNames() throws Exception {
		// Gives user 10002 a share to the demo user before the drawer loads, then takes it out of
		// the store once the drawer has read it. The grid keeps the name, and later tests see no
		// extra share.
		PlanRoutes.plans(store).shares.put(10002, java.util.Collections.singleton(Store.DEMO_USER_ID));
		PlanActivity_New a = myPlan();
		a.findViewById(R.id.btn_right).performClick();
		TestSupport.settle();
		PlanRoutes.plans(store).shares.remove(10002);
		GridView shared = (GridView) a.findViewById(R.id.plan_shareuser);
		// A height spec of 0 is MeasureSpec.UNSPECIFIED with no size, so the grid may grow to fit
		// every tile. Laying it out gives each name's TextView a Layout that can be queried.
		shared.measure(View.MeasureSpec.makeMeasureSpec(shared.getWidth(), View.MeasureSpec.EXACTLY), 0);
		shared.layout(0, 0, shared.getWidth(), shared.getMeasuredHeight());
		// Two tiles are expected: the share added above and the one the store already holds.
		assertEquals(2, shared.getChildCount());
		for (int i = 0; i < shared.getChildCount(); i++) {
			// getEllipsisCount(0) is the number of characters that the first line hides behind an
			// ellipsis; 0 means the name fits whole.
			assertEquals(0, ((TextView) shared.getChildAt(i).findViewById(R.id.grid_name)).getLayout().getEllipsisCount(0));
		}
	}

	/**
	 * Reads the menuId of each entry in the plan-table menu grid under host; a grid with no
	 * adapter gives an empty list. Later tests use id 1 as remind superior and id 3 as the daily.
	 */
	private static List<Integer> menu(android.view.View host) {
		Adapter grid = ((GridView) host.findViewById(R.id.gvmenu)).getAdapter();
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; grid != null && i < grid.getCount(); i++) {
			ids.add(((com.belrivik.titamobile.widget.menu.MenuInfo) grid.getItem(i)).menuId);
		}
		return ids;
	}

	/** A plan table with items offers remind superior, comments, daily, history and share, in both plan screens. */
	@Test
	public void planMenuOffersAllOnAPlanWithItems() throws Exception {
		PlanActivity_New a = myPlan();
		a.findViewById(R.id.planbottom).performClick();
		// Advances the main looper clock by two seconds, so messages posted with a delay after the
		// tap run before settle.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		TestSupport.settle();
		assertEquals(java.util.Arrays.asList(1, 2, 3, 4, 5), menu(a.getWindow().getDecorView()));

		TodayPlanActivity today = Robolectric.buildActivity(TodayPlanActivity.class, intent(TodayPlanActivity.class))
				.setup().get();
		// The menu here is looked up inside the table fragment's view, which is passed to menu()
		// as its host.
		android.view.View table = myTodaysTable(today);
		table.findViewById(R.id.planbottom).performClick();
		TestSupport.settle();
		assertEquals(java.util.Arrays.asList(1, 2, 3, 4, 5), menu(table));
	}

	@Test
	public void todaysPlanShowsMyItemsAndMyTeams() throws Exception {
		TitaApplication.currentPlan_local = new PlanItemModel(); // as a fresh start leaves it
		TodayPlanActivity a = Robolectric.buildActivity(TodayPlanActivity.class, intent(TodayPlanActivity.class))
				.setup().get();
		TestSupport.settle();
		assertEquals(0xff11abe8, ((TextView) a.findViewById(R.id.btn_left1)).getCurrentTextColor()); // the tab shown, marked
		assertEquals(0xff11abe8, ((TextView) a.findViewById(R.id.btn_left)).getCurrentTextColor()); // so is the drawer's
		// The add button is the first child of the container that holds planbottom_1.
		TextView add = (TextView) ((ViewGroup) a.findViewById(R.id.planbottom_1).getParent()).getChildAt(0);
		assertTrue(add.isShown() && add.getText().equals("新建任务"));
		// In this screen the notify button is the second child, and the test checks its
		// container's visibility rather than isShown.
		TextView notify = (TextView) ((ViewGroup) a.findViewById(R.id.title_right).getParent()).getChildAt(1);
		assertTrue(((View) notify.getParent()).getVisibility() == View.VISIBLE && notify.getText().equals("通知下属"));
		// Before the tab switch, R.id.list holds the demo user's own items, both an expired one
		// and one due today.
		List<String> mine = names(((ListView) a.findViewById(R.id.list)).getAdapter());
		assertTrue(mine.toString(), mine.contains("Call back the three open leads")); // expired
		assertTrue(mine.toString(), mine.contains("Send the December price list")); // today

		// btn_right1 switches to the team tab, which must hide the add button and fill R.id.list
		// with one group per subordinate.
		a.findViewById(R.id.btn_right1).performClick();
		TestSupport.settle();
		assertFalse(add.isShown()); // goes with its button
		ExpandableListView team = (ExpandableListView) a.findViewById(R.id.list);
		ExpandableListAdapter adapter = team.getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount()); // Zhao Min
		// A click on group position 0 expands it, so its children, the subordinate's items, can be
		// read from the adapter.
		team.performItemClick(null, 0, 0);
		TestSupport.settle();
		List<String> hers = new ArrayList<String>();
		for (int i = 0; i < adapter.getChildrenCount(0); i++) {
			hers.add(((PlanItem) adapter.getChild(0, i)).getName());
		}
		assertTrue(hers.toString(), hers.contains("Visit the northern customers"));
		assertTrue(hers.toString(), hers.contains("File the November expenses"));
	}

	/** Whom the owner shares their plans with. */
	private java.util.Set<Integer> shared(int owner) {
		// Returns the store's live set, so clear() on it empties the owner's shares. An owner with
		// none gets a new empty set that the store never sees.
		java.util.Set<Integer> set = PlanRoutes.plans(store).shares.get(owner);
		return set == null ? new java.util.HashSet<Integer>() : set;
	}

	/** Picks a colleague with the share screen's add tile. */
	private static void pick(PlanMyShare a, int id, String name) throws Exception {
		// In this screen the add tile is the last item, so clicking count−1 starts the colleague
		// picker for a result.
		GridView grid = (GridView) a.findViewById(R.id.plan_shareuser);
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0); // the add tile
		User u = new User();
		u.setUser_id(id);
		u.setName(name);
		// Hands the picker's own intent back with RESULT_OK and the chosen user under "user",
		// which reaches the screen's onActivityResult; settle lets the share request finish.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("user", u));
		TestSupport.settle();
	}

	/** A share covers every week of the plan (group and tag), as TitaApplication.sharers takes it. */
	@Test
	public void shareCoversEveryWeekOfThePlan() throws Exception {
		String week = TitaApplication.currentPlan_local.getPlan_tableid();
		// Changes the last character to get another table id. One ending "w1" becomes "…w2"; any
		// other gets 1 as its last character, so "…w3" gives "…w1".
		String other = week.substring(0, week.length() - 1) + (week.endsWith("w1") ? "2" : "1");
		TitaApplication.currentPlan_local.setPlan_tableid(other);
		// The share is made while the other week is current; this week is then reopened. Its grid
		// showing user 10002 first shows that shares belong to the owner, not to a week.
		pick(share(), 10002, "Zhao Min");
		TitaApplication.currentPlan_local.setPlan_tableid(week);
		PlanMyShare a = share();
		assertEquals(10002, ((User) ((GridView) a.findViewById(R.id.plan_shareuser)).getAdapter().getItem(0)).getUser_id());
		pick(a, 10003, "Chen Yu"); // this week takes a new one
		TitaApplication.currentPlan_local.setPlan_tableid(other);
		// Back on the other week, both sharers show with the add tile, three tiles in all.
		assertEquals(3, ((GridView) share().findViewById(R.id.plan_shareuser)).getAdapter().getCount()); // both and the add tile
		// Empties the demo user's share set in the store, so later tests start without these
		// sharers.
		shared(Store.DEMO_USER_ID).clear();
	}

	/** One share list per owner, so last month's plan shows this month's sharer and takes a new one. */
	@Test
	public void shareCoversEveryMonthOfMine() throws Exception {
		pick(share(), 10002, "Zhao Min");
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.MONTH, -1);
		// Moves the current plan to last month. The group id is the year less 2012, the tag id is
		// the zero-based Calendar month plus 2 (March, month 2, gives tag 4), and the table id is
		// the year, a two-digit month and w1.
		TitaApplication.currentPlan_local.setGroup_id(c.get(java.util.Calendar.YEAR) - 2012);
		TitaApplication.currentPlan_local.setTag_id(c.get(java.util.Calendar.MONTH) + 2);
		TitaApplication.currentPlan_local.setPlan_tableid(String.format("%1$tY%1$tmw1", c));
		PlanMyShare a = share();
		assertEquals(10002, ((User) ((GridView) a.findViewById(R.id.plan_shareuser)).getAdapter().getItem(0)).getUser_id());
		pick(a, 10003, "Chen Yu");
		// Both picks land in the demo user's one set, whichever month made them.
		assertEquals("[10002, 10003]", shared(Store.DEMO_USER_ID).toString());
		shared(Store.DEMO_USER_ID).clear();
	}

	/** The month picker offers every month of the year so far, not only this one. */
	@Test
	public void monthPickerOffersEarlierMonths() throws Exception {
		PlanActivity_New a = myPlan();
		// Opening the month spinner fills the private listView field, which is read by reflection
		// because the activity has no getter for it.
		a.findViewById(R.id.planheader_spinner2).performClick();
		java.lang.reflect.Field f = PlanActivity_New.class.getDeclaredField("listView");
		f.setAccessible(true);
		Adapter months = ((ListView) f.get(a)).getAdapter();
		// One entry per month so far: in March Calendar.MONTH is 2, so there are three entries,
		// the first named 1月.
		assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1, months.getCount());
		assertEquals("1月", ((com.belrivik.sdk.tita.model.PlanTableModels) months.getItem(0)).getTag_name());
	}

	/** The older Share screen shows its bar, and its 返回 closes it. */
	@Test
	public void olderShareScreenGoesBack() throws Exception {
		Share a = Robolectric.buildActivity(Share.class, intent(Share.class)).setup().get();
		TestSupport.settle();
		// The back control is looked up by its text 返回 in the window rather than by id, and the
		// test then expects the activity to be finishing.
		TestSupport.tap(TestSupport.shown(a.getWindow().getDecorView(), "返回"));
		assertTrue(a.isFinishing());
	}

	/** Sets the plan shown, its group and its table, as PlanHeader does before the older Share screen opens. */
	private static PlanItemModel olderSharePlan() {
		// Writes the current plan into the app's static group, table and plan-item maps under the
		// keys "group", "table" and "planIterm", spelled as shown. The group and tag ids are
		// copied from the same plan, so all three maps agree.
		PlanItemModel now = TitaApplication.currentPlan_local;
		com.belrivik.sdk.tita.model.PlanTag group = new com.belrivik.sdk.tita.model.PlanTag();
		group.setGroup_id(now.getGroup_id());
		com.belrivik.sdk.tita.model.PlanTableModels table = new com.belrivik.sdk.tita.model.PlanTableModels();
		table.setTag_id(now.getTag_id());
		TitaApplication.currentGroup.put("group", group);
		TitaApplication.currentTable.put("table", table);
		TitaApplication.currentPlanItem.put("planIterm", now);
		return now;
	}

	/** Taking a colleague off the older Share screen leaves the screen free while the server works, then only the add tile, once. */
	@Test
	public void olderShareScreenTakesASharerOff() throws Exception {
		PlanItemModel now = olderSharePlan();
		shared(Store.DEMO_USER_ID).clear();
		// Seeds one share with user 10003 through the API, for this plan's tag, group and table,
		// before the screen opens, so the screen loads it from the server.
		TitaApplication.titaApi.addShareUser(TitaApplication.userContext.currentTenantId, Store.DEMO_USER_ID,
				now.getTag_id(), now.getGroup_id(), now.getPlan_tableid(), 10003);
		Share a = Robolectric.buildActivity(Share.class, intent(Share.class)).setup().get();
		TestSupport.settle();
		GridView grid = (GridView) a.findViewById(R.id.plan_shareuser);
		assertEquals(2, grid.getAdapter().getCount()); // the add tile and Chen Yu
		// In this older screen the add tile comes first, so position 1 is the seeded sharer; the
		// click opens a confirm dialog.
		grid.performItemClick(null, 1, 1);
		// The confirm is tapped while the answer to the delete route is held back, so the screen
		// has to act without waiting on it. The route name must match the request the delete
		// sends.
		TestSupport.tapWithAnswerHeld("plan/share/deleteshareuser", () -> {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the dialog hands the click on by a message
		});
		// After the answer, the store no longer holds 10003, and the grid keeps only the add tile,
		// a User whose id is -1.
		assertFalse(shared(Store.DEMO_USER_ID).contains(10003));
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(-1, ((User) grid.getAdapter().getItem(0)).getUser_id());
	}

	private PlanMyShare share() throws Exception {
		// Opens the newer share screen and lets its first sharer list load.
		PlanMyShare a = Robolectric.buildActivity(PlanMyShare.class, intent(PlanMyShare.class)).setup().get();
		TestSupport.settle();
		return a;
	}

	@Test
	public void shareMyPlanAndTakeOneOff() throws Exception {
		PlanMyShare a = share();
		GridView grid = (GridView) a.findViewById(R.id.plan_shareuser);
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0); // the add tile
		// The picker intent is kept so the result goes back to that same request.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		User chen = new User();
		chen.setUser_id(10003);
		chen.setName("Chen Yu");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("user", chen));
		TestSupport.settle();
		// The share reaches the store's set for the demo user.
		assertTrue(shared(Store.DEMO_USER_ID).contains(10003));
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0); // Chen Yu again: told, no second tile
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("user", chen));
		// A second pick of the same user only raises this toast; the grid stays at the one sharer
		// plus the add tile.
		assertEquals("已经与Chen Yu共享计划", ShadowToast.getTextOfLatestToast());
		assertEquals(2, grid.getAdapter().getCount());

		// Clearing the app's in-memory sharers makes the reopened screen read the list back from
		// the server.
		TitaApplication.sharers.clear();
		a = share();
		grid = (GridView) a.findViewById(R.id.plan_shareuser);
		assertEquals(2, grid.getAdapter().getCount()); // Chen Yu read back, and the add tile
		assertEquals(10003, ((User) grid.getAdapter().getItem(0)).getUser_id());
		// A click on the sharer tile (position 0, since the add tile is last) asks for
		// confirmation; the positive button removes the share.
		grid.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		assertFalse(shared(Store.DEMO_USER_ID).contains(10003));
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void notifySubordinatesAndRemindMySuperior() throws Exception {
		// The store's live list of notices; only entries from index before onward come from this
		// test.
		List<Map<String, String>> sent = PlanRoutes.plans(store).notifications;
		int before = sent.size();
		WriteNotification w = Robolectric.buildActivity(WriteNotification.class,
				intent(WriteNotification.class).putExtra("user_id", Store.DEMO_USER_ID).putExtra("toParent", false))
				.setup().get();
		TestSupport.settle();
		((EditText) w.findViewById(R.id.tvMsgEditText)).setText("  ");
		// Text of only spaces is refused with a toast and the screen stays open. The later size
		// check of before + 1 shows the blank notice was never recorded.
		w.findViewById(R.id.right).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(w.isFinishing());

		((EditText) w.findViewById(R.id.tvMsgEditText)).setText("Please write next week's plan.");
		w.findViewById(R.id.right).performClick();
		TestSupport.settle();
		assertTrue(w.isFinishing());
		assertEquals(before + 1, sent.size());
		// With toParent false, the user_id extra names the sender, and the notice goes to that
		// user's subordinate, 10002.
		assertEquals("10002", sent.get(before).get("user_ids"));
		assertEquals("Please write next week's plan.", sent.get(before).get("message_content"));

		ArrayList<User> superior = new ArrayList<User>();
		User lin = new User();
		lin.setUser_id(10000);
		superior.add(lin);
		// For the superior, the recipients come in the users extra; no text is typed here, yet a
		// second notice, to 10000, is expected.
		w = Robolectric.buildActivity(WriteNotification.class,
				intent(WriteNotification.class).putExtra("users", superior).putExtra("toParent", true)).setup().get();
		TestSupport.settle();
		w.findViewById(R.id.right).performClick();
		TestSupport.settle();
		assertEquals("10000", sent.get(before + 1).get("user_ids"));
	}

	/** With 同时发送邮件 unticked, the notice to subordinates goes without its e-mail. */
	@Test
	public void notifySubordinatesWithoutTheEmail() throws Exception {
		List<Map<String, String>> sent = PlanRoutes.plans(store).notifications;
		int before = sent.size();
		WriteNotification w = Robolectric.buildActivity(WriteNotification.class,
				intent(WriteNotification.class).putExtra("user_id", Store.DEMO_USER_ID).putExtra("toParent", false))
				.setup().get();
		TestSupport.settle();
		((EditText) w.findViewById(R.id.tvMsgEditText)).setText("Please write next week's plan.");
		// Unticks the send-e-mail box before sending.
		w.findViewById(R.id.email).performClick();
		w.findViewById(R.id.right).performClick();
		TestSupport.settle();
		// The e-mail body goes out empty while the message body still carries the text.
		assertEquals("", sent.get(before).get("email_content"));
		assertEquals("Please write next week's plan.", sent.get(before).get("message_content"));
	}

	@Test
	public void planLogListsItsFeedsAndTakesAReply() throws Exception {
		PlanItemModel now = TitaApplication.currentPlan_local;
		// The log is opened for this week's table of the demo user.
		PlanDaily a = Robolectric.buildActivity(PlanDaily.class, intent(PlanDaily.class)
				.putExtra("tableId", now.getPlan_tableid()).putExtra("userId", Store.DEMO_USER_ID)
				.putExtra("name", "plan")).setup().get();
		TestSupport.settle();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.followfeed_init_listview)).getRefreshableView();
		Feed first = null;
		// Keeps the first Feed in adapter order and skips rows of other types.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Feed) {
				first = first == null ? (Feed) list.getAdapter().getItem(i) : first;
			}
		}
		assertEquals("Good plan, keep the leads warm.", first.getContent());

		// Sets which feed the bottom reply bar answers, before the text is typed and sent.
		PlanDaily.showBottomFeed(first.feed_id);
		((EditText) a.findViewById(R.id.edittext)).setText("Thanks, on it.");
		a.findViewById(R.id.btn_send).performClick();
		TestSupport.settle();
		boolean replied = false;
		// Any stored comment on that feed with the typed content counts as the reply; |= keeps the
		// flag true once a match is found.
		for (org.codehaus.jettison.json.JSONObject c : FeedRoutes.feeds(store).comments.get(first.feed_id)) {
			replied |= c.optString("content").equals("Thanks, on it.");
		}
		assertTrue(replied);
	}

	/** A colleague's plan log of this week shows none of the feeds on mine. */
	@Test
	public void colleaguesPlanLogShowsNoneOfMine() throws Exception {
		// Same table id, but the owner is 10002: no row of that log may be a Feed.
		PlanDaily a = Robolectric.buildActivity(PlanDaily.class, intent(PlanDaily.class)
				.putExtra("tableId", TitaApplication.currentPlan_local.getPlan_tableid()).putExtra("userId", 10002)
				.putExtra("name", "plan")).setup().get();
		TestSupport.settle();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.followfeed_init_listview)).getRefreshableView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertFalse(list.getAdapter().getItem(i) instanceof Feed);
		}
	}

	@Test
	public void planHistoryListsItsChanges() throws Exception {
		// Sets the item's status to 3 on the server first, so the history has a status change to
		// show, spelled out as 已延期.
		TitaApplication.titaApi.updataPlanStatus(Store.TENANT_ID + "", Store.DEMO_USER_ID,
				Integer.valueOf(task(store, "Send the December price list").id), 3);
		PlanHistoryActivity a = Robolectric.buildActivity(PlanHistoryActivity.class, intent(PlanHistoryActivity.class)
				.putExtra("userId", Store.DEMO_USER_ID).putExtra("planitem", TitaApplication.currentPlan_local))
				.setup().get();
		ExpandableListView list = ((PullToRefreshExpandableListView) a.findViewById(R.id.listview)).getRefreshableView();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder shown = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// Each child row is built fresh with a null convertView, and its upper text is
				// collected, one line per entry.
				shown.append(((TextView) adapter.getChildView(g, c, false, null, list)
						.findViewById(R.id.text_content_up)).getText()).append('\n');
			}
		}
		String week = "Demo User 在 " + TitaApplication.currentPlan_local.getName(); // a sentence, the status by name
		assertTrue(shown.toString(), shown.toString().contains(week + " 中 对计划 Send the December price list 修改了状态为 已延期"));
		assertTrue(shown.toString(), shown.toString().contains(week + " 添加了计划 Send the December price list"));
	}

	/** An item added today that started a month ago reads 添加了计划 on today's date. */
	@Test
	public void planHistoryDatesAnItemByTheDayItWasAdded() throws Exception {
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy/MM/dd");
		com.belrivik.sdk.tita.model.AddTask item = new com.belrivik.sdk.tita.model.AddTask();
		item.setTask_name("Chase the late invoices");
		// Starts 30 days back (86400000 ms is one day) and ends tomorrow, so the item's start day
		// and its add day differ.
		item.setStart_date(day.format(new java.util.Date(System.currentTimeMillis() - 30 * 86400000L)) + " 09:00");
		item.setDead_line(day.format(new java.util.Date(System.currentTimeMillis() + 86400000L)) + " 18:00");
		TitaApplication.titaApi.addNewTask(Store.TENANT_ID + "", Store.DEMO_USER_ID, item);
		PlanHistoryActivity a = Robolectric.buildActivity(PlanHistoryActivity.class, intent(PlanHistoryActivity.class)
				.putExtra("userId", Store.DEMO_USER_ID).putExtra("planitem", TitaApplication.currentPlan_local))
				.setup().get();
		ExpandableListView list = ((PullToRefreshExpandableListView) a.findViewById(R.id.listview)).getRefreshableView();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		String added = null;
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (((TextView) adapter.getChildView(g, c, false, null, list).findViewById(R.id.text_content_up)).getText()
						.toString().endsWith("添加了计划 Chase the late invoices")) {
					// The date shown is the R.id.week text in the header of the group holding the
					// added entry. It must be today in yyyy/MM/dd, not the start date.
					added = ((TextView) adapter.getGroupView(g, true, null, list).findViewById(R.id.week)).getText().toString();
				}
			}
		}
		assertEquals(day.format(new java.util.Date()), added);
	}

	// The plan-table menu of today's plan and of the plan screen.

	/** Today's plan showing my plan table, as a pick of myself in its drawer shows it. */
	private static android.view.View myTodaysTable(TodayPlanActivity today) throws Exception {
		// Waits for the table to be created, then plays the drawer's pick of the demo user by
		// sending "menuIndex" with that user as sb_id; the second settle lets the table load.
		TestSupport.settle();
		android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
				new Intent("menuIndex").putExtra("sb_id", TitaApplication.titaApi.getUser(Store.TENANT_ID + "",
						Store.DEMO_USER_ID, Store.DEMO_USER_ID)));
		TestSupport.settle();
		// The private plan_table fragment is read by reflection; its root view holds the table and
		// its menu.
		java.lang.reflect.Field f = TodayPlanActivity.class.getDeclaredField("plan_table");
		f.setAccessible(true);
		return ((F_PlanTableFragment) f.get(today)).getView();
	}

	/** With the ball on, today's plan keeps it off 新建任务 on both tabs and off the table's menu. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp")
	public void todaysPlanKeepsTheBallOffItsButtons() throws Exception {
		TitaApplication.setTitaBallSetting(true); // the me tab's ball switch
		TodayPlanActivity today = Robolectric.buildActivity(TodayPlanActivity.class, intent(TodayPlanActivity.class))
				.setup().get();
		TestSupport.settle();
		// The ball is the last child of the R.id.test container.
		ViewGroup composer = (ViewGroup) today.findViewById(R.id.test);
		View ball = composer.getChildAt(composer.getChildCount() - 1);
		// Each button checked must not share any window area with the ball.
		assertFalse(overlap(ball, (View) today.findViewById(R.id.planbottom_1).getParent())); // my tab's 新建任务
		View table = myTodaysTable(today);
		assertFalse(overlap(ball, table.findViewById(R.id.add_plan))); // the table's 新建任务
		table.findViewById(R.id.planbottom).performClick();
		// Advances the main clock by two seconds, so delayed posts after the tap have run before
		// the tiles' positions are read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		TestSupport.settle();
		GridView grid = (GridView) table.findViewById(R.id.gvmenu);
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertFalse(overlap(ball, grid.getChildAt(i))); // the menu's picks
		}
		assertFalse(overlap(ball, table.findViewById(R.id.plans_close))); // and its 关闭
		// Tapping planbottom1 must close the menu, leaving popview GONE.
		TestSupport.tap(table.findViewById(R.id.planbottom1));
		assertEquals(View.GONE, table.findViewById(R.id.popview).getVisibility());
	}

	private static boolean overlap(View a, View b) {
		// Positions are taken in window coordinates, so views in different parents can be
		// compared. Rect.intersects needs a shared area of positive size, so a at x 0 with width
		// 10 and b at x 10 only touch and do not overlap.
		int[] at = new int[2], bt = new int[2];
		a.getLocationInWindow(at);
		b.getLocationInWindow(bt);
		return android.graphics.Rect.intersects(new android.graphics.Rect(at[0], at[1], at[0] + a.getWidth(), at[1] + a.getHeight()),
				new android.graphics.Rect(bt[0], bt[1], bt[0] + b.getWidth(), bt[1] + b.getHeight()));
	}

	@Test
	public void remindMySuperiorFromTodaysPlanTable() throws Exception {
		TodayPlanActivity today = Robolectric.buildActivity(TodayPlanActivity.class, intent(TodayPlanActivity.class))
				.setup().get();
		android.view.View table = myTodaysTable(today);
		table.findViewById(R.id.planbottom).performClick();
		TestSupport.settle();
		// Drops earlier started activities, so the next one read is the one the menu starts.
		// indexOf(1) then finds the remind-superior entry wherever the menu places it.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		((GridView) table.findViewById(R.id.gvmenu)).performItemClick(null, menu(table).indexOf(1), 0); // 提醒上级
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WriteNotification.class.getName(), sent.getComponent().getClassName());
		// The superior handed on in the users extra is 10000.
		assertEquals(10000, ((User) ((ArrayList<?>) sent.getSerializableExtra("users")).get(0)).getUser_id()); // Lin Wei
	}

	/** On a fresh start, today's plan › drawer › 我 shows this week's table, even when the
	 * table answers before the server's time. */
	@Test
	public void myTableOnAFreshStartShowsThisWeek() throws Exception {
		TitaApplication.currentPlan = new PlanItemModel(); // as a new process has them
		TitaApplication.currentPlan_local = new PlanItemModel();
		TodayPlanActivity today = Robolectric.buildActivity(TodayPlanActivity.class, intent(TodayPlanActivity.class)).setup().get();
		TestSupport.settle();
		// Wraps the current-date route so its answer comes 500 ms late, while the other routes
		// answer as usual.
		Map<String, standin.api.Route> routes = TestSupport.tenantRoutes();
		standin.api.Route time = routes.get("getcurrentdate");
		routes.put("getcurrentdate", (call, s) -> { // the server's time comes late, as on a slow line
			Thread.sleep(500);
			return time.handle(call, s);
		});
		View table = null;
		// The finally puts the original route back even if the polling throws, so later tests get
		// the server time without the delay.
		try {
			android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
					new Intent("menuIndex").putExtra("sb_id", TitaApplication.titaApi.getUser(Store.TENANT_ID + "",
							Store.DEMO_USER_ID, Store.DEMO_USER_ID))); // the drawer's 我
			java.lang.reflect.Field f = TodayPlanActivity.class.getDeclaredField("plan_table");
			f.setAccessible(true);
			// Polls up to 500 times, idling the main looper and sleeping 5 ms each time, until the
			// fragment has a view and its year header no longer reads the plans_year string.
			for (int i = 0; i < 500 && (table == null || ((TextView) table.findViewById(R.id.planheader_spinner1)).getText()
					.toString().equals(today.getString(R.string.plans_year))); i++) { // until the table's answer shows
				org.robolectric.shadows.ShadowLooper.idleMainLooper();
				// The fragment's view can be null until the fragment is created, hence the null
				// check in the loop condition.
				table = ((F_PlanTableFragment) f.get(today)).getView();
				Thread.sleep(5);
			}
		} finally {
			routes.put("getcurrentdate", time);
		}
		// The header must name the group, month and week of the server's current plan, joined with
		// slashes for a single comparison.
		PlanItemModel now = TitaApplication.titaApi.getServerTime();
		assertEquals(now.getGroup_name() + "/" + now.getTag_name() + "/" + now.getName(),
				((TextView) table.findViewById(R.id.planheader_spinner1)).getText() + "/"
						+ ((TextView) table.findViewById(R.id.planheader_spinner2)).getText() + "/"
						+ ((TextView) table.findViewById(R.id.planheader_spinner3)).getText());
		TestSupport.settle();
		assertTrue(names(((PullToRefreshListView) table.findViewById(R.id.planfeedListView)).getRefreshableView()
				.getAdapter()).contains("Send the December price list"));
	}

	/** After a week with items, an empty week (January's first) offers only what an empty plan offers. */
	@Test
	public void emptyWeekAfterAFullOneOffersOnlyTheDaily() throws Exception {
		// Loads the demo user's table in today's plan; it first holds this week's items.
		android.view.View table = myTodaysTable(Robolectric.buildActivity(TodayPlanActivity.class,
				intent(TodayPlanActivity.class)).setup().get());
		assertTrue(names(((PullToRefreshListView) table.findViewById(R.id.planfeedListView)).getRefreshableView()
				.getAdapter()).contains("Send the December price list"));
		table.findViewById(R.id.planheader_spinner2).performClick();
		((ListView) table.findViewById(R.id.listview)).performItemClick(null, 0, 0); // 1月
		((ListView) table.findViewById(R.id.listview)).performItemClick(null, 0, 0); // 第1周
		TestSupport.settle();
		table.findViewById(R.id.planbottom).performClick();
		TestSupport.settle();
		// The empty week's menu holds only id 3, the daily.
		assertEquals(java.util.Arrays.asList(3), menu(table));

		PlanActivity_New a = myPlan();
		// The same empty week is picked in the plan screen through its month list, read by
		// reflection, with the same two clicks.
		java.lang.reflect.Field f = PlanActivity_New.class.getDeclaredField("listView");
		f.setAccessible(true);
		a.findViewById(R.id.planheader_spinner2).performClick();
		((ListView) f.get(a)).performItemClick(null, 0, 0);
		((ListView) f.get(a)).performItemClick(null, 0, 0);
		TestSupport.settle();
		a.findViewById(R.id.planbottom).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		TestSupport.settle();
		assertEquals(java.util.Arrays.asList(3), menu(a.getWindow().getDecorView()));
	}

	/** A tap on the empty footer below the plan items opens nothing and keeps the screen. */
	@Test
	public void planTableFooterTapKeepsTheScreen() throws Exception {
		PlanActivity_New a = myPlan();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.planfeedListView)).getRefreshableView();
		shadowOf(a).clearNextStartedActivities();
		// The list's last position is its footer; clicking it must start no activity and keep the
		// screen open.
		list.performItemClick(null, list.getCount() - 1, 0); // the footer
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	/** A share the server refuses is not shown, nor taken as made, so a second pick tries again. */
	@Test
	public void refusedShareIsNotShownAsMade() throws Exception {
		PlanMyShare a = share();
		// The add request fails while the route is down; the grid must not gain a tile, and the
		// store must not hold the share.
		TestSupport.tapWithRouteDown("plan/share/addshareuser", () -> pick(a, 10003, "Chen Yu"));
		GridView grid = (GridView) a.findViewById(R.id.plan_shareuser);
		assertEquals(1, grid.getAdapter().getCount()); // only the add tile
		assertFalse(shared(Store.DEMO_USER_ID).contains(10003));
		// With the route back, the same pick goes through, which shows the refused pick was not
		// taken as made.
		pick(a, 10003, "Chen Yu");
		assertTrue(shared(Store.DEMO_USER_ID).contains(10003));
		assertEquals(2, grid.getAdapter().getCount());
		shared(Store.DEMO_USER_ID).clear();
	}

	/** The plan table's status picker, closed with back, opens again on the next tap. */
	@Test
	public void planTableStatusPickerClosedWithBackOpensAgain() throws Exception {
		PlanActivity_New a = myPlan();
		PlantableAdapter.ChildViewHolder holder = new PlantableAdapter.ChildViewHolder();
		holder.imageView = new ImageView(a);
		TaskRoutes.Task t = task(store, "Send the December price list");
		a.ShowStatus(t.id, holder);
		// The first popup is kept for comparison: after it is dismissed, as back would do,
		// ShowStatus must build and show a new one.
		android.widget.PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shown.dismiss(); // as back does
		a.ShowStatus(t.id, holder);
		android.widget.PopupWindow next = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(next != shown && next.isShowing());
		// Closes the second popup, so none stays open.
		next.getContentView().findViewById(R.id.cancel2).performClick();
	}

	/** Today's plan's status picker: cancel closes it, a status row closes it and sets the status. */
	@Test
	public void todaysPlanStatusPickerCancelsAndSetsAStatus() throws Exception {
		Robolectric.buildActivity(TodayPlanActivity.class, intent(TodayPlanActivity.class)).setup();
		TestSupport.settle();
		TaskRoutes.Task t = task(store, "Send the December price list");
		// Status 1 is set first, so the later change to 3 can be seen.
		t.status = 1;
		// A "menuIndex" broadcast with a "status" task id is how today's plan is asked to open its
		// status picker.
		Intent status = new Intent("menuIndex").putExtra("status", Integer.parseInt(t.id));
		android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(status);
		// LocalBroadcastManager delivers through the main looper, so the looper is idled before
		// the popup is looked for.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.cancel2).performClick();
		assertFalse(pop.isShowing());
		android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(status);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// The same popup serves the second broadcast; its delay row closes it and sets status 3.
		pop.getContentView().findViewById(R.id.delay).performClick();
		TestSupport.settle();
		assertFalse(pop.isShowing());
		assertEquals(3, t.status);
	}

	/** A pull-up on the plan log adds the next page under the feeds shown, which stay. */
	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void planLogPullUpKeepsTheFeedsShown() throws Exception {
		String table = TitaApplication.currentPlan_local.getPlan_tableid();
		FeedRoutes.Feeds feeds = FeedRoutes.feeds(store);
		List<String> added = new ArrayList<String>();
		// Nine notes plus the two seeded feeds make eleven, one more than a page of ten, so only a
		// pull-up can bring the last one.
		for (int i = 1; i <= 9; i++) { // with the two seeded, one more than a page of 10
			FeedRoutes.Feed f = new FeedRoutes.Feed();
			f.id = String.valueOf(900000 + i);
			f.userId = f.objUserId = Store.DEMO_USER_ID;
			f.content = "Log note " + i;
			f.createDate = "2026/12/18 09:00:00";
			f.objType = 8;
			// Each note points at the current table id and the demo user, so it belongs to this
			// table's log.
			f.objId = table;
			// The feeds map is shared with the server's request handling, so it is changed only
			// under the feeds lock, here and in the cleanup.
			synchronized (feeds) {
				feeds.byId.put(f.id, f);
			}
			added.add(f.id);
		}
		try {
			PlanDaily a = Robolectric.buildActivity(PlanDaily.class, intent(PlanDaily.class).putExtra("tableId", table)
					.putExtra("userId", Store.DEMO_USER_ID).putExtra("name", "plan")).setup().get();
			TestSupport.settle();
			PullToRefreshListView base = (PullToRefreshListView) a.findViewById(R.id.followfeed_init_listview);
			TestSupport.pullUp(base);
			TestSupport.settle();
			List<String> shown = new ArrayList<String>();
			Adapter rows = base.getRefreshableView().getAdapter();
			for (int i = 0; i < rows.getCount(); i++) {
				if (rows.getItem(i) instanceof Feed) {
					shown.add(((Feed) rows.getItem(i)).getContent());
				}
			}
			// All eleven feeds are expected after the pull-up, with the newest added note first
			// and a seeded feed last; none of the first page is dropped.
			assertEquals(11, shown.size());
			assertEquals("Log note 9", shown.get(0));
			assertEquals("This week the price list goes out first.", shown.get(10));
		} finally {
			synchronized (feeds) {
				feeds.byId.keySet().removeAll(added);
			}
		}
	}

	/** A weekly cycle opened again and saved unchanged keeps its days and times. */
	@Test
	public void cycleOpenedAgainAndSavedKeepsItsDaysAndTimes() throws Exception {
		com.belrivik.sdk.tita.model.CycleModel before = new com.belrivik.sdk.tita.model.CycleModel();
		before.setCyc_type(3); // as the cycle screen returned it: Tuesday 09:35 to Thursday 18:40
		before.setCyc_startdate(2);
		before.setCyc_enddate(4);
		before.setCyc_starttime("2026/12/18 09:35");
		before.setCyc_endtime("2026/12/18 18:40");
		Activity cycle = Robolectric.buildActivity(com.belrivik.titamobile.activity.PlanActivity_New_CycActivity.class,
				new Intent().putExtra("cyctask", before)).setup().get();
		// R.id.right saves without changes; the returned model must carry the same type, days and
		// times.
		cycle.findViewById(R.id.right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cycle).getResultCode());
		com.belrivik.sdk.tita.model.CycleModel model = (com.belrivik.sdk.tita.model.CycleModel) shadowOf(cycle)
				.getResultIntent().getSerializableExtra("model");
		assertEquals(3, model.getCyc_type());
		assertEquals(2, model.getCyc_startdate());
		assertEquals(4, model.getCyc_enddate());
		// Only the time part is checked, with endsWith, so any date prefix is accepted.
		assertTrue(model.getCyc_starttime(), model.getCyc_starttime().endsWith(" 09:35"));
		assertTrue(model.getCyc_endtime(), model.getCyc_endtime().endsWith(" 18:40"));
	}

	/** A plan table shown before any user was picked (as a restored one) takes a pick and a task deletion without a crash. */
	@Test
	public void planTableWithoutAUserTakesAPickAndADeletion() throws Exception {
		// A bare FragmentActivity hosts the table fragment with an empty bundle, so no user has
		// been picked when it first shows.
		android.support.v4.app.FragmentActivity a = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class)
				.setup().get();
		// commitAllowingStateLoss adds the fragment without the saved-state check that commit
		// makes.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
				F_PlanTableFragment.newInstance(new Bundle(), a, a.getWindow().getDecorView())).commitAllowingStateLoss();
		TestSupport.settle();
		// "menuIndex1" with the demo user plays a drawer pick, and "delete_task" with feed id "1"
		// plays a deletion; the activity must still be running after both.
		android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
				new Intent("menuIndex1").putExtra("sb_id", TitaApplication.titaApi.getUser(Store.TENANT_ID + "",
						Store.DEMO_USER_ID, Store.DEMO_USER_ID)));
		android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
				new Intent("delete_task").putExtra("feed_id", "1"));
		TestSupport.settle();
		assertFalse(a.isFinishing());
	}

	/** A status picked in today's plan table goes to the plan item its picker was opened for, without holding the screen until the answer. */
	@Test
	public void todaysTableStatusGoesToThePickedItem() throws Exception {
		TodayPlanActivity today = Robolectric.buildActivity(TodayPlanActivity.class, intent(TodayPlanActivity.class))
				.setup().get();
		// Loads the demo user's table; only the fragment, read by reflection below, is needed.
		myTodaysTable(today);
		java.lang.reflect.Field f = TodayPlanActivity.class.getDeclaredField("plan_table");
		f.setAccessible(true);
		TaskRoutes.Task t = task(store, "Send the December price list");
		// Status 0 is set first, so the popup's R.id.f row can be seen to set it to 2.
		t.status = 0;
		((F_PlanTableFragment) f.get(today)).ShowStatus(Integer.parseInt(t.id));
		// The tap runs while the state-update answer is held back, so the picker must not wait for
		// it; afterwards the stored task must read 2.
		TestSupport.tapWithAnswerHeld("plan/item/state/update",
				() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.f).performClick());
		assertEquals(2, t.status);
	}

	/** A colleague whom the server refuses to share with on the older Share screen is told so, and can be picked again. */
	@Test
	public void olderShareScreenRefusedAddCanBeTriedAgain() throws Exception {
		olderSharePlan();
		shared(Store.DEMO_USER_ID).clear();
		Share a = Robolectric.buildActivity(Share.class, intent(Share.class)).setup().get();
		TestSupport.settle();
		User chen = new User();
		chen.setUser_id(10003);
		Intent picked = new Intent().putExtra("user", chen);
		// Calls onActivityResult directly with request code 100, as the picker's return, while the
		// add route is down; the failure toast must show.
		TestSupport.tapWithRouteDown("plan/share/addshareuser", () -> a.onActivityResult(100, Activity.RESULT_OK, picked));
		assertEquals("共享失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
		// The same pick again, now with the route up, adds the share and its tile beside the add
		// tile.
		a.onActivityResult(100, Activity.RESULT_OK, picked);
		TestSupport.settle();
		assertTrue(shared(Store.DEMO_USER_ID).contains(10003));
		assertEquals(2, ((GridView) a.findViewById(R.id.plan_shareuser)).getAdapter().getCount());
		shared(Store.DEMO_USER_ID).clear();
	}

	/** A plan item's child-task row, reused for a longer name, widens to show it as far as the row has room. */
	@Test
	public void childTaskRowReusedForALongerNameWidens() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain activity with a FrameLayout root gives the adapter's rows a parent to be
		// measured in.
		android.widget.FrameLayout root = new android.widget.FrameLayout(a);
		a.setContentView(root);
		ArrayList<com.belrivik.sdk.tita.model.Task> tasks = new ArrayList<com.belrivik.sdk.tita.model.Task>();
		for (String name : new String[] { "Call", "Call the supplier" }) {
			com.belrivik.sdk.tita.model.Task t = new com.belrivik.sdk.tita.model.Task();
			t.setTask_name(name);
			// Each task gets an avatar address, so the row's image binding has a value.
			t.getPrincipal().getAvatars().setMedium("http://st.tita.com/titacn/tita/common/images/a.png");
			tasks.add(t);
		}
		com.belrivik.titamobile.adapter.Planinfo_ChildTaskAdapter adapter = new com.belrivik.titamobile.adapter.Planinfo_ChildTaskAdapter(a);
		adapter.refresh(tasks);
		// The short name's row is added to root and settled, so it gets a real width.
		View row = adapter.getView(0, null, root);
		root.addView(row);
		TestSupport.settle();
		TextView name = (TextView) row.findViewById(R.id.task_name);
		int first = name.getWidth();
		// The same row goes back in as convertView for the longer name; once settled, its name
		// view must be wider than before.
		adapter.getView(1, row, root);
		TestSupport.settle();
		assertTrue(first + " then " + name.getWidth(), name.getWidth() > first);
	}
}
