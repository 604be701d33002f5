/*
 * Holds one key, name and value string read from a Jettison JSON object by fillOne. Each getter
 * turns a null field into an empty string and stores it, so reads never return null.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

public class DataSingle implements Serializable{

	private static final long serialVersionUID = -5857817822310963468L;

	private String field_key;
	private String field_name;
	private String field_value;

	public String getField_key() {
		if (field_key == null) {
			field_key = "";
		}
		return field_key;
	}

	public void setField_key(String field_key) {
		this.field_key = field_key;
	}

	public String getField_name() {
		if (field_name == null) {
			field_name = "";
		}
		return field_name;
	}

	public void setField_name(String field_name) {
		this.field_name = field_name;
	}

	public String getField_value() {
		if (field_value == null) {
			field_value = "";
		}
		return field_value;
	}

	public void setField_value(String field_value) {
		this.field_value = field_value;
	}

	/**
	 * optString gives an empty string for an absent key, so a missing field becomes empty. The
	 * object passed in must not be null.
	 */
	public void fillOne(JSONObject object) {
		setField_key(object.optString("field_key"));
		setField_name(object.optString("field_name"));
		setField_value(object.optString("field_value"));
	};
}
