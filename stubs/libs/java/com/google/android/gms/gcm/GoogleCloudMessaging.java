// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (not served
// here): register() gives a registration id made from the app's package name and the senders.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * The instance holds nothing but the app's context, so a fresh one is as good as a shared one.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * The same app and senders always get the same id.
	 */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		StringBuilder key = new StringBuilder(mContext.getPackageName());
		for (String sender : senderIds) {
			if (sender == null || sender.isEmpty()) {
				throw new IOException("INVALID_SENDER");
			}
			key.append('|').append(sender);
		}
		return UUID.nameUUIDFromBytes(key.toString().getBytes(StandardCharsets.UTF_8)).toString();
	}
}
