/*
 * Reads the two work lists of a JSON object into arrays of Work. The arrays start empty, and a
 * missing key gives an empty array, so the getters never return null.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * The works a task can be filed under: projects ("p_entites") and jobs ("j_entites").
 */
public class AddTaskProjectModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private Work[] p_entites = new Work[0];
	private Work[] j_entites = new Work[0];

	public Work[] getP_entites() {
		return p_entites;
	}

	public Work[] getJ_entites() {
		return j_entites;
	}

	public void fillOne(JSONObject json) {
		p_entites = works(json.optJSONArray("p_entites"));
		j_entites = works(json.optJSONArray("j_entites"));
	}

	/**
	 * Keeps one Work per array slot, so indexes match the JSON. A slot that is not an object stays
	 * a Work that was created but never filled.
	 */
	private static Work[] works(JSONArray arr) {
		if (arr == null) {
			return new Work[0];
		}
		Work[] works = new Work[arr.length()];
		for (int i = 0; i < works.length; i++) {
			works[i] = new Work();
			if (arr.optJSONObject(i) != null) {
				works[i].fillOne(arr.optJSONObject(i));
			}
		}
		return works;
	}
}
