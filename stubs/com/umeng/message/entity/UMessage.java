/* Stand-in for the Umeng push SDK, which can't be had here: a push message read from its JSON, {"body":{"title":..,"text":..}}. */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
	public String title;
	public String text;

	public UMessage(JSONObject json) throws JSONException {
		JSONObject body = json.getJSONObject("body");
		title = body.optString("title");
		text = body.optString("text");
	}
}
