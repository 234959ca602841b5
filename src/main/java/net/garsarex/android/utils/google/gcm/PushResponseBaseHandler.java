/*
 * Background service that dispatches incoming push intents to subclass code, choosing by a type
 * string stored in the intent extras.
 */
package net.garsarex.android.utils.google.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public abstract class PushResponseBaseHandler extends IntentService {

    public PushResponseBaseHandler() {
        super("PushMessageHandler");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    protected abstract String getTypeKey();
    protected abstract List<String> keyTypes();

    protected abstract void receiveMessage(String key, Bundle extras, Intent intent);

    @Override
    protected void onHandleIntent(Intent i) {
        Bundle extras = i.getExtras();
        String type = extras.getString(getTypeKey());
        // A type that is absent, or not listed in keyTypes(), gives -1, and the intent is then
        // ignored without calling receiveMessage.
        int index = keyTypes().indexOf(type);

        if (index != -1) {
            receiveMessage(keyTypes().get(index), extras, i);
        }
    }
}
