/*
 * Signs in an account registered beforehand. The first press has the password left empty and must
 * put an error on that field. The second press, with the right password, must start the main
 * screen. The stored ticket must be valid on the server for this e-mail, the stored User must
 * carry the e-mail, and customer parameters must eventually be stored.
 */
package net.garsarex.passenger.mobile.android.register;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import net.garsarex.android.utils.common.Ticket;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.MainActivity;
import net.garsarex.passenger.mobile.android.activities.SignInActivity;
import net.garsarex.passenger.mobile.android.model.CustomerParameters;
import net.garsarex.passenger.mobile.android.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 3: sign in with the required fields, keep the ticket and the customer, open the main screen. */
public class SignInTest extends RegisterTestCase {

	@Test
	public void requiredFieldsThenSignInStoresSessionAndOpensMain() throws Exception {
		String email = "signin" + unique() + "@mail.test";
		signUp(email, "577" + unique(), "secret1");
		SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
		EditText password = activity.findViewById(R.id.tt_sign_in_password_textField);

		type(activity, R.id.tt_sign_in_email_textField, email);
		activity.findViewById(R.id.tt_sign_in_sign_button).performClick();
		// The error is set on the field itself. String.valueOf turns the CharSequence into text
		// and would give "null" if no error had been set.
		assertEquals("This field is required.", String.valueOf(password.getError()));

		password.setText("secret1");
		activity.findViewById(R.id.tt_sign_in_sign_button).performClick();

		assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
		String ticket = new Ticket().restoreFromStorage().getKey();
		assertEquals(email, post(server.serviceUrl() + "GetCustomer", "Ticket", ticket)
				.getJSONObject("Result").getString("Email"));
		assertEquals(email, new User().restoreFromStorage().getEmail());
		// The customer parameters are waited for rather than read at once, since they may be
		// stored after the main screen has started.
		waitFor(() -> new CustomerParameters().restoreFromStorage() != null);
	}
}
