/* Stand-in for the Umeng push SDK, which can't be had here: one agent per process; registers nowhere. */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}
}
