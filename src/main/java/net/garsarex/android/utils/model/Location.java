package net.garsarex.android.utils.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import net.garsarex.android.utils.google.api.GooglePlace;

/**
 * A place on the map: its coordinates and the address parts shown for it. Positions travel to and
 * from the server as "lat,lng" strings.
 */
public class Location implements Serializable {

	private LatLng latLng;
	private String street;
	private String district;
	private String adminArea;
	private String countryName;
	private boolean favorite;

	public Location(LatLng latLng, String street, String district) {
		this.latLng = latLng;
		this.street = street;
		this.district = district;
	}

	/**
	 * The place's name becomes the street; its formatted address (text search, favourites) or,
	 * failing that, its vicinity (nearby search) becomes the district.
	 */
	public static Location from(GooglePlace place) {
		String district = place.getFormattedAddress() != null ? place.getFormattedAddress() : place.getVicinity();
		return new Location(place.getLatLng(), place.getName(), district);
	}

	/**
	 * Reads "lat,lng", e.g. "41.7151,44.8271"; null gives null.
	 */
	public static LatLng parseLatLngString(String latLng) {
		if (latLng == null)
			return null;
		String[] parts = latLng.split(",");
		return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
	}

	/**
	 * Writes the "lat,lng" form that parseLatLngString reads.
	 */
	public static String asLatLongString(LatLng latLng) {
		return latLng.latitude + "," + latLng.longitude;
	}

	/**
	 * A location is valid once it has coordinates and a street to name it by.
	 */
	public boolean isValid() {
		return latLng != null && street != null && !street.isEmpty();
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public String getStreet() {
		return street;
	}

	public String getDistrict() {
		return district;
	}

	public String getAdminArea() {
		return adminArea;
	}

	public void setAdminArea(String adminArea) {
		this.adminArea = adminArea;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
