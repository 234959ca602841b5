/*
 * Tests the profile screen against the test server, each test with a new customer set up by
 * signedIn. The tests cover viewing and editing the name, changing the password through the
 * password dialog, deleting the account and signing out. Each one checks both the app's stored
 * state and what the server answers afterwards.
 */
package net.garsarex.passenger.mobile.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.garsarex.android.utils.common.Ticket;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.AboutActivity;
import net.garsarex.passenger.mobile.android.activities.MainActivity;
import net.garsarex.passenger.mobile.android.activities.ProfileInfoEditActivity;
import net.garsarex.passenger.mobile.android.activities.SignInActivity;
import net.garsarex.passenger.mobile.android.model.User;
import net.garsarex.testsupport.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the profile screen views and edits the customer, changes the password, deletes the account, signs out. */
public class ProfileTest extends AppTestCase {

	static final String PASSWORD = "secret1";

	/** A signed-in customer whose profile the app has stored; returns the ticket. */
	static String signedIn(String email, String phone) {
		String ticket = signUp(email, phone, PASSWORD);
		new Ticket(ticket).saveInStorage();
		// Stored here with fixed names; the edit test expects the screen to show this first name.
		User user = new User();
		user.setFirstName("Ann");
		user.setLastName("Lee");
		user.setEmail(email);
		user.setPhone(phone);
		user.saveInStorage();
		return ticket;
	}

	/**
	 * Posts the credentials straight to the server; the tests take a ResultCode of 0 as success.
	 */
	static JSONObject signIn(String email, String password) {
		return post(server.serviceUrl() + "SignIn", "Username", email, "Password", password);
	}

	/** Types into the password dialog's fields (empty strings skip a field) and presses one of its buttons. */
	static void answerPasswordDialog(String button, String... passwords) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Passwords fill these fields in order, so a single password reaches only the
		// current-password field, as in the delete confirmation.
		int[] ids = { R.id.tt_user_current_password, R.id.tt_user_new_password, R.id.tt_user_new_repeat_password };
		for (int i = 0; i < passwords.length; i++)
			((EditText) dialog.findViewById(ids[i])).setText(passwords[i]);
		ViewGroup actions = dialog.findViewById(R.id.u_actions_container);
		// Buttons are found by their visible text among the container's TextView children, and
		// every child with that text is clicked.
		for (int i = 0; i < actions.getChildCount(); i++)
			if (actions.getChildAt(i) instanceof TextView && button.equals(((TextView) actions.getChildAt(i)).getText().toString()))
				actions.getChildAt(i).performClick();
	}

	@Test
	public void showsTheProfileAndSendsItsEdit() throws Exception {
		String email = "profile" + unique() + "@mail.test";
		String ticket = signedIn(email, "566" + unique());
		ProfileInfoEditActivity activity = Robolectric.buildActivity(ProfileInfoEditActivity.class).setup().get();
		EditText firstName = activity.findViewById(R.id.tt_profile_info_firstname);
		assertEquals("Ann", firstName.getText().toString());
		// The fields start read-only. The first press of the menu item enables editing, and a
		// second press sends the edit and locks the fields again.
		assertFalse(firstName.isEnabled());

		shadowOf(activity).clickMenuItem(R.id.account_info_edit_done);
		assertTrue(firstName.isEnabled());
		firstName.setText("Nino");
		shadowOf(activity).clickMenuItem(R.id.account_info_edit_done);

		assertFalse(firstName.isEnabled());
		// The stored copy changes asynchronously, so it is awaited before the server's copy is
		// read back with GetCustomer.
		waitFor(() -> "Nino".equals(new User().restoreFromStorage().getFirstName()));
		assertEquals("Nino", post(server.serviceUrl() + "GetCustomer", "Ticket", ticket)
				.getJSONObject("Result").getString("FirstName"));
	}

	@Test
	public void changesThePasswordOnceTheNewOnesMatch() throws Exception {
		String email = "password" + unique() + "@mail.test";
		signedIn(email, "567" + unique());
		ProfileInfoEditActivity activity = Robolectric.buildActivity(ProfileInfoEditActivity.class).setup().get();

		activity.findViewById(R.id.tt_profile_info_change_password).performClick();
		// Mismatched new passwords give a toast and leave the dialog showing, so the second answer
		// goes to the same dialog.
		answerPasswordDialog("Done", PASSWORD, "newer22", "other33");
		assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		answerPasswordDialog("Done", PASSWORD, "newer22", "newer22");
		waitFor(() -> "Your password is changed".equals(ShadowToast.getTextOfLatestToast()));
		// Signing in with the new password succeeds, so the server took the change.
		assertEquals(0, signIn(email, "newer22").getInt("ResultCode"));
	}

	@Test
	public void deletingTheAccountClosesEveryScreen() throws Exception {
		String email = "delete" + unique() + "@mail.test";
		signedIn(email, "568" + unique());
		// Three screens are open so the test can show that deletion finishes each of them, not
		// only the profile screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AboutActivity other = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ProfileInfoEditActivity activity = Robolectric.buildActivity(ProfileInfoEditActivity.class).setup().get();

		activity.findViewById(R.id.tt_account_info_edit_button_delete).performClick();
		answerPasswordDialog("Done", PASSWORD);

		waitFor(() -> activity.isFinishing() && other.isFinishing() && main.isFinishing());
		// After deletion the stored profile is gone, and signing in with the old credentials
		// fails.
		assertNull(new User().restoreFromStorage());
		assertTrue(signIn(email, PASSWORD).getInt("ResultCode") != 0);
	}

	@Test
	public void signingOutReturnsToSignIn() throws Exception {
		String ticket = signedIn("signout" + unique() + "@mail.test", "569" + unique());
		ProfileInfoEditActivity activity = Robolectric.buildActivity(ProfileInfoEditActivity.class).setup().get();

		activity.findViewById(R.id.tt_profile_info_sign_out).performClick();

		waitFor(activity::isFinishing);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
		// The sign-in screen is started with FLAG_ACTIVITY_CLEAR_TASK, so no earlier screen stays
		// on the back stack.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// Sign-out clears the stored ticket, and the server answers the old ticket with -100
		// rather than the 0 of success.
		assertNull(new Ticket().restoreFromStorage());
		assertEquals(-100, post(server.serviceUrl() + "GetCustomer", "Ticket", ticket).getInt("ResultCode"));
	}
}
