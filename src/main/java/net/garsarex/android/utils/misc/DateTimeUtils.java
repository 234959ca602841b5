package net.garsarex.android.utils.misc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

	private static final String TAG = "DATETIMEUTILS";

	/**
	 * Formats a Date as a time of day (HH:mm)
	 */
	public static String parseDateToTime(Date date) {
		final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		return date == null ? "" : dateFormat.format(date);
	}

	/**
	 * Converts date to a string
	 */
	public static String dateToString(final Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.US).format(date);
	}

	/**
	 * Converts a string to a date
	 */
	public static Date stringToDate(final String date) throws ParseException {
		return date == null ? null : new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.US).parse(date);
	}

	/**
	 * Converts date to a string with clock format
	 */
	public static String dateToClockWithAMPM(final Date date) {
		return date == null ? "" : new SimpleDateFormat("h:mm a", Locale.US).format(date);
	}

	/**
	 * Converts date to a string with month and day
	 */
	public static String dateShortFormatWithMonthAndNumber(final Date date) {
		return date == null ? "" : new SimpleDateFormat(" MMM dd ", Locale.US).format(date);
	}

	/**
	 * Converts date to a string with month, day and year
	 */
	public static String dateFormatWithMonthAndNumberAndYear(final Date date) {
		return date == null ? "" : new SimpleDateFormat(" MMM dd yyyy ", Locale.US).format(date);
	}
}
