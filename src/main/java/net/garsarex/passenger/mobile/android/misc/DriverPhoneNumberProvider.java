/*
 * Contract for supplying a driver phone number as a string.
 */
package net.garsarex.passenger.mobile.android.misc;

public interface DriverPhoneNumberProvider {
	public String getPhoneNumber();
}
