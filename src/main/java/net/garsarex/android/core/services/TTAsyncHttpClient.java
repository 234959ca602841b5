/*
 * Static helpers that send GET and POST requests through one shared AsyncHttpClient. The public
 * methods first check connectivity and show a toast when offline, and the POST variants then
 * return null without sending anything. POST variants also add the stored Ticket key as the
 * "Ticket" parameter. The progress-bar variants wrap the caller's handler in
 * ProgressDialogResponseHandler. Every request finally goes through the private post or get, which
 * returns the library's RequestHandle.
 */
package net.garsarex.android.core.services;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import net.garsarex.android.utils.app.Application;
import net.garsarex.android.utils.common.Ticket;

public class TTAsyncHttpClient {
	/**
	 * Shared by every request, so any setting applied to it affects all later calls.
	 */
	private static AsyncHttpClient sClient = new AsyncHttpClient();
	private static final String ERROR_NO_INTERNET = "Check your internet connection and try again";

	// Returns instance of RequestHandle so it could be cancelled on demand
	private static RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		if (params == null)
			params = new RequestParams();
		// Set on every call, allowing redirects that revisit a URL the request has already passed
		// through.
		sClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
		return sClient.post(url, params, responseHandler);
	}
	
	private static RequestHandle get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		sClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
		return sClient.get(url, params, responseHandler);
	}
	
	/**
	 * Returns null, with no request sent, when offline, so callers must allow for that. The dialog
	 * message is the handler's description, which is "Please wait" unless its subclass passes
	 * another.
	 */
	public static RequestHandle postAsyncWithProgressBar(String url, RequestParams params , TTHttpResponseHandler responseHandler, Context context) {
		if (!Application.internetAvailable()) {
			Application.showMessage(ERROR_NO_INTERNET);
			return null;
		}
		
		// Replaced by an empty set so that the ticket can be added.
		if (params == null)
			params = new RequestParams();
		
		Ticket ticket = new Ticket();
		ticket = ticket.restoreFromStorage();
		// When restoreFromStorage returns null, the request goes out without a Ticket parameter.
		if (ticket != null)
			params.put("Ticket", ticket.getKey());
		
		return post(url, params,
				ProgressDialogResponseHandler.wrap(context, responseHandler.getDescription(), responseHandler));
	}
	
	/**
	 * Same flow as postAsyncWithProgressBar but without a dialog, so it accepts any
	 * TextHttpResponseHandler.
	 */
	public static RequestHandle postAsync(String url, RequestParams params, TextHttpResponseHandler responseHandler) {
		if (!Application.internetAvailable()) {
			Application.showMessage(ERROR_NO_INTERNET);
			return null;
		}
		
		if (params == null)
			params = new RequestParams();
		
		Ticket ticket = new Ticket();
		
		ticket = ticket.restoreFromStorage();
		
		if (ticket != null)
			params.put("Ticket", ticket.getKey());
		
		return post(url, params, responseHandler);
	}
	
	public static RequestHandle getAsync(String url, RequestParams params, TextHttpResponseHandler responseHandler, String description) {
		if (!Application.internetAvailable())
			Application.showMessage(ERROR_NO_INTERNET);
		
		return get(url, params, responseHandler);
	}
	
	/**
	 * description becomes the dialog message shown while the request runs.
	 */
	public static RequestHandle getAsyncWithProgressBar(String url, RequestParams params , TextHttpResponseHandler responseHandler, String description, Context context) {
		if (!Application.internetAvailable())
			Application.showMessage(ERROR_NO_INTERNET);
		
		return get(url, params, ProgressDialogResponseHandler.wrap(context, description, responseHandler));
	}
}
