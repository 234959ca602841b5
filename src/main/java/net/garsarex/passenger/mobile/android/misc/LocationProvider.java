/*
 * Contract for supplying an Android Location on request.
 */
package net.garsarex.passenger.mobile.android.misc;

import android.location.Location;

public interface LocationProvider {
	public Location getLocation();
}
