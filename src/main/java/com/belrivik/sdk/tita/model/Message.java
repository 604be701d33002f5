/*
 * Message record: app and type ids and names, content, send time, tenant id, and sender and
 * recipient User objects. fillOne copies the scalar fields from JSON and builds both User objects
 * from nested objects. The getters turn null strings into "" and null users into new empty Users,
 * storing the result.
 */
package com.belrivik.sdk.tita.model;

import org.codehaus.jettison.json.JSONObject;

public class Message {

	private int app_id;
	private String app_name;
	private int app_type;
	private String content;
	private User from_user;
	private int message_type_id;
	private String message_type_name;
	private String send_time;
	private int tenant_id;
	private User to_user;

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int appId) {
		this.app_id = appId;
	}

	public String getApp_name() {
		if (app_name == null) {
			app_name = "";
		}
		return app_name;
	}

	public void setApp_name(String appName) {
		this.app_name = appName;
	}

	public int getApp_type() {
		return app_type;
	}

	public void setApp_type(int appType) {
		this.app_type = appType;
	}

	public String getContent() {
		if (content == null) {
			content = "";
		}
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Creates and stores an empty User on first access when none was set, so callers always get an
	 * object.
	 */
	public User getFrom_user() {
		if (from_user == null) {
			from_user = new User();
		}
		return from_user;
	}

	public void setFrom_user(User fromUser) {
		this.from_user = fromUser;
	}

	public int getMessage_type_id() {
		return message_type_id;
	}

	public void setMessage_type_id(int messageTypeId) {
		this.message_type_id = messageTypeId;
	}

	public String getMessage_type_name() {
		if (message_type_name == null) {
			message_type_name = "";
		}
		return message_type_name;
	}

	public void setMessage_type_name(String messageTypeName) {
		this.message_type_name = messageTypeName;
	}

	public String getSend_time() {
		if (send_time == null) {
			send_time = "";
		}
		return send_time;
	}

	public void setSend_time(String sendTime) {
		this.send_time = sendTime;
	}

	public int getTenant_id() {
		return tenant_id;
	}

	public void setTenant_id(int tenantId) {
		this.tenant_id = tenantId;
	}

	public User getTo_user() {
		if (to_user == null) {
			to_user = new User();
		}
		return to_user;
	}

	public void setTo_user(User toUser) {
		this.to_user = toUser;
	}

	public void fillOne(JSONObject jsonObject) {
		
		this.setApp_id(jsonObject.optInt("app_id"));
		this.setApp_name(jsonObject.optString("app_name"));
		this.setApp_type(jsonObject.optInt("app_type"));
		this.setContent(jsonObject.optString("content"));
		
		// A fresh User replaces any earlier sender on every call; optJSONObject returns null when
		// the key is absent or not an object, and that null is passed straight to User.fillOne.
		from_user = new User();
		from_user.fillOne(jsonObject.optJSONObject("from_user"));
		
		this.setMessage_type_id(jsonObject.optInt("message_type_id"));
		this.setMessage_type_name(jsonObject.optString("message_type_name"));
		this.setSend_time(jsonObject.optString("send_time"));
		this.setTenant_id(jsonObject.optInt("tenant_id"));
		
		// The recipient is rebuilt the same way as the sender.
		to_user = new User();
		to_user.fillOne(jsonObject.optJSONObject("to_user"));
	}
}
