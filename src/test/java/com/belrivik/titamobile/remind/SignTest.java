/*
 * Robolectric tests of signing in at a place and of the monthly sign history. Setup logs in and
 * keeps the user message and current user, and a test may fix the device position through the
 * "standin.location" system property, which the @After method clears so it never leaks into the
 * next test. The first test signs at a chosen nearby place and checks the stored sign, the day's
 * timeline and the history; the other two add signs straight into SignRoutes' list and check that
 * moving to the previous month shows its signs from the first page.
 */
package com.belrivik.titamobile.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belrivik.sdk.tita.model.SignModels;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.TestSupport;
import com.belrivik.titamobile.activity.AsignActivity;
import com.belrivik.titamobile.activity.AsignHistoryActivity;
import com.belrivik.titamobile.activity.ChooseLocationActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import org.codehaus.jettison.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.api.SignRoutes;
import standin.api.Store;

@RunWith(RobolectricTestRunner.class)
public class SignTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.server();
	}

	@Before
	public void login() throws Exception {
		TestSupport.reset();
		TestSupport.login();
		String tenant = Store.TENANT_ID + "";
		// what the start screen keeps after login: the user and the tenant's sign-in radius
		TitaApplication.setCurrentUserMsgAfterLogin(TitaApplication.titaApi.getUserMsgAfterLogin(tenant, Store.DEMO_USER_ID + ""));
		TitaApplication.currentUser = TitaApplication.titaApi.getUser(tenant, Store.DEMO_USER_ID, Store.DEMO_USER_ID);
	}

	@After
	public void noPosition() {
		// Runs after every test, also those that never set the property; clearing an unset
		// property does nothing.
		System.clearProperty("standin.location");
	}

	/**
	 * Site of the adapter's last item; an empty adapter gives index -1 and fails.
	 */
	private static String lastSite(ListView list) {
		return ((SignModels.SignModel) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getSite_desc();
	}

	@Test
	public void signAtNearbyPlaceShowsTodayAndInMonth() throws Exception {
		// Set before the activity is built, so the position is there when the screen starts.
		System.setProperty("standin.location", "31.2304,121.4737");
		AsignActivity sign = Robolectric.buildActivity(AsignActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		ListView today = (ListView) sign.findViewById(R.id.lv_timeline);
		// Row count before signing; signing must add exactly one row.
		int before = today.getAdapter().getCount();

		sign.findViewById(R.id.rl_sign_bottom).performClick();
		ChooseLocationActivity choose = Robolectric.buildActivity(ChooseLocationActivity.class,
				shadowOf(sign).getNextStartedActivity()).setup().get();
		TestSupport.settle();
		ListView places = ((PullToRefreshListView) choose.findViewById(R.id.lv_placename)).getRefreshableView();
		assertTrue(places.getAdapter().getCount() > 2);
		// Position and id 2 pick the second place, since row 0 is the pull header.
		places.performItemClick(null, 2, 2); // the second place; row 0 is the pull header
		choose.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
		assertTrue(choose.isFinishing());

		List<JSONObject> stored = SignRoutes.signs(TestSupport.server().store);
		// The newest stored sign is the last in the list.
		JSONObject s = stored.get(stored.size() - 1);
		assertEquals("Riverside Hotel", s.getString("site_desc"));
		String[] at = s.getString("gcj_coordate").split(",");
		// 80 m in degrees of latitude is 80 / 111320, about 0.000719, so the stored latitude must
		// be about 31.229681, within 1e-6.
		assertEquals(31.2304 - 80 / 111320.0, Double.parseDouble(at[0]), 1e-6); // 80 m south of the fix
		// The region is compared exactly, with a delta of 0.
		assertEquals(500.0, s.getDouble("site_region"), 0);

		assertEquals(before + 1, today.getAdapter().getCount());
		assertEquals("Riverside Hotel", lastSite(today));
		// The signed-today view must show after signing.
		assertEquals(View.VISIBLE, sign.findViewById(R.id.rl_yes_sign).getVisibility());

		sign.findViewById(R.id.rl_right).performClick();
		AsignHistoryActivity history = Robolectric.buildActivity(AsignHistoryActivity.class,
				shadowOf(sign).getNextStartedActivity()).setup().get();
		TestSupport.settle();
		ListView month = ((PullToRefreshListView) history.findViewById(R.id.pullrefresh)).getRefreshableView();
		// newest first
		assertEquals("Riverside Hotel", ((SignModels.SignModel) month.getItemAtPosition(month.getHeaderViewsCount())).getSite_desc());
	}

	@Test
	public void historyHoldsSignsOfTheMonthsLastDay() throws Exception {
		java.util.Calendar c = java.util.Calendar.getInstance();
		// First of this month minus one day is the last day of the previous month: from a March
		// date this gives 28 or 29 February.
		c.set(java.util.Calendar.DAY_OF_MONTH, 1);
		c.add(java.util.Calendar.DAY_OF_MONTH, -1);
		String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		List<JSONObject> stored = SignRoutes.signs(TestSupport.server().store);
		// Added under the list's lock, as the other test does, so the server sees the whole entry.
		synchronized (stored) {
			stored.add(new JSONObject().put("user_id", Store.DEMO_USER_ID + "").put("site_desc", "Late visit")
					.put("sign_time", day + " 18:30:00"));
		}
		AsignHistoryActivity history = Robolectric.buildActivity(AsignHistoryActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		// ll_left_sign moves the history back one month.
		history.findViewById(R.id.ll_left_sign).performClick(); // last month
		TestSupport.settle();
		ListView month = ((PullToRefreshListView) history.findViewById(R.id.pullrefresh)).getRefreshableView();
		assertEquals("Late visit", ((SignModels.SignModel) month.getItemAtPosition(month.getHeaderViewsCount())).getSite_desc());
	}

	/** AsignHistoryActivity: after paging on in one month, the previous month starts at its first page. */
	@Test
	public void anotherMonthStartsAtItsFirstPage() throws Exception {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(java.util.Calendar.DAY_OF_MONTH, 1);
		String first = new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		// c is moved back after first is formatted, so first is this month's day 1 and last the
		// day before it.
		c.add(java.util.Calendar.DAY_OF_MONTH, -1);
		String last = new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		List<JSONObject> stored = SignRoutes.signs(TestSupport.server().store);
		synchronized (stored) {
			stored.add(new JSONObject().put("user_id", Store.DEMO_USER_ID + "").put("site_desc", "Late visit")
					.put("sign_time", last + " 18:30:00"));
			// 25 signs on this month's first day with times 08:00:00 to 08:24:00, as %02d pads i
			// to two digits.
			for (int i = 0; i < 25; i++) { // more than the 20 of a page
				stored.add(new JSONObject().put("user_id", Store.DEMO_USER_ID + "").put("site_desc", "Visit " + i)
						.put("sign_time", first + String.format(" 08:%02d:00", i)));
			}
		}
		AsignHistoryActivity history = Robolectric.buildActivity(AsignHistoryActivity.class, new Intent()).setup().get();
		TestSupport.settle();
		PullToRefreshListView pull = (PullToRefreshListView) history.findViewById(R.id.pullrefresh);
		// Loads this month's second page before switching, so the switch starts from a paged-on
		// state.
		TestSupport.pullUp(pull); // the month's second page
		TestSupport.settle();
		history.findViewById(R.id.ll_left_sign).performClick(); // last month
		TestSupport.settle();
		ListView month = pull.getRefreshableView();
		// The first row must be the previous month's only sign, which passes only if that month is
		// loaded from its first page.
		assertEquals("Late visit", ((SignModels.SignModel) month.getItemAtPosition(month.getHeaderViewsCount())).getSite_desc());
	}
}
