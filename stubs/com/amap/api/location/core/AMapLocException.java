/* Stand-in for the AMap location SDK, which can't be had here: the stand-in's fixes never fail (error code 0). */
package com.amap.api.location.core;

public class AMapLocException {
	public int getErrorCode() {
		return 0;
	}
}
