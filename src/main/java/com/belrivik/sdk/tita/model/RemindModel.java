/*
 * Holds the fields of a reminder, filled from a JSON object by fillOne through the opt accessors.
 * Missing keys fall back to "" for strings and 0 for the numeric id, type, status and object type.
 * Each string getter replaces a null field with "" and stores it. Unlike RemindDetail, the text
 * "null" is kept as it is. Numeric fields have no check and read 0 until set.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

/**
 * 新建提醒
 * @ClassName: RemindModel 
 */
public class RemindModel implements Serializable {
	private static final long serialVersionUID = 1581460912279554351L;
	/**
	 * 激活时间
	 */
	private String ActivateDate;
	/**
	 * 激活时间
	 */
	public String getActivateDate() {
		// The first read of an unset date stores "", so later reads and serialization see the same
		// value.
		if(ActivateDate==null){
			ActivateDate="";
		}
		return ActivateDate;
	}
	/**
	 * 激活时间
	 */
	public void setActivateDate(String activateDate) {
		ActivateDate = activateDate;
	}
	/**
	 * app标识
	 */
	private String AppId;
	/**
	 * app标识
	 */
	public String getAppId() {
		if(AppId==null){
			AppId="";
		}
		return AppId;
	}
	/**
	 * app标识
	 */
	public void setAppId(String appId) {
		AppId = appId;
	}
	/**
	 * 内容
	 */
	private String Content;
	/**
	 * 内容
	 */
	public String getContent() {
		if(Content==null){
			Content="";
		}
		return Content;
	}
	/**
	 * 内容
	 */
	public void setContent(String content) {
		Content = content;
	}
	/**
	 * 激活类型
	 */
	private String CycType;
	/**
	 * 激活类型
	 */
	public String getCycType() {
		if(CycType==null){
			CycType="";
		}
		return CycType;
	}
	/**
	 * 激活类型
	 */
	public void setCycType(String cycType) {
		CycType = cycType;
	}
	/**
	 * 激活的天数
	 */
	private String CycTypeDate;
	/**
	 * 激活的天数
	 */
	public String getCycTypeDate() {
		if(CycTypeDate==null){
			CycTypeDate="";
		}
		return CycTypeDate;
	}
	/**
	 * 激活的天数
	 */
	public void setCycTypeDate(String cycTypeDate) {
		CycTypeDate = cycTypeDate;
	}
	/**
	 * id
	 */
	private int Id;
	/**
	 * id
	 */
	public int getId() {
		return Id;
	}
	/**
	 * id
	 */
	public void setId(int id) {
		Id = id;
	}
	
	/**
	 * 目标消息id
	 */
	private String ObjectId;
	/**
	 * 目标消息id
	 */
	public String getObjectId() {
		if(ObjectId==null){
			ObjectId="";
		}
		return ObjectId;
	}
	/**
	 * 目标消息id
	 */
	public void setObjectId(String objectId) {
		ObjectId = objectId;
	}
	/**
	 * 目标消息名称
	 */
	private String ObjectName;
	/**
	 * 目标消息名称
	 */
	public String getObjectName() {
		if(ObjectName==null){
			ObjectName="";
		}
		return ObjectName;
	}
	/**
	 * 目标消息名称
	 */
	public void setObjectName(String objectName) {
		ObjectName = objectName;
	}
	/**
	 * 目标消息类型
	 */
	private int ObjectType;
	/**
	 * 目标消息类型
	 */
	public int getObjectType() {
		return ObjectType;
	}
	/**
	 * 目标消息类型
	 */
	public void setObjectType(int objectType) {
		ObjectType = objectType;
	}
	/**
	 * 状态
	 */
	private int Status;
	/**
	 * 状态
	 */
	public int getStatus() {
		return Status;
	}
	/**
	 * 状态
	 */
	public void setStatus(int status) {
		Status = status;
	}
	/**
	 * 提醒类型 0,会议提醒1,列表提醒2，新建提醒
	 */	
	private int Type;
	/**
	 * 提醒类型 0,会议提醒1,列表提醒2，新建提醒
	 */
	public int getType() {
		return Type;
	}
	/**提醒类型 0,会议提醒1,列表提醒2，新建提醒
	 */
	public void setType(int type) {
		Type = type;
	}
	/**
	 * 从JsonObject中取值
	 */
	public void fillOne(JSONObject msg){
		// Each setter writes only its own field, so the order of these calls does not matter.
		// Every key is read whether present or not, so a second call overwrites all eleven fields.
		setType(msg.optInt("Type"));
		setStatus(msg.optInt("Status"));
		setObjectType(msg.optInt("ObjectType"));
		setObjectName(msg.optString("ObjectName"));
		setObjectId(msg.optString("ObjectId"));
		setId(msg.optInt("Id"));
		setActivateDate(msg.optString("ActivateDate"));
		setAppId(msg.optString("AppId"));
		setContent(msg.optString("Content"));
		setCycType(msg.optString("CycType"));
		setCycTypeDate(msg.optString("CycTypeDate"));
		
	}
}
