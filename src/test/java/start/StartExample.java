/*
 * Starts the stub server, points the app at it and launches the manifest's launcher activity with
 * its launch intent, as Android would. It then prints the server URL, the screen's class name and
 * the text of every visible text view, walking the view tree depth first, and stops the server.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start: runs the stub server, points the app at it and starts the manifest's launcher activity
 * as Android would, then prints what the screen shows. Not part of the test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		// Both properties are set before the activity is built, so the app finds them from its
		// first request on.
		System.setProperty("garsarex.service.url", server.serviceUrl());
		System.setProperty("google.api.url", server.googleUrl());

		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so the printed views are
		// those of a resumed screen.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println("Server: " + server.serviceUrl());
		System.out.println("Screen: " + launcher.getSimpleName());
		print(activity.getWindow().getDecorView());
		// The server is stopped only when the run gets this far. An exception earlier leaves it
		// running.
		server.stop();
	}

	private static void print(View view) {
		// A hidden view returns here, so none of its children are printed either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
