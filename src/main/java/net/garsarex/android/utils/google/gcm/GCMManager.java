/*
 * Requests a Google Cloud Messaging registration id on a background thread and hands it to
 * subclass code. Subclasses supply the sender project number and receive the resulting id.
 */
package net.garsarex.android.utils.google.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public abstract class GCMManager {
    private static final String TAG = "GarsaRexCoreGCMManager";
    private GoogleCloudMessaging gcm;
    private Context context;

    public GCMManager(Context context) {
        this.context = context;
    }

    protected abstract String getProjectNumber();

    protected abstract void onRegIdReceive(String regId);

    public void register() {
        new AsyncTask<Void,Void,String>() {

            @Override
            protected String doInBackground(Void... params) {
                String regID = null;
                try {
                    if (gcm == null) {
                        // The client is created on the first registration and reused by later
                        // calls on this manager.
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regID = gcm.register(getProjectNumber());
                } catch (IOException e) {
                    // If registration throws, regID stays null, so onRegIdReceive is called with
                    // null.
                    Log.e(TAG, e.getMessage());
                }
                return regID;
            }

            @Override
            protected void onPostExecute(String regID) {
                // onPostExecute runs on the main thread, so subclasses may update the UI here.
                onRegIdReceive(regID);
            }

        }.execute(null,null,null);
    }
}
