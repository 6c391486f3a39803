/*
 * Posts screenshot files to Facebook. The launching intent supplies a list of file paths. The
 * activity then opens or reuses a session, makes sure the session has "publish_actions", hands the
 * files to a background task and finishes. One StatusCallback is shared by UiLifecycleHelper and
 * SessionTracker, and it routes every session change to onSessionStateChange. pendingAction
 * remembers a post that has to wait for the publish permission. The background task first uploads
 * every photo, then writes one feed message per photo that links to it, and shows the outcome as a
 * toast.
 */
package com.lib.prognoz.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.internal.SessionTracker;
import com.facebook.model.GraphObject;
import com.lib.prognoz.keystore.ShareKeyStore;
import com.lib.prognoz.screenshot.L0g;
import com.prognoz.export.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Every lifecycle callback and onActivityResult is forwarded to uiHelper, so that the session's
 * login and permission flows can finish and report through callback.
 */
public class FacebookActivity extends Activity {
	/**
	 * Intent extra key for an ArrayList<String> of screenshot file paths; without it onCreate
	 * shows an error and finishes.
	 */
	public static final String FACEBOOK_FILES_INTENT_KEY="FacebookActivity_screen_shot_files";
	// <----- Member fields ----->
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");  
	/**
	 * Default Audience
	 */
	private SessionDefaultAudience defaultAudience = SessionDefaultAudience.ONLY_ME;
	/**
	 * Session Login Behavior
	 */
	private SessionLoginBehavior loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;
	/**
	 * Request Permissions
	 */
	private List<String> permissions = Collections.emptyList();
	/**
	 * Livecycle Helper methods 
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * Session Tracker
	 */
	private SessionTracker sessionTracker;
	/**
	 * Pending Action for Publication
	 */
	private PendingAction pendingAction = PendingAction.NONE;
	
	/**
	 * <br>Overriden onCreate() method
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHelper= new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		// An empty full-screen layout with colour 0, which is fully transparent in ARGB, so the
		// activity only hosts the session dialogs.
		LinearLayout mLinearLayout= new LinearLayout(this);
		mLinearLayout.setBackgroundColor(0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mLinearLayout.setLayoutParams(params);
		setContentView(mLinearLayout);
		// get a bundle of screen-shots files
		final Intent intent= getIntent();
		
		// Without the file list there is nothing to post, so the activity shows an error and
		// finishes without starting a session.
		if (intent != null && intent.hasExtra(FACEBOOK_FILES_INTENT_KEY) ) {
			// If the extra is not a string list this can be null; ScreenShotsFiles turns null into
			// an empty list.
			final ArrayList<String> temp = intent.getStringArrayListExtra(FACEBOOK_FILES_INTENT_KEY);
			mFiles = new ScreenShotsFiles(temp);		
		}
		else {
			Toast.makeText(this, this.getString(R.string.facebook_export_error), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		sessionTracker= new SessionTracker(this, callback, null, false);
		// initiate the session
		initiateSession();
	}
	
	/*******************
	 * <FACEBOOK SESSIONS START>
	 * *
	 */
	// ScreenShots Files to be send
	private ScreenShotsFiles mFiles;
	
	/**
	 * Reuses the tracked session unless it is missing or closed, in which case a new one is built
	 * with the application id from ShareKeyStore and made active. A session that is not open is
	 * opened for read with an empty permission list; the publish permission is requested later,
	 * from onSessionStateChange. A session that is already open goes straight to postScreensShots.
	 */
	private void initiateSession() {
		L0g.e(" session 1 ");
		Session currentSession= sessionTracker.getSession();
		if (currentSession == null || currentSession.getState().isClosed() ) {
			sessionTracker.setSession(null);
			L0g.e(" session 2 ");
			final Session session= new Session.Builder(this)
										   .setApplicationId(ShareKeyStore.getFaceBookKey().getFacebookKey() )
										   .build();
			Session.setActiveSession(session);
			currentSession= session;
		}
		if ( !currentSession.isOpened() ) {
			L0g.e(" session 3 ");
			final Session.OpenRequest openRequest= new Session.OpenRequest(this);
			if ( openRequest != null ) {
				L0g.e(" session 4 ");
				openRequest.setDefaultAudience(defaultAudience);
				openRequest.setPermissions(permissions);
				openRequest.setLoginBehavior(loginBehavior);
				// The result comes back asynchronously as a state change through callback.
				currentSession.openForRead(openRequest);
			}
		}
		else {
			L0g.e(" currentSession.state = " + currentSession.getState() );
			postScreensShots();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		L0g.e("onActivityResult resultCode = " + resultCode);
	    super.onActivityResult(requestCode, resultCode, data);
	    // Without this forwarding the login and permission activities would never report back to
	    // the session.
	    uiHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}
	
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		L0g.d(" onSessionStateChange state = " + state);//debug
		L0g.d(" onSessionStateChange state opened = " + state.isOpened() );//debug
		L0g.d(" onSessionStateChange session  opened =" + session.isOpened() );//debug
		L0g.d(" onSessionStateChange session.getState() =" + session.getState() );//debug
		if (state == SessionState.CLOSED_LOGIN_FAILED) { // the scenario when then user chose not to login
			Toast.makeText(getBaseContext(), getString(R.string.facebook_export_login_error), Toast.LENGTH_LONG).show();
			finish();
		}
		// A cancelled or refused login or permission request while a post is pending shows a
		// dialog and drops the pending post.
		if ( pendingAction != PendingAction.NONE && 
			 ( exception instanceof FacebookOperationCanceledException ||
			   exception instanceof FacebookAuthorizationException ) ) {
			new AlertDialog.Builder(FacebookActivity.this)
							.setTitle(R.string.com_facebook_cancelled)
							.setMessage(R.string.com_facebook_permission_not_granted)
							.setPositiveButton(R.string.com_facebook_ok, null)
							.show();
			pendingAction = PendingAction.NONE;
		}
		else if ( state == SessionState.OPENED_TOKEN_UPDATED ||
				  state == SessionState.OPENED ) {
			// Trace without permission: OPENED makes performPublish set POST_PHOTO and request
			// permission. handlePendingAction then clears it and calls postScreensShots, which
			// sets POST_PHOTO again. The later OPENED_TOKEN_UPDATED, now with permission, uploads
			// through performPublish, so the call below finds NONE and does nothing.
			performPublish(PendingAction.POST_PHOTO);
			handlePendingAction();
		}
	}
	
	/**
	 * <br>Handling Pending Action 
	 */
	private void handlePendingAction() {
		L0g.e("handlePendingAction  action= " + pendingAction);// debug
		// Read, then clear, so the action runs at most once per call; postScreensShots may set it
		// again if the permission is still missing.
		final PendingAction previouslyPendingAction = pendingAction;
		pendingAction= PendingAction.NONE;
		switch ( previouslyPendingAction) {
		case POST_PHOTO:
			postScreensShots();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts the upload only when the permission is present, otherwise marks the post as pending.
	 * The task shows its toast through the base context.
	 */
	private void postScreensShots() {
		if ( hasPublishPermission() ) {
			PhotoPublisherClass uploader= new PhotoPublisherClass(getBaseContext());
			uploader.execute(mFiles);
			FacebookActivity.this.finish();
		}
		else {
			pendingAction= PendingAction.POST_PHOTO;
		}
	}
	
	/**
	 * <br>Checks if user has granted permission to post a signature to the wall.
	 * 
	 */
	private boolean hasPublishPermission() {
		final Session session= Session.getActiveSession();
		return (session != null) && session.getPermissions().contains("publish_actions");
	}
	
	/**
	 * <br>Initiates a process of obtaining the permission to post to user's wall.
	 */
	private void performPublish(PendingAction action) {
		// With no active session nothing is recorded or requested.
		final Session session= Session.getActiveSession();
		if ( session != null ) {
			pendingAction= action;
			if ( hasPublishPermission() ) {
				L0g.d(" performPublish  hasPublishPermission");// debug
				handlePendingAction();
			}
			else {
				L0g.d(" performPublish  requestNewPublishPermissions");// debug
				// The outcome arrives through callback as OPENED_TOKEN_UPDATED, or as an
				// exception, and is handled in onSessionStateChange.
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS));
			}
		}
	}
	
	// NOTE: Session Callback class definition
	private Session.StatusCallback callback= new Session.StatusCallback() {
		
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);		
		}
	};
	
	private enum PendingAction {
		NONE,
		POST_PHOTO;
	}
	
	/**
	 * Typed view that upload responses are cast to, so the new photo's id can be read with getId.
	 */
	private interface GraphObjectWithId extends GraphObject{
		public String getId();
	}
	
	/**
	 * Prefix to which genMessage appends an uploaded photo's id to form its link.
	 */
	public static final String STANDART_PHOTO_URL="http://www.facebook.com/photo.php?fbid=";
	/**
	 * Class for holding files' paths
	 */
	
	private class ScreenShotsFiles {
		// files to be saved
		private List<String> files;
		
		/**
		 * Null becomes an empty list. An empty list then gives OK: no uploads, zero ids equal zero
		 * files, and no feed posts.
		 */
		public ScreenShotsFiles(List<String> files) {
			this.files = files;
			if ( this.files == null ) {
				this.files= new ArrayList<String>();
			}
		}
	}
	
	/**
	 * Runs on a background thread in two phases: first it uploads every photo, then it posts one
	 * feed entry per photo. The result is shown as a toast.
	 */
	private class PhotoPublisherClass extends AsyncTask<ScreenShotsFiles, Void, UploadRes>{
		/**
		 * Compared with a failed feed post's error code to choose ERROR_POST_LIMIT instead of
		 * ERROR_ON_FEED_POST.
		 */
		private static final int FACE_BOOK_FEED_LIMIT_REACHED_ERROR_CODE = 341;

		private Context context;
		
		public PhotoPublisherClass(Context context) {
			this.context= context;
		}

		@Override
		protected UploadRes doInBackground(ScreenShotsFiles... params) {
			final List<String> ids= new ArrayList<String>();
			UploadRes res= UploadRes.OK;
			L0g.i(" 000 ");
			// Only the first ScreenShotsFiles argument is used.
			final List<String> files= params[0].files;
			final int size= files.size();
			try {
				L0g.i(" 111 ");
				final List<Response> responces= new ArrayList<Response>();
				// Uploads run one after another and block; every file is uploaded before any error
				// is checked.
				for (String path : files) {
					File file= new File(path);
					L0g.i(" Upload " + path);
					final Request request= Request.newUploadPhotoRequest(Session.getActiveSession(), file, null);
					final Response responce= request.executeAndWait();
					responces.add(responce);
				}
				L0g.i(" 222 ");
				// Any failed upload stops the task before feed posting begins.
				for (Response responce : responces) {
					if ( responce.getError() != null) {
						return UploadRes.ERROR_ON_UPLOAD;
					}
				}
				L0g.i(" 333 ");
				for (Response responce : responces) {
					// A response without a graph object throws here, and the catch below turns
					// that into ERROR_ON_UPLOAD.
					final String id= responce.getGraphObject().cast(GraphObjectWithId.class).getId();
					ids.add(id);
				}
				L0g.i(" 444 ");
			} 
			catch (Exception e) { 
				return UploadRes.ERROR_ON_UPLOAD;
			}
			// load the links to the feed
			if ( ids.size() != size ){
				res= UploadRes.ERROR_ON_UPLOAD;
			}
			else{
				try {
					List<Response> responces= new ArrayList<Response>();
					L0g.i(" 555 ");
					// Numbering starts at 1, for the "# i / size" label.
					int screenShotCounter= 1;
					for (String id : ids) {
						final GraphObject graphObject = GraphObject.Factory.create();
						graphObject.setProperty("message", genMessage(id,screenShotCounter, size));
						final Request request = Request.newPostRequest(Session.getActiveSession(), "me/feed", graphObject, null);
						final Response response= request.executeAndWait();						
						responces.add(response);
						screenShotCounter++;
					}
					L0g.i(" 666 ");
					// The first failed post decides the result.
					for(Response responce: responces) {
						if ( responce.getError() != null ) {
							if ( responce.getError().getErrorCode() == FACE_BOOK_FEED_LIMIT_REACHED_ERROR_CODE ) {
								return UploadRes.ERROR_POST_LIMIT;
							}
							return UploadRes.ERROR_ON_FEED_POST;
						}
					}
					L0g.i(" 777 ");
				}
				catch (Exception e) {
					return UploadRes.ERROR_ON_FEED_POST;
				}
				
			}
			return res;
		}

		
		
		/**
		 * Example: size 3, i 2, id "X" gives the share_post_facebook text + " # 2 / 3\n " + the
		 * current date + "\n " + STANDART_PHOTO_URL + "X". With size 1 the counter label is left
		 * out.
		 */
		private String genMessage(String id, int i, int size ) {
			Date date= new Date();
			String s= "";
			if ( size == 1 ) {
				s= "";
			}
			else {
				s= "# " + i + " / " + size;
			}
			String msg= FacebookActivity.this.getString(R.string.share_post_facebook) 
					    + " " 
					    + s
					    + "\n "
					    + date.toString() + "\n " + STANDART_PHOTO_URL+id;
			return msg;
		}



		@Override
		protected void onPostExecute(UploadRes res) {
			L0g.d(" BATCH RES = " + res.toString());//debug
			getMessage(res);
			final String message= context.getString( getMessage(res) );
			Toast.makeText(context, message , Toast.LENGTH_LONG).show();
			super.onPostExecute(res);
		}
		
		/**
		 * Maps a result to a string resource; OK and any other unmatched value give
		 * facebook_export_ok.
		 */
		private int getMessage(UploadRes res ) {
			int idMsg= R.string.facebook_export_ok;
			switch (res) {
			case ERROR_ON_UPLOAD: {
				idMsg= R.string.facebook_export_error_on_upload_picture;
				break;
			}
			case ERROR_ON_FEED_POST: {
				idMsg= R.string.facebook_export_error_on_feed_post;
				break;
			}
			case ERROR_POST_LIMIT: {
				idMsg = R.string.facebook_export_error_posts_limit_error;
				break; 
			}
			default:
				break;
			}
			return idMsg;
		}
	}		

	private enum UploadRes {
		OK,
		ERROR_ON_UPLOAD,
		ERROR_ON_FEED_POST,
		ERROR_POST_LIMIT
	}
}
