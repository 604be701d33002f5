/* Stand-in for the Umeng push SDK, which can't be had here: message clicks are tracked nowhere. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
	private static final UTrack INSTANCE = new UTrack();

	public static UTrack getInstance(Context context) {
		return INSTANCE;
	}

	public void trackMsgClick(UMessage msg) {
	}
}
