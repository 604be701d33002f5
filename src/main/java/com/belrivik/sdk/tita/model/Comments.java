/*
 * Wraps one page of comments: fillOne reads total, end_id and is_end and builds a Comment for each
 * element of "entites". Elements that are not JSON objects still get an empty Comment, so the
 * array matches the JSON length and holds no nulls. A missing or empty array yields a zero-length
 * array, which getEntites also returns when nothing was set.
 */
package com.belrivik.sdk.tita.model;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class Comments {

	private Comment[] entites;
	private int total;
	private String end_Id;

	public Comment[] getEntites() {
		if (entites == null) {
			entites = new Comment[0];
		}
		return entites;
	}

	public void setEntites(Comment[] entites) {
		this.entites = entites;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setEndId(String endID) {
		end_Id = endID;
	}

	public String getEndId() {
		if (end_Id == null) {
			end_Id = "";
		}
		return end_Id;
	}

	/**
	 * Defaults to false and is set from "is_end" on every fillOne call.
	 */
	private boolean is_End;

	public void setIsEnd(boolean flag) {
		is_End = flag;
	}

	public boolean getIsEnd() {

		return is_End;
	}

	public void fillOne(JSONObject jo) {
		setTotal(jo.optInt("total"));
		setEndId(jo.optString("end_id"));

		setIsEnd(jo.optBoolean("is_end"));

		JSONArray array = jo.optJSONArray("entites");

		if (array != null && array.length() > 0) {
			Comment[] es = new Comment[array.length()];

			for (int i = 0; i < es.length; i++) {
				es[i] = new Comment();
				if (array.optJSONObject(i) != null) {
					es[i].fillOne(array.optJSONObject(i));
				}
			}
			setEntites(es);

		} else {
			Comment[] es = new Comment[0];
			setEntites(es);
		}
	}
}
