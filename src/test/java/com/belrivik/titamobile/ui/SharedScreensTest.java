/*
 * Robolectric tests that open shared screens directly, with the extras their callers would put in
 * the Intent, then read the views or the recorded result. Each test builds its activity through
 * setup, so the screen is created, started and resumed before any check. The feedback test alone
 * spans two screens: it catches the Intent that About starts and reuses it for both
 * FeedbackActivity instances, so the second instance shows whether a sent message outlives the
 * first.
 */
package com.belrivik.titamobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.TestSupport;
import com.belrivik.titamobile.activity.AboutActivity;
import com.belrivik.titamobile.model.Work_WebView;
import com.umeng.fb.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Robolectric runner supplies the Android framework, so activities run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {

	/** As a feed's picture grid opens it: the list, the tapped picture and its position. */
	@Test
	public void imagePagerShowsTheListAtTheTappedPicture() {
		Bundle data = new Bundle();
		// Three entries give the expected count of 3, and imgUrl is the entry at index 1 so that
		// it matches position.
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList("file:///none/a.png", "file:///none/b.png", "file:///none/c.png"));
		data.putString("imgUrl", urls.get(1));
		data.putStringArrayList("urlList", urls);
		data.putInt("position", 1);
		Intent intent = new Intent().putExtra("data", data);
		Activity a = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.image_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The indicator counts from one: position 1 of 3 reads "2/3".
		assertEquals("2/3", ((TextView) a.findViewById(R.id.tv_image_pager_indicator)).getText().toString());
	}

	/** As WriteFeed opens a picture not yet sent: delete answers its position. */
	@Test
	public void imgZoomShowsUnsentPictureAndDeleteAnswersItsPosition() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 by 30 bitmap is encoded as a PNG. The width 40 is checked later, which shows the
		// screen drew these bytes, since imgUrl is empty.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Bundle b = new Bundle();
		b.putBoolean("isaftersend", true);
		b.putByteArray("bitmapfromwrit", png.toByteArray());
		b.putString("imgUrl", "");
		b.putInt("position", 2);
		Activity a = Robolectric.buildActivity(ImgZoom.class, new Intent().putExtra("data", b)).setup().get();
		assertEquals(40, ((ImageView) a.findViewById(R.id.img_zoom_image)).getDrawable().getIntrinsicWidth());
		a.findViewById(R.id.img_zoom_delete).performClick();
		// Delete must end with RESULT_OK, and the default of -1 below makes a missing
		// cancelposition extra fail the check.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("cancelposition", -1));
	}

	/** As a message link opens it (TitaFragment type 203): the page of the url. */
	@Test
	public void workWebViewLoadsTheGivenUrl() {
		// isPPT travels with the url, but only the loaded url is checked.
		Intent intent = new Intent().putExtra("url", "http://help.example/news.html").putExtra("isPPT", true);
		Activity a = Robolectric.buildActivity(Work_WebView.class, intent).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertNotNull(web);
		// The WebView shadow records the last url passed to loadUrl.
		assertEquals("http://help.example/news.html", shadowOf(web).getLastLoadedUrl());
	}

	/** About's 意见反馈: an empty send is refused, a written one is listed and still there when the screen opens again. */
	@Test
	public void feedbackFromAboutListsWhatIsSent() {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The click only records the Intent for FeedbackActivity, so the test fetches it and
		// builds that screen itself.
		about.findViewById(R.id.introduce_3).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
		Activity fb = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		ListView list = (ListView) fb.findViewById(android.R.id.list);
		// The send button is found by its shown label and tapped before any text is typed.
		TestSupport.tap(TestSupport.shown(fb.getWindow().getDecorView(), "发送"));
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
		((EditText) fb.findViewById(android.R.id.edit)).setText("希望日报能导出");
		TestSupport.tap(TestSupport.shown(fb.getWindow().getDecorView(), "发送"));
		assertEquals(1, list.getCount());
		assertNotNull(TestSupport.shown(list, "希望日报能导出"));
		// A fresh instance from the same Intent must still list the sent text.
		fb = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		assertNotNull(TestSupport.shown(fb.getWindow().getDecorView(), "希望日报能导出"));
	}
}
