package com.selvolia.mishu.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A time in ms as date and time, "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtil {

	public static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}
}
