/*
 * Carries the same link data as RelationInfo, but with tenant, user and type parsed as Integers
 * through optInt. fillOne never leaves them null; a missing key gives 0.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

public class RelationInfoModel implements Serializable {
	private static final long serialVersionUID = 4196700319171822679L;
	/**
	 * Public fields let callers read obj_id and obj_name as null, bypassing the getters that swap
	 * null for an empty string. The Integer getters have no default and return null before
	 * fillOne.
	 */
	public Integer tenant_id;
	public Integer user_id;
	public Integer obj_type;
	public String  obj_id;
	public String  obj_name;

	public Integer getTenant_id() {
		return tenant_id;
	}

	public void setTenant_id(Integer param) {
		this.tenant_id = param;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer param) {
		this.user_id = param;
	}

	public Integer getObj_type() {
		return obj_type;
	}

	public void setObj_type(Integer param) {
		this.obj_type = param;
	}

	public String getObj_id() {
		if (obj_id == null) {
			obj_id = "";
		}
		return obj_id;
	}

	public void setObj_id(String param) {
		this.obj_id = param;
	}

	public String getObj_name() {
		if (obj_name == null) {
			obj_name = "";
		}
		return obj_name;
	}

	public void setObj_name(String param) {
		this.obj_name = param;
	}

	public void fillOne(JSONObject obj) {
        setTenant_id(obj.optInt("tenant_id"));
        setUser_id(obj.optInt("user_id"));
		setObj_type(obj.optInt("obj_type"));
		setObj_name(obj.optString("obj_name"));
		setObj_id(obj.optString("obj_id"));
	}
}
