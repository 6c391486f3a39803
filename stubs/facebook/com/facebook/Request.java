// Plain stand-in for the Facebook SDK 3.x class com.facebook.Request: answers as the Graph API would and records each request in Request.getRecords().
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each executed request adds one JSON record to a list kept for the process, read with
 * getRecords():
 *   {"path":"me/photos","picture":"<file path>","bytes":<file size>,"answer":{"id":"<n>"}}
 *   {"path":"me/feed","message":"<text>","answer":{"id":"1_<n>"}}
 * where "answer" is the Graph answer body, or {"error":{"message","type","code"}} when the
 * session is not open (2500), lacks publish_actions (200) or has made more than FEED_LIMIT
 * feed posts (341).
 */
public class Request {
	public static final int FEED_LIMIT = 25;
	private static final String USER_ID = "1";
	private static final List<String> RECORDS = new ArrayList<String>();
	private static int lastId = 100;

	private final Session session;
	private final String graphPath;
	private final GraphObject graphObject;
	private final File picture;
	private final Callback callback;

	private Request(Session session, String graphPath, GraphObject graphObject, File picture, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.graphObject = graphObject;
		this.picture = picture;
		this.callback = callback;
	}

	public static Request newUploadPhotoRequest(Session session, File file, Callback callback) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		return new Request(session, "me/photos", null, file, callback);
	}

	public static Request newPostRequest(Session session, String graphPath, GraphObject graphObject, Callback callback) {
		return new Request(session, graphPath, graphObject, null, callback);
	}

	public final Response executeAndWait() {
		final Response response;
		try {
			response = new Response(answer());
		} catch (JSONException e) {
			throw new FacebookException(e.toString());
		}
		if (callback != null) {
			callback.onCompleted(response);
		}
		return response;
	}

	/**
	 * A copy of the records made so far, oldest first.
	 */
	public static synchronized List<String> getRecords() {
		return new ArrayList<String>(RECORDS);
	}

	private JSONObject answer() throws JSONException {
		final JSONObject record = (graphObject == null) ? new JSONObject() : new JSONObject(graphObject.getInnerJSONObject().toString());
		record.put("path", graphPath);
		if (picture != null) {
			record.put("picture", picture.getPath());
			record.put("bytes", picture.length());
		}
		final JSONObject body;
		synchronized (Request.class) {
			if (session == null || !session.isOpened()) {
				body = error(2500, "An active access token must be used to query information about the current user.");
			}
			else if (!session.getPermissions().contains("publish_actions")) {
				body = error(200, "(#200) The user hasn't authorized the application to perform this action");
			}
			else if (picture == null && ++session.feedPosts > FEED_LIMIT) {
				body = error(341, "(#341) Feed action request limit reached");
			}
			else {
				lastId++;
				body = new JSONObject().put("id", (picture == null ? USER_ID + "_" : "") + lastId);
			}
			record.put("answer", body);
			RECORDS.add(record.toString());
		}
		return body;
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("message", message).put("type", "OAuthException").put("code", code));
	}

	public interface Callback {
		void onCompleted(Response response);
	}
}
