/*
 * Turns a driver-en-route push into one of two outputs: a local broadcast when RideActivity is
 * visible, or a notification that opens RideActivity with the order ID. The ID travels as an int
 * under "__order__id__", parsed from the push bundle's "OrderID" string, and the same extras
 * Bundle feeds both paths.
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

public class DriverOnMyWayHandler extends PushMessageBaseHandler {
	/**
	 * Unlike the sibling actions, this one has no "garsarex." prefix; receivers must match this
	 * exact string.
	 */
	public static final String ACTION_DRIVER_ON_MY_WAY = "driver.on.my.way";

	public DriverOnMyWayHandler(Bundle bundle) {
		super(bundle);
	}

	/**
	 * DriverArrivedHandler and NewBidHandler share ID 2, so posting this replaces an arrived or
	 * new-bid notification that is still showing, and the reverse is also true.
	 */
	public static final int NOTIFICATION_DRIVER_ON_MY_WAY = 2;

	@Override
	public void handle() {
		Bundle extras = new Bundle();
		// parseInt throws on a missing or non-numeric "OrderID", so nothing is broadcast or shown
		// in that case.
		extras.putInt("__order__id__", Integer.parseInt(bundle.getString("OrderID")));

		// A visible ride screen takes the event directly, and the notification is skipped.
		if (RideActivity.mVisible) {
			final Intent intent = new Intent(ACTION_DRIVER_ON_MY_WAY);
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

		builder.setContentTitle(ctx.getResources().getText(R.string.tt_driver_enroute_header));
		builder.setContentText(ctx.getResources().getText(R.string.tt_driver_enroute_description));

		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		builder.setAutoCancel(true);

		Intent intent = new Intent(ctx, RideActivity.class);
		intent.putExtras(extras);
		// RideActivity receives the same action string that the local broadcast uses, so it can
		// tell this event apart from the other ride updates.
		intent.setAction(ACTION_DRIVER_ON_MY_WAY);

		// FLAG_UPDATE_CURRENT makes an existing pending intent with this action take the newest
		// extras.
		PendingIntent pi = PendingIntent.getActivity(ctx, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pi);

		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_DRIVER_ON_MY_WAY, builder.build());
	}
}
