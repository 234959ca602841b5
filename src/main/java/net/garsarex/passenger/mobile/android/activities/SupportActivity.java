/*
 * Opens a support web page inside this screen and covers it with a cancelable, indeterminate
 * progress dialog until loading ends. The web client callback and onDestroy both reach the dialog
 * through one shared field.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.garsarex.passenger.mobile.android.R;

/**
 * Device have support activity and this activity represents it
 */
public class SupportActivity extends BaseActivity {
    // Application loading dialog
    private ProgressDialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        // Show loading
        mLoading = ProgressDialog.show(this, null, "Please wait");
        mLoading.setIndeterminate(true);
        mLoading.setCancelable(true);

        // Set title
        setTitle(R.string.tt_support);

        // setup web
        WebView web = (WebView)findViewById(R.id.tt_support_web);
        // The page-finished callback is what closes the dialog; without it the dialog would stay
        // until it is cancelled or the activity is destroyed.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                SupportActivity.this.dismiss();
            }
        });
        web.loadUrl("https://support.example/");
    }

    /**
     * Clearing the field after dismissing means a second call, from whichever of the two callers
     * runs later, does nothing.
     */
    private void dismiss() {
        if(mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismiss();
    }
}
