/*
 * Base for handlers that act on one push message, reading its data from the stored Bundle.
 */
package net.garsarex.android.utils.google.gcm;

import android.os.Bundle;

public abstract class PushMessageBaseHandler {
    protected Bundle bundle;

    public PushMessageBaseHandler(Bundle bundle) {
        this.bundle = bundle;
    }

    public abstract void handle();
}
