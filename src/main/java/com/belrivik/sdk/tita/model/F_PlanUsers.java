/*
 * Holds one user's plan summary (avatar, name, id and plan count) filled by fillOne, plus
 * in-memory PlanItem lists: old and now lists, their "all" counterparts and a plans list. It also
 * keeps tree Nodes and a show flag. initOldList and initNowList reset the old and now lists, and
 * setOldList and setNowList then append to them rather than replace them. getAllList builds a
 * fresh list of the old items followed by the now items on each call. Callers should therefore
 * init before each load, or items accumulate.
 */
package com.belrivik.sdk.tita.model;

import com.belrivik.titamobile.treeview.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONObject;

public class F_PlanUsers implements Serializable{
	
	private static final long serialVersionUID = -6198146688175975632L;
	/**
	 * 头像路径
	 */
	String avatar_url;
	/**
	 * 计划数
	 */
	Integer plan_total;
	/**
	 * id
	 */
	Integer user_id;

	/**
	 * 用户名
	 */
	String user_name;

	private ArrayList<PlanItem> old_list = new ArrayList<PlanItem>();
	private ArrayList<PlanItem> now_list = new ArrayList<PlanItem>();

	private ArrayList<PlanItem> old_list_all = new ArrayList<PlanItem>();
	private ArrayList<PlanItem> now_list_all = new ArrayList<PlanItem>();

	private ArrayList<PlanItem> oldItems= new ArrayList<PlanItem>();
	private ArrayList<PlanItem> nowItems = new ArrayList<PlanItem>();


	public  ArrayList<PlanItem> getPlans() {
		return plans;
	}

	public void setPlans(ArrayList<PlanItem> plans) {
		this.plans = plans;
	}

	private ArrayList<PlanItem> all_list=new ArrayList<PlanItem>();
	boolean is_show=false;
	
	
	ArrayList<PlanItem> plans=new ArrayList<PlanItem>();


	private List<Node> nodes=new ArrayList<>();


	public void setNodes(List<Node> nodes){
		this.nodes = nodes;

	}
	public List<Node> getNodes(){
		return nodes;
	}

	public ArrayList<PlanItem> getAllList() {
		// A new list is built on each call, so changing the result does not affect old_list or
		// now_list. For example, old [a,b] and now [c] give [a,b,c].
		all_list = new ArrayList<PlanItem>();
		all_list.addAll(old_list);
		all_list.addAll(now_list);
		return all_list;
	}

	public void initOldList() {
		// The old list is cleared before it is dropped, so anyone still holding a reference from
		// getOldList sees it emptied. An already empty list is simply replaced.
		if (null != old_list && old_list.size() > 0) {
			old_list.clear();
			old_list = null;
		}
		old_list = new ArrayList<PlanItem>();
	}

	public void initNowList() {
		if (null != now_list && now_list.size() > 0) {
			now_list.clear();
			now_list = null;
		}
		now_list = new ArrayList<PlanItem>();
	}

	public void setOldList(ArrayList<PlanItem> a_list) {
		if (a_list != null) {
			// Appends to the existing list and ignores a null argument, so calling twice with [a]
			// gives [a,a].
			old_list.addAll(a_list);
		}
	}

	public ArrayList<PlanItem> getOldList() {
		// An empty list is swapped for a fresh one, so a reference taken earlier while it was
		// empty no longer tracks later appends.
		if (old_list == null || old_list.size() <= 0) {
			old_list = new ArrayList<PlanItem>();
		}
		return old_list;
	}
	public void setOldListAll(ArrayList<PlanItem> a_list) {
		if (a_list != null) {
			old_list_all.addAll(a_list);
		}
	}

	public ArrayList<PlanItem> getOldListAll() {
		if (old_list_all == null || old_list_all.size() <= 0) {
			old_list_all = new ArrayList<PlanItem>();
		}
		return old_list_all;
	}
	public void setNowList(ArrayList<PlanItem> a_list) {
		if (a_list != null) {
			now_list.addAll(a_list);
		}
	}

	public ArrayList<PlanItem> getNowList() {
		if (now_list == null || now_list.size() <= 0) {
			now_list = new ArrayList<PlanItem>();
		}
		return now_list;
	}

	/**
	 * Accepts any List, unlike the other setters, and appends in the same way.
	 */
	public void setNowListAll(List<PlanItem> a_list) {
		if (a_list != null) {
			now_list_all.addAll(a_list);
		}
	}

	public ArrayList<PlanItem> getNowListAll() {
		if (now_list_all == null || now_list_all.size() <= 0) {
			now_list_all = new ArrayList<PlanItem>();
		}
		return now_list_all;
	}
	
	
	/**
	 * @return the user_name
	 */
	public String getUser_name() {
		if (user_name == null) {
			user_name = "";
		}
		return user_name;
	}
	/**
	 * @param user_name the user_name to set
	 */
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	/**
	 * @return the avatar_url
	 */
	public String getAvatar_url() {
		if (avatar_url == null) {
			avatar_url = "";
		}
		return avatar_url;
	}
	/**
	 * @param avatar_url the avatar_url to set
	 */
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}
	/**
	 * @return the user_id
	 */
	public Integer getUser_id() {
		return user_id;
	}
	/**
	 * @param user_id the user_id to set
	 */
	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
	/**
	 * @return the plan_total
	 */
	public Integer getPlan_total() {
		return plan_total;
	}
	/**
	 * @param plan_total the plan_total to set
	 */
	public void setPlan_total(Integer plan_total) {
		this.plan_total = plan_total;
	}
	
	/**
	 * @return the is_show
	 */
	public boolean isIs_show() {
		return is_show;
	}
	/**
	 * @param is_show the is_show to set
	 */
	public void setIs_show(boolean is_show) {
		this.is_show = is_show;
	}

	public void fillOne(JSONObject obj) {
		setAvatar_url(obj.optString("avatar_url"));
		// An absent plan_total or user_id becomes 0 through optInt rather than null, and absent
		// strings become empty.
		setPlan_total(obj.optInt("plan_total"));
		setUser_id(obj.optInt("user_id"));
		setUser_name(obj.optString("user_name"));
	}
}
