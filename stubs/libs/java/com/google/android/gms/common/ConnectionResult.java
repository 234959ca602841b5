// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served
// here): the error code of a failed connection.
package com.google.android.gms.common;

public final class ConnectionResult {

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
