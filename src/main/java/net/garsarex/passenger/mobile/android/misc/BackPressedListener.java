/*
 * Contract for reacting to a back press and returning a boolean result.
 */
package net.garsarex.passenger.mobile.android.misc;

public interface BackPressedListener {
	public boolean onBackPressed();
}
