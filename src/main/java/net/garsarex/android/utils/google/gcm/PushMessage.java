/*
 * Base type for push messages, each exposing a name.
 */
package net.garsarex.android.utils.google.gcm;

public abstract class PushMessage {
    protected abstract String getName();
}
