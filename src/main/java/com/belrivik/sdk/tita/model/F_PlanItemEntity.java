/*
 * Wraps a plan list response: a result flag, a total count, a message and two PlanItem arrays,
 * taken from "entites" and "monthplan_entites". All of these are set by fillOne from one JSON
 * object. After fillOne both arrays are non-null and are empty when their JSON array is missing or
 * empty; before it they are null.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class F_PlanItemEntity implements Serializable{
	
	private static final long serialVersionUID = 5271780654357509134L;

	public boolean result;
	public Integer total;
	public PlanItem[] entites;
	public PlanItem[] monthplan;
	public String message;
	
	
	
		/**
	 * @return the result
	 */
	public boolean getResult() {
		return result;
	}
	/**
	 * @param result the result to set
	 */
	public void setResult(boolean result) {
		this.result = result;
	}
	/**
	 * @return the total
	 */
	public Integer getTotal() {
		return total;
	}
	/**
	 * @param total the total to set
	 */
	public void setTotal(Integer total) {
		this.total = total;
	}
	/**
	 * @return the entites
	 */
	public PlanItem[] getEntites() {
		return entites;
	}
	/**
	 * @param entites the entites to set
	 */
	public void setEntites(PlanItem[] entites) {
		this.entites = entites;
	}
	/**
	 * @return the monthplan
	 */
	public PlanItem[] getMonthplan() {
		return monthplan;
	}
	/**
	 * @param monthplan the monthplan to set
	 */
	public void setMonthplan(PlanItem[] monthplan) {
		this.monthplan = monthplan;
	}
	/**
	 * @return the message
	 */
	public String getMessage() {
		if (message == null) {
			message = "";
		}
		return message;
	}
	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	public void fillOne(JSONObject obj) {
		
		// optInt gives 0 and optBoolean gives false for absent keys, and the int is boxed, so
		// total is never null after fillOne.
		setTotal(obj.optInt("total"));
		setMessage(obj.optString("message"));
		setResult(obj.optBoolean("result"));
		
		// 计划实体接口
		JSONArray planJSONArray = obj.optJSONArray("entites");
		if (null != planJSONArray && planJSONArray.length() > 0) {

			// The array keeps the JSON length. An element that is not an object still gets a blank
			// PlanItem, so index i matches JSON index i; for example, [obj, 5, obj] yields three
			// items with the middle one unfilled.
			PlanItem[] p_entity = new PlanItem[planJSONArray.length()];

			for (int i = 0; i < p_entity.length; i++) {
				p_entity[i] = new PlanItem();
				if(null != planJSONArray.optJSONObject(i)){
					p_entity[i].fillOne(planJSONArray.optJSONObject(i));
				}
			}
			setEntites(p_entity);
		}else {
			PlanItem[] p_entity = new PlanItem[0];
			setEntites(p_entity);
		}
		
		//当月的计划实体
		JSONArray monthplanJSONArray = obj.optJSONArray("monthplan_entites");
		// This array is read from the key "monthplan_entites", not "monthplan", and is filled the
		// same way as entites.
		if (null != monthplanJSONArray && monthplanJSONArray.length() > 0 ) {

			PlanItem[] p_Monthplan = new PlanItem[monthplanJSONArray.length()];

			for (int i = 0; i < p_Monthplan.length; i++) {
				p_Monthplan[i] = new PlanItem();
				if(null != monthplanJSONArray.optJSONObject(i)){
					p_Monthplan[i].fillOne(monthplanJSONArray.optJSONObject(i));
				}
			}
			setMonthplan(p_Monthplan);
		}else {
			PlanItem[] p_Monthplan = new PlanItem[0];
			setMonthplan(p_Monthplan);
		}
	}
}
