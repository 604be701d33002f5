/*
 * Maps one application entry of a JSON answer onto fields through fillOne, with setters for
 * building or changing an entry by hand. Missing or mistyped keys get the opt defaults: 0, false,
 * or "" for app_name.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

/**
 * An application of the tenant, as listed in the to-do filter.
 */
public class AppItemModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private int app_id;
	private String app_name;
	private int app_type;
	private boolean message_show;
	private boolean has_indicator;
	private int indicator_type;

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public void setApp_type(int app_type) {
		this.app_type = app_type;
	}

	public boolean isMessage_show() {
		return message_show;
	}

	public void setMessage_show(boolean message_show) {
		this.message_show = message_show;
	}

	public boolean isHas_indicator() {
		return has_indicator;
	}

	public void setHas_indicator(boolean has_indicator) {
		this.has_indicator = has_indicator;
	}

	public int getIndicator_type() {
		return indicator_type;
	}

	public void fillOne(JSONObject json) {
		app_id = json.optInt("app_id");
		app_name = json.optString("app_name");
		app_type = json.optInt("app_type");
		message_show = json.optBoolean("message_show");
		has_indicator = json.optBoolean("has_indicator");
		// indicator_type has a getter but no setter, so only fillOne sets it.
		indicator_type = json.optInt("indicator_type");
	}
}
