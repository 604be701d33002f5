/*
 * Holds the object a plan is linked to, keeping every id as a String. fillOne maps snake_case JSON
 * keys such as obj_id onto the camel-case fields, and the getters never return null.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

public class RelationInfo implements Serializable {
	private static final long serialVersionUID = -8464560194396199413L;
	private String  tenantId;
	private String  userId;
	private String  objType;
	private String  objId;
	private String  objName;

	public String getTenantId() {
		if (tenantId == null) {
			tenantId = "";
		}
		return tenantId;
	}

	public void setTenantId(String param) {
		this.tenantId = param;
	}

	public String getUserId() {
		if (userId == null) {
			userId = "";
		}
		return userId;
	}

	public void setUserId(String param) {
		this.userId = param;
	}

	public String getObjType() {
		if (objType == null) {
			objType = "";
		}
		return objType;
	}

	public void setObjType(String param) {
		this.objType = param;
	}

	public String getObjId() {
		// objId and objName also treat the text null as empty, unlike the other three getters; the
		// text null becomes an empty string and is stored back.
		if (objId == null || objId.equals("null")) {
			objId = "";
		}
		return objId;
	}

	public void setObjId(String param) {
		this.objId = param;
	}

	public String getObjName() {
		if (objName == null || objName.equals("null")) {
			objName = "";
		}
		return objName;
	}

	public void setObjName(String param) {
		this.objName = param;
	}

	/**
	 * Missing keys become empty strings through optString, so every field is overwritten on each
	 * call.
	 */
	public void fillOne(JSONObject obj) {
        setTenantId(obj.optString("tenant_id"));
		setObjName(obj.optString("obj_name"));
		setObjId(obj.optString("obj_id"));
		setObjType(obj.optString("obj_type"));
		setUserId(obj.optString("user_id"));
	}
}
