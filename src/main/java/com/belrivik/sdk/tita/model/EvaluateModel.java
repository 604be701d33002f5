/*
 * Holds one evaluation: an int type, an int goal, the evaluation text and the evaluating User, all
 * filled from a JSON object by fillOne. The text and user getters lazily create an empty string or
 * a blank User, so they never return null. Type and goal default to 0 when absent.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

public class EvaluateModel implements Serializable{
	
	private static final long serialVersionUID = 957838630951875682L;

	public int evaluate_type;// 评价类型
	public User evaluate_user;// 评价人(优秀的人)
	private int evaluate_goal;
	public String evaluate_value;// 评价语言

	public int getEvaluate_type() {
		return evaluate_type;
	}

	public void setEvaluate_type(int evaluate_type) {
		this.evaluate_type = evaluate_type;
	}

	public User getEvaluate_user() {
		if (evaluate_user == null) {
			evaluate_user = new User();
		}
		return evaluate_user;
	}

	public void setEvaluate_user(User evaluate_user) {
		this.evaluate_user = evaluate_user;
	}
	
	
	public void setEvaluateGoal(int goal){
		evaluate_goal=goal;
	}
    public int getEvaluateGoal(){
    	return evaluate_goal;
    }
	

	public String getEvaluate_value() {
		if (evaluate_value == null) {
			evaluate_value = "";
		}
		return evaluate_value;
	}

	public void setEvaluate_value(String evaluate_value) {
		this.evaluate_value = evaluate_value;
	}

	public void fillOne(JSONObject obj) {
		setEvaluate_type(obj.optInt("evaluate_type"));
		setEvaluate_value(obj.optString("evaluate_value"));
		setEvaluateGoal(obj.optInt("evaluate_goal"));
		// The user field is replaced only when the key holds a JSON object. Otherwise any earlier
		// user stays.
		if (obj.optJSONObject("evaluate_user") != null) {
			evaluate_user = new User();
			evaluate_user.fillOne(obj.optJSONObject("evaluate_user"));
		}
	}
}
