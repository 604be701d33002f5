package com.belrivik.titamobile.utils;

import com.belrivik.titamobile.model.Experience;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders experiences by start date, latest first. Dates come as "yyyy/MM/dd HH:mm:ss" or
 * "yyyy/MM/dd"; a date that parses in neither form sorts last.
 */
public class SortExperienceByStartTime implements Comparator<Experience> {

	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private SimpleDateFormat format_2 = new SimpleDateFormat("yyyy/MM/dd");

	@Override
	public int compare(Experience first, Experience second) {
		long one = startTime(first);
		long two = startTime(second);
		if (one == two) {
			return 0;
		}
		return one > two ? -1 : 1;
	}

	private long startTime(Experience experience) {
		String start = experience.getStart_date();
		try {
			return format.parse(start).getTime();
		} catch (ParseException e) {
			try {
				Date date = format_2.parse(start);
				return date.getTime();
			} catch (ParseException e1) {
				return Long.MIN_VALUE;
			}
		}
	}
}
