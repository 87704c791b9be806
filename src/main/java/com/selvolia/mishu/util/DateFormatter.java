package com.selvolia.mishu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the pages show and send them.
 */
public class DateFormatter {

	/** A time of day, "HH:mm" (9, 5 gives "09:05"). */
	public static String formatTime(int hour, int minute) {
		return String.format(Locale.CHINA, "%02d:%02d", hour, minute);
	}

	/** The text read with the pattern; text that does not match throws. */
	public static Date parse(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
	}

	/** One Calendar field (e.g. Calendar.HOUR_OF_DAY) of the date. */
	public static int getField(Date date, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(field);
	}

	/** Whether begin is at or after end, both read with the pattern; text that does not match throws. */
	public static boolean isAfterOrEqual(String begin, String end, String pattern) {
		try {
			return !parse(begin, pattern).before(parse(end, pattern));
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The year of a time in ms, e.g. "2016". */
	public static String getYear(long time) {
		return format(time, "yyyy");
	}

	/** The month, two digits, e.g. "05". */
	public static String getMonth(long time) {
		return format(time, "MM");
	}

	/** The day of the month, two digits, e.g. "04". */
	public static String getDay(long time) {
		return format(time, "dd");
	}

	/** A date, "yyyy-MM-dd". */
	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** Today, "yyyy-MM-dd". */
	public static String currentDate() {
		return format(new Date());
	}

	/** The time now, "HH:mm". */
	public static String currentTime() {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
	}

	private static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
