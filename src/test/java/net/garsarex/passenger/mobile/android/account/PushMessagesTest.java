/*
 * Checks how push messages are routed by their MessageType extra, either to a notification while
 * no screen is in the foreground or to a local broadcast while one is. Each test builds the push
 * intent with push, lets the manifest receiver start GcmMessageHandler, and runs that service on
 * the test thread. The tests then inspect the notification manager or a receiver's recorded
 * actions. The app and notifications fields are shared by every test method. Each test cancels all
 * notifications before pushing, so counts start from zero, and tests that expect a notification
 * call leaveApp first.
 */
package net.garsarex.passenger.mobile.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.garsarex.android.core.models.GsonFactory;
import net.garsarex.android.utils.common.Ticket;
import net.garsarex.passenger.mobile.android.activities.AboutActivity;
import net.garsarex.passenger.mobile.android.activities.BookingActivity;
import net.garsarex.passenger.mobile.android.activities.MainActivity;
import net.garsarex.passenger.mobile.android.activities.PaymentActivity;
import net.garsarex.passenger.mobile.android.activities.RideActivity;
import net.garsarex.passenger.mobile.android.model.CustomerParameters;
import net.garsarex.passenger.mobile.android.services.google.gcm.GcmMessageHandler;
import net.garsarex.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/** Job 16 and the push routing by MessageType: a notification while away, a local broadcast while a screen is up (a new bid reloads the booking screen's bids). */
public class PushMessagesTest extends AppTestCase {

	/**
	 * The Robolectric application of the running test is the broadcast target and the place where
	 * started services and activities are read back.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications =
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Sends the push as Play services would (to the app's package; Robolectric keeps only the actions of
	 * a manifest filter, so no category) and runs the push service the receiver started.
	 */
	private void push(String type, String orderId) {
		// OrderID is sent as a string extra, yet the ride screen later reads it back as an int:
		// "1201" arrives as 1201.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("MessageType", type).putExtra("OrderID", orderId);
		// Robolectric queues the broadcast, and idling the main looper delivers it to the
		// receiver, which then asks for the service.
		app.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
		// This pops the recorded start request, so the assertion fails if the receiver started a
		// different service, and the test fails here if it started none.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run an IntentService on its own, so building it and calling
		// handleIntent runs the handling on the test thread. Idling again afterwards delivers
		// anything the handler posted to the main thread before the assertions run.
		Robolectric.buildIntentService(GcmMessageHandler.class, started).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A screen that the user opened and then left: the app is in the background. */
	private static void leaveApp() {
		// Setup takes the screen through create, start and resume, and pausing and stopping it
		// leaves a screen that was shown but is no longer in the foreground.
		Robolectric.buildActivity(AboutActivity.class).setup().pause().stop();
	}

	@Test
	public void driverArrivedWhileAwayNotifiesAndOpensTheRide() throws Exception {
		leaveApp();
		notifications.cancelAll();

		push("MESSAGE_DRIVER_ARRIVED", "1201");

		// The handler's wake lock must already be released when handling ends. The call fails with
		// no lock at all, so a lock must also have been taken.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Notification id 2 is the one used by the driver messages, as the table in the next test
		// also shows.
		Notification n = shadowOf(notifications).getNotification(2);
		assertEquals("Your driver has arrived", shadowOf(n).getContentTitle().toString());
		// Firing the PendingIntent makes Robolectric record the activity launch, which is then
		// popped and checked for the screen and the order id.
		n.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(RideActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1201, opened.getIntExtra(RideActivity.PARAM_ORDER_ID, 0));
	}

	@Test
	public void eachTypeWhileAwayNotifiesForItsScreen() {
		leaveApp();
		// Each row holds a message type, the notification id it must post under, and the screen
		// its content intent opens. MESSAGE_DRIVER_ON_WAY and NEW_BID share id 2.
		Object[][] cases = {
				{ "AUTHORIZE_ORDER_TARIFF", 4, PaymentActivity.class },
				{ "MESSAGE_DRIVER_ON_WAY", 2, RideActivity.class },
				{ "MESSAGE_PASSENGER_ONBOARD", 3, RideActivity.class },
				{ "ORDER_CANCELLED", 9, MainActivity.class },
				{ "NEW_BID", 2, BookingActivity.class } };
		for (Object[] c : cases) {
			// Cancelling for each row lets size() == 1 prove that a push posts exactly one
			// notification and that nothing is left over from the row before.
			notifications.cancelAll();
			push((String) c[0], "77");
			Notification n = shadowOf(notifications).getNotification((Integer) c[1]);
			// getSavedIntent reads the intent held inside the PendingIntent without firing it.
			Intent target = shadowOf(n.contentIntent).getSavedIntent();
			// The type is passed as the assertion message so that a failing row names itself.
			assertEquals(c[0].toString(), ((Class<?>) c[2]).getName(), target.getComponent().getClassName());
			assertEquals(c[0].toString(), 1, shadowOf(notifications).size());
		}
	}

	@Test
	public void eachTypeWhileAScreenIsUpIsBroadcastLocally() {
		final List<String> received = new ArrayList<>();
		// The receiver records actions in arrival order, so the final comparison checks both the
		// mapping and the order.
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getAction());
			}
		};
		// The actions are listed in the same order as the types pushed below. The lists can match
		// only if each type yields its own action once, in push order.
		String[] actions = { "garsarex.authorite.order.tarif", "garsarex.driver.arrived", "driver.on.my.way",
				"garsarex.driver.passenger.on.board", "garsarex.driver.orde.cancel", "garsarex.new.bid" };
		IntentFilter filter = new IntentFilter();
		for (String action : actions)
			filter.addAction(action);
		// Local broadcasts reach only receivers registered in this process, so the receiver is
		// registered before any push.
		LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
		// the screen up is the booking screen of the customer's order, with its bids shown
		String ticket = signUp("push" + unique() + "@mail.test", "579" + unique(), "secret1");
		new Ticket(ticket).saveInStorage();
		GsonFactory.getInstance().fromJson(post(server.serviceUrl() + "GetCustomerParameters", "Ticket", ticket)
				.optString("Result"), CustomerParameters.class).saveInStorage();
		// AddOrder's Result is the new order id as text; it is parsed once and used both to open
		// the screen and as every push's OrderID.
		int order = Integer.parseInt(post(server.serviceUrl() + "AddOrder", "Ticket", ticket, "StartGPSCoordinate",
				"41.7151,44.8271", "DestinationGPSCoordinate", "41.7000,44.7900").optString("Result"));
		ActivityController<BookingActivity> screen =
				Robolectric.buildActivity(BookingActivity.class, BookingActivity.createIntent(app, order)).setup();
		// the adapter is made once the order has loaded
		waitFor(() -> screen.get().mBidsAdapter != null && screen.get().mBidsAdapter.getCount() > 0);
		ArrayAdapter<?> bids = screen.get().mBidsAdapter;
		// Clearing the loaded bids means the wait on a non-zero count below can pass only if the
		// NEW_BID broadcast makes the screen reload them.
		bids.clear();
		notifications.cancelAll();

		String[] types = { "AUTHORIZE_ORDER_TARIFF", "MESSAGE_DRIVER_ARRIVED", "MESSAGE_DRIVER_ON_WAY",
				"MESSAGE_PASSENGER_ONBOARD", "ORDER_CANCELLED", "NEW_BID" };
		for (String type : types)
			push(type, "" + order);
		waitFor(() -> bids.getCount() > 0);

		// The screen and receiver are torn down before the assertions, so neither outlives the
		// test even when an assertion fails.
		screen.pause().stop().destroy();
		LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
		assertEquals(Arrays.asList(actions), received);
		// No notification was posted, so while a screen is up every type is only broadcast.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void unroutedTypesDoNothing() {
		leaveApp();
		notifications.cancelAll();

		// One type that looks like a real message and one arbitrary type both still start the
		// service, since push asserts that, yet neither posts anything.
		push("CUSTOMER_PAYMENT_METHOD_CASH", "79");
		push("SOMETHING_ELSE", "79");

		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}
}
