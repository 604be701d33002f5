/*
 * Holds one work item read from a JSON object: counts, dates, ids, flags and two nested User
 * records. fillOne copies each key through the matching setter, so a missing string key becomes an
 * empty string and a missing number becomes 0. The nested principar and applyer users are built
 * only when their key holds a JSON object. String and User getters never return null: they put an
 * empty string or a new User into a null field, keep it, and return it.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

public class Work implements Serializable {

	/**
	 * Fixed so that Java serialization does not derive the id from the class shape; changing it
	 * makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -9011903573895384418L;

	private String application_source;
	private int attachment_total;
	private String create_date;
	private String description;
	private String end_date;
	private int is_visible;
	private int members_total;
	private int principal_id;
	private String start_date;
	private int status;
	private int task_total;
	private int tenant_id;
	private int trend_total;
	private int user_id;
	private int work_id;
	private String work_name;
	private int relation;
	private int remind;

	/**
	 * Both users stay null until a setter, fillOne or the first getter call fills them.
	 */
	private User principar;
	private User applyer;

	private int apply_state;
	private int apply_userid;
	/**
	 * recreate_workid, is_recreate and isSelect are never touched by fillOne, so they change only
	 * through their setters; the two booleans start false.
	 */
	private int recreate_workid;
	public int getRecreate_workid() {
		return recreate_workid;
	}

	public void setRecreate_workid(int recreate_workid) {
		this.recreate_workid = recreate_workid;
	}

	private boolean is_recreate = false;
	public boolean isIs_recreate() {
		return is_recreate;
	}

	public void setIs_recreate(boolean is_recreate) {
		this.is_recreate = is_recreate;
	}

	private boolean isSelect = false;

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public int getAttachment_total() {
		return attachment_total;
	}

	public void setAttachment_total(int attachment_total) {
		this.attachment_total = attachment_total;
	}

	public int getApply_state() {
		return apply_state;
	}

	public void setApply_state(int apply_state) {
		this.apply_state = apply_state;
	}

	public int getApply_userid() {
		return apply_userid;
	}

	public void setApply_userid(int apply_userid) {
		this.apply_userid = apply_userid;
	}

	public User getApplyer() {
		// The getter creates and keeps an empty User, so changes a caller makes to the returned
		// object stay in this Work.
		if (applyer == null) {
			applyer = new User();
		}
		return applyer;
	}

	public void setApplyer(User applyer) {
		this.applyer = applyer;
	}

	/**
	 * This pair reads and writes the same attachment_total field as getAttachment_total and
	 * setAttachment_total, so the two pairs can be used in place of each other.
	 */
	public int getAttchment_total() {
		return attachment_total;
	}

	public void setAttchment_total(int attchment_total) {
		attachment_total = attchment_total;
	}

	public int getMembers_total() {
		return members_total;
	}

	public void setMembers_total(int members_total) {
		this.members_total = members_total;
	}

	public int getTask_total() {
		return task_total;
	}

	public void setTask_total(int task_total) {
		this.task_total = task_total;
	}

	public int getTrend_total() {
		return trend_total;
	}

	public void setTrend_total(int trend_total) {
		this.trend_total = trend_total;
	}

	public User getPrincipar() {
		if (principar == null) {
			principar = new User();
		}
		return principar;
	}

	public void setPrincipar(User principar) {
		this.principar = principar;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getRemind() {
		return remind;
	}

	public void setRemind(int remind) {
		this.remind = remind;
	}

	public String getApplication_source() {
		// Every String getter here follows this rule: a null field is replaced by "" and stored,
		// so later reads return that same value and the field is no longer null.
		if (application_source == null) {
			application_source = "";
		}
		return application_source;
	}

	public void setApplication_source(String application_source) {
		this.application_source = application_source;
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

	public String getDescription() {
		if (description == null) {
			description = "";
		}
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEnd_date() {
		if (end_date == null) {
			end_date = "";
		}
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public int getIs_visible() {
		return is_visible;
	}

	public void setIs_visible(int is_visible) {
		this.is_visible = is_visible;
	}

	public int getPrincipal_id() {
		return principal_id;
	}

	public void setPrincipal_id(int principal_id) {
		this.principal_id = principal_id;
	}

	public String getStart_date() {
		if (start_date == null) {
			start_date = "";
		}
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTenant_id() {
		return tenant_id;
	}

	public void setTenant_id(int tenant_id) {
		this.tenant_id = tenant_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getWork_id() {
		return work_id;
	}

	public void setWork_id(int work_id) {
		this.work_id = work_id;
	}

	public String getWork_name() {
		if (work_name == null) {
			work_name = "";
		}
		return work_name;
	}

	public void setWork_name(String work_name) {
		this.work_name = work_name;
	}

	public void fillOne(JSONObject object) {
		// The opt getters do not throw on a missing key: optString gives an empty string and
		// optInt gives 0, so a sparse JSON object still yields a full Work.
		setApplication_source(object.optString("application_source"));
		setCreate_date(object.optString("create_date"));
		setDescription(object.optString("description"));
		setEnd_date(object.optString("end_date"));
		setIs_visible(object.optInt("is_visible"));
		setPrincipal_id(object.optInt("principal_id"));
		setStart_date(object.optString("start_date"));
		setStatus(object.optInt("status"));
		setTenant_id(object.optInt("tenant_id"));
		setUser_id(object.optInt("user_id"));
		setWork_id(object.optInt("work_id"));
		setWork_name(object.optString("work_name"));
		setRelation(object.optInt("relation"));
		setRemind(object.optInt("remind"));

		// The user is replaced only when "principar" holds an object; otherwise the earlier value,
		// or null, stays, so calling fillOne again on a reused Work can keep the user from the
		// last call.
		JSONObject o = object.optJSONObject("principar");
		if (o != null) {
			User user = new User();
			user.fillOne(o);
			setPrincipar(user);
		}
		setMembers_total(object.optInt("members_total"));
		setTrend_total(object.optInt("trend_total"));
		setTask_total(object.optInt("task_total"));
		// attachment_total is written through the alias setter; the result is the same as
		// setAttachment_total.
		setAttchment_total(object.optInt("attachment_total"));
		setApply_state(object.optInt("apply_state"));
		setApply_userid(object.optInt("apply_userid"));
        // Same rule as principar: applyer is replaced only when the key holds a JSON object.
        JSONObject ojb= object.optJSONObject("applyer");
        if(ojb != null){
            User user = new User();
            user.fillOne(ojb);
            setApplyer(user);
            
        }

	}

}
