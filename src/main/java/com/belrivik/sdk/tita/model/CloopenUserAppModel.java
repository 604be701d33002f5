/*
 * Pairs an app id with a nested CloopenUserModel, both read by fillOne from one JSON object;
 * getAppID returns "" for null and getModel lazily creates an empty model, so neither getter
 * returns null.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

public class CloopenUserAppModel implements Serializable {

	private static final long serialVersionUID = -4676767269650810597L;

	private String appID;

	private CloopenUserModel model;

	public String getAppID() {

		if (appID == null) {
			appID = "";
		}

		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public CloopenUserModel getModel() {

		// The created model is kept, so later calls return the same instance and changes to it
		// persist.
		if (model == null) {
			model = new CloopenUserModel();
		}

		return model;
	}

	public void setModel(CloopenUserModel model) {
		this.model = model;
	}

	/**
	 * The model is always replaced with a new instance, filled only when jo holds an object under
	 * "clo_open_user_model".
	 */
	public void fillOne(JSONObject jo) {

		CloopenUserModel userModel = new CloopenUserModel();
		if (jo.optJSONObject("clo_open_user_model") != null) {
			userModel.fillOne(jo.optJSONObject("clo_open_user_model"));
		}
		setModel(userModel);

		setAppID(jo.optString("app_id"));
	}

}
