/*
 * Registers an account with one password and then signs in with a different one. The test checks
 * that the server's refusal text is shown as a toast, that no screen is started and that no ticket
 * is stored.
 */
package net.garsarex.passenger.mobile.android.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import net.garsarex.android.utils.common.Ticket;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A wrong password is refused by the server: its message is shown and no session is kept. */
public class SignInRefusedTest extends RegisterTestCase {

	@Test
	public void wrongPasswordShowsServerMessage() {
		String email = "refused" + unique() + "@mail.test";
		signUp(email, "588" + unique(), "secret1");
		SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
		type(activity, R.id.tt_sign_in_email_textField, email);
		type(activity, R.id.tt_sign_in_password_textField, "secret2");
		activity.findViewById(R.id.tt_sign_in_sign_button).performClick();

		// toastAfter(0) returns once at least one toast has been shown, because the refusal
		// arrives after the click.
		assertEquals("Wrong username or password", toastAfter(0));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A null restore means no ticket was saved.
		assertNull(new Ticket().restoreFromStorage());
	}
}
