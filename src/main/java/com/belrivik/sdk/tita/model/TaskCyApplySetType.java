/*
 * Holds six integer approval flags read from one JSON object by fillOne; each getter returns its
 * flag unchanged, and all flags stay 0 until fillOne runs.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

/**
 * Which changes of a task need an approval: 1 for each part that does.
 */
public class TaskCyApplySetType implements Serializable {
	private static final long serialVersionUID = 1L;

	private int lable;
	private int name;
	private int description;
	private int date;
	private int delete;
	private int status;

	public int getLable() {
		return lable;
	}

	public int getName() {
		return name;
	}

	public int getDescription() {
		return description;
	}

	public int getDate() {
		return date;
	}

	public int getDelete() {
		return delete;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Every key is read with optInt, so a missing or non-numeric key leaves that flag at 0, the
	 * value for a part that needs no approval.
	 */
	public void fillOne(JSONObject json) {
		lable = json.optInt("lable");
		name = json.optInt("name");
		description = json.optInt("description");
		date = json.optInt("date");
		delete = json.optInt("delete");
		status = json.optInt("status");
	}
}
