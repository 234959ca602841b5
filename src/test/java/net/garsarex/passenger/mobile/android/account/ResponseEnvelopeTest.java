/*
 * Checks how account screens react when the test server refuses a request, using helpers from
 * ProfileTest and PaymentInfoTest to sign in first. Each test drives a screen with Robolectric and
 * then waits with waitFor, because the server's reply arrives asynchronously and its effect shows
 * only later in a toast or in storage.
 */
package net.garsarex.passenger.mobile.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.AddCardActivity;
import net.garsarex.passenger.mobile.android.activities.PaymentInfoActivity;
import net.garsarex.passenger.mobile.android.activities.ProfileInfoEditActivity;
import net.garsarex.passenger.mobile.android.activities.SignInActivity;
import net.garsarex.passenger.mobile.android.model.User;
import net.garsarex.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 17 and the answer envelope the account screens rest on: ResultCode -100 logs out to sign-in, any
 * other refusal shows the server's Message and changes nothing. (ResultCode 0 with data: PaymentInfoTest.)
 */
public class ResponseEnvelopeTest extends AppTestCase {

	@Test
	public void endedSessionLogsOutToSignIn() {
		String ticket = ProfileTest.signedIn("ended" + unique() + "@mail.test", "588" + unique());
		// Signing out on the server makes the ticket the app still holds stale, so the payment
		// screen's first request meets the ended-session code.
		post(server.serviceUrl() + "SignOutCustomer", "Ticket", ticket);

		Robolectric.buildActivity(PaymentInfoActivity.class).setup();

		// The stored user is cleared as part of the logout; the started activity is read only
		// after that has happened.
		waitFor(() -> new User().restoreFromStorage() == null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
		// Exactly these two flags are expected, so sign-in starts in a fresh task and the old
		// screens are dropped.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
		assertEquals("Your session has ended, please sign in again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badCardNumberIsRefusedWithTheServersMessage() {
		String ticket = PaymentInfoTest.signedIn();
		AddCardActivity activity = Robolectric.buildActivity(AddCardActivity.class).setup().get();
		// Every field is filled in, so the refusal the test waits for is the server's message
		// about the card number.
		activity.setTextById(R.id.tt_add_card_number, "4111111111111112");
		activity.setTextById(R.id.tt_add_card_month, "12");
		activity.setTextById(R.id.tt_add_card_year, "40");
		activity.setTextById(R.id.tt_add_card_cvv, "123");
		activity.setTextById(R.id.tt_add_card_cardholder, "Ann Lee");

		activity.findViewById(R.id.tt_add_card_action).performClick();

		waitFor(() -> "The card number is not valid".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// An empty list from the server shows that the refused card was not stored.
		assertEquals("[]", PaymentInfoTest.cards(ticket));
	}

	@Test
	public void wrongPasswordKeepsTheAccount() throws Exception {
		String email = "keep" + unique() + "@mail.test";
		ProfileTest.signedIn(email, "589" + unique());
		ProfileInfoEditActivity activity = Robolectric.buildActivity(ProfileInfoEditActivity.class).setup().get();

		activity.findViewById(R.id.tt_account_info_edit_button_delete).performClick();
		// The delete confirmation is answered with a wrong password through the shared dialog
		// helper.
		ProfileTest.answerPasswordDialog("Done", "wrong");

		waitFor(() -> "Unable to delete account: The password is wrong".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertNotNull(new User().restoreFromStorage());
		// A sign-in with the real password still returning ResultCode 0 shows that the account
		// still exists on the server.
		assertEquals(0, ProfileTest.signIn(email, ProfileTest.PASSWORD).getInt("ResultCode"));
	}
}
