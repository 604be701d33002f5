/*
 * Robolectric tests of the task detail screen, PlanActivity_New_Info, and the screens it starts.
 * Each test seeds its own task into the shared store with task(), opens the detail with open(),
 * and acts through clicks and popups, then checks both the task object in the store and the views.
 * next() takes the screen the caller last started for a result, checks its class, builds it and
 * keeps the request in started; answer() then hands that screen's result code and intent back, so
 * it must follow next() or a direct assignment of started for the same caller. popup() and menu()
 * reach the latest popup window, and the shows() overloads search view trees for visible text or
 * plain strings for a part.
 */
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
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.titamobile.activity.PlanActivity_New_ADD;
import com.belrivik.titamobile.activity.PlanActivity_New_ChangePtaskActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_Evaluate;
import com.belrivik.titamobile.activity.PlanActivity_New_History;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.activity.WorkTimeActivity_ADD;
import com.belrivik.titamobile.activity.WorkTimeActivity_Info;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.ui.AddTaskActivity;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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
	/**
	 * Set by next() or directly by a test and read by answer(); it starts null, so answer() before
	 * any assignment throws NullPointerException.
	 */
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
		// Every seeded task runs through December 2026; the detail test checks that the start
		// shows "2026/12/01".
		t.startdate = "2026/12/01 09:00:00";
		t.deadline = "2026/12/31 18:00:00";
		t.status = 1;
		t.principalId = principal;
		// The publisher is 10002 unless a test changes it, as the evaluation test does to let the
		// demo user evaluate.
		t.publisherId = 10002;
		t.accepted = accepted;
		// Tests pass "" for a top-level task and the parent's id for a sub-task.
		t.parentId = parent;
		TaskRoutes.tasks(store).byId.put(t.id, t);
		return t;
	}

	private PlanActivity_New_Info open(TaskRoutes.Task t) throws Exception {
		// The detail finds its task by the planItem_id extra.
		PlanActivity_New_Info info = Robolectric.buildActivity(PlanActivity_New_Info.class,
				new Intent().putExtra("planItem_id", t.id)).setup().get();
		TestSupport.settle();
		return info;
	}

	/** Runs the screen the caller started for a result. */
	private <T extends Activity> T next(Activity caller, Class<T> type) throws Exception {
		// Robolectric removes the request from its queue, so each started screen can be taken only
		// once.
		started = shadowOf(caller).getNextStartedActivityForResult();
		// Checked before building, so a wrong screen fails with both class names rather than later
		// at a missing view.
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, started.intent).setup().get();
		TestSupport.settle();
		return screen;
	}

	private void answer(Activity caller, Activity screen) throws Exception {
		// receiveResult matches started.intent to the caller's request and delivers the screen's
		// result code and intent to it.
		shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		TestSupport.settle();
	}

	private static View popup(int id) {
		// Only the most recent popup window is reachable; a view id not in its content gives null
		// and the caller's click then throws.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView().findViewById(id);
	}

	/** Picks a row of the detail's "more actions" menu (the order of lable_taskdetail_title_more_actions). */
	private static void menu(Activity info, int row) {
		// The more-actions button opens the popup; the row index is passed as both position and
		// id.
		info.findViewById(R.id.iv_title_more_action).performClick();
		ListView list = (ListView) popup(R.id.lv_title_actions);
		list.performItemClick(null, row, row);
	}

	/**
	 * Depth-first search for a TextView whose text contains text and whose own visibility and
	 * every ancestor's are VISIBLE. A match under a GONE or INVISIBLE parent counts as no match,
	 * but the search goes on through later siblings, so one visible copy elsewhere still returns
	 * true. Only visibility flags are checked, not size or position on screen.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			// Climbs while the parent is a View; the walk stops at the root, whose parent is not a
			// View.
			for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
				if (x.getVisibility() != View.VISIBLE) {
					return false;
				}
			}
			return true;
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
		// Starts from the decor view so the whole window is searched, title bar included.
		return shows(a.getWindow().getDecorView(), text);
	}

	private static String text(Activity a, int id) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Uri picture() throws Exception {
		File f = File.createTempFile("pic", ".png");
		FileOutputStream out = new FileOutputStream(f);
		// A 40 by 40 bitmap saved as PNG into a temp file; PNG is lossless, so the quality of 100
		// has no effect.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(f);
	}

	@Test
	public void detailShowsTaskChildrenAttachmentsAndComments() throws Exception {
		TaskRoutes.Task t = task("Plan the spring fair", "", Store.DEMO_USER_ID, true);
		// A sub-task whose parent is t, so the detail must list it.
		task("Book the hall", t.id, 10002, true);
		// The attachment and comment go onto t before the detail opens, so they come from the
		// first load.
		t.attachments.add(new org.codehaus.jettison.json.JSONObject().put("id", "9901").put("file_name", "floor.pdf")
				.put("file_type", 0).put("dfs_url", "http://127.0.0.1/files/floor.pdf"));
		t.comments.add(new org.codehaus.jettison.json.JSONObject().put("commentid", "7901").put("feed_id", t.id)
				.put("content", "Ask for the corner stand").put("create_date", "2026/12/02 10:00:00"));
		PlanActivity_New_Info info = open(t);
		assertEquals("Plan the spring fair", text(info, R.id.taskname));
		assertEquals("Demo User", text(info, R.id.user_name));
		assertTrue(text(info, R.id.start).startsWith("2026/12/01"));
		// The state image must be created from task_top_1 for a task seeded with status 1.
		assertEquals(R.drawable.task_top_1, shadowOf(((android.widget.ImageView) info.findViewById(R.id.task_state_right))
				.getDrawable()).getCreatedFromResId());
		assertTrue(shows(info, "Book the hall"));
		assertTrue(shows(info, "Ask for the corner stand"));
		// One attachment seeded, so the attachment grid holds one item.
		assertEquals(1, ((android.widget.GridView) info.findViewById(R.id.att_base)).getAdapter().getCount());
	}

	/** A sub-task's name is cut only where its row ends, so one that fits shows whole. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp")
	public void subTaskNameThatFitsTheRowShowsWhole() throws Exception {
		TaskRoutes.Task t = task("Set up the stage", "", Store.DEMO_USER_ID, true);
		task("Bring the extension cords", t.id, 10002, true);
		PlanActivity_New_Info info = open(t);
		TextView name = (TextView) TestSupport.shown(info.getWindow().getDecorView(), "Bring the extension cords");
		// An ellipsis count of 0 on the first line means no character of the name was cut.
		assertEquals(0, name.getLayout().getEllipsisCount(0));
	}

	/** A sub-task saved with its approver shows the approval mark on its row. */
	@Test
	public void subTaskWaitingForItsApproverShowsTheMark() throws Exception {
		PlanActivity_New_Info info = open(task("Plan the autumn fair", "", Store.DEMO_USER_ID, true));
		// Row 0 of the more-actions menu opens the sub-task editor.
		menu(info, 0); // 添加子任务
		PlanActivity_New_ADD add = next(info, PlanActivity_New_ADD.class);
		((EditText) add.findViewById(R.id.work_name)).setText("Order the fair badges"); // Lin Wei approves
		add.findViewById(R.id.right).performClick();
		TestSupport.settle();
		// The editor's result goes back to the detail, which must then show the new sub-task and
		// the d_sp mark.
		answer(info, add);
		assertTrue(shows(info, "Order the fair badges"));
		assertEquals(View.VISIBLE, info.findViewById(R.id.d_sp).getVisibility());
	}

	/** 任务进展 lists the task's comments, its 更多 opens the menu, and 添加进展 adds one that shows. */
	@Test
	public void progressPageListsAndAddsComments() throws Exception {
		TaskRoutes.Task t = task("Pack the fair samples", "", Store.DEMO_USER_ID, true);
		// A comment by user 10002 seeded on t, which the progress page must list.
		t.comments.add(new org.codehaus.jettison.json.JSONObject().put("commentid", "7902").put("feed_id", t.id)
				.put("user_id", 10002).put("content", "Samples are in the store room").put("create_date", "2026/12/02 10:00:00"));
		AddTaskActivity task = Robolectric.buildActivity(AddTaskActivity.class, new Intent().putExtra("taskId", t.id)).setup().get();
		TestSupport.settle();
		task.findViewById(R.id.task_proceed).performClick();
		// FeedDetail_New is built from the intent task_proceed recorded.
		Activity progress = Robolectric.buildActivity(FeedDetail_New.class, shadowOf(task).getNextStartedActivity()).setup().get();
		TestSupport.settle();
		assertTrue(shows(progress, "Samples are in the store room"));
		TestSupport.tap(progress.findViewById(R.id.title_right)); // 更多
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(more != null && shows(more.getContentView(), "收藏"));
		// Dismissed so the popup does not stay open over the page for the next tap.
		more.dismiss();
		TestSupport.tap(progress.findViewById(R.id.btn_right)); // 添加进展
		Activity w = Robolectric.buildActivity(WriteFeed.class, shadowOf(progress).getNextStartedActivity()).setup().get();
		((EditText) w.findViewById(R.id.msgEditText)).setText("Boxes are labelled");
		w.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
		// Sending from WriteFeed starts a new FeedDetail_New; that new page must show both the
		// seeded comment and the one just added.
		Activity back = Robolectric.buildActivity(FeedDetail_New.class, shadowOf(w).getNextStartedActivity()).setup().get();
		TestSupport.settle();
		assertTrue(shows(back, "Samples are in the store room") && shows(back, "Boxes are labelled"));
	}

	/** The participants include the principal, so a lone member shows, once. */
	@Test
	public void loneMemberShowsOnTheTask() throws Exception {
		TaskRoutes.Task t = task("Label the boxes", "", Store.DEMO_USER_ID, true);
		// Only 10003 is added to participants, while the principal is the demo user; the row must
		// hold one child naming Chen Yu and the empty-state view must be gone.
		t.participants.add(10003);
		PlanActivity_New_Info info = open(t);
		ViewGroup parters = (ViewGroup) info.findViewById(R.id.parters);
		assertEquals(1, parters.getChildCount());
		assertTrue(shows(parters, "Chen Yu"));
		assertEquals(View.GONE, info.findViewById(R.id.parter_empty).getVisibility());
	}

	@Test
	public void acceptChangeStatusCommentAttachOwnerJoinQuitAndDelete() throws Exception {
		// Not yet accepted, so the detail first shows the accept button; accepting needs the
		// daily_sure confirm click.
		TaskRoutes.Task t = task("Print the flyers", "", Store.DEMO_USER_ID, false);
		PlanActivity_New_Info info = open(t);
		info.findViewById(R.id.accept).performClick();
		info.findViewById(R.id.daily_sure).performClick();
		TestSupport.settle();
		assertTrue(t.accepted);

		info.findViewById(R.id.status).performClick();
		// R.id.f in the status popup must set status 2 in the store.
		popup(R.id.f).performClick();
		TestSupport.settle();
		assertEquals(2, t.status);

		((EditText) info.findViewById(R.id.edittext)).setText("Proofs are ready");
		info.findViewById(R.id.btn_send).performClick();
		TestSupport.settle();
		// The new comment must be the last in t's comments.
		assertEquals("Proofs are ready", t.comments.get(t.comments.size() - 1).optString("content"));

		// Row 3 of the menu offers attaching; pick starts a picker answered here with the PNG from
		// picture().
		menu(info, 3);
		popup(R.id.pick).performClick();
		started = shadowOf(info).getNextStartedActivityForResult();
		shadowOf(info).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picture()));
		TestSupport.settle();
		assertEquals(1, t.attachments.size());
		assertEquals(1, ((android.widget.GridView) info.findViewById(R.id.att_base)).getAdapter().getCount());

		info.findViewById(R.id.right).performClick();
		// The principal change starts a user picker, answered with user 10002, who must become t's
		// principal.
		popup(R.id.f_planinfo_principal_change).performClick();
		started = shadowOf(info).getNextStartedActivityForResult();
		User zhao = new User();
		zhao.setUser_id(10002);
		zhao.setName("Zhao Min");
		shadowOf(info).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("user", zhao));
		TestSupport.settle();
		assertEquals(10002, t.principalId);

		// A task whose principal is 10003, so accepting it as the demo user joins as a participant
		// instead.
		TaskRoutes.Task other = task("Hang the posters", "", 10003, true);
		PlanActivity_New_Info join = open(other);
		join.findViewById(R.id.accept).performClick();
		join.findViewById(R.id.daily_sure).performClick();
		TestSupport.settle();
		assertTrue(other.participants.contains(Store.DEMO_USER_ID));
		join.findViewById(R.id.right).performClick();
		popup(R.id.f_planinfo_quit).performClick();
		// Quitting needs the quitask__sure confirm; afterwards the demo user is gone from
		// participants and the screen finishes.
		join.findViewById(R.id.quitask__sure).performClick();
		TestSupport.settle();
		assertFalse(other.participants.contains(Store.DEMO_USER_ID));
		assertTrue(join.isFinishing());

		// Back on t's detail, which is still open; delete also needs quitask__sure and must mark t
		// deleted.
		info.findViewById(R.id.right).performClick();
		popup(R.id.f_planinfo_delete).performClick();
		info.findViewById(R.id.quitask__sure).performClick();
		TestSupport.settle();
		assertTrue(t.deleted);
	}

	@Test
	public void moveUnderAnotherParentFromTheDetail() throws Exception {
		TaskRoutes.Task t = task("Ship the banners", "", Store.DEMO_USER_ID, true);
		PlanActivity_New_Info info = open(t);
		info.findViewById(R.id.right).performClick();
		popup(R.id.f_planinfo_relation_change).performClick();
		Activity choose = next(info, PlanActivity_New_ChangePtaskActivity.class);
		ListView items = ((PullToRefreshListView) choose.findViewById(R.id.planfeedListView)).getRefreshableView();
		// Rows start after the header views; rows for t itself are skipped so the task is never
		// chosen as its own parent. If only t's own rows were listed, the loop would run past the
		// end and fail.
		int row = items.getHeaderViewsCount();
		while (t.id.equals(((PlanItem) items.getItemAtPosition(row)).getFeed_id())) {
			row++;
		}
		items.performItemClick(null, row, row);
		answer(info, choose);
		// The chosen row's feed id must become t's parentId.
		assertEquals(((PlanItem) items.getItemAtPosition(row)).getFeed_id(), t.parentId);
	}

	@Test
	public void evaluateWithStarsAndSeeIt() throws Exception {
		TaskRoutes.Task t = task("Count the stock", "", 10002, true);
		// Principal 10002, publisher the demo user and status 2, so the demo user evaluates.
		t.publisherId = Store.DEMO_USER_ID;
		t.status = 2;
		PlanActivity_New_Info info = open(t);
		info.findViewById(R.id.evaluate_wrap).findViewById(R.id.name).performClick();
		PlanActivity_New_Evaluate eva = next(info, PlanActivity_New_Evaluate.class);
		// The fourth star of the first type must be stored as value "80".
		eva.findViewById(R.id.type1_star).findViewById(R.id.s_4).performClick();
		((EditText) eva.findViewById(R.id.comment)).setText("Neat work");
		eva.findViewById(R.id.right).performClick();
		TestSupport.settle();
		assertTrue(eva.isFinishing());
		answer(info, eva);
		// Evaluations are keyed by the evaluator's id as a string; the first entry is parsed with
		// org.json.
		JSONObject stars = new JSONObject(t.evaluations.get(String.valueOf(Store.DEMO_USER_ID)).get(0).toString());
		assertEquals("80", stars.getJSONObject("evaluateInfos").getString("value"));
		assertEquals("Neat work", stars.getString("remark"));
		assertTrue(shows(info, "Neat work"));
	}

	@Test
	public void historyListsTheChanges() throws Exception {
		TaskRoutes.Task t = task("Order the badges", "", Store.DEMO_USER_ID, true);
		PlanActivity_New_Info info = open(t);
		info.findViewById(R.id.status).performClick();
		// The delay choice in the status popup is what the history must record.
		popup(R.id.delay).performClick();
		TestSupport.settle();
		info.findViewById(R.id.right).performClick();
		popup(R.id.f_planinfo_history).performClick();
		Intent intent = shadowOf(info).getNextStartedActivity();
		PlanActivity_New_History history = Robolectric.buildActivity(PlanActivity_New_History.class, intent).setup().get();
		TestSupport.settle();
		ListView lv = ((com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView) history.findViewById(R.id.listview)).getRefreshableView();
		assertTrue(shows(lv, "Demo User 修改了任务状态为 已延期")); // the rows the list shows: its adapter fills a month's lines only once
	}

	@Test
	public void logWorkHoursOpenAndDeleteTheEntry() throws Exception {
		TaskRoutes.Task t = task("Pack the samples", "", Store.DEMO_USER_ID, true);
		PlanActivity_New_Info info = open(t);
		// Row 1 of the menu opens the work-hours editor.
		menu(info, 1);
		WorkTimeActivity_ADD add = next(info, WorkTimeActivity_ADD.class);
		((EditText) add.findViewById(R.id.name)).setText("Packing");
		add.findViewById(R.id.right).performClick();
		// Saving before a time is chosen must only show the toast.
		assertEquals("请选择工时！", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.time_wrap).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 2 hours 30 minutes is 2 + 30/60 = 2.5, which the detail must show as "2.5h".
		picker.updateTime(2, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((EditText) add.findViewById(R.id.desc)).setText("Two boxes");
		add.findViewById(R.id.right).performClick();
		TestSupport.settle();
		answer(info, add);
		assertEquals("Two boxes", t.worktimes.get(0).optString("description"));
		assertTrue(shows(info, "Packing"));
		assertTrue(shows(info, "2.5h"));

		// The entry's row is the base view inside the work-time section.
		View row = info.findViewById(R.id.worktime).findViewById(R.id.base);
		row.performClick();
		WorkTimeActivity_Info one = next(info, WorkTimeActivity_Info.class);
		assertEquals("Packing", text(one, R.id.name));
		assertTrue(shows(one, "返回") && shows(one, "删除工时")); // Back and Delete show their words
		one.findViewById(R.id.worktime_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		// Deleting is confirmed in a dialog, then the info screen's result goes back so the detail
		// drops the entry.
		answer(info, one);
		assertTrue(t.worktimes.isEmpty());
		assertFalse(shows(info, "Packing"));
	}

	@Test
	public void addListEditAndDeleteExperiences() throws Exception {
		TaskRoutes.Task t = task("Run the stand", "", Store.DEMO_USER_ID, true);
		PlanActivity_New_Info info = open(t);
		// Row 2 of the menu opens the experience editor.
		menu(info, 2);
		AddExperienceActivity add = next(info, AddExperienceActivity.class);
		add.findViewById(R.id.btnSave).performClick();
		// Saving with empty content must only show this toast.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.btnCamera).performClick();
		popup(R.id.pick).performClick();
		started = shadowOf(add).getNextStartedActivityForResult();
		shadowOf(add).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picture()));
		// Moves the main looper clock on 600 ms so the work posted after the picked picture runs
		// before settling.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		TestSupport.settle();
		((EditText) add.findViewById(R.id.msgEditText)).setText("Bring more chairs");
		((TextView) add.findViewById(R.id.tv_date_left)).setText("2026/12/05");
		((TextView) add.findViewById(R.id.tv_date)).setText("2026/12/06");
		add.findViewById(R.id.btnSave).performClick();
		TestSupport.settle();
		assertTrue(add.isFinishing());
		JSONObject first = new JSONObject(t.experiences.get(0).toString());
		// The first experience keeps the one picture as its attachment.
		assertEquals(1, first.getJSONArray("attachments").length());

		answer(info, add);
		menu(info, 2);
		AddExperienceActivity add2 = next(info, AddExperienceActivity.class);
		((EditText) add2.findViewById(R.id.msgEditText)).setText("Book the hotel early");
		((TextView) add2.findViewById(R.id.tv_date_left)).setText("2026/12/20");
		((TextView) add2.findViewById(R.id.tv_date)).setText("2026/12/21");
		add2.findViewById(R.id.btnSave).performClick();
		TestSupport.settle();
		answer(info, add2);
		assertEquals(2, t.experiences.size());

		info.findViewById(R.id.attach).performClick();
		ExperienceListActivity list = next(info, ExperienceListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.lv_task_experience_list);
		// Both experiences are listed; row 0 shows the second one's dates, 2026/12/20 to
		// 2026/12/21, so the newest comes first.
		assertEquals(2, rows.getAdapter().getCount());
		View firstRow = rows.getAdapter().getView(0, null, rows);
		assertEquals("2026/12/20 - 2026/12/21", ((TextView) firstRow.findViewById(R.id.tv_task_experience_item_date)).getText().toString());

		firstRow.findViewById(R.id.tv_task_experience_item_edit).performClick();
		// The edit screen is built from the intent the edit button recorded on the list screen.
		EditExperienceActivity edit = Robolectric.buildActivity(EditExperienceActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.msgEditText)).setText("Book the hotel two months early");
		edit.findViewById(R.id.btnSave).performClick();
		TestSupport.settle();
		// This shows is the String overload: a plain contains on the experiences' text, with no
		// views involved.
		assertTrue(shows(t.experiences.toString(), "two months"));

		// Row 1 is the first experience added; after confirming, both the store and the adapter
		// must drop to one and no failure toast may show.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_task_experience_item_del).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		assertEquals(1, t.experiences.size());
		assertEquals(1, rows.getAdapter().getCount()); // the done delete takes the row away
		assertFalse("删除失败,请检查您的网络...".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Only a substring test; visibility plays no part here, unlike the View overload.
	 */
	private static boolean shows(String all, String part) {
		return all.contains(part);
	}
}
