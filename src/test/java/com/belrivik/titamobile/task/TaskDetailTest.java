package com.belrivik.titamobile.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.TestSupport;
import com.belrivik.titamobile.activity.AddExperienceActivity;
import com.belrivik.titamobile.activity.EditExperienceActivity;
import com.belrivik.titamobile.activity.ExperienceListActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_Evaluate;
import com.belrivik.titamobile.activity.PlanActivity_New_History;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.activity.WorkTimeActivity_ADD;
import com.belrivik.titamobile.activity.WorkTimeActivity_Info;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.api.Store;
import standin.api.TaskRoutes;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {

	private Store store;
	private ShadowActivity.IntentForResult started;

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.server();
	}

	@Before
	public void login() throws Exception {
		store = TestSupport.server().store;
		TestSupport.reset();
		TestSupport.login();
	}

	/** A task of its own for one test (the stand-in is shared by all tests of the run). */
	private TaskRoutes.Task task(String name, String parent, int principal, boolean accepted) {
		TaskRoutes.Task t = new TaskRoutes.Task();
		t.id = TaskRoutes.tasks(store).newId();
		t.name = name;
		t.startdate = "2026/12/01 09:00:00";
		t.deadline = "2026/12/31 18:00:00";
		t.status = 1;
		t.principalId = principal;
		t.publisherId = 10002;
		t.accepted = accepted;
		t.parentId = parent;
		TaskRoutes.tasks(store).byId.put(t.id, t);
		return t;
	}

	private PlanActivity_New_Info open(TaskRoutes.Task t) throws Exception {
		PlanActivity_New_Info info = Robolectric.buildActivity(PlanActivity_New_Info.class,
				new Intent().putExtra("planItem_id", t.id)).setup().get();
		TestSupport.settle();
		return info;
	}

	/** Runs the screen the caller started for a result. */
	private <T extends Activity> T next(Activity caller, Class<T> type) throws Exception {
		started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, started.intent).setup().get();
		TestSupport.settle();
		return screen;
	}

	private void answer(Activity caller, Activity screen) throws Exception {
		shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		TestSupport.settle();
	}

	private static View popup(int id) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView().findViewById(id);
	}

	/** Picks a row of the detail's "more actions" menu (the order of lable_taskdetail_title_more_actions). */
	private static void menu(Activity info, int row) {
		info.findViewById(R.id.iv_title_more_action).performClick();
		ListView list = (ListView) popup(R.id.lv_title_actions);
		list.performItemClick(null, row, row);
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return v.isShown();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Uri picture() throws Exception {
		File f = File.createTempFile("pic", ".png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(f);
	}

	@Test
	public void detailShowsTaskChildrenAttachmentsAndComments() throws Exception {
		TaskRoutes.Task t = task("Plan the spring fair", "", Store.DEMO_USER_ID, true);
		task("Book the hall", t.id, 10002, true);
		t.attachments.add(new org.codehaus.jettison.json.JSONObject().put("id", "9901").put("file_name", "floor.pdf")
				.put("file_type", 0).put("dfs_url", "http://127.0.0.1/files/floor.pdf"));
		t.comments.add(new org.codehaus.jettison.json.JSONObject().put("commentid", "7901").put("feed_id", t.id)
				.put("content", "Ask for the corner stand").put("create_date", "2026/12/02 10:00:00"));
		PlanActivity_New_Info info = open(t);
		assertEquals("Plan the spring fair", text(info, R.id.taskname));
		assertTrue(shows(info, "Book the hall"));
		assertTrue(shows(info, "Ask for the corner stand"));
		assertEquals(1, ((android.widget.GridView) info.findViewById(R.id.att_base)).getAdapter().getCount());
	}
}
