/*
 * Parses a team weekly-report response into a total, a message, an info string and a list of
 * per-member entries, and counts how many members count as submitted. The outer fillOne reads the
 * top-level keys, builds one Teamer per element of the "entites" array through Teamer.fillOne, and
 * installs the finished list at the end. String getters turn null or the text "null" into an empty
 * string and write that back into the field, so the field is never null after it has been read
 * once.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/*
 * 周报Entity
 */
public class TeamDaily implements Serializable{

	private static final long serialVersionUID = 1988110521012479877L;
	
	private int teamerTotal; //团队成员周报total
	private String entityInfo; //返回参数说明
	private String message; //返回参数说明
	public Teamer teamer; //团队成员周报Entity
	/**
	 * Starts as an empty list, but each fillOne call replaces it with a newly built list.
	 */
	public ArrayList<Teamer> teamers = new ArrayList<Teamer>(); //团队成员周报List
	private boolean result = false; //执行结果
	/**
	 * Incremented by fillOne and never reset, so calling fillOne twice on one object adds the
	 * second response's count to the first.
	 */
	public int submitNum = 0; //有效提交数
	
	public TeamDaily(){
		
	}
	
	public void setTotal(int total){
		this.teamerTotal = total;
	}
	
	public int getTotal(){
		return teamerTotal;
	}
	
	public void setEntityInfo(String entityInfo){
		this.entityInfo = entityInfo;
	}

	public String getEntityInfo(){
		if(entityInfo == null || entityInfo.equals("null")){
			entityInfo = "";
		}
		return entityInfo;
	}
	
	public void setMessage(String message){
		this.message = message;
	}

	public String getMessage(){
		if(message == null || message.equals("null")){
			message = "";
		}
		return message;
	}
	
	public int getSubmitNum(){
		return submitNum;
	}
	
	public void setTeamers(ArrayList<Teamer> teamers){
	    this.teamers = teamers;
	}
	
	/**
	 * An empty list is swapped for null, so callers get null rather than an empty list whenever
	 * fillOne found no entries, and the field itself stays null afterwards.
	 */
	public ArrayList<Teamer> getTeamers(){
		if(teamers == null || teamers.size() <= 0){
			teamers = null;
		}
        return teamers;
    }
	
	/**
	 * One member's weekly-report row; each field keeps its default until fillOne overwrites all of
	 * them from the JSON object.
	 */
	public static class Teamer implements Serializable{

		
		private static final long serialVersionUID = 1689924109272150969L;
		
		private int userId = -1; // int 是 用户Id
		private String userName; // String 是 用户姓名  
		private int submitType = -1 ; // int 是 用户提交状况 //submitType  =1 已提交；submitType=2  星期天未提交 ; submitType=3 休息未提交； 
		private String avatarUrl; // string 是 用户头像url   
		private int dailyId = -1; //int 否  dailyId 如果未提交返回-1 已提交则为周报Id   
		private String feedId; // string 否 feedId  如果dailyId = -1 则为""  
		private String dailyDate; // string 是 周报时间 格式：yyyyMMdd    
		private boolean isEvaluate = false; //bool 是 是否点赞   
		
		/**
		 * 1：点赞
		 * 2：鼓励（打样点赞）
		 * 3：真棒（红花）
		 * 4：加油（闪电）
		 */
		private int evaluateType = -1; // int 是 评赞类别    
		private String evaluateValue; // string 是 评论具体内容   
		// 是否被选中需要被提醒周报
		private boolean isSelect = true;
		
		public Teamer(){
			
		}
		
		public void setIsSelect(boolean isSelect){
			this.isSelect = isSelect;
		}
		public boolean getIsSelect(){
			return isSelect;
		}
		/**
		 * 设置用户Id
		 * @param userId
		 */
		public void setUserId(Integer userId){
			this.userId = userId;
		}
		
		/**
		 * 获取用户Id
		 * @return
		 */
		public int getUserId(){
			return userId;
			
		}
		
		/**
		 * 设置用户姓名
		 * @param userName
		 */
		public void setUserName(String userName){
			this.userName = userName;
		}
		
		/**
		 * 获取用户姓名
		 * @return
		 */
		public String getUserName(){
			if(userName == null || userName.equals("null")){
				userName = "";
			}
			return userName;
		}
		
		/**
		 * 设置提交状况
		 * @param submitType
		 */
		public void setSubmitType(Integer submitType){
			this.submitType = submitType;
		}
		
		
		/**
		 * 获取提交状况
		 * @return
		 */
		public int getSubmitType(){
			return submitType;
		}
		
		/**
		 * 设置用户头像url
		 * @param avatarUrl
		 */
		public void setAvatarUrl(String avatarUrl){
			this.avatarUrl = avatarUrl;
		}
		
		/**
		 * 获取用户头像url
		 * @return
		 */
		public String getAvatarUrl(){
			if(avatarUrl == null || avatarUrl.equals("null")){
				avatarUrl = "";
			}
			return avatarUrl;
		}
		
		/**
		 * 设置周报Id
		 * @param dailyId
		 */
		public void setDailyId(Integer dailyId){
			this.dailyId = dailyId;
		}
		
		/**
		 * 获取周报Id
		 * @return
		 */
		public int getDailyId(){
			return dailyId;
		}
		
		/**
		 * 设置FeedId
		 * @param feedId
		 */
		public void setFeedId(String feedId){
			this.feedId = feedId;
		}

		/**
		 * 获取FeedId
		 * @return
		 */
		public String getFeedId(){
			if(feedId == null || feedId.equals("null")){
				feedId = "";
			}
			return feedId;
		}
		
		/**
		 * 设置周报日期
		 * @param dailyDate
		 */
		public void setDailyDate(String dailyDate){
			this.dailyDate = dailyDate;
		}

		/**
		 * 获取周报日期
		 * @return
		 */
		public String getDailyDate(){
			if(dailyDate == null || dailyDate.equals("null")){
				dailyDate = "";
			}
			return dailyDate;
		}
		
		/**
		 * 设置周报是否点赞
		 * @param isEvaluate
		 */
		public void setIsEvaluate(boolean isEvaluate){
			this.isEvaluate = isEvaluate;
		}
		
		/**
		 * 获取周报是否点赞
		 * @return
		 */
		public boolean getIsEvaluate(){
			return isEvaluate;
		}
		
		
		/**
		 * 设置点赞类别
		 * @param evaluateType
		 */
		public void setEvaluateType(Integer evaluateType){
			this.evaluateType = evaluateType;
		}
		
		/**
		 * 获取点赞类别
		 * @return
		 */
		public int getEvaluateType(){
			return evaluateType;
		}
		
		
		/**
		 * 设置具体内容
		 * @param evaluateValue
		 */
		public void setEvaluateValue(String evaluateValue){
			this.evaluateValue = evaluateValue;
		}
		
		
		/**
		 * 获取具体内容
		 * @return
		 */
		public String getEvaluateValue(){
			if(evaluateValue == null || evaluateValue.equals("null")){
				evaluateValue = "";
			}
			return evaluateValue;
		}

		/**
		 * Each opt call falls back to 0, "" or false when a key is missing, so a missing "user_id"
		 * or "daily_id" leaves 0 rather than the -1 the field starts with. The int results are
		 * boxed to match the Integer setter parameters, which unbox them again on assignment.
		 */
		public void fillOne(JSONObject json){
			setUserId(json.optInt("user_id")); 
			setUserName(json.optString("user_name")); 
			setSubmitType(json.optInt("submit_type")); 
			setAvatarUrl(json.optString("avatar_url")); 
			setDailyId(json.optInt("daily_id")); 
			setFeedId(json.optString("feed_id")); 
			setDailyDate(json.optString("daily_date")); 
			setIsEvaluate(json.optBoolean("is_evaluate")); 
			setEvaluateType(json.optInt("evaluate_type")); 
			setEvaluateValue(json.optString("evaluate_value")); 
		}
		
		@Override
		public String toString() {
			return "Teamer[user_id="+userId+", user_name="+userName+", "
					+ "submit_type= "+submitType+",avatar_url="+avatarUrl+","
							+ "daily_id="+dailyId+",feed_id="+feedId+", "
									+ "daily_date="+dailyDate+",is_evaluate="+isEvaluate+", "
											+ "evaluate_type="+evaluateType+", evaluate_value="+evaluateValue+","
													+ "isSelect="+isSelect+"  ]";
		}
	}
	
	/**
	 * Reads the top-level keys, then rebuilds the member list; the teamer field is reassigned for
	 * each element, so it ends up holding the last entry parsed, or keeps its earlier value when
	 * the array is missing or empty.
	 */
	public void fillOne(JSONObject json){

		result = json.optBoolean("result");
		
		setMessage(json.optString("message"));
		setEntityInfo(json.optString("entites_info"));
		
		setTotal(json.optInt("total"));
		
		// A missing key or an empty array leaves tempList empty, which getTeamers then reports as
		// null.
		JSONArray jsonArray = json.optJSONArray("entites");
		ArrayList<Teamer> tempList = new ArrayList<Teamer>();
		if (jsonArray != null && jsonArray.length() > 0) {
			
			for ( int i = 0; i < jsonArray.length(); i++) {
				teamer = new Teamer();
		        teamer.fillOne(jsonArray.optJSONObject(i));
		        tempList.add(teamer);
		        // Counts every entry whose submit type is not 3; for entries with types 1, 2 and 3
		        // the count rises by 2.
		        if(teamer.getSubmitType() != 3){
		        	submitNum += 1;
		        }
		        
		    }
		}

        // The list is installed only after every element has been parsed.
        setTeamers(tempList);

	}
	
}
