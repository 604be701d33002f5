/*
 * Maps a plan table entry from JSON through fillOne and lets the screens set each field directly.
 * Missing keys give "" for strings and 0 for numbers. group_id and tag_id are boxed, but fillOne
 * always stores a number in them. So null appears only when a field was set to null by hand or
 * never filled.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

/**
 * A plan table (a month or week plan) as chosen in the plan screens: its id, name and type, and
 * the group and tag it belongs to. The server's current date comes back in this shape too.
 */
public class PlanItemModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String feed_id;
	private String plan_tableid;
	private int plan_table_type;
	private Integer group_id;
	private String group_name;
	private Integer tag_id;
	private String tag_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}

	public String getPlan_tableid() {
		return plan_tableid;
	}

	public void setPlan_tableid(String plan_tableid) {
		this.plan_tableid = plan_tableid;
	}

	public int getPlan_table_type() {
		return plan_table_type;
	}

	public void setPlan_table_type(int plan_table_type) {
		this.plan_table_type = plan_table_type;
	}

	public Integer getGroup_id() {
		return group_id;
	}

	public void setGroup_id(Integer group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		// A null name reads as "", unlike tag_name, which can come back null.
		return group_name == null ? "" : group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public Integer getTag_id() {
		return tag_id;
	}

	public void setTag_id(Integer tag_id) {
		this.tag_id = tag_id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public void fillOne(JSONObject json) {
		id = json.optString("id");
		name = json.optString("name");
		feed_id = json.optString("feed_id");
		// The JSON key plan_table_id fills the field plan_tableid.
		plan_tableid = json.optString("plan_table_id");
		plan_table_type = json.optInt("plan_table_type");
		// optInt gives a plain int that is boxed here, so an absent group_id becomes 0, not null;
		// the same holds for tag_id.
		group_id = json.optInt("group_id");
		group_name = json.optString("group_name");
		tag_id = json.optInt("tag_id");
		tag_name = json.optString("tag_name");
	}
}
