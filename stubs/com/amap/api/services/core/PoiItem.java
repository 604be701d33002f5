/* Stand-in for the AMap search SDK, which can't be had here: a place found by PoiSearch. */
package com.amap.api.services.core;

public class PoiItem {
	private final LatLonPoint point;
	private final String title, snippet, direction;

	public PoiItem(LatLonPoint point, String title, String snippet, String direction) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.direction = direction;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getDirection() {
		return direction;
	}
}
