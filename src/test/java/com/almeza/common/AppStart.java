/*
 * Drives the app's cold start under Robolectric and saves what the user would see. It resolves the
 * launcher activity from the package manager's launch intent, sets it up and saves a PNG of it. It
 * then waits for the start-up thread, polls the main looper until the launcher starts the next
 * screen, sets that screen up and saves it too. Finally it asserts that start-up reported
 * FINISHED_OK.
 */
package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the host's part only. Robolectric creates the application named by
 * the manifest (with HostApplication's storage and loopback servers) and the manifest's launcher
 * activity; the app's own code does the rest. Saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The launcher class comes from the manifest's launch intent, not from a class named in
		// the code, so the test follows whatever activity the manifest declares.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		save(screen);
		Thread init = WorldbankApplication.getInitThread();
		if (init != null) {
			// join has no timeout here, so a start-up thread that never ends blocks the test; a
			// null thread means there is nothing to wait for.
			init.join();
		}
		System.out.println("start-up: " + WorldbankApplication.getInitStatus());
		Intent next = null;
		// Up to 100 polls with 50 ms sleeps, about 5 seconds; each poll idles the looper so that
		// posted work that starts the next activity can run.
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(screen).getNextStartedActivity();
			Thread.sleep(50);
		}
		// next is null if no activity was started within the polls, and then this call throws.
		screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		save(screen);
		assertEquals(WorldbankApplication.InitStatus.FINISHED_OK, WorldbankApplication.getInitStatus());
	}

	private static void save(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out: a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Uses the buildDir system property, falling back to "target"; a second screen of the same
		// class overwrites the earlier PNG.
		File file = new File(System.getProperty("buildDir", "target"), "screens/" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + file);
	}
}
