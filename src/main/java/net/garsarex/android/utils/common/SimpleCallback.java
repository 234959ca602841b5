package net.garsarex.android.utils.common;

/**
 * Simple callback with one argument
 *
 * @param <T> The argument
 */
public interface SimpleCallback<T> {
    /**
     * The argument may be null when there is no result to pass, as with the auto-hidden dialog.
     */
    void onDone(T arg);
}
