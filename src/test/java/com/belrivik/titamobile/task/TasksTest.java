/*
 * Robolectric tests that drive the app's task screens end to end against the test server that
 * TestSupport provides, whose Store keeps tasks in a table keyed by id. Before each test the
 * session is reset and logged in again. Each test then seeds its own tasks straight into that
 * table with task(), builds an activity, taps its views, and calls TestSupport.settle() so
 * background calls finish before it asserts. Checks read either the store's task objects, which
 * the app's server calls change in place, or the screens' views, adapters, toasts and pop-ups.
 * Screens started for a result go through open() and then answer(), which share the started field,
 * so each answer() must follow its own open().
 */
package com.belrivik.titamobile.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.TestSupport;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.activity.PlanActivity_New_ADD;
import com.belrivik.titamobile.activity.PlanActivity_New_ChangePtaskActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_Edit;
import com.belrivik.titamobile.activity.TaskMainActivity;
import com.belrivik.titamobile.adapter.TaskListAdapter;
import com.belrivik.titamobile.ui.AddTaskActivity;
import com.belrivik.titamobile.ui.TaskAddNewActivity;
import com.belrivik.titamobile.ui.TaskClassifyProjectSelectActivity;
import com.belrivik.titamobile.ui.TaskDetail;
import com.belrivik.titamobile.ui.TaskEditActivity;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ChooseStaffActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.api.Store;
import standin.api.TaskRoutes;

/**
 * Robolectric runs the Android classes on the JVM, so buildActivity(...).setup() takes a screen
 * through its lifecycle with no device, and shadowOf gives access to the intents it started, its
 * result, toasts and pop-up windows.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

	/**
	 * Set in login() before every test; tests write tasks into TaskRoutes.tasks(store).byId and
	 * read the same objects back to see what the screens sent.
	 */
	private Store store;

	/**
	 * Runs once before any test of the class; login() calls TestSupport.server() again for its
	 * store, so that call must hand back a usable server every time.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		// The return value is ignored here; only the call's effect counts at class start.
		TestSupport.server();
	}

	/**
	 * Runs before every test, so each test starts from what reset() and login() leave, whatever
	 * earlier tests did to the app; login() comes after reset() so the session the screens use is
	 * the one made after the reset.
	 */
	@Before
	public void login() throws Exception {
		store = TestSupport.server().store;
		TestSupport.reset();
		TestSupport.login();
	}

	/**
	 * Holds the request that open() last pulled from a caller; answer() reads its intent to route
	 * the result, so a second open() before the first answer() would send the result to the wrong
	 * request.
	 */
	private ShadowActivity.IntentForResult started;

	/** A task of its own for one test (the stand-in is shared by all tests of the run). */
	private TaskRoutes.Task task(String name, int principal, int publisher) {
		TaskRoutes.Task t = new TaskRoutes.Task();
		// The id comes from the task table's newId(); the put at the end files the task under that
		// id, so later lookups through byId find it.
		t.id = TaskRoutes.tasks(store).newId();
		t.name = name;
		// Both times use the slash-separated date and hour:minute:second shape that the save
		// assertions later compare against.
		t.startdate = "2026/12/01 09:00:00";
		t.deadline = "2026/12/31 18:00:00";
		// Status starts at 1; tests that complete a task expect it to read 2 afterwards, and one
		// test sets it to 0 before its steps.
		t.status = 1;
		t.principalId = principal;
		t.publisherId = publisher;
		// The object put in the table is the one returned, so a test can set accepted, parentId,
		// participants or comments after this call and later read what the app changed on that
		// same object.
		TaskRoutes.tasks(store).byId.put(t.id, t);
		return t;
	}

	/** Runs the screen the caller started for a result; answer() hands its result back. */
	private <T extends Activity> T open(Activity caller, Class<T> type) throws Exception {
		// Pops the next intent the caller started for a result; if the caller started none,
		// started is null and the next line throws NullPointerException.
		started = shadowOf(caller).getNextStartedActivityForResult();
		// Building the child from the caller's own intent gives it exactly the extras the app put
		// in; setup() runs create, start, resume and makes it visible.
		T screen = Robolectric.buildActivity(type, started.intent).setup().get();
		// Lets the screen's start-up server calls finish before the caller looks at its lists.
		TestSupport.settle();
		return screen;
	}

	private void answer(Activity caller, Activity screen) {
		// receiveResult calls the caller's onActivityResult for the request in started, with the
		// code and intent the screen set through setResult; a screen closed without setting one
		// gives Activity's default, RESULT_CANCELED, with a null intent, which is how a picker
		// left through its back button is handed back.
		shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The picker asks the server letter by letter; waits until its list is filled. */
	private static void loaded(ChooseStaffActivity p) throws Exception {
		// Settles up to 20 rounds while the progress bar shows and stops at the first round it is
		// hidden; if it still shows after 20 the method returns quietly, and a later lookup then
		// fails instead.
		for (int i = 0; i < 20 && p.findViewById(R.id.rl_progressbar).getVisibility() == View.VISIBLE; i++) {
			TestSupport.settle();
		}
	}

	private static void tapName(ChooseStaffActivity p, String name) throws Exception {
		loaded(p);
		// The full staff list; the search results live in a second list, msglist2, which this
		// method never reads.
		ListView list = (ListView) p.findViewById(R.id.msglist1);
		// Every adapter item is cast to User, so the list must hold only staff rows.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((User) list.getAdapter().getItem(i)).getName())) {
				// Clicks with no row view, using the index as both position and id; only the first
				// row whose name matches is tapped, so a duplicate name later in the list is never
				// reached.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// A name absent after loading fails the test here with the name in the message, rather
		// than with a later null.
		throw new AssertionError(name + " not in the picker");
	}

	/** The stand-in's last task of that name, or null. */
	private TaskRoutes.Task stored(String name) {
		// Every value of byId is checked and found is replaced at each match, so the result is the
		// last match in the table's iteration order; with no match it stays null and callers that
		// read a field from it throw NullPointerException.
		TaskRoutes.Task found = null;
		for (TaskRoutes.Task t : TaskRoutes.tasks(store).byId.values()) {
			found = name.equals(t.name) ? t : found;
		}
		return found;
	}

	/** Taps the add tile of the screen's member grid, picks the name and confirms; returns the grid. */
	private android.widget.GridView addMember(Activity screen, String name) throws Exception {
		// The grid of the screen's members, which the caller later reads to see who was added.
		android.widget.GridView grid = (android.widget.GridView) screen.findViewById(R.id.parters_gridview);
		// Builds the grid's last cell afresh (no convertView) and clicks its picture, so this
		// relies on the add tile being the adapter's final position; with an empty adapter count -
		// 1 is -1 and getView fails.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.img_pic).performClick();
		ChooseStaffActivity members = open(screen, ChooseStaffActivity.class);
		tapName(members, name);
		// btn_right confirms the pick in the picker; answer() then hands the picker's result to
		// the calling screen.
		members.findViewById(R.id.btn_right).performClick();
		answer(screen, members);
		return grid;
	}

	@Test
	public void pickerFindsByLetterAndNameAndHandsBackThePicked() throws Exception {
		// Fetches up to 20 staff for the demo user (arguments 0 and 20) and copies each into the
		// app's SQLite table before the picker is built, so the picker has rows to show.
		for (User u : TitaApplication.titaApi.getStaffList(Store.TENANT_ID + "", Store.DEMO_USER_ID, 0, 20).getEntites()) {
			TitaApplication.addStaff2SQLITE(u); // the colleagues tab keeps the staff table
		}
		// ISMORESELECT true lets taps accumulate; later two taps come back as one list of two.
		ChooseStaffActivity p = Robolectric.buildActivity(ChooseStaffActivity.class,
				new Intent().putExtra("ISMORESELECT", true)).setup().get();
		loaded(p);
		ListView list = (ListView) p.findViewById(R.id.msglist1);
		// Four staff rows once loading is done.
		assertEquals(4, list.getAdapter().getCount());
		View bar = p.findViewById(R.id.sidrbar);
		// 25.5 / 27 puts the touch in the middle of band 25 (counting from 0) of 27 equal bands
		// down the bar; with a 270-pixel bar that is y = 255.
		float y = bar.getHeight() * 25.5f / 27; // "Z"
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at x = 1, the bar's left edge, with meta state 0; no UP is sent,
		// the selection must already move on the down.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
		// The full list's selected position must now point at the row the test expects for that
		// band.
		assertEquals("Zhao Min", ((User) list.getAdapter().getItem(list.getSelectedItemPosition())).getName());

		((EditText) p.findViewById(R.id.search_staff_text)).setText("chen");
		// The query is typed in lower case while the expected match is capitalised, so the search
		// must ignore case to find one row.
		p.findViewById(R.id.search_staff_but).performClick();
		// The search result comes back after background work, hence the settle before reading
		// msglist2.
		TestSupport.settle();
		ListView found = (ListView) p.findViewById(R.id.msglist2);
		// The result list is shown only once there are results to show.
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Chen Yu", ((User) found.getAdapter().getItem(0)).getName());

		((EditText) p.findViewById(R.id.search_staff_text)).setText("");
		// tapName reads msglist1, the full list, not the search results.
		tapName(p, "Zhao Min");
		tapName(p, "Lin Wei");
		// With two names tapped, btn_right sets the result under the "user" extra and closes the
		// picker.
		p.findViewById(R.id.btn_right).performClick();
		// getSerializableExtra returns Serializable, so the cast to the generic ArrayList is
		// unchecked.
		@SuppressWarnings("unchecked")
		ArrayList<User> picked = (ArrayList<User>) shadowOf(p).getResultIntent().getSerializableExtra("user");
		assertEquals(2, picked.size());
		assertTrue(p.isFinishing());
	}

	@Test
	public void createTaskWithOwnerMembersDatesProjectAndRecurrence() throws Exception {
		// The create screen with no extras, so it starts with empty fields.
		PlanActivity_New_ADD add = Robolectric.buildActivity(PlanActivity_New_ADD.class, new Intent()).setup().get();
		TestSupport.settle();
		// Saving with an empty name must stop at the toast checked next.
		add.findViewById(R.id.right).performClick();
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.work_name)).setText("Book the fair stand");
		// Opens the owner picker for a result; the test then picks one name, hands it back, and
		// the owner label must show it.
		add.findViewById(R.id.puser_wrap).performClick();
		ChooseStaffActivity owner = open(add, ChooseStaffActivity.class);
		tapName(owner, "Zhao Min");
		answer(add, owner);
		assertEquals("Zhao Min", ((TextView) add.findViewById(R.id.user_name)).getText().toString());

		// Adds one member through the member grid's add tile; its id must later be in the saved
		// participants.
		addMember(add, "Chen Yu");

		((TextView) add.findViewById(R.id.start)).setText("2026年12月20日 09:00");
		((TextView) add.findViewById(R.id.end)).setText("2026年12月22日 18:00");

		// The label picker is started with plain startActivity, not for a result, so it is built
		// from getNextStartedActivity and no result is handed back afterwards.
		add.findViewById(R.id.lable_wrap).performClick();
		Activity select = Robolectric.buildActivity(com.belrivik.titamobile.ui.TaskClassifyProjectSelectActivity.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
		TestSupport.settle();
		// Switches to the project tab before picking from the expandable list.
		select.findViewById(R.id.btn_right1).performClick();
		TestSupport.settle();
		android.widget.ExpandableListView projects = (android.widget.ExpandableListView) select.findViewById(R.id.ep_listview);
		projects.expandGroup(0);
		// In an ExpandableListView flat position 0 is group 0's header, so once group 0 is
		// expanded position 1 is that group's first child.
		projects.performItemClick(null, 1, 0);
		TestSupport.settle();
		// No result was handed back to the add screen, so this holds only if the chosen project
		// reaches it while the test settles.
		assertEquals("Autumn trade fair", ((TextView) add.findViewById(R.id.lable_name)).getText().toString());

		add.findViewById(R.id.cyc_wrap).performClick();
		// The recurrence screen is confirmed untouched; the test only needs some cycle type above
		// 0 in the saved task.
		Activity cycle = open(add, com.belrivik.titamobile.activity.PlanActivity_New_CycActivity.class);
		cycle.findViewById(R.id.right).performClick();
		answer(add, cycle);

		add.findViewById(R.id.right).performClick();
		TestSupport.settle();
		// The add screen's result carries a Bundle under "data", which holds the saved TaskInfo
		// under "taskinfo"; its feed id is the store's key.
		TaskInfo made = (TaskInfo) shadowOf(add).getResultIntent().getBundleExtra("data").getSerializable("taskinfo");
		TaskRoutes.Task saved = TaskRoutes.tasks(store).byId.get(made.getFeed_id());
		assertEquals("Book the fair stand", saved.name);
		// The owner picked earlier is user 10002 in the store, and the member added is 10003.
		assertEquals(10002, saved.principalId);
		assertTrue(saved.participants.contains(10003));
		// The start label's text reaches the store in the slash-separated shape with seconds
		// added.
		assertEquals("2026/12/20 09:00:00", saved.startdate);
		assertEquals("Autumn trade fair", made.getLab_name());
		assertTrue(made.getCycle_model().getCyc_type() > 0);
		boolean listed = false;
		// Reads the demo user's task list from the server with arguments 3 and 1 and checks the
		// new task is in it.
		for (Task task : TitaApplication.titaApi.getUserTask(Store.TENANT_ID + "", Store.DEMO_USER_ID, 3, 1)) {
			// The |= keeps listed true once any row matches, without stopping the loop.
			listed |= task.getFeed_id().equals(made.getFeed_id());
		}
		assertTrue(listed);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so a field declared in a
		// superclass throws NoSuchFieldException.
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		// Lets the test read private fields of the screen.
		f.setAccessible(true);
		return f.get(owner);
	}

	/** The rows of one of TaskMainActivity's lists. */
	private static TaskListAdapter rows(Activity main, String list) throws Exception {
		// The named field must hold a support Fragment whose view has already been created, so
		// this is called only after the screen has settled.
		android.support.v4.app.Fragment f = (android.support.v4.app.Fragment) field(main, list);
		// PullToRefreshListView wraps a plain ListView; getRefreshableView gives that inner list.
		android.widget.ListAdapter a = ((PullToRefreshListView) f.getView().findViewById(R.id.task_listview))
				.getRefreshableView().getAdapter();
		// A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, so
		// the wrapper is opened to reach the TaskListAdapter; without headers the adapter is used
		// as it is.
		return (TaskListAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	private static Task row(TaskListAdapter rows, String feedId) {
		// Linear search by feed id; a null feedId argument throws, a row with a null id simply
		// does not match.
		for (int i = 0; i < rows.getCount(); i++) {
			if (feedId.equals(rows.getItem(i).getFeed_id())) {
				return rows.getItem(i);
			}
		}
		// Absent rows give null, which the tests check with assertNull or assertNotNull.
		return null;
	}

	@Test
	public void listsShowMineToAcceptAndDoneAcceptOneAndChangeItsStatus() throws Exception {
		// Given to the demo user by user 10000, so it has to be accepted and must show under the
		// unaccepted tab.
		String given = task("Check the stock", Store.DEMO_USER_ID, 10000).id;
		TaskMainActivity main = Robolectric.buildActivity(TaskMainActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		// The list opened on start is "My tasks", and it must have rows.
		assertTrue(rows(main, "myTask").getCount() > 0);
		// Switches to the unaccepted tab; the field holding that list is spelled unaccepTask.
		main.findViewById(R.id.unaccept_task).performClick();
		TestSupport.settle();
		Task task = row(rows(main, "unaccepTask"), given);
		assertNotNull(task);

		// A local "show" broadcast with the row's Task makes the main screen open the status
		// pop-up for it.
		LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(new Intent("show").putExtra("task", task));
		TestSupport.settle();
		// The accept button lives in the latest pop-up's content; after the click the store's task
		// must be marked accepted.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.f_planinfo_principal_accept).performClick();
		TestSupport.settle();
		assertTrue(TaskRoutes.tasks(store).byId.get(given).accepted);

		// Back to "My tasks"; its first row is the one whose status is changed next.
		main.findViewById(R.id.my_task).performClick();
		TestSupport.settle();
		TaskListAdapter mine = rows(main, "myTask");
		ListView lv = new ListView(main);
		// Builds row 0 with a fresh ListView as parent, so its tag holds the Holder that
		// ShowStatus needs.
		View rowView = mine.getView(0, null, lv);
		TaskMainActivity.ShowStatus(mine.getItem(0), (TaskListAdapter.Holder) rowView.getTag());
		// R.id.f is the pop-up entry that sets the status; the store is read right after the click
		// with no settle, so the write must be done when performClick returns.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.f).performClick();
		String done = mine.getItem(0).getFeed_id();
		// 2 is the status this entry gives; the done tab must then list the same feed id.
		assertEquals(2, TaskRoutes.tasks(store).byId.get(done).status);
		main.findViewById(R.id.task_done).performClick();
		TestSupport.settle();
		assertNotNull(row(rows(main, "doneTask"), done));
	}

	/** A row of "My tasks" whose task has sub-tasks draws their count. */
	@Test
	public void rowWithSubTasksDrawsTheirCount() throws Exception {
		// Parent and child both belong to the demo user; the child points at the parent through
		// parentId only.
		String parent = task("Plan the fair", Store.DEMO_USER_ID, Store.DEMO_USER_ID).id;
		task("Book the hall", Store.DEMO_USER_ID, Store.DEMO_USER_ID).parentId = parent;
		TaskMainActivity main = Robolectric.buildActivity(TaskMainActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		TaskListAdapter mine = rows(main, "myTask");
		int i = 0;
		// Stops at the parent's row; if the parent is not among the rows, getItem goes past the
		// end and throws instead of failing an assertion.
		while (!parent.equals(mine.getItem(i).getFeed_id())) {
			i++;
		}
		View rowView = mine.getView(i, null, new ListView(main));
		// One child task gives the text "1" in the row's count view.
		assertEquals("1", ((TextView) rowView.findViewById(R.id.tv_child_task_num)).getText().toString());
	}

	@Test
	public void editNameDescriptionDatesOwnerAndLabelThenDetailReadsThemBack() throws Exception {
		String id = task("Quarterly report", Store.DEMO_USER_ID, Store.DEMO_USER_ID).id;
		// The edit screen takes a full TaskInfo under the "task" extra, read from the server as
		// the app would.
		TaskInfo info = TitaApplication.titaApi.getNewTaskInfo(Store.TENANT_ID + "", Store.DEMO_USER_ID, id);
		PlanActivity_New_Edit edit = Robolectric.buildActivity(PlanActivity_New_Edit.class,
				new Intent().putExtra("task", info)).setup().get();
		TestSupport.settle();
		((EditText) edit.findViewById(R.id.work_name)).setText("Quarterly report, final");
		((EditText) edit.findViewById(R.id.desc)).setText("Figures from all regions");
		((TextView) edit.findViewById(R.id.start)).setText("2026年12月02日 10:00");
		((TextView) edit.findViewById(R.id.end)).setText("2026年12月30日 17:00");

		// Changes the owner through the picker; the saved task must end with principal 10003.
		edit.findViewById(R.id.puser_wrap).performClick();
		ChooseStaffActivity owner = open(edit, ChooseStaffActivity.class);
		tapName(owner, "Chen Yu");
		answer(edit, owner);
		TestSupport.settle();

		// As in the create test, the label picker is started without a result and built from the
		// plain started intent.
		edit.findViewById(R.id.lable_wrap).performClick();
		Activity select = Robolectric.buildActivity(TaskClassifyProjectSelectActivity.class,
				shadowOf(edit).getNextStartedActivity()).setup().get();
		TestSupport.settle();
		// 0xffffffff is opaque white; the left tab must carry it when the picker opens.
		assertEquals(0xffffffff, ((TextView) select.findViewById(R.id.btn_left)).getCurrentTextColor()); // the tab shown, marked
		ListView labels = (ListView) select.findViewById(R.id.lv_classify);
		// Clicks the first label with a real row view; its name must come back as the task's label
		// after saving.
		labels.performItemClick(labels.getAdapter().getView(0, null, labels), 0, 0);
		TestSupport.settle();

		// Saving must close the screen; the values are then read back from the server rather than
		// from the screen.
		edit.findViewById(R.id.right).performClick();
		TestSupport.settle();
		assertTrue(edit.isFinishing());
		TaskInfo back = TitaApplication.titaApi.getNewTaskInfo(Store.TENANT_ID + "", Store.DEMO_USER_ID, id);
		assertEquals("Quarterly report, final", back.getTask_name());
		assertEquals("Figures from all regions", back.getDescription());
		// The date labels reach the server in slash-separated form with seconds appended.
		assertEquals("2026/12/02 10:00:00", back.getStartdate());
		assertEquals("2026/12/30 17:00:00", back.getDeadline());
		assertEquals(10003, back.getPrincipal().getUser_id());
		assertEquals("Sales", back.getLab_name());
	}

	/** The edit screen adds members to a task with none, and keeps those of a task that has some. */
	@Test
	public void editAddsMembersToATaskWithNoneOrSome() throws Exception {
		// Two tasks differ only in members: none, and one with user 10002 already on it.
		TaskRoutes.Task none = task("Nobody on it", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
		TaskRoutes.Task some = task("Zhao is on it", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
		some.participants.add(10002);
		// The same steps run on both tasks; t also points at the store object, so its participants
		// show what the save did.
		for (TaskRoutes.Task t : new TaskRoutes.Task[] { none, some }) {
			TaskInfo info = TitaApplication.titaApi.getNewTaskInfo(Store.TENANT_ID + "", Store.DEMO_USER_ID, t.id);
			PlanActivity_New_Edit edit = Robolectric.buildActivity(PlanActivity_New_Edit.class,
					new Intent().putExtra("task", info)).setup().get();
			TestSupport.settle();
			// Adding a member in the edit screen must save at once: no save button is pressed
			// before the store is checked.
			android.widget.GridView grid = addMember(edit, "Chen Yu");
			TestSupport.settle();
			assertTrue(t.participants.contains(10003));
			ArrayList<String> shown = new ArrayList<String>();
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				shown.add(((User) grid.getAdapter().getItem(i)).getName());
			}
			// The new member must always show; the earlier member is required only for the task
			// that had one, since t == none compares the objects themselves; on failure the
			// message lists the names shown.
			assertTrue(shown.toString(), shown.contains("Chen Yu") && (t == none || shown.contains("Zhao Min")));
		}
	}

	@Test
	public void moveTaskUnderAnotherParent() throws Exception {
		String id = task("Collect the figures", Store.DEMO_USER_ID, Store.DEMO_USER_ID).id;
		// The parent picker is opened with no extras and lists plan items, headers first.
		Activity choose = Robolectric.buildActivity(PlanActivity_New_ChangePtaskActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		ListView items = ((PullToRefreshListView) choose.findViewById(R.id.planfeedListView)).getRefreshableView();
		// Positions below getHeaderViewsCount() are header views, so the scan starts at the first
		// data row.
		int row = items.getHeaderViewsCount();
		// Skips rows holding the task itself so it is never chosen as its own parent; rows are
		// cast to PlanItem.
		while (id.equals(((com.belrivik.sdk.tita.model.PlanItem) items.getItemAtPosition(row)).getFeed_id())) {
			row++;
		}
		items.performItemClick(null, row, row);
		// The picked parent's feed id comes back in the result under "feed_id".
		String parent = shadowOf(choose).getResultIntent().getStringExtra("feed_id");
		TaskInfo child = TitaApplication.titaApi.getNewTaskInfo(Store.TENANT_ID + "", Store.DEMO_USER_ID, id);
		// Runs the same server call the detail screen runs with that result, with a callback that
		// does nothing.
		new TaskInfoTask.ChangeRelateTask(r -> { }, child, parent).execute(); // as the detail screen does with the result
		TestSupport.settle();
		// The store's task must now point at the chosen parent.
		assertEquals(parent, TaskRoutes.tasks(store).byId.get(id).parentId);
	}

	@Test
	public void olderScreensCreateShowEditAndCloseAMission() throws Exception {
		// the app keeps the logged-in user's card once it has started
		TitaApplication.currentUser = TitaApplication.titaApi.getUser(Store.TENANT_ID + "", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
		// The create screen reads currentUser, set just above, for the default owner.
		TaskAddNewActivity add = Robolectric.buildActivity(TaskAddNewActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		((EditText) add.findViewById(R.id.et_taskname)).setText("Old style task");
		((TextView) add.findViewById(R.id.tv_taskstart)).setText("2026年12月01日 09:00");
		((TextView) add.findViewById(R.id.tv_taskend)).setText("2026年12月03日 18:00");
		// btnSend saves; the task is found back in the store by its name.
		add.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
		TaskRoutes.Task made = stored("Old style task");
		// The end label's text becomes the deadline in slash-separated form with seconds.
		assertEquals("2026/12/03 18:00:00", made.deadline);

		// The detail screen takes only the task id under "taskId" and loads the rest from the
		// server.
		TaskDetail detail = Robolectric.buildActivity(TaskDetail.class, new Intent().putExtra("taskId", made.id)).setup().get();
		TestSupport.settle();
		assertEquals("Old style task", ((TextView) detail.findViewById(R.id.tv_taskname)).getText().toString());
		detail.findViewById(R.id.right).performClick();
		// The taskdeliver entry of the menu opens TaskEditActivity for a result, which open() then
		// builds.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.taskdeliver).performClick();
		TaskEditActivity edit = open(detail, TaskEditActivity.class);
		((EditText) edit.findViewById(R.id.et_taskname)).setText("Old style task, edited");
		// Saving in the edit screen renames the very object made points to, so no read-back is
		// needed.
		edit.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
		assertEquals("Old style task, edited", made.name);

		detail.findViewById(R.id.right).performClick();
		// The taskedit entry of the same menu completes the task, and status must read 2.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.taskedit).performClick();
		TestSupport.settle();
		assertEquals(2, made.status);

		// AddTaskActivity opened on the same id shows the edited name, so both screens read the
		// same server data.
		AddTaskActivity old = Robolectric.buildActivity(AddTaskActivity.class, new Intent().putExtra("taskId", made.id)).setup().get();
		TestSupport.settle();
		assertEquals("Old style task, edited", ((TextView) old.findViewById(R.id.task_name_edit)).getText().toString());
	}

	/** The older detail deletes a task its user published and tells so. */
	@Test
	public void olderDetailDeletesATaskAndSaysSo() throws Exception {
		// Published by the demo user and owned by user 10002, already accepted, so the demo user
		// is the one allowed to delete it.
		TaskRoutes.Task t = task("Order the banners", 10002, Store.DEMO_USER_ID);
		t.accepted = true;
		TaskDetail detail = Robolectric.buildActivity(TaskDetail.class, new Intent().putExtra("taskId", t.id)).setup().get();
		TestSupport.settle();
		detail.findViewById(R.id.right).performClick();
		// The pick entry of the detail menu deletes; the store flags the task deleted rather than
		// removing it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick).performClick();
		TestSupport.settle();
		assertTrue(t.deleted);
		assertEquals("删除任务成功！", ShadowToast.getTextOfLatestToast());
	}

	/** A task made by the new create call opens in the older edit screen, with no plan item. */
	@Test
	public void newTaskOpensInTheOlderEditScreen() throws Exception {
		// Only the name is filled in, so the task is saved with every other field at its default.
		PlanActivity_New_ADD add = Robolectric.buildActivity(PlanActivity_New_ADD.class, new Intent()).setup().get();
		TestSupport.settle();
		((EditText) add.findViewById(R.id.work_name)).setText("Print the price list");
		add.findViewById(R.id.right).performClick();
		TestSupport.settle();
		// The result carries the TaskInfo as in the full create test; its feed id opens the other
		// screen.
		TaskInfo made = (TaskInfo) shadowOf(add).getResultIntent().getBundleExtra("data").getSerializable("taskinfo");
		AddTaskActivity old = Robolectric.buildActivity(AddTaskActivity.class, new Intent().putExtra("taskId", made.getFeed_id()))
				.setup().get();
		TestSupport.settle();
		assertEquals("Print the price list", ((TextView) old.findViewById(R.id.task_name_edit)).getText().toString());
		// A task with no plan item leaves the plan row hidden.
		assertEquals(View.GONE, old.findViewById(R.id.task_plan).getVisibility());
	}

	/** The older task screen's owner pick, member add and hand-over each take the one person picked. */
	@Test
	public void olderScreenPicksOwnerMemberAndHandsOver() throws Exception {
		// The screens of this test read currentUser, so it is set to the demo user's card before
		// they start.
		TitaApplication.currentUser = TitaApplication.titaApi.getUser(Store.TENANT_ID + "", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
		AddTaskActivity add = Robolectric.buildActivity(AddTaskActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		// add_layout5 is the owner row; its item_right text must show the picked name.
		add.findViewById(R.id.add_layout5).performClick();
		ChooseStaffActivity owner = open(add, ChooseStaffActivity.class);
		tapName(owner, "Zhao Min");
		answer(add, owner);
		assertEquals("Zhao Min", ((TextView) add.findViewById(R.id.add_layout5).findViewById(R.id.item_right)).getText().toString());
		((EditText) add.findViewById(R.id.task_name_edit)).setText("Hand me over");
		// Saves a new task owned by user 10002.
		add.findViewById(R.id.btn_right).performClick();
		TestSupport.settle();
		TaskRoutes.Task t = stored("Hand me over");
		assertEquals(10002, t.principalId);

		// add_member opens the picker for one member; the first row of member_list must then show
		// that name.
		add.findViewById(R.id.add_member).performClick();
		ChooseStaffActivity member = open(add, ChooseStaffActivity.class);
		tapName(member, "Chen Yu");
		answer(add, member);
		android.view.ViewGroup list = (android.view.ViewGroup) add.findViewById(R.id.member_list);
		// startsWith allows text after the name in the row.
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.user_name)).getText().toString().startsWith("Chen Yu"));

		// A second screen opened on the saved task; change hands the task to the person picked.
		AddTaskActivity old = Robolectric.buildActivity(AddTaskActivity.class, new Intent().putExtra("taskId", t.id)).setup().get();
		TestSupport.settle();
		old.findViewById(R.id.change).performClick();
		ChooseStaffActivity to = open(old, ChooseStaffActivity.class);
		tapName(to, "Chen Yu");
		answer(old, to);
		TestSupport.settle();
		// Handing over writes through to the store without any save button, with the new owner
		// 10003.
		assertEquals(10003, t.principalId);
	}

	/** A task whose details can't be had leaves each task screen open and empty; the edit form says so. */
	@Test
	public void taskScreensStayOpenWhenTheTaskCannotBeRead() throws Exception {
		String id = task("Unreadable", Store.DEMO_USER_ID, Store.DEMO_USER_ID).id;
		// The tenant's route table is shared by all tests, so the original route is kept to put
		// back.
		java.util.Map<String, standin.api.Route> routes = TestSupport.tenantRoutes();
		standin.api.Route info = routes.get("feed/user/taskinfo");
		// Every later call to the task info route throws, so each screen's load fails.
		routes.put("feed/user/taskinfo", (call, s) -> {
			throw new IllegalStateException("down");
		});
		try {
			AddTaskActivity old = Robolectric.buildActivity(AddTaskActivity.class, new Intent().putExtra("taskId", id)).setup().get();
			TaskDetail detail = Robolectric.buildActivity(TaskDetail.class, new Intent().putExtra("taskId", id)).setup().get();
			// The edit screen is not kept; only its side effects, such as its toast, are checked.
			Robolectric.buildActivity(TaskEditActivity.class, new Intent().putExtra("taskId", id)).setup();
			TestSupport.settle();
			// A failed load leaves the name empty, and neither screen closes itself.
			assertEquals("", ((TextView) old.findViewById(R.id.task_name_edit)).getText().toString());
			assertFalse(old.isFinishing() || detail.isFinishing());
			// Only the latest toast is checked, so this holds for whichever screen toasted last.
			assertEquals("获取数据失败，请重试", ShadowToast.getTextOfLatestToast());
		} finally {
			// Puts the route back even when an assertion fails, so later tests load tasks again.
			routes.put("feed/user/taskinfo", info);
		}
	}

	/** The older task screen's add buttons read 添加参与者 and 添加图片, and hide with their buttons. */
	@Test
	public void olderScreenAddButtonsShowTheirWords() throws Exception {
		// The new-task screen needs currentUser before it starts.
		TitaApplication.currentUser = TitaApplication.titaApi.getUser(Store.TENANT_ID + "", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
		AddTaskActivity add = Robolectric.buildActivity(AddTaskActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		// TestSupport.shown finds a shown view with that text in the window, or null when there is
		// none.
		assertNotNull(TestSupport.shown(add.getWindow().getDecorView(), "添加图片"));
		View word = TestSupport.shown(add.getWindow().getDecorView(), "添加参与者");
		// Scrolls the word into view before the tap so TestSupport.tap reaches it on screen.
		word.requestRectangleOnScreen(new android.graphics.Rect(0, 0, word.getWidth(), word.getHeight()), true);
		TestSupport.tap(word);
		// The tap must start the staff picker for a result.
		assertEquals(ChooseStaffActivity.class.getName(), shadowOf(add).getNextStartedActivityForResult().intent.getComponent().getClassName());
		AddTaskActivity old = Robolectric.buildActivity(AddTaskActivity.class,
				new Intent().putExtra("taskId", task("Look only", Store.DEMO_USER_ID, Store.DEMO_USER_ID).id)).setup().get();
		TestSupport.settle();
		// On a screen opened for an existing task, neither add word shows.
		assertNull(TestSupport.shown(old.getWindow().getDecorView(), "添加参与者"));
		assertNull(TestSupport.shown(old.getWindow().getDecorView(), "添加图片"));
	}

	/** The new task's approver (my superior at first) has a 删除 word while one is set. */
	@Test
	public void newTaskApproverShowsDeleteWhileSet() throws Exception {
		PlanActivity_New_ADD add = Robolectric.buildActivity(PlanActivity_New_ADD.class, new Intent()).setup().get();
		TestSupport.settle();
		// more_wrap shows the extra fields, where the approver's delete word appears while an
		// approver is set.
		add.findViewById(R.id.more_wrap).performClick();
		assertNotNull(TestSupport.shown(add.getWindow().getDecorView(), "删除"));
		// Clicking the approver row clears it here, and the delete word goes with it.
		add.findViewById(R.id.applyer).performClick();
		assertNull(TestSupport.shown(add.getWindow().getDecorView(), "删除"));
	}

	/** A new task opens with my superior named as approver, and saving keeps him. */
	@Test
	public void newTaskSavesMySuperiorAsApprover() throws Exception {
		PlanActivity_New_ADD add = Robolectric.buildActivity(PlanActivity_New_ADD.class, new Intent()).setup().get();
		TestSupport.settle();
		// The approver is filled in on start, before any tap.
		assertEquals("Lin Wei", ((TextView) add.findViewById(R.id.apply_name)).getText().toString());
		((EditText) add.findViewById(R.id.work_name)).setText("Ask for the fair budget");
		add.findViewById(R.id.right).performClick();
		TestSupport.settle();
		// The saved task is read back from the server and opened in the edit screen, which must
		// show the same approver.
		TaskInfo made = (TaskInfo) shadowOf(add).getResultIntent().getBundleExtra("data").getSerializable("taskinfo");
		TaskInfo info = TitaApplication.titaApi.getNewTaskInfo(Store.TENANT_ID + "", Store.DEMO_USER_ID, made.getFeed_id());
		PlanActivity_New_Edit edit = Robolectric.buildActivity(PlanActivity_New_Edit.class,
				new Intent().putExtra("task", info)).setup().get();
		TestSupport.settle();
		assertEquals("Lin Wei", ((TextView) edit.findViewById(R.id.apply_name)).getText().toString());
	}

	/** A weekly recurrence keeps the days picked on the wheel (Monday to Friday, 09:00). */
	@Test
	public void weeklyRecurrenceKeepsItsDays() throws Exception {
		// The recurrence screen is built bare, with no extras, and read back through its result
		// intent.
		Activity cycle = Robolectric.buildActivity(com.belrivik.titamobile.activity.PlanActivity_New_CycActivity.class,
				new Intent()).setup().get();
		com.belrivik.titamobile.widget.time.WheelView week = (com.belrivik.titamobile.widget.time.WheelView) cycle.findViewById(R.id.week);
		com.belrivik.titamobile.widget.time.WheelView hour = (com.belrivik.titamobile.widget.time.WheelView) cycle.findViewById(R.id.hour);
		// wrap3 picks the recurrence type the model reports as 3.
		cycle.findViewById(R.id.wrap3).performClick();
		cycle.findViewById(R.id.start).performClick();
		// Week wheel index 1 becomes start day 1 and index 5 later becomes end day 5, so the wheel
		// index passes straight into the model.
		week.setCurrentItem(1);
		// Hour wheel index 9 gives a start time ending in 09:00.
		hour.setCurrentItem(9);
		// ok confirms the wheel for the field opened by start; end then reuses the same wheels for
		// the end day.
		cycle.findViewById(R.id.ok).performClick();
		cycle.findViewById(R.id.end).performClick();
		week.setCurrentItem(5);
		cycle.findViewById(R.id.ok).performClick();
		cycle.findViewById(R.id.right).performClick();
		// right sets the result; the CycleModel travels under the "model" extra.
		com.belrivik.sdk.tita.model.CycleModel model = (com.belrivik.sdk.tita.model.CycleModel) shadowOf(cycle).getResultIntent()
				.getSerializableExtra("model");
		assertEquals(3, model.getCyc_type());
		assertEquals(1, model.getCyc_startdate());
		assertEquals(5, model.getCyc_enddate());
		assertTrue(model.getCyc_starttime().endsWith(" 09:00"));
	}

	/** Accepting a task from the list opened on "My tasks" switches to the unaccepted list. */
	@Test
	public void acceptBeforeTheUnacceptedListWasOpenedSwitchesToIt() throws Exception {
		// A bare Task carrying only the feed id is enough for ShowStatusV2 to open the pop-up.
		Task task = new Task();
		// Given by user 10000, so it waits to be accepted.
		task.setFeed_id(task("Sort the mail", Store.DEMO_USER_ID, 10000).id);
		TaskMainActivity main = Robolectric.buildActivity(TaskMainActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		main.ShowStatusV2(task);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.f_planinfo_principal_accept).performClick();
		TestSupport.settle();
		assertTrue(TaskRoutes.tasks(store).byId.get(task.getFeed_id()).accepted);
		// Accepting from "My tasks" must leave the unaccepted tab selected.
		assertTrue(main.findViewById(R.id.unaccept_task).isSelected());
	}

	/** A task added elsewhere shows once on top of the list, and the rows shown stay once. */
	@Test
	public void addedTaskShowsOnceOnTopOfTheList() throws Exception {
		TaskMainActivity main = Robolectric.buildActivity(TaskMainActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		// The row count before the broadcast, so exactly one row must be added.
		int shown = rows(main, "myTask").getCount();
		TaskInfo info = TitaApplication.titaApi.getNewTaskInfo(Store.TENANT_ID + "", Store.DEMO_USER_ID,
				task("Water the plants", Store.DEMO_USER_ID, Store.DEMO_USER_ID).id);
		// The "addnewtask" broadcast carries the TaskInfo as a Base64 string of the serialized
		// object under "taskinfo".
		LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(new Intent("addnewtask")
				.putExtra("taskinfo", com.belrivik.titamobile.utils.Base64.encodeObject(info)));
		TestSupport.settle();
		assertEquals(shown + 1, rows(main, "myTask").getCount());
		// The new task must be the first row, not appended at the end.
		assertEquals(info.getFeed_id(), rows(main, "myTask").getItem(0).getFeed_id());
	}

	/** A task deleted from its detail leaves the list at once. */
	@Test
	public void deletedTaskLeavesTheList() throws Exception {
		// Makes sure "My tasks" has at least one row to delete.
		task("Recycle the boxes", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
		TaskMainActivity main = Robolectric.buildActivity(TaskMainActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		String gone = rows(main, "myTask").getItem(0).getFeed_id();
		// The "delete_task" broadcast names the task by feed id; the row must go without any
		// reload from the server.
		LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(new Intent("delete_task").putExtra("feed_id", gone));
		TestSupport.settle();
		assertNull(row(rows(main, "myTask"), gone));
	}

	/** The task tab of the main menu opens again after another tab was shown. */
	@Test
	public void taskTabOpensAgainAfterAnotherTab() throws Exception {
		// A bare FragmentActivity hosts the fragment, as the main menu does.
		android.support.v4.app.FragmentActivity a = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class)
				.setup().get();
		com.belrivik.titamobile.fragment.TaskMainFragment tasks = com.belrivik.titamobile.fragment.TaskMainFragment
				.newInstance(new android.os.Bundle());
		// Each transaction is run at once with executePendingTransactions so the fragment's view
		// exists before the next step.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tasks).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		TestSupport.settle();
		// Detaching destroys the fragment's view and attaching builds it again, as switching tabs
		// does.
		a.getSupportFragmentManager().beginTransaction().detach(tasks).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		a.getSupportFragmentManager().beginTransaction().attach(tasks).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		TestSupport.settle();
		// The rebuilt view must have the unaccepted tab selected.
		assertTrue(tasks.getView().findViewById(R.id.unaccept_task).isSelected());
	}

	/** On the older detail, a comment's picture listed after a document opens at that picture. */
	@Test
	public void commentPictureAfterADocumentOpensAtThatPicture() throws Exception {
		// A plain Activity hosts the adapter so the started intent can be read from it.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String[] names = { "floor.pdf", "stand.png", "hall.png" };
		com.belrivik.sdk.tita.model.Attachment[] atts = new com.belrivik.sdk.tita.model.Attachment[names.length];
		for (int i = 0; i < names.length; i++) {
			atts[i] = new com.belrivik.sdk.tita.model.Attachment();
			atts[i].setFile_name(names[i]);
			// The first file is a document (type 0) and the other two are pictures (type 1).
			atts[i].setFile_type(i == 0 ? 0 : 1);
			atts[i].setBig_image_url("http://127.0.0.1/files/" + names[i]);
		}
		com.belrivik.sdk.tita.model.Comment c = new com.belrivik.sdk.tita.model.Comment();
		// A comment of type 1 carrying the three attachments.
		c.setComment_type(1);
		c.setContent("Where the stand goes");
		c.setCreate_date("2026/12/02 10:00:00");
		c.setUser(TitaApplication.titaApi.getUser(Store.TENANT_ID + "", Store.DEMO_USER_ID, Store.DEMO_USER_ID));
		c.setAttachments(atts);
		com.belrivik.titamobile.adapter.TaskDetailAdapter comments = new com.belrivik.titamobile.adapter.TaskDetailAdapter(host);
		// The adapter shows the single comment built above.
		comments.refresh(new ArrayList<com.belrivik.sdk.tita.model.Comment>(java.util.Arrays.asList(c)));
		android.view.ViewGroup files = (android.view.ViewGroup) comments.getView(0, null, new ListView(host))
				.findViewById(R.id.feedcomment_att1);
		// Child 1 of the attachment row is the first picture, listed after the document.
		files.getChildAt(1).findViewById(R.id.doc_pic).performClick();
		android.os.Bundle shown = shadowOf(host).getNextStartedActivity().getBundleExtra("data");
		// Whether urlList holds only pictures or every file, the url at the given position must be
		// that picture's, so position and list must count the same way.
		assertEquals("http://127.0.0.1/files/stand.png", shown.getStringArrayList("urlList").get(shown.getInt("position")));
	}

	/** The status pop-up of a row, closed with Back, opens again on the next tap. */
	@Test
	public void statusPopupClosedWithBackOpensAgain() throws Exception {
		TaskMainActivity main = Robolectric.buildActivity(TaskMainActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		TaskListAdapter mine = rows(main, "myTask");
		TaskListAdapter.Holder holder = (TaskListAdapter.Holder) mine.getView(0, null, new ListView(main)).getTag();
		// The first tap opens the status pop-up for row 0.
		TaskMainActivity.ShowStatus(mine.getItem(0), holder);
		android.widget.PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		first.dismiss(); // what Back does to a focusable pop-up
		TaskMainActivity.ShowStatus(mine.getItem(0), holder);
		android.widget.PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The second tap must build a new pop-up and show it, not reuse the dismissed one.
		assertTrue(again != first && again.isShowing());
		// Closes the second pop-up so it does not stay open after the test.
		again.getContentView().findViewById(R.id.cancel2).performClick();
	}

	/** A task list that failed to load does not say that there are no tasks. */
	@Test
	public void failedTaskListIsNotShownAsEmpty() throws Exception {
		// The working client is kept so the finally block can put it back.
		com.belrivik.sdk.tita.Tita online = TitaApplication.titaApi;
		System.setProperty(com.belrivik.sdk.Configuration.SCHEME_PROPERTY, "http://127.0.0.1:1/"); // no network
		// A new client reads the base address property set just above, so every task list call
		// fails.
		TitaApplication.titaApi = new com.belrivik.sdk.tita.Tita();
		try {
			TaskMainActivity main = Robolectric.buildActivity(TaskMainActivity.class, new Intent()).setup().get();
			TestSupport.settle();
			android.support.v4.app.Fragment mine = (android.support.v4.app.Fragment) field(main, "myTask");
			// With a failed load the empty-list view stays hidden.
			assertEquals(View.GONE, mine.getView().findViewById(R.id.emptyview).getVisibility());
		} finally {
			TitaApplication.titaApi = online;
			// Calls TestSupport.server() again, as startServer does, once the working client is
			// back.
			TestSupport.server();
		}
	}

	/** A public task saved in the older edit screen, its privacy untouched, stays public. */
	@Test
	public void olderEditKeepsAPublicTaskPublic() throws Exception {
		// Owned by user 10002, published by the demo user, public by default.
		String id = task("Open to all", 10002, Store.DEMO_USER_ID).id;
		TaskEditActivity edit = Robolectric.buildActivity(TaskEditActivity.class, new Intent().putExtra("taskId", id)).setup().get();
		TestSupport.settle();
		// Saves without touching any field, so privacy must keep its loaded value.
		edit.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
		assertTrue(edit.isFinishing());
		// The server's copy must still be public after the save.
		assertFalse(TitaApplication.titaApi.getNewTaskInfo(Store.TENANT_ID + "", Store.DEMO_USER_ID, id).isIs_private());
	}

	/** Leaving the owner picker of the older new-task screen without a pick keeps me as owner. */
	@Test
	public void olderNewTaskKeepsMeAsOwnerWhenThePickerIsLeft() throws Exception {
		TitaApplication.currentUser = TitaApplication.titaApi.getUser(Store.TENANT_ID + "", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
		TaskAddNewActivity add = Robolectric.buildActivity(TaskAddNewActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		add.findViewById(R.id.tv_principalname).performClick();
		// The owner picker is left through its back button, so answer() hands back no pick.
		ChooseStaffActivity owner = open(add, ChooseStaffActivity.class);
		owner.findViewById(R.id.img_back).performClick();
		answer(add, owner);
		((EditText) add.findViewById(R.id.et_taskname)).setText("Nobody picked");
		add.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
		// With no pick, the saved owner stays the demo user.
		assertEquals(Store.DEMO_USER_ID, stored("Nobody picked").principalId);
	}

	/** On the older detail, 完成 completes an accepted task that has not started. */
	@Test
	public void olderDetailCompletesAnAcceptedTaskNotStarted() throws Exception {
		// Accepted with status 0, so completing must move it straight to 2.
		TaskRoutes.Task t = task("Sweep the hall", 10002, Store.DEMO_USER_ID);
		t.accepted = true;
		t.status = 0;
		TaskDetail detail = Robolectric.buildActivity(TaskDetail.class, new Intent().putExtra("taskId", t.id)).setup().get();
		TestSupport.settle();
		detail.findViewById(R.id.right).performClick();
		// The taskedit menu entry completes the task.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.taskedit).performClick();
		TestSupport.settle();
		assertEquals(2, t.status);
	}

	/** On the older detail, a comment sent after a reply to a colleague goes to the task. */
	@Test
	public void olderDetailCommentAfterAReplyGoesToTheTask() throws Exception {
		TaskRoutes.Task t = task("Tidy the store room", 10002, Store.DEMO_USER_ID);
		// One comment from user 10002 with id 7950 is seeded, so it is the first row of the list.
		t.comments.add(new org.codehaus.jettison.json.JSONObject().put("commentid", "7950").put("feed_id", t.id)
				.put("user_id", 10002).put("content", "Shelves first").put("create_date", "2026/12/02 10:00:00"));
		TaskDetail detail = Robolectric.buildActivity(TaskDetail.class, new Intent().putExtra("taskId", t.id)).setup().get();
		TestSupport.settle();
		ListView comments = (ListView) detail.findViewById(R.id.lv_taskdetail);
		// Tapping the first comment row after the headers starts a reply to it.
		comments.performItemClick(null, comments.getHeaderViewsCount(), 0);
		// Two comments are sent: the first goes out as the reply, the second after it.
		for (String text : new String[] { "Agreed", "Boxes are out" }) {
			((EditText) detail.findViewById(R.id.edittext)).setText(text);
			detail.findViewById(R.id.btn_send).performClick();
			TestSupport.settle();
		}
		// Index 0 is the seeded comment, so 1 is the reply and 2 the later comment; optString
		// gives "" when parent_id is absent.
		assertEquals("7950", t.comments.get(1).optString("parent_id"));
		assertEquals("", t.comments.get(2).optString("parent_id"));
	}

	/** The older new-task screen opened from a project stays open on an empty name, and closes once the server saved the task. */
	@Test
	public void olderNewTaskUnderAProjectClosesOnlyOnceSaved() throws Exception {
		TitaApplication.currentUser = TitaApplication.titaApi.getUser(Store.TENANT_ID + "", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
		// workId 401 opens the screen under a project.
		AddTaskActivity add = Robolectric.buildActivity(AddTaskActivity.class, new Intent().putExtra("workId", 401)).setup().get();
		TestSupport.settle();
		// Saving with no name must toast and leave the screen open.
		add.findViewById(R.id.btn_right).performClick();
		assertFalse(add.isFinishing());
		assertEquals(add.getString(R.string.task_name_error), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.task_name_edit)).setText("Staff the stand");
		add.findViewById(R.id.btn_right).performClick();
		// Right after the save tap the screen is still open; it closes only once the server call
		// finishes during settle.
		assertFalse(add.isFinishing());
		TestSupport.settle();
		assertTrue(add.isFinishing());
		assertEquals("Staff the stand", stored("Staff the stand").name);
	}

	/** A picture the gallery gives back, as a file. */
	private static android.net.Uri picture() throws Exception {
		// A real file, so the app can read the picture from disk.
		java.io.File png = java.io.File.createTempFile("pic", ".png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
			// Writes a blank 40 x 40 picture; PNG is lossless, so the quality argument 100 has no
			// effect.
			android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// A file: Uri, as the gallery's answer gives to onActivityResult.
		return android.net.Uri.fromFile(png);
	}

	/** No button of the older new-task screen opens the gallery today: hands in its answer (request 3) as Android does. */
	private static void galleryAnswer(TaskAddNewActivity add) throws Exception {
		// onActivityResult is protected, so it is reached by reflection.
		java.lang.reflect.Method result = TaskAddNewActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		// Request code 3 with RESULT_OK and the picture in the intent's data.
		result.invoke(add, 3, Activity.RESULT_OK, new Intent().setData(picture()));
	}

	/** A picture uploaded on the older new-task screen shows there as a row, and its 删除 takes the row away. */
	@Test
	public void olderNewTaskShowsAnUploadedPictureUntilDeleted() throws Exception {
		TitaApplication.currentUser = TitaApplication.titaApi.getUser(Store.TENANT_ID + "", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
		TaskAddNewActivity add = Robolectric.buildActivity(TaskAddNewActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		// The upload must add a row with its own delete word.
		galleryAnswer(add);
		TestSupport.settle();
		View delete = TestSupport.shown(add.getWindow().getDecorView(), "删除");
		assertNotNull(delete);
		// Tapping delete takes the row away at once, with no settle.
		delete.performClick();
		assertNull(TestSupport.shown(add.getWindow().getDecorView(), "删除"));
	}

	/** A picture the server fails to take adds no row on either older task screen, and the screen goes on. */
	@Test
	public void olderScreensAddNoRowForAPictureTheServerFailsToTake() throws Exception {
		TitaApplication.currentUser = TitaApplication.titaApi.getUser(Store.TENANT_ID + "", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
		AddTaskActivity old = Robolectric.buildActivity(AddTaskActivity.class, new Intent()).setup().get();
		TaskAddNewActivity add = Robolectric.buildActivity(TaskAddNewActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		// TestSupport.tapWithRouteDown runs the taps while the upload route fails.
		TestSupport.tapWithRouteDown("feed/upload", () -> {
			old.findViewById(R.id.add_annex).performClick();
			// Item 0 of the dialog starts the gallery, whose request is answered with the picture.
			shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // the gallery
			shadowOf(old).receiveResult(shadowOf(old).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(picture()));
			galleryAnswer(add);
		});
		// The annex list keeps only its add button, so the failed upload added no row.
		assertEquals(1, ((android.view.ViewGroup) old.findViewById(R.id.annex_list)).getChildCount()); // its add button only
		// The other screen shows no delete word, so it added no row either.
		assertNull(TestSupport.shown(add.getWindow().getDecorView(), "删除"));
	}

	/** The older task screen on a task, as the plan and calendar screens open it. */
	private AddTaskActivity older(String id) throws Exception {
		// The screen reads currentUser on start, so it is set first.
		TitaApplication.currentUser = TitaApplication.titaApi.getUser(Store.TENANT_ID + "", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
		AddTaskActivity old = Robolectric.buildActivity(AddTaskActivity.class, new Intent().putExtra("taskId", id)).setup().get();
		TestSupport.settle();
		return old;
	}

	/** Taps one entry of the older task screen's state menu and waits for the task to load again. */
	private static void stateMenu(AddTaskActivity old, int entry) throws Exception {
		// btn_control opens the state menu, and its entries are found through the screen itself.
		old.findViewById(R.id.btn_control).performClick();
		// The entry is given by id, such as R.id.end.
		old.findViewById(entry).performClick();
		// The settle lets the task load again after the state change.
		TestSupport.settle();
	}

	/** A member who accepted the task edits it on the older task screen. */
	@Test
	public void olderScreenLetsAnAcceptedMemberEditTheTask() throws Exception {
		TaskRoutes.Task t = task("Print the flyers", 10002, 10003);
		// The demo user is only a member, with user 10002 as owner and 10003 as publisher.
		t.participants.add(Store.DEMO_USER_ID);
		AddTaskActivity old = older(t.id);
		// The first btn_right tap switches to editing; the second, after the rename, saves.
		old.findViewById(R.id.btn_right).performClick();
		((EditText) old.findViewById(R.id.task_name_edit)).setText("Print the flyers twice");
		old.findViewById(R.id.btn_right).performClick();
		TestSupport.settle();
		assertEquals("Print the flyers twice", t.name);
	}

	/** A member taken off on the older task screen after the task was finished there leaves the task. */
	@Test
	public void olderScreenTakesOffAMemberAfterAStateChange() throws Exception {
		TaskRoutes.Task t = task("Pack the samples", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
		t.participants.add(10003);
		AddTaskActivity old = older(t.id);
		// Changes the task's state first, so the member is taken off after a reload.
		stateMenu(old, R.id.end);
		old.findViewById(R.id.btn_right).performClick();
		android.view.ViewGroup members = (android.view.ViewGroup) old.findViewById(R.id.member_list);
		// The last child of member_list is the add button, so the loop stops before it.
		for (int i = 0; i < members.getChildCount() - 1; i++) {
			if (((TextView) members.getChildAt(i).findViewById(R.id.user_name)).getText().toString().startsWith("Chen Yu")) {
				// del_member takes that member off the list shown.
				members.getChildAt(i).findViewById(R.id.del_member).performClick();
			}
		}
		// Saving sends the list without the member taken off.
		old.findViewById(R.id.btn_right).performClick();
		TestSupport.settle();
		assertFalse(t.participants.contains(10003));
	}

	/** The older task screen shows a task's attachment once after a state change reloaded it. */
	@Test
	public void olderScreenShowsAnAttachmentOnceAfterAStateChange() throws Exception {
		TaskRoutes.Task t = task("Send the price list", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
		// One attachment in the store, which must show as one row.
		t.attachments.add(new org.codehaus.jettison.json.JSONObject().put("id", "9901").put("file_name", "prices.pdf").put("file_type", 0));
		AddTaskActivity old = older(t.id);
		stateMenu(old, R.id.end);
		// After the reload the list has one attachment row and the add button, not a second copy
		// of the row.
		assertEquals(2, ((android.view.ViewGroup) old.findViewById(R.id.annex_list)).getChildCount()); // the row and the add button
	}

	/** Saving a task that has a deadline but no start on the older task screen says the times are wrong. */
	@Test
	public void olderScreenSaysSoWhenATaskHasADeadlineButNoStart() throws Exception {
		TaskRoutes.Task t = task("Call the printer", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
		// An empty start with the default deadline kept.
		t.startdate = "";
		AddTaskActivity old = older(t.id);
		// The first tap switches to editing, the second saves and must toast about the times.
		old.findViewById(R.id.btn_right).performClick();
		old.findViewById(R.id.btn_right).performClick();
		assertEquals("开始时间或结束时间有误，请重新设置！", ShadowToast.getTextOfLatestToast());
	}

	/** A new task made on the older task screen, linked to nothing, closes the screen once saved. */
	@Test
	public void olderNewTaskClosesOnceSaved() throws Exception {
		TitaApplication.currentUser = TitaApplication.titaApi.getUser(Store.TENANT_ID + "", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
		AddTaskActivity add = Robolectric.buildActivity(AddTaskActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		((EditText) add.findViewById(R.id.task_name_edit)).setText("Only once");
		// Saves a task linked to no project or plan; the screen must close once the save is done.
		add.findViewById(R.id.btn_right).performClick();
		TestSupport.settle();
		assertTrue(add.isFinishing());
		stored("Only once").deleted = true; // out of the other tests' "My tasks", which shows 15
	}
}
