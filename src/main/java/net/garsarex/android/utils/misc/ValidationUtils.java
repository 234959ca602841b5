/*
 * Declares no fields or methods and offers callers nothing.
 */
package net.garsarex.android.utils.misc;

public class ValidationUtils {
}
