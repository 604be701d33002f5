/* Stand-in for the AMap maps SDK, which can't be had here: makes camera moves. */
package com.amap.api.maps;

public class CameraUpdateFactory {
	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate();
	}
}
