/*
 * Small helpers: a full local timestamp, two size conversions and the labels of the past week.
 */
package com.example.application.usetime.utils;

import android.content.Context;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class TimeFormatter {

    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time);
    }

    /**
     * The usage ring's sizes are pixels, text sizes and lengths alike: the ring, its labels and the total
     * fit the screen together only in that one unit.
     */
    public static float spToPx(Context context, float sp) {
        // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so 14 comes back as
        // 14.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dp) {
        // The unit is the same, and the cast then drops the fraction: 12.9 gives 12.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The dates of the last seven days; index 0 is today.
     */
    public static ArrayList<String> getDayLabels() {
        ArrayList<String> labels = new ArrayList<>();
        // The default locale is used, so weekday names follow the user's language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd EEE", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            labels.add(dateFormat.format(calendar.getTime()));
            // Stepping back one day per label gives seven labels, today first and six days ago
            // last.
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        return labels;
    }
}
