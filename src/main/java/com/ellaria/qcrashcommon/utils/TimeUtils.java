package com.ellaria.qcrashcommon.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Formats the given moment as "yyyy-MM-dd HH:mm:ss.SSS" in its own time zone.
     */
    public static String getTime(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
