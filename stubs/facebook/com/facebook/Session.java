// Plain stand-in for the Facebook SDK 3.x class com.facebook.Session: the user grants each login and permission request at once (the answer is posted to the main looper).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.SessionTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A built session is CREATED. openForRead answers OPENED with the asked permissions,
 * requestNewPublishPermissions answers OPENED_TOKEN_UPDATED with the new ones added. A
 * RESULT_CANCELED passed to onActivityResult before the answer runs refuses the request: the
 * login ends in CLOSED_LOGIN_FAILED, a permission request keeps the state; both carry a
 * FacebookOperationCanceledException. State changes reach the started SessionTrackers.
 */
public class Session implements Serializable {
	private static Session activeSession;

	private final String applicationId;
	private SessionState state = SessionState.CREATED;
	private final ArrayList<String> permissions = new ArrayList<String>();
	// feed posts made with this session (Request answers error 341 past its limit)
	int feedPosts;
	// the answer of the login or permission request in progress, null when none
	private transient Runnable pendingAnswer;

	private Session(String applicationId) {
		this.applicationId = applicationId;
	}

	public static final Session getActiveSession() {
		return activeSession;
	}

	public static final void setActiveSession(Session session) {
		activeSession = session;
	}

	public final String getApplicationId() {
		return applicationId;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	public final void openForRead(OpenRequest openRequest) {
		ask(openRequest.permissions, SessionState.OPENED);
	}

	public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		ask(newPermissionsRequest.permissions, SessionState.OPENED_TOKEN_UPDATED);
	}

	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		if (pendingAnswer == null || resultCode != Activity.RESULT_CANCELED) {
			return false;
		}
		pendingAnswer = null;
		changeState(state.isOpened() ? state : SessionState.CLOSED_LOGIN_FAILED,
				new FacebookOperationCanceledException("User canceled the request"));
		return true;
	}

	private void ask(final List<String> asked, final SessionState granted) {
		pendingAnswer = new Runnable() {
			@Override
			public void run() {
				if (pendingAnswer == this) {
					pendingAnswer = null;
					for (String permission : asked) {
						if (!permissions.contains(permission)) {
							permissions.add(permission);
						}
					}
					changeState(granted, null);
				}
			}
		};
		new Handler(Looper.getMainLooper()).post(pendingAnswer);
	}

	private void changeState(SessionState newState, Exception exception) {
		state = newState;
		SessionTracker.onStateChange(this, newState, exception);
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class Builder {
		private String applicationId;

		// The stand-in keeps no token cache, so it needs nothing from the context.
		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(applicationId);
		}
	}

	public static class OpenRequest {
		private List<String> permissions = Collections.emptyList();
		private SessionDefaultAudience defaultAudience = SessionDefaultAudience.ONLY_ME;
		private SessionLoginBehavior loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;

		public OpenRequest(Activity activity) {
		}

		public final OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
			this.defaultAudience = defaultAudience;
			return this;
		}

		public final OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public final OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			this.loginBehavior = loginBehavior;
			return this;
		}
	}

	public static final class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}
}
