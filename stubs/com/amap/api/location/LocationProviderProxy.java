/* Stand-in for the AMap location SDK, which can't be had here: its provider name. */
package com.amap.api.location;

public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}
