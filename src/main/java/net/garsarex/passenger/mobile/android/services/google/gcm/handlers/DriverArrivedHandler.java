/*
 * Turns a driver-arrived push into one of two outputs: a local broadcast when RideActivity is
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

public class DriverArrivedHandler extends PushMessageBaseHandler {

	public static final String ACTION_DRIVER_ARRIVED = "garsarex.driver.arrived";

	/**
	 * DriverOnMyWayHandler and NewBidHandler also use ID 2, so any of the three posted later
	 * replaces whichever of them is still showing.
	 */
	public static final int NOTIFICATION_DRIVER_ARRIVED = 2;

	public DriverArrivedHandler(Bundle bundle) {
		super(bundle);
	}

	@Override
	public void handle() {
		Bundle extras = new Bundle();
		// Missing or non-numeric "OrderID" makes parseInt throw before either path runs.
		extras.putInt("__order__id__", Integer.parseInt(bundle.getString("OrderID")));

		// When the ride screen is visible, it gets the event in-app, and no notification is shown.
		if (RideActivity.mVisible) {
			final Intent intent = new Intent(ACTION_DRIVER_ARRIVED);
			intent.putExtras(extras);

			Application.getLocalBroadcastManager().sendBroadcast(intent);
		} else {
			sendDriverArrivedNotification(extras);
		}
	}

	private void sendDriverArrivedNotification(final Bundle extras) {
		Context ctx = Application.getInstance();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);

		builder.setSmallIcon(R.drawable.ab_logo);
		builder.setContentTitle(ctx.getResources().getText(R.string.tt_driver_i_am_here_header));
		builder.setContentText(ctx.getResources().getText(R.string.tt_driver_i_am_here_description));

		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		// Auto-cancel dismisses the notification when tapped.
		builder.setAutoCancel(true);

		Intent intent = new Intent(ctx, RideActivity.class);
		intent.setAction(ACTION_DRIVER_ARRIVED);

		intent.putExtras(extras);

		// Every handler here uses request code 1, but the distinct actions keep their pending
		// intents apart; FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
		PendingIntent pi = PendingIntent.getActivity(ctx, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pi);

		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_DRIVER_ARRIVED, builder.build());
	}
}
