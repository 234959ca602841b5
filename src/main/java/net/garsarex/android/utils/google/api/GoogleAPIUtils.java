/*
 * Builds request URLs and parameter sets for Google Maps web services and sends GET requests
 * through the async HTTP client, leaving parsing to the handler passed in. Each base URL comes
 * from the google.api.url system property when it is set, read once at class load, with the public
 * Maps API address as the default. Each request method creates its own client and asks for an
 * uncompressed body.
 */
package net.garsarex.android.utils.google.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

public class GoogleAPIUtils {
	
	/**
	 * With no property set this yields the default base plus "/directions/", and getDirectionsUrl
	 * appends "json".
	 */
	private static final String BASE_DIRECTIONS_URL = System.getProperty("google.api.url", "https://maps.googleapis.com/maps/api") + "/directions/";
	private static final String BASE_API_URL = System.getProperty("google.api.url", "https://maps.googleapis.com/maps/api");
	private static final String BASE_PLACE_URL = BASE_API_URL + "/place/";
	private static final String BASE_DISTANCE_MATRIX_URL = BASE_API_URL + "/distancematrix/";
    private static final String APP_KEY = "YOUR_GOOGLE_API_KEY";
	
    private static final String TEXT_SEARCH = "textsearch";
	private static final String NEARBY_SEARCH = "nearbysearch";
    private static final String DISTANCE_MATRIX = "textsearch";
	
	public static String getDirectionsUrl() {
		return BASE_DIRECTIONS_URL + "json";
	}
	
	public static String getDistanceMatrixUrl() {
		return BASE_DISTANCE_MATRIX_URL + "json";
	}

    public static void getNearbyPlaces(RequestParams params, ResponseHandlerInterface rh) {
        String nearbyUrl = BASE_PLACE_URL + NEARBY_SEARCH + "/json";
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // The identity encoding asks the server not to compress the response.
        asyncHttpClient.addHeader("Accept-Encoding", "identity");
        asyncHttpClient.get(nearbyUrl, params, rh);
    }

	public static void performTextSearch(RequestParams params, ResponseHandlerInterface rh) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.addHeader("Accept-Encoding", "identity");
        asyncHttpClient.get(BASE_PLACE_URL + TEXT_SEARCH + "/json", params, rh);
	}
	
	public static void getDirections(RequestParams params, TextHttpResponseHandler rh) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.addHeader("Accept-Encoding", "identity");
		asyncHttpClient.get(GoogleAPIUtils.getDirectionsUrl(), params, rh);	
	}

	
	/**
	 * Origins and destinations are sent as given, so callers must format them; only those two
	 * parameters go out, with no key or sensor value.
	 */
	public static void getDistanceMatrix(String origins, String destinations, DistanceMatrixResponseHandler rh) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.addHeader("Accept-Encoding", "identity");
		asyncHttpClient.get(GoogleAPIUtils.getDistanceMatrixUrl(), getDistanceMatrixParams(origins, destinations), rh);
	}
	
	/**
	 * Place requests get sensor false, the key and a fixed radius of 10000; createPlaceParams adds
	 * the location on top of these.
	 */
	public static RequestParams getPlaceDefaultParams() {
		RequestParams params = new RequestParams();
		params.add("sensor", "false");
		params.add("key", APP_KEY);
        params.add("radius", "10000");
		return params;
	}

    public static RequestParams getDistanceMatrixParams(String originLatLng, String destinationLatLng) {
        RequestParams params = new RequestParams();
        params.add("origins", originLatLng);
        params.add("destinations", destinationLatLng);
        return params;
    }
    
    public static RequestParams createPlaceParams(double lat, double lon) {
    	RequestParams rp = getPlaceDefaultParams();
    	// For lat 1.5 and lon 2.5 the location becomes "1.5,2.5".
    	rp.add("location", lat + "," + lon);
    	return rp;
    }
	
	/**
	 * Same as getPlaceDefaultParams, without the radius.
	 */
	public static RequestParams defaultParams() {
		RequestParams params = new RequestParams();
		params.add("sensor", "false");
		params.add("key", APP_KEY);
		return params;
	}
	
}
