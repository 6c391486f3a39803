package com.almeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * Starts the app as the device does (launcher activity from the manifest, start-up thread, home
 * screen) and follows the screens a user opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Launches the launcher activity, waits for start-up and returns the home screen. */
	protected MainActivity startApp() throws Exception {
		final Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Thread init = WorldbankApplication.getInitThread();
		if (init != null) {
			init.join(60000);
		}
		waitFor("the home screen to start", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(launcher).peekNextStartedActivity() != null;
			}
		});
		return next(launcher, MainActivity.class);
	}

	/** Opens the activity that {@code from} started last, checking its class. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
		idle();
		return controller.get();
	}

	/** Runs what the main looper has queued. */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (values load on worker threads). */
	protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** Runs the start-up again, as a new launch of the process would (after saved prefs or files changed). */
	protected void relaunch() throws Exception {
		Thread init = WorldbankApplication.getInitThread();
		if (init != null) {
			init.join(60000);
		}
		RuntimeEnvironment.getApplication().onCreate();
		init = WorldbankApplication.getInitThread();
		if (init != null) {
			init.join(60000);
		}
	}
}
