/*
 * Turns timestamp strings shaped "yyyy/MM/dd HH:mm:ss" into shorter display text, chosen by how
 * the stamp compares with the device's current date, and counts days between two Date values. The
 * string methods split the input on the space, '/' and ':' and read year, month and day as
 * integers. They compare those with Calendar's current fields. Then they either reuse the split
 * pieces or parse the whole string with the shared format pattern and re-render it with one of the
 * other shared patterns.
 */
package com.belrivik.titamobile.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    /**
     * Parse pattern used by getOperateDate and getTimelineStr; the other static patterns only
     * render already-parsed dates.
     */
    private static SimpleDateFormat format        = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private static SimpleDateFormat format2       = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat format3       = new SimpleDateFormat("MM-dd HH:mm");
    private static SimpleDateFormat format4       = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat format5       = new SimpleDateFormat("MM/dd HH:mm");
    private static SimpleDateFormat format6       = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");


    /**
     * Builds a new formatter on each call, so any SimpleDateFormat pattern can be passed; an
     * invalid pattern throws IllegalArgumentException.
     */
    public static String dateString(Date date,String pattern){
    	SimpleDateFormat formatter = new SimpleDateFormat (pattern);
    	String dateString = formatter.format(date);
    	return dateString;
    }

    /**
     * Needs at least 10 characters, the first 10 being a yyyy/MM/dd date. When that date is today
     * and noYear is set, it returns everything after index 11, which is the time part past the
     * separator. Otherwise it returns the date with '/' replaced by '-', giving yyyy-MM-dd.
     */
    public static String dateString(String dateString,boolean noYear){
    	SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd");
    	String today = formatter.format(new Date());
    	String date = "";
    	if (dateString.substring(0, 10).equalsIgnoreCase(today) && noYear)
    		{
    		date = dateString.substring(11);
    		}
    	else
    	{
    		date = dateString.substring(0, 10).replace("/", "-");
    	}

    	return date;
    }


 /**
  * Counts days from bdate to smdate, using the current time when bdate is null.
  */
 public static int daysBetween(Date smdate, Date bdate) {
        if (bdate == null) {
            bdate = new Date();
        }

        // Long division truncates toward zero, so a partial day is dropped here and only restored
        // by the check below.
        long between_days = (smdate.getTime() - bdate.getTime()) / (1000 * 3600 * 24);

        // 如果smdate大于bdate则需要+1 否则时间相差不足24小时，日期相差示1天 实际非也
        if ((smdate.getTime() - bdate.getTime()) % (1000 * 3600 * 24) > 0) {
            // Example: for smdate 30 hours after bdate, 30/24 gives 1 and the 6-hour remainder is
            // positive, so 2 is returned; 30 hours before gives -1, because a negative remainder
            // adds nothing.
            between_days += 1;
        }

        return (int) between_days;
    }

	/**
	 * Builds the text straight from the split pieces, so the input's own zero padding is kept.
	 * Another year gives yy-MM-dd HH:mm, with the year losing its first two characters. Today
	 * gives HH:mm, and any other day this year gives MM-dd HH:mm; seconds are dropped. Input
	 * without a space or with non-numeric fields throws.
	 */
	public static String getDate(String date) {
		StringBuilder sb = new StringBuilder();

		Calendar calendar = Calendar.getInstance();
		int cur_year = calendar.get(Calendar.YEAR);
		int cur_month = calendar.get(Calendar.MONTH) + 1;
		int cur_day = calendar.get(Calendar.DAY_OF_MONTH);

		String[] ymdh = date.split(" ");

		String[] strings = ymdh[0].split("/");
		String[] hms = ymdh[1].split(":");
		int createYear = Integer.valueOf(strings[0]);
		int createMonth = Integer.valueOf(strings[1]);
		int createDay = Integer.valueOf(strings[2]);
		int createHour = Integer.valueOf(hms[0]);
		int createMin = Integer.valueOf(hms[1]);
		if (cur_year != createYear) {
			String date_year = strings[0].substring(2, strings[0].length());
			sb.append(date_year);
			sb.append("-");
			sb.append(strings[1]);
			sb.append("-");
			sb.append(strings[2]);
			sb.append(" ");
			sb.append(hms[0]);
			sb.append(":");
			sb.append(hms[1]);

		} else {
			if ((cur_month == createMonth) && (cur_day == createDay)) {
				sb.append(hms[0]);
				sb.append(":");
				sb.append(hms[1]);
			} else {
				sb.append(strings[1]);
				sb.append("-");
				sb.append(strings[2]);
				sb.append(" ");
				sb.append(hms[0]);
				sb.append(":");
				sb.append(hms[1]);
			}

		}
		return sb.toString();

	}

	/**
	 * Reads the parts only to compare the year; the output comes from parsing the whole string
	 * with format. That gives yyyy/MM/dd HH:mm for another year and MM/dd HH:mm for the current
	 * one. A ParseException is printed and leaves an empty result, while a non-numeric field fails
	 * earlier with NumberFormatException.
	 */
	public static String getOperateDate(String date){
		StringBuilder sb = new StringBuilder();

		Calendar calendar = Calendar.getInstance();
		int cur_year = calendar.get(Calendar.YEAR);
		int cur_month = calendar.get(Calendar.MONTH) + 1;
		int cur_day = calendar.get(Calendar.DAY_OF_MONTH);

		String[] ymdh = date.split(" ");

		String[] strings = ymdh[0].split("/");
		String[] hms = ymdh[1].split(":");
		int createYear = Integer.valueOf(strings[0]);
		int createMonth = Integer.valueOf(strings[1]);
		int createDay = Integer.valueOf(strings[2]);
		int createHour = Integer.valueOf(hms[0]);
		int createMin = Integer.valueOf(hms[1]);
		if (cur_year != createYear) {
			try {
				final Date createDate = format.parse(date);
				final String str = format6.format(createDate);
				sb.append(str);
			} catch (final ParseException e) {
				e.printStackTrace();
			}

		} else {
			try {
				final Date createDate = format.parse(date);
				final String str = format5.format(createDate);
				sb.append(str);
			} catch (final ParseException e) {
				e.printStackTrace();
			}

		}
		return sb.toString();
	}

	/**
	 * Chooses a relative label by calendar fields first and by elapsed minutes second; null or
	 * empty input returns an empty string.
	 */
	public static String getTimelineStr(String create_data)
	{
		if(TextUtils.isEmpty(create_data))
		{
			return "";
		}
	        final StringBuilder sb = new StringBuilder();


	        final Calendar calendar = Calendar.getInstance();
	        final int cur_year = calendar.get(Calendar.YEAR);
	        final int cur_month = calendar.get(Calendar.MONTH) + 1;
	        final int cur_day = calendar.get(Calendar.DAY_OF_MONTH);

	        final String[] ymdh = create_data.split(" ");

	        String[] strings = null;
	        strings = ymdh[0].split("/");
	        final String[] hms = ymdh[1].split(":");
	        final int createYear = Integer.valueOf(strings[0]);
	        final int createMonth = Integer.valueOf(strings[1]);
	        final int createDay = Integer.valueOf(strings[2]);
	        final int createHour = Integer.valueOf(hms[0]);
	        final int createMin = Integer.valueOf(hms[1]);
	        try {
				final Date createTimeDate = format.parse(create_data);
				final Date curdate = new Date();
				final int today = curdate.getDay();
				// Whole minutes since creation, truncated; a stamp later than now gives a negative
				// value.
				final long result = (curdate.getTime() - createTimeDate.getTime()) / (1000 * 60);
				if (cur_year == createYear) {
					if (cur_month == createMonth) {
						if (cur_day == createDay) {
							// Covers anything up to one minute, including negative values.
							if (result <= 1) {
								sb.append("刚刚");
							} else if (result > 1 && result <= 60) {
								sb.append(result+"");
								sb.append(" ");
								sb.append("分钟前");
							} else if (result > 60 && result <= 24 * 60) {
								// Whole hours, truncated: 135 minutes gives "2 小时前".
								sb.append((result / 60)+"");
								sb.append(" ");
								sb.append("小时前");

							}
						} else {
							// Year and month match here, so only the day of month differs. A gap
							// of 1 or 2 gets a fixed label plus HH:mm, and 3 or more shows MM-dd
							// HH:mm. A negative gap appends nothing, so an empty string is
							// returned.
							final int result_day = cur_day - createDay;
							if (1 == result_day) {
								final String str_1 = format4.format(createTimeDate);
								sb.append("昨天");
								sb.append(" ");
								sb.append(str_1);
							} else if (2 == result_day) {
								final String str_2 = format4.format(createTimeDate);
								sb.append("前天");
								sb.append(" ");
								sb.append(str_2);
							} else if (result_day >= 3) {
								final String str_3 = format3.format(createTimeDate);
								sb.append(str_3);
							}

						}
					} else {
						final String str_3 = format3.format(createTimeDate);
						sb.append(str_3);
					}
				} else {
					// Any other year shows the date only, as yyyy-MM-dd.
					final String str_4 = format2.format(createTimeDate);
					sb.append(str_4);

				}

			} catch (final ParseException e) {
				// On a parse failure the builder is still empty, so an empty string is returned.
				e.printStackTrace();
			}

		return sb.toString();

	}

}
