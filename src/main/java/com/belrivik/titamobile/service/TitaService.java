package com.belrivik.titamobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service that TitaApplication starts and stops by class. It holds no work of
 * its own; the counters run in IndicatorService and GetRemindTotalService.
 */
public class TitaService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}
}
