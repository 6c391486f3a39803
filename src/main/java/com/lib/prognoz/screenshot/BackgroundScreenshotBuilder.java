/*
 * Runs makeScreenshot on a new looper thread while a progress dialog shows and the orientation is
 * held, then posts the resulting paths to the thread that called getScreenShot. getScreenShot
 * starts LoopThread, waits up to one second for its Handler, and posts a task that runs doExport.
 * doExport passes a renderer to the context's TableExportableLib.export, and when render is
 * invoked it calls makeScreenshot and posts the result back. The task's finally block dismisses
 * the dialog, clears the orientation request and quits the worker looper. The context must be an
 * Activity implementing TableExportableLib.
 */
package com.lib.prognoz.screenshot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prognoz.export.R;

import java.util.List;

/**
 * Класс экспорта, запускающий процесс в фоновом потоке. LoopThread
 */
abstract public class BackgroundScreenshotBuilder implements ScreenShotBuilder {

    /**
     * These equal ActivityInfo's sensor landscape and sensor portrait values, which hold the
     * current orientation axis during the export.
     */
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 0x00000006;
    public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT =  0x00000007;
    
    public final static String TAG = "EXPORT";

    /**
     * Width at which table subclasses measure the layout for export.
     */
    protected int MAX_EXPORT_SCREEN_WIDTH = 8048;

    protected Context context;

    public BackgroundScreenshotBuilder(Context context) {
        this.context = context;
    }

    public void getScreenShot(final IFeedback feedback) {
        // This Handler binds to the calling thread's Looper, so the caller needs a looper, and
        // feedback later runs on that same thread.
        Handler uiThread = new Handler();

        final ProgressDialog dialog = ProgressDialog.show(
                context,
                context.getString(R.string.getscreenshot_title),
                context.getString(R.string.getscreenshot), true);

        // LANDSCAPE PORT
        int orientation = ((Activity) context).getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) context)
                    .setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            ((Activity) context)
                    .setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        LoopThread thread = new LoopThread();
        thread.start();
        thread.waitUntilReady();
        thread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    doExport(feedback, uiThread);
                } finally {
                    dialog.dismiss();
                    ((Activity) context)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    // Here myLooper is the worker's, so quitting it ends LoopThread once the
                    // export task finishes.
                    Looper.myLooper().quit();
                }
            }
        });
    }

    /**
     * Any exception is logged and rethrown as a RuntimeException; the caller's finally block still
     * cleans up.
     */
    private void doExport(final IFeedback feedback, final Handler uiThread) {
        try {
            ((TableExportableLib) context).export(new IExportRenderer() {
                @Override
                public void render() {
                    List<String> path = makeScreenshot();
                    sendInUIThread(feedback, uiThread, path);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException(e);
        }
    }

    abstract public List<String> makeScreenshot();

    private void sendInUIThread(final IFeedback feedback,
            final Handler uiThread, final List<String> path) {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                feedback.run(path);
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /**
     * Prepares a Looper, creates its Handler on that looper, notifies the waiting caller, and then
     * loops until quit.
     */
    private class LoopThread extends Thread {

        @Override
        public void run() {
            try {
                Looper.prepare();
                handler = new Handler();
                synchronized (sync) {
                    sync.notify();
                }
                Looper.loop();
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                throw new RuntimeException(e);
            }
        }

        private volatile Handler handler;
        private Object sync = new Object();

        private Handler getHandler() {
            return handler;
        }

        /**
         * Blocks for at most 1000 ms, until run has created the handler and sent its notify.
         */
        public void waitUntilReady() {
            if (handler == null) {
                synchronized (sync) {
                    if (handler == null) {
                        try {
                            sync.wait(1000);
                        } catch (InterruptedException e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
    }

}
