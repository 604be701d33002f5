/*
 * Schedules and cancels reminder alarms through AlarmManager, reading each reminder's activation
 * time and cycle type from the app database by its id. Both methods build a broadcast
 * PendingIntent from the same action string, with the id parsed as the request code, so
 * cancelAlarm matches what setAlarm registered.
 */
package com.belrivik.titamobile.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.belrivik.titamobile.provider.TitaApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmUtil {

    /**
     * Shared parser for the ActivateDate column. Stored values must follow this pattern, or
     * parsing fails and setAlarm falls back to the current time.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void setAlarm(Context context, String requestCode) {
        Cursor cursor = TitaApplication.dbInstance.searchRemindById(requestCode);
        Intent intent = new Intent("com.belrivik.titamobile.alarm");
        intent.putExtra("AlarmId", requestCode);
        // Integer.valueOf throws NumberFormatException for a non-numeric id. Extras do not take
        // part in PendingIntent matching.
        PendingIntent sender = PendingIntent.getBroadcast(context, Integer.valueOf(requestCode), intent, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Date date = new Date();

                try {
                    date = dateFormat.parse(cursor.getString(cursor.getColumnIndex("ActivateDate")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A CycType of "0" fires once, and only if the time is still ahead. Any other
                // value repeats every 86,400,000 ms (one day) from the parsed time.
                if (cursor.getString(cursor.getColumnIndex("CycType")).trim().equalsIgnoreCase("0")) {
                    if(date.after(new Date())) {
                        am.set(AlarmManager.RTC_WAKEUP, date.getTime(), sender);
                    }
                } else {
                    am.setRepeating(AlarmManager.RTC_WAKEUP, date.getTime(), 1000 * 60 * 60 * 24, sender);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public static void cancelAlarm(Context context, String requestCode) {
        Intent intent = new Intent("com.belrivik.titamobile.alarm");
        PendingIntent sender = PendingIntent.getBroadcast(context, Integer.valueOf(requestCode), intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }
}
