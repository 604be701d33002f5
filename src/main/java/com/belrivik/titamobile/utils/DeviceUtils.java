package com.belrivik.titamobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard, storage, network and device-id helpers.
 */
public class DeviceUtils {

	public static void closeSoftKeyBoard(Context context, View editText) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Focuses the field and shows the soft keyboard for it.
	 */
	public static void getSoftKeyBoard(View editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Hides the keyboard of the view that holds focus in the activity.
	 */
	public static void controlSoftKeyBoard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null)
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean netWorkIsAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean checkNetWork(Context context) {
		return netWorkIsAvailable(context);
	}

	/**
	 * A camera intent that writes the picture to the given file.
	 */
	public static Intent getTakePickIntent(java.io.File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	/**
	 * The phone's IMEI; where it cannot be read, the device's Android id.
	 */
	public static String getIMEI(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (imei != null)
				return imei;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return AndroidUtil.getUdid(context);
	}
}
