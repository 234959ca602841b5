/*
 * Checks what tapping an order in the history does. Orders still live sit on the first page and
 * reopen their own screen, chosen by whether a bid was accepted. An order on the cancelled page
 * opens a details dialog whose rows must include its status. Its two helpers are shared with the
 * rules test, which reads pages and order ids the same way.
 */
package net.garsarex.passenger.mobile.android.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import net.garsarex.android.core.models.Order;
import net.garsarex.android.utils.model.KeyValuePair;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.OrderHistoryActivity;
import net.garsarex.passenger.mobile.android.dialogs.OrderFullInfoDialog;

import org.junit.Test;

/** Job 9: the current page reopens booking or the ride by the order's status; other pages show the order's details. */
public class OrderHistoryTest extends OrderTestCase {

	/** The list of one page of the history. */
	static ListView page(OrderHistoryActivity history, int position) {
		// Reads the list from the view of the fragment the adapter gives for that position, so
		// that page's view must already exist; the tests switch the pager to a later page before
		// reading it.
		ViewPager pager = history.findViewById(R.id.pager);
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView()
				.findViewById(R.id.past_booking_list);
	}

	static int orderAt(ListView list, int position) {
		return ((Order) list.getItemAtPosition(position)).getOrderId();
	}

	private static void assertOpens(OrderHistoryActivity history, String screen, int orderId) {
		Intent opened = next(history);
		assertEquals(screen, screen(opened));
		// The order id extra is read with 0 as the default when it is absent.
		assertEquals(orderId, opened.getIntExtra("__order__id__", 0));
	}

	@Test
	public void currentOrdersReopenTheirScreensOthersShowDetails() throws Exception {
		int collecting = addOrder(NEAR, NEAR_TO);
		int booked = book();
		int cancelled = addOrder(NEAR, NEAR_TO);
		call("CancelOrder", "OrderID", "" + cancelled);

		OrderHistoryActivity history = open(OrderHistoryActivity.class, new Intent());
		ListView current = page(history, 0);
		waitFor(() -> current.getCount() == 2);
		// The booked order, made after the collecting one, comes first.
		assertEquals(booked, orderAt(current, 0));
		assertEquals(collecting, orderAt(current, 1));

		// Position 1 is the order still collecting bids, so it reopens booking; position 0 has a
		// bid accepted and reopens the ride.
		current.performItemClick(null, 1, 0);
		assertOpens(history, "BookingActivity", collecting);
		current.performItemClick(null, 0, 0);
		assertOpens(history, "RideActivity", booked);

		((ViewPager) history.findViewById(R.id.pager)).setCurrentItem(2);
		ListView closed = page(history, 2);
		waitFor(() -> closed.getCount() == 1);
		closed.performItemClick(null, 0, 0);
		ListView details = shown(OrderFullInfoDialog.class).findViewById(R.id.past_book_full_info_list);
		boolean statusShown = false;
		for (int i = 0; i < details.getCount(); i++) {
			KeyValuePair row = (KeyValuePair) details.getItemAtPosition(i);
			// Any row pairing Trip Status with Cancelled sets the flag; every other row leaves it
			// as it was.
			statusShown |= row.getKey().equals("Trip Status") && row.getValue().equals("Cancelled");
		}
		assertEquals(true, statusShown);
		// Cancels the booked order so it does not stay active on the server after the test.
		call("CancelOrder", "OrderID", "" + booked);
	}
}
