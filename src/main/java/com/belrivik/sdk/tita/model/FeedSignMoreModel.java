/*
 * Holds a count plus a list of time and site entries parsed from a JSON object; fillOne builds one
 * Entite per array slot and each entry normalizes its own strings.
 */
package com.belrivik.sdk.tita.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class FeedSignMoreModel implements Serializable {
	private static final long serialVersionUID = 6272033466800722799L;
	private int total;
	private Entite[] entites;

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}

	public void setEntites(Entite[] entites) {
		this.entites = entites;
	}

	public Entite[] getEntites() {
		if (entites == null) {
			entites = new Entite[0];
		}
		return entites;
	}

	/**
	 * Inner, non-static class, so each Entite keeps a reference to the FeedSignMoreModel that
	 * created it; fillOne creates them through that outer instance.
	 */
	public class Entite implements Serializable {
		private String time;
		private String site;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			// Both an empty value and the literal text "null" become "", so setTime("null") stores
			// "".
			if (TextUtils.isEmpty(time) || time.equals("null")) {
				this.time = "";
			} else {
				this.time = time;
			}
		}

		public String getSite() {
			return site;
		}

		public void setSite(String site) {
			if (TextUtils.isEmpty(site) || site.equals("null")) {
				this.site = "";
			} else {
				this.site = site;
			}
		}

		public void fillOne(JSONObject jsonObject) {
			setTime(jsonObject.optString("time"));
			setSite(jsonObject.optString("site"));
		}

	}

	public void fillOne(JSONObject jsonObj) {
		setTotal(jsonObj.optInt("total"));
		JSONArray entites = jsonObj.optJSONArray("entites");
		if (entites != null && entites.length() > 0) {
			Entite[] entitesArray = new Entite[entites.length()];
			for (int i = 0; i < entites.length(); i++) {
				entitesArray[i] = new Entite();
				// Slots that are not objects keep a blank Entite whose time and site stay null,
				// because the setters that normalize them are never called.
				if (entites.optJSONObject(i) != null) {
					entitesArray[i].fillOne(entites.optJSONObject(i));
				}
			}
			setEntites(entitesArray);
		} else {
			Entite[] entitesArray = new Entite[0];
			setEntites(entitesArray);
		}
	}

}
