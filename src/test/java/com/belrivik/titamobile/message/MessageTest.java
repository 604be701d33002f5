/*
 * Robolectric tests that drive the message, to-do, search and push screens against a test server
 * whose store the tests both seed and read back. The server is started once for the class, and
 * every test resets and logs in before it runs. The helpers `list`, `find` and `describe` locate a
 * list under a view tree by its adapter class and then a row by model type and text. `pending`
 * seeds plan applications straight into the server's store before a screen loads, and `push` feeds
 * a JSON body to the push service. Tests then check both the screens and the store, including the
 * intents that activities start.
 */
package com.belrivik.titamobile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.TodoModel;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.TestSupport;
import com.belrivik.titamobile.activity.F_ApplyActivity;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.New_MessageActivity;
import com.belrivik.titamobile.activity.One_MessageActivity;
import com.belrivik.titamobile.activity.PlanActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.activity.SearchActivity;
import com.belrivik.titamobile.activity.TodoActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.service.MyPushIntentService;
import com.belrivik.titamobile.ui.Main;
import com.belrivik.titamobile.ui.MenuActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Store;
import standin.api.WorkRoutes;

/** Messages, to-do, search and push. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	/**
	 * Runs once, before any test in the class, so all tests share one server and one store;
	 * `fresh` below runs before each test.
	 */
	@BeforeClass
	public static void server() throws Exception {
		TestSupport.server();
	}

	@Before
	public void fresh() throws Exception {
		TestSupport.reset();
		TestSupport.login();
	}

	/** The ListView under root whose rows come from an adapter of the given class. */
	private static ListView list(View root, Class<?> adapter) {
		if (root instanceof ListView) {
			ListAdapter a = ((ListView) root).getAdapter();
			// A ListView with header or footer views wraps its adapter, so the wrapped one is
			// unwrapped before the class check; without this, lists with headers would never
			// match.
			if (a instanceof android.widget.HeaderViewListAdapter) {
				a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
			}
			if (adapter.isInstance(a)) {
				return (ListView) root;
			}
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView l = list(((ViewGroup) root).getChildAt(i), adapter);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first position whose item is of the given type and whose description contains
	 * the text, and -1 when none does. A null text matches any item of the type. The position
	 * comes from the list's own adapter, header rows included, so it can go straight into
	 * `getView` or `performItemClick`.
	 */
	private static int find(ListView l, Class<?> type, String text) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			if (type.isInstance(o) && (text == null || describe(o).contains(text))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * To-do items read as "type:title", so a search for "2:Check the booth budget" matches only a
	 * to-do of type 2 with that title. Messages are matched by content, and anything else by its
	 * `toString`.
	 */
	private static String describe(Object o) {
		if (o instanceof TodoModel) {
			return ((TodoModel) o).getTodo_type() + ":" + ((TodoModel) o).getTitle();
		}
		if (o instanceof com.belrivik.sdk.tita.model.Message) {
			return ((com.belrivik.sdk.tita.model.Message) o).getContent();
		}
		return String.valueOf(o);
	}

	/** The apps tab's message entry lists the read notifications; a project one opens it. */
	@Test
	public void messageEntryListsAndOpensOne() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), New_MessageActivity.class);
		// The user id extra is the demo user's, so the screen lists that user's messages.
		intent.putExtra(PlanActivity.USER_ID, Store.DEMO_USER_ID); // as JobFragmentNew builds it
		Activity a = Robolectric.buildActivity(New_MessageActivity.class, intent).setup().get();
		TestSupport.settle();
		ListView l = list(a.getWindow().getDecorView(), com.belrivik.titamobile.adapter.F_MessageFeedAdapter1.class);
		assertNotNull(l);
		int row = find(l, com.belrivik.sdk.tita.model.Message.class, "Autumn trade fair");
		assertTrue(row >= 0);
		// A message with this content exists in the store but is unread, and this list must not
		// show it.
		assertEquals(-1, find(l, com.belrivik.sdk.tita.model.Message.class, "Website relaunch")); // unread
		// `getView` with a null convert view builds a fresh row; its clicks still go through the
		// adapter's listeners, which is why the next started activity can be read from the shadow.
		View v = l.getAdapter().getView(row, null, l);
		assertEquals("Zhao Min 邀请你加入项目", ((TextView) v.findViewById(R.id.title)).getText().toString());
		v.findViewById(R.id.base).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(F_WorkInfoActivity.class.getName(), started.getComponent().getClassName());
		// The default of 0 would mean the extra is missing; 401 is the project id that the store
		// gives this message.
		assertEquals(401, started.getIntExtra("workId", 0));
	}

	/** From the message screen's waiting tab an application is approved on the stand-in. */
	@Test
	public void approveFromWaitingTab() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), New_MessageActivity.class);
		// With this extra set, the screen shows the button that switches to the waiting tab.
		intent.putExtra(MenuActivity.SHOW, true);
		// Seeded before the activity is built, so the first load of the waiting list already holds
		// application 7902.
		pending(7902, "Order the fair banners");
		Activity a = Robolectric.buildActivity(New_MessageActivity.class, intent).setup().get();
		a.findViewById(R.id.btn_left).performClick();
		TestSupport.settle();
		ListView l = list(a.getWindow().getDecorView(), com.belrivik.titamobile.adapter.ApplyListAdaper.class);
		assertNotNull(l);
		// Keeps the last matching position; -1 remains when no ApplyModel has id 7902.
		int row = -1;
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			if (o instanceof com.belrivik.sdk.tita.model.ApplyModel
					&& ((com.belrivik.sdk.tita.model.ApplyModel) o).getApply_id() == 7902) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		l.getAdapter().getView(row, null, l).findViewById(R.id.agree).performClick();
		// The confirm dialog's button is found by its text, because `click` searches the dialog's
		// views for a TextView with that exact text.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		// A fixed pause comes before settling; the store check below depends on the approval
		// having reached the server by then.
		Thread.sleep(500);
		TestSupport.settle();
		assertEquals(2, WorkRoutes.data(TestSupport.server().store).planApplies.get(7902).state);
	}

	/** A plan application of Zhao Min waiting for the demo user on the stand-in. */
	private static void pending(int id, String plan) throws Exception {
		// The applicant is user 10002 and the approver is the demo user. The plan id is the
		// application id plus 100 as a string, so id 7902 gives plan "8002".
		WorkRoutes.PlanApply p = new WorkRoutes.PlanApply();
		p.id = id;
		p.userId = 10002;
		p.approverId = Store.DEMO_USER_ID;
		p.planId = String.valueOf(id + 100);
		p.planName = plan;
		p.content = "Zhao Min asks to approve the plan item \"" + plan + "\"";
		p.createDate = "2026/12/05 09:00:00";
		WorkRoutes.data(TestSupport.server().store).planApplies.put(id, p);
	}

	/**
	 * Depth-first, it returns the result of the first `performClick` on a TextView whose text
	 * equals the given one. A matching view whose click returns false does not stop the search,
	 * and false comes back when nothing matched or clicked.
	 */
	private static boolean click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (click(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A home record of a notification opens in One_MessageActivity. */
	@Test
	public void homeRecordOpensOneMessage() {
		RecordModel m = new RecordModel();
		m.setTitle("提醒你查看项目");
		m.setDesc("请查看");
		m.setAvatar("http://static.sample-app.example/common/images/head.png");
		// The assertion below expects `tv_name` to show only the part of this parent id before the
		// space.
		m.setParentId("Zhao Min");
		m.setUserId(10002);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), One_MessageActivity.class);
		// The record is passed whole under the key "model", and the activity reads its title,
		// description and parent id from it.
		intent.putExtra("model", m); // as TitaFragment builds it
		Activity a = Robolectric.buildActivity(One_MessageActivity.class, intent).setup().get();
		assertEquals("提醒你查看项目", ((TextView) a.findViewById(R.id.title1)).getText().toString());
		assertEquals("请查看", ((TextView) a.findViewById(R.id.msg)).getText().toString());
		assertEquals("Zhao", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
	}

	/** The to-do screen lists what the stand-in holds to do; an application opens approvals. */
	@Test
	public void todoListsAndOpensApproval() throws Exception {
		pending(7901, "Check the booth budget");
		Activity a = Robolectric.buildActivity(TodoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TodoActivity.class)).setup().get();
		TestSupport.settle();
		TestSupport.settle();
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.mRadioGroup_content);
		// Exactly three tabs are built for the to-do screen.
		assertEquals(3, tabs.getChildCount()); // 全部, 计划, 项目
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.mViewPager);
		// Page 0 of the pager holds the list that the seeded application is looked up in.
		ListView l = list(pager.getChildAt(0), com.belrivik.titamobile.adapter.TodaAdapter.class);
		assertNotNull(l);
		// The seeded plan application appears as a to-do of type 2, which `describe` renders as
		// the "2:" prefix.
		int row = find(l, TodoModel.class, "2:Check the booth budget");
		assertTrue(row >= 0);
		// Position and id are both passed as the row, as the list would pass them on a tap.
		l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(F_ApplyActivity.class.getName(), started.getComponent().getClassName());
		// The approvals screen is asked to open at index 1; 0 is only the default used when the
		// extra is missing.
		assertEquals(1, started.getIntExtra(F_ApplyActivity.POSITION, 0));
	}

	/** The history button opens the done list, where an approved application shows. */
	@Test
	public void todoHistoryListsDone() throws Exception {
		pending(7903, "Book the hotel");
		// Marking 7903 with state 2 makes it done, while 7904 keeps the default state that
		// `pending` leaves, so only 7903 may show in the history.
		WorkRoutes.data(TestSupport.server().store).planApplies.get(7903).state = 2;
		pending(7904, "Print the flyers");
		Activity todo = Robolectric.buildActivity(TodoActivity.class).setup().get();
		// The history button starts a second to-do screen; its intent is then built into a real
		// activity to inspect.
		todo.findViewById(R.id.view_left).performClick();
		Activity a = Robolectric.buildActivity(TodoActivity.class, shadowOf(todo).getNextStartedActivity()).setup().get();
		TestSupport.settle();
		TestSupport.settle();
		// The title confirms that the started screen runs in its history mode rather than as the
		// plain to-do list.
		assertEquals("已办事项", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		ListView l = list(((ViewGroup) a.findViewById(R.id.mViewPager)).getChildAt(0),
				com.belrivik.titamobile.adapter.TodaAdapter.class);
		assertTrue(find(l, TodoModel.class, "2:Book the hotel") >= 0);
		assertEquals(-1, find(l, TodoModel.class, "2:Print the flyers")); // still to do
	}

	/** Hands a push body to the push service, as the push SDK does, and waits for its notification. */
	private static void push(String body, int startId) throws Exception {
		// The service reads its payload from the "body" extra, and the JSON inside has its own
		// nested "body" object with title and text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPushIntentService.class);
		intent.putExtra("body", body);
		// The service is created and then sent one start command, with flags 0 and the given start
		// id; the pause and settle let its notification be posted.
		Robolectric.buildService(MyPushIntentService.class, intent).create().startCommand(0, startId);
		Thread.sleep(300);
		TestSupport.settle();
	}

	/** Stores a local plan record, opens the main screen and then search over it. */
	private static Activity searchOverTheMainScreen() throws Exception {
		// A plan-type record (type 4, block 4) for the demo user with object id "5001" is put only
		// in the local database, so search can find it without the server.
		RecordModel m = new RecordModel();
		m.setType(4);
		m.setBlock(4);
		m.setTitle("Quarterly sales plan");
		m.setDesc("due Friday");
		m.setObjectId("5001");
		m.setUserId(Store.DEMO_USER_ID);
		m.setCurrentUser(Store.DEMO_USER_ID);
		TitaApplication.dbInstance.insertRecord(m);
		// The main screen is built first because search is opened over it.
		Robolectric.buildActivity(MenuActivity.class).setup();
		TestSupport.settle();
		return Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	/** Search (opened over the main screen) finds a local record by its title and opens it. */
	@Test
	public void searchFindsRecordAndOpensIt() throws Exception {
		Activity a = searchOverTheMainScreen();
		((TextView) a.findViewById(R.id.filter_edit)).setText("Quarterly");
		ListView l = (ListView) a.findViewById(R.id.lv_tita);
		assertEquals(1, l.getAdapter().getCount());
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(PlanActivity_New_Info.class.getName(), started.getComponent().getClassName());
		// The plan item id extra carries the record's object id unchanged, as a string.
		assertEquals("5001", started.getStringExtra("planItem_id"));
	}

	/** A push message becomes a notification that opens the app with the message's type. */
	@Test
	public void pushPostsNotification() throws Exception {
		// The body's title "2" becomes the "type" extra of the intent that opens the app.
		push("{\"body\":{\"title\":\"2\",\"text\":\"New approval waiting\"}}", 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is read back under id 0.
		Notification n = shadowOf(nm).getNotification(0);
		assertNotNull(n);
		assertEquals("New approval waiting", n.tickerText.toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("message", false));
		assertEquals(2, open.getIntExtra("type", 0));

		// The second push posts under the same id 0, and the check expects its intent to carry
		// type 3 rather than the first push's 2.
		push("{\"body\":{\"title\":\"3\",\"text\":\"New message\"}}", 2); // a second push opens with its own type
		assertEquals(3, shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent().getIntExtra("type", 0));
	}

	/** A pull-up past the last page of read messages keeps the loaded ones shown. */
	@Test
	public void pullUpPastLastPageKeepsReadMessages() throws Exception {
		// Without the SHOW extra the screen opens on its messages list.
		Activity a = Robolectric.buildActivity(New_MessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), New_MessageActivity.class)).setup().get();
		TestSupport.settle();
		com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase<?> base =
				(com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase<?>) a.findViewById(R.id.message_listview);
		// One pull-up asks for the page after the last one; the list must stay visible and keep
		// the rows it already showed.
		TestSupport.pullUp(base);
		TestSupport.settle();
		ListView l = list(a.getWindow().getDecorView(), com.belrivik.titamobile.adapter.F_MessageFeedAdapter1.class);
		assertEquals(View.VISIBLE, l.getVisibility());
		assertTrue(find(l, com.belrivik.sdk.tita.model.Message.class, "Autumn trade fair") >= 0);
	}

	/** Back on the messages tab, the read-messages button shows again. */
	@Test
	public void readMessagesButtonShowsBackOnMessagesTab() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), New_MessageActivity.class);
		intent.putExtra(MenuActivity.SHOW, true);
		Activity a = Robolectric.buildActivity(New_MessageActivity.class, intent).setup().get();
		// Switching to the waiting tab and back again must restore the title's right-hand button.
		a.findViewById(R.id.btn_left).performClick();
		a.findViewById(R.id.btn_right).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.title_right).getVisibility());
	}

	/** A search that finds nothing clears the results of the one before. */
	@Test
	public void searchWithNoMatchClearsEarlierResults() throws Exception {
		Activity a = searchOverTheMainScreen();
		((TextView) a.findViewById(R.id.filter_edit)).setText("Quarterly");
		ListView l = (ListView) a.findViewById(R.id.lv_tita);
		assertEquals(1, l.getAdapter().getCount());
		((TextView) a.findViewById(R.id.filter_edit)).setText("Harvest");
		assertEquals(0, l.getAdapter().getCount());
	}

	/** A push whose title is not a number still becomes a notification. */
	@Test
	public void pushWithoutNumberTitleStillNotifies() throws Exception {
		// The title is not a number, so no type can be parsed from it; the notification must still
		// be posted with the text as its ticker.
		push("{\"body\":{\"title\":\"\",\"text\":\"Office closed on Friday\"}}", 1);
		Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertNotNull(n);
		assertEquals("Office closed on Friday", n.tickerText.toString());
	}

	/** Pulling down the read notifications when none are left read clears the ones shown. */
	@Test
	public void readNotificationsPullDownWithNoneLeftClearsList() throws Exception {
		// This screen shows only read notifications; the row is first checked to be present.
		Activity a = Robolectric.buildActivity(com.belrivik.titamobile.model.MessageRead.class).setup().get();
		TestSupport.settle();
		ListView l = list(a.getWindow().getDecorView(), com.belrivik.titamobile.adapter.F_MessageFeedAdapter1.class);
		assertTrue(find(l, com.belrivik.sdk.tita.model.Message.class, "Autumn trade fair") >= 0);
		// Every read message in the server's store is flipped to unread and remembered, so the
		// next pull-down finds none left read.
		java.util.List<standin.api.MessageRoutes.Message> all = standin.api.MessageRoutes.messages(TestSupport.server().store);
		java.util.List<standin.api.MessageRoutes.Message> read = new java.util.ArrayList<standin.api.MessageRoutes.Message>();
		for (standin.api.MessageRoutes.Message m : all) {
			if (m.read) {
				read.add(m);
				m.read = false; // marked unread on another device
			}
		}
		// The finally block puts the read flags back even when the assertion fails, so the store's
		// messages leave this test as they came in.
		try {
			com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase<?> base =
					(com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase<?>) a.findViewById(R.id.message_listview);
			TestSupport.pullDown(base);
			TestSupport.settle();
			// After the refresh returns no read messages, the row that was shown before must be
			// gone.
			assertEquals(-1, find(l, com.belrivik.sdk.tita.model.Message.class, "Autumn trade fair"));
		} finally {
			for (standin.api.MessageRoutes.Message m : read) {
				m.read = true;
			}
		}
	}
}
