/*
 * Routes incoming push messages by type. keyTypes names the six types handled here, and
 * receiveMessage maps each one to a handler that either posts a local broadcast or shows a
 * notification. Types are compared as enum names, because the enum's toString returns the constant
 * name, so NEW_BID matches the string "NEW_BID". After a handler finishes, the wakeful intent is
 * completed.
 */
package net.garsarex.passenger.mobile.android.services.google.gcm;

import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

import net.garsarex.android.utils.google.gcm.GcmBroadcastReceiver;
import net.garsarex.android.utils.google.gcm.PushMessageBaseHandler;
import net.garsarex.android.utils.google.gcm.PushResponseBaseHandler;
import net.garsarex.passenger.mobile.android.services.google.gcm.handlers.AuthoriteOrderTarifHandler;
import net.garsarex.passenger.mobile.android.services.google.gcm.handlers.DriverArrivedHandler;
import net.garsarex.passenger.mobile.android.services.google.gcm.handlers.DriverOnMyWayHandler;
import net.garsarex.passenger.mobile.android.services.google.gcm.handlers.NewBidHandler;
import net.garsarex.passenger.mobile.android.services.google.gcm.handlers.OrderCancelledHandler;
import net.garsarex.passenger.mobile.android.services.google.gcm.handlers.PassengerOnBoardHandler;

public class GcmMessageHandler extends PushResponseBaseHandler {

	@Override
	protected String getTypeKey() {
		// The Bundle key that holds the message type, supplied to the base class.
		return "MessageType";
	}

	@Override
	protected List<String> keyTypes() {
		// Lists six of the eight PushMessages names. CUSTOMER_PAYMENT_METHOD_CASH and
		// CUSTOMER_PAYMENT_METHOD_PAYPAL are left out and have no branch below.
		return Arrays.asList(
				PushMessages.AUTHORIZE_ORDER_TARIFF.toString(),
				PushMessages.MESSAGE_DRIVER_ARRIVED.toString(),
				PushMessages.MESSAGE_DRIVER_ON_WAY.toString(),
				PushMessages.MESSAGE_PASSENGER_ONBOARD.toString(),
				PushMessages.ORDER_CANCELLED.toString(),
				PushMessages.NEW_BID.toString()
				);
	}

	@Override
	protected void receiveMessage(String messageType, Bundle extras, Intent intent) {
		PushMessageBaseHandler handler = null;

		// A null messageType throws here, and a type with no matching branch leaves handler null.
		if (messageType.equals(PushMessages.AUTHORIZE_ORDER_TARIFF.toString())) {
			handler = new AuthoriteOrderTarifHandler(extras);
		} else if (messageType.equals(PushMessages.MESSAGE_DRIVER_ARRIVED.toString())) {
			handler = new DriverArrivedHandler(extras);
		} else if (messageType.equals(PushMessages.MESSAGE_DRIVER_ON_WAY.toString())) {
			handler = new DriverOnMyWayHandler(extras);
		} else if (messageType.equals(PushMessages.MESSAGE_PASSENGER_ONBOARD.toString())) {
			handler = new PassengerOnBoardHandler(extras);
		} else if (messageType.equals(PushMessages.ORDER_CANCELLED.toString())) {
			handler = new OrderCancelledHandler(extras);
		} else if (messageType.equals(PushMessages.NEW_BID.toString())) {
			handler = new NewBidHandler(extras);
		}

		// completeWakefulIntent runs only when a handler was found and handle() returned normally;
		// for example, a NEW_BID whose OrderID is "x7" throws inside parseInt before this point.
		if (handler != null) {
			handler.handle();

			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
	}
}
