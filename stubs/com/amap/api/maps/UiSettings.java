/* Stand-in for the AMap maps SDK, which can't be had here: the map's control switches (the stand-in map draws no controls). */
package com.amap.api.maps;

public class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
