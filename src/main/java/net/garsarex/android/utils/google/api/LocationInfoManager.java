/*
 * Listens to the GPS provider through the Android LocationManager and reports each fix to
 * subclasses. It first passes a Location with a "lat,lon" string, then, when address lookup is on,
 * the first geocoded Address. Callers configure it with the setters, call update to register and
 * call stop to unregister; unless repeat is set, the first fix unregisters it. The last
 * coordinates, address and locality text stay in protected fields for subclasses.
 */
package net.garsarex.android.utils.google.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;

/**
 * Retrieve the latitude and the longitude of the current location.
 */
public class LocationInfoManager implements LocationListener {
	private Context mContext;
	protected Address mAddress;
	private LocationManager mLocationManager;
	protected double mLatitude;
	protected double mLongitude;
	protected String mLocationText;
	/**
	 * Minimum time between updates in milliseconds; the default 5 * 1000 is 5000 ms, the same as
	 * setMinTimeInSeconds(5).
	 */
	private long mMinTime = 5 * 1000;
	private float mMinDistance = 0;
	private boolean mEnableGetAddress = true;
	private boolean mRepeat = false;
	
	public LocationInfoManager(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}
	
	public void update() {
		// Time and distance are passed at registration, so setter changes made afterwards apply
		// only from the next update call.
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mMinTime, mMinDistance, this);
	}
	
	public void stop() {
		mLocationManager.removeUpdates(this);
	}


	@Override
	public void onLocationChanged(Location location) {
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
		onLocationDetected(location, mLatitude + "," + mLongitude);
		if(mEnableGetAddress) {
			Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
			try {
				// Only one result is requested and the loop keeps the first. An empty list leaves
				// the address fields unchanged, and any exception from the lookup skips the
				// address callback.
				List<Address> addresses =gcd.getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				for (Address address : addresses) {
					mAddress = address;
					mLocationText = mAddress.getLocality() + ", " + mAddress.getFeatureName();
					onLocationDetected(address);
					break;
				}
			} catch (Exception e) {}
		}
		// Stopping after the first fix makes a default instance a one-shot lookup.
		if(!mRepeat)
			stop();
		
	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}


	@Override
	public void onProviderEnabled(String provider) {
	}


	@Override
	public void onProviderDisabled(String provider) {}
	
	protected void onLocationDetected(Address address) {
		
	}
	
	protected void onLocationDetected(Location location, String latlng) {}
	
	public void setMinTimeInSeconds(long seconds) {
		this.mMinTime = seconds*1000;
	}

	public void setEnableGetAddress(boolean mEnableGetAddress) {
		this.mEnableGetAddress = mEnableGetAddress;
	}

	public void setMinDistance(float mMinDistance) {
		this.mMinDistance = mMinDistance;
	}
	
	
	public void setRepeat(boolean repeat) {
		mRepeat = repeat;
	}

}
