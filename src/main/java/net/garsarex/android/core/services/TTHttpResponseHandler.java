/*
 * Turns each text response into a TTResponse by reading the JSON keys Message and ResultCode and,
 * if present, Result. ResultCode 0 leads to the typed onSuccess, with Result deserialized through
 * the shared Gson into dataObjectClassInfo. Any other code goes to onFailure with the server
 * message. Transport failures are logged and reduced to one message string, so subclasses only
 * implement the two abstract callbacks.
 */
package net.garsarex.android.core.services;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import net.garsarex.android.core.models.GsonFactory;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Class wraps TextHttpResponseHandler in order to hide failures and attach description.
 *
 */
public abstract class TTHttpResponseHandler<T> extends TextHttpResponseHandler {
	
	protected String mDescription;
	/**
	 * Left null here; when a subclass does not assign it, data always arrives as null.
	 */
	protected Class<T> dataObjectClassInfo;
	private static final String TAG = "TTHttpResponseHandler";
	
	public TTHttpResponseHandler() {
		this("Please wait");
	}
	
	public TTHttpResponseHandler(String description) {
		mDescription = description;
	}
	
	public String getDescription() {
		return mDescription;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		
		try {
			JSONObject json = new JSONObject(responseString);
		    TTResponse ttResponse = new TTResponse();
		    ttResponse.setMessage(json.getString("Message"));
		    ttResponse.setResultCode(json.getInt("ResultCode"));
		    if (json.has("Result"))
		    	ttResponse.setResult(json.getString("Result"));
		    
		    // Example: {"Message":"Not found","ResultCode":-100} calls onFailure("Not found").
		    if (!ttResponse.isSuccess()) {
		    	onCustomError(ttResponse);
		    } else {
		      T data = null;
		      Gson gson = GsonFactory.getInstance();
		      if (ttResponse.getResult() != null && dataObjectClassInfo != null && !(data instanceof Void))
		        data = gson.fromJson(ttResponse.getResult(), dataObjectClassInfo);
		      onSuccess(ttResponse, data);
		    }
		} catch (Exception e) {
			onFailure(e.getMessage());
		}
	}
	
	/**
	 * Called with every response whose ResultCode is not 0; by default it passes the message on.
	 */
	public void onCustomError(TTResponse response) {
		onFailure(response.getMessage());
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		
		Log.e(TAG, "error in onFailure, responseString: '" + responseString + "'", throwable);
		// Falls back from the body to the throwable message to a fixed text, so the message passed
		// on is never null.
		String errorMessage = responseString;
		if (errorMessage == null)
			errorMessage = throwable.getMessage();
		
		if (errorMessage == null)
			errorMessage = "Error while fetching response";
		
		onFailure(errorMessage);
	}
	
	public abstract void onSuccess(TTResponse ttResponse, T data);
	
	public abstract void onFailure(String message);
}
