/*
 * Drives the main screen under Robolectric against the stub server to check the trip setup rules.
 * Each test first makes a customer with or without a stored card and sets the device's location,
 * then builds the screen through mainScreen, which returns only after the screen's first two
 * requests are answered. The tests then click views and check the shown dialogs, the screens
 * started, the Get quotes text colour and the server's orders. All of them depend on the app's
 * request pool from requests() and on Robolectric's record of shown dialogs and started
 * activities.
 */
package net.garsarex.passenger.mobile.android.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.MainActivity;
import net.garsarex.passenger.mobile.android.activities.PaymentInfoActivity;
import net.garsarex.passenger.mobile.android.misc.PickupTimeView;
import net.garsarex.passenger.mobile.android.widget.DayTimePickerView;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The rules the trip rests on: the services warning, the payment check, Get quotes, option limits. */
public class TripRulesTest extends TripTestCase {

	/** Starts the main screen and waits until its payment check and push registration are answered. */
	private static ActivityController<MainActivity> mainScreen() {
		ThreadPoolExecutor requests = requests();
		// Waits until nothing is in flight, so the completed count read next covers only requests
		// from before this screen.
		waitFor(() -> requests.getActiveCount() == 0);
		long before = requests.getCompletedTaskCount();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits for two answers past the baseline, for example from 5 to 7. The pool has a single
		// thread, so these are the screen's own first two requests.
		waitFor(() -> requests.getCompletedTaskCount() >= before + 2);
		return main;
	}

	@Test
	public void servicesWarningShowsWhileLocationIsOffAndOpensItsSettings() {
		customer("warn" + unique() + "@mail.test", true);
		location(false);
		ActivityController<MainActivity> main = mainScreen();

		// With location off, the newest dialog is the services warning.
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		TextView message = (TextView) warning.findViewById(R.id.tt_important_services_message);
		assertEquals(main.get().getString(R.string.tt_important_services_no_location_service), message.getText().toString());
		// Tapping the message starts the location settings screen and closes the warning.
		message.performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main.get()).getNextStartedActivity().getAction());
		assertFalse(warning.isShowing());

		location(true);
		// After location is turned back on, a pause and resume must not show another dialog, so
		// the count of shown dialogs stays the same.
		int shown = ShadowDialog.getShownDialogs().size();
		main.pause().resume();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void paymentCheckLetsCardHoldersStay() {
		customer("card" + unique() + "@mail.test", true);
		location(true);
		MainActivity main = mainScreen().get();
		// No screen was started, so a customer with a card is not sent to the payment screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void getQuotesWithoutCardOpensPaymentInfo() {
		customer("nocard" + unique() + "@mail.test", false);
		location(true);
		MainActivity main = mainScreen().get();
		// Consumes the payment screen that the startup payment check opens. The later call can
		// then pass only on a new start caused by Get quotes.
		started(PaymentInfoActivity.class);
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.tt_setup_trip_place_choosers);
		// Waits until the first place row shows "N/A". Tapping the second row's front view then
		// sets that row in the same way.
		waitFor(() -> "N/A".equals(street(rows, 0)));
		rows.getChildAt(1).findViewById(R.id.swipelist_frontview).performClick();
		waitFor(() -> "N/A".equals(street(rows, 1)));

		main.findViewById(R.id.tt_setup_trip_get_quotes).performClick();
		started(PaymentInfoActivity.class);
		// The main screen stays open under the payment screen instead of finishing.
		assertFalse(main.isFinishing());
	}

	@Test
	public void getQuotesStaysOffUntilBothPlacesAreSet() throws Exception {
		String ticket = customer("quotes" + unique() + "@mail.test", true);
		location(true);
		MainActivity main = mainScreen().get();
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.tt_setup_trip_place_choosers);
		waitFor(() -> "N/A".equals(street(rows, 0)));
		Button quotes = (Button) main.findViewById(R.id.tt_setup_trip_get_quotes);
		// The colour the button text takes once Get quotes is enabled. With one place set, the
		// text must have a different colour.
		int enabledColour = main.getResources().getColor(R.color.tt_black_transparent_50);
		assertNotEquals(enabledColour, quotes.getCurrentTextColor());

		// With one place set, a tap still sends a request. Waiting for the completed count to pass
		// the baseline shows that the tap was handled without starting a screen or creating a
		// current order (status 1).
		long before = requests().getCompletedTaskCount();
		quotes.performClick();
		waitFor(() -> requests().getCompletedTaskCount() > before);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(0, orders(ticket, 1).length());

		rows.getChildAt(1).findViewById(R.id.swipelist_frontview).performClick();
		waitFor(() -> "N/A".equals(street(rows, 1)));
		// After the second place is set, the text takes the enabled colour.
		assertEquals(enabledColour, quotes.getCurrentTextColor());
	}

	@Test
	public void pickupTimeAllowsNowAfterAPastTimeAndTitleStays() {
		customer("time" + unique() + "@mail.test", true);
		location(true);
		ActivityController<MainActivity> c = mainScreen();
		MainActivity main = c.get();
		main.findViewById(R.id.tt_setup_trip_pickup_time_container).performClick();
		Dialog time = ShadowDialog.getLatestDialog();
		time.findViewById(R.id.tt_trip_options_later).performClick();
		DayTimePickerView picker = time.findViewById(R.id.tt_pickup_time_picker);
		// the wheels turned to 12:00 AM today, a moment already past
		picker.setValue(new Date(), 12, 0, "AM");
		// Reports a turn of the hours wheel from 1 to 12, as a user's scroll would, so the picker
		// checks the past time and disables Done.
		picker.onValueChange((NumberPicker) picker.findViewById(R.id.hours), 1, 12);
		View done = time.findViewById(R.id.tt_done);
		assertFalse(done.isEnabled());
		// Switching to now enables Done again even though the past time is still on the wheels.
		time.findViewById(R.id.tt_trip_options_now).performClick();
		assertTrue(done.isEnabled());
		done.performClick();

		// the old-style picker fills itself wherever its parent places it
		PickupTimeView days = new PickupTimeView(main);
		// Measures the view at 400 by 300 and lays it out at (40, 60). The child's left and top
		// are 0 because they are relative to the view, not to its parent.
		days.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		days.layout(40, 60, 440, 360);
		assertEquals(0, days.getChildAt(0).getLeft());
		assertEquals(0, days.getChildAt(0).getTop());

		// the trip fragment made again on recreation leaves the title as it was
		CharSequence title = main.getActionBar().getTitle();
		c.recreate();
		// Concatenating with "" compares the new title as a String with the old one.
		assertEquals(title.toString(), "" + c.get().getActionBar().getTitle());
	}

	@Test
	public void tripOptionCountsStayWithinBounds() {
		customer("options" + unique() + "@mail.test", true);
		location(true);
		MainActivity main = mainScreen().get();
		main.findViewById(R.id.tt_setup_trip_trip_options).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		View passengersDown = options.findViewById(R.id.tt_trip_options_passengers_decrease);
		View bagsDown = options.findViewById(R.id.tt_trip_options_bags_decrease);

		// Two taps on passengers and one on bags reach the lower limits, so both decrease buttons
		// turn off.
		passengersDown.performClick();
		passengersDown.performClick();
		bagsDown.performClick();
		assertFalse(passengersDown.isEnabled());
		assertFalse(bagsDown.isEnabled());
		// Twelve presses go past the upper limit. The bags count stops at 9 and its decrease
		// button turns back on.
		for (int i = 0; i < 12; i++)
			options.findViewById(R.id.tt_trip_options_bags_increase).performClick();
		assertTrue(bagsDown.isEnabled());
		options.findViewById(R.id.tt_done).performClick();

		assertEquals("0", ((TextView) main.findViewById(R.id.trip_passengers)).getText().toString());
		assertEquals("9", ((TextView) main.findViewById(R.id.trip_bags)).getText().toString());
	}
}
