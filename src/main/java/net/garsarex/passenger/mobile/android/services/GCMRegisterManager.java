/*
 * Extends the push registration manager so that each registration ID it receives is posted to the
 * UpdateGCMRegistrationID endpoint as the form parameter RegistrationID.
 */
package net.garsarex.passenger.mobile.android.services;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.android.core.services.TTHttpResponseHandler;
import net.garsarex.android.core.services.TTResponse;
import net.garsarex.android.utils.app.Application;
import net.garsarex.android.utils.google.gcm.GCMManager;

public class GCMRegisterManager extends GCMManager {

	public GCMRegisterManager(Context context) {
		super(context);
	}

	@Override
	protected void onRegIdReceive(String regId) {
		RequestParams params = new RequestParams();
		params.put("RegistrationID", regId);

		// The handler gets an empty description.
		TTAsyncHttpClient.postAsync(TTURL.updateGCMRegistrationID(), params, new TTHttpResponseHandler("") {

			// A successful post needs no follow-up here.
			@Override
			public void onSuccess(TTResponse ttResponse, Object data) {
			}

			@Override
			public void onFailure(String message) {
				// A failed post only shows the server or client message to the user; the
				// registration is not retried in this class.
				Application.showMessage(message);
			}
		});

	}

	@Override
	protected String getProjectNumber() {
		return "YOUR_GCM_PROJECT_NUMBER";
	}
}
