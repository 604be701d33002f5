/* Stand-in for the WeChat SDK, which can't be had here: the app's handle on WeChat. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);
}
