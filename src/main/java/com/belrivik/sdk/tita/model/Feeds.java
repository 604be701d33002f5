/*
 * One page of posts parsed from JSON: fillOne copies the paging fields total, end_id, page and
 * is_end, then builds a Feed for each entry of the entites array.
 */
package com.belrivik.sdk.tita.model;

import android.text.TextUtils;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class Feeds {

	private int total;
	private String end_id;
	private int page;
	private boolean is_end;
	private Feed[] entites;

	public Feed[] getEntites() {
		if (this.entites == null) {
			this.entites = new Feed[0];
		}
		return entites;
	}

	public void setEntites(Feed[] entites) {
		this.entites = entites;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getEnd_id() {
		// Empty text and the literal "null" both become "", and that "" is stored back into the
		// field.
		if (TextUtils.isEmpty(end_id) || end_id.equals("null")) {
			end_id = "";
		}
		return end_id;
	}

	public void setEnd_id(String end_id) {
		this.end_id = end_id;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setIsEnd(boolean isEnd) {
		this.is_end = isEnd;
	}

	public boolean getIsEnd() {
		return is_end;
	}

	public void fillOne(JSONObject jsonObject) {
		
		this.setTotal(jsonObject.optInt("total"));
		this.setEnd_id(jsonObject.optString("end_id"));
		this.setPage(jsonObject.optInt("page"));
		this.setIsEnd(jsonObject.optBoolean("is_end"));
		
		JSONArray feedsJSONArray = jsonObject.optJSONArray("entites");
		// A missing or empty array leaves a zero-length array rather than null, so callers can
		// loop over getEntites without a check.
		if (feedsJSONArray != null && feedsJSONArray.length() > 0) {
			Feed[] feedsArray = new Feed[feedsJSONArray.length()];
			for (int i = 0; i < feedsArray.length; i++) {
				feedsArray[i] = new Feed();
				// Entries that are not objects keep a default Feed that was never filled.
				if (feedsJSONArray.optJSONObject(i) != null) {
					feedsArray[i].fillOne(feedsJSONArray.optJSONObject(i));
				}
			}
			this.setEntites(feedsArray);
		} else {
			Feed[] feedsArray = new Feed[0];
			this.setEntites(feedsArray);
		}
	}
}
