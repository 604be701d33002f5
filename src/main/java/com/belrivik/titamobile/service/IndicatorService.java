package com.belrivik.titamobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Polls the user's indicators while it runs. MenuActivity starts it by its action in onStart and
 * stops it in onDestroy; GetIndicatorTask loops while running is true.
 */
public class IndicatorService extends Service {
	public static boolean running = false;
	private GetIndicatorTask task;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start while the poll thread is alive starts no second thread.
		if (task == null || !task.isAlive()) {
			running = true;
			task = new GetIndicatorTask();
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
