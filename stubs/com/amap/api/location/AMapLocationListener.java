/* Stand-in for the AMap location SDK, which can't be had here: receives the stand-in's position. */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
