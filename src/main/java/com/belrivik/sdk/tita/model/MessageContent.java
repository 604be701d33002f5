/*
 * Serializable content with text, title, subtitle, URL, object id and name, a type, subtype, push
 * type, plan user id and a date string, all read by fillOne from capitalized JSON keys.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

public class MessageContent implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Content;
	private int Type;
	private String ObjId;
	private int PlanUserId;
	private int SubType;
	private String DateM;
	private String Url;
	/**
	 * SubTitle, Title, PushType and ObjName are public, so direct reads skip the getters'
	 * replacement of null with "".
	 */
	public String SubTitle;

	public String getSubTitle() {
		// Each String getter here stores "" back into a null field before returning it.
		if (SubTitle == null) {
			SubTitle = "";
		}
		return SubTitle;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}

	public int getSubType() {
		return SubType;
	}

	public void setSubType(int subType) {
		SubType = subType;
	}

	public String getDateM() {
		if (DateM == null) {
			DateM = "";
		}
		return DateM;
	}

	public void setDateM(String dateM) {
		DateM = dateM;
	}

	public String getUrl() {
		if (Url == null) {
			Url = "";
		}
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public int getPlanUserId() {
		return PlanUserId;
	}

	public void setPlanUserId(int planUserId) {
		PlanUserId = planUserId;
	}

	public String getContent() {
		if (Content == null) {
			Content = "";
		}
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getObjId() {
		if (ObjId == null) {
			ObjId = "";
		}
		return ObjId;
	}

	public void setObjId(String objId) {
		ObjId = objId;
	}

	/**
	 * Reads PushType, a public field declared further down the class; Java allows this forward
	 * reference inside a method body.
	 */
	public int getPushType() {
		return PushType;
	}

	public void setPushType(int pushType) {
		PushType = pushType;
	}

	public String Title;
	public int PushType;
	public String ObjName;
	
	public String getTitle() {
		if (Title == null) {
			Title = "";
		}
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getObjName() {
		if (ObjName == null) {
			ObjName = "";
		}
		return ObjName;
	}

	public void setObjName(String objName) {
		ObjName = objName;
	}

	/**
	 * Missing numeric keys give 0 through optInt, and string values pass through unchanged, since
	 * these setters do no normalizing.
	 */
	public void fillOne(JSONObject jsonObject) {
		this.setContent(jsonObject.optString("Content"));
		this.setType(jsonObject.optInt("Type"));
		this.setObjId(jsonObject.optString("ObjId"));
		this.setPlanUserId(jsonObject.optInt("PlanUserId"));
		this.setSubType(jsonObject.optInt("SubType"));
		this.setDateM(jsonObject.optString("DateM"));
		this.setUrl(jsonObject.optString("Url"));
		this.setSubTitle(jsonObject.optString("SubTitle"));
		this.setPushType(jsonObject.optInt("PushType"));
		this.setTitle(jsonObject.optString("Title"));
		this.setObjName(jsonObject.optString("ObjName"));
	}
}
