/*
 * Walks the app from its launcher activity as a user would. Each started activity is built through
 * its lifecycle with Robolectric, and the login screen gets the demo account typed in and
 * submitted. The walk then follows the next started activity for as long as the current one is
 * finishing. Every screen's visible texts are printed and its window is drawn to a PNG under
 * target, and the last screen is drawn again under a fixed name. TestSupport starts the API server
 * once for the class before any activity is built.
 */
package com.belrivik.titamobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrivik.titamobile.ui.Login;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.api.Store;

/**
 * The README's start: `mvn -B -q -o test -Dtest=StartApp`. Starts the stand-in API server, runs the
 * manifest's launcher under Robolectric as Android would, types the demo account into the login
 * screen, follows each screen the app starts, and prints what each shows; each is also drawn to
 * target/start-N-Screen.png, the one left showing to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@BeforeClass
	public static void server() throws Exception {
		TestSupport.server();
	}

	@Test
	public void run() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = null;
		// The cap of 8 steps ends the walk even if screens keep finishing and starting others.
		for (int step = 0; intent != null && step < 8; step++) {
			// The next screen's class comes from the component in the intent, so the walk follows
			// whatever the app itself started.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, intent).setup().get();
			if (screen instanceof Login) {
				show(screen);
				System.out.println("-- typing " + Store.DEMO_EMAIL + " / " + Store.DEMO_PASSWORD + " and tapping sign in");
				((TextView) screen.findViewById(R.id.txtBox_email1)).setText(Store.DEMO_EMAIL);
				((TextView) screen.findViewById(R.id.txt_Psw1)).setText(Store.DEMO_PASSWORD);
				screen.findViewById(R.id.btn_Signin).performClick();
			}
			// Half a second of main-looper time runs posted and delayed work. settle then waits
			// for requests to the server and runs what they post back.
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			TestSupport.settle();
			show(screen);
			png(screen, new File("target/start-" + step + "-" + type.getSimpleName() + ".png"));
			// An activity that is not finishing is the one left on screen, so the walk stops
			// there. A finishing one has handed over to the activity it started, which the
			// application shadow recorded.
			if (!screen.isFinishing()) {
				break;
			}
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		File png = new File("target/start-screen.png");
		png(screen, png);
		System.out.println("== the screen now shown: " + screen.getClass().getSimpleName() + ", picture: "
				+ png.getAbsolutePath());
	}

	private static void png(Activity a, File file) throws Exception {
		View root = a.getWindow().getDecorView();
		// Math.max keeps the bitmap at least 1 by 1 pixel, because createBitmap rejects a zero
		// width or height, which a decor view that was never laid out would report.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void show(Activity a) {
		StringBuilder b = new StringBuilder();
		texts(a.getWindow().getDecorView(), b);
		System.out.println("== " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finished)" : "") + b);
	}

	private static void texts(View v, StringBuilder b) {
		// A view that is not shown is skipped together with all its children, so the printout
		// lists only texts a user could see.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append("\n   ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}
}
