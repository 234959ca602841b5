/*
 * Runs the payment availability check of PaymentInfoActivity and passes its boolean status
 * unchanged to the caller's SimpleCallback, fitting that check to the Checker contract.
 */
package net.garsarex.passenger.mobile.android.check;

import net.garsarex.android.utils.common.SimpleCallback;
import net.garsarex.passenger.mobile.android.activities.PaymentInfoActivity;

public class PaymentAvailability implements Checker {

	@Override
	public void onCheck(final SimpleCallback simpleCallback) {
		PaymentInfoActivity paymentInfoActivity =new PaymentInfoActivity();
		paymentInfoActivity.checkPaymentAvailability(new PaymentInfoActivity.PaymentAvailabilityCallback() {

			@Override
			public void onCheckPayment(boolean status) {
				simpleCallback.onDone(status);
			}
		});

	}
}
