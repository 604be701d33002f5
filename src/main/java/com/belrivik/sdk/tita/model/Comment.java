/*
 * Represents one comment read from JSON. fillOne sets the scalar fields, rebuilds user, ower_user
 * and attachment as fresh objects, and turns the "attachments" array into an Attachment[] of the
 * same length. Getters supply defaults instead of null: "" for strings, a new User for the two
 * user fields, and a zero-length array for attachments. attachment, editable and comment_type are
 * returned as stored and can be null before fillOne runs.
 */
package com.belrivik.sdk.tita.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class Comment implements Serializable {

	private String commentid;
	private String feed_id;
	private User user;
	private User ower_user;
	private Boolean editable;
	private String content;
	private String create_date;
	private String content_attribute;
	/**
	 * Boxed Integer, null until set; it is non-null after fillOne because optInt gives 0 for a
	 * missing key.
	 */
	private Integer comment_type;
	private String start_date;
	private String end_date;

	private Attachment attachment;
	private Attachment[] attachments;

	private int post_source;

	private String parent_content;

	public String getParent_content() {
		if (parent_content == null) {
			parent_content = "";
		}
		return parent_content;
	}

	public void setParent_content(String parent_content) {
		this.parent_content = parent_content;
	}

	public String getCommentid() {
		if (commentid == null) {
			commentid = "";
		}
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	/**
	 * These date accessors use a different naming form from the others, but they read and write
	 * the same start_date and end_date fields that fillOne fills.
	 */
	public void setStartDate(String startdate) {
		start_date = startdate;
	}

	public String getStartDate() {
		if (TextUtils.isEmpty(start_date)) {
			start_date = "";
		}
		return start_date;
	}

	public void setEndDate(String enddate) {
		end_date = enddate;
	}

	public String getEndDate() {
		if (TextUtils.isEmpty(end_date)) {
			end_date = "";
		}
		return end_date;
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

	public User getUser() {
		if (user == null) {
			user = new User();
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getOwer_user() {
		if (ower_user == null) {
			ower_user = new User();
		}
		return ower_user;
	}

	public void setOwer_user(User ower_user) {
		this.ower_user = ower_user;
	}

	public Boolean getEditable() {
		return editable;
	}

	public void setEditable(Boolean editable) {
		this.editable = editable;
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

	public String getContentAttribute() {
		if (content_attribute == null) {
			content_attribute = "";
		}
		return content_attribute;
	}

	public void setContentAttribute(String contentattribute) {
		content_attribute = contentattribute;
	}

	public String getCreate_date() {
		// Besides null and "", the literal text "null" is normalized to "", unlike the start and
		// end date getters.
		if (TextUtils.isEmpty(create_date) || create_date.equals("null")) {
			create_date = "";
		}
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public Integer getComment_type() {
		return comment_type;
	}

	public void setComment_type(Integer comment_type) {
		this.comment_type = comment_type;
	}

	public Attachment getAttachment() {
		return attachment;
	}

	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}

	public Attachment[] getAttachments() {
		if (attachments == null) {
			attachments = new Attachment[0];
		}
		return attachments;
	}

	public void setAttachments(Attachment[] attachments) {
		this.attachments = attachments;
	}

	public int getPost_source() {
		return post_source;
	}

	public void setPost_source(int post_source) {
		this.post_source = post_source;
	}

	public void fillOne(JSONObject jo) {

		setCommentid(jo.optString("commentid"));
		setFeed_id(jo.optString("feed_id"));

		// Both users are replaced before any check, so a comment without a "user" object ends up
		// with an empty User rather than keeping the previous one.
		user = new User();

		if (jo.optJSONObject("user") != null) {

			user.fillOne(jo.optJSONObject("user"));
		}

		ower_user = new User();

		if (jo.optJSONObject("ower_user") != null) {

			ower_user.fillOne(jo.optJSONObject("ower_user"));
		}

		setEditable(jo.optBoolean("editable"));
		setContent(jo.optString("content"));
		setCreate_date(jo.optString("create_date"));
		setComment_type(jo.optInt("comment_type"));
		setContentAttribute(jo.optString("content_attribute"));

		setStartDate(jo.optString("start_date"));
		setEndDate(jo.optString("end_date"));

		// As with the users, a new Attachment is created even when jo has no "attachment" object,
		// so getAttachment is non-null after fillOne.
		attachment = new Attachment();

		if (jo.optJSONObject("attachment") != null) {

			attachment.fillOne(jo.optJSONObject("attachment"));
		}

		JSONArray array = jo.optJSONArray("attachments");

		// A missing or empty array takes the else branch and stores a zero-length array.
		if (array != null && array.length() > 0) {
			Attachment[] as = new Attachment[array.length()];

			for (int i = 0; i < array.length(); i++) {
				// Each slot gets an object even when the element is not a JSON object, so the
				// result has no null entries and keeps the JSON length; for example, [{...}, 5]
				// gives two Attachments, the second one empty.
				as[i] = new Attachment();

				if (array.optJSONObject(i) != null) {
					as[i].fillOne(array.optJSONObject(i));
				}
			}

			setAttachments(as);

		} else {
			Attachment[] as = new Attachment[0];
			setAttachments(as);
		}

		setPost_source(jo.optInt("post_source"));

		setParent_content(jo.optString("parent_content"));
	}

	private static final long serialVersionUID = -1543292529503410730L;
}
