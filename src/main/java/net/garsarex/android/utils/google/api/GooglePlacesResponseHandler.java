/*
 * Parses a Places search response into GooglePlace results through JSONUtils and
 * PlaceSearchResponse and passes them to onPlacesResult, or reports a message through the string
 * onFailure. An OVER_QUERY_LIMIT status and parse errors are failures. Any other status reaches
 * onPlacesResult with whatever getResults returns.
 */
package net.garsarex.android.utils.google.api;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import net.garsarex.android.utils.misc.JSONUtils;

import org.apache.http.Header;
import org.json.JSONException;

public abstract class GooglePlacesResponseHandler extends TextHttpResponseHandler {
	private String TAG = GooglePlacesResponseHandler.class.getSimpleName();

	public abstract void onPlacesResult(List<GooglePlace> places);
	public abstract void onFailure(String message);
	

	@Override
	public void onFailure(int statusCode,
			Header[] headers,
			String responseString,
			Throwable throwable) {
		
		Log.e(TAG, "statusCode= " + statusCode + ", response=" + responseString);
		Log.e(TAG, "Failed to get place response", throwable);
		
		// The message falls back from the body to the throwable's message to a fixed text, taking
		// the first one that is not null.
		String errorMessage = responseString;
		if(errorMessage == null)
			errorMessage = throwable.getMessage();
		if(errorMessage == null)
			errorMessage = "Error while fetching response";
		
		onFailure(errorMessage);

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		try {
			PlaceSearchResponse response = JSONUtils.parseJSON(responseString, PlaceSearchResponse.class);
			if("OVER_QUERY_LIMIT".equals(response.getStatus())) {
				Log.e(TAG, "Over query limit: " + response.getErrorMessage());
				// The status's own error message is only logged; callers get a generic text.
				onFailure("Service is not available");
			}
			else {
				List<GooglePlace> places = response.getResults();
				onPlacesResult(places);
			}
			
		} catch (JSONException e) {
			Log.e(TAG, "Error while parsing place response", e);
			onFailure("Unable to parse response");
		}
	}

}
