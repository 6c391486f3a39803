// Plain stand-in for the Facebook SDK 3.x class com.facebook.UiLifecycleHelper.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.internal.SessionTracker;

/**
 * Passes the state changes of the active session to the callback from onCreate until onPause,
 * and again after each onResume (so the answer to a request made in onCreate is not missed).
 * The active session is kept in the saved instance state and restored when none is active.
 */
public class UiLifecycleHelper {
	private static final String SESSION_KEY = "com.facebook.sdk.Session";

	private final Activity activity;
	private final SessionTracker tracker;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.tracker = new SessionTracker(activity, callback, null, false);
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null && savedInstanceState != null) {
			Session.setActiveSession((Session) savedInstanceState.getSerializable(SESSION_KEY));
		}
		tracker.startTracking();
	}

	public void onResume() {
		tracker.startTracking();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(SESSION_KEY, Session.getActiveSession());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void onPause() {
		tracker.stopTracking();
	}

	public void onDestroy() {
		tracker.stopTracking();
	}
}
