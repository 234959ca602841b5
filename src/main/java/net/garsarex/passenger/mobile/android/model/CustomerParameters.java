package net.garsarex.passenger.mobile.android.model;

import com.google.gson.annotations.SerializedName;

import net.garsarex.android.utils.model.Storage;

public class CustomerParameters extends Storage<CustomerParameters> {
	@SerializedName("OrderTimeout")
	private int orderTimeout = 2;

	public int getCollectingBidTimeInSecond() {
		// Integer division runs before the multiply, so an odd timeout loses its remainder: 2
		// gives 60 seconds, 3 also gives 60, and 1 gives 0.
		return orderTimeout / 2 * 60;
	}

	public int getBidAcceptableTimeInSecond() {
		return orderTimeout / 2 * 60;
	}

	public int getOrderTimeout() {
		return orderTimeout;
	}

	public void setOrderTimeout(int orderTimeout) {
		this.orderTimeout = orderTimeout;
	}

}
