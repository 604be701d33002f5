/*
 * Pairs a user with their parent user, both filled from nested JSON objects by fillOne.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

/**
 * 所有下属
 * @ClassName: Subordinates 
 */
public class Subordinates implements Serializable {

	private static final long serialVersionUID = 4074510416114209272L;
	/**
	 * 下属数据
	 */
	private User parent_user;
	/**
	 * 下属数据
	 */
	public User getParent_user() {
		if(parent_user==null){
			parent_user=new User();
		}
		return parent_user;
	}
	/**
	 * 下属数据
	 */
	public void setParent_user(User parent_user) {
		this.parent_user = parent_user;
	}
	/**
	 * 用户数据
	 */
	private User user;
	/**
	 * 用户数据
	 */
	public User getUser() {
		if(user==null){
			user=new User();
		}
		return user;
	}
	/**
	 * 用户数据
	 */
	public void setUser(User user) {
		this.user = user;
	}
	/**
	 * 从JsonObject中取值
	 */
	public void fillOne(JSONObject js){
		// Both fields get a fresh User on each call and are filled only when their key holds a
		// JSON object, so an absent key leaves a blank User rather than the previous one.
		parent_user=new User();
		if(js.optJSONObject("parent_user")!=null){
			parent_user.fillOne(js.optJSONObject("parent_user"));
		}
		user=new User();
		if(js.optJSONObject("user")!=null){
			user.fillOne(js.optJSONObject("user"));
		}
	}
}
