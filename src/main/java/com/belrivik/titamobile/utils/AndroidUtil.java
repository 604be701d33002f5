package com.belrivik.titamobile.utils;

import android.content.Context;
import android.provider.Settings;

public class AndroidUtil {

	/**
	 * The device's Android id, which stays the same for this device and app signer.
	 */
	public static String getUdid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
