/*
 * Checks the history pager against orders made on the server. Completed, cancelled and current
 * orders each land on their own titled page, and 21 current orders arrive in one load. A second
 * test rebuilds the activity as on rotation and expects each page to load again from its saved
 * fragments.
 */
package net.garsarex.passenger.mobile.android.order;

import static net.garsarex.passenger.mobile.android.order.OrderHistoryTest.orderAt;
import static net.garsarex.passenger.mobile.android.order.OrderHistoryTest.page;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.OrderHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Each status has its own page, and a page comes in one request with a limit above the server's default. */
public class OrderHistoryRulesTest extends OrderTestCase {

	@Test
	public void eachStatusOnItsPageAllInOnePage() throws Exception {
		int completed = paidRide("12", "0");
		// FAR pickups are ones no driver reaches, so these orders get no bid and stay on the
		// current page.
		int cancelled = addOrder(FAR, FAR_TO);
		call("CancelOrder", "OrderID", "" + cancelled);
		// one more current order than the server gives when no Limit is sent
		for (int i = 0; i < 21; i++) {
			addOrder(FAR, FAR_TO);
		}

		OrderHistoryActivity history = open(OrderHistoryActivity.class, new Intent());
		ViewPager pager = history.findViewById(R.id.pager);
		assertEquals("CURRENT", pager.getAdapter().getPageTitle(0));
		assertEquals("COMPLETED", pager.getAdapter().getPageTitle(1));
		assertEquals("CANCELLED", pager.getAdapter().getPageTitle(2));
		ListView current = page(history, 0);
		// All 21 must arrive in the one load; a list cut at the server's default size would stop
		// one short.
		waitFor(() -> current.getCount() == 21);

		pager.setCurrentItem(1);
		ListView done = page(history, 1);
		waitFor(() -> done.getCount() == 1);
		assertEquals(completed, orderAt(done, 0));
		pager.setCurrentItem(2);
		ListView closed = page(history, 2);
		waitFor(() -> closed.getCount() == 1);
		assertEquals(cancelled, orderAt(closed, 0));
	}

	@Test
	public void recreatedHistoryRestoresItsPagesAndLoads() throws Exception {
		int cancelled = addOrder(FAR, FAR_TO);
		call("CancelOrder", "OrderID", "" + cancelled);
		int current = addOrder(FAR, FAR_TO);

		// Built directly rather than through open(), so this controller is not in the list
		// closeScreens destroys, and it is destroyed by hand at the end.
		ActivityController<OrderHistoryActivity> c = Robolectric.buildActivity(OrderHistoryActivity.class).setup();
		waitFor(() -> page(c.get(), 0).getCount() == 1);
		// as on rotation: the pager's fragments are made again from their saved state
		c.recreate();
		// After recreate() the controller holds a new activity, so the screen is read from c.get()
		// again.
		OrderHistoryActivity history = c.get();
		waitFor(() -> page(history, 0).getCount() == 1);
		assertEquals(current, orderAt(page(history, 0), 0));
		((ViewPager) history.findViewById(R.id.pager)).setCurrentItem(2);
		waitFor(() -> page(history, 2).getCount() == 1);
		assertEquals(cancelled, orderAt(page(history, 2), 0));
		c.pause().stop().destroy();
	}
}
