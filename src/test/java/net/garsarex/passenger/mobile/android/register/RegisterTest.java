/*
 * Walks one new customer through the four registration screens: phone, code, account info and
 * password. Each screen is built from the intent the previous screen started, so the entered data
 * is carried forward. The code is taken from the test server for this phone. After registration,
 * the ticket kept in storage is used to fetch the customer from the server, and the stored User is
 * checked as well.
 */
package net.garsarex.passenger.mobile.android.register;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import net.garsarex.android.utils.common.Ticket;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.MainActivity;
import net.garsarex.passenger.mobile.android.activities.register.AcceptVerificationCodeActivity;
import net.garsarex.passenger.mobile.android.activities.register.AccountInfoActivity;
import net.garsarex.passenger.mobile.android.activities.register.SetupPasswordActivity;
import net.garsarex.passenger.mobile.android.activities.register.VerifyPhoneActivity;
import net.garsarex.passenger.mobile.android.model.User;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 4: phone, code, account info and password make a new customer who lands on the main screen. */
public class RegisterTest extends RegisterTestCase {

	@Test
	public void registersThroughAllStepsAndOpensMain() throws Exception {
		// unique() keeps the phone and e-mail apart from other tests' accounts, because a second
		// sign-up with a taken e-mail is refused (see SignUpRulesTest).
		String phone = "555" + unique(), email = "new" + unique() + "@mail.test";
		VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class).setup().get();
		type(verify, R.id.tt_verify_phone_phone_number, phone);
		verify.findViewById(R.id.t_register_verify_phone).performClick();

		// Building the screen from next(verify) hands it the phone that was just entered.
		AcceptVerificationCodeActivity accept = Robolectric.buildActivity(AcceptVerificationCodeActivity.class,
				next(verify)).setup().get();
		// The test server is asked for the code it issued to this phone.
		type(accept, R.id.t_register_verification_code, server.lastVerificationCode(phone));
		accept.findViewById(R.id.t_verify_code).performClick();

		AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class, next(accept)).setup().get();
		type(info, R.id.t_register_first_name, "Nino");
		type(info, R.id.t_register_last_name, "Beridze");
		type(info, R.id.t_register_email_name, email);
		info.findViewById(R.id.t_register_continue).performClick();

		SetupPasswordActivity password = Robolectric.buildActivity(SetupPasswordActivity.class, next(info)).setup().get();
		// The terms link starts a view intent. It is checked before the passwords are typed, and
		// the test goes on in the same activity.
		password.findViewById(R.id.t_register_terms_and_conditions).performClick();
		assertEquals(Intent.ACTION_VIEW, next(password).getAction());

		type(password, R.id.t_register_password, "pass42");
		type(password, R.id.t_register_repeat_password, "pass42");
		password.findViewById(R.id.t_register).performClick();

		assertEquals(MainActivity.class.getName(), next(password).getComponent().getClassName());
		// The ticket stored at registration authenticates GetCustomer, and the customer comes back
		// under "Result".
		JSONObject customer = post(server.serviceUrl() + "GetCustomer", "Ticket",
				new Ticket().restoreFromStorage().getKey()).getJSONObject("Result");
		// The four fields are joined into one string so that a single assert covers them all.
		assertEquals("Nino Beridze " + email + " " + phone, customer.getString("FirstName") + " "
				+ customer.getString("LastName") + " " + customer.getString("Email") + " "
				+ customer.getString("MobilePhone"));
		assertEquals(email, new User().restoreFromStorage().getEmail());
	}
}
