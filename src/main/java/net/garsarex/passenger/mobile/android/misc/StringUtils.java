/*
 * Static string helpers: formatting from resources or raw patterns, HTML conversion, adding or
 * removing a dollar prefix, null-or-empty checks, shortening with an ellipsis, and short driver
 * names.
 */
package net.garsarex.passenger.mobile.android.misc;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;

public class StringUtils {
	public final static String NA = "N/A";
	public static String formatter(int resourceId, Context c, String... params) {
		Resources res = c.getResources();
		// The varargs array is passed to String.format, so each placeholder in the resource string
		// takes the matching param in order.
		return String.format(res.getString(resourceId), params);
	}
	public static String formatter(String target, String... params) {
		return String.format(target, params);
	}
	
	public static CharSequence getHtmlFormattedString(int resId, Context c) {
		return Html.fromHtml(c.getResources().getString(resId));
	}
	
	public static CharSequence getHtmlFormattedString(String html){
		return Html.fromHtml(html);
	}

	public static CharSequence makeDollar(Object value) {
		return "$" + value;
	}

	public static CharSequence clearFromDollar(Object value) {
		// Drops the first character whatever it is, so "$12" gives "12"; an empty string throws.
		return value.toString().substring(1, value.toString().length());
	}

	public static String number2String(Object obj) {
		// A null object becomes the text "null".
		return obj + "";
	}

	public static boolean nullOrEmpty(String string) {
		return string == null || "".equals(string);
	}

	/**
	 * Used for cutting of long text and adding "..." at the end
	 * 
	 * @param target
	 *            String for cutting
	 * @param length
	 *            (Pass null if you want default length)
	 * @return modified string
	 */
	public static String makeStringShortEfect(String target, Integer length) {
		if (length == null) {
			length = 10;
		}
		if (target != null)
			if (target.length() > length) {
				// The cut keeps length minus 3 characters and then adds "...", so the result is
				// exactly length long: 10 gives 7 characters plus the dots. A length below 3 makes
				// substring throw.
				String subString = target.substring(0, length - 3);
				target = subString + "...";
			}
		return target;
	}

	public static String driverFullNameShortRepresentation(String fullName) {
		String result = fullName;
		if (result != null) {
			String[] parts = fullName.split(" ");
			// Only names of exactly two space-separated words are shortened, e.g. "Ann Lee"
			// becomes "Ann L."; three words, or a double space, leave the name unchanged.
			if (parts != null && parts.length == 2) {
				result = parts[0] + " " + parts[1].charAt(0) + ".";
			}
		}
		return result;
	}

}
