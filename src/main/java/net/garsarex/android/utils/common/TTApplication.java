package net.garsarex.android.utils.common;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

/**
 * Main Garsarex Android Application
 */
public class TTApplication extends Application {

    private static TTApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every static helper below reads this field, so none of them may run before onCreate has
        // set it.
        sInstance = this;
    }

    /**
     * Get main application instance
     *
     * @return The application
     */
    public static TTApplication getInstance() {
        // Returns null until the application's onCreate has run.
        return sInstance;
    }

    /**
     * Share data with the application preferences
     *
     * @param key  The key
     * @param data The data
     */
    public static void shareData(final String key, final String data) {
        SharedPreferences pref = getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, data);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }

    /**
     * Get the shared data from from the preference
     * @param key The key
     * @return The data or null if not found
     */
    public static String getSharedData(final String key) {
        SharedPreferences pref = getSharedPreferences();
        // A null key or a missing key both give null, so callers cannot tell "unset" from "stored
        // as null".
        return pref.getString(key, null);
    }

    /**
     * Gets the garsarex preferences
     * @return The preferences
     */
    public static SharedPreferences getSharedPreferences() {
        // Only this app can read the file. The name must stay the same, or earlier saved data is no
        // longer found.
        return sInstance.getSharedPreferences("GARSAREX_PREF", Context.MODE_PRIVATE);
    }

    /**
     * Check if Internet is available
     *
     * @return true if internet is connected
     */
    public static boolean internetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        // A null network means no active connection at all, such as airplane mode, and is reported
        // as unavailable.
        return nInfo != null && nInfo.isConnected();
    }

    /**
     * Get the broadcast manager for the local messaging
     *
     * @return The broadcast manager
     */
    public static LocalBroadcastManager getLocalBroadcastManager() {
        // The local broadcast manager only delivers inside this process, so receivers here never
        // see system or other app broadcasts.
        return LocalBroadcastManager.getInstance(sInstance);
    }

    /**
     * Register a broadcast receiver for a particular action
     *
     * @param receiver  The receiver to be notified
     * @param intentFilter The filter to be used on the intent
     */
    public static void registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        getLocalBroadcastManager().registerReceiver(receiver, intentFilter);
    }

    /**
     * Unregisters a receiver so that will no longer get notified
     * @param receiver The receiver to be unregistered
     */
    public static void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
        // Each receiver registered through registerBroadcastReceiver must be unregistered here, or
        // it stays referenced by the manager.
        getLocalBroadcastManager().unregisterReceiver(receiver);
    }

    /**
     * Shows a message for few seconds
     * @param message The message id
     */
    public static void showMessage(final int message) {
        // The argument must be a string resource id, not arbitrary text.
        showMessage(TTApplication.getInstance().getString(message));
    }

    /**
     * Shows a message for few seconds
     * @param message The message
     */
    public static void showMessage(final String message) {
        // The application context is used so the toast does not hold an Activity, and it can be
        // shown without one.
        Toast toast = Toast.makeText(getInstance(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
