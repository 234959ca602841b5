// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor (not served
// here): names the drawable a marker shows.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
