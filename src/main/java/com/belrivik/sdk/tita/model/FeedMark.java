/*
 * Carries the context a feed screen is opened with: the target post and daily-log objects, the ids
 * of the post, comment, user and work log, a set of boolean source flags, plan-table details, and
 * whom a reply addresses. Every field is public, so code can read and write it directly as well as
 * through the paired getters and setters, which add nothing beyond defaults. The String getters
 * and the two object getters replace a null field with "" or a new object and store it, so after a
 * getter call the field itself is no longer null. Code that reads the fields directly skips those
 * defaults.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

/**
 * 首页标记
 *
 */
public class FeedMark implements Serializable {

	private static final long serialVersionUID = -7157415522872680234L;
	/**
	 * Both nested objects start non-null, but the public fields and setters accept null, which
	 * getFeed and getMyDailyFeed then replace with fresh instances.
	 */
	public Feed feed = new Feed();
	public MyDailyFeed myDailyFeed = new MyDailyFeed();
	public String feed_id;
	public String comment_id;
	/**
	 * Primitive, so an unset user id reads as 0 rather than null.
	 */
	public int user_id;
	// 是否是工作日志回复加@
	public boolean is_work = false;
	/** 工作日志ID*/
	public int workId;

	/** 是否是私密帖子是则需要验证 */
	public boolean is_private = false;
	/** 是否是最新状态标记 */
	public boolean is_new = false;
	/** 是否是短信发送标记 */
	public boolean is_sms = false;
	/** 是否获取意见反馈 */
	public boolean is_feedback = false;
	/** 是否获取@通知我的 */
	public boolean is_mention = false;
	/** 是否显示刷新树图 */
	public boolean is_show = false;
	/* 是否是从分享跳转过来的 */
	public boolean is_share = false;
	/* 是否是计划table跳转过来的 */
	public boolean is_planTable = false;
	/* 任务table的item_Id*/
	public Integer planItem_id;
	/* 计划Name*/
	public String planName;
	/*回复某人的用户名*/
	public String replyToUsername;
	/*回复某人的邮箱*/
	public String replyToEmail;
	/*回复某人的手机号*/
	public String replyToMobile;
	/**
	 * No default, so getFeedType returns null until setFeedType is called.
	 */
	public Enum.FeedType feedType;
	public Enum.FeedType getFeedType() {
		return feedType;
	}
	public void setFeedType(Enum.FeedType feedType) {
		this.feedType = feedType;
	}
	public String getFeed_id() {
		// For example, a mark built without a post id returns "" here, and from then on the field
		// holds "" rather than null.
		if (feed_id == null) {
			feed_id = "";
		}
		return feed_id;
	}
	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}
	public String getComment_id() {
		if (comment_id == null) {
			comment_id = "";
		}
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public Feed getFeed() {
		if (feed == null) {
			feed = new Feed();
		}
		return feed;
	}
	public void setFeed(Feed feed) {
		this.feed = feed;
	}
	public void setMyDailyFeed(MyDailyFeed feed) {
		this.myDailyFeed = feed;
	}
	public MyDailyFeed getMyDailyFeed() {
		if (myDailyFeed == null) {
			myDailyFeed = new MyDailyFeed();
		}
		return myDailyFeed;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	/**
	 * Boxed Integer, so unlike workId and user_id this returns null when no plan item was set.
	 */
	public Integer getPlanItem_id() {
		return planItem_id;
	}
	public void setPlanItem_id(Integer planItem_id) {
		this.planItem_id = planItem_id;
	}
	public boolean isIs_private() {
		return is_private;
	}
	public void setIs_private(boolean is_private) {
		this.is_private = is_private;
	}
	public boolean isIs_new() {
		return is_new;
	}
	public void setIs_new(boolean is_new) {
		this.is_new = is_new;
	}
	public boolean isIs_sms() {
		return is_sms;
	}
	public void setIs_sms(boolean is_sms) {
		this.is_sms = is_sms;
	}
	public boolean isIs_feedback() {
		return is_feedback;
	}
	public void setIs_feedback(boolean is_feedback) {
		this.is_feedback = is_feedback;
	}
	public boolean isIs_mention() {
		return is_mention;
	}
	public void setIs_mention(boolean is_mention) {
		this.is_mention = is_mention;
	}
	public boolean isIs_show() {
		return is_show;
	}
	public void setIs_show(boolean is_show) {
		this.is_show = is_show;
	}
	public boolean isIs_share() {
		return is_share;
	}
	public void setIs_share(boolean is_share) {
		this.is_share = is_share;
	}
	public boolean isIs_planTable() {
		return is_planTable;
	}
	public void setIs_planTable(boolean is_planTable) {
		this.is_planTable = is_planTable;
	}
	public String getPlanName() {
		if (planName == null) {
			planName = "";
		}
		return planName;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}
	public String getReplyToUsername() {
		if( replyToUsername == null){
			replyToUsername = "";
		}
		return replyToUsername;
	}
	public void setReplyToUsername(String replyToUsername) {
		this.replyToUsername = replyToUsername;
	}
	public String getReplyToEmail() {
		if( replyToEmail == null){
			replyToEmail = "";
		}
		return replyToEmail;
	}
	public void setReplyToEmail(String replyToEmail) {
		this.replyToEmail = replyToEmail;
	}
	public String getReplyToMobile() {
		if(replyToMobile == null){
			replyToMobile = "";
		}
		return replyToMobile;
	}
	public void setReplyToMobile(String replyToMobile) {
		this.replyToMobile = replyToMobile;
	}
	/**
	 * Static accessor for the serialization id; it reads the constant and needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public boolean isIs_work() {
		return is_work;
	}
	public void setIs_work(boolean is_work) {
		this.is_work = is_work;
	}
	public int getWorkId() {
		return workId;
	}
	public void setWorkId(int workId) {
		this.workId = workId;
	}
}
