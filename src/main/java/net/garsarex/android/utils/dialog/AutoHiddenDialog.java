package net.garsarex.android.utils.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import net.garsarex.android.utils.common.SimpleCallback;

/**
 * Auto-hidden full screen dialog
 */
public abstract class AutoHiddenDialog extends FullScreenDialog {
    private SimpleCallback mHideCallback;

    public AutoHiddenDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the dialog one second after it is created
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The check skips the callback when the user dismissed the dialog during the one
                // second delay.
                if (isShowing()) {
                    dismiss();
                    if (mHideCallback != null) {
                        // The callback only signals the automatic hide, so null is passed.
                        mHideCallback.onDone(null);
                    }
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Sets the hide callback.
     * Called when the dialog is automatically hidden
     *
     * @param hideCallback The callback
     */
    public void setHideCallback(SimpleCallback hideCallback) {
        mHideCallback = hideCallback;
    }
}
