/*
 * Runs a ride against the test server: a new customer orders, accepts the first bid, and the
 * driver side posts an action, after which the ride screen must start LocationService. The test
 * then drives that service itself, feeds it a simulated GPS fix, and checks that a local broadcast
 * went out and that the service kept the fix as its latest location. The finally block unregisters
 * the receiver and posts the closing driver action, even when an assertion fails.
 */
package net.garsarex.passenger.mobile.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.concurrent.atomic.AtomicInteger;

import net.garsarex.android.utils.common.Ticket;
import net.garsarex.android.utils.google.api.LocationService;
import net.garsarex.passenger.mobile.android.activities.RideActivity;
import net.garsarex.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

/** Job 18: with the passenger on board the ride screen starts the location service, which broadcasts each fix. */
public class LocationServiceTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Counts the location broadcasts received; the test only needs this to be above zero.
	 */
	private final AtomicInteger broadcasts = new AtomicInteger();
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			broadcasts.incrementAndGet();
		}
	};

	@Test
	public void onBoardRideStartsTheServiceThatBroadcastsLocations() throws Exception {
		String ticket = signUp("ride" + unique() + "@mail.test", "555" + unique(), "secret1");
		// Saved as the app's session ticket before any screen is built.
		new Ticket(ticket).saveInStorage();
		String order = post(server.serviceUrl() + "AddOrder", "Ticket", ticket, "StartGPSCoordinate", "41.7100,44.7900",
				"DestinationGPSCoordinate", "41.7300,44.8100").getString("Result");
		// Takes the first bid of the list sorted by bid in ascending order.
		String bid = post(server.serviceUrl() + "GetBids", "Ticket", ticket, "OrderID", order, "SortBy", "bid",
				"SortDirection", "asc").getJSONArray("Result").getJSONObject(0).getString("BidID");
		post(server.serviceUrl() + "AcceptBid", "Ticket", ticket, "BidID", bid);
		post(server.driverUrl() + "DriverAction", "OrderID", order, "ActionCode", "3");
		// Registered before the ride screen is built, so an early broadcast is not missed.
		LocalBroadcastManager.getInstance(app).registerReceiver(receiver,
				new IntentFilter(LocationService.ACTION_LOCATION_CHANGED));
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// Enables the GPS provider in the shadow manager, the same provider the simulated fix
		// below uses.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		try {
			ActivityController<RideActivity> ride = Robolectric.buildActivity(RideActivity.class,
					new Intent(app, RideActivity.class).putExtra(RideActivity.PARAM_ORDER_ID, Integer.parseInt(order)))
					.setup();
			final Intent[] started = new Intent[1];
			// The started-service intent is kept in a one-element array so the lambda can hand it
			// back out.
			waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
			assertEquals(LocationService.class.getName(), started[0].getComponent().getClassName());
			// Robolectric only records a started service, so the service is built from the
			// captured intent and taken through create and startCommand here.
			ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started[0])
					.create().startCommand(0, 1);
			// Runs the main looper's pending work so the service's setup finishes before a fix
			// arrives.
			shadowOf(Looper.getMainLooper()).idle();

			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(41.7201);
			fix.setLongitude(44.8002);
			fix.setTime(System.currentTimeMillis());
			locations.simulateLocation(fix);
			// Idles again so the update and the broadcast it causes are delivered before the
			// asserts.
			shadowOf(Looper.getMainLooper()).idle();

			assertTrue(broadcasts.get() > 0);
			assertEquals(41.7201, LocationService.getMostRecentLocation().getLatitude(), 1e-9);
			service.destroy();
			ride.pause().stop().destroy();
		} finally {
			LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
			// the driver is free for other rides again
			post(server.driverUrl() + "DriverAction", "OrderID", order, "ActionCode", "4");
		}
	}
}
