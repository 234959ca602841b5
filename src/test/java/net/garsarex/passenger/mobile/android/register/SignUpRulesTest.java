/*
 * Tests the account-info and password steps of registration on their own. Each activity is built
 * from an intent that withUser fills from a User through RegisterActivity.getParams. Local
 * refusals appear as toasts that are read without waiting, and no screen is started. The password
 * test then shows that a valid pair still registers, which proves the refused pairs never reached
 * the server. The last test registers the e-mail first, so the server refuses the second sign-up.
 */
package net.garsarex.passenger.mobile.android.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.garsarex.android.utils.common.Ticket;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.MainActivity;
import net.garsarex.passenger.mobile.android.activities.register.AccountInfoActivity;
import net.garsarex.passenger.mobile.android.activities.register.RegisterActivity;
import net.garsarex.passenger.mobile.android.activities.register.SetupPasswordActivity;
import net.garsarex.passenger.mobile.android.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The account and password steps: missing or mismatched input is refused before anything is sent. */
public class SignUpRulesTest extends RegisterTestCase {

	/**
	 * Builds the extras the registration screens read. A null argument leaves that field unset.
	 */
	private static Intent withUser(String email, String phone) {
		User user = new User();
		user.setFirstName("Ann");
		user.setLastName("Lee");
		user.setEmail(email);
		user.setPhone(phone);
		return new Intent().putExtras(RegisterActivity.getParams(user));
	}

	/**
	 * Types both password fields and presses Register.
	 */
	private static void passwords(SetupPasswordActivity activity, String password, String repeat) {
		type(activity, R.id.t_register_password, password);
		type(activity, R.id.t_register_repeat_password, repeat);
		activity.findViewById(R.id.t_register).performClick();
	}

	@Test
	public void accountInfoNeedsEveryField() {
		AccountInfoActivity activity = Robolectric.buildActivity(AccountInfoActivity.class,
				withUser(null, "5111111")).setup().get();
		type(activity, R.id.t_register_first_name, "Ann");
		type(activity, R.id.t_register_last_name, "Lee");
		activity.findViewById(R.id.t_register_continue).performClick();

		// The toast is read at once with no wait, so this check happens without a server call.
		assertEquals("Please provide account information", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void emptyOrMismatchedPasswordsAreNotSent() {
		String phone = "533" + unique(), email = "pw" + unique() + "@mail.test";
		// The phone goes through the server's send and check calls directly, in place of the two
		// verification screens.
		post(server.serviceUrl() + "SendVerificationCode", "Phone", phone);
		post(server.serviceUrl() + "CheckVerificationCode", "Phone", phone, "Code", server.lastVerificationCode(phone));
		SetupPasswordActivity activity = Robolectric.buildActivity(SetupPasswordActivity.class,
				withUser(email, phone)).setup().get();

		passwords(activity, "", "");
		assertEquals("Please provide password", ShadowToast.getTextOfLatestToast());
		passwords(activity, "first1", "second2");
		assertEquals("Passwords does not match", ShadowToast.getTextOfLatestToast());

		// Had either been sent, the e-mail would be taken and this sign-up refused.
		passwords(activity, "second2", "second2");
		// Had either refused pair been sent, the e-mail would be taken and this sign-up would
		// fail.
		assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void refusedSignUpShowsServerMessageAndStays() {
		String email = "taken" + unique() + "@mail.test";
		signUp(email, "522" + unique(), "secret1");
		SetupPasswordActivity activity = Robolectric.buildActivity(SetupPasswordActivity.class,
				withUser(email, "5" + unique())).setup().get();

		passwords(activity, "secret2", "secret2");

		// The server's reply arrives after the click, so the test waits for the first toast.
		assertEquals("This e-mail is already registered", toastAfter(0));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(new Ticket().restoreFromStorage());
	}
}
