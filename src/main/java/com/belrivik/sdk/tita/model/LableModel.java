/*
 * Label record with id, level, name, parent id and path strings, an object type and an allow flag,
 * filled from JSON by fillOne and kept Serializable.
 */
package com.belrivik.sdk.tita.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

public class LableModel implements Serializable {

	private static final long serialVersionUID = 4405289644738584576L;
	private String id;

	private boolean is_allow;

	private String lvl;

	private String name;

	private int obj_type;

	private String parent_id;

	private String path;

	public String getId() {
		// Empty text and the literal "null" both read as "", and the cleaned value is written
		// back; getLvl, getName and getParent_id do the same.
		if (TextUtils.isEmpty(id) || id.equals("null")) {
			id = "";
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean getIs_allow() {
		return is_allow;
	}

	/**
	 * Takes a boxed Boolean that is unboxed into the primitive field, so a null argument throws
	 * NullPointerException.
	 */
	public void setIs_allow(Boolean isAllow) {
		this.is_allow = isAllow;
	}

	public String getLvl() {
		if (TextUtils.isEmpty(lvl) || lvl.equals("null")) {
			lvl = "";
		}
		return lvl;
	}

	public void setLvl(String lvl) {
		this.lvl = lvl;
	}

	public String getName() {
		if (TextUtils.isEmpty(name) || name.equals("null")) {
			name = "";
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getObj_type() {
		return obj_type;
	}

	public void setObj_type(int objType) {
		this.obj_type = objType;
	}

	/**
	 * Unlike the other string getters, path is returned as stored, with no replacement of null,
	 * empty or "null" text.
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getParent_id() {
		if (TextUtils.isEmpty(parent_id) || parent_id.equals("null")) {
			parent_id = "";
		}
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public void fillOne(JSONObject jsonObject) {
		setId(jsonObject.optString("id"));
		setIs_allow(jsonObject.optBoolean("is_allow"));
		setLvl(jsonObject.optString("lvl"));
		setName(jsonObject.optString("name"));
		setObj_type(jsonObject.optInt("obj_type"));
		setParent_id(jsonObject.optString("parent_id"));
		setPath(jsonObject.optString("path"));
	}
}
