// Plain stand-in for the Facebook SDK 3.x class com.facebook.internal.SessionTracker: passes the state changes of its session (the active one when it has none) to its callback while tracking.
package com.facebook.internal;

import android.content.Context;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;
import java.util.List;

public class SessionTracker {
	// trackers started and not yet stopped; touched on the main thread only
	private static final List<SessionTracker> TRACKING = new ArrayList<SessionTracker>();

	private final Session.StatusCallback callback;
	private Session session;

	public SessionTracker(Context context, Session.StatusCallback callback, Session session, boolean startTracking) {
		this.callback = callback;
		this.session = session;
		if (startTracking) {
			startTracking();
		}
	}

	public Session getSession() {
		return (session == null) ? Session.getActiveSession() : session;
	}

	public void setSession(Session newSession) {
		session = newSession;
	}

	public void startTracking() {
		if (!TRACKING.contains(this)) {
			TRACKING.add(this);
		}
	}

	public void stopTracking() {
		TRACKING.remove(this);
	}

	/**
	 * Called by Session on the main thread for each of its state changes.
	 */
	public static void onStateChange(Session changed, SessionState state, Exception exception) {
		for (SessionTracker tracker : new ArrayList<SessionTracker>(TRACKING)) {
			if (tracker.getSession() == changed) {
				tracker.callback.call(changed, state, exception);
			}
		}
	}
}
