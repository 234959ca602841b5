package net.garsarex.passenger.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.garsarex.android.core.models.GsonFactory;
import net.garsarex.android.core.models.Order;
import net.garsarex.android.core.models.PaymentMethod;
import net.garsarex.android.utils.common.Ticket;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.RateRideActivity;
import net.garsarex.passenger.mobile.android.activities.RideActivity;
import net.garsarex.passenger.mobile.android.model.CustomerParameters;
import net.garsarex.testsupport.AppTestCase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A new signed-in customer per test, orders made on the server as the app and the driver app would, screens closed after. */
abstract class OrderTestCase extends AppTestCase {

	/** A pickup and a destination among the drivers, and a pickup no driver reaches. */
	static final String NEAR = "41.7151,44.8271", NEAR_TO = "41.7000,44.7900";
	static final String FAR = "48.8566,2.3522", FAR_TO = "48.8600,2.3400";

	String ticket;
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void signIn() {
		int n = unique();
		ticket = signUp("order" + n + "@mail.test", "577" + n, "secret1");
		new Ticket(ticket).saveInStorage();
		// stored at sign-in, as CommonAction.getCustomerInfo does
		GsonFactory.getInstance().fromJson(call("GetCustomerParameters").optString("Result"), CustomerParameters.class)
				.saveInStorage();
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> c : screens) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	/** Posts to the back-end with the customer's ticket; the call must succeed. */
	JSONObject call(String name, String... fields) {
		List<String> all = new ArrayList<>(Arrays.asList("Ticket", ticket));
		all.addAll(Arrays.asList(fields));
		JSONObject answer = post(server.serviceUrl() + name, all.toArray(new String[0]));
		assertEquals(name + ": " + answer, 0, answer.optInt("ResultCode", -1));
		return answer;
	}

	/** AddOrder with the fields of CommonAction.addOrder. */
	int addOrder(String from, String to) {
		return Integer.parseInt(call("AddOrder", "StartStreet", "Rustaveli Ave", "StartGPSCoordinate", from,
				"StartCity", "Tbilisi", "StartState", "N/A", "DestinationStreet", "Freedom Sq",
				"DestinationGPSCoordinate", to, "DestinationCity", "Tbilisi", "DestinationState", "N/A",
				"DrivingTime", "0", "TravelDistance", "0", "IsNow", "true", "PickupTime", "",
				"NumberOfPassengers", "2", "NumberOfBags", "1", "NumberOfWheelChair", "0",
				"NumberOfInfantChair", "0", "CustomerNote", "").optString("Result"));
	}

	JSONArray bids(int orderId) throws JSONException {
		return call("GetBids", "OrderID", "" + orderId, "SortBy", "bid", "SortDirection", "asc").getJSONArray("Result");
	}

	/** An order near the drivers with its cheapest bid accepted. */
	int book() throws JSONException {
		int id = addOrder(NEAR, NEAR_TO);
		call("AcceptBid", "BidID", "" + bids(id).getJSONObject(0).getInt("BidID"));
		return id;
	}

	/** DriverAction, as the driver app reports it. */
	void drive(int orderId, String... fields) {
		List<String> all = new ArrayList<>(Arrays.asList("OrderID", "" + orderId));
		all.addAll(Arrays.asList(fields));
		JSONObject answer = post(server.driverUrl() + "DriverAction", all.toArray(new String[0]));
		assertEquals("DriverAction: " + answer, 0, answer.optInt("ResultCode", -1));
	}

	/** A booked ride that has ended with the taximeter's fare. */
	int endedRide(String fare) throws JSONException {
		int id = book();
		drive(id, "ActionCode", "4", "TaximeterFare", fare);
		return id;
	}

	JSONObject order(int orderId) throws JSONException {
		return call("GetOrder", "OrderID", "" + orderId).getJSONObject("Result");
	}

	/** A ride ended and paid in cash. */
	int paidRide(String fare, String tip) throws JSONException {
		int id = endedRide(fare);
		call("CreatePayment", "OrderID", "" + id, "TaximeterFare", fare, "DriverTip", tip,
				"ApplicationCorrelationID", "x", "PaymentMethod", "1");
		return id;
	}

	/** The rating screen for a ride paid in cash, as the payment screen hands it over. */
	RateRideActivity openRating(String fare, String tip) throws Exception {
		Order paid = GsonFactory.getInstance().fromJson(order(paidRide(fare, tip)).toString(), Order.class);
		paid.setPaymentMethodType(PaymentMethod.CASH);
		RateRideActivity.mOrder = paid;
		return open(RateRideActivity.class, new Intent());
	}

	/** Starts a screen with the order id as its callers pass it. */
	<T extends Activity> T open(Class<T> type, int orderId) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("__order__id__", orderId));
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screens.add(c);
		return c.get();
	}

	/** The ride screen once its order is shown; its first resume may restart it, as it would on a device. */
	RideActivity openRide(int orderId) {
		RideActivity ride = open(RideActivity.class, orderId);
		waitFor(() -> ride.findViewById(R.id.tt_ride_container).getVisibility() == View.VISIBLE);
		if (!ride.isFinishing()) {
			return ride;
		}
		Intent again = shadowOf(ride).getNextStartedActivity();
		screens.remove(screens.size() - 1).pause().stop().destroy();
		RideActivity restarted = open(RideActivity.class, again);
		waitFor(() -> restarted.findViewById(R.id.tt_ride_container).getVisibility() == View.VISIBLE);
		return restarted;
	}

	static String screen(Intent intent) {
		return intent.getComponent().getClassName().replaceFirst(".*\\.", "");
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the dialog's button with that label. */
	static void click(Dialog dialog, String label) {
		View button = find(dialog.getWindow().getDecorView(), label);
		assertTrue(label, button != null && button.performClick());
	}

	private static View find(View view, String label) {
		if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The newest shown dialog of that type, or null. */
	static <T extends Dialog> T shown(Class<T> type) {
		T found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d)) {
				found = type.cast(d);
			}
		}
		return found;
	}
}
