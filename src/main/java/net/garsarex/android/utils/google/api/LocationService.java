/*
 * Android service that connects to the Google Play services location client and asks for updates
 * about every three minutes. It stores each fix in a static field and announces it with a local
 * broadcast. start and stop wrap startService and stopService; onCreate connects, onConnected
 * registers for updates, and onDisconnected and onDestroy undo that. The broadcast intent holds
 * only an action, so receivers read the fix from getMostRecentLocation.
 */
package net.garsarex.android.utils.google.api;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import net.garsarex.android.utils.app.Application;

public class LocationService extends Service implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {
	public static final Intent INTENT_LOCATION_CHANGED = new Intent("net.garsarex.location.changed");
	private static final String TAG = LocationService.class.getSimpleName();
	private static final int MAX_RETRY_COUNT_ON_CONNECTION_FAILURE = 5;
	/**
	 * 3 * 60 * 1000 = 180000 ms, that is three minutes between requested updates.
	 */
	private static final long DEFAULT_LOCATION_UPDATE_INTERVAL = 3 * 60 * 1000;
	private static final LocationRequest REQUEST = LocationRequest.create().setInterval(DEFAULT_LOCATION_UPDATE_INTERVAL);
	
	/**
	 * Same action string as INTENT_LOCATION_CHANGED, for use in intent filters.
	 */
	public static final String ACTION_LOCATION_CHANGED = "net.garsarex.location.changed";
	
	/**
	 * Shared across instances and null until the first fix arrives.
	 */
	private static Location sMostRecentLocation;
	public static Location getMostRecentLocation() { return sMostRecentLocation; }
	
	private LocationClient mLocationClient;
	private int mFailures;
	
	public static Intent getIntent(Context c) { return new Intent(c, LocationService.class); }
	public static void start(Context c) { c.startService(getIntent(c)); }
	public static void stop(Context c) { c.stopService(getIntent(c)); }
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder whose getService returns this service instance.
		return new LocationServiceBinder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.i(TAG, "Created location service");
		
		mLocationClient = new LocationClient(this, this, this);
		mLocationClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.w(TAG, "Failed connect to google location services, error code=" + result.getErrorCode());
		mFailures++;
		// The counter is incremented before the check, so up to five reconnect attempts follow the
		// first failure; a successful connect resets it to zero.
		if(mFailures <= MAX_RETRY_COUNT_ON_CONNECTION_FAILURE) {
			Log.i(TAG, "Retrying to connect");
			mLocationClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i(TAG, "Connected to google location services");
		mLocationClient.requestLocationUpdates(REQUEST, this);
		mFailures = 0;
	}

	@Override
	public void onDisconnected() {
		Log.i(TAG, "Disconnected from google location services");
		mLocationClient.removeLocationUpdates(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mLocationClient.disconnect();
		Log.i(TAG, "Destroyed location services");
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, "Received location update: " + location);
		
		sMostRecentLocation = location;
		
		// The same static Intent is sent for every fix.
		Application.getLocalBroadcastManager().sendBroadcast(INTENT_LOCATION_CHANGED);
	}
	
	
	public class LocationServiceBinder extends Binder {
		public LocationService getService() { return LocationService.this; }
	}

}
