/* Stand-in for the Umeng push SDK, which can't be had here: an IntentService that hands each intent it is sent to onMessage. */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {
	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onMessage(this, intent);
	}

	protected void onMessage(Context context, Intent intent) {
	}
}
