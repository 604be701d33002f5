/*
 * Robolectric tests drive the project, task and approval screens against a server whose in-memory
 * store the tests both read and change directly. Every test starts in fresh(), which resets and
 * logs in as the demo user. It then builds an activity, taps its views, and waits with
 * TestSupport.settle for background calls. Finally it checks either the text the screen draws or
 * fields of the WorkRoutes data. The static helpers walk view trees to flatten text, find views,
 * pick ViewPager pages and answer dialogs and popups. Some tests hold a project object's monitor
 * or swap a route in TestSupport.tenantRoutes to delay or watch server calls.
 */
package com.belrivik.titamobile.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.ApplyModel;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.TestSupport;
import com.belrivik.titamobile.activity.ApplyActivity;
import com.belrivik.titamobile.activity.ApplyMuliActivity;
import com.belrivik.titamobile.activity.F_AddWork;
import com.belrivik.titamobile.activity.F_ApplyActivity;
import com.belrivik.titamobile.activity.F_WorkHistory;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.F_WorkListActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_ADD;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.model.WorkInfoBase;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.api.Store;
import standin.api.TaskRoutes;
import standin.api.WorkRoutes;

/** Projects and approvals: browse and search, create and edit, detail, history, approvals. */
@RunWith(RobolectricTestRunner.class)
public class WorkTest {

	/**
	 * The store's project and application tables for the current test. fresh() replaces it after
	 * each reset, so tests read and write the same store the screens call.
	 */
	private WorkRoutes.Data data;

	@BeforeClass
	public static void server() throws Exception {
		// Runs once before any test in the class; fresh() calls TestSupport.server() again only to
		// reach its store.
		TestSupport.server();
	}

	@Before
	public void fresh() throws Exception {
		// Order matters here. The reset comes before login, and data is taken last so it points at
		// the store as it is after this reset. Some tests call fresh() again midway to switch back
		// to the demo user after logging in as someone else.
		TestSupport.reset();
		TestSupport.login();
		// The current user is fetched through the API with the demo id as both the asking user and
		// the user looked up, so screens that read the current user see the demo account.
		TitaApplication.setCurrentUser(TitaApplication.titaApi.getUser(Store.TENANT_ID + "", Store.DEMO_USER_ID,
				Store.DEMO_USER_ID));
		data = WorkRoutes.data(TestSupport.server().store);
	}

	/** Adds a project of mine, led by me, and gives its id. */
	private static int myProject(String name) throws Exception {
		// Goes through addWorkV2 like the app does, with the demo user as principal. Tests then
		// use the returned server id to reach the project in data.works.
		Work w = new Work();
		w.setWork_name(name);
		w.setPrincipal_id(Store.DEMO_USER_ID);
		return TitaApplication.titaApi.addWorkV2(Store.TENANT_ID + "", Store.DEMO_USER_ID, w).getWork_id();
	}

	/** Every text the rows of a list show, as the adapter draws them. */
	static String rows(ListView list) {
		// Header and footer views would otherwise be counted as rows, so the wrapped adapter is
		// used when there is one.
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		StringBuilder b = new StringBuilder();
		// A null adapter gives an empty string rather than failing.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Passing a null convertView makes the adapter build each row anew, so rows are read
			// without the list having been laid out.
			texts(a.getView(i, null, list), b);
		}
		return b.toString();
	}

	/**
	 * Appends the text of each TextView depth-first, each followed by '|'. For example, a row
	 * holding a name and a date gives "name|date|". Buttons and EditTexts count too, being
	 * TextViews, and visibility is ignored, unlike shown().
	 */
	static void texts(View v, StringBuilder b) {
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	/** The first view under root that shows the text (or is the parent chip of it). */
	static View text(View root, String text) {
		// The match is on the whole text, not a part of it, and the first hit in depth-first order
		// wins. It gives null when nothing under root matches, which tests use to check that a
		// text is absent.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = text(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static ListView list(View root, int id) {
		// Assumes the view with this id is a PullToRefreshListView and gives its inner ListView.
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/** The view of the pager's page at index. */
	static View page(ViewPager pager, int index) throws Exception {
		// ViewPager children are not kept in page order, so each child's page index is read from
		// the private position field of its LayoutParams. The result is null when the page at
		// index is not attached to the pager at the moment.
		java.lang.reflect.Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
		position.setAccessible(true);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (position.getInt(pager.getChildAt(i).getLayoutParams()) == index) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	static void confirm() {
		// There must be a dialog showing, or this throws a NullPointerException. An AlertDialog is
		// confirmed through its positive button. Any other dialog is searched for a view whose
		// whole text is 确定, and that view is clicked.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog) {
			((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else {
			text(d.getWindow().getDecorView(), "确定").performClick();
		}
	}

	/** A plan application of Zhao Min's, waiting for my answer; gives its id. */
	private int waitingApply(int id, String name) {
		// Writes the application straight into the store, skipping the API, so it only appears on
		// a list loaded after this call. The applicant is user 10002 and the approver is the demo
		// user.
		WorkRoutes.PlanApply p = new WorkRoutes.PlanApply();
		p.id = id;
		p.userId = 10002;
		p.approverId = Store.DEMO_USER_ID;
		p.planId = "1";
		p.planName = name;
		p.content = "Zhao Min 申请审批计划 " + name;
		p.createDate = "2026/12/09 09:00:00";
		data.planApplies.put(id, p);
		return id;
	}

	/** The application with the id, as the waiting list under root holds it. */
	static ApplyModel shownApply(View root, int id) {
		// Assumes the list is header-wrapped. Gives null when no loaded row has this apply id.
		ListAdapter rows = ((HeaderViewListAdapter) list(root, R.id.listview).getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (((ApplyModel) rows.getItem(i)).getApply_id() == id) {
				return (ApplyModel) rows.getItem(i);
			}
		}
		return null;
	}

	/** Sends the agree (or refuse) of a row, as the approval screens receive it. */
	static void sendApply(ApplyModel model, boolean refuse) {
		// ApplyActivity.REFUSE is used both as the action and as the boolean extra key.
		// LocalBroadcastManager delivers through the main looper, so the looper is idled to run
		// the receivers before returning.
		LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(
				new Intent(ApplyActivity.REFUSE).putExtra(ApplyActivity.REFUSE, refuse).putExtra(ApplyActivity.MODEL, model));
		ShadowLooper.idleMainLooper();
	}

	static View popup(int id) {
		// Takes the most recently shown popup window of the application. Callers must have just
		// opened the popup, or an older one is searched.
		PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView().findViewById(id);
	}

	private WorkRoutes.Project named(String name) {
		// Deleted projects are skipped, so a name reused after a delete finds the live one. The
		// first match in the map's iteration order is returned, or null if none.
		for (WorkRoutes.Project p : data.works.values()) {
			if (p.name.equals(name) && !p.deleted) {
				return p;
			}
		}
		return null;
	}

	@Test
	public void listsByRelationAndStatusAndSearches() throws Exception {
		// setup() runs the activity through create, start and resume. settle() then lets its first
		// loads finish before the pager is read.
		F_WorkListActivity a = Robolectric.buildActivity(F_WorkListActivity.class).setup().get();
		TestSupport.settle();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Page 0 holds the running projects and page 1 the done ones, which the done tab switches
		// to.
		String running = rows(list(page(pager, 0), R.id.pull_refresh_list));
		assertTrue(running, running.contains("Autumn trade fair")); // led by me
		assertFalse(running.contains("Office move"));
		// The done tab's page is read through page(pager, 1) after the click, so it must have been
		// attached by then.
		a.findViewById(R.id.work_done_text).performClick();
		TestSupport.settle();
		assertTrue(rows(list(page(pager, 1), R.id.pull_refresh_list)).contains("Office move"));

		// Switching the relation reloads page 0, so the projects the demo user leads give way to
		// those he is a member of.
		a.findViewById(R.id.jwork).performClick(); // member of
		TestSupport.settle();
		running = rows(list(page(pager, 0), R.id.pull_refresh_list));
		assertTrue(running, running.contains("Website relaunch"));
		assertFalse(running.contains("Autumn trade fair"));

		// The search results go to a separate list with id R.id.list, not to the pager pages, and
		// the hint wrapper is made visible along with them.
		a.findViewById(R.id.search).performClick();
		((TextView) a.findViewById(R.id.filter_edit)).setText("relaunch");
		a.findViewById(R.id.ok).performClick();
		TestSupport.settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.hint_wrap).getVisibility());
		String found = rows(list(a.getWindow().getDecorView(), R.id.list));
		assertTrue(found, found.contains("Website relaunch") && !found.contains("Autumn"));
	}

	@Test
	public void createsEditsAndRefusesANamelessProject() throws Exception {
		// The first click has an empty name, so the toast below must appear and named("") must
		// find no project.
		F_AddWork add = Robolectric.buildActivity(F_AddWork.class).setup().get();
		add.findViewById(R.id.right).performClick(); // no name
		assertEquals("项目名称不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(named(""));

		((EditText) add.findViewById(R.id.work_name)).setText("Spring catalogue");
		add.findViewById(R.id.puser_wrap).performClick();
		// getNextStartedActivityForResult consumes the picker's intent. receiveResult then hands
		// back user 10003 under the single-choice key, as the picker would.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(ChooseStaffActivity.class.getName(), pick.getComponent().getClassName());
		User chen = new User();
		chen.setUser_id(10003);
		chen.setName("Chen Yu");
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ChooseStaffActivity.SINGALCHOOSE, chen));
		add.findViewById(R.id.right).performClick();
		TestSupport.settle();
		assertEquals("新建项目成功", ShadowToast.getTextOfLatestToast());
		WorkRoutes.Project p = named("Spring catalogue");
		assertEquals(10003, p.principalId);
		// The start time is 19 characters long, the length of a yyyy/MM/dd HH:mm:ss stamp. Plain
		// string comparison orders such zero-padded stamps by time, so end must be later than
		// start.
		assertTrue(p.start + " " + p.end, p.start.length() == 19 && p.end.compareTo(p.start) > 0);
		// The ADD extra is 2 here because user 10003, not the demo user, leads the project. The
		// joined-projects test relies on the same result.
		assertEquals(2, shadowOf(add).getResultIntent().getIntExtra(F_WorkInfoActivity.ADD, 0)); // led by another

		// visible is set on the store object itself, and the edit screen gets the project through
		// getWorkInfo, so the screen starts from visible 1.
		p.visible = 1; // made public: a name-only edit keeps it so
		Work work = TitaApplication.titaApi.getWorkInfo(Store.TENANT_ID + "", Store.DEMO_USER_ID, p.id);
		F_AddWork edit = Robolectric.buildActivity(F_AddWork.class, new Intent().putExtra("work", work)).setup().get();
		((EditText) edit.findViewById(R.id.work_name)).setText("Spring catalogue 2027");
		edit.findViewById(R.id.right).performClick();
		TestSupport.settle();
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("Spring catalogue 2027", p.name);
		assertEquals(1, p.visible);

		F_WorkListActivity list = Robolectric.buildActivity(F_WorkListActivity.class).setup().get();
		TestSupport.settle();
		// This relation shows every project visible to the user, which is where the renamed
		// project is expected.
		list.findViewById(R.id.other).performClick(); // every project I may see
		TestSupport.settle();
		assertTrue(rows(list(page((ViewPager) list.findViewById(R.id.pager), 0), R.id.pull_refresh_list))
				.contains("Spring catalogue 2027"));
	}

	@Test
	public void aProjectWithAnApproverWaitsInTheApproversList() throws Exception {
		F_AddWork add = Robolectric.buildActivity(F_AddWork.class).setup().get();
		((EditText) add.findViewById(R.id.work_name)).setText("Needs a yes");
		// Choosing an approver turns the approver view's 删除 text visible, checked below before
		// saving.
		add.findViewById(R.id.applyer).performClick();
		User lin = new User();
		lin.setUser_id(10000);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(ChooseStaffActivity.SINGALCHOOSE, lin));
		assertTrue(text(add.findViewById(R.id.applyer), "删除").isShown());
		add.findViewById(R.id.right).performClick();
		TestSupport.settle();
		assertEquals("已发起审核", ShadowToast.getTextOfLatestToast());
		WorkRoutes.Project p = named("Needs a yes");
		// applyState 1 is the waiting state these tests expect before an approver answers; an
		// agree moves it to 2 elsewhere in this file.
		assertEquals(1, p.applyState);
		assertEquals(Store.DEMO_USER_ID, p.principalId); // an approver makes me the principal
		// Asks the API for the waiting applications of user 10000, the approver picked above.
		String waiting = TitaApplication.titaApi.GetWorkApply(Store.TENANT_ID + "", 10000, 1).toString();
		assertTrue(waiting, waiting.contains("Needs a yes"));
	}

	@Test
	public void detailShowsAndChangesAProjectAndItsHistory() throws Exception {
		// Project 401 is the seeded project that the other detail tests also open.
		F_WorkInfoActivity a = Robolectric.buildActivity(F_WorkInfoActivity.class,
				new Intent().putExtra("workId", 401)).setup().get();
		TestSupport.settle();
		ListView list = list(a.getWindow().getDecorView(), R.id.list);
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		// rows() skips header views, so the project's own header, which holds its name, is read
		// here through the header adapter.
		StringBuilder head = new StringBuilder();
		for (int i = 0; i < all.getHeadersCount(); i++) {
			texts(all.getView(i, null, list), head);
		}
		assertTrue(head.toString(), head.toString().contains("Autumn trade fair"));
		assertTrue(rows(list), rows(list).contains("The floor plan of the fair hall.") && rows(list).contains("hall-plan")); // the feed
		// menu_text2, menu_text3 and menu_text4 are the tasks, files and members tabs, each
		// reloading the same list.
		a.findViewById(R.id.menu_text2).performClick();
		TestSupport.settle();
		assertTrue(rows(list), rows(list).contains("Book the stand"));
		a.findViewById(R.id.menu_text3).performClick();
		TestSupport.settle();
		assertTrue(rows(list), rows(list).contains("hall-plan") && rows(list).contains("上传于"));
		a.findViewById(R.id.menu_text4).performClick();
		TestSupport.settle();
		assertTrue(rows(list), rows(list).contains("Zhao Min"));

		// A new project led by the demo user is used for the changes, so the seeded project stays
		// as the other tests expect it.
		int id = myProject("Detail check");
		WorkRoutes.Project p = data.works.get(id);
		a = Robolectric.buildActivity(F_WorkInfoActivity.class, new Intent().putExtra("workId", id)).setup().get();
		TestSupport.settle();
		a.findViewById(R.id.menu_text4).performClick();
		TestSupport.settle();
		list = list(a.getWindow().getDecorView(), R.id.list);
		ListAdapter users = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = users.getView(0, null, list);
		// The members row holds a TagGroup of chips whose last child is clicked as the add chip.
		ViewGroup chips = tags(row);
		chips.getChildAt(chips.getChildCount() - 1).performClick(); // the add chip
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		User chen = new User();
		chen.setUser_id(10003);
		chen.setName("Chen Yu");
		ArrayList<User> picked = new ArrayList<User>();
		picked.add(chen);
		// This screen takes the picked users as an ArrayList under "user", not the single User
		// used by F_AddWork.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("user", picked));
		TestSupport.settle();
		assertEquals("[10003]", p.members.toString());

		// Rows are built again after each change, because views from before the change keep their
		// old chips.
		row = users.getView(0, null, list);
		// edit1 turns the chips into removable ones. The row is then built once more, so the chip
		// clicked is one of the editable set, and confirm() answers the removal dialog.
		row.findViewById(R.id.edit1).performClick();
		row = users.getView(0, null, list);
		chips = tags(row);
		for (int i = 0; i < chips.getChildCount(); i++) {
			if (text(chips.getChildAt(i), "Chen Yu") != null) {
				chips.getChildAt(i).performClick();
			}
		}
		confirm();
		TestSupport.settle();
		assertEquals("[]", p.members.toString());

		// The right button opens a popup whose finish item sets the project's status to 2. The
		// same item sets it back to 1 further down.
		a.findViewById(R.id.right).performClick();
		popup(R.id.finish).performClick();
		TestSupport.settle();
		assertEquals(2, p.status);

		a.findViewById(R.id.right).performClick();
		popup(R.id.operation).performClick();
		// The history screen is built by hand from the intent the detail screen started, since
		// Robolectric does not launch it by itself.
		Intent history = shadowOf(a).getNextStartedActivity();
		F_WorkHistory h = Robolectric.buildActivity(F_WorkHistory.class, history).setup().get();
		TestSupport.settle();
		StringBuilder shownLines = new StringBuilder(); // the rows the list shows: its adapter fills a month's lines only once
		texts(list(h.getWindow().getDecorView(), R.id.listview), shownLines);
		String lines = shownLines.toString();
		// The demo user's finish, add and remove of user 10003 must all be listed, read from the
		// list's visible children rather than through rows().
		assertTrue(lines, lines.contains("完成了项目") && lines.contains("添加了成员 Chen Yu")
				&& lines.contains("移除了成员 Chen Yu"));

		a.findViewById(R.id.right).performClick(); // a done project is restarted before it can be deleted
		popup(R.id.finish).performClick();
		TestSupport.settle();
		assertEquals(1, p.status);
		a.findViewById(R.id.right).performClick();
		// The delete item asks first, so confirm() is needed before the call is sent.
		popup(R.id.delete).performClick();
		confirm();
		TestSupport.settle();
		assertTrue(p.deleted);
		assertEquals("删除项目成功！", ShadowToast.getTextOfLatestToast());
	}

	/** With the ball on, 新建任务, 发分享 and the reply bar's @同事 show their
	 * words and each takes its tap. */
	@Test
	public void projectButtonsTakeTheirTapsWithTheBallOn() throws Exception {
		// The setting is set before the activity is built, so the screen reads it while being
		// created.
		TitaApplication.setTitaBallSetting(true); // the me tab's ball switch
		F_WorkInfoActivity a = Robolectric.buildActivity(F_WorkInfoActivity.class,
				new Intent().putExtra("workId", 401)).setup().get();
		TestSupport.settle();
		View window = a.getWindow().getDecorView();
		// TestSupport.shown finds the visible view with that text, and TestSupport.tap taps it
		// like a finger would rather than calling performClick.
		TestSupport.tap(TestSupport.shown(window, "发分享"));
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the button's animation
		assertEquals(WriteFeed.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		TestSupport.tap(TestSupport.shown(window, "新建任务"));
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(PlanActivity_New_ADD.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The reply bar is made visible by hand so that its @同事 view can be found and tapped.
		a.findViewById(R.id.replybottom).setVisibility(View.VISIBLE); // as a feed's reply opens it
		TestSupport.tap(TestSupport.shown(window, "@同事"));
		assertEquals(ChooseStaffActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A project opened from the list shows 动态 marked, the other tabs grey. */
	@Test
	public void aProjectOpenedFromTheListShowsItsFeedTabMarked() throws Exception {
		F_WorkListActivity list = Robolectric.buildActivity(F_WorkListActivity.class).setup().get();
		TestSupport.settle();
		TestSupport.tap(TestSupport.shown(list.getWindow().getDecorView(), "Autumn trade fair"));
		// The looper is moved on by a second so the row's delayed click runs and starts the detail
		// screen.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the row's click comes after its press
		// The detail screen is built from the intent the list started, so it gets exactly the
		// extras a real tap passes.
		F_WorkInfoActivity a = Robolectric.buildActivity(F_WorkInfoActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		TestSupport.settle();
		ListView detail = list(a.getWindow().getDecorView(), R.id.list);
		String colours = "";
		for (int tab : new int[] { R.id.menu_text1, R.id.menu_text2, R.id.menu_text3, R.id.menu_text4 }) { // 动态 任务 文件 成员
			TextView t = (TextView) detail.findViewById(tab);
			// Each tab adds its text, which includes its count such as 动态(1), followed by whether
			// its colour equals the one this file treats as marked.
			colours += t.getText() + (t.getCurrentTextColor() == 0xff11abe8 ? " marked " : " grey ");
		}
		assertEquals("动态(1) marked 任务(1) grey 文件(1) grey 成员(1) grey ", colours);
	}

	@Test
	public void approvesAndRefusesApplications() throws Exception {
		// The first tab is expected to carry the marked colour as soon as the screen opens.
		F_ApplyActivity a = Robolectric.buildActivity(F_ApplyActivity.class).setup().get();
		TestSupport.settle();
		assertEquals(0xff11abe8, ((TextView) a.findViewById(R.id.menu_text1)).getCurrentTextColor()); // the tab shown, marked
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		ListView list = list(page(pager, 0), R.id.listview);
		assertTrue(rows(list), rows(list).contains("Call the northern customers"));
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Row 0 is agreed and then row 0 is refused. The assertions expect 701 agreed and 702
		// refused, so the agreed row must leave the list before the second tap.
		rows.getView(0, null, list).findViewById(R.id.agree).performClick();
		confirm();
		rows.getView(0, null, list).findViewById(R.id.refuse).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) firstEdit(d.getWindow().getDecorView())).setText("Too early");
		confirm();
		TestSupport.settle();
		// In these tests a plan application's state is 2 once agreed and 3 once refused.
		assertEquals(2, data.planApplies.get(701).state);
		assertEquals(3, data.planApplies.get(702).state);
		assertEquals("Too early", data.planApplies.get(702).reason);

		// title_right opens the batch screen for a result. It is built by hand from that intent,
		// and its result is handed back by hand below.
		a.findViewById(R.id.title_right).performClick(); // several at once
		Intent muli = shadowOf(a).getNextStartedActivityForResult().intent;
		ApplyMuliActivity m = Robolectric.buildActivity(ApplyMuliActivity.class, muli).setup().get();
		TestSupport.settle();
		list = list(m.getWindow().getDecorView(), R.id.followfeed_init_listview);
		rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		for (int i = 0; i < rows.getCount(); i++) {
			// Each of the two rows is selected before the single agree, which then answers both
			// 703 and 704.
			rows.getView(i, null, list).findViewById(R.id.selected).performClick();
		}
		m.findViewById(R.id.agree).performClick();
		confirm();
		TestSupport.settle();
		assertEquals(2, data.planApplies.get(703).state);
		assertEquals(2, data.planApplies.get(704).state);
		m.findViewById(R.id.right).performClick(); // back: the waiting list drops what the batch approved
		// Robolectric does not pass a result between activities built separately, so the batch
		// screen's code and intent are given to the waiting list here.
		shadowOf(a).receiveResult(muli, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		TestSupport.settle();
		assertFalse(rows(list(page(pager, 0), R.id.listview)).contains("Prepare the fair brochure"));

		// btn_right switches the screen to project applications, and the pager's first page is
		// reloaded for them.
		a.findViewById(R.id.btn_right).performClick(); // project applications
		TestSupport.settle();
		list = list(page(pager, 0), R.id.listview);
		assertTrue(rows(list), rows(list).contains("Key account visits"));
		rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		rows.getView(0, null, list).findViewById(R.id.agree).performClick();
		confirm();
		TestSupport.settle();
		// A project's applyState goes from waiting to 2 once its approver agrees.
		assertEquals(2, data.works.get(404).applyState);
	}

	/** A seeded plan application's 查看详情 opens its applicant's task, by its name. */
	@Test
	public void seededApplicationOpensItsTask() throws Exception {
		// The first waiting row's 查看详情 starts the task screen, which is then built from that
		// started intent.
		F_ApplyActivity a = Robolectric.buildActivity(F_ApplyActivity.class).setup().get();
		TestSupport.settle();
		ListView list = list(page((ViewPager) a.findViewById(R.id.pager), 0), R.id.listview);
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).findViewById(R.id.info)
				.performClick();
		PlanActivity_New_Info info = Robolectric.buildActivity(PlanActivity_New_Info.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		TestSupport.settle();
		assertEquals("Call the northern customers", ((TextView) info.findViewById(R.id.taskname)).getText().toString());
	}

	/** An answered project application gives the date of the answer, as plan ones do. */
	@Test
	public void answeredProjectApplicationShowsItsDate() throws Exception {
		// Logging in as another user lets the project be created with the demo user as its
		// approver. It is created through the API for user 10000.
		TestSupport.login("lin.wei@example.com", "boss123");
		Work w = new Work();
		w.setWork_name("Dated approval");
		w.setApply_userid(Store.DEMO_USER_ID);
		TitaApplication.titaApi.addWorkV2(Store.TENANT_ID + "", 10000, w);
		// fresh() logs back in as the demo user without creating anything, and the project stays
		// in the store.
		fresh();
		F_ApplyActivity a = Robolectric.buildActivity(F_ApplyActivity.class).setup().get();
		a.findViewById(R.id.btn_right).performClick();
		TestSupport.settle();
		ListView list = list(page((ViewPager) a.findViewById(R.id.pager), 0), R.id.listview);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			// The row is found by its whole project line, so other waiting project applications
			// are left alone.
			if (text(row, "项目名称 :Dated approval") != null) {
				row.findViewById(R.id.agree).performClick();
			}
		}
		confirm();
		TestSupport.settle();
		// A new screen loads the lists again, and menu_text2 then shows the agreed applications on
		// page 1.
		a = Robolectric.buildActivity(F_ApplyActivity.class).setup().get();
		a.findViewById(R.id.btn_right).performClick();
		a.findViewById(R.id.menu_text2).performClick();
		TestSupport.settle();
		String agreed = rows(list(page((ViewPager) a.findViewById(R.id.pager), 1), R.id.listview));
		// The expected date is today's, formatted at run time, since the answer is stamped when it
		// is given.
		String today = new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date());
		// (?s) lets .* run across line breaks in the row text. The pattern wants the answer's
		// date, a time, the demo user and 已同意 between two '|' separators.
		assertTrue(agreed, agreed.matches("(?s).*\\|" + today + " \\d\\d:\\d\\d:\\d\\d Demo User : 已同意\\|.*"));
	}

	/** A task saved with its approver waits in his 计划 › 待审批; once he agrees, its
	 * 状态 and 删除任务 work again. */
	@Test
	public void aTaskWithAnApproverWaitsUntilHeAgrees() throws Exception {
		// An empty Intent opens the add screen for a new task with its default approver.
		PlanActivity_New_ADD add = Robolectric.buildActivity(PlanActivity_New_ADD.class, new Intent()).setup().get();
		TestSupport.settle();
		((EditText) add.findViewById(R.id.work_name)).setText("Order the fair badges"); // Lin Wei approves
		add.findViewById(R.id.right).performClick();
		TestSupport.settle();
		// The saved task's id comes back in the result bundle and is used to open its detail
		// screen.
		String id = ((TaskInfo) shadowOf(add).getResultIntent().getBundleExtra("data").getSerializable("taskinfo")).getFeed_id();
		Intent detail = new Intent().putExtra("planItem_id", id);
		PlanActivity_New_Info info = Robolectric.buildActivity(PlanActivity_New_Info.class, detail).setup().get();
		TestSupport.settle();
		// While the task waits for its approver, tapping the status is expected to show a notice
		// that approval has been asked for, not the status menu.
		info.findViewById(R.id.status).performClick();
		assertTrue(TestSupport.shown(info.getWindow().getDecorView(), "已发起审批") != null);

		// The approver is logged in to agree on his own waiting list.
		TestSupport.login("lin.wei@example.com", "boss123");
		F_ApplyActivity a = Robolectric.buildActivity(F_ApplyActivity.class).setup().get();
		TestSupport.settle();
		ListView list = list(page((ViewPager) a.findViewById(R.id.pager), 0), R.id.listview);
		assertTrue(rows(list), rows(list).contains(" Demo User 申请审批计划 Order the fair badges|"));
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Rows are matched by the task name, and only that row's agree is tapped.
		for (int i = 0; i < rows.getCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(rows.getView(i, null, list), row);
			if (row.toString().contains("Order the fair badges")) {
				rows.getView(i, null, list).findViewById(R.id.agree).performClick();
			}
		}
		confirm();
		TestSupport.settle();

		fresh(); // Demo again
		// The detail screen is built again for the demo user, so it loads the task as it now
		// stands after the agree.
		info = Robolectric.buildActivity(PlanActivity_New_Info.class, detail).setup().get();
		TestSupport.settle();
		info.findViewById(R.id.status).performClick();
		// Item f of the status popup is expected to set the task's status to 2, as the assertion
		// checks.
		popup(R.id.f).performClick();
		TestSupport.settle();
		TaskRoutes.Task t = TaskRoutes.tasks(TestSupport.server().store).byId.get(id);
		assertEquals(2, t.status);
		info.findViewById(R.id.right).performClick();
		// The delete item opens a confirmation view inside the screen, and quitask__sure confirms
		// it.
		popup(R.id.f_planinfo_delete).performClick();
		info.findViewById(R.id.quitask__sure).performClick();
		TestSupport.settle();
		assertTrue(t.deleted);
	}

	/** The seeded project file is kept as an upload is: it downloads from the stand-in
	 * and its row gives its own size. */
	@Test
	public void seededProjectFileDownloadsAndShowsItsSize() throws Exception {
		F_WorkInfoActivity a = Robolectric.buildActivity(F_WorkInfoActivity.class,
				new Intent().putExtra("workId", 401)).setup().get();
		TestSupport.settle();
		// menu_text3 is the files tab; its first row is the seeded project file.
		a.findViewById(R.id.menu_text3).performClick();
		TestSupport.settle();
		ListView list = list(a.getWindow().getDecorView(), R.id.list);
		ListAdapter docs = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = docs.getView(0, null, list);
		// The name shown is cut short in the middle with "...." while keeping its extension.
		assertEquals("hall-plan....pdf", ((TextView) row.findViewById(R.id.doc_name)).getText().toString());
		row.findViewById(R.id.rl_doc).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_attach_download_dialog_start).performClick();
		TestSupport.settle();
		// The download is written under tita/attach in external storage, and the test reads it
		// back from there.
		byte[] got = java.nio.file.Files.readAllBytes(new java.io.File(android.os.Environment.getExternalStorageDirectory(),
				"tita/attach/hall-plan.pdf").toPath());
		assertTrue(new String(got, "ISO-8859-1").startsWith("%PDF"));
		// The size shown is the length in KB to two places. For example, 2048 bytes gives 2048 /
		// 10.24 = 200, rounded to 200 and divided by 100.0, giving "(2.0 KB) ".
		assertEquals("(" + Math.round(got.length / 10.24) / 100.0 + " KB) ",
				((TextView) row.findViewById(R.id.doc_size)).getText().toString());
	}

	/** In the colleague drawer, one who has a team reads 更多; one without has no word. */
	@Test
	public void colleagueWithATeamReadsMore() throws Exception {
		TestSupport.login("lin.wei@example.com", "boss123");
		F_WorkListActivity a = Robolectric.buildActivity(F_WorkListActivity.class).setup().get();
		TestSupport.settle();
		// The colleague drawer's list is a plain ListView, so its adapter is read directly without
		// unwrapping any headers.
		ListView users = list(a.getWindow().getDecorView(), R.id.listview);
		String more = "";
		for (int i = 0; i < users.getAdapter().getCount(); i++) {
			View row = users.getAdapter().getView(i, null, users);
			for (String name : new String[] { "Demo User", "Chen Yu" }) {
				// For each row showing one of the two names, the visibility of the parent of that
				// row's 更多 text is appended. text(row, "更多") must exist in those rows, or
				// getParent throws.
				more += text(row, name) != null ? name + ((View) text(row, "更多").getParent()).getVisibility() + " " : "";
			}
		}
		// View.VISIBLE is 0 and View.INVISIBLE is 4, so the expected string reads "Demo User0 Chen
		// Yu4 ".
		assertEquals("Demo User" + View.VISIBLE + " Chen Yu" + View.INVISIBLE + " ", more);
	}

	/** A project I create with another as lead is listed under the projects I joined. */
	@Test
	public void aProjectLedByAnotherIsAmongThoseIJoined() throws Exception {
		F_WorkListActivity list = Robolectric.buildActivity(F_WorkListActivity.class).setup().get();
		TestSupport.settle();
		// The add screen is opened from the list for a result and built by hand from that intent,
		// so the list can receive its result below.
		list.findViewById(R.id.right).performClick();
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		F_AddWork add = Robolectric.buildActivity(F_AddWork.class, open).setup().get();
		((EditText) add.findViewById(R.id.work_name)).setText("Joined catalogue");
		add.findViewById(R.id.puser_wrap).performClick();
		User chen = new User();
		chen.setUser_id(10003);
		chen.setName("Chen Yu");
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(ChooseStaffActivity.SINGALCHOOSE, chen));
		add.findViewById(R.id.right).performClick();
		TestSupport.settle();
		// Handing the add screen's result to the list triggers its reload, after which the new
		// project must be on page 0 among the joined projects.
		shadowOf(list).receiveResult(open, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		TestSupport.settle();
		String joined = rows(list(page((ViewPager) list.findViewById(R.id.pager), 0), R.id.pull_refresh_list));
		assertTrue(joined, joined.contains("Joined catalogue") && joined.contains("Website relaunch"));
	}

	@Test
	public void olderProjectScreensShowAProject() throws Exception {
		// WorkInfoBase shows one tab at a time inside a content view; each wrapN view selects a
		// tab, and there is no wrap4 here.
		WorkInfoBase a = Robolectric.buildActivity(WorkInfoBase.class, new Intent().putExtra("workId", 401)).setup().get();
		TestSupport.settle();
		assertTrue(shown(a), shown(a).contains("Autumn trade fair")); // info
		int[] tabs = { R.id.work_info_wrap1, R.id.work_info_wrap2, R.id.work_info_wrap3, R.id.work_info_wrap5 };
		String[] expect = { "hall-plan", "Book the stand", "Zhao Min", "hall-plan" }; // feed, tasks, members, documents
		// Each tab is paired with a text expected on it; the files tab, at index 3, is matched
		// again by the file name.
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			TestSupport.settle();
			assertTrue(i + ": " + shown(a), shown(a).contains(expect[i]));
		}
	}

	/** What the screen shows: its texts and the rows of its lists. */
	static String shown(Activity a) {
		// Walks from the decor view, so every visible window content counts, including lists not
		// laid out yet.
		StringBuilder b = new StringBuilder();
		shown(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	static void shown(View v, StringBuilder b) {
		// Invisible and gone views are skipped along with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// A ListView is read through rows(), which builds every adapter row, instead of walking
		// the children it has laid out.
		if (v instanceof ListView) {
			b.append(rows((ListView) v));
		} else if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				shown(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	/** The member chips of the users row. */
	static ViewGroup tags(View v) {
		// Gives the first TagGroup met depth-first, or null when the view holds none.
		if (v instanceof com.belrivik.titamobile.ui.component.TagGroup) {
			return (ViewGroup) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewGroup t = tags(((ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static View firstEdit(View v) {
		// Gives the first EditText met depth-first, or null, used to find the reason field of a
		// refuse dialog.
		if (v instanceof EditText) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View e = firstEdit(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/** F_AddWork: a name of exactly 50 characters is taken, as the limit's message says. */
	@Test
	public void aFiftyCharacterNameIsTaken() throws Exception {
		// Ten characters repeated five times gives exactly 50.
		String name = "catalogue-".repeat(5);
		F_AddWork add = Robolectric.buildActivity(F_AddWork.class).setup().get();
		((EditText) add.findViewById(R.id.work_name)).setText(name);
		add.findViewById(R.id.right).performClick();
		TestSupport.settle();
		assertEquals("新建项目成功", ShadowToast.getTextOfLatestToast());
		// The stored name must keep all 50 characters, with nothing cut.
		assertEquals(50, named(name).name.length());
	}

	/** F_ApplyActivity: a row's refuse opens the reason panel, whose 驳回 refuses with the reason. */
	@Test
	public void aRowsRefuseOpensThePanelThatRefuses() throws Exception {
		// Application 791 is written into the store before the screen opens, so it is in the first
		// load of the waiting list.
		int id = waitingApply(791, "Book the fair hotel");
		F_ApplyActivity a = Robolectric.buildActivity(F_ApplyActivity.class).setup().get();
		TestSupport.settle();
		// A refuse broadcast for that row is expected to show the worktime_base panel instead of a
		// dialog.
		sendApply(shownApply(page((ViewPager) a.findViewById(R.id.pager), 0), id), true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.worktime_base).getVisibility());
		((EditText) a.findViewById(R.id.reason)).setText("Too dear");
		// The panel's agree button sends the refusal with the typed reason, giving state 3.
		a.findViewById(R.id.agree).performClick();
		TestSupport.settle();
		assertEquals(3, data.planApplies.get(id).state);
		assertEquals("Too dear", data.planApplies.get(id).reason);
	}

	/** ApplyActivity: an application agreed on the waiting tab leaves it, even when the answer is slow. */
	@Test
	public void anAgreedApplicationLeavesTheWaitingTab() throws Exception {
		int id = waitingApply(792, "Order the fair banners");
		// ApplyActivity holds its waiting list in the fragment view. The route is wrapped only
		// after the first load, so that load is not slowed.
		ApplyActivity a = Robolectric.buildActivity(ApplyActivity.class).setup().get();
		TestSupport.settle();
		Map<String, standin.api.Route> routes = TestSupport.tenantRoutes();
		standin.api.Route operation = routes.get("apply/operation");
		// The wrapper sleeps half a second before handing on to the original route, so the list
		// must still drop the row after a late answer.
		routes.put("apply/operation", (call, s) -> { // the answer comes late, as on a slow line
			Thread.sleep(500);
			return operation.handle(call, s);
		});
		// The original route is put back in finally, so a failed assertion leaves later tests with
		// the normal route.
		try {
			sendApply(shownApply(a.findViewById(R.id.fragment), id), false);
			confirm();
			TestSupport.settle();
		} finally {
			routes.put("apply/operation", operation);
		}
		assertEquals(2, data.planApplies.get(id).state);
		String waiting = rows(list(a.findViewById(R.id.fragment), R.id.listview));
		assertFalse(waiting, waiting.contains("Order the fair banners"));
	}

	/** ApplyActivity: a volume key opens no batch screen, the menu key does, and back just leaves. */
	@Test
	public void onlyTheMenuKeyOpensTheBatchScreen() throws Exception {
		ApplyActivity a = Robolectric.buildActivity(ApplyActivity.class).setup().get();
		TestSupport.settle();
		// Each key is sent as a press and a release. The started activity is taken on every loop,
		// so one key's start cannot be counted for the next.
		for (int key : new int[] { KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK }) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(key == KeyEvent.KEYCODE_MENU ? ApplyMuliActivity.class.getName() : null,
					started == null ? null : started.getComponent().getClassName());
		}
		// After back, the activity is expected to be finishing with nothing started.
		assertTrue(a.isFinishing());
	}

	/** F_ApplyActivity: a tab reached by a swipe stays shown when the other group is picked. */
	@Test
	public void aSwipedTabStaysShownInTheOtherGroup() throws Exception {
		F_ApplyActivity a = Robolectric.buildActivity(F_ApplyActivity.class).setup().get();
		TestSupport.settle();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// setCurrentItem stands in for the swipe, moving the pager without the tab being tapped.
		pager.setCurrentItem(1); // a swipe to 已同意
		a.findViewById(R.id.btn_right).performClick(); // project applications
		TestSupport.settle();
		// Switching groups must keep page 1 and mark its tab, menu_text2.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0xff11abe8, ((TextView) a.findViewById(R.id.menu_text2)).getCurrentTextColor());
	}

	/** F_WorkUserAdapter: a done project counts every member and offers no edit to delete them. */
	@Test
	public void aDoneProjectCountsItsMembersAndOffersNoEdit() throws Exception {
		int id = myProject("Closed fair");
		WorkRoutes.Project p = data.works.get(id);
		// Two members are added and the status set to 2 in the store before the screen loads, so
		// it opens on a done project with members.
		p.members.add(10003);
		p.members.add(10000);
		p.status = 2;
		F_WorkInfoActivity a = Robolectric.buildActivity(F_WorkInfoActivity.class, new Intent().putExtra("workId", id))
				.setup().get();
		TestSupport.settle();
		a.findViewById(R.id.menu_text4).performClick();
		TestSupport.settle();
		ListView list = list(a.getWindow().getDecorView(), R.id.list);
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		// total1 gives the member count, 2 here, and edit1 is gone, so no member can be removed.
		assertEquals("2", ((TextView) row.findViewById(R.id.total1)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.edit1).getVisibility());
	}

	/** WorkHistoryAdapter: each month's row keeps its title and lines however often it is drawn. */
	@Test
	public void historyRowsKeepTheirMonthsWhenDrawnAgain() throws Exception {
		int id = myProject("Long history");
		// Adds user 10003 through the API, so the history gains a line for the new member.
		TitaApplication.titaApi.addWorkUser(Store.TENANT_ID + "", Store.DEMO_USER_ID, "10003", 2, id);
		// The first history entry's date is moved to an earlier month, so the history holds two
		// months with their own titles.
		data.works.get(id).history.get(0).put("create_date", "2025/01/15 10:00:00"); // created a year before
		F_WorkHistory h = Robolectric.buildActivity(F_WorkHistory.class, new Intent().putExtra("work_id", id)).setup()
				.get();
		TestSupport.settle();
		ListView list = list(h.getWindow().getDecorView(), R.id.listview);
		String drawn = rows(list);
		// Drawing every row again must give the same text, so a row cannot lose or repeat its
		// month between drawings.
		assertEquals(drawn, rows(list)); // scrolled back: the rows are drawn again
		// [^年]* stops the match from crossing another month's title, so the creation line must sit
		// under its own month.
		assertTrue(drawn, drawn.matches("(?s).*2025年01月\\|[^年]*创建了项目 Long history.*")
				&& drawn.contains("添加了成员 Chen Yu"));
	}

	/** WorkInfo_WorkInfo_Fragment: a leader picked on the info tab is asked for, and confirming hands the project over. */
	@Test
	public void theInfoTabHandsTheProjectToAPickedLeader() throws Exception {
		WorkInfoBase a = Robolectric.buildActivity(WorkInfoBase.class, new Intent().putExtra("workId", 401)).setup().get();
		TestSupport.settle();
		// change opens the staff picker for a result. The picked user comes back under "user", and
		// confirm() answers the question that follows.
		a.findViewById(R.id.change).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		User chen = new User();
		chen.setUser_id(10003);
		chen.setName("Chen Yu");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("user", chen));
		confirm();
		TestSupport.settle();
		assertEquals(10003, data.works.get(401).principalId);
	}

	/** WorkInfoBase: a tab tapped while the project still loads does not crash the screen. */
	@Test
	public void aTabTappedWhileTheProjectLoadsIsLeftAlone() throws Exception {
		WorkInfoBase a;
		// The existing note says holding this monitor keeps the server's answer back. The screen
		// is built and its tab tapped inside it, so the tap lands before the project has loaded.
		synchronized (data.works.get(401)) { // the stand-in's answer waits
			a = Robolectric.buildActivity(WorkInfoBase.class, new Intent().putExtra("workId", 401)).setup().get();
			a.findViewById(R.id.work_info_wrap2).performClick();
			ShadowLooper.idleMainLooper();
		}
		// Once the lock is released, settle lets the load finish, and the project's name must
		// still show.
		TestSupport.settle();
		assertTrue(shown(a), shown(a).contains("Autumn trade fair"));
	}

	/** WorkInfo_Users_Fragment: a list tab tapped while the project still loads is left alone. */
	@Test
	public void aMembersListTabTappedWhileTheProjectLoadsIsLeftAlone() throws Exception {
		// The project is loaded first, and only the members tab and the done tab are tapped while
		// the answer is held back.
		int id = myProject("Members still loading");
		WorkInfoBase a = Robolectric.buildActivity(WorkInfoBase.class, new Intent().putExtra("workId", id)).setup().get();
		TestSupport.settle();
		synchronized (data.works.get(id)) { // the stand-in's answer waits
			a.findViewById(R.id.work_info_wrap3).performClick();
			ShadowLooper.idleMainLooper();
			a.findViewById(R.id.work_done_text).performClick();
			ShadowLooper.idleMainLooper();
		}
		TestSupport.settle();
		assertTrue(shown(a), shown(a).contains("Demo User"));
	}

	/** WorkInfo_User_Fragment: a member picked from the blank row is added while a slow server answers. */
	@Test
	public void aMemberPickedOnTheMembersTabIsAddedWithoutHoldingTheScreen() throws Exception {
		int id = myProject("Members picked");
		WorkInfoBase a = Robolectric.buildActivity(WorkInfoBase.class, new Intent().putExtra("workId", id)).setup().get();
		TestSupport.settle();
		a.findViewById(R.id.work_info_wrap3).performClick();
		TestSupport.settle();
		ListView list = list(a.getWindow().getDecorView(), R.id.pull_refresh_list);
		// The blank row is the one whose User has id 0, and clicking it opens the staff picker.
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof User && ((User) list.getItemAtPosition(i)).getUser_id() == 0) {
				list.performItemClick(null, i, i); // the blank row opens the staff picker
			}
		}
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		User chen = new User();
		chen.setUser_id(10003);
		chen.setName("Chen Yu");
		// The time is taken before receiveResult, which runs with the server's answer held back.
		// If handing in the result waited for that answer, the lock would stop it from returning
		// for a long time, and the 5000 ms check would fail.
		long start = System.currentTimeMillis();
		synchronized (data.works.get(id)) { // the stand-in's answer waits
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("user", chen));
		}
		assertTrue("the screen waited for the server", System.currentTimeMillis() - start < 5000);
		TestSupport.settle();
		// After release and settle, the member must be stored and shown, and the empty-members
		// notice must be gone.
		assertTrue(data.works.get(id).members.contains(10003));
		assertTrue(rows(list), rows(list).contains("Chen Yu"));
		assertNull(TestSupport.shown(a.getWindow().getDecorView(), "该项目还没有任务成员"));
	}

	/** WorkInfo_User_Fragment: a colleague picked who is already a member is not sent again; 已添加 says so. */
	@Test
	public void aMemberPickedAgainIsNotAddedAgain() throws Exception {
		int id = myProject("Members picked twice");
		// User 10003 is already a member before the screen opens, so picking him again should send
		// nothing.
		data.works.get(id).members.add(10003);
		WorkInfoBase a = Robolectric.buildActivity(WorkInfoBase.class, new Intent().putExtra("workId", id)).setup().get();
		TestSupport.settle();
		a.findViewById(R.id.work_info_wrap3).performClick();
		TestSupport.settle();
		// Position 1 is taken to be the blank row in this list, just after the one existing
		// member.
		list(a.getWindow().getDecorView(), R.id.pull_refresh_list).performItemClick(null, 1, 1); // the blank row
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		User chen = new User();
		chen.setUser_id(10003);
		Map<String, standin.api.Route> routes = TestSupport.tenantRoutes();
		standin.api.Route add = routes.get("work/user/add");
		List<Integer> sent = new ArrayList<Integer>();
		// The wrapper records each call to the add route and then hands on to the original. An
		// empty list afterwards shows no add was sent.
		routes.put("work/user/add", (call, s) -> {
			sent.add(1);
			return add.handle(call, s);
		});
		try {
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("user", chen));
			TestSupport.settle();
		} finally {
			routes.put("work/user/add", add);
		}
		assertEquals("已添加", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", sent.toString());
	}

	/** WorkInfo_Users_Fragment: leaving the members tab or the project while it still loads is quiet. */
	@Test
	public void leavingWhileTheMembersTabLoadsIsQuiet() throws Exception {
		int id = myProject("Members left early");
		// A member is added so the members list has a row to show once it finally loads.
		data.works.get(id).members.add(10003);
		ActivityController<WorkInfoBase> c = Robolectric.buildActivity(WorkInfoBase.class,
				new Intent().putExtra("workId", id)).setup();
		TestSupport.settle();
		// The members tab is opened and left for another tab while its load is held back. When the
		// late answer arrives, it must not disturb the tab now showing.
		synchronized (data.works.get(id)) { // the stand-in's answer waits
			c.get().findViewById(R.id.work_info_wrap3).performClick();
			ShadowLooper.idleMainLooper();
			c.get().findViewById(R.id.work_info_wrap1).performClick(); // another tab
			ShadowLooper.idleMainLooper();
		}
		TestSupport.settle();
		c.get().findViewById(R.id.work_info_wrap3).performClick(); // back to the members
		TestSupport.settle();
		// Back on the members tab, a normal load must list user 10003.
		String members = rows(list(c.get().getWindow().getDecorView(), R.id.pull_refresh_list));
		assertTrue(members, members.contains("Chen Yu"));
		synchronized (data.works.get(id)) {
			c.get().findViewById(R.id.work_info_wrap1).performClick();
			c.get().findViewById(R.id.work_info_wrap3).performClick();
			ShadowLooper.idleMainLooper();
			// The project is left and the activity destroyed while a members load is held back, so
			// the late answer finds the screen gone.
			c.get().findViewById(R.id.left).performClick(); // back leaves the project
			c.pause().stop().destroy();
		}
		TestSupport.settle();
	}

	/** WorkInfoBase: leaving a project before it has loaded closes the screen quietly. */
	@Test
	public void leavingAProjectBeforeItLoadsIsQuiet() throws Exception {
		int id = myProject("Project left early");
		// The whole lifecycle, up to destroy, runs while the project's load is held back.
		synchronized (data.works.get(id)) { // the stand-in's answer waits
			Robolectric.buildActivity(WorkInfoBase.class, new Intent().putExtra("workId", id)).setup().pause().stop()
					.destroy();
		}
		// The test passes if settling the late answer throws nothing.
		TestSupport.settle(); // the late answer finds no screen to fill
	}

	/** WorkInfoBase: a turned screen shows one set of tabs, not the restored ones under new ones. */
	@Test
	public void aTurnedProjectScreenShowsOneInfoTab() throws Exception {
		ActivityController<WorkInfoBase> c = Robolectric.buildActivity(WorkInfoBase.class,
				new Intent().putExtra("workId", 401)).setup();
		TestSupport.settle();
		// recreate() saves and restores the activity like a rotation does. The content view must
		// then hold one tab, not restored tabs under new ones.
		c.recreate();
		TestSupport.settle();
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.work_info_content)).getChildCount());
		assertTrue(shown(c.get()), shown(c.get()).contains("Autumn trade fair"));
	}

	/** WorkInfo_Doc_Fragment: a tapped picture opens alone, not with the pictures tapped before it. */
	@Test
	public void aTappedPictureOpensAloneInThePager() throws Exception {
		int id = myProject("Stand photos");
		// The share carries two image addresses joined by a comma, so the files tab lists two
		// attachments.
		TitaApplication.titaApi.addWorkShare(Store.TENANT_ID + "", Store.DEMO_USER_ID + "", "Photos",
				"http://st.images.example/front.jpg,http://st.images.example/back.jpg", 1, 1, id + "");
		WorkInfoBase a = Robolectric.buildActivity(WorkInfoBase.class, new Intent().putExtra("workId", id)).setup().get();
		TestSupport.settle();
		a.findViewById(R.id.work_info_wrap5).performClick();
		TestSupport.settle();
		ListView list = list(a.getWindow().getDecorView(), R.id.work_doc_listview);
		List<String> tapped = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof com.belrivik.sdk.tita.model.Attachment) {
				tapped.add(((com.belrivik.sdk.tita.model.Attachment) list.getItemAtPosition(i)).getBig_image_url());
				// Each attachment row is clicked in turn, and each click starts the picture pager.
				list.performItemClick(null, i, i);
			}
		}
		assertEquals(2, tapped.size());
		// The first started activity belongs to the first tap and is discarded. The second must
		// carry only the second picture's address, not both.
		shadowOf(a).getNextStartedActivity();
		Intent pager = shadowOf(a).getNextStartedActivity();
		assertEquals(tapped.subList(1, 2), pager.getBundleExtra("data").getStringArrayList("urlList"));
	}

	/** F_WorkInfoActivity: a reply to a project's feed that the server refuses stays in the input, and a toast tells of it. */
	@Test
	public void aRefusedReplyToAProjectFeedStaysInTheInput() throws Exception {
		F_WorkInfoActivity a = Robolectric.buildActivity(F_WorkInfoActivity.class,
				new Intent().putExtra("workId", 401)).setup().get();
		TestSupport.settle();
		// The feed row's reply view opens a popup whose feed_reply item shows the input bar.
		TestSupport.tap(a.findViewById(R.id.ll_right_reply)); // the feed row's reply
		popup(R.id.feed_reply).performClick();
		EditText input = (EditText) a.findViewById(R.id.edittext);
		input.setText("Is the hall booked?");
		// TestSupport.tapWithRouteDown runs the send tap while the comment route is down.
		// Afterwards the typed text must still be in the input and the failure toast shown.
		TestSupport.tapWithRouteDown("comment", () -> a.findViewById(R.id.btn_send).performClick());
		assertEquals("Is the hall booked?", input.getText().toString());
		assertEquals("评论失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
	}
}
