/*
 * Shared base for the app's activities, bundling input validation, a blocking progress dialog,
 * view and fragment helpers, and a local broadcast that closes activities together. Each instance
 * registers a receiver for the finish action in onCreate and unregisters it in onDestroy, so
 * sendFinishBroadcast from any one activity reaches every live one, and by default each finishes.
 * A static flag records whether any activity is in the foreground.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestHandle;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;

import net.garsarex.android.utils.app.Application;

/**
 * A base implementation for project
 */
public class BaseActivity extends FragmentActivity implements Validator.ValidationListener {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Created in onCreate with this activity as its listener; subclasses run their field rules
     * through it and get the success or failure callback below.
     */
    protected Validator mValidator;
    private ProgressDialog mProgress;
    /**
     * Shared by all activities; the next screen's onResume runs after the previous one's onPause,
     * so it stays true while moving between app screens and turns false once the app goes to the
     * background.
     */
    public static boolean mVisible = false;
    private static final String ERROR_NO_INTERNET = "Check your internet connection and try again";
    /**
     * One receiver per instance, so each activity is registered and unregistered on its own.
     */
    private FinishActivityReceiver mFinishActivityReceiver = new FinishActivityReceiver();

    static final String FINISH_ACTION = "net.garsarex.passenger.android.FINISH_ACTION";
    private static final String FINISH_REASON_EXTRA = "finishReasonExtra";

    /**
     * Reason code carried by the finish broadcast; the default handler ignores it, so only
     * overriding subclasses react to a given reason.
     */
    public static final int FINISH_REASON_ACCOUNT_DELETE = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mValidator = new Validator(this);
        mValidator.setValidationListener(this);

        // Registered in onCreate rather than onResume, so stopped activities in the back stack
        // still receive the broadcast and finish.
        Application.getLocalBroadcastManager().registerReceiver(mFinishActivityReceiver,
                new IntentFilter(FINISH_ACTION));
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Starts the class as the root of a new task with all earlier activities removed, so Back
     * leaves the app instead of coming back here.
     */
    public void startActivityAndClearHistory(Class<?> cls) {
        Intent i = new Intent(this, cls);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent i = new Intent(this, cls);
        i.putExtras(bundle);
        startActivity(i);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    public void showMessage(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.show();
    }

    public String getText(TextView tv) {
        return tv.getText().toString();
    }

    /**
     * The id must name a TextView in the current layout; a missing view or one of another type
     * throws.
     */
    public String getTextById(int tvId) {
        return ((TextView) findViewById(tvId)).getText().toString();
    }

    public void setTextById(int tvId, String text) {
        ((TextView) findViewById(tvId)).setText(text);
    }

    // Validation
    // -----------------------------

    @Override
    public void onValidationSucceeded() {
    }

    /**
     * Only an EditText gets focus and an inline error message; failures on other view types show
     * nothing.
     */
    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();

        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        }
    }

    // Lifecycle
    // -----------------------------

    @Override
    protected void onResume() {
        super.onResume();
        mVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVisible = false;
    }

    /**
     * A request counts as active only when a handle exists and has not finished, so null means
     * idle.
     */
    protected boolean isActive(RequestHandle requestHandle) {
        return requestHandle != null && !requestHandle.isFinished();
    }

    // ===================================
    // Views
    // ===================================

    @Override
    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflated with no parent, so the root layout parameters from XML apply only once the view is
     * added; the unchecked cast means a wrong T fails at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T> T inflateView(int resource) {
        return (T) getLayoutInflater().inflate(resource, null);
    }

    /**
     * The viewGroupId argument is looked up as a view id, and the view is appended only when that id
     * resolves to a ViewGroup; otherwise nothing happens.
     */
    public void addView(int viewGroupId, View view) {
        View mainNode = findViewById(viewGroupId);
        if (mainNode != null && mainNode instanceof ViewGroup) {
            ((ViewGroup) mainNode).addView(view);
        }
    }

    /**
     * Like the image helper below, it does nothing when the child is missing or of another view
     * type.
     */
    public void setTextToChildView(View parent, int childViewId, String text) {
        View childView = parent.findViewById(childViewId);
        if (childView != null && childView instanceof TextView) {
            ((TextView) childView).setText(text);
        }
    }

    public void setImageResourceToChildView(View parent, int childViewId, int resource) {
        View childView = parent.findViewById(childViewId);
        if (childView != null && childView instanceof ImageView) {
            ((ImageView) childView).setImageResource(resource);
        }
    }

    public void setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        setOnClickListener(null, viewId, onClickListener);
    }

    /**
     * With a null parent the id is searched in the whole activity layout, and a view that is not
     * found is skipped without an error.
     */
    public void setOnClickListener(View parent, int viewId, View.OnClickListener onClickListener) {
        View view = null;
        if (parent != null) {
            view = parent.findViewById(viewId);
        } else {
            view = findViewById(viewId);
        }
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    // ===================================
    // Fragments
    // ===================================

    public void addFragment(int container, Fragment fragment) {
        addFragment(container, fragment, false);
    }

    public void addFragment(int container, Fragment fragment, boolean addToBackStack) {
        addFragment(container, fragment, null, addToBackStack);
    }

    /**
     * State loss is allowed so the add can run after onSaveInstanceState without throwing, but the
     * change is then lost if the activity is recreated.
     */
    public void addFragment(int container, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().add(container, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Default reaction to the finish broadcast; subclasses override it to stay open or to act on
     * specific reasons.
     */
    protected void onFinishBroadcastReceived(int reason) {
        finish();
    }

    /**
     * Goes through the local broadcast manager, so it reaches only receivers inside this app, the
     * sending activity included.
     */
    protected void sendFinishBroadcast(int reason) {
        Intent intent = new Intent(FINISH_ACTION);
        intent.putExtra(FINISH_REASON_EXTRA, reason);
        Application.getLocalBroadcastManager().sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate, and dismissing the dialog keeps no window
        // attached to the destroyed activity.
        Application.getLocalBroadcastManager().unregisterReceiver(mFinishActivityReceiver);
        dismissProgress();
    }

    private class FinishActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(FINISH_ACTION)) {
                // A broadcast without the extra reports 0, which none of the shown reason
                // constants use.
                int reason = intent.getIntExtra(FINISH_REASON_EXTRA, 0);
                onFinishBroadcastReceived(reason);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles go only to the action bar; without one the call does nothing and the window title
        // is never set.
        if (getActionBar() != null) {
            getActionBar().setTitle(title);
        }
    }

    @Override
    public void setTitle(int resource) {
        if (getActionBar() != null) {
            getActionBar().setTitle(resource);
        }
    }

    public void removeFragment(Fragment fragment) {
        // Uses commit, unlike addFragment, so it must run before state is saved, because commit
        // throws IllegalStateException after that point.
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    public void removeFragment(String tag) {
        Fragment fragment = findFragmentByTag(tag);
        if (fragment != null) {
            removeFragment(fragment);
        }
    }

    public Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Restarts the screen from scratch by finishing it and launching the same intent again, which
     * drops all current view and fragment state.
     */
    public void defaultState() {
        final Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    protected void showProgress(String message) {
        // A new dialog is made only when none is showing, so repeated calls keep the first
        // message; setProgressMessage changes it.
        if (mProgress == null || !mProgress.isShowing()) {
            mProgress = new ProgressDialog(this);
            mProgress.setMessage(message);
            mProgress.setIndeterminate(true);
            // Back cannot dismiss it, so every showProgress needs a matching dismissProgress.
            mProgress.setCancelable(false);
            mProgress.show();
        }
    }

    protected void setProgressMessage(String message) {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.setMessage(message);
        }
    }

    /**
     * Clearing the field makes repeated calls do nothing and lets the next showProgress build a
     * new dialog.
     */
    protected void dismissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }
}
