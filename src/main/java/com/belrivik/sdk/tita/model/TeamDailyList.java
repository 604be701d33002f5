/*
 * Parses a team weekly-report list response into an array of entries, each carrying its own user,
 * comments, attachments, department and evaluation data. The outer fillOne reads the result flag,
 * message and total, then creates one TeamDailyEntity per element of "entites" and passes each
 * JSON object to that entry's fillOne, which in turn hands nested objects to the User, Comment,
 * Attachment and EvaluateModel parsers. Array getters never return null: they store and return an
 * empty array instead, and most string getters store and return "" in place of null.
 */
package com.belrivik.sdk.tita.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class TeamDailyList implements Serializable {

	private static final long serialVersionUID = 3349435068298209594L;

	public TeamDailyList() {

	}

	/**
	 * This public field belongs to the list itself; each entry keeps its own private
	 * content_attribute, which is the one the entry's fillOne fills and getContentAttribute reads.
	 */
	public String content_attribute;
	private EvaluateModel evaluateModel;
	private int submit_type;
	private boolean result = false;
	private int teamListTotal;
	private String message;
	/**
	 * Starts true and is only ever switched off, by fillOne when the result flag is false or
	 * missing; nothing in this class sets it back to true.
	 */
	private boolean isHasDailyList = true;
	private TeamDailyEntity teamDailyEntity;
	private TeamDailyEntity[] teamDailyEntities;

	public void setTotal(int total) {
		this.teamListTotal = total;
	}

	public int getTotal() {
		return teamListTotal;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		if (message == null || message.equals("null")) {
			message = "";
		}
		return message;
	}

	public void setHasDailyList(boolean isHasDailyList) {
		this.isHasDailyList = isHasDailyList;
	}

	public boolean getHasDailyList() {
		return isHasDailyList;
	}

	public void setTeamDailyEntitys(TeamDailyEntity[] teamDailyEntities) {
		this.teamDailyEntities = teamDailyEntities;
	}

	/**
	 * Before fillOne, or after a null was set, this stores and returns a zero-length array, so
	 * callers can loop without a null check.
	 */
	public TeamDailyEntity[] getTeamDailyEntitys() {
		if (teamDailyEntities == null) {
			teamDailyEntities = new TeamDailyEntity[] {};
		}
		return teamDailyEntities;
	}

	/**
	 * A non-static inner class, so each entry is created through and keeps a reference to an
	 * enclosing TeamDailyList, and serializing an entry also serializes that list.
	 */
	public class TeamDailyEntity implements Serializable {

		private static final long serialVersionUID = -8414047764868410503L;
		private int submit_type;
		private String daily_id;
		private String daily_date;// 周报日期, 时间格式：yyyyMMdd
		private String content_attribute;
		private int departmentId;// 部门Id
		private String deparetmentName;// 部门名称
		private EvaluateModel evaluateModel; // 点赞存储
		public String app_id;
		public String app_name;
		public String app_type;
		public String obj_id;
		public String obj_name;
		public String obj_url;
		public String obj_logo;
		public int obj_type;
		public String plan_name;
		public int plan_type;
		public int group_id;
		public int tag_id;
		public int plan_item_id;
		public int plan_table_id;
		public String content;
		public String name;
		public String feed_back;
		public User user;
		public Boolean editable;
		public int feed_type;
		public int comment_total;
		public String create_date;
		public String feed_id;
		public int isNew;
		public int remind;
		public Boolean is_emmpty;
		public Boolean is_private;
		public Comment[] commends;
		public int application_Source;// int 否 应用来源 0：移动端 10: web端 20:windows桌面端
		public int post_source;// int 否 应用来源
		public Attachment[] attachment;// 附件
		
		public int getComment_total() {
			return comment_total;
		}

		public void setComment_total(int comment_total) {
			this.comment_total = comment_total;
		}

		public void setComments(Comment[] commends) {
			this.commends = commends;
		}

		public Comment[] getComments() {
			if (commends == null) {
				commends = new Comment[] {};
			}
			return commends;
		}

		public Attachment[] getAttachment() {
			if (attachment == null) {
				attachment = new Attachment[] {};
			}
			return attachment;
		}

		public void setAttachment(Attachment[] attachment) {
			this.attachment = attachment;
		}

		public void setDailyId(String dailyId) {
			this.daily_id = dailyId;
		}

		public String getDailyId() {
			if (daily_id == null || daily_id.equals("null")) {
				daily_id = "";
			}
			return daily_id;
		}

		public void setContentAttribute(String content_attribute) {
			this.content_attribute = content_attribute;
		}

		public String getContentAttribute() {
			// TextUtils.isEmpty covers both null and "", and the text "null" is caught as well;
			// all three become a stored "".
			if (TextUtils.isEmpty(content_attribute)
					|| content_attribute.equals("null")) {
				content_attribute = "";
			}
			return content_attribute;
		}

		public void setDailyDate(String dailyDate) {
			this.daily_date = dailyDate;
		}

		public String getDailyDate() {
			if (daily_date == null || daily_date.equals("null")) {
				daily_date = "";
			}
			return daily_date;
		}

		public void setDepartmentId(int departmentId) {
			this.departmentId = departmentId;
		}

		public int getDepartmentId() {
			return departmentId;
		}

		public void setDepartmentName(String deparetmentName) {
			this.deparetmentName = deparetmentName;
		}

		public String getDepartmentName() {
			if (deparetmentName == null || deparetmentName.equals("null")) {
				deparetmentName = "";
			}
			return deparetmentName;
		}

		public void setEvaluate(EvaluateModel evaluate) {
			this.evaluateModel = evaluate;
		}

		/**
		 * Returns the model set by fillOne or setEvaluate, which is null when the parsed object
		 * had no "evaluate" object.
		 */
		public EvaluateModel getEvaluate() {
			if (evaluateModel == null) {
				evaluateModel = new EvaluateModel();
				evaluateModel = null;
			}
			return this.evaluateModel;
		}

		public int getApplication_Source() {
			return application_Source;
		}

		public void setApplication_Source(int application_Source) {
			this.application_Source = application_Source;
		}

		public int getPost_source() {
			return post_source;
		}

		public void setPost_source(int post_source) {
			this.post_source = post_source;
		}

		/**
		 * Unlike getDailyId and getDepartmentName, this getter and the others written the same way
		 * replace only null, so the text "null" is returned unchanged.
		 */
		public String getFeed_back() {
			if (feed_back == null) {
				feed_back = "";
			}
			return feed_back;
		}

		public void setFeed_back(String feed_back) {
			this.feed_back = feed_back;
		}

		public String getFeed_id() {
			if (feed_id == null) {
				feed_id = "";
			}
			return feed_id;
		}

		public void setFeed_id(String feed_id) {
			this.feed_id = feed_id;
		}

		public String getApp_id() {
			if (app_id == null) {
				app_id = "";
			}
			return app_id;
		}

		public void setApp_id(String app_id) {
			this.app_id = app_id;
		}

		public String getApp_name() {
			if (app_name == null) {
				app_name = "";
			}
			return app_name;
		}

		public void setApp_name(String app_name) {
			this.app_name = app_name;
		}

		public String getApp_type() {
			if (app_type == null) {
				app_type = "";
			}
			return app_type;
		}

		public void setApp_type(String app_type) {
			this.app_type = app_type;
		}

		public String getObj_id() {
			if (obj_id == null) {
				obj_id = "";
			}
			return obj_id;
		}

		public void setObj_id(String obj_id) {
			this.obj_id = obj_id;
		}

		public String getObj_name() {
			if (obj_name == null) {
				obj_name = "";
			}
			return obj_name;
		}

		public void setObj_name(String obj_name) {
			this.obj_name = obj_name;
		}

		public String getObj_url() {
			if (obj_url == null) {
				obj_url = "";
			}
			return obj_url;
		}

		public void setObj_url(String obj_url) {
			this.obj_url = obj_url;
		}

		public void setObj_logo(String obj_logo) {
			this.obj_logo = obj_logo;
		}

		public String getPlan_name() {
			if (plan_name == null) {
				plan_name = "";
			}
			return plan_name;
		}

		public void setPlan_name(String plan_name) {
			this.plan_name = plan_name;
		}

		public int getPlan_type() {
			return plan_type;
		}

		public void setPlan_type(int plan_type) {
			this.plan_type = plan_type;
		}

		public int getGroup_id() {
			return group_id;
		}

		public void setGroup_id(int group_id) {
			this.group_id = group_id;
		}

		public int getTag_id() {
			return tag_id;
		}

		public void setTag_id(int tag_id) {
			this.tag_id = tag_id;
		}

		public int getPlan_item_id() {
			return plan_item_id;
		}

		public void setPlan_item_id(int plan_item_id) {
			this.plan_item_id = plan_item_id;
		}

		public int getPlan_table_id() {
			return plan_table_id;
		}

		public void setPlan_table_id(int plan_table_id) {
			this.plan_table_id = plan_table_id;
		}

		public int getObj_type() {
			return obj_type;
		}

		public void setObj_type(int obj_type) {
			this.obj_type = obj_type;
		}

		public int getRemind() {
			return remind;
		}

		public void setRemind(int remind) {
			this.remind = remind;
		}

		public int getIsNew() {
			return isNew;
		}

		public void setIsNew(int isNew) {
			this.isNew = isNew;
		}

		public void setSubmitType(int submitType) {
			this.submit_type = submitType;
		}

		public int getSubmitType() {
			return submit_type;
		}

		public String getName() {
			if (name == null) {
				name = "";
			}
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Creates and keeps an empty User on first access when none is set; fillOne always
		 * installs a fresh User, so after parsing the lazy branch is not taken.
		 */
		public User getUser() {
			if (user == null) {
				user = new User();
			}
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		/**
		 * Can return null before fillOne runs, because the field is a Boolean object; fillOne
		 * always sets it to true or false, as it does for is_emmpty and is_private.
		 */
		public Boolean getEditable() {
			return editable;
		}

		public void setEditable(Boolean editable) {
			this.editable = editable;
		}

		public int getFeed_type() {
			return feed_type;
		}

		public void setFeed_type(int feed_type) {
			this.feed_type = feed_type;
		}

		public String getContent() {
			if (content == null) {
				content = "";
			}
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreate_date() {
			if (create_date == null) {
				create_date = "";
			}
			return create_date;
		}

		public void setCreate_date(String create_date) {
			this.create_date = create_date;
		}

		public Boolean getIs_emmpty() {
			return is_emmpty;
		}

		public void setIs_emmpty(Boolean is_emmpty) {
			this.is_emmpty = is_emmpty;
		}

		public Boolean getIs_private() {
			return is_private;
		}

		public void setIs_private(Boolean is_private) {
			this.is_private = is_private;
		}

		/**
		 * Refills the entry from one JSON object; missing keys fall back to 0, "" or false through
		 * the opt calls, and the comment and attachment arrays are always replaced, with an empty
		 * array when the key is missing or empty. Only the evaluation model is left untouched when
		 * its key is absent.
		 */
		public void fillOne(JSONObject json) {

			// Replacing the user first means a reused entry drops its previous user even when the
			// new object has no "user" key.
			this.user = new User();

			setApp_id(json.optString("app_id"));
			setApp_name(json.optString("app_name"));
			setApp_type(json.optString("app_type"));
			setObj_id(json.optString("obj_id"));
			setObj_name(json.optString("obj_name"));
			setObj_url(json.optString("obj_url"));
			setObj_logo(json.optString("obj_logo"));
			setIsNew(json.optInt("is_new"));
			// The plan name is read from the "plan_table_name" key.
			setPlan_name(json.optString("plan_table_name"));
			setGroup_id(json.optInt("group_id"));
			setTag_id(json.optInt("tag_id"));
			setPlan_table_id(json.optInt("plan_table_id"));
			setContent(json.optString("content"));
			setName(json.optString("name"));

			setDailyId(json.optString("daily_id"));
			setFeed_id(json.optString("feed_id"));
			setDailyDate(json.optString("daily_date"));

			// When the "user" object is absent, the empty User created at the top of this method
			// stays in place.
			if (json.optJSONObject("user") != null) {
				this.user.fillOne(json.optJSONObject("user"));
			}
			setSubmitType(json.optInt("submit_type"));
			setEditable(json.optBoolean("editable"));
			setFeed_type(json.optInt("feed_type"));
			setCreate_date(json.optString("create_date"));
			setIs_emmpty(json.optBoolean("is_emmpty"));
			setIs_private(json.optBoolean("is_private"));
			JSONArray commentJson = json.optJSONArray("commends");
			if (commentJson != null && commentJson.length() > 0) {
				// One Comment per array slot, so comments.length always equals the JSON array
				// length; three elements give an array of three filled comments.
				Comment[] comments = new Comment[commentJson.length()];
				for (int i = 0; i < comments.length; i++) {
					comments[i] = new Comment();
					comments[i].fillOne(commentJson.optJSONObject(i));
				}
				setComments(comments);
			} else {
				Comment[] comments = new Comment[] {};
				setComments(comments);
			}
			setComment_total(json.optInt("comment_total"));

			setApplication_Source(json.optInt("application_Source"));
			setPost_source(json.optInt("post_source"));
			setObj_type(json.optInt("obj_type"));
			setRemind(json.optInt("remind"));

			setDepartmentId(json.optInt("deparment_id"));
			setDepartmentName(json.optString("deparment_name"));

			JSONArray attachmentJson = json.optJSONArray("attachment");
			if (attachmentJson != null && attachmentJson.length() > 0) {
				Attachment[] attachments = new Attachment[attachmentJson.length()];
				for (int i = 0; i < attachments.length; i++) {
					attachments[i] = new Attachment();
					// A slot that is not a JSON object still receives a default Attachment, so the
					// array holds no null elements.
					if (attachmentJson.optJSONObject(i) != null) {
						attachments[i].fillOne(attachmentJson.optJSONObject(i));
					}
				}
				setAttachment(attachments);
			} else {
				Attachment[] attachments = new Attachment[] {};
				setAttachment(attachments);
			}

			JSONObject evaluate = json.optJSONObject("evaluate");
			setContentAttribute(json.optString("content_attribute"));
			// When there is no "evaluate" object the setter is skipped, so a freshly created entry
			// keeps a null model.
			if (evaluate != null) {
				EvaluateModel evaluateModel = new EvaluateModel();
				evaluateModel.fillOne(evaluate);
				setEvaluate(evaluateModel);
			}
		}
	}

	/**
	 * Fills the list from one response: the result flag, message and total first, then a new entry
	 * array sized to "entites". A missing or empty array still installs a zero-length array, so a
	 * second call on the same object discards the entries from the first.
	 */
	public void fillOne(JSONObject json) {

		result = json.optBoolean("result");
		// A missing "result" key reads as false, so it also marks the list as having no entries,
		// even when "entites" has elements.
		if (!result) {
			setHasDailyList(false);
		}

		setMessage(json.optString("message"));
		setTotal(json.optInt("total"));
		JSONArray jsonArray = json.optJSONArray("entites");
		if (jsonArray != null && jsonArray.length() > 0) {

			TeamDailyEntity[] teamEnties = new TeamDailyEntity[jsonArray
					.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				teamEnties[i] = new TeamDailyEntity();
				// A null element still leaves a default entry in its slot, so the array never
				// contains null; that entry's numbers read as 0 and its string getters return "".
				if (jsonArray.optJSONObject(i) != null) {
					teamEnties[i].fillOne(jsonArray.optJSONObject(i));
				}
			}
			setTeamDailyEntitys(teamEnties);
		} else {
			TeamDailyEntity[] teamEnties = new TeamDailyEntity[] {};
			setTeamDailyEntitys(teamEnties);
		}
	}

}
