/*
 * Declares a call method that takes a start and an end Location.
 */
package net.garsarex.android.utils.google.api;

import net.garsarex.android.utils.model.Location;

public class DistanceMatrixCaller {
	
	
	public void call(Location start, Location end) {
	}

}
