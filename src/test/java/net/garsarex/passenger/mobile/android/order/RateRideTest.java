/*
 * Rates a ride paid in cash with four stars and a comment. The screen shows the charge and
 * company, and both rating and comment are stored on the order before the main screen opens.
 */
package net.garsarex.passenger.mobile.android.order;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.RateRideActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Job 12: the paid ride is rated with a comment, then the main screen opens. */
public class RateRideTest extends OrderTestCase {

	@Test
	public void sendsRatingAndCommentThenMainScreen() throws Exception {
		RateRideActivity rate = openRating("10", "2.5");
		View root = rate.getWindow().getDecorView();
		// A fare of 10 plus a tip of 2.5 is shown as a charge of $12.50.
		assertEquals("You were charged $12.50, paid with cash.", text(root, R.id.tt_rate_ride_charge_info));
		assertEquals(RateRideActivity.mOrder.getCabCompany(), text(root, R.id.tt_rate_ride_taxi_company));

		((RatingBar) rate.findViewById(R.id.tt_rate_ride_rating)).setRating(4);
		((EditText) rate.findViewById(R.id.tt_rate_ride_comment)).setText("Kind driver");
		rate.findViewById(R.id.tt_rate_ride_done).performClick();
		assertEquals("MainActivity", screen(next(rate)));
		JSONObject rated = order(RateRideActivity.mOrder.getOrderId());
		assertEquals(4, rated.getInt("Rating"));
		// The comment typed on screen is stored on the order as DriverComment.
		assertEquals("Kind driver", rated.getString("DriverComment"));
	}
}
