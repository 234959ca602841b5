/*
 * Opens the main screen for a freshly made customer with location turned on. It checks that the
 * payment check starts PaymentInfoActivity and waits until the server holds a push registration id
 * for this e-mail. It then checks the name fields and, one by one, the label and target screen of
 * five sliding-menu entries. Finally it checks the options menu: the demo tour with its bottom
 * actions hidden, terms and privacy as view intents, and credits as a dialog.
 */
package net.garsarex.passenger.mobile.android.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.AboutActivity;
import net.garsarex.passenger.mobile.android.activities.DemoTourActivity;
import net.garsarex.passenger.mobile.android.activities.MainActivity;
import net.garsarex.passenger.mobile.android.activities.OrderHistoryActivity;
import net.garsarex.passenger.mobile.android.activities.PaymentInfoActivity;
import net.garsarex.passenger.mobile.android.activities.ProfileInfoEditActivity;
import net.garsarex.passenger.mobile.android.activities.SupportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: the main screen checks payment, registers for pushes and offers its menus. */
public class MainScreenTest extends TripTestCase {

	@Test
	public void checksPaymentRegistersPushAndOpensMenuScreens() throws Exception {
		String email = "main" + unique() + "@mail.test";
		customer(email, false);
		location(true);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity screen = shadowOf(main);

		// The payment check is expected to have started PaymentInfoActivity right after setup.
		started(PaymentInfoActivity.class);
		waitFor(() -> registrationId(email) != null);

		assertEquals("Ann", ((TextView) main.findViewById(R.id.ttp_user_fist_name)).getText().toString());
		assertEquals("Lee", ((TextView) main.findViewById(R.id.ttp_user_last_name)).getText().toString());
		ListView menu = (ListView) main.findViewById(R.id.ttp_menu_list);
		// labels and screens are parallel arrays: index i in both describes the i-th menu row.
		String[] labels = { "Bookings", "Profile", "Payment", "Support", "About" };
		Class<?>[] screens = { OrderHistoryActivity.class, ProfileInfoEditActivity.class, PaymentInfoActivity.class,
				SupportActivity.class, AboutActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// The menu is opened before each click, because picking an entry closes it (checked at
			// the end of the loop).
			main.showMenu();
			assertEquals(labels[i], ((TextView) menu.getAdapter().getView(i, null, menu)
					.findViewById(R.id.tp_menu_item)).getText().toString());
			// The row's position and id are both passed as i.
			menu.performItemClick(menu.getChildAt(i), i, i);
			assertEquals(screens[i].getName(), screen.getNextStartedActivity().getComponent().getClassName());
			// Advancing the looper by 500 ms lets the menu finish closing before its state is
			// read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertFalse(main.getSlidingMenu().isMenuShowing());
		}

		// clickMenuItem acts on the options menu, not the sliding menu.
		screen.clickMenuItem(R.id.tt_menu_support_demo_tour);
		Intent tour = screen.getNextStartedActivity();
		assertEquals(DemoTourActivity.class.getName(), tour.getComponent().getClassName());
		assertTrue(tour.getBooleanExtra(DemoTourActivity.HIDE_BOTTOM_ACTIONS_CONTAINER, false));
		screen.clickMenuItem(R.id.tt_menu_support_terms_of_service);
		Intent terms = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertTrue(terms.getDataString().contains("terms-of-service"));
		screen.clickMenuItem(R.id.tt_menu_support_privacy_policy);
		assertTrue(screen.getNextStartedActivity().getDataString().contains("privacy-policy"));
		screen.clickMenuItem(R.id.tt_menu_support_credits);
		// Credits starts no activity and shows a dialog instead.
		assertNull(screen.getNextStartedActivity());
		AlertDialog credits = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(credits.isShowing());
		assertTrue(shadowOf(credits).getMessage().toString().contains("Gson"));
		credits.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the dismissal triggered by the positive button take effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(credits.isShowing());
	}
}
