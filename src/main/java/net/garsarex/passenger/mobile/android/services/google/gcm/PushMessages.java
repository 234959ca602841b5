/*
 * Names the push message types; GcmMessageHandler dispatches six of these eight by their names.
 */
package net.garsarex.passenger.mobile.android.services.google.gcm;

public enum PushMessages {
	AUTHORIZE_ORDER_TARIFF,
	CUSTOMER_PAYMENT_METHOD_CASH,
	CUSTOMER_PAYMENT_METHOD_PAYPAL,
	MESSAGE_DRIVER_ARRIVED,
	MESSAGE_DRIVER_ON_WAY,
	MESSAGE_PASSENGER_ONBOARD,
	ORDER_CANCELLED,
	NEW_BID
}
