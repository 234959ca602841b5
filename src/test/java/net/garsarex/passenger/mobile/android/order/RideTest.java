/*
 * Drives the ride screen through server-side driver reports and push handlers. While the taxi is
 * en route it shows the taxi, dials the driver, shows the code, frames the map, and cancels with
 * the fee it shows. Once the passenger is on board it offers the bill, which opens payment after
 * the taximeter sets the fare. Two more tests check the progress view's attributes, the default
 * cancel reason, and the toast when an order fails to load.
 */
package net.garsarex.passenger.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import net.garsarex.android.core.models.Order;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.AboutActivity;
import net.garsarex.passenger.mobile.android.activities.RideActivity;
import net.garsarex.passenger.mobile.android.dialogs.CancelRideDialog;
import net.garsarex.passenger.mobile.android.dialogs.OrderFullInfoDialog;
import net.garsarex.passenger.mobile.android.services.google.gcm.handlers.AuthoriteOrderTarifHandler;
import net.garsarex.passenger.mobile.android.services.google.gcm.handlers.DriverArrivedHandler;
import net.garsarex.passenger.mobile.android.widget.RideProgressView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the ride screen shows the taxi, follows the driver, cancels; on board, the bill opens payment once the taximeter has set the fare. */
public class RideTest extends OrderTestCase {

	@Test
	public void enRouteShowsTaxiFollowsDriverAndCancels() throws Exception {
		int id = book();
		// the taxi is most of the way to the pickup: the progress bar passes 20%
		drive(id, "ActionCode", "1", "GPSCoordinate", "41.7160,44.8250");
		// Read before the screen opens, so the checks below compare against the order as the
		// server holds it after the driver's report.
		JSONObject booked = order(id);
		RideActivity ride = openRide(id);
		View root = ride.getWindow().getDecorView();
		assertEquals(View.VISIBLE, ride.findViewById(R.id.tt_ride_cancel_ride).getVisibility());
		assertEquals(booked.getString("CabCompany"), text(root, R.id.tt_company_name));
		// The plate label may carry text before the registration number, so only its end is
		// compared.
		assertTrue(text(root, R.id.tt_lpn).endsWith(booked.getString("TaxiRegistrationNumber")));

		ride.findViewById(R.id.tt_taxi_driver_phone).performClick();
		// Tapping the phone opens the dialer with the driver's number instead of placing a call.
		Intent dial = next(ride);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + booked.getString("DriverPhone"), dial.getData().toString());
		ride.findViewById(R.id.tt_taxi_driver_info_security_code).performClick();
		// The security code shows in the newest dialog, which is dismissed before the map checks.
		assertEquals(booked.getString("SecurityCode"), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				R.id.tt_security_code));
		ShadowDialog.getLatestDialog().dismiss();

		// the driver's position is polled: the map shows taxi and pickup, the bar the minutes left
		waitFor(() -> text(root, R.id.tt_ride_eta).matches("\\d+ min"));
		LatLng seen = ((SupportMapFragment) ride.getSupportFragmentManager().findFragmentById(R.id.tt_map_container))
				.getMap().getCameraPosition().target;
		// The camera centre must lie north and west of the pickup 41.7151,44.8271, in a small box
		// that holds the taxi at 41.7160,44.8250; for example their midpoint 41.71555,44.82605
		// passes.
		assertTrue(seen.latitude > 41.7151 && seen.latitude < 41.73 && seen.longitude > 44.80 && seen.longitude < 44.8271);

		ride.findViewById(R.id.tt_ride_trip_info).performClick();
		assertTrue(shown(OrderFullInfoDialog.class).isShowing());
		shown(OrderFullInfoDialog.class).dismiss();

		ride.findViewById(R.id.tt_ride_cancel_ride).performClick();
		// the dialog shows the fee that the cancellation then charges
		String fee = "" + (float) booked.getDouble("CancellationFee");
		assertEquals("A cancellation fee of $" + fee + " applies.",
				text(shown(CancelRideDialog.class).getWindow().getDecorView(), R.id.tt_cancellation_fee));
		click(shown(CancelRideDialog.class), "Proceed");
		assertEquals("MainActivity", screen(next(ride)));
		JSONObject cancelled = order(id);
		assertEquals(4, cancelled.getInt("Status"));
		// The fee must be charged, and equal to the one the dialog showed.
		assertTrue(cancelled.getDouble("CancellationFee") > 0);
		assertEquals(fee, "" + (float) cancelled.getDouble("CancellationFee"));
	}

	@Test
	public void progressBarTakesBothEndsAndCancelGivesTheCheckedReason() {
		// AboutActivity serves only as a host context for the view and the dialog.
		Activity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// both ends near the end of the bar, the left above the right's default
		AttributeSet ends = Robolectric.buildAttributeSet().addAttribute(R.attr.leftProgress, "70")
				.addAttribute(R.attr.rightProgress, "90").build();
		// Building the view with these ends must not throw, and that is the whole check on it.
		new RideProgressView(screen, ends);

		CancelRideDialog dialog = new CancelRideDialog(screen);
		dialog.setOrder(new Order());
		// A one-slot array lets the callback lambda store the reason it receives.
		String[] reason = new String[1];
		dialog.setCallback((orderId, mode, why) -> reason[0] = why);
		dialog.show();
		click(dialog, "Proceed");
		// With no reason picked, Proceed passes the first description from the resources.
		assertEquals(screen.getResources().getStringArray(R.array.tt_cancel_ride_descriptions_v1)[0], reason[0]);
	}

	@Test
	public void orderThatFailsToLoadShowsWhy() {
		// Posted directly because call() would fail the test on a non-zero result; the server's
		// message for order -1 is what the screen must show.
		String why = post(server.serviceUrl() + "GetOrder", "Ticket", ticket, "OrderID", "-1").optString("Message");
		assertTrue(why.length() > 0);
		open(RideActivity.class, -1);
		waitFor(() -> why.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void billOpensPaymentOnceTheTaximeterSetsTheFare() throws Exception {
		int id = book();
		drive(id, "ActionCode", "3");
		RideActivity ride = openRide(id);
		// After this report the ride screen hides cancel and offers the bill.
		assertEquals(View.GONE, ride.findViewById(R.id.tt_ride_cancel_ride).getVisibility());
		assertEquals(View.VISIBLE, ride.findViewById(R.id.tt_ride_my_bill).getVisibility());

		ride.findViewById(R.id.tt_ride_my_bill).performClick();
		// Before the taximeter has set a fare, the bill button only says there is none yet.
		waitFor(() -> "There is no bill yet".equals(ShadowToast.getTextOfLatestToast()));

		drive(id, "ActionCode", "4", "TaximeterFare", "25");
		Bundle push = new Bundle();
		push.putString("OrderID", "" + id);
		// The push carries the order id as a string, and handling it opens payment for that order.
		new AuthoriteOrderTarifHandler(push).handle();
		Intent bill = next(ride);
		assertEquals("PaymentActivity", screen(bill));
		assertEquals(id, bill.getIntExtra("__order__id__", 0));

		// other pushes reload the screen
		new DriverArrivedHandler(push).handle();
		assertEquals(id, next(ride).getIntExtra("__order__id__", 0));
	}
}
