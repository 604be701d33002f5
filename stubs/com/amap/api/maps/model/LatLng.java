/* Stand-in for the AMap maps SDK, which can't be had here: a map point. */
package com.amap.api.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
