/*
 * Holds one day's sign-in data: a date, a work-hour text, a count and an array of Infos entries,
 * filled from JSON by fillOne. Here the setters clean values, not the getters. TextUtils.isEmpty
 * catches null and "", and the text "null" is also stored as "". Getters return the field
 * unchanged, so a fresh object reads null until fillOne or a setter runs.
 */
package com.belrivik.sdk.tita.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * 用户签到数据
 * @ClassName: SignDataModel 
 */
public class SignDataModel implements Serializable{
	private static final long serialVersionUID = -5411758171657112402L;

	/**
	 * 签到日期
	 */
	private String signDate;
	/**
	 * 签到日期
	 */
	public String getSignDate() {
		return signDate;
	}

	/**
	 * 签到日期
	 */
	public void setSignDate(String signDate) {
		if(TextUtils.isEmpty(signDate)||signDate.equals("null")){
			this.signDate="";
		}else{
			this.signDate = signDate;
		}
		
	}
	/**
	 * 当天工作时长
	 */
	private String workHour;
	/**
	 * 当天工作时长
	 */
	public String getWorkHour() {
		return workHour;
	}
	/**
	 * 当天工作时长
	 */
	public void setWorkHour(String workHour) {
		if(TextUtils.isEmpty(workHour)||workHour.equals("null")){
			this.workHour="";
		}else{
			this.workHour = workHour;
		}
	}
	/**
	 * 签到条数
	 */
	private int total;
	
	/**
	 * 签到条数
	 */
	public int getTotal() {
		return total;
	}
	/**
	 * 签到条数
	 */
	public void setTotal(int total) {
		this.total = total;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * 签到数据
	 */
	private Infos[] infos;
	
	/**
	 * 签到数据
	 */
	public void setInfos(Infos[] infos) {
		this.infos = infos;
	}
	/**
	 * 签到数据
	 */
	public Infos[] getInfos(){
		if(infos==null){
			infos=new Infos[0];
		}
		return infos;
	}
	
	/**从JsonObject中取出参数赋值给类对象
	 */
	public void fillOne(JSONObject Msg){
		// An absent key comes back from optString as "", which the setter keeps. total becomes 0.
		setSignDate(Msg.optString("sign_date"));
		setWorkHour(Msg.optString("work_hour"));
		setTotal(Msg.optInt("total"));
		JSONArray array=Msg.optJSONArray("infos");
		if(array!=null&&array.length()>0){
			// Every slot gets an Infos, but only JSON-object entries fill it. A non-object entry
			// leaves an Infos whose time and site stay null, because its setters never run.
			Infos[] infos=new Infos[array.length()];
			for (int i = 0; i < array.length(); i++) {
				infos[i]=new Infos();
				if(array.optJSONObject(i)!=null){
					infos[i].fillOne(array.optJSONObject(i));
				}
			}
			setInfos(infos);
		}else{
			Infos[] infos=new Infos[0];
			setInfos(infos);
		}
	}
	
	
	/**
	 * 签到数据
	 * @ClassName: Infos 
	 */
	public class Infos implements Serializable{
		
		
		/**
		 * 签到时间
		 */
		private String time;
		
		/**
		 * 签到时间
		 */
		public String getTime() {
			return time;
		}
		/**
		 * 签到时间
		 */
		public void setTime(String time) {
			if(TextUtils.isEmpty(time)||time.equals("null")){
				this.time="";
			}else{
				this.time = time;
			}
		}
		/**
		 * 签到地点
		 */
		private String site;
		/**
		 * 签到地点
		 */
		public String getSite() {
			return site;
		}
		/**
		 * 签到地点
		 */
		public void setSite(String site) {
			if(TextUtils.isEmpty(site)||site.equals("null")){
				this.site="";
			}else{
				this.site = site;
			}
		}

		/**从JsonObject中取出参数赋值给类对象
		 */
		public void fillOne(JSONObject Msg){
			setTime(Msg.optString("time"));
			setSite(Msg.optString("site"));
		}
	}
	
}
