package net.garsarex.passenger.mobile.android.register;

import android.app.Activity;
import android.widget.TextView;

import net.garsarex.testsupport.AppTestCase;

import org.robolectric.shadows.ShadowToast;

/** Helpers of the sign-in and registration tests: typing and the latest toast. */
abstract class RegisterTestCase extends AppTestCase {

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Waits for a toast after the given count and returns its text. */
	static String toastAfter(int shown) {
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}
}
