/*
 * Holds one display record with a type, an owner, titles and a Block key, and sorts by Block
 * through compareTo. String getters turn null into an empty string and store it, and
 * getCurrentUser and getUserId do the same with 0. Type starts at 0 and Total at 1, while Block
 * and parentType have no default.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

/**
 * record detail info
 */

public class RecordModel implements Serializable,
		Comparable<RecordModel>{
	/**
	 * Changing this value makes data serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -7271409853708829898L;
	private Integer Type=0;//1计划（未完成）、2目标（未完成）、3目标（已完成）
	private String UserName;//UserName
	private String Avatar;//Avatar
	private String ObjectId;//planId or PinId
	private String ParentId;//目标id
	private String Title;
	private String Desc;//描述valueStr
	private String CreateTime;
	private String reserve;//领取/接受/准备领取/放弃
	private Integer Total=1;//总记录数
	private Integer parentType; //1目标:2任务:3绩效:4个人周期计划
	private boolean is_open=false;
	
	private Integer currentUser;//当前登录用户
	/**
	 * Block is the only sort key and has no default, so every record must have it set before
	 * sorting.
	 */
	private Integer Block;
	private Integer UserId;

	public Integer getParentType() {
		return parentType;
	}
	
	public String getUserName() {
		if (UserName == null) {
			UserName = "";
		}
		return UserName;
	}

	public void setUserName(String param) {
		this.UserName = param;
	}

	public Integer getCurrentUser() {
		if (currentUser == null) {
			currentUser = 0;
		}
		return currentUser;
	}

	public void setCurrentUser(Integer param) {
		this.currentUser = param;
	}
	
	public Integer getTotal() {
		return Total;
	}

	public void setTotal(Integer param) {
		this.Total = param;
	}
	
	public boolean isIs_open() {
		return is_open;
	}

	public void setIs_open(boolean param) {
		this.is_open = param;
	}
	
	public String getAvatar() {
		if (Avatar == null) {
			Avatar = "";
		}
		return Avatar;
	}

	public void setAvatar(String param) {
		this.Avatar = param;
	}

	public Integer getType() {
		return Type;
	}

	public void setType(Integer param) {
		this.Type = param;
	}

	public String getObjectId() {
		if (ObjectId == null) {
			ObjectId = "";
		}
		return ObjectId;
	}

	public void setObjectId(String param) {
		this.ObjectId = param;
	}
	
	public String getParentId() {
		if (ParentId == null) {
			ParentId = "";
		}
		return ParentId;
	}

	public void setParentId(String param) {
		this.ParentId = param;
	}
	
	/**
	 * Returns parentType, the same value as getParentType.
	 */
	public Integer intent(){
		return parentType;
	}
	
	public void setParentType(Integer param){
		this.parentType = param;
	}

	public String getTitle() {
		if (Title == null) {
			Title = "";
		}
		return Title;
	}

	public void setTitle(String param) {
		this.Title = param;
	}

	public String getDesc() {
		if (Desc == null) {
			Desc = "";
		}
		return Desc;
	}

	public void setDesc(String param) {
		this.Desc = param;
	}

	public String getCreateTime() {
		if (CreateTime == null) {
			CreateTime = "";
		}
		return CreateTime;
	}

	public void setCreateTime(String param) {
		this.CreateTime = param;
	}

	public String getReserve() {
		if (reserve == null) {
			reserve = "";
		}
		return reserve;
	}

	public void setReserve(String param) {
		this.reserve = param;
	}

	public Integer getBlock() {
		return Block;
	}

	public void setBlock(Integer param) {
		this.Block = param;
	}

	public Integer getUserId() {
		if (UserId == null) {
			UserId = 0;
		}
		return UserId;
	}

	public void setUserId(Integer param) {
		this.UserId = param;
	}

	@Override
	public int compareTo(RecordModel another) {
		return getBlock().compareTo(another.getBlock());
	}
}
