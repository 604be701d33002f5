package com.belrivik.titamobile.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Enum.FeedType;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.TestSupport;
import com.belrivik.titamobile.activity.FeedActivity;
import com.belrivik.titamobile.activity.UserFollowFeedBaseActivity;
import com.belrivik.titamobile.adapter.FeedAdapter_New;
import com.belrivik.titamobile.adapter.FeedCommentAdpater;
import com.belrivik.titamobile.adapter.FeedDetailAdapter;
import com.belrivik.titamobile.fragment.ProjectFragment;
import com.belrivik.titamobile.fragment.TenantFeedFragment;
import com.belrivik.titamobile.fragment.UserFollowFeedFragment;
import com.belrivik.titamobile.model.FeedBackV2;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.model.FeedDetail_New_1;
import com.belrivik.titamobile.model.MyTrendFeed;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.FeedBack;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;

import org.codehaus.jettison.json.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.api.FeedRoutes;
import standin.api.Store;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	@BeforeClass
	public static void server() throws Exception {
		TestSupport.server();
	}

	@Before
	public void login() throws Exception {
		TestSupport.login();
	}

	/** The feed screen's first list shows one page of feeds; pulling up adds the next pages down to the oldest. */
	@Test
	public void browseShowsFeedsPageByPage() throws Exception {
		Activity a = Robolectric.buildActivity(UserFollowFeedBaseActivity.class).setup().get();
		TestSupport.settle();
		PullToRefreshBase<?> list = (PullToRefreshBase<?>) a.findViewById(R.id.followfeed_init_listview);
		FeedAdapter_New adapter = (FeedAdapter_New) adapter((ListView) list.getRefreshableView());
		assertEquals(8, adapter.getCount());
		int shown;
		do {
			shown = adapter.getCount();
			TestSupport.pullUp(list);
			TestSupport.settle();
		} while (adapter.getCount() > shown);
		assertTrue(shown > 8);
		assertEquals("3001", adapter.getItem(adapter.getCount() - 1).getFeed_id());
	}

	/** With the ball on, the last feed scrolls clear of it and its 回复 takes a tap. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp")
	public void lastFeedsReplyIsClearOfTheBall() throws Exception {
		TitaApplication.setTitaBallSetting(true); // the me tab's ball switch
		UserFollowFeedBaseActivity.fragments = null; // as a new process starts it, not with another test's feeds
		Activity a = Robolectric.buildActivity(UserFollowFeedBaseActivity.class).setup().get();
		TestSupport.settle();
		ListView list = (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.followfeed_init_listview)).getRefreshableView();
		list.setSelection(list.getCount() - 1);
		TestSupport.settle(); // lays the list out at its end
		View reply = null;
		for (int i = list.getChildCount() - 1; reply == null; i--) { // the last row's, past the list's footer
			reply = list.getChildAt(i).findViewById(R.id.ll_right_reply);
		}
		android.view.ViewGroup frame = (android.view.ViewGroup) a.findViewById(R.id.feedcontent).getParent();
		android.view.ViewGroup composer = (android.view.ViewGroup) frame.getChildAt(frame.getChildCount() - 1); // the screen's ball
		int[] at = new int[2], ball = new int[2];
		reply.getLocationInWindow(at);
		composer.getChildAt(composer.getChildCount() - 1).getLocationInWindow(ball);
		assertTrue(at[1] + reply.getHeight() <= ball[1]); // above the ball
		TestSupport.tap(reply);
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup != null && popup.isShowing()); // its 评论/收藏 popup
	}

	/** An empty share is refused; one with a picture, an @colleague and department scope is sent and listed. */
	@Test
	public void shareWithPictureMentionAndScopeIsListed() throws Exception {
		FeedMark mark = new FeedMark();
		mark.is_new = true;
		mark.feedType = FeedType.ShareFeed;
		Activity w = writeFeed(mark);
		w.findViewById(R.id.btnSend).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) w.findViewById(R.id.msgEditText)).setText("Quarter closed");
		w.findViewById(R.id.btnAt).performClick();
		popup().findViewById(R.id.pick).performClick();
		User zhao = new User();
		zhao.setName("Zhao Min");
		zhao.setEmail("zhao.min@example.com");
		ArrayList<User> users = new ArrayList<User>();
		users.add(zhao);
		answer(w, new Intent().putExtra("user", users));
		w.findViewById(R.id.btnCamera).performClick();
		popup().findViewById(R.id.pick).performClick();
		answer(w, new Intent().setData(Uri.fromFile(picture())));
		TestSupport.settle();
		w.findViewById(R.id.private_pic).performClick();
		popup().findViewById(R.id.power_depart).performClick();
		w.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();

		FeedRoutes.Feed f = newest();
		assertEquals("Quarter closed@[Zhao Min:zhao.min@example.com]", f.content);
		assertEquals(3, f.visibility);
		assertEquals(1, f.attachments.length());
		FeedAdapter_New list = (FeedAdapter_New) adapter(myFeedRows());
		assertEquals(f.id, list.getItem(0).getFeed_id());
	}

	/** WriteFeed in reply mode answers a feed, then that comment; the detail shows both. */
	@Test
	public void repliesToFeedAndCommentShowInTheDetail() throws Exception {
		reply("3008", "", "Agreed");
		List<JSONObject> stored = FeedRoutes.feeds(TestSupport.server().store).comments.get("3008");
		reply("3008", stored.get(0).getString("commentid"), "Me too");
		FeedDetailAdapter d = detail("3008", false);
		assertEquals(3, d.getCount());
		assertEquals("Agreed", ((com.belrivik.sdk.tita.model.Comment) d.getItem(0)).getContent());
		assertEquals("Me too", ((com.belrivik.sdk.tita.model.Comment) d.getItem(1)).getContent());
		assertEquals("Agreed", ((com.belrivik.sdk.tita.model.Comment) d.getItem(1)).getParent_content());
	}

	/** A reply written from the detail says so, closes the writer and is stored once. */
	@Test
	public void replyFromTheDetailIsStoredOnceAndCloses() throws Exception {
		Activity d = Robolectric.buildActivity(FeedDetail_New.class,
				new Intent().putExtra("feed_id", "3007").putExtra("showHead", false)).setup().get();
		TestSupport.settle();
		d.findViewById(R.id.feed_detail_header).findViewById(R.id.btn_right).performClick(); // 添加进展
		Activity w = Robolectric.buildActivity(WriteFeed.class, shadowOf(d).getNextStartedActivity()).setup().get();
		((EditText) w.findViewById(R.id.msgEditText)).setText("On it");
		w.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
		assertEquals("回复Lin Wei成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(w.isFinishing());
		assertEquals(1, FeedRoutes.feeds(TestSupport.server().store).comments.get("3007").size());
	}

	/** Back after the detail's emoji panel was opened and closed leaves the detail. */
	@Test
	public void backAfterClosingTheDetailsEmojiPanelLeaves() throws Exception {
		Activity d = Robolectric.buildActivity(FeedDetail_New.class, new Intent().putExtra("feed_id", "3007")).setup().get();
		TestSupport.settle();
		d.findViewById(R.id.btn_call_emoji_image).performClick(); // 表情
		TestSupport.settle();
		d.findViewById(R.id.edittext).performClick(); // the input closes the panel
		TestSupport.settle();
		d.onBackPressed();
		assertTrue(d.isFinishing());
	}

	/** Without the feed head, the bar's 添加进展 shows whole, in white on the bar's own colour. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addProgressReadsWholeOnTheBar() throws Exception {
		Activity d = Robolectric.buildActivity(FeedDetail_New.class,
				new Intent().putExtra("feed_id", "3007").putExtra("showHead", false)).setup().get();
		TestSupport.settle();
		TextView add = (TextView) TestSupport.shown(d.getWindow().getDecorView(), "添加进展");
		assertEquals(d.getResources().getColor(R.color.bar_bg),
				((android.graphics.drawable.ColorDrawable) add.getBackground().getCurrent()).getColor());
		int[] at = new int[2];
		add.getLocationInWindow(at);
		assertEquals(1, add.getLineCount());
		assertTrue(at[0] + add.getTotalPaddingLeft() + add.getLayout().getLineRight(0) < d.getWindow().getDecorView().getWidth());
	}

	/** In reply mode the scope icon goes with its button; the title bar has the others' colour. */
	@Test
	public void replyHidesScopeIconAndBarLooksLikeOthers() throws Exception {
		FeedMark mark = new FeedMark();
		mark.feedType = FeedType.CommentFeed;
		Activity w = writeFeed(mark);
		assertEquals(View.GONE, w.findViewById(R.id.private_left).getVisibility());
		assertEquals(w.getResources().getColor(R.color.bar_bg),
				((android.graphics.drawable.ColorDrawable) ((View) w.findViewById(R.id.btnSend).getParent()).getBackground()).getColor());
	}

	/** The detail deletes one's own comment, sets the feed on top and back, collects it and deletes it. */
	@Test
	public void detailDeletesCommentPinsCollectsAndDeletesFeed() throws Exception {
		String tenant = TitaApplication.getUserContext().getCurrentTenantId();
		String me = String.valueOf(Store.DEMO_USER_ID);
		String id = TitaApplication.titaApi.addShare(tenant, me, "Mine", "", 1, 1).getObject_id();
		TitaApplication.titaApi.addComment2(tenant, me, id, "", "ok", "", 1, 1);
		TitaApplication.titaApi.addComment2(tenant, me, id, "", "typo", "", 1, 1);
		FeedRoutes.Feeds feeds = FeedRoutes.feeds(TestSupport.server().store);

		FeedDetailAdapter d = detail(id, false);
		Activity a = last;
		ListView rows = (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.feed_detail_commentlist)).getRefreshableView();
		int row = rows.getHeaderViewsCount() + 2;
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		popup().findViewById(R.id.pick).performClick();
		TestSupport.settle();
		assertEquals(1, feeds.comments.get(id).size());
		assertEquals("ok", feeds.comments.get(id).get(0).getString("content"));

		a.findViewById(R.id.title_right).performClick();
		popup().findViewById(R.id.camera).performClick();
		TestSupport.settle();
		assertTrue(feeds.top.contains(id));
		d.getView(0, null, rows).findViewById(R.id.ll_right_reply).performClick();
		popup().findViewById(R.id.feed_favor).performClick();
		TestSupport.settle();
		assertTrue(feeds.collected.get(Store.DEMO_USER_ID).contains(id));

		detail(id, true);
		last.findViewById(R.id.title_right).performClick();
		popup().findViewById(R.id.camera).performClick();
		TestSupport.settle();
		assertFalse(feeds.top.contains(id));
		last.findViewById(R.id.title_right).performClick();
		popup().findViewById(R.id.tasktoplan).performClick();
		TestSupport.settle();
		assertFalse(feeds.byId.containsKey(id));
	}

	/** A feed that no longer exists opens as the "cancelled" notice, without the feed menu. */
	@Test
	public void deletedFeedShowsCancelledNotice() throws Exception {
		detail("2999", false);
		assertEquals(View.VISIBLE, last.findViewById(R.id.emptyview).getVisibility());
		assertEquals(last.getString(R.string.feedhascancel),
				((android.widget.TextView) last.findViewById(R.id.empty_content)).getText().toString());
	}

	/** A plan item's comment thread reads its comments and adds one. */
	@Test
	public void planItemThreadReadsAndAdds() throws Exception {
		String tenant = TitaApplication.getUserContext().getCurrentTenantId();
		TitaApplication.titaApi.addComment2(tenant, "10001", "plan-501", "", "First step done", "", 1, 1);
		Activity a = Robolectric.buildActivity(FeedBackV2.class,
				new Intent().putExtra("feedId", "plan-501").putExtra("name", "Week 50")).setup().get();
		TestSupport.settle();
		FeedCommentAdpater c = (FeedCommentAdpater) adapter((ListView) ((PullToRefreshBase<?>) a
				.findViewById(R.id.plan_fankuai_plancommentlist)).getRefreshableView());
		assertEquals(1, c.getCount());
		((EditText) a.findViewById(R.id.edittext)).setText("Second step started");
		a.findViewById(R.id.btn_send).performClick();
		TestSupport.settle();
		assertEquals(2, c.getCount());
	}

	/** 发送 in a plan item's thread leaves the screen free while the server takes the comment, which then shows. */
	@Test
	public void planItemThreadSendsWithoutHoldingTheScreen() throws Exception {
		Activity a = Robolectric.buildActivity(FeedBackV2.class,
				new Intent().putExtra("feedId", "plan-504").putExtra("name", "Week 51")).setup().get();
		TestSupport.settle();
		((EditText) a.findViewById(R.id.edittext)).setText("Samples sent");
		TestSupport.tapWithAnswerHeld("comment", () -> a.findViewById(R.id.btn_send).performClick());
		assertEquals(1, adapter((ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.plan_fankuai_plancommentlist))
				.getRefreshableView()).getCount());
	}

	/** 删除 in a plan item's thread leaves the screen free while the server deletes the comment, which then goes. */
	@Test
	public void planItemThreadDeletesWithoutHoldingTheScreen() throws Exception {
		TitaApplication.titaApi.addComment2(TitaApplication.getUserContext().getCurrentTenantId(), "10001", "plan-505", "", "Mine", "", 1, 1);
		Activity a = Robolectric.buildActivity(FeedBackV2.class,
				new Intent().putExtra("feedId", "plan-505").putExtra("name", "Week 51")).setup().get();
		TestSupport.settle();
		ListView rows = (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.plan_fankuai_plancommentlist)).getRefreshableView();
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		List<JSONObject> stored = FeedRoutes.feeds(TestSupport.server().store).comments.get("plan-505");
		TestSupport.tapWithAnswerHeld("feed/comment",
				() -> shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1));
		assertEquals(0, stored.size());
		assertEquals(0, adapter(rows).getCount());
	}

	/** In a plan item's thread, 回复 answers my comment, 删除 deletes it, and a colleague's lone 回复 answers theirs. */
	@Test
	public void planItemThreadMenusDoWhatTheySay() throws Exception {
		String tenant = TitaApplication.getUserContext().getCurrentTenantId();
		TitaApplication.titaApi.addComment2(tenant, "10001", "plan-502", "", "Mine", "", 1, 1);
		TestSupport.login("zhao.min@example.com", "zhao123");
		TitaApplication.titaApi.addComment2(tenant, "10002", "plan-502", "", "Theirs", "", 1, 1);
		TestSupport.login();
		List<JSONObject> stored = FeedRoutes.feeds(TestSupport.server().store).comments.get("plan-502");
		for (String[] pick : new String[][] { { "Mine", "0", "Demo User" }, { "Theirs", "0", "Zhao Min" }, { "Mine", "1", null } }) {
			Activity a = Robolectric.buildActivity(FeedBackV2.class,
					new Intent().putExtra("feedId", "plan-502").putExtra("name", "Week 52")).setup().get();
			TestSupport.settle();
			ListView rows = (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.plan_fankuai_plancommentlist)).getRefreshableView();
			int row = rows.getHeaderViewsCount();
			while (!pick[0].equals(((com.belrivik.sdk.tita.model.Comment) rows.getItemAtPosition(row)).getContent()))
				row++;
			rows.performItemClick(null, row, row);
			shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(pick[1]));
			TestSupport.settle();
			Intent open = shadowOf(a).getNextStartedActivity();
			assertEquals(pick[2], open == null ? null
					: ((FeedMark) open.getBundleExtra("data").getSerializable("feedMark")).replyToUsername);
			assertEquals(pick[2] == null ? 1 : 2, stored.size());
		}
		assertEquals("Theirs", stored.get(0).getString("content"));
	}

	/** The older feedback screen lists its thread's comments instead of 暂无回复. */
	@Test
	public void olderFeedbackScreenListsTheThread() throws Exception {
		String tenant = TitaApplication.getUserContext().getCurrentTenantId();
		TitaApplication.titaApi.addComment2(tenant, "10001", "plan-503", "", "Samples arrived", "", 1, 1);
		User me = new User();
		me.setName("Demo User");
		Activity b = Robolectric.buildActivity(FeedBack.class,
				new Intent().putExtra("feedId", "plan-503").putExtra("user", me)).setup().get();
		TestSupport.settle();
		assertTrue(TestSupport.shown(b.getWindow().getDecorView(), "Samples arrived") != null);
		assertTrue(TestSupport.shown(b.getWindow().getDecorView(), "暂无回复") == null);
	}

	/** Screens no one opens show their feeds when started; FeedActivity's rows open the feed detail. */
	@Test
	public void unopenedScreensShowFeeds() throws Exception {
		Activity a = Robolectric.buildActivity(FeedActivity.class).setup().get();
		TestSupport.settle();
		ListView rows = (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.followfeed_init_listview)).getRefreshableView();
		assertTrue(adapter(rows).getCount() > 0);
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		Activity d = Robolectric.buildActivity(FeedDetail_New.class, open).setup().get();
		TestSupport.settle();
		assertEquals(((FeedAdapter_New) adapter(rows)).getItem(0).getFeed_id(), open.getStringExtra("feed_id"));
		assertTrue(((ListView) ((PullToRefreshBase<?>) d.findViewById(R.id.feed_detail_commentlist))
				.getRefreshableView()).getCount() > 0);

		User me = new User();
		me.setName("Demo User");
		Activity b = Robolectric.buildActivity(FeedBack.class,
				new Intent().putExtra("feedId", "3009").putExtra("user", me)).setup().get();
		TestSupport.settle();
		assertTrue(adapter((ListView) ((PullToRefreshBase<?>) b.findViewById(R.id.plan_fankuai_plancommentlist))
				.getRefreshableView()).getCount() > 0);

		Fragment[] fragments = { new TenantFeedFragment(), UserFollowFeedFragment.newInstance(new Bundle(), "UserFollowFeeds") };
		int[] lists = { R.id.tenantfeedListView, R.id.followfeed_init_listview };
		for (int i = 0; i < fragments.length; i++) {
			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragments[i]).commit();
			host.getSupportFragmentManager().executePendingTransactions();
			TestSupport.settle();
			assertTrue(adapter((ListView) ((PullToRefreshBase<?>) fragments[i].getView().findViewById(lists[i]))
					.getRefreshableView()).getCount() > 0);
		}
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProjectFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertTrue(host.findViewById(R.id.followfeed_bottom) != null);
	}

	/** A feed row shows its text; a plan item's thread shows a comment sent
	 * URL-encoded by the client as it was typed. */
	@Test
	public void feedRowAndCommentThreadShowTheirText() throws Exception {
		String tenant = TitaApplication.getUserContext().getCurrentTenantId();
		String id = TitaApplication.titaApi.addShare(tenant, "10001", "Stock count on Friday", "", 1, 1).getObject_id();
		ListView rows = myFeedRows();
		FeedAdapter_New list = (FeedAdapter_New) adapter(rows);
		assertEquals(id, list.getItem(0).getFeed_id());
		assertEquals("Stock count on Friday", ((TextView) list.getView(0, null, rows).findViewById(R.id.tv_content))
				.getText().toString());

		Activity a = Robolectric.buildActivity(FeedBackV2.class,
				new Intent().putExtra("feedId", "plan-" + id).putExtra("name", "Week 51")).setup().get();
		TestSupport.settle();
		((EditText) a.findViewById(R.id.edittext)).setText("Second step started");
		a.findViewById(R.id.btn_send).performClick();
		TestSupport.settle();
		ListView thread = (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.plan_fankuai_plancommentlist))
				.getRefreshableView();
		FeedCommentAdpater c = (FeedCommentAdpater) adapter(thread);
		assertEquals(1, c.getCount());
		assertEquals("Second step started", ((TextView) c.getView(0, null, thread).findViewById(R.id.feedcomment_content))
				.getText().toString());
	}

	/** The seeded project file's feed is listed from the start, with its seeded date. */
	@Test
	public void seededProjectFileFeedIsListedWithItsDate() throws Exception {
		Activity t = Robolectric.buildActivity(MyTrendFeed.class, new Intent().putExtra("userId", 10002)).setup().get();
		TestSupport.settle(); // Zhao Min's feeds
		ListView rows = (ListView) ((PullToRefreshBase<?>) t.findViewById(R.id.tenantfeedListView)).getRefreshableView();
		View row = adapter(rows).getView(0, null, rows);
		assertEquals("The floor plan of the fair hall.", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().contains("12-11"));
	}

	/** An office file shared with a feed opens from its row and downloads the uploaded
	 * bytes; its preview is served. */
	@Test
	public void uploadedOfficeFileOpensDownloadsAndHasAPreview() throws Exception {
		String tenant = TitaApplication.getUserContext().getCurrentTenantId();
		byte[] doc = "Quarter figures, draft two".getBytes("UTF-8");
		String name = "figures" + System.nanoTime() + ".docx";
		String url = TitaApplication.titaApi.uploadFile(tenant, Store.DEMO_USER_ID,
				android.util.Base64.encodeToString(doc, android.util.Base64.DEFAULT), name).getDfsUrl();
		TitaApplication.titaApi.addShare(tenant, "10001", "Figures attached", url, 1, 1);
		ListView rows = myFeedRows();
		FeedAdapter_New list = (FeedAdapter_New) adapter(rows);
		View file = list.getView(0, null, rows).findViewById(R.id.rl_doc);
		assertTrue(file.hasOnClickListeners());
		file.performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_attach_download_dialog_start).performClick();
		TestSupport.settle();
		File got = new File(android.os.Environment.getExternalStorageDirectory(), "tita/attach/" + name);
		assertEquals(new String(doc, "UTF-8"), new String(java.nio.file.Files.readAllBytes(got.toPath()), "UTF-8"));

		String preview = list.getItem(0).getAttachment()[0].getPreview_url();
		java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(preview).openConnection();
		assertEquals(200, http.getResponseCode());
		assertTrue(new String(http.getInputStream().readAllBytes(), "UTF-8").contains(name));
	}

	/** An @-mention, as WriteFeed sends it, reads "@name" in the feed row and in a
	 * comment of the detail, and opens that colleague's profile. */
	@Test
	public void mentionsReadAsNamesThatOpenTheProfile() throws Exception {
		String tenant = TitaApplication.getUserContext().getCurrentTenantId();
		String id = TitaApplication.titaApi.addShare(tenant, "10001", "Please check@[Zhao Min:zhao.min@example.com]",
				"", 1, 1).getObject_id();
		TitaApplication.titaApi.addComment2(tenant, "10001", id, "", "Seen@[Chen Yu:chen.yu@example.com]", "", 1, 1);
		ListView rows = myFeedRows();
		assertEquals(10002, opens((TextView) adapter(rows).getView(0, null, rows).findViewById(R.id.tv_content),
				"Please check@Zhao Min"));
		FeedDetailAdapter d = detail(id, false);
		assertEquals(10003, opens((TextView) d.getView(1, null, null).findViewById(R.id.tv_content), "Seen@Chen Yu"));
	}

	/** A file's row gives the uploaded file's own size in KB. */
	@Test
	public void attachmentRowShowsTheFilesSize() throws Exception {
		String tenant = TitaApplication.getUserContext().getCurrentTenantId();
		String url = TitaApplication.titaApi.uploadFile(tenant, Store.DEMO_USER_ID, android.util.Base64.encodeToString(
				new byte[3000], android.util.Base64.DEFAULT), "sheet" + System.nanoTime() + ".xlsx").getDfsUrl();
		TitaApplication.titaApi.addShare(tenant, "10001", "Sheet attached", url, 1, 1);
		ListView rows = myFeedRows();
		assertEquals("(2.93 KB) ", ((TextView) adapter(rows).getView(0, null, rows).findViewById(R.id.doc_size))
				.getText().toString());
	}

	/** A share posted into a project names the project in its row. */
	@Test
	public void projectShareRowNamesTheProject() throws Exception {
		String tenant = TitaApplication.getUserContext().getCurrentTenantId();
		TitaApplication.titaApi.addWorkShare(tenant, "10001", "Stand booked", "", 1, 1, "402");
		ListView rows = myFeedRows();
		assertEquals("Website r...", ((TextView) adapter(rows).getView(0, null, rows).findViewById(R.id.tv_right_name_1))
				.getText().toString());
	}

	/** The rows of my own feed list, once loaded. */
	private static ListView myFeedRows() throws Exception {
		Activity t = Robolectric.buildActivity(MyTrendFeed.class,
				new Intent().putExtra("userId", Store.DEMO_USER_ID)).setup().get();
		TestSupport.settle();
		return (ListView) ((PullToRefreshBase<?>) t.findViewById(R.id.tenantfeedListView)).getRefreshableView();
	}

	/** The text shown must read as given; its one link is clicked: the user id of the profile it opens. */
	private static int opens(TextView v, String shown) {
		assertEquals(shown, v.getText().toString());
		android.text.Spanned s = (android.text.Spanned) v.getText();
		android.text.style.ClickableSpan[] links = s.getSpans(0, s.length(), android.text.style.ClickableSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(v);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.belrivik.titamobile.activity.UserInfoActivityNew.class.getName(), open.getComponent().getClassName());
		return open.getIntExtra("data", 0);
	}

	private static Activity last;

	private static Activity writeFeed(FeedMark mark) {
		Bundle b = new Bundle();
		b.putSerializable("feedMark", mark);
		return Robolectric.buildActivity(WriteFeed.class, new Intent().putExtra("data", b)).setup().get();
	}

	private static void reply(String feedId, String commentId, String text) throws Exception {
		FeedMark mark = new FeedMark();
		mark.feed_id = feedId;
		mark.comment_id = commentId;
		mark.replyToUsername = "Chen Yu";
		mark.feedType = FeedType.CommentFeed;
		Activity w = writeFeed(mark);
		((EditText) w.findViewById(R.id.msgEditText)).setText(text);
		w.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
	}

	private static FeedDetailAdapter detail(String feedId, boolean fromNotice) throws Exception {
		Intent i = new Intent().putExtra("feed_id", feedId).putExtra("feedtypevalue", 1).putExtra("NoticeFeeds", fromNotice);
		last = Robolectric.buildActivity(FeedDetail_New_1.class, i).setup().get();
		TestSupport.settle();
		return (FeedDetailAdapter) adapter((ListView) ((PullToRefreshBase<?>) last
				.findViewById(R.id.feed_detail_commentlist)).getRefreshableView());
	}

	private static FeedRoutes.Feed newest() throws Exception {
		FeedRoutes.Feed f = null;
		for (FeedRoutes.Feed x : FeedRoutes.feeds(TestSupport.server().store).byId.values()) {
			f = x;
		}
		return f;
	}

	private static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Answers the activity's last startActivityForResult. */
	private static void answer(Activity a, Intent data) {
		ShadowActivity s = shadowOf(a);
		s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}

	private static File picture() throws Exception {
		File file = File.createTempFile("pick", ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** A type picked from the title menu after the list was read to its end shows that type's first page. */
	@Test
	public void typePickedAfterTheLastPageShowsItsFirstPage() throws Exception {
		Activity a = Robolectric.buildActivity(FeedActivity.class).setup().get();
		TestSupport.settle();
		PullToRefreshBase<?> list = (PullToRefreshBase<?>) a.findViewById(R.id.followfeed_init_listview);
		FeedAdapter_New feeds = (FeedAdapter_New) adapter((ListView) list.getRefreshableView());
		List<String> first = new ArrayList<String>();
		for (int i = 0; i < feeds.getCount(); i++) {
			first.add(feeds.getItem(i).getFeed_id());
		}
		int shown;
		do {
			shown = feeds.getCount();
			TestSupport.pullUp(list);
			TestSupport.settle();
		} while (feeds.getCount() > shown);
		assertTrue(shown > first.size());
		a.findViewById(R.id.follow).performClick();
		TestSupport.settle();
		assertEquals(first.size(), feeds.getCount());
		assertEquals(first.get(0), feeds.getItem(0).getFeed_id());
	}

	/** The 评论/收藏 popup, once closed by a touch outside it, opens at the next 回复 tap. */
	@Test
	public void listReplyPopupOpensAgainAfterItClosed() throws Exception {
		UserFollowFeedBaseActivity.fragments = null; // as a new process starts it, not with another test's feeds
		Activity a = Robolectric.buildActivity(UserFollowFeedBaseActivity.class).setup().get();
		TestSupport.settle();
		ListView rows = (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.followfeed_init_listview)).getRefreshableView();
		adapter(rows).getView(0, null, rows).findViewById(R.id.ll_right_reply).performClick();
		android.widget.PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shown.dismiss(); // as a touch outside it does
		adapter(rows).getView(1, null, rows).findViewById(R.id.ll_right_reply).performClick();
		android.widget.PopupWindow next = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(next != shown && next.isShowing());
	}

	/** In the detail, the feed's 回复/收藏 popup, once closed by a touch outside it, opens at the next tap. */
	@Test
	public void detailReplyPopupOpensAgainAfterItClosed() throws Exception {
		FeedDetailAdapter d = detail("3008", false);
		ListView rows = (ListView) ((PullToRefreshBase<?>) last.findViewById(R.id.feed_detail_commentlist)).getRefreshableView();
		View reply = d.getView(0, null, rows).findViewById(R.id.ll_right_reply);
		reply.performClick();
		android.widget.PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shown.dismiss(); // as a touch outside it does
		reply.performClick();
		android.widget.PopupWindow next = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(next != shown && next.isShowing());
	}

	/** The detail head's 回复/收藏 popup, once closed by a touch outside it, opens at the next tap. */
	@Test
	public void detailHeadReplyPopupOpensAgainAfterItClosed() throws Exception {
		Activity d = Robolectric.buildActivity(FeedDetail_New.class, new Intent().putExtra("feed_id", "3007")).setup().get();
		TestSupport.settle();
		ListView rows = (ListView) ((PullToRefreshBase<?>) d.findViewById(R.id.feed_detail_commentlist)).getRefreshableView();
		View reply = null;
		for (int i = 0; reply == null && i < rows.getHeaderViewsCount(); i++) {
			reply = rows.getAdapter().getView(i, null, rows).findViewById(R.id.ll_right_reply);
		}
		reply.performClick();
		android.widget.PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shown.dismiss(); // as a touch outside it does
		reply.performClick();
		android.widget.PopupWindow next = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(next != shown && next.isShowing());
	}

	/** A comment typed in a detail, after a second detail was opened and closed over it, is sent as typed. */
	@Test
	public void commentAfterASecondDetailIsSentAsTyped() throws Exception {
		String id = TitaApplication.titaApi.addShare(TitaApplication.getUserContext().getCurrentTenantId(), "10001",
				"Stand opens at nine", "", 1, 1).getObject_id();
		org.robolectric.android.controller.ActivityController<FeedDetail_New> first = Robolectric.buildActivity(
				FeedDetail_New.class, new Intent().putExtra("feed_id", id)).setup();
		TestSupport.settle();
		first.pause().stop();
		Robolectric.buildActivity(FeedDetail_New.class, new Intent().putExtra("feed_id", "3005")).setup().pause().stop().destroy();
		first.restart().resume();
		((EditText) first.get().findViewById(R.id.edittext)).setText("Seen, thanks");
		first.get().findViewById(R.id.btn_send).performClick();
		TestSupport.settle();
		List<JSONObject> stored = FeedRoutes.feeds(TestSupport.server().store).comments.get(id);
		assertEquals(1, stored.size());
		assertEquals("Seen, thanks", stored.get(0).getString("content"));
	}

	/** In the detail, a comment posted after pulling up a second page keeps the first page listed. */
	@Test
	public void commentPostedAfterASecondPageKeepsTheFirst() throws Exception {
		ListAdapter rows = thirteenComments();
		TestSupport.pullUp((PullToRefreshBase<?>) last.findViewById(R.id.feed_detail_commentlist));
		TestSupport.settle();
		((EditText) last.findViewById(R.id.edittext)).setText("c13");
		last.findViewById(R.id.btn_send).performClick();
		TestSupport.settle();
		assertEquals(14, rows.getCount());
		assertEquals("c0", ((com.belrivik.sdk.tita.model.Comment) rows.getItem(0)).getContent());
	}

	/** Deleting one's own comment while more pages remain lists the comments again from the first. */
	@Test
	public void deletedCommentReloadsFromTheFirstPage() throws Exception {
		ListAdapter rows = thirteenComments();
		ListView list = (ListView) ((PullToRefreshBase<?>) last.findViewById(R.id.feed_detail_commentlist)).getRefreshableView();
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		popup().findViewById(R.id.pick).performClick(); // 删除回复
		TestSupport.settle();
		assertEquals(12, rows.getCount());
		assertEquals("c1", ((com.belrivik.sdk.tita.model.Comment) rows.getItem(0)).getContent());
	}

	/** A share of mine with comments c0 to c12, opened in the full detail (in last): its comment rows. */
	private static ListAdapter thirteenComments() throws Exception {
		String tenant = TitaApplication.getUserContext().getCurrentTenantId();
		String me = String.valueOf(Store.DEMO_USER_ID);
		String id = TitaApplication.titaApi.addShare(tenant, me, "Stand rota", "", 1, 1).getObject_id();
		for (int i = 0; i < 13; i++) {
			TitaApplication.titaApi.addComment2(tenant, me, id, "", "c" + i, "", 1, 1);
		}
		last = Robolectric.buildActivity(FeedDetail_New.class, new Intent().putExtra("feed_id", id)).setup().get();
		TestSupport.settle();
		return adapter((ListView) ((PullToRefreshBase<?>) last.findViewById(R.id.feed_detail_commentlist)).getRefreshableView());
	}

	/** A comment sent in a detail, after a second detail was opened and closed, goes to the first one's feed. */
	@Test
	public void commentAfterASecondDetailGoesToTheFirstsFeed() throws Exception {
		String tenant = TitaApplication.getUserContext().getCurrentTenantId();
		String me = String.valueOf(Store.DEMO_USER_ID);
		String first = TitaApplication.titaApi.addShare(tenant, me, "First", "", 1, 1).getObject_id();
		String second = TitaApplication.titaApi.addShare(tenant, me, "Second", "", 1, 1).getObject_id();
		org.robolectric.android.controller.ActivityController<FeedDetail_New_1> a = Robolectric.buildActivity(
				FeedDetail_New_1.class, new Intent().putExtra("feed_id", first).putExtra("feedtypevalue", 1)).setup();
		TestSupport.settle();
		a.pause().stop();
		org.robolectric.android.controller.ActivityController<FeedDetail_New_1> b = Robolectric.buildActivity(
				FeedDetail_New_1.class, new Intent().putExtra("feed_id", second).putExtra("feedtypevalue", 1)).setup();
		TestSupport.settle();
		b.pause().stop().destroy(); // back to the first
		a.restart().resume();
		((EditText) a.get().findViewById(R.id.edittext)).setText("Done");
		a.get().findViewById(R.id.btn_send).performClick();
		TestSupport.settle();
		FeedRoutes.Feeds feeds = FeedRoutes.feeds(TestSupport.server().store);
		assertEquals(1, feeds.comments.get(first).size());
		assertEquals(0, feeds.comments.get(second).size());
	}

	/** A comment sent after the next page of comments was pulled up keeps the pages read before. */
	@Test
	public void commentAfterTheNextPageKeepsTheEarlierPages() throws Exception {
		String tenant = TitaApplication.getUserContext().getCurrentTenantId();
		String me = String.valueOf(Store.DEMO_USER_ID);
		String id = TitaApplication.titaApi.addShare(tenant, me, "Long thread", "", 1, 1).getObject_id();
		for (int i = 0; i < 13; i++) {
			TitaApplication.titaApi.addComment2(tenant, me, id, "", "Note " + i, "", 1, 1);
		}
		FeedDetailAdapter d = detail(id, false);
		assertEquals(13, d.getCount()); // the feed and the first 12
		TestSupport.pullUp((PullToRefreshBase<?>) last.findViewById(R.id.feed_detail_commentlist));
		TestSupport.settle();
		assertEquals(14, d.getCount());
		((EditText) last.findViewById(R.id.edittext)).setText("Last");
		last.findViewById(R.id.btn_send).performClick();
		TestSupport.settle();
		assertEquals(15, d.getCount());
	}

	/** Pulling down a feed that could not be read keeps its notice, without another feed's comments. */
	@Test
	public void pullDownOnACancelledFeedKeepsItsNotice() throws Exception {
		String tenant = TitaApplication.getUserContext().getCurrentTenantId();
		String me = String.valueOf(Store.DEMO_USER_ID);
		String id = TitaApplication.titaApi.addShare(tenant, me, "Read before", "", 1, 1).getObject_id();
		TitaApplication.titaApi.addComment2(tenant, me, id, "", "ok", "", 1, 1);
		detail(id, false);
		detail("2999", false);
		PullToRefreshBase<?> list = (PullToRefreshBase<?>) last.findViewById(R.id.feed_detail_commentlist);
		TestSupport.pullDown(list);
		TestSupport.settle();
		assertEquals(View.VISIBLE, last.findViewById(R.id.emptyview).getVisibility());
	}

	/** Of two pictures, the one deleted in the zoom screen is not sent with the share. */
	@Test
	public void pictureDeletedInTheZoomScreenIsNotSent() throws Exception {
		FeedMark mark = new FeedMark();
		mark.is_new = true;
		mark.feedType = FeedType.ShareFeed;
		WriteFeed w = (WriteFeed) writeFeed(mark);
		for (int i = 0; i < 2; i++) {
			w.findViewById(R.id.btnCamera).performClick();
			popup().findViewById(R.id.pick).performClick();
			answer(w, new Intent().setData(Uri.fromFile(picture())));
			TestSupport.settle();
		}
		w.onItemClick(null, null, 0, 0);
		answer(w, new Intent().putExtra("cancelposition", 0));
		w.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
		assertEquals(1, newest().attachments.length());
	}

	/** A comment that the server refuses in a plan item's thread stays in the input, and a toast tells of the failure. */
	@Test
	public void planItemThreadKeepsARefusedComment() throws Exception {
		Activity a = Robolectric.buildActivity(FeedBackV2.class,
				new Intent().putExtra("feedId", "plan-506").putExtra("name", "Week 52")).setup().get();
		TestSupport.settle();
		EditText input = (EditText) a.findViewById(R.id.edittext);
		input.setText("Samples sent");
		TestSupport.tapWithRouteDown("comment", () -> a.findViewById(R.id.btn_send).performClick());
		assertEquals("Samples sent", input.getText().toString());
		assertEquals("评论失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
	}

	/** A colleague picked with @ in a plan item's thread is put into the input as a mention. */
	@Test
	public void planItemThreadTakesAPickedColleague() throws Exception {
		Activity a = Robolectric.buildActivity(FeedBackV2.class,
				new Intent().putExtra("feedId", "plan-507").putExtra("name", "Week 52")).setup().get();
		TestSupport.settle();
		EditText input = (EditText) a.findViewById(R.id.edittext);
		input.setText("Please check");
		a.findViewById(R.id.img_at).performClick();
		User zhao = new User();
		zhao.setName("Zhao Min");
		zhao.setEmail("zhao.min@example.com");
		ArrayList<User> users = new ArrayList<User>();
		users.add(zhao);
		answer(a, new Intent().putExtra("user", users));
		assertEquals("Please check@[Zhao Min:zhao.min@example.com]", input.getText().toString());
	}

	/** Collecting from the detail's 回复/收藏 popup leaves the screen free while the server answers, then says it worked. */
	@Test
	public void detailCollectLeavesTheScreenFree() throws Exception {
		String id = TitaApplication.titaApi.addShare(TitaApplication.getUserContext().getCurrentTenantId(), "10001",
				"Booth number 12", "", 1, 1).getObject_id();
		FeedDetailAdapter d = detail(id, false);
		ListView rows = (ListView) ((PullToRefreshBase<?>) last.findViewById(R.id.feed_detail_commentlist)).getRefreshableView();
		d.getView(0, null, rows).findViewById(R.id.ll_right_reply).performClick();
		View favor = popup().findViewById(R.id.feed_favor);
		TestSupport.tapWithAnswerHeld("feed/collect", () -> favor.performClick());
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
	}

	/** A gallery that gives back no picture after one that did adds nothing, and the share goes with the one picture. */
	@Test
	public void galleryGivingBackNoPictureAddsNothing() throws Exception {
		FeedMark mark = new FeedMark();
		mark.is_new = true;
		mark.feedType = FeedType.ShareFeed;
		WriteFeed w = (WriteFeed) writeFeed(mark);
		for (Intent data : new Intent[] { new Intent().setData(Uri.fromFile(picture())), new Intent() }) {
			w.findViewById(R.id.btnCamera).performClick();
			popup().findViewById(R.id.pick).performClick();
			answer(w, data);
			TestSupport.settle();
		}
		assertEquals(1, w.adapter.getCount());
		w.findViewById(R.id.btnSend).performClick();
		TestSupport.settle();
		assertEquals(1, newest().attachments.length());
	}
}
