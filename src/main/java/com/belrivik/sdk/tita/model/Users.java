/*
 * Holds one page of users plus a total count. fillOne turns each element of "entites" into a User
 * and always leaves entites non-null, and the getters lazily create an empty array or map.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;
import java.util.HashMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Description：用户信息（分页）实体
 */
public class Users implements Serializable{
	private User[] entites;
	private int total = 0;
	private HashMap<String, Integer> alphaIndexer;
	public User[] getEntites() {
		if(entites == null){
			entites = new User[0];
		}
		return entites;
	}
	public void setEntites(User[] entites) {
		this.entites = entites;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public HashMap<String, Integer> getAlphaIndexer() {
		if(alphaIndexer == null){
			alphaIndexer = new HashMap<String, Integer>();
		}
		return alphaIndexer;
	}
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}
	public void fillOne(JSONObject item){
		// total comes from the response, not from the array length, so it can differ from the
		// number of entries on this page.
		setTotal(item.optInt("total"));	
		// Always replaced with an empty map here; nothing in this class fills it.
		alphaIndexer = new HashMap<String, Integer>();
		JSONArray arr = item.optJSONArray("entites");
		if(arr != null && arr.length() > 0){
			User[] entite = new User[arr.length()];
			// The array size equals the JSON array length, and an element that is not an object
			// still gets a blank User, so indexes stay aligned with the JSON.
			for(int i = 0;i < entite.length; i++){
				entite[i] = new User();
				if(arr.optJSONObject(i) != null){
					entite[i].fillOne(arr.optJSONObject(i));
				}
			}
			setEntites(entite);
		}else{
			User[] entites = new User[0];
			setEntites(entites);
		}
	}
}
