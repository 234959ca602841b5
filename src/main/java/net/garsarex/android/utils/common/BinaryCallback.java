package net.garsarex.android.utils.common;

/**
 * Simple callback with two argument
 *
 * @param <T> First argument
 * @param <K> Second argument
 */
public interface BinaryCallback<T, K> {
    /**
     * Called once per completed operation, with both results passed together in one call.
     */
    void onDone(T firstArg, K secondArg);
}
