/*
 * Parses a total and an array of Indicator objects from JSON, filling one Indicator per array
 * slot.
 */
package com.belrivik.sdk.tita.model;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class Indicators {

	private int total;
	private Indicator[] entites;

	public Indicator[] getEntites() {
		if (this.entites == null) {
			this.entites = new Indicator[0];
		}
		return entites;
	}

	public void setEntites(Indicator[] entites) {
		this.entites = entites;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void fillOne(JSONObject jsonObject) {
		this.setTotal(jsonObject.optInt("total"));
		JSONArray indicatorsJsonArray = jsonObject.optJSONArray("entites");
		// A missing or empty entites array still yields a zero-length array, and getEntites also
		// replaces a null field, so its result is never null.
		if (indicatorsJsonArray != null && indicatorsJsonArray.length() > 0) {
			Indicator[] indicatorsArray = new Indicator[indicatorsJsonArray
					.length()];
			for (int i = 0; i < indicatorsArray.length; i++) {
				indicatorsArray[i] = new Indicator();
				// Slots that are not objects keep an Indicator with type and value 0.
				if (indicatorsJsonArray.optJSONObject(i) != null) {
					indicatorsArray[i].fillOne(indicatorsJsonArray
							.optJSONObject(i));
				}
			}
			this.setEntites(indicatorsArray);
		} else {
			Indicator[] indicatorsArray = new Indicator[0];
			this.setEntites(indicatorsArray);
		}
	}
}
