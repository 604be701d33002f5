/*
 * Holds the three image URL variants of an avatar, filled from JSON by fillOne; each getter turns
 * null into "" and stores it.
 */
package com.belrivik.sdk.tita.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

public class Avatar implements Serializable {

	private String original;
	private String small;
	private String medium;

	public String getOriginal() {
		if (original == null) {
			original = "";
		}
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getSmall() {
		if (small == null) {
			small = "";
		}
		return small;
	}

	public void setSmall(String small) {
		this.small = small;
	}

	public String getMedium() {
		if (medium == null) {
			medium = "";
		}
		return medium;
	}

	/**
	 * Normalization happens here at set time, not in the getter: an empty value or the text "null"
	 * is stored as "". For example, setMedium("null") leaves medium equal to "".
	 */
	public void setMedium(String medium) {

		if (TextUtils.isEmpty(medium) || medium.equals("null")) {
			medium = "";
		}

		this.medium = medium;
	}

	public void fillOne(JSONObject jo) {

		setOriginal(jo.optString("original"));
		setSmall(jo.optString("small"));
		setMedium(jo.optString("medium"));

	}

	@Override
	public String toString() {
		return "Avatar [original=" + original + ", small=" + small + ", medium=" + medium + "]";
	}
}
