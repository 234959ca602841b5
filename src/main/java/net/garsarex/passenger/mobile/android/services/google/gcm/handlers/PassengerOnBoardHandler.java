/*
 * Turns a passenger-on-board push into one of two outputs: a local broadcast when RideActivity is
 * visible, or a notification that opens RideActivity. Both paths carry the order ID as an int
 * under "__order__id__", parsed from the push bundle's "OrderID" string.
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
import net.garsarex.passenger.mobile.android.activities.RideActivity;

public class PassengerOnBoardHandler extends PushMessageBaseHandler {

	public static final String ACTION_PASSENGER_ONBOARD = "garsarex.driver.passenger.on.board";

	public PassengerOnBoardHandler(Bundle bundle) {
		super(bundle);
	}

	/**
	 * No other handler here uses ID 3, so a repeat on-board push replaces only its own earlier
	 * notification.
	 */
	public static final int NOTIFICATION_PASSENGER_ONBOARD = 3;

	@Override
	public void handle() {
		Bundle extras = new Bundle();
		// A missing or non-numeric "OrderID" throws NumberFormatException here, and nothing is
		// broadcast or shown.
		extras.putInt("__order__id__", Integer.parseInt(bundle.getString("OrderID")));

		// A visible ride screen takes the event directly, and no notification is posted.
		if (RideActivity.mVisible) {
			final Intent intent = new Intent(ACTION_PASSENGER_ONBOARD);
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
		builder.setContentTitle(ctx.getResources().getText(R.string.tt_driver_passenger_onboard_header));
		builder.setContentText(ctx.getResources().getText(R.string.tt_driver_passenger_onboard_description));

		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		builder.setAutoCancel(true);

		Intent intent = new Intent(ctx, RideActivity.class);
		intent.putExtras(extras);
		// The shared action string lets RideActivity treat a tap the same way it treats the local
		// broadcast.
		intent.setAction(ACTION_PASSENGER_ONBOARD);

		// FLAG_UPDATE_CURRENT updates an existing matching pending intent with these extras
		// instead of keeping its old order ID.
		PendingIntent pi = PendingIntent.getActivity(ctx, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pi);

		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_PASSENGER_ONBOARD, builder.build());
	}
}
