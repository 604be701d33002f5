/*
 * Holds one name/value pair taken from a JSON object; until fillOne runs, both getters return
 * null.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

/**
 * One custom name/value field of a feed or task.
 */
public class RecruitCustom implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Both keys are read with optString, so a missing key gives a default string instead of
	 * throwing.
	 */
	public void fillOne(JSONObject json) {
		name = json.optString("name");
		value = json.optString("value");
	}
}
