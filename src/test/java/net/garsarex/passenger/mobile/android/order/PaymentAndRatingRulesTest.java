/*
 * Checks the limits of the payment and rating screens. Each tip button sets the tip from the fare
 * and updates the total, and only one stays checked. A card payment with no card on file is
 * refused with a toast. Rating with no stars is refused locally, and the rating is stored once
 * stars are set.
 */
package net.garsarex.passenger.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RatingBar;
import android.widget.ToggleButton;

import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.PaymentActivity;
import net.garsarex.passenger.mobile.android.activities.RateRideActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The tip is a share of the fare and adds to the total; paying by card needs a card; a rating is required. */
public class PaymentAndRatingRulesTest extends OrderTestCase {

	/**
	 * The tip buttons for 0, 10, 15, 20 and 30 percent, indexed like the rows of expected below.
	 */
	private static final int[] TIPS = { R.id.tip_percent_0, R.id.tip_percent_10, R.id.tip_percent_15,
			R.id.tip_percent_20, R.id.tip_percent_30 };

	private PaymentActivity openPayment(String fare) throws Exception {
		PaymentActivity payment = open(PaymentActivity.class, endedRide(fare));
		// Waits until the total label has text, so callers read the screen only after it has been
		// filled.
		waitFor(() -> !text(payment.getWindow().getDecorView(), R.id.tt_submit_payment_total).isEmpty());
		return payment;
	}

	@Test
	public void eachTipIsItsShareOfTheFareAddedToTheTotal() throws Exception {
		PaymentActivity payment = openPayment("37.5");
		View root = payment.getWindow().getDecorView();
		// The screen opens on the 20% tip: 20% of 37.50 is 7.50, for a total of 45.00.
		assertEquals("$7.50", text(root, R.id.tt_submit_payment_tip));
		assertEquals("$45.00", text(root, R.id.tt_submit_payment_total));
		// 15% of 37.50 is 5.625, shown as $5.63, and the total 43.125 is shown as $43.13.
		String[][] expected = { { "$0.00", "$37.50" }, { "$3.75", "$41.25" }, { "$5.63", "$43.13" },
				{ "$7.50", "$45.00" }, { "$11.25", "$48.75" } };
		for (int i = TIPS.length - 1; i >= 0; i--) {
			payment.findViewById(TIPS[i]).performClick();
			for (int tip : TIPS) {
				// Only the button just clicked may be checked.
				assertEquals(tip == TIPS[i], ((ToggleButton) payment.findViewById(tip)).isChecked());
			}
			assertEquals(expected[i][0], text(root, R.id.tt_submit_payment_tip));
			assertEquals(expected[i][1], text(root, R.id.tt_submit_payment_total));
		}
	}

	@Test
	public void cardPaymentWithoutACardIsRefusedAndStays() throws Exception {
		// The customer made in signIn has no card, and the screen starts on card payment.
		PaymentActivity payment = openPayment("20");
		payment.findViewById(R.id.tt_sybmit_payment_button).performClick();
		waitFor(() -> "Please add a credit card first".equals(ShadowToast.getTextOfLatestToast()));
		// The refused payment must not have started any screen.
		assertNull(shadowOf(payment).getNextStartedActivity());
	}

	@Test
	public void withoutARatingNothingIsSent() throws Exception {
		RateRideActivity rate = openRating("15", "0");
		rate.findViewById(R.id.tt_rate_ride_done).performClick();
		assertEquals("Please rate your ride", ShadowToast.getTextOfLatestToast());

		((RatingBar) rate.findViewById(R.id.tt_rate_ride_rating)).setRating(5);
		rate.findViewById(R.id.tt_rate_ride_done).performClick();
		assertEquals("MainActivity", screen(next(rate)));
		// a rating of 0 sent first would have been refused with the server's message
		assertEquals("Please rate your ride", ShadowToast.getTextOfLatestToast());
		assertEquals(5, order(RateRideActivity.mOrder.getOrderId()).getInt("Rating"));
	}
}
