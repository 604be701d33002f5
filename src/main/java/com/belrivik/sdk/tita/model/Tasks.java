/*
 * Turns one page of a task list response into a total plus a list of Task objects, each built by
 * Task.fillOne from an entry of "entites".
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * A page of tasks: "total" and the "entites" array.
 */
public class Tasks implements Serializable {
	private static final long serialVersionUID = 1L;

	private int total;
	/**
	 * Starts empty, so getTasks returns a list even before fillOne runs.
	 */
	private ArrayList<Task> tasks = new ArrayList<Task>();

	public int getTotal() {
		return total;
	}

	public ArrayList<Task> getTasks() {
		return tasks;
	}

	public void fillOne(JSONObject json) {
		total = json.optInt("total");
		// A new list replaces the old one, so a second fillOne replaces the entries instead of
		// appending to them.
		tasks = new ArrayList<Task>();
		JSONArray arr = json.optJSONArray("entites");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				// Entries that are not objects are skipped, so the list can be shorter than the
				// array and than total.
				if (arr.optJSONObject(i) != null) {
					Task task = new Task();
					task.fillOne(arr.optJSONObject(i));
					tasks.add(task);
				}
			}
		}
	}
}
