/*
 * Drives helpers from the shared utils library directly: confirm dialogs, a self-hiding dialog, a
 * choose dialog, HTTP and Google API response handlers, location helpers, typefaces, date
 * formatting and key handling. JUnit makes a new instance for each test, so each test gets a fresh
 * host screen and a fresh heard list. Callbacks append to heard, and most tests end by comparing
 * the whole list with the expected sequence, which checks both the values and the order in which
 * the callbacks fired. Network tests use waitFor on the list's size, because each request adds
 * exactly one entry on success or failure.
 */
package net.garsarex.passenger.mobile.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garsarex.android.utils.R;
import net.garsarex.android.utils.app.Application;
import net.garsarex.android.utils.common.SimpleCallback;
import net.garsarex.android.utils.dialog.AutoHiddenDialog;
import net.garsarex.android.utils.dialog.ConfirmDialog;
import net.garsarex.android.utils.dialog.OKDialog;
import net.garsarex.android.utils.dialog.TextConfirmDialog;
import net.garsarex.android.utils.dialog.YesNoDialog;
import net.garsarex.android.utils.dialog.choose.ChooseDialog;
import net.garsarex.android.utils.google.LocationServices;
import net.garsarex.android.utils.google.api.DistanceMatrixResponseHandler;
import net.garsarex.android.utils.google.api.GoogleAPIUtils;
import net.garsarex.android.utils.google.api.LocationInfoManager;
import net.garsarex.android.utils.misc.DateTimeUtils;
import net.garsarex.android.utils.misc.KeyboardAware;
import net.garsarex.android.utils.services.AsyncHttpClient;
import net.garsarex.android.utils.services.HttpResponseHandler;
import net.garsarex.android.utils.services.ProgressDialogFillParentResponseHandler;
import net.garsarex.android.utils.typeface.FontType;
import net.garsarex.android.utils.typeface.TextStyle;
import net.garsarex.android.utils.typeface.TypeFaceUtil;
import net.garsarex.passenger.mobile.android.activities.AboutActivity;
import net.garsarex.passenger.mobile.android.activities.SignInActivity;
import net.garsarex.passenger.mobile.android.misc.RetryFailedOperationDialogFragment;
import net.garsarex.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 19: the utils library's pieces that the app does not call, driven once each as a caller would. */
public class UtilsLibraryTest extends AppTestCase {

	/**
	 * A resumed AboutActivity serves as the context and dialog host for every helper in the test.
	 */
	private final AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
	private final List<Object> heard = new ArrayList<>();

	/** Shows the dialog and presses the action button with that text. */
	private static void press(Dialog dialog, String button) {
		dialog.show();
		// Buttons are found by their visible text inside the library's actions container. If no
		// child matches, nothing is clicked and the later list comparison fails.
		ViewGroup actions = dialog.findViewById(R.id.u_actions_container);
		for (int i = 0; i < actions.getChildCount(); i++)
			if (actions.getChildAt(i) instanceof TextView && button.equals(((TextView) actions.getChildAt(i)).getText().toString()))
				actions.getChildAt(i).performClick();
	}

	@Test
	public void confirmDialogsReportTheButtonPressed() {
		// Each dialog is an anonymous subclass because the library dialogs take their layout and
		// callback from overridden methods.
		press(new OKDialog(screen) {
			protected int getContentView() { return R.layout.view_text_confirm; }
			protected Callback getCallback() { return () -> heard.add("ok"); }
		}, "OK");
		press(new net.garsarex.android.utils.dialog.confirm.OKDialog(screen) {
			protected int getContentView() { return R.layout.view_text_confirm; }
			protected Callback getCallback() { return () -> heard.add("confirm ok"); }
		}, "OK");
		press(new YesNoDialog(screen) {
			protected int getContentView() { return R.layout.view_text_confirm; }
			// The yes/no callback gets a boolean: pressing No here records false, and pressing Yes
			// in the next dialog records true.
			public Callback getCallBack() { return yes -> heard.add(yes); }
		}, "No");
		press(new net.garsarex.android.utils.dialog.confirm.YesNoDialog(screen) {
			protected int getContentView() { return R.layout.view_text_confirm; }
			public Callback getCallBack() { return yes -> heard.add(yes); }
		}, "Yes");
		TextConfirmDialog text = new TextConfirmDialog(screen);
		// The cast picks the callback type for the lambda. This callback receives the string id of
		// the pressed button, hence R.string.tpp_yes in the expected list.
		text.setCallback((ConfirmDialog.Callback) id -> heard.add(id));
		press(text, "Yes");

		assertEquals(Arrays.asList("ok", "confirm ok", false, true, R.string.tpp_yes), heard);
	}

	@Test
	public void fullScreenDialogsFillTheScreenAndHideOnTime() {
		AutoHiddenDialog auto = new AutoHiddenDialog(screen) {
			protected int getView() { return R.layout.view_text_confirm; }
		};
		auto.setHideCallback(arg -> heard.add("hidden"));
		auto.show();
		// At 900 ms the dialog is still showing, and by 1100 ms it is hidden with its hide
		// callback run once, so the delay lies in between.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertTrue(auto.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(auto.isShowing());
		assertEquals(Arrays.asList((Object) "hidden"), heard);

		RetryFailedOperationDialogFragment retry = new RetryFailedOperationDialogFragment(screen) {
			protected int getView() { return R.layout.view_text_confirm; }
			// The retry operation is never run here; the test checks only that the dialog shows
			// and spans the full width.
			protected Runnable getOperation() { return null; }
		};
		retry.show();
		assertTrue(retry.isShowing());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, retry.getWindow().getAttributes().width);
	}

	@Test
	public void chooseDialogLoadsItsChoicesOnce() {
		ChooseDialog<String> dialog = new ChooseDialog<String>(screen, null) {
			protected void chooseObject(SimpleCallback<String> callback) {
				// mObjects holds the list that loadObject delivered, so index 1 picks "Work".
				callback.onDone(mObjects.get(1));
			}

			protected void loadObject(SimpleCallback<List<String>> callback) {
				heard.add("loaded");
				callback.onDone(Arrays.asList("Home", "Work"));
			}
		};
		// Two calls give "loaded" once and then "Work" twice, so the second choose reuses the
		// loaded list instead of loading it again.
		dialog.choose(heard::add);
		dialog.choose(heard::add);
		assertEquals(Arrays.asList("loaded", "Work", "Work"), heard);
	}

	@Test
	public void httpHelpersTalkToTheServer() {
		// the subclass's own parameters go with every post
		String ticket = signUp("utils" + unique() + "@mail.test", "544" + unique(), "secret1");
		AsyncHttpClient client = new AsyncHttpClient() {
			protected RequestParams getCustomParams() { return new RequestParams("Ticket", ticket); }
			protected Map<String, String> getCustomHeaders() { return new HashMap<>(); }
		};
		// The handler's text doubles as the progress message, which the progress dialog later
		// checks.
		HttpResponseHandler handler = new HttpResponseHandler("Finding the route") {
			public void onOperationSuccess(String response) { heard.add(response); }
			public void onFailure(String message) { heard.add("failed: " + message); }
		};
		client.post(server.serviceUrl() + "GetCustomerParameters", null, handler);
		waitFor(() -> heard.size() == 1);
		assertTrue(heard.get(0).toString().contains("\"OrderTimeout\":2"));

		// An unknown operation reaches onFailure, and the message carries the server's own text.
		client.post(server.serviceUrl() + "NoSuchOperation", null, handler);
		waitFor(() -> heard.size() == 2);
		assertTrue(heard.get(1).toString().startsWith("failed: ") && heard.get(1).toString().contains("No such operation"));

		RequestParams route = new RequestParams();
		route.put("origin", "41.71,44.79");
		route.put("destination", "41.73,44.81");
		// This call shows a ProgressDialog with the handler's text while the request runs and
		// hides it once the response has arrived.
		client.getAsyncWithProgressBar(screen, server.googleUrl() + "/directions/json", route, handler);
		waitFor(() -> heard.size() == 3);
		assertTrue(heard.get(2).toString().contains("\"status\":\"OK\""));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Finding the route", shadowOf(progress).getMessage().toString());
		assertFalse(progress.isShowing());
	}

	@Test
	public void googleAndProgressHandlersReportEveryOutcome() {
		DistanceMatrixResponseHandler distance = new DistanceMatrixResponseHandler() {
			public void onFailure(String message) { heard.add("failed"); }
			// Only whether the distance is positive is recorded, so the result does not depend on
			// the exact route.
			public void onDistanceMatrixResult(int metres, String text, int seconds, String time) { heard.add(metres > 0); }
		};
		// a caller's own view shows while the request runs
		ProgressDialogFillParentResponseHandler progress = new ProgressDialogFillParentResponseHandler(distance, screen) {
			protected int getView() { return R.layout.view_text_confirm; }
		};
		new com.loopj.android.http.AsyncHttpClient().get(GoogleAPIUtils.getDistanceMatrixUrl(),
				GoogleAPIUtils.getDistanceMatrixParams("41.71,44.79", "41.73,44.81"), progress);
		waitFor(() -> heard.size() == 1);
		Dialog shown = ShadowDialog.getLatestDialog();
		// The first child of the content frame is the caller's layout, so its text proves that the
		// custom view was shown.
		TextView content = (TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(screen.getString(R.string.view_text_confirm_message), content.getText().toString());
		assertFalse(shown.isShowing());
		// no origin: no rows; an HTTP error: a failure too
		GoogleAPIUtils.getDistanceMatrix(null, "41.73,44.81", distance);
		waitFor(() -> heard.size() == 2);
		new com.loopj.android.http.AsyncHttpClient().get(server.googleUrl() + "/distancematrix/xml", distance);
		waitFor(() -> heard.size() == 3);
		// true comes from the first request's positive distance; the two failures come from the
		// missing origin and the xml path.
		assertEquals(Arrays.asList(true, "failed", "failed"), heard);

		// a cleared stack, whether or not the screen is in it
		Application.clearStackAndStartActivity(SignInActivity.class);
		Intent started = shadowOf(Application.getInstance()).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
		// Masking checks only that CLEAR_TASK is set, whatever other flags come with it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
	}

	@Test
	public void locationHelpersFollowTheDevice() {
		LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, the check shows an alert whose positive button opens the location settings
		// screen.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		new LocationServices().checkLocationServices(screen);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the button click posted before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		new LocationInfoManager(screen) {
			protected void onLocationDetected(Location location, String latlng) { heard.add(latlng); }
		}.update();
		// Two fixes are fed in, yet heard holds only the first one as "lat,lng", so later fixes
		// are not reported.
		for (double lat : new double[] { 41.5, 41.6 }) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(lat);
			fix.setLongitude(44.25);
			shadowOf(manager).simulateLocation(fix);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList((Object) "41.5,44.25"), heard);
	}

	@Test
	public void typeFaceAndMiscHelpers() throws Exception {
		TextView first = new TextView(screen), second = new TextView(screen);
		TypeFaceUtil.textLocalisation(first, screen, TextStyle.BOLD, FontType.ROBOTO);
		TypeFaceUtil.textLocalisation(second, screen, TextStyle.BOLD, FontType.ROBOTO);
		assertNotNull(first.getTypeface());
		// The second call returns the very same Typeface object, not just an equal one.
		assertSame(first.getTypeface(), second.getTypeface());

		// Integer division by 60000 and multiplying back zero the seconds and milliseconds, so the
		// round trip can match even if the string form leaves them out.
		Date when = new Date(1700000000000L / 60000 * 60000);
		assertEquals(when, DateTimeUtils.stringToDate(DateTimeUtils.dateToString(when)));

		KeyboardAware.KeyBoardListener keys = new KeyboardAware.KeyBoardListener() {
			public void onCharacter(char character) { heard.add(character); }
			public void onBack() { heard.add("back"); }
			public void onDelete() { heard.add("delete"); }
		};
		KeyboardAware keyboard = new KeyboardAware(screen);
		// Only key-up events count: A up gives 'a', B down gives nothing, and DEL up gives
		// "delete".
		keyboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A), keys);
		keyboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B), keys);
		keyboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL), keys);
		assertEquals(Arrays.asList((Object) 'a', "delete"), heard);
	}
}
