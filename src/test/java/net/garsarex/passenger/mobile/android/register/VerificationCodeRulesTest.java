/*
 * Tests the phone and code steps of registration. On the phone screen, a blank entry is refused
 * locally and a too-short number is refused by the server. On the code screen, which is built for
 * a phone whose code was just sent, a three-character code is refused locally and a wrong
 * four-character code is refused by the server. No refusal starts the next screen.
 */
package net.garsarex.passenger.mobile.android.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.register.AcceptVerificationCodeActivity;
import net.garsarex.passenger.mobile.android.activities.register.RegisterActivity;
import net.garsarex.passenger.mobile.android.activities.register.VerifyPhoneActivity;
import net.garsarex.passenger.mobile.android.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The phone and code steps of registration: what is refused locally, what the server refuses. */
public class VerificationCodeRulesTest extends RegisterTestCase {

	@Test
	public void phoneIsRequiredAndServerRefusalIsShown() {
		VerifyPhoneActivity activity = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
		// Input made only of spaces counts as no number.
		type(activity, R.id.tt_verify_phone_phone_number, "  ");
		activity.findViewById(R.id.t_register_verify_phone).performClick();
		assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.tt_verify_phone_phone_number, "12");
		activity.findViewById(R.id.t_register_verify_phone).performClick();
		// One toast has already been shown, so toastAfter(1) waits for the second one, which is
		// the server's reply.
		assertEquals("Please enter a valid phone number", toastAfter(1));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void codeMustHaveFourCharactersAndMatch() {
		String phone = "514" + unique();
		post(server.serviceUrl() + "SendVerificationCode", "Phone", phone);
		String code = server.lastVerificationCode(phone);
		User user = new User();
		user.setPhone(phone);
		Intent intent = new Intent().putExtras(RegisterActivity.getParams(user));
		AcceptVerificationCodeActivity activity = Robolectric.buildActivity(AcceptVerificationCodeActivity.class,
				intent).setup().get();

		// substring(1) drops the first character, so a four-character code becomes three
		// characters.
		type(activity, R.id.t_register_verification_code, code.substring(1));
		activity.findViewById(R.id.t_verify_code).performClick();
		assertEquals("Please enter verification code with 4 characters long", ShadowToast.getTextOfLatestToast());

		// The typed code always differs from the real one: "1111" when the real code is "0000",
		// otherwise "0000".
		type(activity, R.id.t_register_verification_code, code.equals("0000") ? "1111" : "0000");
		activity.findViewById(R.id.t_verify_code).performClick();
		assertEquals("The verification code is wrong", toastAfter(1));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
