/*
 * Holds a page of user results: fillOne stores total as given and turns the entites array into
 * User objects, one per entry and in the same order.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * 查询用户信息 
 * @ClassName: ShareUsers 
 */
public class ShareUsers implements Serializable {
	private static final long serialVersionUID = -1576252749263575336L;
	
	/**
	 * 返回数据总条数
	 */
	private int total;
	
	/**
	 * 返回数据条数
	 */
	public int getTotal() {
		return total;
	}
	/**
	 * 返回数据条数
	 */
	public void setTotal(int total) {
		this.total = total;
	}
	
	/**
	 * 具体数据
	 */
	private User[] entites;
	/**
	 * 具体数据
	 */
	public User[] getEntites() {
		if(entites==null){
			entites=new User[0];
		}
		return entites;
	}
	/**
	 * 具体数据
	 */
	public void setEntites(User[] entites) {
		this.entites = entites;
	}
	
	/**
	 * 从JsonObject中取值
	 */
	public void fillOne(JSONObject js){
		setTotal(js.optInt("total"));
		JSONArray jsList=js.optJSONArray("entites");
		// A missing or empty array stores an empty array. total is not checked against the array
		// length.
		if (jsList!=null&&jsList.length()>0) {
			User[] users=new User[jsList.length()];
			for (int i = 0; i < users.length; i++) {
				JSONObject userJsonObject=jsList.optJSONObject(i);
				users[i]=new User();
				users[i].fillOne(userJsonObject);
			}
			setEntites(users);
		}else{
			User[] users=new User[0];
			setEntites(users);
		}
	}
}
