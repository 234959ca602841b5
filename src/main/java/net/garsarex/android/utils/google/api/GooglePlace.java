package net.garsarex.android.utils.google.api;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * One place of a Places answer (text or nearby search), as Gson reads it; favourites from the
 * server are put into the same shape, with a favourite name.
 */
public class GooglePlace {

	private String name;

	private String vicinity;

	@SerializedName("formatted_address")
	private String formattedAddress;

	private Geometry geometry;

	private String favoriteName;

	/**
	 * The "geometry" object of a place; only its "location" is read.
	 */
	static class Geometry {
		Point location;
	}

	static class Point {
		double lat;
		double lng;
	}

	/**
	 * Null when the answer had no geometry.location.
	 */
	public LatLng getLatLng() {
		if (geometry == null || geometry.location == null)
			return null;
		return new LatLng(geometry.location.lat, geometry.location.lng);
	}

	public void setLatLng(LatLng latLng) {
		geometry = new Geometry();
		geometry.location = new Point();
		geometry.location.lat = latLng.latitude;
		geometry.location.lng = latLng.longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVicinity() {
		return vicinity;
	}

	public void setVicinity(String vicinity) {
		this.vicinity = vicinity;
	}

	public String getFormattedAddress() {
		return formattedAddress;
	}

	public void setFormattedAddress(String formattedAddress) {
		this.formattedAddress = formattedAddress;
	}

	public String getFavoriteName() {
		return favoriteName;
	}

	public void setFavoriteName(String favoriteName) {
		this.favoriteName = favoriteName;
	}
}
