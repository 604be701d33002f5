/* Stand-in for the Umeng update SDK, which can't be had here: each check reports "no update" (status 1) on the main
 * Looper unless a test set a newer version with setStandInResponse, which is then reported as status 0. */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;
	private static UpdateResponse response;

	public static void setStandInResponse(UpdateResponse newer) {
		response = newer;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(response != null ? 0 : 1, response);
				}
			}
		});
	}

	public static void forceUpdate(Context context) {
		update(context);
	}

	public static void showUpdateDialog(Context context, UpdateResponse r) {
		new AlertDialog.Builder(context).setTitle(r.version).setMessage(r.updateLog)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
