package com.belrivik.titamobile;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrivik.sdk.Configuration;
import com.belrivik.sdk.tita.model.ResponseData;
import com.belrivik.sdk.tita.model.UserContext;
import com.belrivik.titamobile.db.DbOperator;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.Base64;
import com.belrivik.titamobile.utils.MCrypt;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;

import org.robolectric.shadows.ShadowLooper;

import standin.api.ApiServer;
import standin.api.Store;

/**
 * Shared test setup. Call {@link #server()} from @BeforeClass (the app object reads the server
 * address when Robolectric creates it, before @Before), {@link #reset()} from @Before, then
 * {@link #login()} in a test to get the demo user's context stored as Login stores it, so screens
 * behind the licence check can be started directly; {@link #settle()} waits for their requests.
 */
public final class TestSupport {

	private static ApiServer server;
	private static int port;

	private TestSupport() {
	}

	/** One stand-in on a free 127.0.0.1 port (per Robolectric sandbox); points the client at it. */
	public static synchronized ApiServer server() throws Exception {
		if (server == null) {
			server = new ApiServer();
			port = server.start(0);
		}
		System.setProperty(Configuration.SCHEME_PROPERTY, "http://127.0.0.1:" + port + "/");
		return server;
	}

	/**
	 * Robolectric makes a new app object for each test but keeps static fields: forget the last
	 * test's user and database, as a new process would. Call from @Before.
	 */
	public static void reset() {
		TitaApplication.userContext = null;
		TitaApplication.currentUser = null;
		TitaApplication.isChangeUser = false;
		DbOperator.releaseInstance();
		TitaApplication.dbInstance = null;
		TitaApplication.getDbOperator();
	}

	/** Logs the demo user in through the app's client and stores the context as Login does. */
	public static UserContext login() throws Exception {
		return login(Store.DEMO_EMAIL, Store.DEMO_PASSWORD);
	}

	public static UserContext login(String email, String psw) throws Exception {
		ResponseData r = TitaApplication.titaApi.login("100013", email, psw, (short) 3);
		UserContext uc = new UserContext();
		uc.currentTenantId = Integer.toString(r.getMsg().getTenantId());
		uc.currentUserId = r.getMsg().getUserId();
		uc.currentUserEmail = email;
		uc.currentUserPass = MCrypt.bytesToHex(new MCrypt().encrypt(psw));
		uc.currentDomain = email.split("@")[1];
		uc.qq_Login = 0;
		uc.hasShortcut = true;
		uc.currentAccessSecret = r.getMsg().getAccessSecret();
		uc.currentAccessToken = r.getMsg().getAccessToken();
		uc.is_remember_password = false; // the remember box starts unticked
		uc.currentUserRole = r.getMsg().getCurrentUserRole();
		TitaApplication.userContext = uc;
		TitaApplication.sharedPreferences.edit().putString("userContextv2", Base64.encodeObject(uc))
				.putString("tenantMark1", uc.currentTenantId).commit();
		return uc;
	}

	/** Lets AsyncTasks and threads talking to the stand-in finish and runs what they post. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(40);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Taps the window at the middle of the view as a finger does: the topmost view there takes it. */
	public static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** The first view under root that shows the text, as the window is laid out now. */
	public static View shown(View root, String text) {
		ShadowLooper.idleMainLooper();
		if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = shown(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Pulls a pull-to-refresh list up (the next page) or down (the first page) as a finger does. */
	@SuppressWarnings("unchecked")
	public static void pullUp(PullToRefreshBase<?> list) throws Exception {
		listener(list).onPullUpToRefresh(list);
	}

	@SuppressWarnings("unchecked")
	public static void pullDown(PullToRefreshBase<?> list) throws Exception {
		listener(list).onPullDownToRefresh(list);
	}

	@SuppressWarnings("rawtypes")
	private static PullToRefreshBase.OnRefreshListener2 listener(PullToRefreshBase<?> list) throws Exception {
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2) f.get(list);
	}

	/** The stand-in server's tenant routes by path, for a test that answers one of them otherwise. */
	@SuppressWarnings("unchecked")
	public static java.util.Map<String, standin.api.Route> tenantRoutes() throws Exception {
		java.lang.reflect.Field r = ApiServer.class.getDeclaredField("tenantRoutes");
		r.setAccessible(true);
		return (java.util.Map<String, standin.api.Route>) r.get(server());
	}

	/** A tap on a screen, as a test writes it. */
	public interface Tap {
		void run() throws Exception;
	}

	/**
	 * Runs tap while the stand-in holds its answer on the tenant route path until tap has returned,
	 * then settles. A tap that waits for that answer makes the route fail, as a device refuses a
	 * server call on the UI thread.
	 */
	public static void tapWithAnswerHeld(String path, Tap tap) throws Exception {
		java.util.Map<String, standin.api.Route> routes = tenantRoutes();
		standin.api.Route route = routes.get(path);
		java.util.concurrent.CountDownLatch tapped = new java.util.concurrent.CountDownLatch(1);
		routes.put(path, (call, s) -> {
			if (!tapped.await(2, java.util.concurrent.TimeUnit.SECONDS)) {
				throw new IllegalStateException("the screen waited for the answer");
			}
			return route.handle(call, s);
		});
		try {
			tap.run();
			tapped.countDown();
			settle();
		} finally {
			routes.put(path, route);
		}
	}

	/** Runs tap while the stand-in fails every call on the tenant route path, then settles. */
	public static void tapWithRouteDown(String path, Tap tap) throws Exception {
		java.util.Map<String, standin.api.Route> routes = tenantRoutes();
		standin.api.Route route = routes.get(path);
		routes.put(path, (call, s) -> {
			throw new IllegalStateException("down");
		});
		try {
			tap.run();
			settle();
		} finally {
			routes.put(path, route);
		}
	}
}
