/* Stand-in for the Umeng analytics SDK, which can't be had here: records nothing. */
package com.umeng.analytics;

public class MobclickAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
