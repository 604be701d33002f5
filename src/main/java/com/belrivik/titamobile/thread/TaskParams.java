/*
 * Holds a task's inputs by name in a map; the typed getters convert what was stored.
 */
package com.belrivik.titamobile.thread;

import java.util.HashMap;

/**
 * Named values handed to a task's doInBackground.
 */
public class TaskParams {

	private final HashMap<String, Object> params = new HashMap<String, Object>();

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public Object get(String key) {
		return params.get(key);
	}

	public String getString(String key) {
		Object value = params.get(key);
		return value == null ? null : value.toString();
	}

	public Integer getInt(String key) {
		Object value = params.get(key);
		if (value == null || value instanceof Integer)
			return (Integer) value;
		// Other types are parsed from their text: "12" gives 12, while text that is not a whole
		// number throws NumberFormatException.
		return Integer.valueOf(value.toString());
	}
}
