// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (not served
// here): the update interval LocationClient asks the LocationManager for.
package com.google.android.gms.location;

public final class LocationRequest {

	private long mInterval = 60 * 60 * 1000;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		mInterval = millis;
		return this;
	}

	public long getInterval() {
		return mInterval;
	}
}
