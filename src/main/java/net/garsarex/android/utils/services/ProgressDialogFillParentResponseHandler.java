package net.garsarex.android.utils.services;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * A custom default progressdialog handler.
 */
public abstract class ProgressDialogFillParentResponseHandler extends TextHttpResponseHandler {

    private static final String TAG = ProgressDialogFillParentResponseHandler.class.getSimpleName();

    /**
     * The title of the loading view
     */
    private String mTitle;
    /**
     * The message to display on the loading
     */
    private String mMessage;
    /**
     * The context that will use the loading
     */
    private Context mContext;
    /**
     * The loading dialog
     */
    private Dialog mLoading;
    /**
     * The wrapped responsehandler the results are forwarded to
     */
    private TextHttpResponseHandler mResponseHandler;

    /**
     * Creates a default progressdialog
     *
     * @param rh  the normal responsehandler for the request
     * @param ctx the context the loading dialog is shown in
     */
    protected ProgressDialogFillParentResponseHandler(TextHttpResponseHandler rh, Context ctx) {
        this(rh, ctx, "Loading, please wait");
    }


    /**
     * Creates a default progressdialog
     *
     * @param rh      the normal responsehandler for the request
     * @param ctx     the context the loading dialog is shown in
     * @param message the message to use
     */
    protected ProgressDialogFillParentResponseHandler(TextHttpResponseHandler rh, Context ctx, String message) {
        super();
        this.mContext = ctx;
        this.mMessage = message;
        mResponseHandler = rh;
    }

    protected abstract int getView();


    /**
     * The dialog is created when the request starts, so mContext must still be valid at that
     * point.
     */
    @Override
    public void onStart() {
        super.onStart();
        mLoading = new Dialog(mContext);
        mLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoading.setContentView(getView());
        mLoading.show();
    }

    /**
     * Results are only forwarded; the dialog is closed in onFinish, which runs after success and
     * after failure alike.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        mResponseHandler.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        mResponseHandler.onSuccess(statusCode, headers, responseString);
    }

    @Override
    public void onFinish() {
        // A dismiss failure is only logged, and references are cleared either way so the context
        // is not held after the request.
        super.onFinish();
        if (mLoading != null) {
            try {
                mLoading.dismiss();
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Error on dismiss happened :(", e);
            } finally {
                mLoading = null;
                mContext = null;
            }
        }
    }

}
