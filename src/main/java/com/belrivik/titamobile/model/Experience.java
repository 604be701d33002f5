/*
 * Holds one experience written on a task, as Gson fills it, and hands its values to the UI. The
 * text getters and getUser replace a null with an empty string or a new User and store it, so
 * callers never get null from them. commentid and attachments are returned exactly as read and may
 * be null.
 */
package com.belrivik.titamobile.model;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.User;

import java.io.Serializable;
import java.util.List;

/**
 * One experience (lesson) written on a task. Gson fills it from the experience list, so the field
 * names are the response keys, the same keys a task comment uses.
 */
public class Experience implements Serializable {

	/**
	 * A fixed version id, so serialized instances stay readable as long as the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String commentid;
	private String content;
	private String content_attribute;
	private String start_date;
	private String end_date;
	private boolean editable;
	private User user;
	private List<Attachment> attachments;

	public String getCommentid() {
		return commentid;
	}

	/**
	 * A missing content becomes "" and is stored, so later calls return the same value without a
	 * null check.
	 */
	public String getContent() {
		if (content == null) {
			content = "";
		}
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_attribute() {
		if (content_attribute == null) {
			content_attribute = "";
		}
		return content_attribute;
	}

	public void setContent_attribute(String content_attribute) {
		this.content_attribute = content_attribute;
	}

	public String getStart_date() {
		if (start_date == null) {
			start_date = "";
		}
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		if (end_date == null) {
			end_date = "";
		}
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * A missing user becomes a blank User kept in the field, so callers can read its members
	 * without a null check.
	 */
	public User getUser() {
		if (user == null) {
			user = new User();
		}
		return user;
	}

	/**
	 * Unlike the text getters, this returns null when the response had no attachments.
	 */
	public List<Attachment> getAttachments() {
		return attachments;
	}
}
