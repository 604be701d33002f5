/* Stand-in for the AMap maps SDK, which can't be had here: the map behind a MapView. It draws nothing (no tiles,
 * no location dot); turning my-location on activates the LocationSource as AMap does. */
package com.amap.api.maps;

import android.location.Location;

public class AMap {
	public static final int LOCATION_TYPE_MAP_FOLLOW = 2;
	private final UiSettings uiSettings = new UiSettings();
	private LocationSource source;

	public void setLocationSource(LocationSource source) {
		this.source = source;
	}

	public void moveCamera(CameraUpdate update) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && source != null) {
			source.activate(new LocationSource.OnLocationChangedListener() {
				public void onLocationChanged(Location location) {
				}
			});
		}
	}

	public void setMyLocationType(int type) {
	}

	public void clear() {
	}
}
