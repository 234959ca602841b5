/*
 * Turns a Directions API text response into a distance and a duration for subclasses, which
 * implement onDirections and onFailure. getParams builds the origin and destination query. The
 * HTTP client then calls onSuccess or the four-argument onFailure, and each of these ends in a
 * call to one of the two abstract callbacks. Only the first leg of the first route is read.
 */
package net.garsarex.android.utils.google.api;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DirectionsResponseHandler extends TextHttpResponseHandler {
	private static final String TAG = DirectionsResponseHandler.class.getSimpleName();
	private String mFailureMessage = "Unable to get directions";

    /**
     * Coordinates are joined as "latitude,longitude" by string concatenation, so a start at 48.5,
     * 2.25 gives the origin "48.5,2.25".
     */
    public static RequestParams getParams(LatLng start, LatLng end) {
        RequestParams params = new RequestParams();
        params.add("origin", start.latitude + "," + start.longitude);
        params.add("destination", end.latitude + "," + end.longitude);
        return params;
    }

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// The raw response body is forwarded as the user-facing message, or the fixed text when
		// there is none.
		Log.e(TAG, "Unable to get directions, server responded: " + responseString, throwable);
		onFailure(responseString != null ? responseString : mFailureMessage);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		try {
			// Malformed JSON or a missing key makes org.json throw JSONException, which the catch
			// below turns into the fixed failure text.
			JSONArray routes = new JSONObject(responseString).getJSONArray("routes");
			if(routes.length() == 0) {
				Log.e(TAG, "routes.length() = 0");
				onFailure(mFailureMessage);
				return;
			}
			JSONArray legs = routes.getJSONObject(0).getJSONArray("legs");
			if(legs.length() == 0) {
				Log.e(TAG, "legs.length() = 0");
				onFailure(mFailureMessage);
				return;
			}
			JSONObject leg = legs.getJSONObject(0);
			// Each "value" is read as an int from the leg's distance and duration objects; the
			// readable text fields are not used.
			int distance = leg.getJSONObject("distance").getInt("value"); 
			int duration = leg.getJSONObject("duration").getInt("value");
			
			Bundle b = new Bundle();
			b.putInt("distance", distance);
			b.putInt("duration", duration);
			
			onDirections(distance, duration);
		} catch (JSONException e) {
			Log.e(TAG, "Error while parsing directions", e);
			onFailure(mFailureMessage);
		}

	}
	
	protected abstract void onDirections(int distance, int duration);
	protected abstract void onFailure(String message);

	

}
