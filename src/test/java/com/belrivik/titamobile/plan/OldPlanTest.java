package com.belrivik.titamobile.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.TestSupport;
import com.belrivik.titamobile.activity.PlanActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.Store;
import standin.api.TaskRoutes;

/** The older plan screens and the calendar list (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class OldPlanTest {

	private Store store;

	@BeforeClass
	public static void server() throws Exception {
		TestSupport.server();
	}

	@Before
	public void fresh() throws Exception {
		TestSupport.reset();
		TestSupport.login();
		store = TestSupport.server().store;
		User me = new User();
		me.setUser_id(Store.DEMO_USER_ID);
		me.setName("Demo User");
		TitaApplication.setCurrentUser(me);
		TitaApplication.userPlan.clear();
		TitaApplication.currentPlan = TitaApplication.titaApi.getServerTime();
		TitaApplication.currentPlan_local = TitaApplication.titaApi.getServerTime();
	}

	private static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	private TaskRoutes.Task task(String name) {
		for (TaskRoutes.Task t : TaskRoutes.tasks(store).byId.values()) {
			if (name.equals(t.name) && !t.deleted) {
				return t;
			}
		}
		return null;
	}

	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof PlanItem && name.equals(((PlanItem) o).getName())) {
				return i;
			}
		}
		return -1;
	}

	private static android.widget.PopupWindow pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void planListAddsAnItemStartsAndFinishesIt() throws Exception {
		PlanActivity a = Robolectric.buildActivity(PlanActivity.class,
				intent(PlanActivity.class).putExtra(PlanActivity.USER_ID, Store.DEMO_USER_ID)).setup().get();
		TestSupport.settle();
		EditText add = (EditText) a.findViewById(R.id.add_plan);
		add.requestFocus();
		add.setText("Plan the spring fair");
		a.findViewById(R.id.ok).performClick();
		TestSupport.settle();
		TaskRoutes.Task t = task("Plan the spring fair");
		assertEquals(Store.DEMO_USER_ID, t.principalId);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.planfeedListView)).getRefreshableView();
		int row = row(list, "Plan the spring fair");
		assertTrue(row >= 0);
		for (int id : new int[] { R.id.d, R.id.f }) {
			View v = list.getAdapter().getView(row, null, list);
			v.findViewById(R.id.plan_plandetaillist_pic).performClick();
			TestSupport.settle();
			pop().getContentView().findViewById(id).performClick();
			TestSupport.settle();
		}
		assertEquals(2, t.status);
		assertEquals(2, ((PlanItem) list.getAdapter().getItem(row(list, "Plan the spring fair"))).getStatus());
	}
}
