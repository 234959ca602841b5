/*
 * Converts meters to miles. For example, 3218 m gives 2.0.
 */
package net.garsarex.android.utils.misc;

public class UnitUtils {

    final public static int MILES_TO_METER = 1609;

    public static float meterToMiles(float f) {
        return f / MILES_TO_METER;
    }

}
