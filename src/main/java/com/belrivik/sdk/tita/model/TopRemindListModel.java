/*
 * Parses a reminder-list response into a list of reminder entries. The outer fillOne reads the
 * result flag and reads the rest only when that flag is true. When total is also non-zero, it
 * builds a fresh list by creating one TopRemindBodys per element of the "entites" array and
 * calling that entry's own fillOne; in every other case the earlier message, total and list stay
 * as they were. Text getters turn null or the literal text "null" into an empty string and store
 * it back, so after one read the field is no longer null.
 */
package com.belrivik.sdk.tita.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class TopRemindListModel implements Serializable{
	private static final long serialVersionUID = -3863001909306587958L;
	/**
	 * Set by fillOne from "result" and checked there before any other key is read; nothing else in
	 * the class reads it.
	 */
	private boolean result = false;
	private String message;
	private int total;
	private ArrayList<TopRemindBodys> bodys = new ArrayList<TopRemindListModel.TopRemindBodys>();
	/**
	 * Reassigned for each entry parsed in fillOne, so after parsing it refers to the last entry
	 * added to the list.
	 */
	private TopRemindBodys body;
	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		// The cleaned value is written back into the field, so a later setMessage(null) is needed
		// to make it null again.
		if (message == null || message.equals("null")) {
			message = "";
		}
		return message;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}
	public void setBodys(ArrayList<TopRemindBodys> bodys) {
		this.bodys = bodys;
	}

	public ArrayList<TopRemindBodys> getBodys() {
		return bodys;
	}

	/**
	 * A non-static inner class, so each entry needs an enclosing TopRemindListModel instance, as
	 * the outer fillOne supplies. The numeric fields start at -1, but fillOne overwrites them:
	 * optInt yields 0 for a missing key, so an absent "TenantId" leaves tenantID at 0, not -1.
	 */
	public class TopRemindBodys implements Serializable{
		private static final long serialVersionUID = -351591599348828092L;
		private int id;
		private int tenantID = -1;
		private int userId = -1;
		private int type = -1;
		private String content;
		private String objectId;
		private int objectType = -1;
		private String  objectName;
		private String activateDate;
		private int status = -1;
		private String cycType;
		private String cycTypeDate;
		private String appID;
		private String userIds;
		
		public void setId(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
		public void setTenantId(int tenantId) {
			tenantID = tenantId;
		}

		public int getTenantId() {
			return tenantID;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}

		public int getUserId() {
			return userId;
		}
		public void setType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
		public void setContent(String content) {
			this.content = content;
		}

		public String getContent() {
			if (content == null || content.equals("null")) {
				content = "";
			}
			return content;
		}
		public void setObjectId(String objectId) {
			this.objectId = objectId;
		}

		public String getObjectId() {
			if (objectId == null || objectId.equals("null")) {
				objectId = "";
			}
			return objectId;
		}
		public void setObjectType(int objectType) {
			this.objectType = objectType;
		}

		public int getObjectType() {
			return objectType;
		}
		public void setObjectName(String objectName) {
			this.objectName = objectName;
		}

		public String getObjectName() {
			if (objectName == null || objectName.equals("null")) {
				objectName = "";
			}
			return objectName;
		}
		public void setActivateDate(String activateDate) {
			this.activateDate = activateDate;
		}
		public String getActivateDate() {
			// TextUtils.isEmpty covers both null and "", so the result matches the other text
			// getters.
			if (TextUtils.isEmpty(activateDate) || activateDate.equals("null")) {
				activateDate = "";
			}
			return activateDate;
		}
		public void setStatus(int status) {
			this.status = status;
		}

		public int getStatus() {
			return status;
		}
		public void setCycType(String cycType) {
			this.cycType = cycType;
		}

		public String getCycType() {
			// Besides null and "null", the one-character values "(" and "-" also read back as
			// empty. For example, a stored "-" returns "" and the field itself becomes "".
			if (cycType == null || cycType.equals("null") || cycType.equals("(") || cycType.equals("-")) {
				cycType = "";
			}
			return cycType;
		}
		public void setCycTypeDate(String cycTypeDate) {
			this.cycTypeDate = cycTypeDate;
		}

		public String getCycTypeDate() {
			if (cycTypeDate == null || cycTypeDate.equals("null")) {
				cycTypeDate = "";
			}
			return cycTypeDate;
		}
		public void setAppId(String appID) {
			this.appID = appID;
		}
		public String getAppId() {
			if (appID == null || appID.equals("null")) {
				appID = "";
			}
			return appID;
		}
		public void setUserIds(String userIds) {
			this.userIds = userIds;
		}

		public String getUserIds() {
			if (userIds == null || userIds.equals("null")) {
				userIds = "";
			}
			return userIds;
		}
		/**
		 * Keys are matched case-sensitively with capitalized names, for example "Id" and not "id".
		 * A missing text key gives "" from optString.
		 */
		public void fillOne(JSONObject json) {
			setId(json.optInt("Id"));
			setTenantId(json.optInt("TenantId"));
			setUserId(json.optInt("UserId"));
			setType(json.optInt("Type"));
			setContent(json.optString("Content"));
			setObjectId(json.optString("ObjectId"));
			setObjectType(json.optInt("ObjectType"));
			setObjectName(json.optString("ObjectName"));
			setActivateDate(json.optString("ActivateDate"));
			setStatus(json.optInt("Status"));
			setCycType(json.optString("CycType"));
			setCycTypeDate(json.optString("CycTypeDate"));
			setAppId(json.optString("AppId"));
			setUserIds(json.optString("UserIds"));
		}
	}
	public void fillOne(JSONObject json) {
		result = json.optBoolean("result");
		if (result) {
			setMessage(json.optString("message"));
			setTotal(json.optInt("total"));
			// With a total of 0 the list is not replaced, so bodys keeps what it held before,
			// which is an empty list on a new instance.
			if (total != 0) {
				JSONArray array = json.optJSONArray("entites");
				// Entries are collected in a local list and swapped in only at the end, so
				// getBodys returns either the old list or the fully built one. If total is
				// non-zero but the array is missing or empty, bodys becomes a new empty list.
				ArrayList<TopRemindBodys> temLists = new ArrayList<TopRemindListModel.TopRemindBodys>();
				if (array != null && array.length() > 0) {
					for (int i = 0;i < array.length();i++) {
						body = new TopRemindBodys();
						body.fillOne(array.optJSONObject(i));
						temLists.add(body);
					}
				}
				setBodys(temLists);
			}
		}
	}
}
