/*
 * Holds one application record parsed from a JSON object. fillOne reads the common keys, builds a
 * fresh approver User, and reads the work-related keys only when its type argument is 2. Fields
 * are public but also have getters: each String getter replaces a null field with "" and stores
 * it, and getApprover lazily creates an empty User, so callers reading through getters never see
 * null. The class is Serializable, so a non-null approver must also be serializable for an
 * instance to be written.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

public class ApplyModel implements Serializable {

	/**
	 * Fixed value, so serialized instances keep loading as long as the field layout stays
	 * compatible; changing it makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = -7105452252008526871L;

	public String plan_name;

	public int approver_id;

	public String create_date;

	public String plan_id;

	public int apply_type;

	public String apply_date;

	public String reason;

	public int apply_state;

	/**
	 * Selection flag for the caller to toggle; fillOne never touches it, so it survives re-filling
	 * an existing instance.
	 */
	public boolean is_selected = false;

	public int apply_id;

	// 审批人信息
	public User approver;

	public int class_type;

	public String content;

	public boolean is_editable;

	public String work_id;

	/**
	 * These four fields, plus work_id and work_name, are filled only for type 2 in fillOne; on a
	 * new instance they stay null, which the getters turn into "".
	 */
	public String addwork_startdate;
	public String addwork_paticipatesname;
	public String addwork_enddate;
	public String addwork_principlename;
	public String work_name;

	public String getWork_name() {
		// The empty string is written back into the public field, so direct field reads after the
		// first get also see "" rather than null.
		if (work_name == null) {
			work_name = "";
		}
		return work_name;
	}

	public void setWork_name(String work_name) {
		this.work_name = work_name;
	}

	public String getAddwork_startdate() {
		if (addwork_startdate == null) {
			addwork_startdate = "";
		}
		return addwork_startdate;
	}

	public void setAddwork_startdate(String addwork_startdate) {
		this.addwork_startdate = addwork_startdate;
	}

	public String getAddwork_enddate() {
		if (addwork_enddate == null) {
			addwork_enddate = "";
		}
		return addwork_enddate;
	}

	public void setAddwork_enddate(String addwork_enddate) {
		this.addwork_enddate = addwork_enddate;
	}

	public String getAddwork_principlename() {
		if (addwork_principlename == null) {
			addwork_principlename = "";
		}
		return addwork_principlename;
	}

	public void setAddwork_principlename(String addwork_principlename) {
		this.addwork_principlename = addwork_principlename;
	}

	public String getAddwork_paticipatesname() {
		if (addwork_paticipatesname == null) {
			addwork_paticipatesname = "";
		}
		return addwork_paticipatesname;
	}

	public void setAddwork_paticipatesname(String addwork_paticipatesname) {
		this.addwork_paticipatesname = addwork_paticipatesname;
	}

	public String getWork_id() {
		if (work_id == null) {
			work_id = "";
		}
		return work_id;
	}

	public void setWork_id(String work_id) {
		this.work_id = work_id;
	}

	public int getClass_type() {
		return class_type;
	}

	public void setClass_type(int class_type) {
		this.class_type = class_type;
	}

	public boolean isIs_selected() {
		return is_selected;
	}

	public void setIs_selected(boolean is_selected) {
		this.is_selected = is_selected;
	}

	public String getApply_date() {
		if (apply_date == null) {
			apply_date = "";
		}
		return apply_date;
	}

	public void setApply_date(String apply_date) {
		this.apply_date = apply_date;
	}

	public int getApply_id() {
		return apply_id;
	}

	public void setApply_id(int apply_id) {
		this.apply_id = apply_id;
	}

	public int getApply_state() {
		return apply_state;
	}

	public void setApply_state(int apply_state) {
		this.apply_state = apply_state;
	}

	public int getApply_type() {
		return apply_type;
	}

	public void setApply_type(int apply_type) {
		this.apply_type = apply_type;
	}

	/**
	 * Creates and keeps an empty User when none is set, so repeated calls return the same instance
	 * and changes to it stick.
	 */
	public User getApprover() {
		if (approver == null) {
			approver = new User();
		}
		return approver;
	}

	public void setApprover(User approver) {
		this.approver = approver;
	}

	public int getApprover_id() {
		return approver_id;
	}

	public void setApprover_id(int approver_id) {
		this.approver_id = approver_id;
	}

	public String getContent() {
		if (content == null) {
			content = "";
		}
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_date() {
		if (create_date == null) {
			create_date = "";
		}
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public boolean isIs_editable() {
		return is_editable;
	}

	public void setIs_editable(boolean is_editable) {
		this.is_editable = is_editable;
	}

	public String getPlan_id() {
		if (plan_id == null) {
			plan_id = "";
		}
		return plan_id;
	}

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	public String getPlan_name() {
		if (plan_name == null) {
			plan_name = "";
		}
		return plan_name;
	}

	public void setPlan_name(String plan_name) {
		this.plan_name = plan_name;
	}

	public String getReason() {
		if (reason == null) {
			reason = "";
		}
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Copies values from jo into this object; missing keys become 0, false or "" through the opt*
	 * defaults, and for is_editable the default false is given explicitly.
	 */
	public void fillOne(JSONObject jo, int type) {

		setApply_state(jo.optInt("apply_state"));
		setApply_type(jo.optInt("apply_type"));

		// approver is always replaced with a new User, even when jo has no "approver" object, so a
		// previously set approver is discarded rather than merged.
		approver = new User();
		JSONObject approver_jo = jo.optJSONObject("approver");
		if (approver_jo != null) {
			approver.fillOne(approver_jo);
		}
		setApply_date(jo.optString("apply_date"));
		setApply_id(jo.optInt("apply_id"));
		setApprover_id(jo.optInt("approver_id"));
		setContent(jo.optString("content"));
		setCreate_date(jo.optString("create_date"));
		setIs_editable(jo.optBoolean("is_editable", false));
		setPlan_id(jo.optString("plan_id"));
		setPlan_name(jo.optString("plan_name"));
		setReason(jo.optString("reason"));

		// Only type 2 reads the work keys; for example, type 1 leaves work_id and the addwork
		// fields as they were before the call, null on a new instance.
		if (type == 2) {
			setWork_id(jo.optString("work_id"));
			setWork_name(jo.optString("work_name"));
			setAddwork_startdate(jo.optString("addwork_startdate"));
			setAddwork_enddate(jo.optString("addwork_enddate"));
			setAddwork_principlename(jo.optString("addwork_principlename"));
			setAddwork_paticipatesname(jo.optString("addwork_paticipatesname"));
		}
	}

}
