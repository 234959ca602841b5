/*
 * Builds a whole trip on the main screen and checks the order the server saved. The Config line
 * swaps in TripTestCase.StreetGeocoder so that map positions resolve to streets. The test sets the
 * trip options, a later pickup time and a note. It saves the pickup row as a favourite by swiping
 * the row, fills the destination from the map and then replaces it through the place chooser.
 * Finally it asks for quotes and reads the order back by the id handed to BookingActivity.
 */
package net.garsarex.passenger.mobile.android.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.BookingActivity;
import net.garsarex.passenger.mobile.android.activities.ChooseDestinationActivity;
import net.garsarex.passenger.mobile.android.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: a trip set up on the map, with its options, time, note and a favourite, is ordered. */
@Config(shadows = TripTestCase.StreetGeocoder.class)
public class SetupTripTest extends TripTestCase {

	@Test
	public void setsUpTripAndGetsQuotes() throws Exception {
		String ticket = customer("trip" + unique() + "@mail.test", true);
		location(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.tt_setup_trip_place_choosers);
		// Row 0 is the pickup and row 1 the destination, and the test waits until the pickup
		// street appears.
		waitFor(() -> "25 Main Street".equals(street(rows, 0)));

		main.findViewById(R.id.tt_setup_trip_trip_options).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		// One increase each gives the 2 passengers and 1 bag asserted below and stored in the
		// order.
		options.findViewById(R.id.tt_trip_options_passengers_increase).performClick();
		options.findViewById(R.id.tt_trip_options_bags_increase).performClick();
		options.findViewById(R.id.tt_trip_options_wheelchair).performClick();
		options.findViewById(R.id.tt_done).performClick();
		assertEquals("2", ((TextView) main.findViewById(R.id.trip_passengers)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.trip_bags)).getText().toString());

		main.findViewById(R.id.tt_setup_trip_pickup_time_container).performClick();
		Dialog time = ShadowDialog.getLatestDialog();
		// Choosing "later" shows the pickup-day view and makes IsNow false in the order.
		time.findViewById(R.id.tt_trip_options_later).performClick();
		time.findViewById(R.id.tt_done).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tt_setup_trip_pickup_day).getVisibility());

		main.findViewById(R.id.tt_setup_trip_add_note).performClick();
		Dialog note = ShadowDialog.getLatestDialog();
		((EditText) note.findViewById(R.id.tt_add_note_text)).setText("Ring twice");
		note.findViewById(R.id.tt_done).performClick();

		// swipe the pickup row open and tap its star: the add-favourite dialog saves it
		swipeLeft(rows, 0);
		// The back view with the star becomes reachable only after the row has been swiped open.
		rows.getChildAt(0).findViewById(R.id.swipelist_backview).performClick();
		Dialog favourite = ShadowDialog.getLatestDialog();
		((EditText) favourite.findViewById(R.id.ttp_favorite_name)).setText("Home");
		// The Save button is found among the container's children by its text.
		clickText((ViewGroup) favourite.findViewById(R.id.u_actions_container), "Save");
		waitFor(() -> !favourite.isShowing());
		// Result holds the favourites as a JSON array in string form, and the first entry is
		// expected to be the one just saved.
		JSONObject home = new JSONArray(post(server.serviceUrl() + "GetFavorites", "Ticket", ticket)
				.getString("Result")).getJSONObject(0);
		assertEquals("Home", home.getString("FavoriteName"));
		// The stored name joins the street and the geocoded area with "/".
		assertEquals("25 Main Street/Riverton, Centre", home.getString("StreetName"));

		// the destination row: set from the map, then replaced through the place chooser
		rows.getChildAt(1).findViewById(R.id.swipelist_frontview).performClick();
		// Tapping the front view fills the destination from the map, which gives the same street
		// as the pickup until it is replaced.
		waitFor(() -> "25 Main Street".equals(street(rows, 1)));
		rows.getChildAt(1).findViewById(R.id.tt_set_location_search).performClick();
		// The chooser is built from the intent the search icon started, so its pick returns to row
		// 1.
		ChooseDestinationActivity chooser = Robolectric
				.buildActivity(ChooseDestinationActivity.class, started(ChooseDestinationActivity.class)).setup().get();
		EditText search = (EditText) chooser.findViewById(R.id.tt_places_search_view);
		search.setText("Station");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TabHost tabs = (TabHost) chooser.findViewById(android.R.id.tabhost);
		waitFor(() -> ((ListView) tabs.getCurrentView()).getCount() > 0);
		ListView found = (ListView) tabs.getCurrentView();
		found.performItemClick(null, 0, 0);
		assertTrue(chooser.isFinishing());
		waitFor(() -> "Riverton Central Station".equals(street(rows, 1)));

		main.findViewById(R.id.tt_setup_trip_get_quotes).performClick();
		// BookingActivity receives the new order's id, and 0 is read if the extra is missing.
		int orderId = started(BookingActivity.class).getIntExtra(BookingActivity.PARAM_ORDER_ID, 0);
		assertTrue(main.isFinishing());
		// The order id is sent to GetOrder as a string.
		JSONObject order = post(server.serviceUrl() + "GetOrder", "Ticket", ticket, "OrderID", "" + orderId)
				.getJSONObject("Result");
		assertEquals("25 Main Street", order.getString("StartStreet"));
		assertEquals("Riverton Central Station", order.getString("DestinationStreet"));
		assertEquals(2, order.getInt("Passengers"));
		assertEquals(1, order.getInt("Bags"));
		assertTrue(order.getBoolean("WheelChair"));
		assertFalse(order.getBoolean("IsNow"));
		assertEquals("Ring twice", order.getString("CustomerNote"));
	}

	/**
	 * Sends down, move, move and up events at the row's vertical middle, 10 ms apart. They run
	 * from 10 px inside the right edge to x = 10: with a 400 px row, x is 390, 350, 10 and 10.
	 */
	private static void swipeLeft(ViewGroup list, int row) {
		View r = list.getChildAt(row);
		float y = r.getTop() + r.getHeight() / 2f, from = r.getWidth() - 10, to = 10;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] xs = { from, from - 40, to, to };
		for (int i = 0; i < actions.length; i++) {
			// Every event shares the down time t, and each one's event time is t + i * 10.
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0);
			list.dispatchTouchEvent(e);
			// recycle is called after dispatch, so the event is not used again.
			e.recycle();
		}
	}

	/**
	 * Clicks every direct child that is a TextView with exactly this text. Nested views are not
	 * searched.
	 */
	private static void clickText(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof TextView
					&& text.equals(((TextView) group.getChildAt(i)).getText().toString()))
				group.getChildAt(i).performClick();
	}
}
