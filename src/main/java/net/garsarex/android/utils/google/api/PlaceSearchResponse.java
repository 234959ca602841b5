package net.garsarex.android.utils.google.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A Places search answer as Gson reads it: its status ("OK", "ZERO_RESULTS", "OVER_QUERY_LIMIT",
 * ...), the places found and, for a refused request, the error message.
 */
public class PlaceSearchResponse {

	private String status;

	private List<GooglePlace> results;

	@SerializedName("error_message")
	private String errorMessage;

	public String getStatus() {
		return status;
	}

	public List<GooglePlace> getResults() {
		return results;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
