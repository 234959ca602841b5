/*
 * Base callback for service calls that first checks every response for the user-not-found code,
 * then sends a success to onSuccess(data) followed by onSuccessWithResponse, and anything else to
 * onFailure with the response message.
 */
package net.garsarex.passenger.mobile.android.services;

import net.garsarex.android.core.services.ErrorCodes;
import net.garsarex.android.core.services.TTHttpResponseHandler;
import net.garsarex.android.core.services.TTResponse;
import net.garsarex.passenger.mobile.android.SessionManager;

abstract public class ServiceResponseHandler<T> extends TTHttpResponseHandler<T> {
	public ServiceResponseHandler() {
		super();
	}

	public ServiceResponseHandler(String description) {
		mDescription = description;
	}

	/**
	 * Sets the base fields mDescription and dataObjectClassInfo; the single-argument forms leave
	 * the other field as the base constructor set it.
	 */
	public ServiceResponseHandler(Class klass, String description) {
		mDescription = description;
		dataObjectClassInfo = klass;
	}

	public ServiceResponseHandler(Class klass) {
		dataObjectClassInfo = klass;
	}

	@Override
	public void onSuccess(TTResponse ttResponse, T data) {
		// result code -100 forces a logout
		if (ttResponse.getResultCode() == ErrorCodes.USER_NOT_FOUND_CODE) {
			// The logout does not end the method: the same response still goes on to onFailure, or
			// to the success hooks if isSuccess is true.
			new SessionManager().logout(ttResponse.getMessage());
		}

		if (ttResponse.isSuccess()) {
			onSuccess(data);
			onSuccessWithResponse(ttResponse);
		} else {
			onFailure(ttResponse.getMessage());
		}
	}

	/**
	 * Refused responses take the same path, so that -100 logs out.
	 */
	@Override
	public void onCustomError(TTResponse ttResponse) {
		onSuccess(ttResponse, null);
	}

	/**
	 * Empty hooks for subclasses to override.
	 */
	public void onSuccess(final T result) {

	}

	public void onSuccessWithResponse(final TTResponse ttResponse) {
		
	}

}
