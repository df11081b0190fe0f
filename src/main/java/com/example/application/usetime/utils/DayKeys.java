/*
 * Turns times into yyyyMMdd keys in the device's time zone; Locale.US keeps the digits ASCII
 * whatever the user's language.
 */
package com.example.application.usetime.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Keys of days, such as 20261215, under which per-day values are kept.
 */
public final class DayKeys {

    public static String dayKey(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(time);
    }

    /**
     * [0] is yesterday's key, whose value is stale, and [1] today's.
     */
    public static String[] getKeys() {
        Calendar calendar = Calendar.getInstance();
        String today = dayKey(calendar.getTimeInMillis());
        // When today is the first of a month, Calendar also rolls the month and year back.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return new String[]{dayKey(calendar.getTimeInMillis()), today};
    }
}
