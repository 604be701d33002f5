/*
 * Robolectric tests for the colleagues directory, profiles and following, invitations, settings,
 * the about page, and the QQ and buy flows reached from the login screen. Each test checks both
 * what the screens show and what the in-process server's Store recorded. The server starts once
 * per class, and before each test TestSupport resets the app's static user and database; most
 * tests then log the demo user in so screens behind the login can be built directly. Fragments are
 * hosted in a bare FragmentActivity, and screens an activity starts are taken from the application
 * shadow and built with their intents. TestSupport.settle waits for requests before anything is
 * checked.
 */
package com.belrivik.titamobile.colleagues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.TextView;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belrivik.titamobile.activity.AboutActivity;
import com.belrivik.titamobile.activity.AddStaffActivity;
import com.belrivik.titamobile.activity.AddStaffSupperActivity;
import com.belrivik.titamobile.activity.ClipBitmapActivity;
import com.belrivik.titamobile.activity.FindPasswordActivity;
import com.belrivik.titamobile.activity.MessageSettingActivity;
import com.belrivik.titamobile.activity.PersonalSetttingActivity;
import com.belrivik.titamobile.activity.TitaWebView_New;
import com.belrivik.titamobile.activity.UserFeedActivity;
import com.belrivik.titamobile.activity.UserInfoActivityNew;
import com.belrivik.titamobile.adapter.ListItemStaffAdapter;
import com.belrivik.titamobile.fragment.AllstaffFragment;
import com.belrivik.titamobile.fragment.FollowFragment;
import com.belrivik.titamobile.fragment.SettingFragment;
import com.belrivik.titamobile.fragment.StaffFragment;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.ui.Login_ToBuy_Activity;
import com.belrivik.titamobile.ui.UserImpInformationActivity;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.TestSupport;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.sdk.Configuration;
import com.belrivik.sdk.tita.Tita;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.ui.Login;
import com.belrivik.titamobile.ui.Main;
import com.belrivik.titamobile.ui.Login_qq_WebView;
import com.belrivik.titamobile.ui.MenuActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import standin.api.StaffRoutes;
import standin.api.Store;

/** Colleagues, profiles, invitations, settings and the account pages. */
@RunWith(RobolectricTestRunner.class)
public class ColleaguesTest {

	@BeforeClass
	public static void server() throws Exception {
		TestSupport.server();
	}

	@Before
	public void fresh() {
		TestSupport.reset();
	}

	/**
	 * Removes the next recorded activity start from the application shadow and fails if there is
	 * none or it names another class. It then builds that activity with the same intent, so its
	 * extras reach the screen.
	 */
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


	/**
	 * The fragment is added to the content view of an otherwise empty FragmentActivity. Idling the
	 * main looper once runs the transaction, so the fragment's views exist when this returns.
	 */
	static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitAllowingStateLoss();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** Every text the screen shows, joined. */
	static String shown(View v) {
		// Depth-first over the tree, each TextView's text is followed by a bar so neighbouring
		// texts stay apart, for example "Name|Dept|". Unlike TestSupport.shown, visibility is not
		// checked, so hidden texts are included too.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(shown(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** The texts of every row the list's adapter makes. */
	static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		// The adapter is asked for a fresh view for every position, with no convertView, so rows
		// that are off screen or not laid out are included as well.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			b.append(shown(list.getAdapter().getView(i, null, list)));
		}
		return b.toString();
	}

	static Set<Integer> follows(int user) throws Exception {
		// Reads the ids the given user follows straight from the server's staff data, so a test
		// sees what a follow or unfollow request changed on the server.
		return StaffRoutes.staffs(TestSupport.server().store).follows.get(user);
	}

	/** What a browser gets back when the QQ page's form is sent. */
	static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput makes HttpURLConnection send the form as the body of a POST.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		// The \A delimiter matches only at the start of input, so Scanner returns the whole
		// response body as one token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** The QQ button opens the QQ page; its sign-in ends in Login_QQ_Task and the main screen, which closes the page. */
	@Test
	public void qqPageLogsInAndIsClosedByTheMainScreen() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.tv_QQlogin).performClick();
		Login_qq_WebView page = next(Login_qq_WebView.class);
		WebView web = (WebView) page.findViewById(R.id.webview);
		// The page must load exactly QQ_LOGIN_URL; the test then plays the browser's part against
		// that URL.
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(Login_qq_WebView.QQ_LOGIN_URL, url);
		String answer = post(url, "account=" + StaffRoutes.DEMO_QQ + "&pwd=" + Store.DEMO_PASSWORD);
		// The greedy leading .* makes the regex keep the last href value in the page, and (?s)
		// lets it span lines: a page ending in <a href="cb?open_id=1"> gives cb?open_id=1.
		String callback = answer.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
		// Passing the callback to the page's WebViewClient is what the WebView does when the link
		// is followed, and starts the app's QQ sign-in.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
		TestSupport.settle();
		// The stored context must mark a QQ sign-in with 1, whereas TestSupport.login stores 0 for
		// an email login, and must belong to the demo user.
		assertEquals(1, TitaApplication.getUserContext().getQQLogin());
		assertEquals(Store.DEMO_USER_ID, TitaApplication.getUserContext().getCurrentUserId().intValue());
		assertTrue(callback.contains(TitaApplication.getQQLoginMsg().get(0).get("open_id")));
		assertEquals(MenuActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		// The broadcast is sent by hand with the action and extra the main screen uses; the page
		// must finish on receiving it.
		Intent close = new Intent(MenuActivity.CLOSEQQWEBVIEW).putExtra("closewebview", true);
		LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(close);
		ShadowLooper.idleMainLooper();
		assertTrue(page.isFinishing());

		// a new process: Main signs in again with the kept QQ data
		TitaApplication.userContext = null;
		// Clearing the static context and arrayList and making a new client makes Main start as it
		// would after a restart, so it has to sign in from the kept QQ data alone.
		TitaApplication.arrayList = null;
		TitaApplication.titaApi = new Tita();
		Robolectric.buildActivity(Main.class, RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
		TestSupport.settle();
		// The sign-in must end by starting MenuActivity, and next fails otherwise.
		next(MenuActivity.class);
	}

	/** A QQ number typed as the account on the login screen is offered to the QQ page. */
	@Test
	public void qqNumberTypedOnLoginReachesTheQQPage() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((TextView) login.findViewById(R.id.txtBox_email1)).setText(StaffRoutes.DEMO_QQ);
		((TextView) login.findViewById(R.id.txt_Psw1)).setText(Store.DEMO_PASSWORD);
		login.findViewById(R.id.btn_Signin).performClick();
		login.findViewById(R.id.sure).performClick(); // "use QQ login"
		// The QQ page is started for a result, so its intent is taken from the login activity's
		// shadow rather than the application's.
		Login_qq_WebView page = Robolectric.buildActivity(Login_qq_WebView.class,
				shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
		// The typed number must reach the page as the account query parameter of the login URL.
		assertEquals(Login_qq_WebView.QQ_LOGIN_URL + "?account=" + StaffRoutes.DEMO_QQ,
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** Error path: a callback the QQ service did not issue is refused; the page stays. */
	@Test
	public void forgedQqCallbackIsRefused() throws Exception {
		Login_qq_WebView page = Robolectric.buildActivity(Login_qq_WebView.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		// The callback carries open_id and access_token values the server never issued, together
		// with the demo tenant's company id.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				StaffRoutes.QQ_CALLBACK + "?open_id=x&access_token=y&company_id=" + Store.TENANT_ID);
		TestSupport.settle();
		// Refusal means the failure toast is shown, the page stays open and no activity is
		// started.
		assertEquals(page.getString(R.string.qq_login_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * An address of no company gets Login's free-trial offer, which opens the buy form; it sends
	 * its order through LoginToBuyTask; the stand-in records it and answers unpaid.
	 */
	@Test
	public void buyFormSendsTheOrderAndShowsTheAnswer() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((TextView) login.findViewById(R.id.txtBox_email1)).setText("ann@acme.example");
		((TextView) login.findViewById(R.id.txt_Psw1)).setText("secret1");
		// The server knows no company for this address, so the sign-in leads to the trial offer.
		// settle waits for that answer before the offer's confirm button is tapped.
		login.findViewById(R.id.btn_Signin).performClick();
		TestSupport.settle();
		login.findViewById(R.id.sure).performClick();
		Activity a = next(Login_ToBuy_Activity.class);
		((TextView) a.findViewById(R.id.et_company)).setText("Acme");
		((TextView) a.findViewById(R.id.et_name)).setText("Ann");
		((TextView) a.findViewById(R.id.et_email)).setText("ann@acme.example");
		((TextView) a.findViewById(R.id.et_phone)).setText("13800000000");
		a.findViewById(R.id.btn_sure).performClick();
		TestSupport.settle();
		// The result text must contain the server's unpaid answer, and the assertion message shows
		// the actual text on failure.
		assertTrue(text(a, R.id.tv_result), text(a, R.id.tv_result).contains("尚未付款"));
		// The last recorded order is checked because the Store lives for the whole class and may
		// already hold other tests' orders.
		Map<String, String> order = TestSupport.server().store.purchases.get(TestSupport.server().store.purchases.size() - 1);
		assertEquals("Acme", order.get("company_name"));
		// No scale is typed on the form, so the app itself must send 99.
		assertEquals("99", order.get("scale"));
	}

	/** Login's buy link and find-password link open their web pages. */
	@Test
	public void buyAndFindPasswordPagesOpen() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.tv_tobuy).performClick();
		Activity buy = next(TitaWebView_New.class);
		// The shadow WebView only records the URL it was asked to load, so the test checks the
		// scheme and the page name and nothing else.
		assertTrue(shadowOf((WebView) buy.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("http"));
		login.findViewById(R.id.find_pw).performClick();
		Activity find = next(FindPasswordActivity.class);
		assertTrue(shadowOf((WebView) find.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("pw.html"));
	}

	/** The directory lists staff by letter, search finds one by name; the follow lists. */
	@Test
	public void directorySearchAndFollowLists() throws Exception {
		TestSupport.login();
		FragmentActivity a = host(StaffFragment.newInstance(new Bundle()));
		TestSupport.settle();
		ListView all = (ListView) a.findViewById(R.id.msglist1);
		// Every staff member the server holds must appear once in the full list.
		assertEquals(TestSupport.server().store.staff.size(), all.getAdapter().getCount());
		((TextView) a.findViewById(R.id.search_staff_text)).setText("Chen");
		a.findViewById(R.id.search_staff_but).performClick();
		TestSupport.settle();
		// A search result goes to a second list, msglist2, which must become visible and hold
		// exactly the one match.
		ListView found = (ListView) a.findViewById(R.id.msglist2);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		assertTrue(rows(found), rows(found).contains("Chen Yu"));

		// The second argument chooses which follow list is shown, and the test expects a different
		// colleague from the server's follow data in list 2 than in list 1.
		Activity mine = host(FollowFragment.newInstance(new Bundle(), 2));
		TestSupport.settle();
		assertTrue(shown(mine.getWindow().getDecorView()).contains("Lin Wei"));
		Activity fans = host(FollowFragment.newInstance(new Bundle(), 1));
		TestSupport.settle();
		assertTrue(shown(fans.getWindow().getDecorView()).contains("Zhao Min"));
	}

	/** A directory row's contact card offers the colleague's call, text and office phone. */
	@Test
	public void directoryContactCardOffersCallTextAndOfficePhone() throws Exception {
		TestSupport.login();
		FragmentActivity a = host(StaffFragment.newInstance(new Bundle()));
		TestSupport.settle();
		ListView all = (ListView) a.findViewById(R.id.msglist1);
		int i = 0;
		// Rows are looked up by name because their order comes from the server.
		while (!"Chen Yu".equals(((User) all.getAdapter().getItem(i)).getName())) {
			i++;
		}
		// The tap changes the adapter's state, so the row is requested again to get the view as
		// drawn after it. The open card's call, text and office-phone buttons must then have
		// listeners.
		all.getAdapter().getView(i, null, all).findViewById(R.id.ll_ball).performClick();
		View card = all.getAdapter().getView(i, null, all);
		assertEquals(View.VISIBLE, card.findViewById(R.id.userinfo).getVisibility());
		assertTrue(card.findViewById(R.id.user_phone).hasOnClickListeners());
		assertTrue(card.findViewById(R.id.user_message).hasOnClickListeners());
		assertTrue(card.findViewById(R.id.user_tel).hasOnClickListeners());
	}

	/** A colleague's profile shows their fields and feed; follow, then unfollow them. */
	@Test
	public void colleagueProfileFollowAndFeed() throws Exception {
		TestSupport.login();
		Bundle b = new Bundle();
		// This profile screen reads the user id from a Bundle under the data extra.
		b.putSerializable("userId", 10003);
		Activity a = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("data", b)).setup().get();
		TestSupport.settle();
		assertEquals("Chen Yu", text(a, R.id.user_name));
		String page = shown(a.getWindow().getDecorView());
		assertTrue(page, page.contains("chen.yu@example.com") && page.contains("Engineering") && page.contains("教育经历"));
		a.findViewById(R.id.img_more).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup item with id camera is the follow toggle on this screen. Tapping it once must
		// add 10003 to the demo user's follows on the server, and tapping it again must remove the
		// id.
		pop.getContentView().findViewById(R.id.camera).performClick();
		TestSupport.settle();
		assertTrue(follows(Store.DEMO_USER_ID).contains(10003));
		a.findViewById(R.id.img_more).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.camera).performClick();
		TestSupport.settle();
		assertFalse(follows(Store.DEMO_USER_ID).contains(10003));

		// The position field opens the colleague's feed, which must show their posts and none by
		// another colleague.
		a.findViewById(R.id.tv_position).performClick();
		Activity feed = next(UserFeedActivity.class);
		TestSupport.settle();
		ListView rows = ((PullToRefreshListView) feed.findViewById(R.id.followfeed_init_listview)).getRefreshableView();
		assertTrue(shown(rows), shown(rows).contains("Chen Yu") && !shown(rows).contains("Lin Wei"));
	}

	/** My profile shows my fields and a field group; a picked picture is cropped and uploaded. */
	@Test
	public void myProfileAndAvatarUpload() throws Exception {
		TestSupport.login();
		// Unlike UserInfoActivity, this screen takes the user id directly as an int extra.
		UserInfoActivityNew a = Robolectric.buildActivity(UserInfoActivityNew.class,
				new Intent().putExtra("data", Store.DEMO_USER_ID)).setup().get();
		TestSupport.settle();
		String page = shown(a.getWindow().getDecorView());
		assertTrue(page, page.contains("Demo User") && page.contains(Store.DEMO_EMAIL));
		View group = a.findViewById(R.id.user_moreInfo);
		((ViewGroup) group).getChildAt(((ViewGroup) group).getChildCount() - 1).performClick();
		Activity fields = next(UserImpInformationActivity.class);
		TestSupport.settle();
		assertTrue(rows((ListView) fields.findViewById(R.id.listview)).contains("Belrivik University"));

		// An 80 by 80 PNG in the cache directory is the picture the gallery returns.
		File png = new File(a.getCacheDir(), "me.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		a.findViewById(R.id.user_pic).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// Results are delivered by hand: the picked file's URI goes back to the profile, which
		// must then start ClipBitmapActivity for a result.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Intent clip = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ClipBitmapActivity.class.getName(), clip.getComponent().getClassName());
		Activity crop = Robolectric.buildActivity(ClipBitmapActivity.class, clip).setup().get();
		crop.findViewById(R.id.btn_right).performClick();
		// The crop screen's own result code and intent are passed back to the profile as the
		// system would.
		shadowOf(a).receiveResult(clip, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		TestSupport.settle();
		assertEquals("设置头像成功!", ShadowToast.getTextOfLatestToast());
		// The server keeps one avatar value per user, and the upload must have stored one
		// containing an ampersand.
		assertTrue(StaffRoutes.staffs(TestSupport.server().store).avatars.get(Store.DEMO_USER_ID).contains("&"));
	}

	/** Invite by email (a bad address is refused first), and add a colleague as admin. */
	@Test
	public void inviteByEmailAndAsAdmin() throws Exception {
		TestSupport.login();
		Activity a = Robolectric.buildActivity(AddStaffActivity.class).setup().get();
		((TextView) a.findViewById(R.id.et_email_1)).setText("not-an-email");
		// A malformed address is rejected on the screen before any request, so no settle is needed
		// before the error text is read.
		a.findViewById(R.id.rl_add_bottom).performClick();
		assertEquals("邮箱格式不正确", text(a, R.id.tv_email_error));
		((TextView) a.findViewById(R.id.et_email_1)).setText("new.one@example.com");
		a.findViewById(R.id.rl_add_bottom).performClick();
		TestSupport.settle();
		assertEquals("您已成功发送邀请!", ShadowToast.getTextOfLatestToast());
		// The server must have recorded the invited address.
		assertTrue(StaffRoutes.staffs(TestSupport.server().store).invited.contains("new.one@example.com"));

		// The add-as-admin form is reached from the settings tab's add-staff entry.
		Activity me = host(new SettingFragment());
		me.findViewById(R.id.rl_addstaff).performClick();
		Activity add = next(AddStaffSupperActivity.class);
		((TextView) add.findViewById(R.id.et_email)).setText("added@example.com");
		((TextView) add.findViewById(R.id.et_name)).setText("Added One");
		((TextView) add.findViewById(R.id.et_pwd)).setText("secret12");
		((TextView) add.findViewById(R.id.et_pwd_1)).setText("secret12");
		add.findViewById(R.id.btn_OK).performClick();
		TestSupport.settle();
		assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
		// The new account must be in the Store under its address with the typed name.
		assertEquals("Added One", TestSupport.server().store.byEmail("added@example.com").name);
		((TextView) add.findViewById(R.id.et_email)).setText(Store.DEMO_EMAIL); // taken
		((TextView) add.findViewById(R.id.et_name)).setText("Again");
		((TextView) add.findViewById(R.id.et_pwd)).setText("secret12");
		((TextView) add.findViewById(R.id.et_pwd_1)).setText("secret12");
		add.findViewById(R.id.btn_OK).performClick();
		TestSupport.settle();
		// An address already in use is reported in the form's error text rather than in a toast.
		assertEquals("该邮箱已被占用!", text(add, R.id.tv_error_content));
	}

	/** The add-colleague form's title is not its back area: a tap on 添加同事 keeps the form, 返回 closes it. */
	@Test
	public void addColleagueTitleTapKeepsTheForm() throws Exception {
		TestSupport.login();
		Activity add = Robolectric.buildActivity(AddStaffSupperActivity.class).setup().get();
		View window = add.getWindow().getDecorView();
		// TestSupport.tap sends real touch events at the view's centre, so whichever view is
		// topmost there receives them. performClick would bypass that, and a back area covering
		// the title would go unseen.
		TestSupport.tap(TestSupport.shown(window, "添加同事"));
		assertFalse(add.isFinishing());
		TestSupport.tap(TestSupport.shown(window, "返回"));
		assertTrue(add.isFinishing());
	}

	/** Personal and message settings change and are kept after a restart; about shows the version. */
	@Test
	public void settingsAreKeptAndAboutShowsTheVersion() throws Exception {
		TestSupport.login();
		Activity me = host(new SettingFragment());
		TestSupport.settle();
		me.findViewById(R.id.setting).performClick();
		Activity personal = next(PersonalSetttingActivity.class);
		// The first child of the personal settings list is a CheckBox that starts checked; the
		// click turns it off.
		CheckBox feeds = (CheckBox) ((ViewGroup) personal.findViewById(R.id.setting_list)).getChildAt(0);
		assertTrue(feeds.isChecked());
		feeds.performClick();
		me.findViewById(R.id.message).performClick();
		Activity message = next(MessageSettingActivity.class);
		((ViewGroup) message.findViewById(R.id.setting_list)).getChildAt(0).performClick();
		TitaApplication.settingMap = null; // a restart reads them back
		TitaApplication.messageMap = null;
		// After the maps are reloaded, key 8 of settingMap and "5" of messageMap must both be
		// false, and the joined message setting must no longer begin with 5.
		TitaApplication.initPersonalSetting();
		TitaApplication.initMessageSetting();
		assertFalse(TitaApplication.settingMap.get(8));
		assertFalse(TitaApplication.messageMap.get("5"));
		assertFalse(TitaApplication.getMessageSetting().startsWith("5,"));

		me.findViewById(R.id.about).performClick();
		Activity about = next(AboutActivity.class);
		assertEquals("版本1.0", text(about, R.id.version));
	}

	/** With the profile request failed, the send-feed and feed taps keep the screen up. */
	@Test
	public void profileThatFailedToLoadTakesTheTaps() throws Exception {
		TestSupport.login();
		Bundle b = new Bundle();
		b.putSerializable("userId", 10003);
		Tita online = TitaApplication.titaApi;
		System.setProperty(Configuration.SCHEME_PROPERTY, "http://127.0.0.1:1/"); // no network
		// A new Tita client is made so that it reads the unreachable address. The finally block
		// puts the online client back and TestSupport.server resets the property, even if building
		// the screen throws.
		TitaApplication.titaApi = new Tita();
		Activity a;
		try {
			a = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("data", b)).setup().get();
			TestSupport.settle();
		} finally {
			TitaApplication.titaApi = online;
			TestSupport.server();
		}
		// With the profile never loaded, neither tap may start another activity.
		a.findViewById(R.id.btn_sendfeed).performClick();
		a.findViewById(R.id.tv_position).performClick();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** A contact card reused for a colleague without a mobile number does not call the one before. */
	@Test
	public void reusedContactCardDoesNotCallTheColleagueBefore() throws Exception {
		TestSupport.login();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		User chen = new User();
		chen.setUser_id(10003);
		chen.setName("Chen Yu");
		chen.setMobile("138000010003");
		User zhao = new User();
		zhao.setUser_id(10002);
		zhao.setName("Zhao Min");
		// The adapter is fed two hand-built users, and the first has a mobile number while the
		// second has none.
		ListItemStaffAdapter adapter = new ListItemStaffAdapter(a);
		adapter.setData(new ArrayList<User>(Arrays.asList(chen, zhao)));
		ListView list = new ListView(a);
		View row = adapter.getView(0, null, list);
		row.findViewById(R.id.ll_ball).performClick();
		// The first row's view, with its card open, is reused for the second user. Its call button
		// must then not start an activity with the earlier number.
		row = adapter.getView(1, row, list);
		row.findViewById(R.id.ll_ball).performClick();
		row.findViewById(R.id.user_phone).performClick();
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	/** The colleagues tab, once shown, takes the listener of its ball's shortcut buttons. */
	@Test
	public void colleaguesTabTakesItsBallListener() throws Exception {
		TestSupport.login();
		AllstaffFragment f = AllstaffFragment.newInstance(new Bundle());
		host(f);
		TestSupport.settle();
		// The test passes if setListener does not throw once the fragment's views exist; nothing
		// else is asserted.
		f.setListener();
	}

	/** A card open on the last row, a colleague leaves, sync; another row's card still opens. */
	@Test
	public void syncAfterAColleagueLeftKeepsTheDirectoryWorking() throws Exception {
		TestSupport.login();
		FragmentActivity a = host(AllstaffFragment.newInstance(new Bundle()));
		TestSupport.settle();
		ListView all = (ListView) a.findViewById(R.id.msglist1);
		int n = all.getAdapter().getCount();
		// A card is opened on the last row, the position that no longer exists after the list
		// shrinks by one.
		all.getAdapter().getView(n - 1, null, all).findViewById(R.id.ll_ball).performClick();
		Map<Integer, Store.Staff> staff = TestSupport.server().store.staff;
		// The staff entries are copied so the finally block can restore every one of them, because
		// the Store is shared by all tests in the class.
		List<Store.Staff> kept = new ArrayList<Store.Staff>(staff.values());
		// The colleague is removed only on the server, so the app learns of it only through the
		// sync button.
		staff.remove(10003);
		try {
			a.findViewById(R.id.btn_right).performClick(); // 同步
			TestSupport.settle();
			// After sync the list must hold one row fewer, and opening the first row's card must
			// still work.
			assertEquals(n - 1, all.getAdapter().getCount());
			all.getAdapter().getView(0, null, all).findViewById(R.id.ll_ball).performClick();
		} finally {
			staff.clear();
			for (Store.Staff s : kept) {
				staff.put(s.id, s);
			}
		}
	}

	/** A colleague's profile offers their call, text, office phone and mail buttons. */
	@Test
	public void colleagueProfileOffersTheContactButtons() throws Exception {
		TestSupport.login();
		// The colleague's id is passed directly as the int extra, as for the user's own profile.
		Activity a = Robolectric.buildActivity(UserInfoActivityNew.class, new Intent().putExtra("data", 10003)).setup().get();
		TestSupport.settle();
		assertTrue(a.findViewById(R.id.user_phone).hasOnClickListeners());
		assertTrue(a.findViewById(R.id.user_message).hasOnClickListeners());
		assertTrue(a.findViewById(R.id.user_tel).hasOnClickListeners());
		assertTrue(a.findViewById(R.id.user_email).hasOnClickListeners());
	}

	/** On a colleague's feed, a pull-up past the last page keeps the feeds shown. */
	@Test
	public void colleagueFeedKeepsItsFeedsAfterTheLastPage() throws Exception {
		TestSupport.login();
		Activity feed = Robolectric.buildActivity(UserFeedActivity.class,
				new Intent().putExtra("userId", 10003)).setup().get();
		TestSupport.settle();
		PullToRefreshListView base = (PullToRefreshListView) feed.findViewById(R.id.followfeed_init_listview);
		for (int i = 0; i < 3; i++) { // down to the oldest page and past it
			// pullUp calls the list's refresh listener directly, read by reflection, instead of
			// dragging the list.
			TestSupport.pullUp(base);
			TestSupport.settle();
		}
		ListView rows = base.getRefreshableView();
		// After pulls past the oldest page, the list must still be visible and still show the
		// colleague's feeds.
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertTrue(shown(rows), shown(rows).contains("Chen Yu"));
	}
}
