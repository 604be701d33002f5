/*
 * Holds six string values read by fillOne from one JSON object, with each getter turning a null
 * field into "" and storing it. fillOne sets every field on each call, and a missing key becomes
 * "" through optString's default, so after filling no field is null. Instances are nested inside
 * CloopenUserAppModel, which replaces this object whole on every fill instead of refilling it.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

public class CloopenUserModel implements Serializable {

	private static final long serialVersionUID = 3178065573885034375L;

	private String sub_account_sid;

	private String sub_auth_token;

	private String tenant_id;

	private String user_id;

	private String voip;

	private String voip_password;

	public String getSub_account_sid() {
		if (sub_account_sid == null) {
			sub_account_sid = "";
		}
		return sub_account_sid;
	}

	public void setSub_account_sid(String sub_account_sid) {
		this.sub_account_sid = sub_account_sid;
	}

	public String getSub_auth_token() {
		if (sub_auth_token == null) {
			sub_auth_token = "";
		}
		return sub_auth_token;
	}

	public void setSub_auth_token(String sub_auth_token) {
		this.sub_auth_token = sub_auth_token;
	}

	public String getTenant_id() {
		if (tenant_id == null) {
			tenant_id = "";
		}
		return tenant_id;
	}

	public void setTenant_id(String tenant_id) {
		this.tenant_id = tenant_id;
	}

	public String getUser_id() {
		if (user_id == null) {
			user_id = "";
		}
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getVoip() {
		if (voip == null) {
			voip = "";
		}
		return voip;
	}

	public void setVoip(String voip) {
		this.voip = voip;
	}

	public String getVoip_password() {
		if (voip_password == null) {
			voip_password = "";
		}
		return voip_password;
	}

	public void setVoip_password(String voip_password) {
		this.voip_password = voip_password;
	}

	/**
	 * Assigns all six fields unconditionally, so values from an earlier fill are overwritten,
	 * never merged, even when jo lacks a key.
	 */
	public void fillOne(JSONObject jo) {

		setSub_account_sid(jo.optString("sub_account_sid"));
		setSub_auth_token(jo.optString("sub_auth_token"));
		setTenant_id(jo.optString("tenant_id"));
		setUser_id(jo.optString("user_id"));
		setVoip(jo.optString("voip"));
		setVoip_password(jo.optString("voip_password"));
	}
}
