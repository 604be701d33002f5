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

		if (model == null) {
			model = new CloopenUserModel();
		}

		return model;
	}

	public void setModel(CloopenUserModel model) {
		this.model = model;
	}

	/**
	 * jo must hold an object under "clo_open_user_model", because the nested fillOne reads from
	 * its argument directly. The model is always replaced with a new instance.
	 */
	public void fillOne(JSONObject jo) {

		CloopenUserModel userModel = new CloopenUserModel();
		userModel.fillOne(jo.optJSONObject("clo_open_user_model"));
		setModel(userModel);

		setAppID(jo.optString("app_id"));
	}

}
