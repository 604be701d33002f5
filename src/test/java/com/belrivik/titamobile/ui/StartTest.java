package com.belrivik.titamobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belrivik.sdk.tita.Tita;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.UserContext;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.TestSupport;
import com.belrivik.titamobile.activity.AddStaffActivity;
import com.belrivik.titamobile.activity.TaskMainActivity;
import com.belrivik.titamobile.fragment.JobFragmentNew;
import com.belrivik.titamobile.fragment.SettingFragment;
import com.belrivik.titamobile.model.DeadLineNotificationForPayActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.service.GetRemindTotalService;
import com.belrivik.titamobile.service.GetRemindTotalTask;
import com.belrivik.titamobile.service.IndicatorService;
import com.belrivik.titamobile.utils.Base64;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.codehaus.jettison.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.api.MessageRoutes;
import standin.api.Store;

/** The start of the app: launcher, login, the main screen and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() throws Exception {
		TestSupport.server();
	}

	@Before
	public void fresh() {
		TestSupport.reset();
	}

	static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/** The screen the app started last, run as Android would start it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Login signIn(String email, String psw) throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((TextView) login.findViewById(R.id.txtBox_email1)).setText(email);
		((TextView) login.findViewById(R.id.txt_Psw1)).setText(psw);
		login.findViewById(R.id.btn_Signin).performClick();
		TestSupport.settle();
		return login;
	}

	@Test
	public void firstLaunchLogsInToTheFourTabsAndThePayNoticeStays() throws Exception {
		Robolectric.buildActivity(Main.class, launcher()).setup();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Login login = next(Login.class);
		((TextView) login.findViewById(R.id.txtBox_email1)).setText(Store.DEMO_EMAIL);
		((TextView) login.findViewById(R.id.txt_Psw1)).setText(Store.DEMO_PASSWORD);
		login.findViewById(R.id.btn_Signin).performClick();
		TestSupport.settle();
		assertTrue(login.isFinishing());

		MenuActivity menu = next(MenuActivity.class);
		assertEquals("首页", ((TextView) menu.findViewById(R.id.menu1_wrap).findViewById(R.id.menu_text)).getText());
		assertTrue(menu.findViewById(R.id.lv_tita).isShown());
		assertFalse(menu.findViewById(R.id.grid_jobfrag).isShown());
		assertFalse(menu.findViewById(R.id.staff_all).isShown());
		menu.findViewById(R.id.menu4_wrap).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(menu.findViewById(R.id.user_name).isShown());
		assertFalse(menu.findViewById(R.id.lv_tita).isShown());

		TestSupport.settle(); // the licence stand-in refuses: paid version expired
		assertTrue(menu.isFinishing());
		Activity pay = next(DeadLineNotificationForPayActivity.class);
		assertTrue(text(pay, R.id.deadline_text), text(pay, R.id.deadline_text).contains("00010101"));
		TestSupport.settle();
		assertFalse(pay.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordIsToldAndANonEmailAccountIsRefusedBeforeAnyRequest() throws Exception {
		Login login = signIn(Store.DEMO_EMAIL, "not-it");
		assertEquals(login.getString(R.string.pws_error), text(login, R.id.error));
		assertEquals(View.VISIBLE, login.findViewById(R.id.error).getVisibility());
		assertFalse(login.isFinishing());

		int sessions = TestSupport.server().store.sessions.size();
		login = signIn("demo.example.com", Store.DEMO_PASSWORD);
		assertEquals("电子邮箱格式不正确!", ShadowToast.getTextOfLatestToast());
		assertEquals(sessions, TestSupport.server().store.sessions.size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void storedAccountLogsInByItself() throws Exception {
		signIn(Store.DEMO_EMAIL, Store.DEMO_PASSWORD);
		assertEquals(MenuActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		UserContext stored = (UserContext) Base64.decodeToObject(
				TitaApplication.sharedPreferences.getString("userContextv2", ""));
		assertFalse(stored.currentUserPass.contains(Store.DEMO_PASSWORD));
		// a new process: nothing in memory, a client without a token
		TitaApplication.userContext = null;
		TitaApplication.titaApi = new Tita();
		int sessions = TestSupport.server().store.sessions.size();

		Robolectric.buildActivity(Main.class, launcher()).setup();
		TestSupport.settle();
		assertEquals(sessions + 1, TestSupport.server().store.sessions.size());
		next(MenuActivity.class);
	}

	/** With four saved accounts, the three not in the email box all show when the list opens. */
	@Test
	public void savedAccountsAllShowUnderTheEmailBox() throws Exception {
		String[][] staff = { { "chen.yu@example.com", "chen123" }, { "zhao.min@example.com", "zhao123" },
				{ "lin.wei@example.com", "boss123" }, { Store.DEMO_EMAIL, Store.DEMO_PASSWORD } };
		ArrayList<UserContext> users = new ArrayList<UserContext>();
		for (String[] s : staff) {
			users.add(0, TestSupport.login(s[0], s[1])); // the last one first, as the main screen stores it
		}
		TitaApplication.SaveLoginUsers(users);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		TestSupport.tap(login.findViewById(R.id.top_1));
		for (int i = 0; i < 3; i++) { // each row whole on screen
			View row = TestSupport.shown(login.getWindow().getDecorView(), staff[i][0]);
			android.graphics.Rect seen = new android.graphics.Rect();
			assertTrue(staff[i][0], row != null && row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight());
		}
	}

	/** With the QQ offer shown under the form, the 注册 / 购买Tita link keeps its whole line. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void buyLinkStaysWholeUnderTheQqOffer() throws Exception {
		Login login = signIn("123456", "");
		assertEquals(login.getString(R.string.sure_qq_login), text(login, R.id.sure));
		TextView buy = (TextView) TestSupport.shown(login.getWindow().getDecorView(), login.getString(R.string.start_login_tobuy));
		android.graphics.Rect seen = new android.graphics.Rect();
		assertTrue(buy != null && buy.getGlobalVisibleRect(seen));
		assertEquals(buy.getTotalPaddingTop() + buy.getLayout().getHeight() + buy.getTotalPaddingBottom(), seen.height());
	}

	static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitAllowingStateLoss();
		ShadowLooper.idleMainLooper();
		return a;
	}

	@Test
	public void homeTabShowsTheCountersAndTheDatabaseRecords() throws Exception {
		TestSupport.login();
		RecordModel pinned = new RecordModel(); // a shortcut pinned earlier, as MenuActivity's pop pins it
		pinned.setBlock(0);
		pinned.setType(2);
		pinned.setObjectId("4_2");
		pinned.setTitle("今日日报");
		pinned.setDesc("pinned");
		pinned.setCreateTime("2026/01/01 09:00:00");
		pinned.setUserId(Store.DEMO_USER_ID);
		pinned.setCurrentUser(Store.DEMO_USER_ID);
		TitaApplication.addRecord(pinned);
		MessageRoutes.Message notice = new MessageRoutes.Message(); // a work notice waiting on the stand-in
		notice.toUserId = Store.DEMO_USER_ID;
		notice.fromUserId = 10000;
		notice.appName = "计划";
		notice.content = new JSONObject().put("Title", "评论了你的计划").put("Type", 900).put("ObjName", "Q1 plan");
		MessageRoutes.messages(TestSupport.server().store).add(notice);
		java.text.SimpleDateFormat minute = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm"); // counted
		String me = String.valueOf(Store.DEMO_USER_ID);
		TitaApplication.titaApi.addReminds(Store.TENANT_ID + "", me, minute.format(new java.util.Date(
				System.currentTimeMillis() - 60000)), "0", "Call Chen back", "", "", me);
		TitaApplication.titaApi.addReminds(Store.TENANT_ID + "", me, minute.format(new java.util.Date(
				System.currentTimeMillis() + 86400000L)), "0", "Not yet", "", "", me); // 未开始: not counted
		TestSupport.login("lin.wei@example.com", "boss123");
		com.belrivik.sdk.tita.model.AddTask task = new com.belrivik.sdk.tita.model.AddTask(); // for Demo to accept
		task.setTask_name("Check the stand order");
		task.setPrincipal_id(Store.DEMO_USER_ID);
		TitaApplication.titaApi.addNewTask(Store.TENANT_ID + "", 10000, task);
		TestSupport.login();
		int todo = TitaApplication.titaApi.getTodo(Store.TENANT_ID + "", Store.DEMO_USER_ID, -1, 1).size(); // 我的待办's list

		Activity a = Robolectric.buildActivity(MenuActivity.class).setup().get(); // opens on the home tab
		TestSupport.settle();
		assertEquals("Belrivik", text(a, R.id.title));
		Adapter rows = ((AdapterView<?>) a.findViewById(R.id.lv_tita)).getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			RecordModel m = (RecordModel) rows.getItem(i);
			shown.add(m.getTitle() + "|" + m.getDesc());
		}
		assertTrue(shown.toString(), shown.contains("今日日报|pinned"));
		assertTrue(shown.toString(), shown.contains("Lin Wei 评论了你的计划|Q1 plan"));
		assertTrue(shown.toString(), shown.contains("提醒|您有1条提醒事项"));
		assertTrue(shown.toString(), shown.contains("我的待办 (" + todo + ")|您有" + todo + "条待办事项,请及时处理"));
	}

	/** The home header builds its top-feed, message and shortcut rows, each of its type; a data row takes its type too. */
	@Test
	public void homeHeaderRowsTakeTheirTypes() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		com.belrivik.titamobile.ui.F_DefaultView header = new com.belrivik.titamobile.ui.F_DefaultView(a);
		assertEquals(1, ((android.view.ViewGroup) header.findViewById(R.id.top)).getChildCount());
		assertNotNull(header.findViewById(R.id.top1).findViewById(R.id.title)); // each row shows its own views
		new com.belrivik.titamobile.ui.component.F_ItemView(a).setType(com.belrivik.titamobile.ui.component.F_ItemView.f_data);
	}

	/** A task saved with my superior as approver brings his home, once its indicator poll
	 * runs, a 计划审批 entry, and its indicator is read then. */
	@Test
	public void aTaskSavedWithItsApproverBringsHimAPlanApprovalEntry() throws Exception {
		TestSupport.login();
		Activity add = Robolectric.buildActivity(com.belrivik.titamobile.activity.PlanActivity_New_ADD.class,
				new Intent()).setup().get();
		TestSupport.settle();
		((TextView) add.findViewById(R.id.work_name)).setText("Order the fair badges"); // Lin Wei approves
		add.findViewById(R.id.right).performClick();
		for (int i = 0; i < 15 && !add.isFinishing(); i++) {
			TestSupport.settle(); // the save makes several calls in turn, then closes the screen
		}

		TestSupport.login("lin.wei@example.com", "boss123");
		List<String> shown = polledHome();
		assertTrue(shown.toString(), shown.contains("计划审批|您有新增1条计划审批"));
		int plan = -1; // the next poll reads none
		for (com.belrivik.sdk.tita.model.Indicator i : TitaApplication.titaApi.getUserIndicators(Store.TENANT_ID + "", 10000)) {
			plan = i.getIndicator_type() == 16 ? i.getValue() : plan;
		}
		assertEquals(0, plan);
	}

	/** Of two new plan applications for Demo, the one he has answered leaves his 计划审批 count. */
	@Test
	public void anAnsweredPlanApplicationLeavesThePlanApprovalCount() throws Exception {
		TestSupport.login();
		TitaApplication.titaApi.indictorResetV2(Store.TENANT_ID + "", Store.DEMO_USER_ID, "16"); // the earlier ones read
		TestSupport.login("zhao.min@example.com", "zhao123");
		for (String name : new String[] { "Book the fair hotel", "Print the fair flyers" }) { // Demo is the approver
			com.belrivik.sdk.tita.model.AddTask task = new com.belrivik.sdk.tita.model.AddTask();
			task.setTask_name(name);
			task.setPrincipal_id(10002);
			task.setApply_userid(Store.DEMO_USER_ID);
			TitaApplication.titaApi.addNewTask(Store.TENANT_ID + "", 10002, task);
		}
		TestSupport.login();
		for (standin.api.WorkRoutes.PlanApply a : standin.api.WorkRoutes.data(TestSupport.server().store).planApplies.values()) {
			if (a.planName.equals("Book the fair hotel")) {
				assertTrue(TitaApplication.titaApi.OperationApply(Store.TENANT_ID + "", Store.DEMO_USER_ID, a.id + "", 2, ""));
			}
		}
		List<String> shown = polledHome();
		assertTrue(shown.toString(), shown.contains("计划审批|您有新增1条计划审批"));
	}

	/** The home tab's records as title|desc, once its indicator poll has run once. */
	private static List<String> polledHome() throws Exception {
		Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		TestSupport.settle();
		Intent poll = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!IndicatorService.class.getName().equals(poll.getAction())) {
			poll = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		org.robolectric.android.controller.ServiceController<IndicatorService> service = Robolectric
				.buildService(IndicatorService.class, poll).create().startCommand(0, 1);
		TestSupport.settle();
		service.destroy();
		Adapter rows = ((AdapterView<?>) menu.findViewById(R.id.lv_tita)).getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			shown.add(((RecordModel) rows.getItem(i)).getTitle() + "|" + ((RecordModel) rows.getItem(i)).getDesc());
		}
		return shown;
	}

	/** A colleague's feed that mentions me reads "@Name" in its home record, as in the feed rows. */
	@Test
	public void homeRecordOfAFeedShowsTheMentionAsAName() throws Exception {
		TestSupport.login();
		String id = TitaApplication.titaApi.addShare(Store.TENANT_ID + "", Store.DEMO_USER_ID + "",
				"@[Demo User:" + Store.DEMO_EMAIL + "] please check", "", 1, 1).getObject_id();
		standin.api.FeedRoutes.feeds(TestSupport.server().store).byId.get(id).userId = 10000; // by Lin Wei
		List<String> shown = homeDescriptions();
		assertTrue(shown.toString(), shown.contains("@Demo User please check"));
	}

	/** Home lists a colleague of another department's public share, not his department-only one. */
	@Test
	public void homeLeavesOutAnotherDepartmentsShare() throws Exception {
		TestSupport.login("chen.yu@example.com", "chen123");
		TitaApplication.titaApi.addShare(Store.TENANT_ID + "", "10003", "Engineering only", "", 3, 1);
		TitaApplication.titaApi.addShare(Store.TENANT_ID + "", "10003", "For everyone", "", 1, 1);
		TestSupport.login();
		List<String> shown = homeDescriptions();
		assertTrue(shown.toString(), shown.contains("For everyone"));
		assertFalse(shown.toString(), shown.contains("Engineering only"));
	}

	/** The home opened again with nothing new keeps each row's number and the 首页 badge. */
	@Test
	public void homeOpenedAgainWithNothingNewKeepsItsNumbers() throws Exception {
		TestSupport.login("chen.yu@example.com", "chen123");
		TitaApplication.titaApi.addShare(Store.TENANT_ID + "", "10003", "The stand is booked", "", 1, 1);
		TestSupport.login();
		List<String> first = homeNumbers();
		assertTrue(first.toString(), first.contains("The stand is booked|1"));
		assertEquals(first, homeNumbers());
	}

	/** The home tab's records as desc|number, then the 首页 badge, once they have loaded (its list waits in
	 * the task queue behind the staff tab's letter by letter load, and an earlier test's may still run). */
	private static List<String> homeNumbers() throws Exception {
		Activity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
		TestSupport.settle();
		TestSupport.settle();
		Adapter rows = ((AdapterView<?>) a.findViewById(R.id.lv_tita)).getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			shown.add(((RecordModel) rows.getItem(i)).getDesc() + "|" + ((RecordModel) rows.getItem(i)).getTotal());
		}
		shown.add("首页 " + text(a, R.id.wd_total_msg_num));
		return shown;
	}

	/** The descriptions of the home tab's records, once they have loaded. */
	private static List<String> homeDescriptions() throws Exception {
		Activity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
		TestSupport.settle();
		Adapter rows = ((AdapterView<?>) a.findViewById(R.id.lv_tita)).getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			shown.add(((RecordModel) rows.getItem(i)).getDesc());
		}
		return shown;
	}

	@Test
	public void eachAppCentreEntryOpensItsScreen() throws Exception {
		TestSupport.login();
		Activity a = host(JobFragmentNew.newInstance(null));
		GridView grid = (GridView) a.findViewById(R.id.grid_jobfrag);
		String[] screens = { "UserFollowFeedBaseActivity", "PlanActivity_New", "TaskMainActivity",
				"DailyActivity", "F_WorkListActivity", "F_ApplyActivity", "New_MessageActivity",
				"RemindActivityNew", "AsignActivity" };
		assertEquals(9, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			grid.performItemClick(cell, i, i);
			cell.getAnimation().getTransformation(0, new Transformation()); // first frame, then the last
			cell.getAnimation().getTransformation(60000, new Transformation());
			ShadowLooper.idleMainLooper();
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals("com.belrivik.titamobile.activity." + screens[i], started.getComponent().getClassName());
		}
	}

	@Test
	public void meTabShowsTheUserAndLogsOutToLoginWithTheAccountKept() throws Exception {
		TestSupport.login();
		Activity a = host(SettingFragment.newInstance(null));
		TestSupport.settle();
		assertEquals("Demo User (超管)", text(a, R.id.user_name));
		assertEquals(Store.DEMO_EMAIL, text(a, R.id.user_position));

		a.findViewById(R.id.login_out).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		assertTrue(a.isFinishing());
		assertFalse(TitaApplication.sharedPreferences.contains("userContextv2"));
		Login login = next(Login.class);
		assertEquals(Store.DEMO_EMAIL, text(login, R.id.txtBox_email1));
		assertEquals("", text(login, R.id.txt_Psw1));
	}

	/** The Me tab's ball switch turns the ball on a screen that adds it on and off; its
	 * entries switch the main screen's tab and close the screen. */
	@Test
	public void meTabBallSwitchShowsAndHidesTheBall() throws Exception {
		TestSupport.login();
		Activity me = host(SettingFragment.newInstance(null));
		me.findViewById(R.id.img_titaball).performClick(); // on
		TaskMainActivity r = Robolectric.buildActivity(TaskMainActivity.class, new Intent()).setup().get();
		assertEquals(View.VISIBLE, r.findViewById(R.id.test).getVisibility());
		final List<Integer> tabs = new ArrayList<Integer>();
		android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
				new android.content.BroadcastReceiver() {
					@Override
					public void onReceive(android.content.Context c, Intent i) {
						tabs.add(i.getIntExtra(MenuActivity.MENU, -1));
					}
				}, new android.content.IntentFilter(MenuActivity.MENU));
		r.findViewById(101).performClick(); // 应用
		ShadowLooper.idleMainLooper();
		assertEquals(java.util.Arrays.asList(1), tabs);
		assertTrue(r.isFinishing());

		me.findViewById(R.id.img_titaball).performClick(); // off
		r = Robolectric.buildActivity(TaskMainActivity.class, new Intent()).setup().get();
		assertEquals(View.GONE, r.findViewById(R.id.test).getVisibility());
	}

	/** The seeded company lets its staff invite: the home tab shows the invite
	 * button, and it opens the invite screen. */
	@Test
	public void homeTabOffersTheInviteButton() throws Exception {
		TestSupport.login();
		Activity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
		TestSupport.settle();
		View invite = a.findViewById(R.id.rl_right_job);
		assertEquals(View.VISIBLE, invite.getVisibility());
		invite.performClick();
		boolean opened = false;
		for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
			opened |= AddStaffActivity.class.getName().equals(i.getComponent().getClassName());
		}
		assertTrue(opened);
	}

	/** The stand-in's push registrations (device id to user), kept by its home routes. */
	@SuppressWarnings("unchecked")
	static java.util.Map<String, Integer> pushRegistrations() throws Exception {
		java.lang.reflect.Field routes = standin.api.ApiServer.class.getDeclaredField("tenantRoutes");
		routes.setAccessible(true);
		Object push = ((java.util.Map<String, Object>) routes.get(TestSupport.server())).get("push");
		java.lang.reflect.Field home = push.getClass().getDeclaredField("this$0");
		home.setAccessible(true);
		return ((standin.api.HomeRoutes) home.get(push)).pushAliases;
	}

	/** Log out removes the push registration the main screen made, and each later launch shows Login. */
	@Test
	public void logOutUnregistersPushAndSticksOverTwoLaunches() throws Exception {
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "device-1");
		TestSupport.login();
		Robolectric.buildActivity(MenuActivity.class).setup();
		TestSupport.settle();
		assertEquals(Integer.valueOf(Store.DEMO_USER_ID), pushRegistrations().get("device-1"));
		Activity a = host(SettingFragment.newInstance(null));
		TestSupport.settle();
		a.findViewById(R.id.login_out).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		assertNull(pushRegistrations().get("device-1"));
		for (int launch = 0; launch < 2; launch++) {
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			Robolectric.buildActivity(Main.class, launcher()).setup();
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			TestSupport.settle();
			next(Login.class);
		}
	}

	/** A first launch reads stored values that are empty: they read as none, with no stack trace printed. */
	@Test
	public void emptyStoredValuesReadAsNoneWithoutAStackTrace() throws Exception {
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		System.setErr(new java.io.PrintStream(printed, true));
		try {
			Robolectric.buildActivity(Main.class, launcher()).setup();
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			next(Login.class);
			assertTrue(TitaApplication.GetLoginUsers().isEmpty());
		} finally {
			System.setErr(err);
		}
		assertFalse(printed.toString(), printed.toString().contains("decodeToObject"));
	}

	/** Stopping the reminder poll ends its thread even while the indicator poll still runs. */
	@Test
	public void remindPollStopsWithItsService() throws Exception {
		TestSupport.login();
		IndicatorService.running = true;
		GetRemindTotalService.running = true;
		GetRemindTotalTask poll = new GetRemindTotalTask();
		poll.start();
		Thread.sleep(300);
		poll.cancel(true);
		poll.join(3000);
		IndicatorService.running = false;
		assertFalse(poll.isAlive());
	}

	/** A second tap on 登录 while the login runs sends no second login. */
	@Test
	public void secondTapWhileLoggingInSendsNoSecondLogin() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((TextView) login.findViewById(R.id.txtBox_email1)).setText(Store.DEMO_EMAIL);
		((TextView) login.findViewById(R.id.txt_Psw1)).setText(Store.DEMO_PASSWORD);
		int sessions = TestSupport.server().store.sessions.size();
		login.findViewById(R.id.btn_Signin).performClick();
		login.findViewById(R.id.btn_Signin).performClick();
		TestSupport.settle();
		assertEquals(sessions + 1, TestSupport.server().store.sessions.size());
	}

	/** Leaving the launcher while it logs in by itself opens no main screen afterwards. */
	@Test
	public void leavingTheLauncherDuringItsLoginOpensNothing() throws Exception {
		TestSupport.login();
		org.robolectric.android.controller.ActivityController<Main> main = Robolectric.buildActivity(Main.class, launcher()).create();
		main.get().finish(); // back, before the login is answered
		main.destroy();
		TestSupport.settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The main screen opened with no user, first in a new process, closes without a crash. */
	@Test
	public void mainScreenWithNoUserClosesQuietly() throws Exception {
		MenuActivity.context = null; // a new process
		org.robolectric.android.controller.ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).create();
		assertTrue(menu.get().isFinishing());
		menu.destroy();
	}

	/** The main screen made again (e.g. turned) holds its four tabs once. */
	@Test
	public void mainScreenMadeAgainHoldsFourTabs() throws Exception {
		TestSupport.login();
		org.robolectric.android.controller.ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		menu.recreate();
		assertEquals(4, ((android.view.ViewGroup) menu.get().findViewById(R.id.menu_content)).getChildCount());
	}
}
