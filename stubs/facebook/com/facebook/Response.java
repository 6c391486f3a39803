// Plain stand-in for the Facebook SDK 3.x class com.facebook.Response: made from the JSON body of a Graph answer.
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response {
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(JSONObject body) {
		final JSONObject jsonError = body.optJSONObject("error");
		if (jsonError != null) {
			graphObject = null;
			error = new FacebookRequestError(jsonError.optInt("code"), jsonError.optString("type"), jsonError.optString("message"));
		}
		else {
			graphObject = GraphObject.Factory.create(body);
			error = null;
		}
	}

	public final FacebookRequestError getError() {
		return error;
	}

	public final GraphObject getGraphObject() {
		return graphObject;
	}
}
