package com.calmerio;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text helpers for the form and grid controls.
 */
public class DateTime {

	/** An empty string for a null date. */
	public static String Format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Null when the text is null or does not match the pattern. */
	public static Date StringToDate(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The current time plus addm milliseconds, in the pattern. */
	public static String Now(long addm, String pattern) {
		return Format(new Date(System.currentTimeMillis() + addm), pattern);
	}
}
