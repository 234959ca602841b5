/*
 * Base for the app's fragments: it keeps the activity title from attach time and puts it back in
 * onDestroy, so a fragment can call setTitle without losing the earlier title. The other helpers
 * forward to the host, which must be a BaseActivity because getBaseActivity casts getActivity to
 * it. showMessage and requestFinish do nothing while the fragment is detached and getActivity
 * returns null. Child fragment helpers work on this fragment's own child manager.
 */
package net.garsarex.passenger.mobile.android.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import net.garsarex.passenger.mobile.android.activities.BaseActivity;

public class BaseFragment extends Fragment {

    /**
     * Told in onDestroy, before the title is restored; onDetach clears it afterwards.
     */
    public interface Callbacks {
        public void onFragmentDestroy(BaseFragment f);
    }

    private Callbacks mCallbacks;

    /**
     * Captured on every attach, so after a detach and reattach it holds the title from the latest
     * attach.
     */
    private CharSequence mOldTitle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mOldTitle = activity.getTitle();
    }

    /**
     * Uses the child manager, so the child lives inside this fragment's views; commit is
     * asynchronous, so findChildFragment with the same tag may not see the child at once.
     */
    public void addChildFragment(int containerViewId, Fragment f, String tag) {
        getChildFragmentManager().beginTransaction().add(containerViewId, f, tag).commit();
    }

    public Fragment findChildFragment(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Returns null while detached and throws ClassCastException if the host is not a BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected void setTitle(String title) {
        getActivity().setTitle(title);
    }

    protected void setTitle(int id) {
        getActivity().setTitle(id);
    }

    /**
     * The rule for reading the text lives in the activity; this only forwards to it.
     */
    public String getText(TextView tv) {
        return getBaseActivity().getText(tv);
    }

    @Override
    public void onDestroy() {
        if (mCallbacks != null) {
            mCallbacks.onFragmentDestroy(this);
        }
        // Restores the title the activity had when this fragment was attached.
        getActivity().setTitle(mOldTitle);
        super.onDestroy();
    }

    public void showMessage(String message) {
        BaseActivity ba = getBaseActivity();
        if (ba != null) {
            ba.showMessage(message);
        }
    }

    public void showMessage(int message) {
        BaseActivity ba = getBaseActivity();
        if (ba != null) {
            ba.showMessage(message);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * Asks the host to remove this fragment instead of popping it here; does nothing while
     * detached.
     */
    protected void requestFinish() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.removeFragment(this);
        }
    }
}
