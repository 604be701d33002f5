/* Stand-in for the AMap search SDK, which can't be had here: answers from a small built-in list of places set at
 * fixed offsets (metres north, east) from the bound's centre, keeps those within its radius whose title holds the
 * keyword (when one is given), and posts the requested page to the listener on the main Looper. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
	private static final String[][] PLACES = { { "Stand-in Office Tower", "1 Central Road" },
			{ "Riverside Hotel", "8 River Street" }, { "Central Road", "Central Road" },
			{ "Garden Residence", "21 Garden Lane" }, { "Tech Industrial Park", "99 Science Avenue" },
			{ "No. 3 Middle School", "3 School Road" }, { "Harbour Plaza", "15 Harbour Road" },
			{ "Lakeview Apartments", "60 Lake Road" } };
	private static final int[][] OFFSETS = { { 40, 30 }, { -80, 90 }, { 150, -60 }, { -200, -180 },
			{ 320, 250 }, { -420, 300 }, { 600, -350 }, { -750, -500 } };

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		double lat = bound.center.getLatitude(), lng = bound.center.getLongitude();
		for (int i = 0; i < PLACES.length; i++) {
			int n = OFFSETS[i][0], e = OFFSETS[i][1];
			if (Math.hypot(n, e) <= bound.radius && PLACES[i][0].contains(query.keyword)) {
				LatLonPoint p = new LatLonPoint(lat + n / 111320.0,
						lng + e / (111320.0 * Math.cos(Math.toRadians(lat))));
				found.add(new PoiItem(p, PLACES[i][0], PLACES[i][1], (n >= 0 ? "N" : "S") + (e >= 0 ? "E" : "W")));
			}
		}
		int from = Math.min(query.pageNum * query.pageSize, found.size());
		int to = Math.min(from + query.pageSize, found.size());
		final PoiResult result = new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, to)),
				(found.size() + query.pageSize - 1) / query.pageSize);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onPoiSearched(result, 0);
			}
		});
	}

	public static class Query {
		final String keyword;
		private int pageSize = 20, pageNum;

		/**
		 * The category and city are ignored here, unlike AMap's query, which uses both to narrow
		 * the search; only the keyword takes part, as a case-sensitive substring of a place's
		 * title, and a null keyword matches every place.
		 */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword == null ? "" : keyword;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.radius = radiusInMeters;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
