/*
 * Application subclass that stores itself in a static field so its static helpers can reach a
 * Context from anywhere. The helpers cover shared preferences, connectivity checks, local
 * broadcasts, toasts, locale changes and activity restarts. On start it applies the saved
 * language, defaulting to "ka". Every helper dereferences sInstance, so none may run before
 * onCreate.
 */
package net.garsarex.android.utils.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.Locale;

public class Application extends android.app.Application {
	/**
	 * Language codes used to build a Locale; DEFAULT_LANGUAGE_KEY is the preferences key under
	 * which the chosen code is saved.
	 */
	public static class Language {
		public static String KA = "ka";
		public static String US = "en";
		public static String RU = "ru";
	  public static String DEFAULT_LANGUAGE_KEY = "default_lang";
	}
	
	private static Application sInstance;
	private static final String F_PREFERENCE = "K_PREFERENCES";
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else, because the helpers called next use sInstance.
		sInstance = this;
		String desiredLanguage = getSharedData(Language.DEFAULT_LANGUAGE_KEY);
		// getSharedData returns null for a missing key, which selects "ka".
		desiredLanguage = desiredLanguage != null ? desiredLanguage : Language.KA;
		getDefaultLanguage();
		changeDefaultLanguage(desiredLanguage);
	}
	
	public static Application getInstance() {
		return sInstance;
	}
	
	public static void shareData(String key, String value) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// commit writes synchronously, and its boolean result is ignored.
		editor.commit();
	}
	
	public static String getSharedData(String key) {
		SharedPreferences pref = getSharedPreferences();
		return pref.getString(key, null);
	}
	
	public static SharedPreferences getSharedPreferences() {
		return sInstance.getSharedPreferences(F_PREFERENCE, Context.MODE_PRIVATE);
	}
	
	public static boolean internetAvailable() {
		 ConnectivityManager cm =
		            (ConnectivityManager)sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		 		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		 		// No active network gives null, which counts as offline.
		 		return nInfo != null && nInfo.isConnected();
	}
	
	/**
	 * Broadcasts sent through this manager stay within the app's process.
	 */
	public static LocalBroadcastManager getLocalBroadcastManager() {
		return LocalBroadcastManager.getInstance(sInstance);
	}
	
	public static void registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
		getLocalBroadcastManager().registerReceiver(receiver, intentFilter);
	}
	
	public static void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
		getLocalBroadcastManager().unregisterReceiver(receiver);
	}
	
	public static void showMessage(int text) {
		showMessage(getInstance().getString(text));
	}
	
	public static void showMessage(String text) {
		Toast toast = Toast.makeText(getInstance(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Only updates the in-memory configuration; to survive a restart, the code must also be saved
	 * with shareData under DEFAULT_LANGUAGE_KEY. Example: passing "ru" makes resources loaded
	 * afterwards resolve from the ru resources where present.
	 */
	public static void changeDefaultLanguage(String lang) {
		Locale myLocale = new Locale(lang);
		Resources res = sInstance.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
		sInstance.getResources().updateConfiguration(sInstance.getResources().getConfiguration(),
				sInstance.getResources().getDisplayMetrics());
	}
	
	public static String getDefaultLanguage() {
		return sInstance.getResources().getConfiguration().locale.getLanguage();
	}
	
	public static void clearStackAndStartActivity(Class activityClass) {
		Intent intent = new Intent(Application.getInstance(), activityClass);
    // NEW_TASK is required to start an activity from the application context, and CLEAR_TASK
    // removes every activity of the task, whether or not the target is among them.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    Application.getInstance().startActivity(intent);
	}
}
