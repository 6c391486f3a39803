/*
 * Runs a subclass's makeScreenshot on a dedicated looper thread, with a progress dialog shown and
 * the activity's orientation locked. It then posts the resulting file paths back to the caller's
 * thread through IFeedback. getScreenShot starts a LoopThread, waits for its Handler and posts one
 * job to it. That job passes the context's TableExportable export a renderer that calls
 * makeScreenshot. When the job ends, the dialog is dismissed, the orientation is unlocked and the
 * worker looper quits. The context must be an Activity that also implements TableExportable.
 */
package com.almeza.common.screenshot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.almeza.common.R;

import java.util.List;

public abstract class BackgroundScreenshotBuilder implements ScreenShotBuilder {
	/**
	 * Exact width in pixels that subclasses measure the export layout to before they read the
	 * table's content size.
	 */
	protected int MAX_EXPORT_SCREEN_WIDTH = 8048;
	
	private Context context;

	public BackgroundScreenshotBuilder(Context context) {
		this.context = context;
	}

	public void getScreenShot(final IFeedback feedback) {
		// Built with no looper argument, so it binds to the calling thread's looper; the caller
		// must be on a looper thread, and feedback is delivered there.
		final Handler uiThread = new Handler();
		final ProgressDialog dialog = ProgressDialog.show(context, context.getString(R.string.getscreenshot_title), context.getString(R.string.getscreenshot), true);

		//Lock the current orientation while the screenshot is rendered
		if(((Activity)context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);			

		LoopThread thread = new LoopThread();
		thread.start();
		// Blocks until the worker has created its Handler, or for at most one second.
		thread.waitUntilReady();

		Handler handler = thread.getHandler();

		handler.post(new Runnable() {
			public void run() {
				try {
					doExport(feedback, uiThread);
				} finally {
					dialog.dismiss();
					((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					// This runs on the worker thread, so it ends that thread's loop after this
					// single job, even when the export throws.
					Looper.myLooper().quit();
				}
			}
		});
	}

	private void doExport(final IFeedback feedback, final Handler uiThread) {

		try {
			((TableExportable) context).export(new TableExportable.IExportRenderer() {
				public void render() {
					List<String> result = makeScreenshot();
					sendInUIThread(feedback, uiThread, result);
				}
			});
		} catch (Exception e) {
			Log.e("TableView", Log.getStackTraceString(e));
			throw new RuntimeException(e);
		}
	}

	private void sendInUIThread(final IFeedback feedback, Handler uiThread, final List<String> result) {
		uiThread.post(new Runnable() {
			public void run() {
				feedback.run(result);
			}
		});
	}

	private class LoopThread extends Thread {
		private volatile Handler handler;
		private Object sync = new Object();

		public void run() {

			try {
				Looper.prepare();

				handler = new Handler();

				synchronized (sync) {
					sync.notify();
				}

				Looper.loop();
			} catch (Exception e) {
				Log.e("TableView", Log.getStackTraceString(e));
				throw new RuntimeException(e);
			}

		}

		private Handler getHandler() {
			return this.handler;
		}

		public void waitUntilReady() {
			if (handler == null) {
				synchronized (sync) {
					if (handler == null) {
						try {
							sync.wait(1000);
						} catch (InterruptedException e) {
							Log.e("TableView", Log.getStackTraceString(e));
							throw new RuntimeException(e);
						}
					}
				}
			}
		}
	}

	public abstract  List<String> makeScreenshot();

	public Context getContext() {
		return context;
	}
}
