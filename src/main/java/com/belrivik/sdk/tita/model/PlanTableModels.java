/*
 * Holds one tag's group of plan entries parsed from JSON. fillOne reads the tag fields and turns
 * the plan_table_models array into a PlanItemModel array, filling each element through its own
 * fillOne.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 *Include all plans of planTable
 */

public class PlanTableModels implements Serializable {
	private Integer tag_id;
	private String  tag_name;
	private int tag_type;
	private PlanItemModel[] plan_table_models;

	public Integer getTag_id() {
		// Boxed, so it can be null before filling; the getter then stores 0. fillOne always sets
		// it, using 0 when the key is missing.
		if(tag_id == null){
			tag_id = 0;
		}
		return tag_id;
	}

	public void setTag_id(int param) {
		this.tag_id = param;
	}

	public String getTag_name() {
		if(tag_name == null) {
			tag_name = "";
		}
		return tag_name;
	}
	
	public void setTag_name(String param) {
		this.tag_name = param;
	}
	
	public int getTag_type() {
		return tag_type;
	}
	
	public void setTag_type(int param) {
		this.tag_type = param;
	}
	
	public PlanItemModel[] getPlan_table_models() {
		if (plan_table_models == null) {
			plan_table_models = new PlanItemModel[0];
		}
		return plan_table_models;
	}
	
	public void setPlan_table_models(PlanItemModel[] param) {
		this.plan_table_models=param;
	}
	
	public void fillOne(JSONObject obj) {
		setTag_id(obj.optInt("tag_id"));
		setTag_name(obj.optString("tag_name"));
		setTag_type(obj.optInt("tag_type"));
		JSONArray js = obj.optJSONArray("plan_table_models");
		// A missing or empty array yields a zero-length array, not null. Entries that are not
		// objects still get an unfilled PlanItemModel, so [ {...}, 5 ] gives two models and index
		// 1 keeps its defaults.
		if (js != null && js.length() > 0) {
			PlanItemModel[] itemModels = new PlanItemModel[js.length()];
			for (int i = 0; i < itemModels.length; i++) {
				itemModels[i] = new PlanItemModel();
				if(js.optJSONObject(i)!=null){
					itemModels[i].fillOne(js.optJSONObject(i));
				}
			}
			setPlan_table_models(itemModels);
		}else {
			PlanItemModel[] itemModels = new PlanItemModel[0];
			setPlan_table_models(itemModels);
		}
	}
}
