// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate (not served here):
// a requested camera change, applied by GoogleMap.moveCamera/animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	/** New centre, or null to keep the current one. */
	final LatLng mTarget;
	/** New zoom, or NaN to keep the current one. */
	final float mZoom;
	/** Bounds to fit (target and zoom are then computed from them), or null. */
	final LatLngBounds mBounds;
	final int mPadding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		mTarget = target;
		mZoom = zoom;
		mBounds = bounds;
		mPadding = padding;
	}
}
