// Stand-in for Google Play services' com.google.android.gms.location.LocationClient (not served
// here): hands on to Android's LocationManager; connect() reports onConnected on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
			LocationManager.PASSIVE_PROVIDER };

	private final LocationManager mLocationManager;
	private final ConnectionCallbacks mCallbacks;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, android.location.LocationListener> mListeners =
			new HashMap<LocationListener, android.location.LocationListener>();
	private boolean mConnected;

	private final Runnable mConnect = new Runnable() {
		@Override
		public void run() {
			mConnected = true;
			mCallbacks.onConnected(null);
		}
	};

	/**
	 * The failure listener is accepted as Play services takes it; a connection to the platform's
	 * LocationManager does not fail.
	 */
	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mCallbacks = callbacks;
	}

	@Override
	public void connect() {
		if (!mConnected) {
			mHandler.removeCallbacks(mConnect);
			mHandler.post(mConnect);
		}
	}

	/**
	 * Also ends every update request made through this client.
	 */
	@Override
	public void disconnect() {
		mHandler.removeCallbacks(mConnect);
		for (android.location.LocationListener l : mListeners.values()) {
			mLocationManager.removeUpdates(l);
		}
		mListeners.clear();
		mConnected = false;
	}

	@Override
	public boolean isConnected() {
		return mConnected;
	}

	/**
	 * The newest last known location of the GPS, network and passive providers, or null.
	 */
	public Location getLastLocation() {
		checkConnected();
		List<String> existing = mLocationManager.getAllProviders();
		Location newest = null;
		for (String provider : PROVIDERS) {
			if (!existing.contains(provider)) {
				continue;
			}
			Location loc = mLocationManager.getLastKnownLocation(provider);
			if (loc != null && (newest == null || loc.getTime() > newest.getTime())) {
				newest = loc;
			}
		}
		return newest;
	}

	/**
	 * Listens on every enabled provider but the passive one at the request's interval; a listener registered again
	 * replaces its earlier registration.
	 */
	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		checkConnected();
		removeLocationUpdates(listener);
		android.location.LocationListener forward = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		mListeners.put(listener, forward);
		for (String provider : mLocationManager.getProviders(true)) {
			// The passive provider repeats the fixes of the others.
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				mLocationManager.requestLocationUpdates(provider, request.getInterval(), 0, forward, Looper.getMainLooper());
			}
		}
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener forward = mListeners.remove(listener);
		if (forward != null) {
			mLocationManager.removeUpdates(forward);
		}
	}

	private void checkConnected() {
		if (!mConnected) {
			throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
		}
	}
}
