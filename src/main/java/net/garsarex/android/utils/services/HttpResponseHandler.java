/*
 * Adapts the library's text callbacks to two string callbacks: success passes the response body,
 * and failure passes the best available message. The description defaults to "Please wait" and is
 * read by AsyncHttpClient as the progress dialog text.
 */
package net.garsarex.android.utils.services;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Text response handler that reports success and failure as plain strings
 */
public abstract class HttpResponseHandler extends TextHttpResponseHandler {
    private static final String TAG = "FHttpResponseHandler";
    private String mDescription;

    public HttpResponseHandler() {
        this("Please wait");
    }

    public HttpResponseHandler(String description) {
        this.mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        onOperationSuccess(responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(TAG, "error in onFailure, responseString: '" + responseString + "'", throwable);
        // Falls back from the body to the exception message, then to fixed text, so
        // onFailure(String) gets a non-null message.
        if (responseString == null) {
            responseString = throwable.getMessage();
        }
        if (responseString == null) {
            responseString = "Error while fetching response";
        }
        onFailure(responseString);
    }

    /**
     * Used by callers that already have the response text: it logs the text and takes the same
     * path as onSuccess.
     */
    public void onResponse(String response) {
        Log.v(TAG, "onResponse, response = " + response);
        onOperationSuccess(response);
    }

    public abstract void onOperationSuccess(String response);

    public abstract void onFailure(String message);
}
