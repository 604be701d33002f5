package com.belrivik.titamobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Polls the unaccepted task and reminder totals while it runs. MenuActivity starts it by its action
 * in onStart and stops it in onDestroy; GetRemindTotalTask loops while running is true.
 */
public class GetRemindTotalService extends Service {
	public static boolean running = false;
	private GetRemindTotalTask task;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (task == null || !task.isAlive()) {
			running = true;
			task = new GetRemindTotalTask();
			task.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		running = false;
	}
}
