package net.garsarex.android.utils.misc;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;

public class StringUtils {

    public static final String NA = "N/A";

    /**
     * Checks whether STRING is neither NULL nor blank
     */
    public static boolean isset(String string) {
        // Whitespace-only strings count as unset, unlike nullOrEmpty, which treats "  " as set.
        return string != null && string.trim().length() > 0;
    }

    /**
     * Formats a string resource with the given params
     */
    public static String formatter(int res, Context c, String... params) {
    	Resources resources = c.getResources();
    	return String.format(resources.getString(res), params);
    }
    
    /**
     * Formatter
     */
    public static String formatter(String target, String... params) {
    	return String.format(target, params);
    }
    
    /**
     * Creates html tag formatted string
     */
    public static CharSequence getHtmlFormattedString(int res, Context c) {
    	return Html.fromHtml(c.getResources().getString(res));
    }

    /**
     * Creates html tag formatted string
     */
    public static CharSequence getHtmlFormattedString(String str) {
        return Html.fromHtml(str);
    }
    
    /**
     * Adds dollar sign
     */
    public static CharSequence makeDollar(Object str) {
        return "$" + str;
    }

    /**
     * Drops the first character regardless of what it is, reversing makeDollar; an empty string
     * throws.
     */
    public static CharSequence clearFromDollar(Object str) {
        return str.toString().substring(1, str.toString().length());
    }
    
    /**
     * Converts number to string object
     */
    public static String number2String(Object integer) {
        return "" + integer;
    }

    /**
     * Checks wether string s is null or empty
     * @param s the origin string
     * @return true if is null or empty, false it not.
     */
    public static boolean nullOrEmpty(String s) {
        return s == null || "".equals(s);
    }

    /**
     * Makes a short String with 3 dots at the end
     * @param s the origin string
     * @param size the size of the final string
     */
    public static String makeStringShortEfect(String s, Integer size) {
        size = size == null ? 10 : size;
        if (s != null && s.length() > size) {
             s = s.substring(0, size - 3) + "...";
        }
        return s;
    }

    /**
     * Only names of exactly two space-separated words are shortened, e.g. "John Smith" becomes
     * "John S."; other names are returned unchanged.
     */
    public static String driverFullNameShortRepresentation(String name) {
            if(name != null) {
                String[] splittedName = name.split(" ");
                if(splittedName != null && splittedName.length == 2) {
                    name = splittedName[0] + " " + splittedName[1].charAt(0) + ".";
                }
            }
        return name;
    }
}
