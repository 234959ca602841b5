/*
 * Shows a place-chooser fragment and returns the chosen place to a caller. The caller sets the
 * static callback, street and location before launching; onCreate passes the street and location
 * to the fragment and forwards its pick to the callback before closing the screen.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.fragments.PlaceChooserFragment;

public class ChooseDestinationActivity extends BaseActivity {
    /**
     * Static so they can be set before the activity exists; they stay set after this screen
     * closes.
     */
    private static Callback mCallback;
    private static String mStreet;
    private static Location mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_chooser);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PlaceChooserFragment placeChooserFragment = PlaceChooserFragment.getInstance(mStreet, mLocation);
        placeChooserFragment.setCallback(new PlaceChooserFragment.Callback() {
            @Override
            public void onPlaceChosen(net.garsarex.android.utils.model.Location location) {
                // The callback is gone when the system has recreated this screen; the pick then
                // only closes it.
                if (mCallback != null) {
                    mCallback.onChoose(location);
                }
                finish();
            }
        });

        // Replacing rather than adding puts a single chooser in the container.
        fragmentTransaction.replace(R.id.t_container, placeChooserFragment);
        fragmentTransaction.commit();
    }

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    public static void setStreet(String street) {
        mStreet = street;
    }

    public static void setLocation(Location location) {
        mLocation = location;
    }
    public interface Callback {
        public void onChoose(net.garsarex.android.utils.model.Location location);
    }
}
