/*
 * Holds a list of Work items with a total count, read from a JSON object whose "entites" array
 * holds one object per work; each Work is filled by its own fillOne.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class Works implements Serializable {
	private static final long serialVersionUID = 1L;

	public int total;
	public Work[] entites;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Never returns null: a null field becomes an empty array, which is then kept.
	 */
	public Work[] getEntites() {
		if (entites == null) {
			entites = new Work[0];
		}
		return entites;
	}

	public void setEntites(Work[] entites) {
		this.entites = entites;
	}

	public void fillOne(JSONObject object) {
		// total comes from the JSON "total" key, not from the array length, so the two can differ.
		setTotal(object.optInt("total"));
		JSONArray js = object.optJSONArray("entites");
		if (js != null && js.length() > 0) {

			Work[] works = new Work[js.length()];
			for (int i = 0; i < works.length; i++) {
				works[i] = new Work();
				works[i].fillOne(js.optJSONObject(i));
			}
			setEntites(works);

		} else {
			// A missing or empty array still replaces the earlier entries with an empty one.
			Work[] works = new Work[0];
			setEntites(works);
		}
	}
}
