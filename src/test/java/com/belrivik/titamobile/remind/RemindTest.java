/*
 * Robolectric tests that drive the reminder screens, alarms and notifications against the server's
 * shared store. Each test writes reminders straight into RemindRoutes' list with remind(), builds
 * a screen and calls TestSupport.settle(), then checks both the adapter rows and the store.
 * login() runs before every test and makes the demo user the current user before any screen is
 * built. The alarm tests go through fire(), which finds the app's local database row for a
 * reminder, sends every scheduled AlarmManager alarm whose saved intent carries that row's "_id"
 * as "AlarmId", and returns the notifications posted so far.
 */
package com.belrivik.titamobile.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.TestSupport;
import com.belrivik.titamobile.activity.RemindActivity;
import com.belrivik.titamobile.activity.RemindActivityNew;
import com.belrivik.titamobile.adapter.RemindAdapterNew;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Main;
import com.belrivik.titamobile.ui.RemindDetailActivity;
import com.belrivik.titamobile.ui.RemindEditActivity;
import com.belrivik.titamobile.ui.RemindUnStartActivity;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import standin.api.RemindRoutes;
import standin.api.Store;
import standin.api.TaskRoutes;

@RunWith(RobolectricTestRunner.class)
public class RemindTest {

	/**
	 * Fetched anew in login() before each test; remind() writes reminders into it and the
	 * assertions read them back from it.
	 */
	private Store store;

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.server();
	}

	@Before
	public void login() throws Exception {
		store = TestSupport.server().store;
		// Reset runs first, then login, and only then is the current user fetched through titaApi;
		// the tenant id goes in as a string by concatenation with an empty string.
		TestSupport.reset();
		TestSupport.login();
		TitaApplication.currentUser = TitaApplication.titaApi.getUser(Store.TENANT_ID + "", Store.DEMO_USER_ID, Store.DEMO_USER_ID);
	}

	/** A reminder of the demo user on its own object, active from minutes from now. */
	private RemindRoutes.Remind remind(String content, int minutes, String cycType) {
		RemindRoutes.Remind r = new RemindRoutes.Remind();
		r.userId = Store.DEMO_USER_ID;
		// The object id is drawn from the task id counter, so each reminder points at a fresh id;
		// objectType "7" is the same type the editor test passes for a task.
		r.objectId = TaskRoutes.tasks(store).newId();
		r.objectType = "7";
		r.content = content;
		r.cycType = cycType;
		// Minutes may be negative: -60 gives an activation an hour ago, which the first test
		// expects on the current list, while 120 gives one two hours ahead, expected only on the
		// not-started list.
		r.activate = new Date(System.currentTimeMillis() + minutes * 60000L);
		r.userIds.add(Store.DEMO_USER_ID);
		RemindRoutes.Reminds all = RemindRoutes.reminds(store);
		// The id is drawn before the lock is taken; only the add to the shared list happens inside
		// it.
		r.id = all.newId();
		synchronized (all) {
			all.all.add(r);
		}
		return r;
	}

	/**
	 * Scans every row and returns the first whose TopRemindBodys content equals content, so
	 * duplicate contents report the lowest row; null items are skipped and no match gives -1. Each
	 * non-null item is cast, so the adapter must hold TopRemindBodys.
	 */
	private static int rowOf(Adapter a, String content) {
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) != null && content.equals(((com.belrivik.sdk.tita.model.TopRemindListModel.TopRemindBodys) a.getItem(i)).getContent())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * One past reminder with cycType "1" and one starting in two hours with "0": the first must
	 * show on the current list, the second only on the not-started screen, where deleting its row
	 * removes it from the adapter and from the store.
	 */
	@Test
	public void appsTabListsCurrentAndNotStartedAndDeletes() throws Exception {
		remind("Call the client", -60, "1");
		RemindRoutes.Remind later = remind("Send the offer", 120, "0");
		RemindActivityNew now = Robolectric.buildActivity(RemindActivityNew.class, new Intent()).setup().get();
		TestSupport.settle();
		ListView list = ((PullToRefreshListView) now.findViewById(R.id.top_list)).getRefreshableView();
		assertTrue(rowOf(list.getAdapter(), "Call the client") >= 0);
		assertEquals(-1, rowOf(list.getAdapter(), "Send the offer"));

		now.findViewById(R.id.btn_right).performClick();
		// Robolectric records the intent btn_right starts without opening the screen, so the test
		// builds RemindUnStartActivity from that recorded intent.
		RemindUnStartActivity unstarted = Robolectric.buildActivity(RemindUnStartActivity.class,
				shadowOf(now).getNextStartedActivity()).setup().get();
		TestSupport.settle();
		ListView list2 = ((PullToRefreshListView) unstarted.findViewById(R.id.listview)).getRefreshableView();
		int row = rowOf(list2.getAdapter(), "Send the offer");
		assertTrue(row >= 0);
		int count = list2.getAdapter().getCount();
		// getView with a null convertView inflates a new row for that position; clicking its
		// delete button is what deletes, not the list's own child views.
		list2.getAdapter().getView(row, null, list2).findViewById(R.id.remind_del).performClick();
		TestSupport.settle();
		assertEquals(count - 1, list2.getAdapter().getCount());
		// later is the very object remind() added, so this checks that exact reminder left the
		// store.
		assertFalse(RemindRoutes.reminds(store).all.contains(later));
	}

	/** With the ball on, the last row scrolls clear of it and its 删除 takes a tap. */
	@Test
	public void lastRowsDeleteIsClearOfTheBall() throws Exception {
		// Set before the activity is built, so the screen starts with the ball on.
		TitaApplication.setTitaBallSetting(true); // the me tab's ball switch
		for (int i = 0; i < 8; i++) {
			remind("Reminder " + i, -60, "1");
		}
		// Taken from the whole store after seeding, so the last check compares the size before and
		// after one delete rather than a fixed number.
		int count = RemindRoutes.reminds(store).all.size();
		RemindActivityNew a = Robolectric.buildActivity(RemindActivityNew.class, new Intent()).setup().get();
		TestSupport.settle();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.top_list)).getRefreshableView();
		// Selecting the last position scrolls the list to its end; the looper must idle before the
		// children reflect that scroll.
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper(); // lays the list out at its end
		// After the scroll the last child view is the last row of the list.
		View del = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.remind_del);
		ViewGroup composer = (ViewGroup) a.findViewById(R.id.test);
		int[] at = new int[2], ball = new int[2];
		del.getLocationInWindow(at);
		// The last child of R.id.test is taken as the ball.
		composer.getChildAt(composer.getChildCount() - 1).getLocationInWindow(ball);
		// The delete button's bottom (its window y plus its height) must not pass the ball's top:
		// a button at y 700 that is 40 high passes only if the ball starts at 740 or lower.
		assertTrue(at[1] + del.getHeight() <= ball[1]); // above the ball
		// Tapped through TestSupport.tap rather than performClick.
		TestSupport.tap(del);
		TestSupport.settle();
		assertEquals(count - 1, RemindRoutes.reminds(store).all.size());
	}

	@Test
	public void setEditAndShowReminderOnTask() throws Exception {
		// The task is put into the store by hand with a fresh id, so the editor and detail screens
		// have an object for the reminder.
		TaskRoutes.Task task = new TaskRoutes.Task();
		task.id = TaskRoutes.tasks(store).newId();
		task.name = "Prepare the regional figures";
		task.startdate = "2026/12/01 09:00:00";
		task.deadline = "2026/12/31 18:00:00";
		task.status = 1;
		task.principalId = task.publisherId = 10003;
		TaskRoutes.tasks(store).byId.put(task.id, task);
		String taskId = task.id;
		// as the task detail starts it when the task has no reminder yet
		Intent set = new Intent(RuntimeEnvironment.getApplication(), RemindEditActivity.class)
				.putExtra("fromfeeddetail", true).putExtra("objectid", taskId).putExtra("ObjectType", "7");
		// Built with fromfeeddetail true; the default time it shows is read right away and must
		// come back unchanged in the later editor and in the detail screen.
		RemindEditActivity edit = Robolectric.buildActivity(RemindEditActivity.class, set).setup().get();
		String time = ((TextView) edit.findViewById(R.id.tv_remindtime)).getText().toString();
		((EditText) edit.findViewById(R.id.et_remindcontent)).setText("Check the figures");
		// Choosing every day is what makes the saved cycType "1"; weekdays later gives "2".
		edit.findViewById(R.id.rl_remindeveryday).performClick();
		edit.findViewById(R.id.imgbtn_add).performClick();
		ArrayList<User> picked = new ArrayList<User>();
		picked.add(TitaApplication.titaApi.getUser(Store.TENANT_ID + "", Store.DEMO_USER_ID, 10002));
		// The user picker started by imgbtn_add is answered by hand with one user, 10002, as its
		// "user" list.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("user", picked));
		edit.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
		assertTrue(edit.isFinishing());
		RemindRoutes.Remind r = null;
		// Keeps the last reminder whose objectId is the task's, so if several point at the task
		// the latest in the list wins; none leaves r null and fails the next assert.
		for (RemindRoutes.Remind x : RemindRoutes.reminds(store).all) {
			r = x.objectId.equals(taskId) ? x : r;
		}
		assertNotNull(r);
		assertEquals("1", r.cycType);
		// Both the picked user and the demo user must be on the reminder.
		assertTrue(r.userIds.contains(10002) && r.userIds.contains(Store.DEMO_USER_ID));

		// once set, the task detail opens the editor without the flag; it loads the reminder
		Intent change = new Intent(set).putExtra("fromfeeddetail", false);
		RemindEditActivity edit2 = Robolectric.buildActivity(RemindEditActivity.class, change).setup().get();
		TestSupport.settle();
		assertEquals(time, ((TextView) edit2.findViewById(R.id.tv_remindtime)).getText().toString());
		// img_select_2 is the mark for the every-day choice saved above.
		assertEquals(View.VISIBLE, edit2.findViewById(R.id.img_select_2).getVisibility());
		((EditText) edit2.findViewById(R.id.et_remindcontent)).setText("Check the northern figures");
		edit2.findViewById(R.id.rl_remindweekday).performClick();
		edit2.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
		assertTrue(edit2.isFinishing());
		// Checks r itself, so this passes only if the save changes the stored reminder object in
		// place.
		assertEquals("2", r.cycType);

		// The detail screen gets these keys under REMINDOBJECT; Id and ObjectId pick the reminder
		// just edited.
		HashMap<String, String> object = new HashMap<String, String>();
		object.put("Id", r.id + "");
		object.put("TenantId", Store.TENANT_ID + "");
		object.put("UserId", Store.DEMO_USER_ID + "");
		object.put("ObjectId", taskId);
		object.put("ObjectType", "7");
		RemindDetailActivity detail = Robolectric.buildActivity(RemindDetailActivity.class,
				new Intent().putExtra(RemindAdapterNew.REMINDOBJECT, object)).setup().get();
		TestSupport.settle();
		assertEquals("Check the northern figures", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(time, ((TextView) detail.findViewById(R.id.tv_remindtime)).getText().toString());
		// Two rows in objects, one for each user on the reminder: the demo user and 10002.
		assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.objects)).getChildCount());
	}

	/** A reminder on a project names the project, not a task. */
	@Test
	public void projectReminderNamesTheProject() throws Exception {
		// The reminder is changed after remind() stored it; since r is the stored object, the
		// store sees object type "4" and id "401".
		RemindRoutes.Remind r = remind("Check the stand plan", 90, "0");
		r.objectType = "4";
		r.objectId = "401"; // the seeded project "Autumn trade fair"
		RemindUnStartActivity unstarted = Robolectric.buildActivity(RemindUnStartActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		ListView list = ((PullToRefreshListView) unstarted.findViewById(R.id.listview)).getRefreshableView();
		int row = rowOf(list.getAdapter(), "Check the stand plan");
		assertTrue(row >= 0);
		String shown = ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.remind_content)).getText().toString();
		// shown is passed as the message so a failure prints the text the row showed.
		assertTrue(shown, shown.endsWith("Autumn trade fair"));
	}

	/** Fires the alarm the app set for the reminder on objectId, with no screen of the app on top. */
	private static List<Notification> fire(String objectId) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The app must have saved the reminder to its local database first, or moveToFirst fails
		// the test.
		Cursor row = TitaApplication.dbInstance.searchRemindByObjectId(objectId);
		assertTrue(row.moveToFirst());
		String id = row.getString(row.getColumnIndex("_id"));
		// Every scheduled alarm is checked, so all matching alarms are sent and none is sent when
		// no saved intent carries that AlarmId.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (id.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("AlarmId"))) {
				alarm.operation.send();
			}
		}
		// Runs the work the sent alarm queued on the main looper before the notifications are
		// read.
		ShadowLooper.idleMainLooper();
		// Returns every notification posted in the test, not just this alarm's, so a count of 1
		// means nothing else was posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void storedReminderAlarmNotifiesInBackgroundAndOpensApp() throws Exception {
		RemindRoutes.Remind r = remind("Weekly meeting", 30, "0");
		// The screen is built and finished at once so no screen of the app is on top when the
		// alarm fires; the alarm must have been set during that load.
		Robolectric.buildActivity(RemindActivity.class, new Intent()).setup().get().finish();
		TestSupport.settle();
		List<Notification> posted = fire(r.objectId);
		assertEquals(1, posted.size());
		Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		// The notification's content intent must target Main.
		assertEquals(Main.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void reminderNewOnUpdateAlsoRings() throws Exception {
		// The first reminder is there when the legacy screen loads; the second is added only
		// after, so it can only get an alarm from the btn_right refresh.
		remind("Weekly meeting", 30, "0");
		RemindActivity legacy = Robolectric.buildActivity(RemindActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		RemindRoutes.Remind added = remind("Quarterly review", 45, "0");
		legacy.findViewById(R.id.btn_right).performClick();
		TestSupport.settle();
		assertEquals(1, fire(added.objectId).size());
	}

	/** The reminders fragment's refresh rings a reminder new on the server, as the activity's does. */
	@Test
	public void fragmentRefreshRingsANewReminder() throws Exception {
		remind("Weekly meeting", 30, "0");
		// The fragment is hosted in a bare FragmentActivity; commitAllowingStateLoss commits it
		// even though that activity has already run its full setup.
		com.belrivik.titamobile.fragment.RemindFragment f = com.belrivik.titamobile.fragment.RemindFragment.newInstance(null);
		Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get()
				.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitAllowingStateLoss();
		TestSupport.settle();
		RemindRoutes.Remind added = remind("Quarterly review", 45, "0");
		f.getView().findViewById(R.id.btn_right).performClick();
		TestSupport.settle();
		assertEquals(1, fire(added.objectId).size());
	}

	/** Tapping a not-started reminder on an object with no screen of its own opens nothing and doesn't crash. */
	@Test
	public void tappingReminderWithoutScreenDoesNotCrash() throws Exception {
		// Object type "1" is one for which no screen opens, as the test's own doc states.
		RemindRoutes.Remind r = remind("Ask about the stand", 90, "0");
		r.objectType = "1";
		RemindUnStartActivity unstarted = Robolectric.buildActivity(RemindUnStartActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		ListView list = ((PullToRefreshListView) unstarted.findViewById(R.id.listview)).getRefreshableView();
		int row = rowOf(list.getAdapter(), "Ask about the stand");
		assertTrue(row >= 0);
		// With checkActivities on, Robolectric throws when an activity is started that the
		// manifest does not resolve, so a bad start fails the test at the click.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		list.getAdapter().getView(row, null, list).findViewById(R.id.remind_left).performClick();
		// Nothing must have been started from the not-started screen.
		assertEquals(null, shadowOf(unstarted).getNextStartedActivity());
	}

	/** A daily meeting reminder opened with no start time shows, and its source row (no screen of its own) opens nothing. */
	@Test
	public void dailyMeetingReminderOpensAndItsSourceRowDoesNotCrash() throws Exception {
		RemindRoutes.Remind r = remind("Weekly meeting", 30, "1");
		// Object type "20" with CycType "1" in the map marks a daily meeting reminder; no start
		// time key is passed.
		r.objectType = "20";
		HashMap<String, String> object = new HashMap<String, String>();
		object.put("Id", r.id + "");
		object.put("TenantId", Store.TENANT_ID + "");
		object.put("UserId", Store.DEMO_USER_ID + "");
		object.put("ObjectId", r.objectId);
		object.put("ObjectType", "20");
		object.put("CycType", "1");
		RemindDetailActivity detail = Robolectric.buildActivity(RemindDetailActivity.class,
				new Intent().putExtra(RemindAdapterNew.REMINDOBJECT, object)).setup().get();
		TestSupport.settle();
		assertEquals("Weekly meeting", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// rl_remindfrom is the source row; with checkActivities on, any unresolvable start would
		// throw here.
		detail.findViewById(R.id.rl_remindfrom).performClick();
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}
}
