/*
 * Wraps a TextHttpResponseHandler so that a blocking progress dialog is shown while a request
 * runs. onStart builds and shows the dialog, and the two raw success and failure callbacks forward
 * straight to the wrapped handler. onFinish dismisses the dialog and drops the dialog and Context
 * references. The wrapped handler's own onStart and onFinish are never called.
 */
package net.garsarex.android.core.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class ProgressDialogResponseHandler extends TTHttpResponseHandler {
	
	private TextHttpResponseHandler mResponseHandler;
	private Context mContext;
	private ProgressDialog mLoading;
	private String mMessage, mTitle;
	private static final String TAG = ProgressDialogResponseHandler.class.getSimpleName();
	
	private ProgressDialogResponseHandler(TextHttpResponseHandler responseHandler, Context c) {
		this(responseHandler, c, "Loading, please wait");
	}
	
	private ProgressDialogResponseHandler(TextHttpResponseHandler responseHandler, Context c, String msg) {
		mContext = c;
		mMessage = msg;
		mResponseHandler = responseHandler;
	}
	
	/**
	 * This is the only way to build one, and msg becomes the dialog message.
	 */
	public static ProgressDialogResponseHandler wrap(Context c, String msg, TextHttpResponseHandler responseHandler) {
		return new ProgressDialogResponseHandler(responseHandler, c, msg);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mLoading = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_DARK);
		mLoading.setTitle(mTitle);
		mLoading.setMessage(mMessage);
		mLoading.setIndeterminate(true);
		// Not cancelable, so the dialog stays up until onFinish dismisses it.
		mLoading.setCancelable(false);
		mLoading.show();
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
			// Overriding both raw callbacks bypasses the JSON parsing in TTHttpResponseHandler, so
			// any parsing is left to the wrapped handler.
			mResponseHandler.onFailure(statusCode, headers, responseString, throwable);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		mResponseHandler.onSuccess(statusCode, headers, responseString);
	}

	@Override
	public void onSuccess(TTResponse ttResponse, Object data) {
	}
	
	@Override
	public void onFailure(String message) {
	}
	
	@Override
	public void onFinish() {
		super.onFinish();
		if (mLoading != null)
			try {
				mLoading.dismiss();
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "Error on dismiss happened", e);
			} finally {
				mLoading = null;
				mContext = null;
			}
	}
}
