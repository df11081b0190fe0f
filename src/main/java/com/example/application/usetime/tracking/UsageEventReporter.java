/*
 * Writes one formatted line per call into a per-day file. The file is picked by the event's own
 * time, not by the time of writing, and it is opened in append mode and closed on every call;
 * write failures are printed and otherwise dropped.
 */
package com.example.application.usetime.tracking;

import com.example.application.usetime.UseTimeApplication;
import com.example.application.usetime.utils.DayKeys;
import com.example.application.usetime.utils.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends each activity event to the log of its day, files/usetime/&lt;day key&gt;.log.
 */
public final class UsageEventReporter {

    public static File getLogFile(String dayKey) {
        File dir = new File(UseTimeApplication.instance.getFilesDir(), "usetime");
        // This runs on every lookup, so the folder exists before the writer opens the file.
        dir.mkdirs();
        return new File(dir, dayKey + ".log");
    }

    public static void report(long time, String activityName, int state, long duration) {
        if (UseTimeApplication.instance == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(getLogFile(DayKeys.dayKey(time)), true)) {
            writer.write(StringUtils.formatLogLine(time, activityName, state, duration));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
