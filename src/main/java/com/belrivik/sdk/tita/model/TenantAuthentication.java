/*
 * Holds a tenant's expiry status read from one JSON object: remaining days, remind flag, deadline
 * text, version and tenant id. fillOne sets all five, using 0, "" or false for missing keys.
 */
package com.belrivik.sdk.tita.model;

import org.codehaus.jettison.json.JSONObject;

public class TenantAuthentication {

	private Integer surplus_days; // int 是 离到期剩余天数 当距离过期时间大于1个月时，该返回值=-1    
	private Boolean is_remind; // bool 是 是否提醒    
	private String deadLine; // string 是 到期时间 "yyyyMMdd" 过期的为"00010101"   
	private Integer version;
	private Integer tenant_id;
	
	public TenantAuthentication(){
		
	}
	
	public Integer getSurplus_days(){
		return surplus_days;
	}
	
	public void setSurplus_days(Integer surplus_days){
		this.surplus_days=surplus_days;
	}
	
	public Boolean getIs_remind(){
		return is_remind;
	}
	
	public void setIs_remind(Boolean is_remind){
		this.is_remind=is_remind;
	}
	
	/**
	 * Only null is replaced; any other text, including an empty deadline, is returned unchanged.
	 */
	public String getDeadLine(){
		if(deadLine == null){
			deadLine = "";
		}
		return deadLine;
	}
	
	public void setDeadLine(String deadLine){
		this.deadLine=deadLine;
	}
	
	/**
	 * Unboxes an Integer field, so it throws NullPointerException unless setVersion or fillOne ran
	 * first; the same holds for getTenant_id.
	 */
	public int getVersion(){
		return version;
	}
	
	public void setVersion(int version){
		this.version=version;
	}
	
	public int getTenant_id(){
		return tenant_id;
	}
	
	public void setTenant_id(int tenant_id){
		this.tenant_id=tenant_id;
	}
	
	public void fillOne(JSONObject json){
		this.setSurplus_days(json.optInt("surplus_days"));
		this.setTenant_id(json.optInt("tenant_id"));
		this.setDeadLine(json.optString("deadLine"));
		this.setVersion(json.optInt("version"));
		this.setIs_remind(json.optBoolean("is_remind"));
	}
}
