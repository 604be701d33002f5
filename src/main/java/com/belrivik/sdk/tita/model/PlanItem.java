/*
 * Holds one plan or task entry read from a JSON object, plus display flags that the parser never
 * touches. fillOne copies each scalar key through its setter, builds the nested RelationInfo,
 * RemindModel, Avatar and User objects, and leaves the child list, comments, tasks, work times and
 * display flags as they were. Most String and object getters replace a null field with an empty
 * value on first read and store it. After such a call the field stays non-null, and that value is
 * what gets serialized.
 */
package com.belrivik.sdk.tita.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jettison.json.JSONObject;

/**
 * which section the plan belong to
 */

public class PlanItem implements Serializable {
	/**
	 * Changing this value makes data serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1529530885272641572L;
	private String  deadline;
	private String  description;
	/**
	 * Boxed, so getEditable returns null until setEditable or fillOne runs. fillOne always stores
	 * a non-null value.
	 */
	private Boolean editable;
	private String  feed_id;
	private int    group_id;
	private int    id;
	private String  name;
	private String  plan_table_feedidString;
	private String  plan_table_id;
	private String  plan_table_name;
	private int    plan_table_type;
	private String  start_date;
	private int    status;
	private int    tag_id;
	private int    user_id;
	private int    remind;
	private boolean has_task;
	private boolean is_superior,is_apply,is_accept,is_edit_taskstatus;
	//self
	private boolean isShow=false;
	private boolean isShowMore;
	//判断是进行中的计划还是已归档的计划
	private boolean isNowOrOld;
	private RelationInfo relation_info;
	private RemindModel  remind_model;
	private Avatar avatars;
	//计划下任务的个数
	private int task_total;
	private int cycle_id;
	//后台判断是否过期
	private boolean is_expire;
	/**
	 * These are read back through getTaskId and getParentTaskId, which turn null, empty or the
	 * text null into an empty string.
	 */
	private String task_id;
	private String parent_taskid;
	private int task_type;
	private ArrayList<WorkTimeModel> workTimes;
	private ArrayList<Comment> comments;
	private ArrayList<Task> tasks;
	/**
	 * Starts as an empty list; setChildList replaces it with a new list rather than keeping the
	 * caller's.
	 */
	private ArrayList<PlanItem>lists=new ArrayList<PlanItem>();
	private boolean isExpand=false;

	private boolean is_other=false;

	private User publisher;
	private User principal;
	
	//默认为false，选择同周期弹窗列表项事改为true，归档成功后改回false
	private boolean is_select=false;

	public void setIsExpand(boolean expand) {
		this.isExpand = expand;
	}

	public boolean getIsExpand() {
		return this.isExpand;
	}

	public void setIsShow(boolean show) {
		this.isShow = show;
	}

	public boolean getIsShow() {
		return isShow;
	}

	public void setIsNowOROld(boolean isnowOrOld) {
		this.isNowOrOld = isnowOrOld;
	}
	
	public boolean getIsNowOROld() {
		return isNowOrOld;
	}
	
	public void setIsShowMore(boolean showAll) {
		this.isShowMore = showAll;
	}
	
	public boolean getIsShowMore() {
		return isShowMore;
	}
	
	/**
	 * Copies the elements into a fresh list, so later changes to the argument don't reach this
	 * item. A null argument throws NullPointerException from addAll.
	 */
	public void setChildList(ArrayList<PlanItem> lists) {
		this.lists = new ArrayList<PlanItem>();
		this.lists.addAll(lists);
	}

	/**
	 * Returns the internal list itself, so callers who add to it change this item. When the list
	 * is empty a new one replaces it, so a reference taken from an earlier call on an empty list
	 * is no longer the stored one.
	 */
	public ArrayList<PlanItem> getChildList() {
		if(lists == null || lists.size() <= 0){
			lists = new ArrayList<PlanItem>();
		}
		return lists;
	}

	//创建人
	public User getPublisher() {
		return publisher;
	}

	public void setPublisher(User param) {
		this.publisher = param;
	}
	
	//负责人
	public User getPrincipal() {
		return principal;
	}
	
	public void setPrincipal(User param) {
		this.principal = param;
	}

	//是否已领取
	public boolean isIs_accept() {
		return is_accept;
	}
	
	public void setIs_accept(boolean param) {
		this.is_accept = param;
	}

	//是否能改任务状态
	public boolean isIs_edit_taskstatus() {
		return is_edit_taskstatus;
	}
	
	public void setIs_edit_taskstatus(boolean param) {
		this.is_edit_taskstatus = param;
	}
	
	public boolean isIs_select() {
		return is_select;
	}
	public void setIs_select(boolean is_select) {
		this.is_select = is_select;
	}

	public RelationInfo getRelation_info() {
		return relation_info;
	}
	
	//是否准备领取
	public boolean isIs_apply() {
		return is_apply;
	}

	public void setIs_apply(boolean param) {
		this.is_apply = param;
	}

	//被填写、关注的时间
	public ArrayList<WorkTimeModel> getWorkTimes() {
		// Lazily creates and stores an empty list so callers can add to it directly; getComments
		// and getTasks follow the same rule. Each setter stores the given reference, and storing
		// null sends the next read back through this lazy path.
		if (workTimes == null) {
			workTimes=new ArrayList<WorkTimeModel>();
		}
		return workTimes;
	}

	public void setWorkTimes(ArrayList<WorkTimeModel> param) {
		this.workTimes = param;
	}

	//所有评论
	public ArrayList<Comment> getComments() {
		if (comments == null) {
			comments = new ArrayList<Comment>();
		}
		return comments;
	}

	public void setComments(ArrayList<Comment> param) {
		this.comments = param;
	}

	//所有任务
	public ArrayList<Task> getTasks() {
		if (tasks == null) {
			tasks = new ArrayList<Task>();
		}
		return tasks;
	}

	public void setTasks(ArrayList<Task> param) {
		this.tasks = param;
	}

	//TA发布的目标。不是全部传入
	public boolean isIs_other() {
		return is_other;
	}

	public void setIs_other(boolean is_other) {
		this.is_other = is_other;
	}

	public RemindModel getRemind_model() {
		// A missing model is created empty and kept, so the result is never null. fillOne always
		// replaces it with a fresh one.
		if (remind_model == null) {
			remind_model = new RemindModel();
		}
		return remind_model;
	}
	
	public void setRemind_model(RemindModel param) {
		this.remind_model = param;
	}
	
	public boolean isHas_task() {
		return has_task;
	}
	
	public void setHas_task(boolean param) {
		this.has_task = param;
	}

	public void setRelation_info(
			RelationInfo relation_info) {
		this.relation_info = relation_info;
	}
	
	public boolean isIs_superior() {
		return is_superior;
	}
	
	public void setIs_superior(boolean param) {
		this.is_superior = param;
	}

	public int getRemind() {
		return remind;
	}

	public void setRemind(int remind) {
		this.remind = remind;
	}

	public String getDeadline() {
		// Null becomes an empty string and is written back. Every String getter below follows this
		// rule; getTaskId and getParentTaskId also clear the text null.
		if (deadline == null) {
			deadline = "";
		}
		return deadline;
	}

	public void setDeadline(String param) {
		this.deadline = param;
	}

	public String getDescription() {
		if (description == null) {
			description = "";
		}
		return description;
	}

	public void setDescription(String param) {
		this.description = param;
	}

	public Boolean getEditable() {
		return editable;
	}

	public void setEditable(Boolean param) {
		this.editable = param;
	}

	public String getFeed_id() {
		if (feed_id == null) {
			feed_id = "";
		}
		return feed_id;
	}

	public void setFeed_id(String param) {
		this.feed_id = param;
	}

	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int param) {
		this.group_id = param;
	}

	public int getId() {
		return id;
	}

	public void setId(int param) {
		this.id = param;
	}

	public String getName() {
		if (name == null) {
			name = "";
		}
		return name;
	}

	public void setName(String param) {
		this.name = param;
	}

	public String getPlan_table_feedidString() {
		if (plan_table_feedidString == null) {
			plan_table_feedidString = "";
		}
		return plan_table_feedidString;
	}

	public void setPlan_table_feedidString(String param) {
		this.plan_table_feedidString = param;
	}

	public String getPlan_table_id() {
		if (plan_table_id == null) {
			plan_table_id = "";
		}
		return plan_table_id;
	}

	public void setPlan_table_id(String param) {
		this.plan_table_id = param;
	}

	public String getPlan_table_name() {
		if (plan_table_name == null) {
			plan_table_name = "";
		}
		return plan_table_name;
	}

	public void setPlan_table_name(String param) {
		this.plan_table_name = param;
	}

	public int getPlan_table_type() {
		return plan_table_type;
	}

	public void setPlan_table_type(int param) {
		this.plan_table_type = param;
	}

	public String getStart_date() {
		if (start_date == null) {
			start_date = "";
		}
		return start_date;
	}

	public void setStart_date(String param) {
		this.start_date = param;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int param) {
		this.status = param;
	}

	public int getTag_id() {
		return tag_id;
	}

	public void setTag_id(int param) {
		this.tag_id = param;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int param) {
		this.user_id = param;
	}

	public Avatar getAvatars() {
		// Created empty on demand, since fillOne only builds an Avatar when the JSON holds one.
		if (avatars == null) {
			avatars = new Avatar();
		}
		return avatars;
	}
	
	public void setAvatars(Avatar param) {
		this.avatars = param;
	}
	
	public int getTask_total() {
		return task_total;
	}
	
	public void setTask_total(int param) {
		this.task_total = param;
	}
	
	public int getCycle_id() {
		return cycle_id;
	}
	
	public void setCycle_id(int param) {
		this.cycle_id = param;
	}

	public boolean isIs_expire() {
		return is_expire;
	}
	
	public void setIs_expire(boolean param) {
		this.is_expire = param;
	}

	public void setTaskId(String taskid){
		this.task_id = taskid;
	}

	public String getTaskId(){
		// TextUtils.isEmpty covers both null and the empty string. A stored text null, for
		// example, comes back as an empty string, and the field is rewritten to that too.
		if(TextUtils.isEmpty(task_id) || task_id.equals("null")){
			task_id = "";
		}
		return task_id;
	}

	public void setParentTaskId(String id){
		this.parent_taskid = id;
	}

	public String getParentTaskId(){
		if(TextUtils.isEmpty(parent_taskid) || parent_taskid.equals("null")){
			parent_taskid = "";
		}
		return parent_taskid;
	}

	public int getTask_type() {
		return task_type;
	}

	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}

	/**
	 * fill plan data
	 * @param obj
	 */
	public void fillOne(JSONObject obj) {
		// Missing keys fall back to an empty string from optString, 0 from optInt and false from
		// optBoolean. Because of this, every scalar field is overwritten on each call, even when
		// its key is absent.
		setDeadline(obj.optString("deadline"));
		setDescription(obj.optString("description"));
		setEditable(obj.optBoolean("editable"));
		setFeed_id(obj.optString("feed_id"));
		setGroup_id(obj.optInt("group_id"));
		setId(obj.optInt("id"));
		setName(obj.optString("name"));
		setPlan_table_feedidString(obj.optString("plan_table_feedidString"));
		setPlan_table_id(obj.optString("plan_table_id"));
		setPlan_table_name(obj.optString("plan_table_name"));
		setPlan_table_type(obj.optInt("plan_table_type"));
		setStart_date(obj.optString("start_date"));
		setStatus(obj.optInt("status"));
		setTag_id(obj.optInt("tag_id"));
		setUser_id(obj.optInt("user_id"));
		setRemind(obj.optInt("remind"));
		setHas_task(obj.optBoolean("has_task"));
		setIs_superior(obj.optBoolean("is_superior"));
		// Always replaced, even when the key is absent. Filling again without relation_info
		// therefore leaves an empty RelationInfo, not the old one.
		relation_info = new RelationInfo();
		JSONObject relationJSONObject = obj.optJSONObject("relation_info");
		if(relationJSONObject != null){
			relation_info.fillOne(relationJSONObject);
		}
		
		JSONObject remindJSONObject = obj.optJSONObject("remind_model");
		// Like relation_info, always a fresh model, filled only when the key holds an object.
		remind_model = new RemindModel();
		if(remindJSONObject != null){
			remind_model.fillOne(remindJSONObject);
		}
		// avatars, publisher and principal are only replaced when their key holds an object.
		// Otherwise the previous value remains, which is null for publisher and principal if they
		// were never set.
		if(obj.optJSONObject("avatars")!=null){
			avatars = new Avatar();
			avatars.fillOne(obj.optJSONObject("avatars"));
		}
		setIs_apply(obj.optBoolean("is_apply"));
		setIs_edit_taskstatus(obj.optBoolean("is_edit_taskstatus"));
		setIs_accept(obj.optBoolean("is_accept"));
		
		if(obj.optJSONObject("publisher")!=null){
			publisher = new User();
			publisher.fillOne(obj.optJSONObject("publisher"));
		}
		if(obj.optJSONObject("principal")!=null){
			principal = new User();
			principal.fillOne(obj.optJSONObject("principal"));
		}
		setTask_total(obj.optInt("task_total"));
		setCycle_id(obj.optInt("cycle_id"));
		setIs_expire(obj.optBoolean("is_expire"));
		// A text null arriving here is stored as-is; it is only cleared when getTaskId or
		// getParentTaskId is called.
		setTaskId(obj.optString("task_id"));
		setParentTaskId(obj.optString("parent_taskid"));
		setTask_type(obj.optInt("task_type"));
	}
}
