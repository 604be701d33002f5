/*
 * Turns a scheduled reminder broadcast into a status-bar notification, but only while the app is
 * not in the foreground. onReceive checks the action, loads the reminder row named by the AlarmId
 * extra and passes the cursor to showNotification. showNotification decides from the row's Ring
 * flag and repeat type whether to post. The cursor is closed in onReceive whatever
 * showNotification does.
 */
package com.belrivik.titamobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Main;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, as are alarms that fire while the app is in the foreground,
        // so no notification is posted in those cases.
        if ("com.belrivik.titamobile.alarm".equals(intent.getAction())
                && !TitaApplication.isRunningForeground()) {
            Cursor cursor = TitaApplication.dbInstance.searchRemindById(intent.getStringExtra("AlarmId"));
            // The finally block closes the cursor even if showNotification throws, for example
            // when CycType or _id is not a number.
            try {
                showNotification(context, cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private void showNotification(Context context, Cursor cursor) {
        // A null or empty cursor, meaning no reminder has that id, posts nothing; only the first
        // row is ever read.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            //确认该提醒是否响铃
            Boolean isRing = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("Ring")));
            // Boolean.valueOf gives true only for the text "true" in any letter case, so any other
            // value or a null column leaves the reminder silent.
            if (isRing) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification(R.drawable.new_launcher1, context.getString(R.string.app_name), System.currentTimeMillis());
                notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动清除
                notification.flags |= Notification.FLAG_SHOW_LIGHTS; // 灯光
                notification.defaults = Notification.DEFAULT_SOUND; // 铃声
                notification.ledARGB = 0xFF0000FF;//灯光颜色 蓝色
                notification.ledOnMS = 5000;//灯光时间 5秒
                Intent notificationIntent = new Intent(context, Main.class);

                // The reminder's _id serves as the request code and, below, as the notification
                // id, so each reminder gets its own entry and a reminder that fires again replaces
                // its earlier notification.
                PendingIntent contentItent = PendingIntent.getActivity(context, cursor.getInt(cursor.getColumnIndex("_id")), notificationIntent, 0);
                notification.setLatestEventInfo(context, "TiTa", cursor.getString(cursor.getColumnIndex("Content")), contentItent);
                final Calendar cal = Calendar.getInstance();

                //0:指定时间、1:指定时间段、2:工作日、3:每周、4:每月
                switch (Integer.valueOf(cursor.getString(cursor.getColumnIndex("CycType")))) {
                    // Types 0 and 1 post whenever the alarm fires; a CycType outside 0 to 4
                    // matches no case and posts nothing.
                    case 0: {
                        notificationManager.notify(Integer.valueOf(cursor.getString(cursor.getColumnIndex("_id")).trim()), notification);
                    }
                    break;
                    case 1: {
                        notificationManager.notify(Integer.valueOf(cursor.getString(cursor.getColumnIndex("_id")).trim()), notification);
                    }
                    break;
                    // Calendar numbers the days from SUNDAY = 1 to SATURDAY = 7, so the check
                    // skips 1 and 7, the weekend.
                    case 2: {
                        //判断今天是否为工作日
                        if (cal.get(Calendar.DAY_OF_WEEK) != 1 && cal.get(Calendar.DAY_OF_WEEK) != 7)
                            notificationManager.notify(Integer.valueOf(cursor.getString(cursor.getColumnIndex("_id")).trim()), notification);
                    }
                    break;
                    // CycTypeDate must use the same Calendar numbering, e.g. 2 for Monday; when
                    // today does not match, the alarm is dropped.
                    case 3: {
                        if (cal.get(Calendar.DAY_OF_WEEK) == Integer.valueOf(cursor.getString(cursor.getColumnIndex("CycTypeDate")).trim()))
                            notificationManager.notify(Integer.valueOf(cursor.getString(cursor.getColumnIndex("_id")).trim()), notification);
                    }
                    break;
                    // Here CycTypeDate is a day of the month, e.g. 15 posts only on the 15th; a
                    // value above the month's length never matches in that month.
                    case 4: {
                        if (cal.get(Calendar.DAY_OF_MONTH) == Integer.valueOf(cursor.getString(cursor.getColumnIndex("CycTypeDate")).trim()))
                            notificationManager.notify(Integer.valueOf(cursor.getString(cursor.getColumnIndex("_id")).trim()), notification);
                    }
                    break;
                }
            }
        }
    }
}
