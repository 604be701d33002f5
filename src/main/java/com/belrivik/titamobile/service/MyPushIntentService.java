/*
 * Handles push messages from the Umeng push library. It parses the message body, records a click
 * for it and posts a notification that opens Main with the message type as an extra. A body that
 * is not valid JSON is logged and produces no notification.
 */
package com.belrivik.titamobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.ui.Main;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {

    private static final String TAG = MyPushIntentService.class
            .getName();

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        String message = intent.getStringExtra("body");

        try {
            UMessage msg = new UMessage(new JSONObject(message));

            // The click is recorded as soon as the message arrives, before the user has touched
            // the notification.
            UTrack.getInstance(context).trackMsgClick(msg);
            // The message title holds the type passed on to Main; a title that is not a decimal
            // integer gives type 0, which opens the first tab.
            int type = 0;
            try {
                // Integer.valueOf also throws NumberFormatException for null, so a missing title
                // yields type 0 as well.
                type = Integer.valueOf(msg.title);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            showNotification(context, msg.text, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showNotification(Context context, String text, int type) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.new_launcher1, context.getString(R.string.app_name), System.currentTimeMillis());
        notification.tickerText = text;

        // === 点击后自动清除 ===
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // === 灯光 ===
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // 铃声
        notification.defaults = Notification.DEFAULT_SOUND;

        //灯光颜色 蓝色
        notification.ledARGB = 0xFF0000FF;

        //灯光时间 5秒
        notification.ledOnMS = 5000;

        Intent notificationIntent = new Intent(context, Main.class);
        // Main gets message=true together with the numeric type taken from the push.
        notificationIntent.putExtra("message", true);
        notificationIntent.putExtra("type", type);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent and
        // overwrite its extras, so tapping opens Main with the latest type.
        PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, "Tita", text, contentItent);
        // The fixed id 0 makes each push replace the previous notification instead of adding
        // another.
        notificationManager.notify(0, notification);
    }
}
