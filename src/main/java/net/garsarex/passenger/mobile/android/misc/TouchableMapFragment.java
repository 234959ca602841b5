package net.garsarex.passenger.mobile.android.misc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

import net.garsarex.passenger.mobile.android.widget.TouchableFrameLayout;

/**
 * A map fragment whose map view sits in a TouchableFrameLayout, so touches on the map can be
 * followed.
 */
public class TouchableMapFragment extends SupportMapFragment {
    private TouchableFrameLayout mTouchableFrameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableFrameLayout frame = getTouchableFrameLayout();
        frame.removeAllViews();
        frame.addView(mapView);
        return frame;
    }

    /**
     * Made on first use once the fragment is attached, so a listener can be set as soon as
     * getMap() gives a map, even before the view is created. Null while detached.
     */
    public TouchableFrameLayout getTouchableFrameLayout() {
        if (mTouchableFrameLayout == null && getActivity() != null)
            mTouchableFrameLayout = new TouchableFrameLayout(getActivity());
        return mTouchableFrameLayout;
    }
}
