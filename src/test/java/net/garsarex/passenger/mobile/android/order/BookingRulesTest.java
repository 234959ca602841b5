/*
 * Checks the booking screen's countdown and bid sorting against orders placed on the test server
 * through OrderTestCase helpers. The app's clock is moved with ShadowSystemClock, so the
 * collecting phase and the one-minute accept phase pass without real waiting. Orders from NEAR to
 * NEAR_TO get bids, while FAR to FAR_TO orders stay without bids and show the waiting view. Every
 * test opens the screen through openBooking, which returns only once the countdown shows a number.
 */
package net.garsarex.passenger.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.Comparator;
import java.util.function.Function;

import net.garsarex.android.core.models.Bid;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.BookingActivity;
import net.garsarex.passenger.mobile.android.dialogs.OfferTimeExpiredDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

/** The booking countdown's phases, its two ways to run out, and the bid order of each sort toggle. */
public class BookingRulesTest extends OrderTestCase {

	/**
	 * This is the order Status that the server reports once the order is cancelled.
	 */
	private static final int CANCELLED = 4;

	/** Moves the app's clock on; the countdown catches up in one tick, which polls the bids once. */
	private static void pass(int seconds) {
		// Advancing the clock alone runs nothing, so idling the main looper lets the due tick fire
		// and update the countdown.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private BookingActivity openBooking(int id) {
		BookingActivity booking = open(BookingActivity.class, id);
		// Waiting for the countdown text means the callers can parse it as a number at once.
		waitFor(() -> !text(booking.getWindow().getDecorView(), R.id.offers_expire).isEmpty());
		return booking;
	}

	private static int timerColor(BookingActivity booking) {
		// The timer's background must be a ColorDrawable, or the cast fails.
		return ((ColorDrawable) booking.findViewById(R.id.booking_timer).getBackground()).getColor();
	}

	@Test
	public void collectsThenWaitsForAcceptThenCancelsAndOffersANewOrder() throws Exception {
		int id = addOrder(NEAR, NEAR_TO);
		BookingActivity booking = openBooking(id);
		View root = booking.getWindow().getDecorView();
		// the first phase counts the collecting time: the order's time less the accept minute
		int collecting = Integer.parseInt(text(root, R.id.offers_expire));
		assertTrue(collecting > 0 && collecting <= 60);
		assertEquals("Time remaining to receive offers", text(root, R.id.bookind_time_message));
		assertEquals(booking.getResources().getColor(R.color.tt_light_blue), timerColor(booking));
		ListView offers = booking.findViewById(R.id.offers_list);
		waitFor(() -> offers.getCount() > 0);

		// One second past the collecting time puts the screen into the accept phase.
		pass(collecting + 1);
		// the second phase counts down the accept minute
		int accepting = Integer.parseInt(text(root, R.id.offers_expire));
		// The accept minute has already begun ticking when read, so the test expects between 50
		// and 60 exclusive.
		assertTrue(accepting > 50 && accepting < 60);
		assertEquals("Offers expire in", text(root, R.id.bookind_time_message));
		assertEquals(booking.getResources().getColor(R.color.tt_yellow), timerColor(booking));
		assertEquals(View.VISIBLE, booking.findViewById(R.id.view_booking_offers).getVisibility());

		// A further 60 seconds ends the accept window: the dialog shows, and the order has status
		// 4 on the server.
		pass(60);
		waitFor(() -> shown(OfferTimeExpiredDialog.class) != null);
		OfferTimeExpiredDialog expired = shown(OfferTimeExpiredDialog.class);
		assertEquals(CANCELLED, order(id).getInt("Status"));

		click(expired, "Make new order");
		// The new order must have a different id, status 0 and the same start location as the
		// cancelled one.
		Intent again = next(booking);
		int newId = again.getIntExtra(BookingActivity.PARAM_ORDER_ID, 0);
		assertNotEquals(id, newId);
		JSONObject renewed = order(newId);
		assertEquals(0, renewed.getInt("Status"));
		assertEquals(order(id).getString("CustomerStartLocation"), renewed.getString("CustomerStartLocation"));
	}

	@Test
	public void withoutBidsTheAcceptWindowCancelsAtOnce() throws Exception {
		int id = addOrder(FAR, FAR_TO);
		BookingActivity booking = openBooking(id);
		int collecting = Integer.parseInt(text(booking.getWindow().getDecorView(), R.id.offers_expire));
		assertEquals(View.VISIBLE, booking.findViewById(R.id.view_booking_waiting_for_bids).getVisibility());

		// Without bids, the end of collecting shows the expired view; the order is cancelled, and
		// no dialog appears even after the accept minute has passed.
		pass(collecting + 1);
		assertEquals(View.VISIBLE, booking.findViewById(R.id.view_booking_time_expired).getVisibility());
		waitFor(() -> order(id).getInt("Status") == CANCELLED);
		pass(60);
		assertEquals(null, shown(OfferTimeExpiredDialog.class));

		booking.findViewById(R.id.booking_cancel_order).performClick();
		assertEquals("MainActivity", screen(next(booking)));
	}

	@Test
	public void eachSortToggleOrdersTheBids() throws Exception {
		BookingActivity booking = openBooking(addOrder(NEAR, NEAR_TO));
		ListView offers = booking.findViewById(R.id.offers_list);
		// More than two bids are needed so that the three sort orders can differ.
		waitFor(() -> offers.getCount() > 2);
		assertTrue(sorted(offers, Bid::getBidAmount));
		assertTrue(((ToggleButton) booking.findViewById(R.id.bids_sort_est_fare)).isChecked());

		sortBy(booking, R.id.bids_sort_eta, offers, b -> Float.parseFloat(b.getTimeToPassenger()));
		// The rating is negated so that ascending order puts the highest rating first.
		sortBy(booking, R.id.bids_sort_rating, offers, b -> -b.getDriverRating());
		// The rating order differs from the fare order, which shows that the toggles really
		// re-sort the list.
		assertTrue(!sorted(offers, Bid::getBidAmount));
		sortBy(booking, R.id.bids_sort_est_fare, offers, Bid::getBidAmount);
	}

	private void sortBy(BookingActivity booking, int toggle, ListView offers, Function<Bid, Float> key) {
		booking.findViewById(toggle).performClick();
		// After a click exactly one toggle is checked, and it is the one that was clicked.
		for (int id : new int[] { R.id.bids_sort_est_fare, R.id.bids_sort_eta, R.id.bids_sort_rating }) {
			assertEquals(id == toggle, ((ToggleButton) booking.findViewById(id)).isChecked());
		}
		// One second lets a tick poll the bids, and the wait then allows the list to be re-sorted.
		pass(1);
		waitFor(() -> sorted(offers, key));
	}

	private static boolean sorted(ListView offers, Function<Bid, Float> key) {
		for (int i = 1; i < offers.getCount(); i++) {
			Comparator<Bid> by = Comparator.comparing(key);
			// Equal keys count as sorted; only a pair that is out of order fails.
			if (by.compare((Bid) offers.getItemAtPosition(i - 1), (Bid) offers.getItemAtPosition(i)) > 0) {
				return false;
			}
		}
		return true;
	}
}
