/*
 * Checks whether the GPS and network location providers are both enabled. If either is off, it
 * shows an alert whose single button opens the system location settings screen. When both are on,
 * nothing is shown.
 */
package net.garsarex.android.utils.google;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import net.garsarex.android.utils.R;

/**
 * Location services checker
 */
public class LocationServices {
    /**
     * Checks if both gps and network providers are enabled,
     * otherwise offers to open the location settings
     */
    public void checkLocationServices(final Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Both providers must be on, so GPS on with network off still shows the prompt.
        if (!gps_enabled || !network_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(R.string.gps_network_not_enabled_title);
            dialog.setMessage(R.string.open_location_settings_message);
            dialog.setPositiveButton(R.string.open_location_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Lets startActivity work when the given context is not an Activity, such as
                    // the application context.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myIntent);
                }
            });
            dialog.show();
        }
    }
}
