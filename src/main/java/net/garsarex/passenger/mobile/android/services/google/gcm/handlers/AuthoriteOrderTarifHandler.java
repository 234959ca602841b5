/*
 * Turns a payment-authorization push into one of two outputs: a local broadcast when RideActivity
 * is visible, or a system notification that opens PaymentActivity. Both paths carry the order ID
 * as an int under "__order__id__", parsed from the push bundle's "OrderID" string.
 */
package net.garsarex.passenger.mobile.android.services.google.gcm.handlers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import net.garsarex.android.utils.app.Application;
import net.garsarex.android.utils.google.gcm.PushMessageBaseHandler;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.PaymentActivity;
import net.garsarex.passenger.mobile.android.activities.RideActivity;

public class AuthoriteOrderTarifHandler extends PushMessageBaseHandler {

	/**
	 * Serves as the local broadcast action and also as the action on the PaymentActivity intent,
	 * so receivers and that activity both match on this string.
	 */
	public static final String ACTION_AUTHORITE_ORDER_TARIF = "garsarex.authorite.order.tarif";

	public AuthoriteOrderTarifHandler(Bundle bundle) {
		super(bundle);
	}

	/**
	 * Android treats this as the notification ID, so a second authorization push replaces the one
	 * still showing instead of adding another.
	 */
	public static final int NOTIFICATION_AUTHORITE_ORDER_TARIF = 4;

	@Override
	public void handle() {
		Bundle extras = new Bundle();
		// parseInt throws NumberFormatException when "OrderID" is missing or not a decimal int:
		// "42" gives 42, while "42a" fails before anything is sent or shown.
		extras.putInt("__order__id__", Integer.parseInt(bundle.getString("OrderID")));

		// Only RideActivity's visibility decides the path, even though the notification opens
		// PaymentActivity.
		if (RideActivity.mVisible) {
			final Intent intent = new Intent(ACTION_AUTHORITE_ORDER_TARIF);
			intent.putExtras(extras);

			Application.getLocalBroadcastManager().sendBroadcast(intent);
		} else {
			notify(extras);
		}
	}

	private void notify(Bundle extras) {
		Context ctx = Application.getInstance();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);

		builder.setSmallIcon(R.drawable.ab_logo);
		
		builder.setContentTitle("Please authorize the payment");
		builder.setContentText("Click to continue");

		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		// Auto-cancel removes the notification once it is tapped.
		builder.setAutoCancel(true);

		Intent intent = new Intent(ctx, PaymentActivity.class);
		intent.putExtras(extras);
		intent.setAction(ACTION_AUTHORITE_ORDER_TARIF);

		// With FLAG_UPDATE_CURRENT, an existing pending intent with the same action, target and
		// request code is reused and given the new extras, so it carries the latest order ID.
		PendingIntent pi = PendingIntent.getActivity(ctx, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pi);

		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_AUTHORITE_ORDER_TARIF, builder.build());
	}
}
