/*
 * Copies six profile fields out of one JSON object in fillOne; opt getters make missing keys fall
 * back to defaults instead of throwing.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

/**
 * A user's profile as read from user/profileV2 and sent back (gson) by updateuserProfile.
 */
public class UserProfile implements Serializable {
	private static final long serialVersionUID = 1L;

	private int user_id;
	private String name;
	private String email;
	private String mobile;
	private String department;
	private String title;

	/**
	 * user_id becomes 0 when the key is absent or not numeric.
	 */
	public void fillOne(JSONObject json) {
		user_id = json.optInt("user_id");
		name = json.optString("name");
		email = json.optString("email");
		mobile = json.optString("mobile");
		department = json.optString("department");
		title = json.optString("title");
	}
}
