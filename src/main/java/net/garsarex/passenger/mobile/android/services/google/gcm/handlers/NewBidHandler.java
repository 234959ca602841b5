/*
 * Turns a new-bid push into one of two outputs: a local broadcast when BookingActivity is visible,
 * or a notification that opens BookingActivity for that order. The order ID arrives as the string
 * "OrderID" and is parsed to an int on either path.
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
import net.garsarex.passenger.mobile.android.activities.BookingActivity;

public class NewBidHandler extends PushMessageBaseHandler {

	public static final String ACTION_NEW_BID = "garsarex.new.bid";

	/**
	 * DriverArrivedHandler and DriverOnMyWayHandler share ID 2, so a new-bid notification replaces
	 * theirs and is replaced by them.
	 */
	public static final int NOTIFICATION_NEW_BID = 2;

	public NewBidHandler(Bundle bundle) {
		super(bundle);
	}

	@Override
	public void handle() {
		String orderID = bundle.getString("OrderID");

		// This handler checks BookingActivity's visibility, unlike the ride handlers, and passes
		// the ID under BookingActivity.PARAM_ORDER_ID.
		if (BookingActivity.mVisible) {
			final Intent intent = new Intent(ACTION_NEW_BID);
			// parseInt runs separately in each branch, so an "OrderID" of "12" gives 12 on both
			// paths, while a missing one throws on either.
			intent.putExtra(BookingActivity.PARAM_ORDER_ID, Integer.parseInt(orderID));

			Application.getLocalBroadcastManager().sendBroadcast(intent);
		} else {
			notify(Integer.parseInt(orderID));
		}
	}

	private void notify(int orderId) {
		Context ctx = Application.getInstance();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);

		builder.setSmallIcon(R.drawable.ab_logo);

		builder.setContentTitle(ctx.getResources().getText(R.string.tt_new_bid_header));
		builder.setContentText(ctx.getResources().getText(R.string.tt_new_bid_description));

		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		builder.setAutoCancel(true);

		// The intent comes from BookingActivity.createIntent, and the action is set afterwards.
		Intent intent = BookingActivity.createIntent(ctx, orderId);
		intent.setAction(ACTION_NEW_BID);

		// FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent, so tapping it
		// opens the latest order.
		PendingIntent pi = PendingIntent.getActivity(ctx, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pi);

		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_NEW_BID, builder.build());
	}
}
