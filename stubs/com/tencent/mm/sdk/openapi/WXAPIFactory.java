/* Stand-in for the WeChat SDK, which can't be had here: WeChat is not installed, so registering fails. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}
		};
	}
}
