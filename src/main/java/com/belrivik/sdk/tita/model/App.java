package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

/**
 * The application a feed comes from, and the name of its object.
 */
public class App implements Serializable {
	private static final long serialVersionUID = 1L;

	private String appName;
	private String appObjeName;

	public String getAppName() {
		return appName;
	}

	public String getAppObjeName() {
		return appObjeName;
	}

	public void fillOne(JSONObject json) {
		appName = json.optString("app_name");
		appObjeName = json.optString("app_obj_name");
	}
}
