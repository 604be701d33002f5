/*
 * Robolectric tests that drive the daily-report screens against an in-process server, checking
 * both the widgets and the records the server keeps. Each test starts from a reset, logged-in
 * state in which the demo user has no dailies of their own. The test then builds DailyActivity or
 * one of its child screens, clicks views, and calls TestSupport.settle before reading results. A
 * child screen is reached by popping the intent the shadow recorded and building that activity
 * from it, and its answer is fed back with receiveResult. DailyActivity.editText and feedReply are
 * static, and several tests close the emoji panel before they end so that later tests find it
 * closed.
 */
package com.belrivik.titamobile.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.TestSupport;
import com.belrivik.titamobile.activity.DailyActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.DailyDetailActivity;
import com.belrivik.titamobile.ui.DailyEditActivity;
import com.belrivik.titamobile.ui.RemindTeamWriteDaily;
import com.belrivik.titamobile.ui.WriteFeed;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import standin.api.DailyRoutes;
import standin.api.FeedRoutes;
import standin.api.Store;
import standin.api.TaskRoutes;

/** Daily reports: browse mine and my team's, write, edit, score, remind. */
@RunWith(RobolectricTestRunner.class)
public class DailyTest {

	/**
	 * One day in milliseconds, 24*60*60*1000 = 86,400,000, computed as a long, so 3 * DAY and 10 *
	 * DAY step back whole days from the current time.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * The server's daily table for the current store, fetched again in each fresh(). Writes to
	 * byKey are made while holding its monitor, as here and in the share-tab test, and the remind
	 * tests read the reminders it collects.
	 */
	private DailyRoutes.Dailies dailies;

	/**
	 * Starts the server once for the class. Later calls to TestSupport.server() are used only to
	 * reach its store.
	 */
	@BeforeClass
	public static void server() throws Exception {
		TestSupport.server();
	}

	@Before
	public void fresh() throws Exception {
		// The reset must come before login, and login before the current user is set, because
		// setCurrentUser fetches the user through the logged-in titaApi.
		TestSupport.reset();
		TestSupport.login();
		TitaApplication.HasSubordnate = true; // the demo user leads Zhao Min
		TitaApplication.setCurrentUser(TitaApplication.titaApi.getUser(Store.TENANT_ID + "", Store.DEMO_USER_ID,
				Store.DEMO_USER_ID)); // as Main stores it on start
		// Each store entry is keyed userId@date, for example a user of 10003 gives a key starting
		// "10003@". Removing the demo user's entries through the iterator avoids a
		// ConcurrentModificationException while the map is being walked.
		dailies = DailyRoutes.dailies(TestSupport.server().store);
		synchronized (dailies) { // my own dailies start unwritten in each test
			for (Iterator<DailyRoutes.Daily> it = dailies.byKey.values().iterator(); it.hasNext();) {
				if (it.next().userId == Store.DEMO_USER_ID) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Formats the date in the default time zone as yyyy-MM-dd. This is the date form the tests
	 * pass to addDaily and DailyRoutes.find, and the one the store uses in its keys.
	 */
	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * Pops the activity started most recently by from, so each started intent can be taken only
	 * once. It fails if nothing was started or the wrong screen was started, then runs the new
	 * screen through create, start and resume.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Builds a child row straight from the adapter with no convertView, so the row always reflects
	 * the adapter's current data even if the list has never been laid out. This is why a row read
	 * after a change shows the new values.
	 */
	private static View teamRow(Activity a, int group, int child) {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.lv_teamdaily);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		return adapter.getChildView(group, child, false, null, list);
	}

	/**
	 * The view with this id must be a TextView, or the cast throws.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The daily screen with my dailies stepped back the given number of days. */
	private static DailyActivity myDailiesDaysBack(int days) throws Exception {
		// Settles once after setup so the first load finishes, then once after all the
		// previous-day clicks. A days value of 0 just opens the screen on today.
		DailyActivity a = Robolectric.buildActivity(DailyActivity.class).setup().get();
		TestSupport.settle();
		View mine = a.getSupportFragmentManager().findFragmentByTag("mydaily").getView();
		for (int i = 0; i < days; i++) {
			mine.findViewById(R.id.img_daily_pre).performClick();
		}
		TestSupport.settle();
		return a;
	}

	/** Adds my daily "First draft" of three days ago with these attachments and opens its edit from 我的日报. */
	private static DailyEditActivity editMyDailyOfThreeDaysAgo(long threeDaysAgo, String attachments) throws Exception {
		// The attachments are given as one comma-separated string of paths, and an empty string
		// gives none.
		TitaApplication.titaApi.addDaily(Store.TENANT_ID + "", Store.DEMO_USER_ID + "", "First draft", attachments,
				day(threeDaysAgo), 1);
		// Must be set before the screen is built so that it opens on my dailies only.
		TitaApplication.HasSubordnate = false;
		DailyActivity a = myDailiesDaysBack(3);
		a.findViewById(R.id.btn_dailyedit).performClick();
		DailyEditActivity e = next(a, DailyEditActivity.class);
		TestSupport.settle();
		return e;
	}

	/** The feed id of Zhao Min's daily of yesterday (seeded); its replies are the feed's comments. */
	private static String zhaosFeedId() throws Exception {
		// User 10002 is the seeded team member, and their daily is looked up for yesterday, now
		// minus DAY.
		return DailyRoutes.find(TestSupport.server().store, 10002, day(System.currentTimeMillis() - DAY)).feedId;
	}

	/** Yesterday's team dailies, with the reply bar opened by 回复 on Zhao Min's, which has no reply yet. */
	private static DailyActivity replyToZhaosDaily() throws Exception {
		// Clearing this feed's comments lets the tests read the reply they send at index 0.
		FeedRoutes.feeds(TestSupport.server().store).comments.remove(zhaosFeedId());
		DailyActivity a = Robolectric.buildActivity(DailyActivity.class).setup().get();
		TestSupport.settle();
		// Steps the team tab back to yesterday, the day of the seeded daily.
		a.getSupportFragmentManager().findFragmentByTag("teamdaily").getView().findViewById(R.id.img_daily_pre)
				.performClick();
		TestSupport.settle();
		// The tap opens a popup menu, and its feed_reply item opens the reply bar.
		TestSupport.tap(a.findViewById(R.id.ll_right_reply));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.feed_reply)
				.performClick();
		TestSupport.settle();
		return a;
	}

	/** The header row of a daily list (my dailies or a daily's detail), as the list shows it. */
	private static View header(Activity a, int listId) {
		// A ListView makes no child views until it is measured and laid out. A fixed 480x1600 pass
		// creates the rows, and child 0 is the header.
		ListView list = (ListView) a.findViewById(listId);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		assertTrue(list.getChildCount() > 0);
		return list.getChildAt(0);
	}

	/**
	 * Opens the screen with a bare intent, checks today's team row, then switches to my dailies
	 * and writes one.
	 */
	@Test
	public void appsTabEntryShowsMyTeamsDailiesAndMine() throws Exception {
		Intent fromApps = new Intent(RuntimeEnvironment.getApplication(), DailyActivity.class); // JobFragmentNew case 3
		DailyActivity a = Robolectric.buildActivity(DailyActivity.class, fromApps).setup().get();
		TestSupport.settle();
		// The selected tab's text colour is compared with this exact ARGB value.
		assertEquals(0xff11abe8, ((TextView) a.findViewById(R.id.btn_left)).getCurrentTextColor()); // the tab shown, marked
		View zhao = teamRow(a, 0, 0);
		assertEquals("Zhao Min", text(zhao, R.id.tv_name));
		// Today the team member has not written a daily, so the row shows this state.
		assertEquals("未按时提交", text(zhao, R.id.tv_state));

		a.findViewById(R.id.btn_right).performClick(); // 我的日报, added on first use
		TestSupport.settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_daily_empty).getVisibility());
		a.findViewById(R.id.btn_write_daily).performClick();
		// Only the started intent is kept and WriteFeed is not run. The daily is added on the
		// server directly, and RESULT_OK then makes the screen read it back.
		Intent write = shadowOf(a).getNextStartedActivityForResult().intent;
		TitaApplication.titaApi.addDaily(Store.TENANT_ID + "", Store.DEMO_USER_ID + "", "Called three customers.", "",
				day(System.currentTimeMillis()), 1); // what WriteFeed sends
		shadowOf(a).receiveResult(write, Activity.RESULT_OK, new Intent());
		TestSupport.settle();
		assertEquals("Called three customers.", text(header(a, R.id.lv_mydaily), R.id.tv_mydaily));
	}

	@Test
	public void writeTodaysDailyFromMyPlanWithAPicture() throws Exception {
		TitaApplication.HasSubordnate = false; // only my own dailies
		DailyActivity a = Robolectric.buildActivity(DailyActivity.class).setup().get();
		TestSupport.settle();
		a.findViewById(R.id.btn_write_daily).performClick();
		Intent write = shadowOf(a).getNextStartedActivityForResult().intent;
		WriteFeed w = Robolectric.buildActivity(WriteFeed.class, write).setup().get();
		TextView msg = (TextView) w.findViewById(R.id.msgEditText);

		// Sending an empty message shows a toast and does not finish the screen.
		w.findViewById(R.id.btnSend).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		// The summary is built from the demo user's seeded plan, which has to list this item.
		w.findViewById(R.id.jobgather).performClick(); // made from my plan
		TestSupport.settle();
		assertTrue(msg.getText().toString(), msg.getText().toString().contains("1. Prepare the quarterly sales report"));
		msg.append("\nAlso met the northern team.");

		// A real 40x30 PNG is written to the cache directory so that the picked Uri points to a
		// readable image file.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "daily.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		w.findViewById(R.id.btnCamera).performClick();
		// The camera button opens a popup, and its pick item starts the picker that is answered
		// below with the file's Uri.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick).performClick();
		Intent pick = shadowOf(w).getNextStartedActivityForResult().intent;
		shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		TestSupport.settle();

		w.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
		assertTrue(w.isFinishing());
		// The stored daily carries the picture as its only attachment.
		DailyRoutes.Daily stored = DailyRoutes.find(TestSupport.server().store, Store.DEMO_USER_ID,
				day(System.currentTimeMillis()));
		assertEquals(1, stored.attachments.size());

		// Passes WriteFeed's own result code and intent back to DailyActivity, which then reloads
		// my dailies.
		shadowOf(a).receiveResult(write, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		TestSupport.settle();
		View shown = header(a, R.id.lv_mydaily);
		assertTrue(text(shown, R.id.tv_mydaily).contains("Also met the northern team."));
		assertEquals("1", text(shown, R.id.tv_attachnum));
	}

	@Test
	public void editADailyAndRemoveAnAttachment() throws Exception {
		long threeDaysAgo = System.currentTimeMillis() - 3 * DAY;
		// Two attachment paths make two rows in the edit screen. Cancelling the first, a.png,
		// leaves b.png as the only stored attachment.
		TitaApplication.titaApi.addDaily(Store.TENANT_ID + "", Store.DEMO_USER_ID + "", "First draft", "/dfs/a.png,/dfs/b.png",
				day(threeDaysAgo), 1);
		TitaApplication.HasSubordnate = false;
		DailyActivity a = myDailiesDaysBack(3);
		assertEquals("First draft", text(header(a, R.id.lv_mydaily), R.id.tv_mydaily));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_dailyedit).getVisibility());
		a.findViewById(R.id.btn_dailyedit).performClick();
		DailyEditActivity e = next(a, DailyEditActivity.class);
		TestSupport.settle();

		LinearLayout atts = (LinearLayout) e.findViewById(R.id.ll_attach_layout);
		assertEquals(2, atts.getChildCount());
		// Removes only the first attachment row, and the new text replaces "First draft" before
		// the send.
		atts.getChildAt(0).findViewById(R.id.ll_cancel).performClick();
		((TextView) e.findViewById(R.id.msgEditText)).setText("Final version");
		e.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
		assertEquals("编辑日报成功！", ShadowToast.getTextOfLatestToast());

		// The server keeps the edited content and the remaining attachment under the same user and
		// day.
		DailyRoutes.Daily stored = DailyRoutes.find(TestSupport.server().store, Store.DEMO_USER_ID, day(threeDaysAgo));
		assertEquals("Final version", stored.content);
		assertEquals(1, stored.attachments.size());
		assertEquals("/dfs/b.png", stored.attachments.get(0).optString("dfs_url"));
		assertEquals("Final version", text(header(a, R.id.lv_mydaily), R.id.tv_mydaily)); // read again
	}

	/** On 我的日报, 发送 closes the emoji panel with the reply bar, and the next 表情 opens it. */
	@Test
	public void sendingAnEmojiReplyOnMyDailyClosesThePanelAndTheNextTapOpensIt() throws Exception {
		// One comment is added to today's daily, so row 1 of the list is that comment and the
		// reply sent later is stored as comment 1.
		TitaApplication.HasSubordnate = false; // only my own dailies
		TitaApplication.titaApi.addDaily(Store.TENANT_ID + "", Store.DEMO_USER_ID + "", "Called three customers.", "",
				day(System.currentTimeMillis()), 1);
		String feedId = DailyRoutes.find(TestSupport.server().store, Store.DEMO_USER_ID, day(System.currentTimeMillis())).feedId;
		TitaApplication.titaApi.addComment2(Store.TENANT_ID + "", Store.DEMO_USER_ID + "", feedId, "", "Done by noon.", "", 1, 1);
		DailyActivity a = myDailiesDaysBack(0);
		ListView list = (ListView) a.findViewById(R.id.lv_mydaily);
		// TestSupport.tap on a comment row opens the reply bar aimed at that comment.
		TestSupport.tap(list.getChildAt(1).findViewById(R.id.tv_content)); // the comment: its reply bar opens
		LinearLayout panel = (LinearLayout) a.findViewById(R.id.ll_emoji_fragment);
		TestSupport.tap(a.findViewById(R.id.btn_call_emoji_image));
		// Clicking grid position 0 puts the first emoji into the static edit text, and that text
		// is what must reach the server.
		TestSupport.settle();
		((GridView) a.findViewById(R.id.gv_emoji_continer)).performItemClick(null, 0, 0); // the first emoji
		String sent = DailyActivity.editText.getText().toString();
		TestSupport.tap(a.findViewById(R.id.btn_send));
		TestSupport.settle();
		// When the panel is closed it holds no child, so closing removes the emoji view instead of
		// only hiding it.
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(0, panel.getChildCount());
		assertEquals(sent, FeedRoutes.feeds(TestSupport.server().store).comments.get(feedId).get(1).optString("content"));
		// After the send the hint returns to the plain label and no longer names the person
		// replied to.
		assertEquals("回复", DailyActivity.editText.getHint().toString()); // no longer 回复 Demo User
		TestSupport.tap(list.getChildAt(1).findViewById(R.id.tv_content)); // the reply bar again
		TestSupport.tap(a.findViewById(R.id.btn_call_emoji_image));
		TestSupport.settle();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Reopening adds exactly one emoji view.
		assertEquals(1, panel.getChildCount());
		TestSupport.tap(a.findViewById(R.id.btn_call_emoji_image)); // closed again for the tests after this one
		TestSupport.settle();
	}

	@Test
	public void openATeamMembersDailyAndScoreIt() throws Exception {
		// Steps back to yesterday, scores the team member's daily 8 from its detail, and checks
		// that the score shows on both screens and in the store.
		DailyActivity a = Robolectric.buildActivity(DailyActivity.class).setup().get();
		TestSupport.settle();
		a.getSupportFragmentManager().findFragmentByTag("teamdaily").getView().findViewById(R.id.img_daily_pre)
				.performClick(); // Zhao Min wrote yesterday's
		TestSupport.settle();
		View zhao = teamRow(a, 0, 0);
		assertEquals("按时提交", text(zhao, R.id.tv_state));
		zhao.findViewById(R.id.ll_dailyitem).performClick();
		DailyDetailActivity d = next(a, DailyDetailActivity.class);
		TestSupport.settle();

		// The score controls are in the detail list's header row.
		View head = header(d, R.id.lv_dailydetail);
		assertTrue(text(head, R.id.tv_mydaily).contains("two customers"));
		head.findViewById(R.id.tv_gotoevalue).performClick();
		GridView grid = (GridView) head.findViewById(R.id.grid_score);
		grid.performItemClick(null, 2, 2); // 8分
		head.findViewById(R.id.btn_sure).performClick();
		TestSupport.settle();
		assertEquals("评价成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("8分", text(head, R.id.tv_scoreContent));
		// The team row is rebuilt from the adapter, so the new score shows once the list has
		// reloaded.
		assertEquals("8分", text(teamRow(a, 0, 0), R.id.tv_description)); // the team list reads it again

		DailyRoutes.Daily stored = DailyRoutes.find(TestSupport.server().store, 10002, day(System.currentTimeMillis() - DAY));
		// The score is stored with evaluate type 1 and the value as the string "8".
		assertEquals(1, stored.evaluateType);
		assertEquals("8", stored.evaluateValue);
	}

	/** The daily drawer's share tab lists who shares their dailies with me; a tap
	 * opens that colleague's daily of the day shown. */
	@Test
	public void shareTabListsWhoSharesTheirDailiesWithMe() throws Exception {
		// A daily for user 10003 is put straight into the store for yesterday. Its createDate uses
		// slashes and a fixed time, so "yyyy-MM-dd" becomes "yyyy/MM/dd 18:00:00".
		DailyRoutes.Daily chen = new DailyRoutes.Daily();
		chen.dailyId = "7990";
		chen.feedId = "7991";
		chen.userId = 10003;
		chen.date = day(System.currentTimeMillis() - DAY);
		chen.content = "Fixed the build.";
		chen.createDate = chen.date.replace('-', '/') + " 18:00:00";
		synchronized (dailies) {
			// Stored under the same userId@date key the store uses, so the detail screen finds it
			// for that user and day.
			dailies.byKey.put(chen.userId + "@" + chen.date, chen);
		}
		DailyActivity a = Robolectric.buildActivity(DailyActivity.class).setup().get();
		TestSupport.settle();
		a.getSupportFragmentManager().findFragmentByTag("teamdaily").getView().findViewById(R.id.img_daily_pre)
				.performClick(); // yesterday
		assertEquals(0xff11abe8, ((TextView) a.findViewById(R.id.btn_left_1)).getCurrentTextColor()); // the tab shown, marked
		// The right-hand tab of the drawer lists the colleagues who share their dailies with me.
		a.findViewById(R.id.btn_right_1).performClick();
		TestSupport.settle();
		GridView shared = (GridView) a.findViewById(R.id.plan_shareuser);
		// Exactly one colleague shares.
		assertEquals(1, shared.getAdapter().getCount());
		assertEquals("Chen Yu", ((com.belrivik.sdk.tita.model.User) shared.getAdapter().getItem(0)).getName());
		// A tap opens that colleague's daily for the day the team tab shows, which is yesterday.
		shared.performItemClick(null, 0, 0);
		DailyDetailActivity d = next(a, DailyDetailActivity.class);
		TestSupport.settle();
		assertEquals("Fixed the build.", text(header(d, R.id.lv_dailydetail), R.id.tv_mydaily));
	}

	/** The summary of an earlier day's daily is made from that day's tasks, and
	 * begins with that day, not 今日. */
	@Test
	public void summaryOfAnEarlierDayListsThatDaysTasks() throws Exception {
		TitaApplication.HasSubordnate = false; // only my own dailies
		// A task dated ten days back, with start and deadline on the same day, status 1, and the
		// demo user as both principal and publisher, so it belongs to that day's summary.
		TaskRoutes.Task t = new TaskRoutes.Task();
		t.id = TaskRoutes.tasks(TestSupport.server().store).newId();
		t.name = "Visit the trade fair";
		t.startdate = t.deadline = standin.api.Call.date(new Date(System.currentTimeMillis() - 10 * DAY));
		t.status = 1;
		t.principalId = t.publisherId = Store.DEMO_USER_ID;
		TaskRoutes.tasks(TestSupport.server().store).byId.put(t.id, t);
		// The write button takes the day the list shows, here ten days back.
		DailyActivity a = myDailiesDaysBack(10);
		a.findViewById(R.id.btn_write_daily).performClick();
		WriteFeed w = Robolectric.buildActivity(WriteFeed.class, shadowOf(a).getNextStartedActivityForResult().intent)
				.setup().get();
		w.findViewById(R.id.jobgather).performClick();
		TestSupport.settle();
		String summary = ((TextView) w.findViewById(R.id.msgEditText)).getText().toString();
		// The summary header is that day's date in yyyy年MM月dd日 form followed by 工作汇总：.
		String head = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() - 10 * DAY));
		assertTrue(summary, summary.startsWith(head + "工作汇总："));
		assertTrue(summary, summary.contains(". Visit the trade fair"));
		// A seeded task that is not on that day must be left out of this summary.
		assertFalse(summary, summary.contains("Send the December price list"));
	}

	@Test
	public void remindTheTeamMembersWhoHaveNotWrittenTheirs() throws Exception {
		// Opens the reminder screen from the team tab and sends a reminder to the members who have
		// not written today's daily.
		DailyActivity a = Robolectric.buildActivity(DailyActivity.class).setup().get();
		TestSupport.settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_remind_team).getVisibility());
		a.findViewById(R.id.tv_remind_team).performClick();
		RemindTeamWriteDaily r = next(a, RemindTeamWriteDaily.class);
		// Only one team member has no daily for today, so the picker shows one user.
		assertEquals(1, ((GridView) r.findViewById(R.id.user_hor)).getAdapter().getCount());
		// Reminders are appended, so the index of the current size is the one this send adds.
		int before = dailies.reminders.size();
		r.findViewById(R.id.right).performClick();
		TestSupport.settle();
		assertEquals("发送通知成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = dailies.reminders.get(before);
		// The reminder names that user by id and today's date.
		assertEquals("10002", sent.get("user_ids"));
		assertEquals(day(System.currentTimeMillis()), sent.get("date"));
	}

	/** A reminder sent with 同时发送邮件 or 系统通知 unticked goes without that channel's text. */
	@Test
	public void remindTheTeamWithoutTheChannelsUnticked() throws Exception {
		// Each pass opens a new reminder screen, unticks one channel and sends. It then checks
		// that only the other channel carries the default text.
		DailyActivity a = Robolectric.buildActivity(DailyActivity.class).setup().get();
		TestSupport.settle();
		for (int option : new int[] { R.id.email, R.id.ll_sysbottom }) {
			a.findViewById(R.id.tv_remind_team).performClick();
			RemindTeamWriteDaily r = next(a, RemindTeamWriteDaily.class);
			// The trimmed default text is what the ticked channel should carry.
			String text = ((TextView) r.findViewById(R.id.tvMsgEditText)).getText().toString().trim();
			int before = dailies.reminders.size();
			r.findViewById(option).performClick();
			r.findViewById(R.id.right).performClick();
			TestSupport.settle();
			Map<String, String> sent = dailies.reminders.get(before);
			// With email unticked, email_content is empty and message_content carries the text.
			// With the system notice unticked, it is the other way round.
			assertEquals(option == R.id.email ? "" : text, sent.get("email_content"));
			assertEquals(option == R.id.email ? text : "", sent.get("message_content"));
		}
	}

	/** With the ball on and the reply bar open, a tap on 发送 reaches it, and
	 * the title bar's buttons show their words and work. */
	@Test
	public void replyBarAndTitleButtonsTakeTheirTapsWithTheBallOn() throws Exception {
		// Turned on before the screen is built, so the screen starts with the ball shown.
		TitaApplication.setTitaBallSetting(true); // the me tab's ball switch
		DailyActivity a = Robolectric.buildActivity(DailyActivity.class).setup().get();
		TestSupport.settle();
		View window = a.getWindow().getDecorView();
		// The static reply bar is made visible the way a reply opens it, with no daily picked.
		DailyActivity.feedReply.setVisibility(View.VISIBLE); // as a daily's reply opens it
		// TestSupport.shown finds the visible view with that text in the window, so the tap checks
		// that the button is both shown and reachable.
		TestSupport.tap(TestSupport.shown(window, "发送"));
		// An empty reply is refused with this toast.
		assertEquals("回复内容不能为空!", ShadowToast.getTextOfLatestToast());
		TestSupport.tap(TestSupport.shown(window, "下属"));
		assertEquals(android.support.v4.widget.DrawerLayout.LOCK_MODE_UNLOCKED, ((android.support.v4.widget.DrawerLayout) a
				.findViewById(R.id.id_drawerLayout)).getDrawerLockMode(android.view.Gravity.RIGHT)); // its drawer opens
		TestSupport.tap(TestSupport.shown(window, "返回"));
		assertTrue(a.isFinishing());
	}

	/** @ in the reply bar puts the colleague picked into the reply, which keeps the mention. */
	@Test
	public void atInATeamDailysReplyNamesTheColleaguePicked() throws Exception {
		// Picks a colleague through @, checks the mention text, and sends it as the reply.
		DailyActivity a = replyToZhaosDaily();
		TestSupport.tap(a.findViewById(R.id.img_at));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick)
				.performClick(); // @同事
		// The @ item starts the staff picker for a result, which is answered with a one-element
		// list under the "user" extra.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ChooseStaffActivity.class.getName(), pick.getComponent().getClassName());
		User zhao = TitaApplication.titaApi.getUser(Store.TENANT_ID + "", Store.DEMO_USER_ID, 10002);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("user", new ArrayList<User>(Arrays.asList(zhao))));
		// The mention is written as @[name:email] and is sent as it stands.
		assertEquals("@[Zhao Min:zhao.min@example.com]", DailyActivity.editText.getText().toString());
		TestSupport.tap(a.findViewById(R.id.btn_send));
		TestSupport.settle();
		assertEquals("@[Zhao Min:zhao.min@example.com]",
				FeedRoutes.feeds(TestSupport.server().store).comments.get(zhaosFeedId()).get(0).optString("content"));
	}

	/** A first reply to a team member's daily shows under it at once. */
	@Test
	public void aFirstReplyToATeamDailyShowsAtOnce() throws Exception {
		// Sends a first reply to yesterday's team daily and reads the row back.
		DailyActivity a = replyToZhaosDaily();
		DailyActivity.editText.setText("Well done.");
		TestSupport.tap(a.findViewById(R.id.btn_send));
		TestSupport.settle();
		// After the send, the replied daily's row is read from group 1, child 0.
		View zhaos = teamRow(a, 1, 0);
		assertEquals(View.VISIBLE, zhaos.findViewById(R.id.ll_comment).getVisibility());
		// The comment line ends with ": " and the reply text, after the author's name.
		assertTrue(text(zhaos, R.id.tv_comment_msg), text(zhaos, R.id.tv_comment_msg).endsWith(": Well done."));
	}

	/** 表情 in a daily's reply bar opens one emoji panel, a second tap closes it. */
	@Test
	public void emojiInADailysReplyOpensOnePanelAndASecondTapClosesIt() throws Exception {
		DailyActivity a = replyToZhaosDaily();
		// Odd taps open the panel with one child and even taps close it with none. For example,
		// tap 3 gives 3 % 2 = 1, so the panel is visible with one child.
		LinearLayout panel = (LinearLayout) a.findViewById(R.id.ll_emoji_fragment);
		for (int tap = 1; tap <= 4; tap++) { // the fourth closes it again for the tests after this one
			TestSupport.tap(a.findViewById(R.id.btn_call_emoji_image));
			TestSupport.settle();
			assertEquals(tap % 2 == 1 ? View.VISIBLE : View.GONE, panel.getVisibility());
			assertEquals(tap % 2, panel.getChildCount()); // one EmojiView, never a second
		}
	}

	/** Back after the emoji panel was opened and closed leaves the screen and brings no panel back. */
	@Test
	public void backAfterClosingTheEmojiPanelLeavesTheDailies() throws Exception {
		DailyActivity a = replyToZhaosDaily();
		LinearLayout panel = (LinearLayout) a.findViewById(R.id.ll_emoji_fragment);
		// Two taps open and then close the panel, so back is pressed with the panel already
		// closed.
		for (int tap = 1; tap <= 2; tap++) { // opened, then closed
			TestSupport.tap(a.findViewById(R.id.btn_call_emoji_image));
			TestSupport.settle();
		}
		// Back finishes the screen instead of reopening a panel, and the panel stays empty.
		a.onBackPressed();
		TestSupport.settle();
		assertTrue(a.isFinishing());
		assertEquals(0, panel.getChildCount());
	}

	/** 发送 in a team daily's reply closes the emoji panel, and the next 表情 opens it. */
	@Test
	public void sendingATeamDailysReplyClosesTheEmojiPanelAndTheNextEmojiTapOpensIt() throws Exception {
		// Sends an emoji reply with the panel open, then reopens the reply bar and checks that the
		// panel toggles as before.
		DailyActivity a = replyToZhaosDaily();
		LinearLayout panel = (LinearLayout) a.findViewById(R.id.ll_emoji_fragment);
		TestSupport.tap(a.findViewById(R.id.btn_call_emoji_image));
		TestSupport.settle();
		// The emoji grid is looked up inside the open panel, and position 0 puts the first emoji
		// into the reply.
		GridView emojis = (GridView) panel.findViewById(R.id.gv_emoji_continer);
		emojis.performItemClick(null, 0, 0); // the first emoji
		String reply = DailyActivity.editText.getText().toString();
		TestSupport.tap(a.findViewById(R.id.btn_send));
		TestSupport.settle();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(0, panel.getChildCount());
		// The reply is the feed's first comment, because replyToZhaosDaily cleared the comments.
		assertEquals(reply, FeedRoutes.feeds(TestSupport.server().store).comments.get(zhaosFeedId()).get(0).optString("content"));
		// The popup menu has to be opened again to reach feed_reply a second time.
		TestSupport.tap(a.findViewById(R.id.ll_right_reply)); // 回复 again
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.feed_reply)
				.performClick();
		TestSupport.settle();
		for (int tap = 1; tap <= 2; tap++) { // the second closes it again for the tests after this one
			TestSupport.tap(a.findViewById(R.id.btn_call_emoji_image));
			TestSupport.settle();
			assertEquals(tap == 1 ? View.VISIBLE : View.GONE, panel.getVisibility());
			assertEquals(tap % 2, panel.getChildCount());
		}
	}

	/** A team daily's reply menu closed by a touch outside opens again on the next tap. */
	@Test
	public void teamDailysReplyMenuOpensAgainAfterATouchOutsideClosedIt() throws Exception {
		// Dismisses the reply popup directly, then checks that the next tap shows a new popup.
		DailyActivity a = Robolectric.buildActivity(DailyActivity.class).setup().get();
		TestSupport.settle();
		a.getSupportFragmentManager().findFragmentByTag("teamdaily").getView().findViewById(R.id.img_daily_pre)
				.performClick(); // Zhao Min wrote yesterday's
		TestSupport.settle();
		TestSupport.tap(a.findViewById(R.id.ll_right_reply));
		// The most recent popup the application showed is the reply menu just opened.
		android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.dismiss(); // as a touch outside or back does
		TestSupport.tap(a.findViewById(R.id.ll_right_reply));
		// The latest popup is the one this second tap opened.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** In my daily, a picture listed after a document opens that picture in the pager. */
	@Test
	public void myDailysPictureAfterADocumentOpensThatPicture() throws Exception {
		// The daily lists a document first and a picture second.
		TitaApplication.HasSubordnate = false; // only my own dailies
		TitaApplication.titaApi.addDaily(Store.TENANT_ID + "", Store.DEMO_USER_ID + "", "Sent the offer.",
				"/dfs/offer.pdf,/dfs/site.png", day(System.currentTimeMillis()), 1);
		DailyActivity a = myDailiesDaysBack(0);
		LinearLayout atts = (LinearLayout) header(a, R.id.lv_mydaily).findViewById(R.id.ll_dailyattach);
		// Both attachments get a row, in the order they were given.
		assertEquals(2, atts.getChildCount());
		atts.getChildAt(1).performClick(); // the picture
		// The pager receives only the pictures, so the picture that is second among the
		// attachments has position 0 in a one-element url list.
		android.os.Bundle pager = shadowOf(a).getNextStartedActivity().getBundleExtra("data");
		assertEquals(1, pager.getStringArrayList("urlList").size());
		assertEquals(0, pager.getInt("position"));
	}

	/** A photo taken in a daily's edit shows with its attachments and is saved; a camera
	 * that gives back no picture adds nothing. */
	@Test
	public void aPhotoTakenInADailysEditShowsAndIsSaved() throws Exception {
		// Edits a daily that has one attachment and takes two photos. The first camera result
		// carries no bitmap and the second carries one.
		long threeDaysAgo = System.currentTimeMillis() - 3 * DAY;
		DailyEditActivity e = editMyDailyOfThreeDaysAgo(threeDaysAgo, "/dfs/a.png");
		// Mounted external storage is set before the camera item is used.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		for (Intent result : Arrays.asList(new Intent(),
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))) {
			// Each pass opens the attach popup, chooses the camera, and answers its request with
			// RESULT_OK and the given intent.
			e.findViewById(R.id.rl_divider_1).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera)
					.performClick();
			shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
			TestSupport.settle();
		}
		// The stored attachment plus the one photo with a bitmap gives 1 + 1 = 2 rows. The empty
		// result adds none.
		assertEquals(2, ((LinearLayout) e.findViewById(R.id.ll_attach_layout)).getChildCount());
		e.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
		assertEquals("编辑日报成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, DailyRoutes.find(TestSupport.server().store, Store.DEMO_USER_ID, day(threeDaysAgo)).attachments.size());
	}

	/** A save the server refuses can be sent again from the daily's edit. */
	@Test
	public void aDailysEditRefusedOnceSavesOnTheNextSend() throws Exception {
		long threeDaysAgo = System.currentTimeMillis() - 3 * DAY;
		DailyEditActivity e = editMyDailyOfThreeDaysAgo(threeDaysAgo, "");
		((TextView) e.findViewById(R.id.msgEditText)).setText("Final version");
		// The original update route is kept so it can be put back.
		Map<String, standin.api.Route> routes = TestSupport.tenantRoutes();
		standin.api.Route edit = routes.get("plandaily/updatev2");
		// For one send, the update route answers operation_result false.
		routes.put("plandaily/updatev2", (call, st) -> new org.codehaus.jettison.json.JSONObject()
				.put("operation_result", false));
		try {
			e.findViewById(R.id.btnSend).performClick();
			TestSupport.settle();
		} finally {
			// Restoring the route in finally means the second send and later tests reach the real
			// handler even if the first send throws.
			routes.put("plandaily/updatev2", edit);
		}
		// A refused save leaves the edit screen open, so it can be sent again.
		assertFalse(e.isFinishing());
		e.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
		assertTrue(e.isFinishing());
		// The second send stores the new text for the same user and day.
		assertEquals("Final version", DailyRoutes.find(TestSupport.server().store, Store.DEMO_USER_ID, day(threeDaysAgo)).content);
	}

	/** A reply begun on a comment of one daily and left unsent does not follow to another daily. */
	@Test
	public void aReplyLeftOnOneDailysCommentDoesNotFollowToAnother() throws Exception {
		// The team member's daily gets exactly one comment, so row 1 of its detail list is that
		// comment.
		String zhaos = zhaosFeedId();
		FeedRoutes.feeds(TestSupport.server().store).comments.remove(zhaos);
		TitaApplication.titaApi.addComment2(Store.TENANT_ID + "", Store.DEMO_USER_ID + "", zhaos, "", "Done by noon.", "", 1, 1);
		// The detail screen opens for user 10002 with the time of yesterday under the team-daily
		// key, which picks that day's daily.
		Intent toZhao = new Intent(RuntimeEnvironment.getApplication(), DailyDetailActivity.class)
				.putExtra("to_userId", 10002).putExtra("to_userName", "Zhao Min")
				.putExtra(com.belrivik.titamobile.fragment.TeamDailyFragment.FROMTEAMDAILY, System.currentTimeMillis() - DAY);
		org.robolectric.android.controller.ActivityController<DailyDetailActivity> first = Robolectric
				.buildActivity(DailyDetailActivity.class, toZhao).setup();
		TestSupport.settle();
		// Lays the list out so that row 1 exists, and clicking its content starts a reply to that
		// comment.
		header(first.get(), R.id.lv_dailydetail);
		((ListView) first.get().findViewById(R.id.lv_dailydetail)).getChildAt(1).findViewById(R.id.tv_content)
				.performClick(); // 回复 on the comment
		// The first screen is torn down without sending, leaving only the static reply state
		// behind.
		first.pause().stop().destroy(); // left without sending

		TitaApplication.titaApi.addDaily(Store.TENANT_ID + "", Store.DEMO_USER_ID + "", "Called three customers.", "",
				day(System.currentTimeMillis()), 1);
		String mine = DailyRoutes.find(TestSupport.server().store, Store.DEMO_USER_ID, day(System.currentTimeMillis())).feedId;
		// A second detail screen opens on today's own daily, with no day extra.
		DailyDetailActivity d = Robolectric.buildActivity(DailyDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DailyDetailActivity.class)
						.putExtra("to_userId", Store.DEMO_USER_ID)).setup().get();
		TestSupport.settle();
		((TextView) d.findViewById(R.id.edittext)).setText("Noted.");
		// The send goes to the daily's feed with the typed text.
		d.findViewById(R.id.btn_send).performClick();
		TestSupport.settle();
		org.codehaus.jettison.json.JSONObject sent = FeedRoutes.feeds(TestSupport.server().store).comments.get(mine).get(0);
		assertEquals("Noted.", sent.optString("content"));
		// An empty parent_id means the text went as a plain comment and not as a reply to the
		// earlier comment.
		assertEquals("", sent.optString("parent_id"));
	}

	/** A daily read for a day says whether I may edit it. */
	@Test
	public void aDailyReadForADaySaysWhetherItIsEditable() throws Exception {
		// An own daily added for today is read back through getPersonDaily, and it reports that it
		// may be edited.
		String tenant = Store.TENANT_ID + "", me = Store.DEMO_USER_ID + "", today = day(System.currentTimeMillis());
		TitaApplication.titaApi.addDaily(tenant, me, "Packed the samples.", "", today, 1);
		assertTrue(TitaApplication.titaApi.getPersonDaily(tenant, me, me, today).getIsEditable());
	}
}
