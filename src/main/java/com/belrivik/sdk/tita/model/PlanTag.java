/*
 * Top of the plan hierarchy. fillOne reads a group's name and id and builds one PlanTableModels
 * per entry of plan_Table_list_models, each of which builds its own PlanItemModel array. Unlike
 * the classes it holds, it is not Serializable.
 */
package com.belrivik.sdk.tita.model;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 *this object to fill all plans and differentiate plans by their group_id
 */

public class PlanTag {
	/**
	 * The fields are public, so direct reads skip the getters' null-to-default replacement.
	 */
	public String group_name;
	public Integer  group_id;
	public PlanTableModels[] plan_Table_list_models;

	public String getGroup_name() {
		if (group_name == null) {
			group_name = "";
		}
		return group_name;
	}

	public void setGroup_name(String param) {
		this.group_name = param;
	}

	public Integer getGroup_id() {
		if (group_id == null) {
			group_id = 0;
		}
		return group_id;
	}

	public void setGroup_id(int param) {
		this.group_id = param;
	}

	public PlanTableModels[] getPlan_Table_list_models() {
		if (plan_Table_list_models == null) {
			plan_Table_list_models = new PlanTableModels[0];
		}
		return plan_Table_list_models;
	}

	public void setPlan_Table_list_models(
			PlanTableModels[] param) {
		this.plan_Table_list_models = param;
	}

	public void fillOne(JSONObject obj) {
		setGroup_name(obj.optString("group_name"));
		setGroup_id(obj.optInt("group_id"));
		JSONArray js = obj.optJSONArray("plan_Table_list_models");
		// The result keeps the JSON array's length. Entries that are not objects become unfilled
		// PlanTableModels, and a missing array gives a zero-length array.
		if (js != null && js.length() > 0) {
			PlanTableModels[] models = new PlanTableModels[js.length()];
			for (int i = 0; i < models.length; i++) {
				models[i] = new PlanTableModels();
				if(js.optJSONObject(i)!=null){
					models[i].fillOne(js.optJSONObject(i));
				}
			}
			setPlan_Table_list_models(models);
		}else {
			PlanTableModels[] models = new PlanTableModels[0];
			setPlan_Table_list_models(models);
		}

	}
}
