/*
 * Labels a date by how long ago it was, checked from newest to oldest; dates in the future skip
 * the relative labels and use the pattern.
 */
package com.belrivik.titamobile.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats a time relative to now: "刚刚", "N分钟前", "今天 HH:mm", "昨天 HH:mm", else the given
 * pattern.
 */
public class CustomDateFormat {

	private final SimpleDateFormat format;

	public CustomDateFormat(String mark, String pattern) {
		this.format = new SimpleDateFormat(pattern);
	}

	public String format(Date date) {
		long diff = System.currentTimeMillis() - date.getTime();
		// The diff >= 0 check keeps future dates out of these labels.
		if (diff >= 0 && diff < 60 * 1000L)
			return "刚刚";
		if (diff >= 0 && diff < 60 * 60 * 1000L)
			return diff / 60000L + "分钟前";
		Calendar day = Calendar.getInstance();
		// Sets the calendar to today's midnight, the earliest time that counts as today.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		String time = new SimpleDateFormat("HH:mm").format(date);
		if (!date.before(day.getTime()) && diff >= 0)
			return "今天 " + time;
		// Moving back one day gives yesterday's midnight.
		day.add(Calendar.DAY_OF_MONTH, -1);
		if (!date.before(day.getTime()) && diff >= 0)
			return "昨天 " + time;
		// Dates before yesterday, and dates in the future, fall back to the pattern given to the
		// constructor.
		return format.format(date);
	}
}
