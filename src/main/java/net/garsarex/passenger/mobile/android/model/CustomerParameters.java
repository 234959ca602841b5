/*
 * Holds the customer order timeout, read through Gson from the JSON key OrderTimeout, and derives
 * the bid-collecting and bid-accepting windows in seconds from it.
 */
package net.garsarex.passenger.mobile.android.model;

import com.google.gson.annotations.SerializedName;

import net.garsarex.android.utils.model.Storage;

public class CustomerParameters extends Storage<CustomerParameters> {
	@SerializedName("OrderTimeout")
	private int orderTimeout = 2;

	public int getCollectingBidTimeInSecond() {
		// Half the timeout in seconds: 2 gives 60 seconds, 3 gives 90, and 1 gives 30.
		return orderTimeout * 60 / 2;
	}

	/**
	 * Uses the same formula as getCollectingBidTimeInSecond, so the two windows are always equal.
	 */
	public int getBidAcceptableTimeInSecond() {
		return orderTimeout * 60 / 2;
	}

	public int getOrderTimeout() {
		return orderTimeout;
	}

	public void setOrderTimeout(int orderTimeout) {
		this.orderTimeout = orderTimeout;
	}

}
