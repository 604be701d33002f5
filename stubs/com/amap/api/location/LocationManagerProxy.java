/* Stand-in for the AMap location SDK, which can't be had here: each request gets one fix, posted on the main Looper,
 * at the position in system property standin.location ("lat,lng"), else 39.9087,116.3975 (Beijing, city code 010). */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		String[] p = System.getProperty("standin.location", "39.9087,116.3975").split(",");
		final AMapLocation l = new AMapLocation(provider, "Beijing", "010", "Stand-in position");
		l.setLatitude(Double.parseDouble(p[0].trim()));
		l.setLongitude(Double.parseDouble(p[1].trim()));
		l.setAccuracy(30);
		l.setTime(System.currentTimeMillis());
		handler.post(new Runnable() {
			public void run() {
				listener.onLocationChanged(l);
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
