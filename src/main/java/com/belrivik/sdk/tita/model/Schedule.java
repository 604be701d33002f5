/*
 * Represents one schedule entry filled from JSON by fillThis. Its identity for equals and hashCode
 * is its schedule id alone, so two entries with the same id compare equal even if their name or
 * dates differ.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

/**
 * 用户日程保存类
 */
public class Schedule implements Serializable {

	private static final long serialVersionUID = 4630873872401188596L;

	/**
	 * 日程完成最后期限
	 */
	private String deadLine;
	/**
	 * 日程完成最后期限
	 */
	public String getDeadline() {
		return deadLine;
	}

	/**
	 * 日程完成最后期限
	 */
	public void setDeadline(String deadLine) {
		this.deadLine = deadLine;
	}

	/**
	 * 日程的Id
	 */
	private String scheduleId;

	/**
	 * 日程的Id
	 */
	public String getScheduleId() {
		return scheduleId;
	}

	/**
	 * 日程的Id
	 */
	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	/**
	 * 日程的主题
	 */
	private String scheduleName;

	/**
	 * 日程的主题
	 */
	public String getSchedule_name() {
		return scheduleName;
	}
	/**
	 * 日程的主题
	 */
	public void setSchedule_name(String schedule_name) {
		this.scheduleName = schedule_name;
	}
	/**
	 * 日程的开始时间
	 */
	private String startDate;

	/**
	 * 日程的开始时间
	 */
	public String getStart_date() {
		return startDate;
	}
	/**
	 * 日程的开始时间
	 */
	public void setStart_date(String start_date) {
		this.startDate = start_date;
	}

	/**
	 * 用户的日程是否跨天  0为否，1为是
	 */
	private int scheduleType;

	/**
	 * 用户的日程是否跨天  0为否，1为是
	 */
	public int getSchedule_type() {
		return scheduleType;
	}
	/**
	 * 用户的日程是否跨天  0为否，1为是
	 */
	public void setSchedule_type(int schedule_type) {
		this.scheduleType = schedule_type;
	}

	@Override
	public int hashCode() {
		// Only scheduleId feeds the hash, matching equals; a null id gives 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((scheduleId == null) ? 0 : scheduleId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Schedule other = (Schedule) obj;
		// Two schedules with null ids are equal. A subclass instance never equals a Schedule,
		// because the classes must match exactly.
		if (scheduleId == null) {
			if (other.scheduleId != null)
				return false;
		} else if (!scheduleId.equals(other.scheduleId))
			return false;
		return true;
	}

	/**
	 * 将内容填充到对象内
	 */
	public void fillThis(JSONObject js) {
		// The keys mix styles: scheduleId is camel case while the others use underscores.
		// schedule_type is read as an int that becomes 0 when absent.
		setDeadline(js.optString("deadline") == null ? "" : js
				.optString("deadline"));
		setSchedule_name(js.optString("schedule_name"));
		setScheduleId(js.optString("scheduleId"));
		setStart_date(js.optString("start_date"));
		setSchedule_type(js.optInt("schedule_type"));
	}
}
