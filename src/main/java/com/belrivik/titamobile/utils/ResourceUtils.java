/*
 * Converts between dp, sp and pixels using the density values from the context's display metrics.
 */
package com.belrivik.titamobile.utils;

import android.content.Context;

/**
 * Conversions between dp, sp and pixels for the screen's density.
 */
public class ResourceUtils {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 11dp at
		// density 1.5 is 16.5 + 0.5 = 17.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float sp2px(Context context, float spValue) {
		// Uses scaledDensity, which includes the user's font scale, and returns an unrounded
		// float.
		return spValue * context.getResources().getDisplayMetrics().scaledDensity;
	}
}
