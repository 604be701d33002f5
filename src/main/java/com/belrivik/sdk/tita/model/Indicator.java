/*
 * Pairs an integer indicator type with an integer value, both read from JSON by fillOne.
 */
package com.belrivik.sdk.tita.model;

import org.codehaus.jettison.json.JSONObject;

public class Indicator {

	private int indicator_type;
	private int value;

	public int getIndicator_type() {
		return indicator_type;
	}

	public void setIndicator_type(int indicatorType) {
		this.indicator_type = indicatorType;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * optInt yields 0 for a missing or non-numeric key, so absent fields read as 0.
	 */
	public void fillOne(JSONObject jsonObject) {
		setIndicator_type(jsonObject.optInt("indicator_type"));
		setValue(jsonObject.optInt("value"));
	}
}
