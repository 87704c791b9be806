package com.calrero.swift.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期解析与时间戳格式。
 */
public class DateUtil {

	/** Date and time of a timestamp, e.g. "2016-05-04 13:20:00". */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	/** text read with the pattern (e.g. "yyyy年MM月"); text that does not match gives the current time. */
	public static Date parse(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return new Date();
		} catch (RuntimeException e) {
			return new Date();
		}
	}
}
