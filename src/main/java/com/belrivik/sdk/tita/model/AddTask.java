/*
 * Carries a task's fields for gson to write out. The field names are the JSON keys, so renaming a
 * field changes what the server receives. Most members are setters; only the name and the two
 * dates can be read back. Boxed Integer fields stay null unless set, while int, short and boolean
 * fields start at 0 or false. A default Gson leaves null fields out of the JSON.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

/**
 * A task as the task screens fill it in; sent as JSON (gson) in the "task" form field when a task
 * is added or changed.
 */
public class AddTask implements Serializable {
	private static final long serialVersionUID = 1L;

	private int visibility;
	/**
	 * Boxed, so an unset value is null and can be left out of the JSON, unlike the int fields.
	 */
	private Integer principal_id;
	/**
	 * Dates are kept as strings and passed through unchanged; no format is checked here.
	 */
	private String dead_line;
	private String description;
	private String start_date;
	private String task_name;
	private Integer create_userid;
	/**
	 * Written as a JSON array of numbers when set.
	 */
	private Integer[] participant_ids;
	private Integer lab_id;
	private String lab_name;
	private int lab_type;
	private String tita_objId;
	private short tita_objtype;
	private int post_modes;
	/**
	 * The capital S is part of the key that gson writes.
	 */
	private int application_Source;
	private Integer tenant_id;
	private int status;
	private String tita_objname;
	private String attachment_dfs_url;
	/**
	 * Under gson's default naming this is written under the key "is_longterm", like the other
	 * fields.
	 */
	private boolean is_longterm;
	/**
	 * The cyc_ fields are sent with every serialized task, as null strings or 0 when never set.
	 */
	private String cyc_starttime;
	private String cyc_endtime;
	private int department_id;
	private String parent_feed;
	private int apply_userid;
	private int cyc_type;
	private int cyc_startdate;
	private int cyc_enddate;
	private String plantable_id;
	private int plantable_type;

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public void setPrincipal_id(Integer principal_id) {
		this.principal_id = principal_id;
	}

	public String getDead_line() {
		return dead_line;
	}

	public void setDead_line(String dead_line) {
		this.dead_line = dead_line;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public void setCreate_userid(Integer create_userid) {
		this.create_userid = create_userid;
	}

	public void setParticipant_ids(Integer[] participant_ids) {
		this.participant_ids = participant_ids;
	}

	public void setLab_id(Integer lab_id) {
		this.lab_id = lab_id;
	}

	public void setLab_name(String lab_name) {
		this.lab_name = lab_name;
	}

	public void setLab_type(int lab_type) {
		this.lab_type = lab_type;
	}

	public void setTita_objId(String tita_objId) {
		this.tita_objId = tita_objId;
	}

	public void setTita_objtype(short tita_objtype) {
		this.tita_objtype = tita_objtype;
	}

	public void setPost_modes(int post_modes) {
		this.post_modes = post_modes;
	}

	public void setApplication_Source(int application_Source) {
		this.application_Source = application_Source;
	}

	public void setTenant_id(Integer tenant_id) {
		this.tenant_id = tenant_id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTita_objname(String tita_objname) {
		this.tita_objname = tita_objname;
	}

	public void setAttachment_dfs_url(String attachment_dfs_url) {
		this.attachment_dfs_url = attachment_dfs_url;
	}

	public void setIs_longterm(boolean is_longterm) {
		this.is_longterm = is_longterm;
	}

	public void setCyc_starttime(String cyc_starttime) {
		this.cyc_starttime = cyc_starttime;
	}

	public void setCyc_endtime(String cyc_endtime) {
		this.cyc_endtime = cyc_endtime;
	}

	public void setDepartment_id(int department_id) {
		this.department_id = department_id;
	}

	public void setParent_feed(String parent_feed) {
		this.parent_feed = parent_feed;
	}

	public void setApply_userid(int apply_userid) {
		this.apply_userid = apply_userid;
	}

	public void setCyc_type(int cyc_type) {
		this.cyc_type = cyc_type;
	}

	public void setCyc_startdate(int cyc_startdate) {
		this.cyc_startdate = cyc_startdate;
	}

	public void setCyc_enddate(int cyc_enddate) {
		this.cyc_enddate = cyc_enddate;
	}

	public void setPlantable_id(String plantable_id) {
		this.plantable_id = plantable_id;
	}

	public void setPlantable_type(int plantable_type) {
		this.plantable_type = plantable_type;
	}
}
