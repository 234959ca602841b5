/*
 * Ends the session by optionally showing a message, clearing the stored user and opening the
 * sign-in screen as the root of a fresh task.
 */
package net.garsarex.passenger.mobile.android;

import android.content.Intent;

import net.garsarex.android.utils.app.Application;
import net.garsarex.passenger.mobile.android.activities.SignInActivity;
import net.garsarex.passenger.mobile.android.model.User;

public class SessionManager {

	public static void logout(String message) {
		if (message != null) {
			Application.showMessage(message);
		}
		User user = new User();
		user.removeFromStorage();
		Intent intent = new Intent(Application.getInstance(), SignInActivity.class);
		// NEW_TASK is needed because the start comes from the application context rather than an
		// activity, and CLEAR_TASK drops every open screen so Back cannot return to them.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Application.getInstance().startActivity(intent);
	}

}
