package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

/**
 * One evaluation entry of a task: its kind (type, ctype), the score step (goal), the given value
 * and remark, and who gave it. Sent back as JSON (gson) when an evaluation is added.
 */
public class EvaluateInfoModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type;
	public int ctype;
	public String name;
	public int goal;
	public String value;
	public int lvl;
	public int order;
	public boolean is_create;
	public User evaluate_user;
	private String remark;

	public int getType() {
		return type;
	}

	public int getCtype() {
		return ctype;
	}

	public String getName() {
		return name;
	}

	public int getGoal() {
		return goal;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public User getEvaluate_user() {
		return evaluate_user;
	}

	public void fillOne(JSONObject json) {
		type = json.optInt("type");
		ctype = json.optInt("ctype");
		name = json.optString("name");
		goal = json.optInt("goal");
		value = json.optString("value");
		lvl = json.optInt("lvl");
		order = json.optInt("order");
		is_create = json.optBoolean("is_create");
	}
}
