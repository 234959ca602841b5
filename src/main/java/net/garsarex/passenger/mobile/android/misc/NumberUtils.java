package net.garsarex.passenger.mobile.android.misc;

import java.util.Locale;

/**
 * Number formatting for display, with a dot as the decimal separator whatever the device locale.
 */
public class NumberUtils {

    /**
     * For example 12.5 gives "12.50".
     */
    public static String twoDigitAfterPoint(float number) {
        return String.format(Locale.US, "%.2f", number);
    }

    /**
     * For example 4.25 gives "4.3".
     */
    public static String oneDigitAfterPoint(float number) {
        return String.format(Locale.US, "%.1f", number);
    }
}
