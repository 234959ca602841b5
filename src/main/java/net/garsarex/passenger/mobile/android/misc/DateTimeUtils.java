/*
 * Formats dates into fixed display patterns, parses one of those patterns back, and pulls epoch
 * milliseconds out of server strings shaped like /Date(n)/. Every formatter returns "" for a null
 * date and builds a new SimpleDateFormat on each call. The fixed patterns use the US locale; the
 * 24-hour pattern uses the default locale.
 */
package net.garsarex.passenger.mobile.android.misc;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
	private static final String TAG = "DATETIMEUTILS";

	public static String parseDateToTime(Date date) {
		// 24-hour clock in the default locale, e.g. 14:05.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return date == null ? "" : formatter.format(date);
	}

	public static String dateToString(Date date) {

		// Same pattern that stringToDate parses, so the output reads back in, e.g. "2013/02/04
		// 02:05 PM".
		return date == null ? "" : new SimpleDateFormat("yyyy/MM/dd hh:mm a",
				Locale.US).format(date);
	}

	public static String dateToClockWithAMPM(Date date) {
		return date == null ? "" : new SimpleDateFormat("h:mm a", Locale.US)
				.format(date);
	}

	public static String dateShortFormatWithMonthAndNumber(Date date) {
		return date == null ? "" : new SimpleDateFormat(" MMM dd ", Locale.US)
				.format(date);
	}

	public static String dateFormatWithMonthAndNumberAndYear(Date date) {
		return date == null ? "" : new SimpleDateFormat(" MMM dd yyyy ", Locale.US)
				.format(date);
	}

	public static Date stringToDate(String date) throws ParseException {
		return date == null ? null
				: new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.US)
						.parse(date);
	}

	/**
	 * Used for parsing a server date in the form /Date(millis)/
	 * 
	 * @param date
	 *            /Date(1348854516000)/
	 * @return Date(1348854516000), or null if the value is not a positive number
	 */
	public static Date getDateFromIllegalServerResponce(String date) {
		// "/Date(1348854516000)/" becomes "1348854516000". Zero, negative or non-numeric text is
		// logged and returns null. A null argument throws here, before the try block.
		date = date.replace("/Date(", "").replace(")/", "");
		Date resultDate = null;
		try {
			if (Long.parseLong(date) > 0) {
				resultDate = new Date(Long.parseLong(date));
			}
		} catch (Exception e) {
			Log.e(TAG, " Invalid date " + date);
		}
		return resultDate;
	}
}
