/*
 * Holds one shared, reassignable static date-format string, initially empty.
 */
package net.garsarex.android.core.misc;

public class TTConstants {

	public static String DATE_FORMAT = "";

}
