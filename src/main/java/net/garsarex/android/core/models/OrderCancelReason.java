/*
 * Lists reasons an order can be cancelled, each with an integer code 0 to 5.
 */
package net.garsarex.android.core.models;

public enum OrderCancelReason {
	UNKNOWN(0),
	CUSTOMER_REQUEST(1),
	DRIVER_REQUEST(2),
	CUSTOMER_NOT_RESPONDING(3),
	DRIVER_NOT_RESPONDING(4),
	OTHER(5);

	int type;

	OrderCancelReason(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
