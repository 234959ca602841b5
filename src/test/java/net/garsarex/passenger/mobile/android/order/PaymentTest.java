/*
 * Pays an ended ride through the payment screen. A 15% tip is chosen, then cash in the payment
 * method dialog, and that choice must survive the rows being rebuilt. Submitting opens the rating
 * screen, and the server records the order as paid in cash with fare plus tip.
 */
package net.garsarex.passenger.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import net.garsarex.android.core.models.PaymentMethod;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.PaymentActivity;
import net.garsarex.passenger.mobile.android.activities.RateRideActivity;
import net.garsarex.passenger.mobile.android.dialogs.ChoosePaymentMethodDialog;

import org.json.JSONObject;
import org.junit.Test;

/** Job 11: a tip and cash chosen on the payment screen are paid, then the ride is rated. */
public class PaymentTest extends OrderTestCase {

	@Test
	public void paysFareAndChosenTipInCash() throws Exception {
		int id = endedRide("40");
		PaymentActivity payment = open(PaymentActivity.class, id);
		View root = payment.getWindow().getDecorView();
		waitFor(() -> !text(root, R.id.tt_submit_payment_total).isEmpty());
		// The fare shows with one decimal here, while the tip and total labels use two.
		assertEquals("$40.0", text(root, R.id.tt_submit_payment_amount));
		assertEquals("Pay with card", text(root, R.id.submit_payment_payment_method));

		payment.findViewById(R.id.tip_percent_15).performClick();
		// 15% of 40 is 6.00.
		assertEquals("$6.00", text(root, R.id.tt_submit_payment_tip));

		payment.findViewById(R.id.submit_payment_change_payment_method).performClick();
		ChoosePaymentMethodDialog methods = shown(ChoosePaymentMethodDialog.class);
		// The dialog fills its two rows later, so the test waits for them before clicking one.
		waitFor(() -> ((ListView) methods.findViewById(R.id.tt_payment_method_list)).getChildCount() == 2);
		ListView list = methods.findViewById(R.id.tt_payment_method_list);
		// The row at CASH's ordinal holds the cash radio, which relies on the rows following the
		// enum's order.
		list.getChildAt(PaymentMethod.CASH.ordinal()).findViewById(R.id.tt_payment_method_radio).performClick();
		// the rows are built again, as after a scroll, and keep the choice
		View before = list.getChildAt(0);
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		// Measuring and laying out again makes the list rebuild its child views from the adapter.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		assertNotSame(before, list.getChildAt(0));
		click(methods, "Done");
		assertEquals("Pay with cash", text(root, R.id.submit_payment_payment_method));

		payment.findViewById(R.id.tt_sybmit_payment_button).performClick();
		assertEquals("RateRideActivity", screen(next(payment)));
		JSONObject paid = order(id);
		assertEquals(3, paid.getInt("Status"));
		assertEquals("Cash", paid.getString("PaymentMethod"));
		// A fare of 40 plus the tip of 6 gives 46 paid.
		assertEquals(46.0, paid.getDouble("TotalPaid"), 0.001);
		// The order handed to the rating screen carries the cash method too.
		assertEquals(PaymentMethod.CASH, RateRideActivity.mOrder.getPaymentMethodType());
	}
}
