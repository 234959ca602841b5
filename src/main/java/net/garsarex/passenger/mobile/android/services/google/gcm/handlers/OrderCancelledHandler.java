/*
 * Turns an order-cancelled push into one of two outputs: a local broadcast when RideActivity is
 * visible, or a notification that opens MainActivity. Unlike its siblings, this handler copies
 * "OrderID" as the raw string under the same key, without parsing it.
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
import net.garsarex.passenger.mobile.android.activities.MainActivity;
import net.garsarex.passenger.mobile.android.activities.RideActivity;

public class OrderCancelledHandler extends PushMessageBaseHandler {

	/**
	 * Receivers must match this exact string.
	 */
	public static final String ACTION_ORDER_CANCELLED = "garsarex.driver.orde.cancel";

	public OrderCancelledHandler(Bundle bundle) {
		super(bundle);
	}

	/**
	 * ID 9 is used by no other handler here, so this notification never replaces theirs; a repeat
	 * cancellation replaces the earlier one.
	 */
	public static final int NOTIFICATION_ORDER_CANCELLED = 9;

	@Override
	public void handle() {
		Bundle extras = new Bundle();
		// No parsing takes place, so a missing or non-numeric value is passed on as it is,
		// including null, and nothing throws here.
		extras.putString("OrderID", bundle.getString("OrderID"));

		if (RideActivity.mVisible) {
			final Intent intent = new Intent(ACTION_ORDER_CANCELLED);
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

		builder.setContentTitle(ctx.getResources().getText(R.string.tt_driver_book_cancelled_header));
		builder.setContentText(ctx.getResources().getText(R.string.tt_driver_book_cancelled_description));

		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		builder.setAutoCancel(true);

		// The tap opens MainActivity rather than the ride screen, carrying the order ID under the
		// "OrderID" key.
		Intent intent = new Intent(ctx, MainActivity.class);
		intent.putExtras(extras);
		intent.setAction(ACTION_ORDER_CANCELLED);

		// FLAG_UPDATE_CURRENT makes a pending intent with this action take the newest extras.
		PendingIntent pi = PendingIntent.getActivity(ctx, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pi);

		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ORDER_CANCELLED, builder.build());
	}
}
