package com.calrero.swift.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 年月代码（如 "201905"）的格式，以及两个日期相差的月数。
 */
public class DateUtils {

	/** Year and month code, e.g. "201905". */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMM", Locale.CHINA);
	public static final SimpleDateFormat dateFormat = DATE_FORMAT;

	/** Whole calendar months from start to end: 2019-05 to 2021-10 gives 29; end before start gives a negative count. */
	public static int monthsBetween(Date end, Date start) {
		Calendar e = Calendar.getInstance();
		e.setTime(end);
		Calendar s = Calendar.getInstance();
		s.setTime(start);
		return (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
	}
}
