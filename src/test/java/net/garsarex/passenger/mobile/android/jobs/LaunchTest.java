/*
 * Checks the launcher's two paths. With no stored ticket the launcher stays on screen, and its two
 * buttons open the tour or sign-in. With a ticket from a fresh sign-up saved beforehand, it starts
 * the main screen by itself during setup.
 */
package net.garsarex.passenger.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.garsarex.android.utils.common.Ticket;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.DemoTourActivity;
import net.garsarex.passenger.mobile.android.activities.LauncherActivity;
import net.garsarex.passenger.mobile.android.activities.MainActivity;
import net.garsarex.passenger.mobile.android.activities.SignInActivity;
import net.garsarex.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the launcher shows the sign-in choices, or goes straight on with a stored ticket. */
public class LaunchTest extends AppTestCase {

	@Test
	public void withoutTicketOffersTourAndSignIn() {
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		// Each click is followed by popping its recorded start, so the second check cannot see the
		// first click's intent.
		activity.findViewById(R.id.tt_launcher_im_new).performClick();
		assertEquals(DemoTourActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.tt_launcher_sign_in).performClick();
		assertEquals(SignInActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withTicketGoesToMainScreen() {
		// The ticket must be saved before the launcher is built, because the launcher decides
		// during setup.
		new Ticket(signUp("launch" + unique() + "@mail.test", "599" + unique(), "secret1")).saveInStorage();

		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
