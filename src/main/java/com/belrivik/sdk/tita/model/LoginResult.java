/*
 * Holds tenant and user ids, a role number, and an access token and secret, all read from a JSON
 * object with capitalized keys by fillOne.
 */
package com.belrivik.sdk.tita.model;

import org.codehaus.jettison.json.JSONObject;

public class LoginResult {

	private int TenantId;
	private int UserId;
	private String AccessToken;
	private String AccessSecret;
	private int currentUserRole;

	/**
	 * The role comes from the JSON key "Role" and is stored through setUserRole, so the getter and
	 * setter names differ.
	 */
	public int getCurrentUserRole() {
		return currentUserRole;
	}

	public void setUserRole(int userRole) {
		this.currentUserRole = userRole;
	}

	public int getTenantId() {
		return TenantId;
	}

	public void setTenantId(int tenantId) {
		TenantId = tenantId;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getAccessToken() {
		// A null token or secret reads as "", and the empty string is stored back into the field.
		if (AccessToken == null) {
			AccessToken = "";
		}
		return AccessToken;
	}

	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}

	public String getAccessSecret() {
		if (AccessSecret == null) {
			AccessSecret = "";
		}
		return AccessSecret;
	}

	public void setAccessSecret(String accessSecret) {
		AccessSecret = accessSecret;
	}

	public void fillOne(JSONObject jsonObject) {

		setTenantId(jsonObject.optInt("TenantId"));
		setUserId(jsonObject.optInt("UserId"));
		setAccessToken(jsonObject.optString("AccessToken"));
		setAccessSecret(jsonObject.optString("AccessSecret"));
		setUserRole(jsonObject.optInt("Role"));
	}
}
