/*
 * Enumerates the four pickup time choices, with no data or behavior attached.
 */
package net.garsarex.passenger.mobile.android.model;

public enum PickupTimeType {
	NOW, TODAY, TOMORROW, OTHER
}
