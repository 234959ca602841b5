/*
 * Defines the device services the app depends on, location providers and internet access. Each
 * service can test itself, supply a warning message id, and open the matching system settings
 * screen. The list is static and is filled once when the class loads, location first and internet
 * second. check delegates to checkServices, which walks that list with the activity. WarningDialog is a
 * full-screen dialog that shows one service's message in view_important_services.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;

import net.garsarex.android.utils.app.Application;
import net.garsarex.android.utils.dialog.FullScreenDialog;
import net.garsarex.passenger.mobile.android.R;

public class ImportantServicesChecker {

    private static LinkedList<ImportantService> importantServices = new LinkedList<ImportantService>();

    static {
        importantServices.add(new LocationService());
        importantServices.add(new InternetConnection());
    }

    private WarningDialog warningDialog;

    public void check(FragmentActivity fragmentActivity) {
        checkServices(fragmentActivity);
    }

    public void checkServices(FragmentActivity fragmentActivity) {
        for (ImportantService importantService : importantServices) {
            if (!importantService.check(fragmentActivity)) {
                warningDialog = new WarningDialog(fragmentActivity);
                warningDialog.mImportantService = importantService;
                warningDialog.show();
                return;
            }
        }
    }

    /**
     * Contract for one required service: check returns true when the service is usable, getMessage
     * gives a string resource id for the warning, and fix opens the screen where the user can turn
     * it on.
     */
    interface ImportantService {
        public boolean check(Context context);

        public int getMessage();

        public void fix(Context context);
    }

    static class LocationService implements ImportantService {

        @Override
        public boolean check(Context context) {
            LocationManager lm = null;
            boolean gps_enabled = false, network_enabled = false;
            if (lm == null)
                lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }
            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }


            return gps_enabled && network_enabled;
        }

        @Override
        public int getMessage() {
            return R.string.tt_important_services_no_location_service;
        }

        @Override
        public void fix(Context context) {
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    static class InternetConnection implements ImportantService {

        @Override
        public boolean check(Context context) {
            return Application.internetAvailable();
        }

        @Override
        public int getMessage() {
            return R.string.tt_important_services_no_internet;
        }

        @Override
        public void fix(Context context) {
            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    private class WarningDialog extends FullScreenDialog {

        /**
         * Service whose message the dialog shows. It must be set before onCreate, which reads it
         * to fill the message text.
         */
        private ImportantService mImportantService;

        public WarningDialog(Context context) {
            super(context);
        }

        @Override
        protected int getView() {
            return R.layout.view_important_services;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView txt = (TextView) findViewById(R.id.tt_important_services_message);
            txt.setText(mImportantService.getMessage());
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImportantService.fix(getContext());
                    dismiss();
                }
            });
        }
    }
}
