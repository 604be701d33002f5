/*
 * Holds one reminder record as Serializable fields that are filled from JSON by fillOne or through
 * the setters. Every String getter turns null or the literal text "null" into an empty string and
 * writes it back into the field, so callers never get null. The int fields have no such step and
 * default to 0.
 */
package com.belrivik.titamobile.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class RemindUnStartModel implements Serializable {


	/**
	 * A fixed id keeps earlier serialized forms readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -5529042696069225026L;

	/**
	 * 提醒id
	 */
	private String id;
	
	private String tenantId;
	
	private String UserId;
	
	private int type;
	
	private int ObjectType;
	
	private int Status;
	
	private String content;
	
	private String objectId;
	
	private String ObjectName;
	
	private String ActivateDate;
	
	private String CycType; 
	
	private String CycTypeDate; 
	
	private String AppId;
	
	private String UserIds;
/**
 * The text "null" counts as missing; for example, after setId("null"), getId() returns "" and the
 * field then holds "".
 */
public String getId() {
	if(id==null||id.equals("null")){
		id="";
	}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTenantId() {
		if(tenantId==null||tenantId.equals("null")){
			tenantId="";
		}
		return tenantId;
	}

	public void setTenantId(String tenantId) {
	
		this.tenantId = tenantId;
	}

	public String getUserId() {
		if(UserId==null||UserId.equals("null")){
			UserId="";
		}
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	/**
	 * The int fields are read as stored, with 0 when unset or when the JSON key is absent.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public int getObjectType() {
		
		return ObjectType;
	}

	public void setObjectType(int objectType) {
		ObjectType = objectType;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getContent() {
		if(content==null||content.equals("null")){
			content="";
		}
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getObjectId() {
		if(objectId==null||objectId.equals("null")){
			objectId="";
		}
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectName() {
		if(ObjectName==null||ObjectName.equals("null")){
			ObjectName="";
		}
		return ObjectName;
	}

	public void setObjectName(String objectName) {
		ObjectName = objectName;
	}

	public String getActivateDate() {
		if(ActivateDate==null||ActivateDate.equals("null")){
			ActivateDate="";
		}
		return ActivateDate;
	}

	public void setActivateDate(String activateDate) {
		ActivateDate = activateDate;
	}
	
	public String getCycType() {
		if(CycType==null||CycType.equals("null")){
			CycType="";
		}
		return CycType;
	}

	public void setCycType(String cycType) {
		CycType = cycType;
	}
	
	public String getCycTypeDate() {
		if(CycTypeDate==null||CycTypeDate.equals("null")){
			CycTypeDate="";
		}
		return CycTypeDate;
	}

	public void setCycTypeDate(String cycTypeDate) {
		CycTypeDate = cycTypeDate;
	}
	
	public String getAppId() {
		if(AppId==null||AppId.equals("null")){
			AppId="";
		}
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}
	
	public String getUserIds() {
		if(UserIds==null||UserIds.equals("null")){
			UserIds="";
		}
    	return UserIds;
    }
	
	public void setUserIds(String userIds) {
    	UserIds = userIds;
    }
	


	/**
	 * Each element overwrites every field, so after the loop the object holds the values of the
	 * last element only. A null or empty array leaves all fields as they were. Each element must
	 * be a JSON object, because the result of optJSONObject is used directly. Missing keys give ""
	 * for strings and 0 for ints.
	 */
	public void fillOne(JSONArray ja) {
		if (ja != null&&ja.length()>0) {
			for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.optJSONObject(i);
			setId(jo.optString("Id"));
			setTenantId(jo.optString("TenantId"));
			setUserId(jo.optString("UserId"));
			setType(jo.optInt("Type"));
			setContent(jo.optString("Content"));
			setObjectId(jo.optString("ObjectId"));
			setObjectType(jo.optInt("ObjectType"));
			setObjectName(jo.optString("ObjectName"));
			setActivateDate(jo.optString("ActivateDate"));
			setStatus(jo.optInt("Status"));
			setCycType(jo.optString("CycType"));
			setCycTypeDate(jo.optString("CycTypeDate"));
			setAppId(jo.optString("AppId"));
			setUserIds(jo.optString("UserIds"));
		}
	    }
	}

}
