/*
 * Wraps a user-detail response as a success flag and a UserProfile. fillOne always creates a new
 * profile and fills it only when "value" is an object, so getValue returns a profile either way.
 */
package com.belrivik.sdk.tita.model;

import org.codehaus.jettison.json.JSONObject;

/**
 * TODO:用户详情
 */
public class UserDetail {
	private boolean is_success;
	private UserProfile value;
	public boolean isIs_success() {
		return is_success;
	}
	public void setIs_success(boolean is_success) {
		this.is_success = is_success;
	}
	public UserProfile getValue() {
		if(value == null){
			value = new UserProfile();
		}
		return value;
	}
	public void setValue(UserProfile value) {
		this.value = value;
	}
	public void fillOne(JSONObject item){
		setIs_success(item.optBoolean("is_success"));
		value = new UserProfile();
		if(item.optJSONObject("value") != null){
			value.fillOne(item.optJSONObject("value"));
		}
	}
}
