/* Stand-in for the AMap location SDK, which can't be had here: a fix with the city and address AMap adds. */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private final String city, cityCode, address;

	public AMapLocation(String provider, String city, String cityCode, String address) {
		super(provider);
		this.city = city;
		this.cityCode = cityCode;
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAddress() {
		return address;
	}

	public AMapLocException getAMapException() {
		return new AMapLocException();
	}
}
