package net.garsarex.android.utils.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * A custom default progressdialog handler.
 */
public class ProgressDialogResponseHandler extends TextHttpResponseHandler {

    private static final String TAG = ProgressDialogResponseHandler.class.getSimpleName();

    /** The title of the loading view */
    private String mTitle;
    /** The message to display on the loading */
    private String mMessage;
    /** The context that will use the loading */
    private Context mContext;
    /** The loading dialog */
    private ProgressDialog mLoading;
    /** The wrapped responsehandler the results are forwarded to */
    private TextHttpResponseHandler mResponseHandler;

    /**
     * Creates a default progressdialog
     *
     * @param rh  the normal responsehandler for the request
     * @param ctx the context the loading dialog is shown in
     */
    private ProgressDialogResponseHandler(TextHttpResponseHandler rh, Context ctx)
    {
        this(rh, ctx, "Loading, please wait");
    }

    /**
     * Creates a default progressdialog
     *
     * @param rh      the normal responsehandler for the request
     * @param ctx     the context the loading dialog is shown in
     * @param message the message to use
     */
    private ProgressDialogResponseHandler(TextHttpResponseHandler rh, Context ctx, String message)
    {
        super();
        this.mContext = ctx;
        this.mMessage = message;
        mResponseHandler = rh;
    }

    /**
     * Wraps a normal responsehandler so that a Progressdialog is shown while the request runs
     *
     * @param ctx     the context the loading dialog is shown in
     * @param message the message to use
     * @param rh      the normal responsehandler that will be wrapped inside this one
     * @return a responsehandler that shows a loading popup and forwards the results to {@code rh}
     */
    public static ProgressDialogResponseHandler wrap(Context ctx, String message, TextHttpResponseHandler rh)
    {
        return new ProgressDialogResponseHandler(rh, ctx, message);
    }


    @Override
    public void onStart()
    {
        super.onStart();
        mLoading = new ProgressDialog(mContext,ProgressDialog.THEME_HOLO_LIGHT);
        mLoading.setTitle(mTitle);
        mLoading.setMessage(mMessage);
        mLoading.setIndeterminate(true);
        // The dialog cannot be cancelled, so it stays on screen until onFinish runs.
        mLoading.setCancelable(false);
        mLoading.show();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        mResponseHandler.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString)
    {
        mResponseHandler.onSuccess(statusCode, headers, responseString);
    }

    /**
     * Dismissing can throw IllegalArgumentException once the window is gone, and that failure is
     * only logged.
     */
    @Override
    public void onFinish()
    {
        super.onFinish();
        if(mLoading != null)
        {
            try
            {
                mLoading.dismiss();
            }
            catch (IllegalArgumentException e)
            {
                Log.w(TAG, "Error on dismiss happened :(", e);
            }
            finally
            {
                // Clearing the references releases the context once the request completes.
                mLoading = null;
                mContext = null;
            }
        }
    }
}
