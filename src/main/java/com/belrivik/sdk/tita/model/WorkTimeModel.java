/*
 * Holds one logged work-time entry read from a JSON object. fillOne maps the JSON key "id" to
 * worktime_id and every other key to the field of the same name. Because it uses the opt getters,
 * missing strings become empty, missing numbers 0 and a missing editable false. String getters
 * swap a null field for an empty string and keep it, but the fields are also public, so a direct
 * read skips that step and can still see null.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

public class WorkTimeModel implements Serializable {

	private static final long serialVersionUID = 6260486375627807617L;

	public String worktime_id;
	public String feed_id;
	public String description;
	public String file_url;
	public String worktime;
	public boolean editable;
	/**
	 * hour and minute are stored as two separate ints, taken from JSON as they are, with no range
	 * check or carry between them.
	 */
	public int hour;
	public int minute;
	public String name;
	public String obj_id;
	public String time;

	public String getFeed_id() {
		// The empty string is stored, so the field stays non-null for later direct reads too.
		if (feed_id == null) {
			feed_id = "";
		}
		return feed_id;
	}

	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}

	public String getDescription() {
		if (description == null) {
			description = "";
		}
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFile_url() {
		if (file_url == null) {
			file_url = "";
		}
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getWorktime() {
		if (worktime == null) {
			worktime = "";
		}
		return worktime;
	}

	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getName() {
		if (name == null) {
			name = "";
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getObj_id() {
		if (obj_id == null) {
			obj_id = "";
		}
		return obj_id;
	}

	public void setObj_id(String obj_id) {
		this.obj_id = obj_id;
	}

	public String getTime() {
		if (time == null) {
			time = "";
		}
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void fillOne(JSONObject object) {
		// The JSON key here is "id", not "worktime_id"; every other key matches its field name.
		setWorktime_id(object.optString("id"));
		// optBoolean gives false when the key is missing, so an entry without "editable" reads as
		// not editable.
		setEditable(object.optBoolean("editable"));
		setHour(object.optInt("hour"));
		setMinute(object.optInt("minute"));
		setName(object.optString("name"));
		setObj_id(object.optString("obj_id"));
		setTime(object.optString("time"));
		setWorktime(object.optString("worktime"));
		setFeed_id(object.optString("feed_id"));
		setDescription(object.optString("description"));
		setFile_url(object.optString("file_url"));
	}

	public String getWorktime_id() {
		if (worktime_id == null) {
			worktime_id = "";
		}
		return worktime_id;
	}

	public void setWorktime_id(String worktime_id) {
		this.worktime_id = worktime_id;
	}

}
