package net.garsarex.passenger.mobile.android.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import net.garsarex.android.utils.model.Location;

/**
 * The assigned driver's position as the server sends it, a "lat,lng" string. translate() turns it
 * into latitude and longitude; two states are equal when those are.
 */
public class DriverState {

	@SerializedName("GPSCoordinate")
	private String gpsCoordinate;

	private transient double latitude;
	private transient double longitude;

	public void translate() {
		LatLng latLng = Location.parseLatLngString(gpsCoordinate);
		if (latLng != null) {
			latitude = latLng.latitude;
			longitude = latLng.longitude;
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DriverState))
			return false;
		DriverState other = (DriverState) o;
		return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
	}
}
