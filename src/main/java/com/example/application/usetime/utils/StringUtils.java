/*
 * String helpers for the usage-time logs: one builds a log line from a usage event, the other
 * takes the part of a file name before the first dot.
 */
package com.example.application.usetime.utils;

import android.util.Log;

public final class StringUtils {

    public static String formatLogLine(long time, String packageName, int eventType, long totalTime) {

        String lineLog;
        // Total time is added only when positive. For example, time 1000, package "a", type 1 and
        // total 0 give "1000  (…)  a  1\n", with no total column.
        if (totalTime > 0){
            lineLog = time + "  (" + TimeFormatter.format(time) + ")  " + packageName + "  " + eventType + "  " + totalTime + "\n";
        } else {
            lineLog = time + "  (" + TimeFormatter.format(time) + ")  " + packageName + "  " + eventType + "\n";
        }
        Log.i("StringUtils", "  input : " + lineLog);
        return lineLog;
    }

    /**
     * Splits on literal dots and keeps the first segment: "log.txt" gives "log" and "a.b.c" gives
     * "a". A name with no dot gives "-1". So does "name.", because split drops trailing empty
     * strings and leaves one part.
     */
    public static String getBaseName(String fullName){
        String[] parts = fullName.split("\\.");
        String baseName = "-1";
        if (parts != null && parts.length > 1){
            Log.i("StringUtils", "  StringUtils-- : 最新写入的文件  去除后缀  " + parts[0]);
            baseName = parts[0];
        }
        return baseName;
    }

}
