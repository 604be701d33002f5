/*
 * Holds an answer's status and body text and parses the body with Jettison on each call. The body
 * is never null, so asString gives "" when there was none. A malformed body becomes a
 * BelrivikException whose message carries the body.
 */
package com.belrivik.sdk.http;

import com.belrivik.sdk.BelrivikException;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * The status and body of one HTTP answer. JSON readers give null for an empty body.
 */
public class Response {

	private final int statusCode;
	private final String body;

	public Response(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body == null ? "" : body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String asString() {
		return body;
	}

	public JSONObject asJSONObject() throws BelrivikException {
		// A body of whitespace only also gives null rather than an exception.
		if (body.trim().length() == 0)
			return null;
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			throw new BelrivikException(e.getMessage() + ": " + body, e);
		}
	}

	public JSONArray asJSONArray() throws BelrivikException {
		if (body.trim().length() == 0)
			return null;
		try {
			return new JSONArray(body);
		} catch (JSONException e) {
			throw new BelrivikException(e.getMessage() + ": " + body, e);
		}
	}

	@Override
	public String toString() {
		return "Response{statusCode=" + statusCode + ", body='" + body + "'}";
	}
}
