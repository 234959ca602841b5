// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker (not served here):
// a marker kept by the map it was added to until it is removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

	private final Collection<Marker> mOwner;
	private final MarkerOptions mOptions;

	/**
	 * Made by GoogleMap.addMarker, which passes the collection of markers on the map.
	 */
	public Marker(Collection<Marker> owner, MarkerOptions options) {
		mOwner = owner;
		mOptions = options;
	}

	public LatLng getPosition() {
		return mOptions.getPosition();
	}

	public void remove() {
		mOwner.remove(this);
	}
}
