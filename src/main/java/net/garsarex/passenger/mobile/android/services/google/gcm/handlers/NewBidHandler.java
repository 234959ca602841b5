package net.garsarex.passenger.mobile.android.services.google.gcm.handlers;

import android.os.Bundle;

import net.garsarex.android.utils.google.gcm.PushMessageBaseHandler;

/**
 * Handles a new bid push; it reads the order ID and timeout as strings.
 */
public class NewBidHandler extends PushMessageBaseHandler {

	public static final String ACTION_NEW_BID = "garsarex.new.bid";

	public static final int NOTIFICATION_NEW_BID = 2;

	public NewBidHandler(Bundle bundle) {
		super(bundle);
	}

	@Override
	public void handle() {
		String orderID = bundle.getString("OrderID");
		String timeout = bundle.getString("Timeout");
	}
}
