/*
 * Holds one reminder's details parsed from a JSON object: its target, timing fields, the ids of
 * the users involved, and a User array built from a nested list. fillOne is the entry point. It
 * reads every key through the opt accessors, so a missing key does not throw, and it always leaves
 * both arrays non-null. Several getters replace a null field, or one holding the text "null", with
 * "" and store it, so reading a getter can change the field. The nested RemindUser type follows
 * the same getter rule and has its own fillOne.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * 获取提醒的详情信息
 * @ClassName: RemindDetail 
 */
public class RemindDetail implements Serializable{
	private static final long serialVersionUID = 286586323457438776L;
	
	/**
	 * 获取提醒的id
	 */
	private String Id;
	/**
	 * 获取提醒的id
	 */
	public String getId() {
		// A null id, or the text "null", is replaced by "" and kept, so later reads see the stored
		// empty string.
		if(Id==null||Id.equals("null")){
			Id="";
		}
		return Id;
	}
	/**
	 * 设置提醒的id
	 */
	public void setId(String id) {
		Id = id;
	}
	
	/**
	 * 租户id
	 */
	private String tenantID;
	
	public String getTenantID() {
		return tenantID;
	}
	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}
	/**
	 * 用户id
	 */
	private String userID;
	/**
	 * 用户id
	 */
	public String getUserID() {
		return userID;
	}
	/**
	 * 用户id
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}
	/**
	 * 事件id
	 */
	private String objID;
	/**
	 * 事件ID
	 */
	public String getObjID() {
		return objID;
	}
	/**
	 * 事件ID
	 */
	public void setObjID(String objID) {
		this.objID = objID;
	}
	/**
	 * 提醒类型 1,会议提醒2,列表提醒3，新建提醒
	 */
	private int type;
	/**
	 * 提醒类型 1,会议提醒2,列表提醒3，新建提醒4，分享
	 */
	public int getType() {
		return type;
	}
	/**
	 * 提醒类型 1,会议提醒2,列表提醒3，新建提醒4，分享
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * 目标类型
	 */
	private String objType;
	/**
	 * 目标类型
	 */
	public String getObjType() {
		// Same rule as getId. Getters such as getContent or getObjName have no check and return
		// whatever was set, null included.
		if(objType==null||objType.equals("null")){
			objType="";
		}
		return objType;
	}
	/**
	 * 目标类型
	 */
	public void setObjType(String objType) {
		this.objType = objType;
	}
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 内容
	 */
	public String getContent() {
		return content;
	}
	/**
	 * 内容
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * 目标名称
	 */
	private String objName;
	/**
	 * 目标名称
	 */
	public String getObjName() {
		return objName;
	}
	/**
	 * 目标名称
	 */
	public void setObjName(String objName) {
		this.objName = objName;
	}
	/**
	 * 提醒时间
	 */
	private String activateDate;
	/**
	 * 提醒时间
	 */
	public String getActivateDate() {
		// Same null and "null" check, so a reminder without a time reads as "" rather than null.
		if(activateDate==null||activateDate.equals("null")){
			activateDate="";
		}
		return activateDate;
	}
	/**
	 * 提醒时间
	 */
	public void setActivateDate(String activateDate) {
		this.activateDate = activateDate;
	}
	/**
	 * 提醒日期数据
	 */
	private String cyctypeDate;
	/**
	 * 提醒日期数据
	 */
	public String getCyctypeDate() {
		return cyctypeDate;
	}
	/**
	 * 提醒日期数据
	 */
	public void setCyctypeDate(String cyctypeDate) {
		this.cyctypeDate = cyctypeDate;
	}
	/**
	 * 任务时间类型
	 */
	private int status;
	/**
	 * 任务时间类型
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * 任务时间类型
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * 提醒时间类型
	 */
	private String cyctype;
	/**
	 * 提醒时间类型
	 */
	public String getCyctype() {
		return cyctype;
	}
	/**
	 * 提醒时间类型
	 */
	public void setCyctype(String cyctype) {
		this.cyctype = cyctype;
	}
	/**
	 * appid
	 */
	private String appId;
	/**
	 * appid
	 */
	public String getAppId() {
		return appId;
	}
	/**
	 * appid
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
	/**
	 * 用户ID
	 */
	private String[] userIds;
	/**
	 * 用户ID
	 */
	public String[] getUserIds() {
		// A null array is swapped for an empty one and kept, so callers can loop over the result
		// without a null check.
		if(userIds==null){
			userIds=new String[0];
		}
		return userIds;
	}
	/**
	 * 用户ID
	 */
	public void setUserIds(String[] userIds) {
		this.userIds = userIds;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	/**
	 * 从JsonObject中取值
	 */
	public void fillOne(JSONObject msg){
		// An absent string key comes back as "", and an absent Type or Status as 0.
		setId(msg.optString("Id"));
		setTenantID(msg.optString("TenantId"));
		setUserID(msg.optString("UserId"));
		setType(msg.optInt("Type"));
		setContent(msg.optString("Content"));
		setObjID(msg.optString("ObjectId"));
		setObjType(msg.optString("ObjectType"));
		setObjName(msg.optString("ObjectName"));
		setActivateDate(msg.optString("ActivateDate"));
		setStatus(msg.optInt("Status"));
		setCyctype(msg.optString("CycType"));
		setCyctypeDate(msg.optString("CycTypeDate"));
		setAppId(msg.optString("AppId"));
		// Ids are copied one by one with optString. A missing, non-array or empty value stores an
		// empty array rather than keeping the previous ids.
		JSONArray idarray=msg.optJSONArray("UserIds");
		if(idarray!=null&&idarray.length()>0){
			String[] ids=new String[idarray.length()];
			for (int i = 0; i < idarray.length(); i++) {
				ids[i]=idarray.optString(i);
			}
			setUserIds(ids);
		}else{
			String[] ids=new String[0];
			setUserIds(ids);
		}
		
		// Each entry gets a fresh User filled from the entry at the same index, so a three-entry
		// list gives a three-element array in the same order. A missing or empty list resets the
		// field to an empty array.
		JSONArray array=msg.optJSONArray("Users");
		if(array!=null&&array.length()>0){
			User[] users=new User[array.length()];
			for (int i = 0; i < users.length; i++) {
				users[i]=new User();
				users[i].fillOne(array.optJSONObject(i));
			}
			setRemindUsers(users);
		}else{
			User[] remindUsers=new User[0];
			setRemindUsers(remindUsers);
		}
		
	}
	
	
	
	
	private User[] remindUsers;
	public void setRemindUsers(User[] remindUsers) {
		this.remindUsers = remindUsers;
	}
	/**
	 * 获取提醒相关数据
	 */
	public User[] getRemindUsers(){
		if(remindUsers==null){
			remindUsers=new User[0];
		}
		return remindUsers;
	}
	
	
	/**
	 * This is a non-static inner type, so each instance needs an enclosing RemindDetail. fillOne
	 * above builds User objects, not RemindUser.
	 */
	public class RemindUser implements Serializable{
		private static final long serialVersionUID = -5425119515000827813L;

		private String tenant_id;
		public String getTenant_id() {
			if(tenant_id==null||tenant_id.equals("null")){
				tenant_id="";
			}
			return tenant_id;
		}

		public void setTenant_id(String tenant_id) {
			this.tenant_id = tenant_id;
		}

		public String getUser_id() {
			if(user_id==null||user_id.equals("null")){
				user_id="";
			}
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getEmail() {
			if(email==null||email.equals("null")){
				email="";
			}
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getName() {
			if(name==null||name.equals("null")){
				name="";
			}
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		private String user_id;
		private String email;
		private String name;
		
		private Avatar avatars;
		

		public Avatar getAvatars() {
			if(avatars==null){
				avatars=new Avatar();
			}
			return avatars;
		}

		public void setAvatars(Avatar avatars) {
			this.avatars = avatars;
		}

		public void fillOne(JSONObject msg){
			setTenant_id(msg.optString("tenant_id"));
			setUser_id(msg.optString("user_id"));
			setEmail(msg.optString("email"));
			setName(msg.optString("name"));
			// Avatars is always replaced by a new Avatar, filled only when the avatars key holds a
			// JSON object, so an absent key leaves a blank Avatar.
			avatars=new Avatar();
			if(msg.optJSONObject("avatars")!=null){
				avatars.fillOne(msg.optJSONObject("avatars"));
			}
		}
		
		@Override
		public String toString() {
			return super.toString();
		}
	}
	
	
}
