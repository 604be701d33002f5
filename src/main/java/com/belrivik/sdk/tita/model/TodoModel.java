package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

/**
 * One to-do entry: its type (1 plan, 2 apply, ...) and the id of its object.
 */
public class TodoModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private int todo_type;
	private String obj_id;
	private String title;

	public int getTodo_type() {
		return todo_type;
	}

	public String getObj_id() {
		return obj_id;
	}

	public String getTitle() {
		return title;
	}

	public void fillOne(JSONObject json) {
		todo_type = json.optInt("todo_type");
		obj_id = json.optString("obj_id");
		title = json.optString("title");
	}
}
