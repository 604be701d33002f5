/*
 * Parses a total and an array of Message objects from JSON, building one Message per slot.
 */
package com.belrivik.sdk.tita.model;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class Messages {

	private int total;
	private Message[] entites;

	public Message[] getEntites() {
		if (this.entites == null) {
			this.entites = new Message[0];
		}
		return entites;
	}

	public void setEntites(Message[] entites) {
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
		
		JSONArray messageJSONArray = jsonObject.optJSONArray("entites");
		// A missing or empty array becomes a zero-length array, so getEntites never hands back
		// null.
		if (messageJSONArray != null && messageJSONArray.length() > 0) {
			Message[] mesArray = new Message[messageJSONArray.length()];
			for (int i = 0; i < mesArray.length; i++) {
				mesArray[i] = new Message();
				// Slots that are not objects keep an unfilled Message, whose getters still return
				// "" and empty Users.
				if (messageJSONArray.optJSONObject(i) != null) {
					mesArray[i].fillOne(messageJSONArray.optJSONObject(i));
				}
			}
			this.setEntites(mesArray);
		} else {
			Message[] mesArray = new Message[0];
			this.setEntites(mesArray);
		}
	}
}
