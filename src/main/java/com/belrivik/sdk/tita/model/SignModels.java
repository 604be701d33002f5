/*
 * Holds a list of the latest sign-in records, each a SignModel with device, coordinate, time,
 * place and user fields, filled from JSON by fillOne. fillOne changes total and the record array
 * only when their keys are present, so a call on JSON lacking them keeps the earlier values. The
 * SignModel setters turn null, empty or "null" text into "", while the getters return fields
 * unchanged. Each record also carries head and last flags that fillOne never touches.
 */
package com.belrivik.sdk.tita.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * 最新签到数据
 * @ClassName: SignModels 
 */
public class SignModels implements Serializable{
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
	
	/**
	 * 签到数据
	 */
	private SignModel[] signModels;
	/**
	 * 签到数据
	 */
	public void setSignModels(SignModel[] signModels) {
		this.signModels = signModels;
	}
	/**
	 * 签到数据
	 */
	public SignModel[] getSignModels(){
		if (signModels==null) {
			signModels=new SignModel[0];
		}
		return signModels;
	}
	
	
	/**
	 * 将JSONObject里的指取出后赋值
	 */
	public void fillOne(JSONObject obj){
		// has guards both reads; without it, a missing total would reset the count to 0.
		if (obj.has("total")) {
			setTotal(obj.optInt("total"));
		}
		
		if (obj.has("entites")) {
			JSONArray array=obj.optJSONArray("entites");
			
			// A key that is present but empty or not an array clears the list: for example,
			// entites: [] after a three-record fill leaves zero records.
			if(array!=null&&array.length()>0){
				
				SignModel[] signs=new SignModel[array.length()];
				for (int i = 0; i < signs.length; i++) {
					// Slots for non-object entries still get a SignModel, with every string field
					// left null because no setter runs.
					signs[i]=new SignModel();
					if(array.optJSONObject(i)!=null){
						signs[i].fillOne(array.optJSONObject(i));
					}
				}
				setSignModels(signs);
				
			}else{
				SignModel[] signs=new SignModel[0];
				setSignModels(signs);
			}
		}
		
	}
	
	
	/**
	 * This is a non-static inner type, so new instances need an enclosing SignModels, which is how
	 * fillOne creates them.
	 */
	public class SignModel implements Serializable{
		private static final long serialVersionUID = -6261442877717191496L;
	
		/**
		 * 设备code
		 */
		private String device_code;
		/**
		 * 坐标
		 */
		private String gcj_coordate;
		/**
		 * 签到时间
		 */
		private String sign_time;
		/**
		 * 哪里的数据
		 */
		private String site_desc;
		/**
		 * 地理信息
		 */
		private String site_region;
		/**
		 * 用户id
		 */
		private String user_id;
		/**
		 * 坐标
		 */
		private String wgs_coordate;
		/**
		 * 是否是最上的一条数据
		 */
		private boolean hashead=true;
		/**
		 * 是否是最后一调信息
		 */
		private boolean isLast=false;
		/**
		 * 设置是否是最后一条信息
		 */
		public void setIsLast(boolean isLast){
			this.isLast=isLast;
		}
		/**
		 * 是最后一条信息
		 */
		public boolean getIsLast(){
			return isLast;
		}
		
		/**
		 * 设置是否是第一条信息
		 */
		public void setHead(boolean ishead){
			// A new record starts with head true and isLast false. Only these setters change them.
			this.hashead=ishead;
		}
		/**
		 * 是否是第一条信息
		 */
		public boolean getHead(){
			return hashead;
		}
		
		/**
		 * 设备code
		 */
		public String getDevice_code() {
			return device_code;
		}
		/**
		 * 设备code
		 */
		public void setDevice_code(String device_code) {
			// Every setter here applies the same rule: null, "" and the text "null" all store "",
			// so no string field of a filled record is null.
			if(TextUtils.isEmpty(device_code)||device_code.equals("null")){
				this.device_code="";
			}else{
				this.device_code = device_code;
			}
		}
		/**
		 * 坐标
		 */
		public String getGcj_coordate() {
			return gcj_coordate;
		}
		/**
		 * 坐标
		 */
		public void setGcj_coordate(String gcj_coordate) {
			if(TextUtils.isEmpty(gcj_coordate)||gcj_coordate.equals("null")){
				this.gcj_coordate="";
			}else{
				this.gcj_coordate = gcj_coordate;	
			}
		}
		/**
		 * 签到时间
		 */
		public String getSign_time() {
			return sign_time;
		}
		/**
		 * 签到时间
		 */
		public void setSign_time(String sign_time) {
			if(TextUtils.isEmpty(sign_time)||sign_time.equals("null")){
				this.sign_time="";
			}else{
				this.sign_time = sign_time;
			}
		}
		/**
		 * 哪里的数据
		 */
		public String getSite_desc() {
			return site_desc;
		}
		/**
		 * 哪里的数据
		 */
		public void setSite_desc(String site_desc) {
			if(TextUtils.isEmpty(site_desc)||site_desc.equals("null")){
				this.site_desc="";
			}else{
				this.site_desc = site_desc;
			}
		}
		/**
		 * 地理信息
		 */
		public String getSite_region() {
			return site_region;
		}
		/**
		 * 地理信息
		 */
		public void setSite_region(String site_region) {
			if(TextUtils.isEmpty(site_region)||site_region.equals("null")){
				this.site_region="";
			}else{
				this.site_region = site_region;
			}
		}
		/**
		 * 用户id
		 */
		public String getUser_id() {
			return user_id;
		}
		/**
		 * 用户id
		 */
		public void setUser_id(String user_id) {
			if(TextUtils.isEmpty(user_id)||user_id.equals("null")){
				this.user_id="";
			}else{
				this.user_id = user_id;
			}
		}
		/**
		 * 坐标
		 */
		public String getWgs_coordate() {
			return wgs_coordate;
		}
		/**
		 * 坐标
		 */
		public void setWgs_coordate(String wgs_coordate) {
			if(TextUtils.isEmpty(wgs_coordate)||wgs_coordate.equals("null")){
				this.wgs_coordate="";
			}else{
				this.wgs_coordate = wgs_coordate;
			}
		}
		
		/**
		 * 将JSONObject里的指取出后赋值
		 */
		public void fillOne(JSONObject obj){
			// All seven keys are read with optString, so an absent key yields "" and the setter
			// stores "".
			setDevice_code(obj.optString("device_code"));
			setGcj_coordate(obj.optString("gcj_coordate"));
			setSign_time(obj.optString("sign_time"));
			setSite_desc(obj.optString("site_desc"));
			setSite_region(obj.optString("site_region"));
			setUser_id(obj.optString("user_id"));
			setWgs_coordate(obj.optString("wgs_coordate"));
		}
		
	}
}
