package net.garsarex.android.utils.google.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Receives push messages and hands each one, under a wake lock, to the app's push service: the
 * service of the app's manifest that is a PushResponseBaseHandler. The service releases the lock
 * with completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	private static final String TAG = GcmBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName service = findPushService(context);
		if (service == null) {
			Log.e(TAG, "No push service declared in the manifest");
			return;
		}
		startWakefulService(context, intent.setComponent(service));
		setResultCode(Activity.RESULT_OK);
	}

	private static ComponentName findPushService(Context context) {
		ServiceInfo[] services;
		try {
			services = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Unable to read the app's services", e);
			return null;
		}
		if (services != null) {
			for (ServiceInfo info : services) {
				try {
					Class<?> cls = Class.forName(info.name, false, context.getClassLoader());
					if (PushResponseBaseHandler.class.isAssignableFrom(cls)) {
						return new ComponentName(context.getPackageName(), info.name);
					}
				} catch (ClassNotFoundException e) {
					Log.w(TAG, "Service class not found: " + info.name);
				}
			}
		}
		return null;
	}
}
