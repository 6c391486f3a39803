/*
 * Shows or hides a ProgressSurfaceView, and holds an optional wake lock while loading runs. The
 * view is created once, from the first activity passed in. halt and stopLoadingProgress require
 * that one of the init or run methods was called first. isLoadingProgress pairs each acquire with
 * at most one release.
 */
package com.almeza.common;

import android.app.Activity;
import android.os.PowerManager;

public class LoadingProgressIndicator {

    private boolean isLoadingProgress = false;
    private PowerManager.WakeLock wakeLock = null;

    private ProgressSurfaceView mProgressView = null;


    public void initLoadingProgress(Activity activity) {
        initFields(activity);
    }

    public void halt() {
        mProgressView.halt();
    }

    private synchronized void initFields(Activity activity) {
        // Later calls with another activity keep the view created first.
        if (mProgressView == null) {
            mProgressView = new ProgressSurfaceView(activity);

        }

    }

    private void showPopup() {
        mProgressView.setRunning(true);
    }

    private void hidePopup() {
        mProgressView.setRunning(false);
    }


    public synchronized void runLoadingProgress(Activity activity) {
        initFields(activity);
        showPopup();
        // The flag keeps repeated run calls from acquiring the lock more than once before a stop.
        if (!isLoadingProgress) {
            isLoadingProgress = true;
            blockScreenSaver();
        }
    }

    public void stopLoadingProgress() {
        hidePopup();
        if (isLoadingProgress) {
            isLoadingProgress = false;
            unblockScreenSaver();
        }
    }


    private void blockScreenSaver() {
        // Does nothing until setWakeLock has supplied a lock.
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    private void unblockScreenSaver() {
        // Checking isHeld avoids releasing a lock that is not held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void setWakeLock(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

}
