/*
 * Runs the booking screen against the live back-end. An earlier paid ride gives one driver a known
 * comment, then a new order near the drivers collects bids and the test picks that driver's bid.
 * Picking it shows the fare and company, and the comments dialog shows the remark. Booking then
 * opens the order history, and the server records that driver on the order.
 */
package net.garsarex.passenger.mobile.android.order;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import java.util.Locale;

import net.garsarex.android.core.models.Bid;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.BookingActivity;
import net.garsarex.passenger.mobile.android.dialogs.DriverCommentsDialog;
import net.garsarex.passenger.mobile.android.model.Comment;

import org.json.JSONObject;
import org.junit.Test;

/** Job 8: the booking screen lists the bids, shows one with its driver's comments, and books it. */
public class BookingTest extends OrderTestCase {

	@Test
	public void listsBidsShowsCommentsAndBooks() throws Exception {
		// an earlier ride leaves its driver a comment
		int earlier = paidRide("10", "0");
		String driver = order(earlier).getString("DriverName");
		// unique() makes this a remark only this test can have written, so the dialog check below
		// cannot match an older comment.
		String remark = "Smooth ride " + unique();
		call("RateRide", "OrderID", "" + earlier, "Comment", remark, "Rating", "5");

		int id = addOrder(NEAR, NEAR_TO);
		BookingActivity booking = open(BookingActivity.class, id);
		ListView offers = booking.findViewById(R.id.offers_list);
		waitFor(() -> offers.getCount() > 0);
		assertEquals(View.VISIBLE, booking.findViewById(R.id.view_booking_offers).getVisibility());
		// The list must hold exactly the bids the server returns for the order.
		assertEquals(bids(id).length(), offers.getCount());

		int pick = 0;
		// Walks the list until it reaches the bid of the earlier ride's driver; the test relies on
		// that driver bidding on the new order.
		while (!((Bid) offers.getItemAtPosition(pick)).getDriverName().equals(driver)) {
			pick++;
		}
		Bid bid = (Bid) offers.getItemAtPosition(pick);
		offers.performItemClick(null, pick, pick);
		View details = booking.findViewById(R.id.view_booking_book_trip);
		assertEquals(View.VISIBLE, details.getVisibility());
		// For example a bid of 12.5 must read "EST. FARE $12.50", and Locale.US keeps the decimal
		// point a dot.
		assertEquals(String.format(Locale.US, "EST. FARE $%.2f", bid.getBidAmount()), text(details, R.id.bid_amount));
		assertEquals(bid.getCompanyName(), text(details, R.id.bid_company_name));

		details.findViewById(R.id.tt_booking_comments_text).performClick();
		DriverCommentsDialog comments = shown(DriverCommentsDialog.class);
		ListView list = comments.findViewById(R.id.tt_booking_driver_comments);
		waitFor(() -> list.getCount() > 0);
		assertEquals(remark, ((Comment) list.getItemAtPosition(0)).getComment());
		comments.dismiss();

		details.findViewById(R.id.book_trip).performClick();
		assertEquals("OrderHistoryActivity", screen(next(booking)));
		JSONObject booked = order(id);
		assertEquals(2, booked.getInt("Status"));
		assertEquals(driver, booked.getString("DriverName"));
		// Cancels the booked order so it does not stay active on the server after the test.
		call("CancelOrder", "OrderID", "" + id);
	}
}
