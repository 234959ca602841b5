/*
 * Reads the first element of the first row of a Distance Matrix response and hands its distance
 * and duration, each as a number and as text, to onDistanceMatrixResult. HTTP failures, missing
 * data and parse errors end in the string onFailure instead. Subclasses supply both abstract
 * callbacks.
 */
package net.garsarex.android.utils.google.api;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DistanceMatrixResponseHandler extends TextHttpResponseHandler {

	public abstract void onFailure(String message);
	public abstract void onDistanceMatrixResult(int distance, String distanceText, int duration, String durationText);
						
	
	/**
	 * HTTP failures pass on the body, or a fixed text when there is none.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		onFailure(responseString != null ? responseString : "Unable to get distance");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		try {
			// A body that is not valid JSON, or an element lacking duration, distance or their
			// value and text keys, throws JSONException and ends in "Unable to parse response".
			JSONObject jsonObject = new JSONObject(responseString);
			// A response without rows, with empty rows or with empty elements is a failure.
			if(jsonObject.has("rows")) {
				JSONArray rows = jsonObject.getJSONArray("rows");
				if(rows.length()>0) {
					JSONArray elements = ((JSONObject) rows.get(0)).getJSONArray("elements");
					if(elements != null && elements.length() > 0) {
						JSONObject element = (JSONObject) elements.get(0);
						JSONObject duration = element.getJSONObject("duration");
						JSONObject distance = element.getJSONObject("distance");
						int distanceValue = distance.getInt("value");
						String distanceText = distance.getString("text");
						int durationValue = duration.getInt("value");
						String durationText = duration.getString("text");
						// The return keeps this success path from falling through to the failure
						// call below.
						onDistanceMatrixResult(distanceValue, distanceText, durationValue, durationText);
						return;
					}
				}
			}
			onFailure("No distance in response");
		} catch(JSONException e) {
			onFailure("Unable to parse response");
		}
		
		
	}
	
	

}
