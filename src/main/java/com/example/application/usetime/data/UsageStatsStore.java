/*
 * Keeps one process-wide store. On loadDay it asks UsageStatsManager for the events of one local
 * calendar day, pairs each package's foreground and background events into sessions and sums them
 * per package. The result replaces the contents of the single list that getRecords hands out, so
 * callers see that list empty until the first loadDay and refilled after each later one.
 */
package com.example.application.usetime.data;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-app time in front for one day, worked out from the system's usage events. The records of
 * the day last loaded are sorted by duration, largest first.
 */
public final class UsageStatsStore {

    private static UsageStatsStore instance;

    private final Context context;
    private final ArrayList<UsageRecord> records = new ArrayList<>();

    private UsageStatsStore(Context context) {
        this.context = context;
    }

    public static synchronized UsageStatsStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so this store, which lives
            // as long as the process, does not hold on to an activity.
            instance = new UsageStatsStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Loads the day that lies daysAgo days before today.
     */
    public void loadDay(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // This is midnight of today moved back daysAgo days, so 0 is today and 1 is yesterday;
        // Calendar handles month and year changes.
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        // For today the window ends now rather than at the coming midnight, so sessions still open
        // count only up to the present.
        long end = Math.min(calendar.getTimeInMillis(), System.currentTimeMillis());

        Map<String, Long> durations = new HashMap<>();
        Map<String, Long> resumedAt = new HashMap<>();
        UsageStatsManager manager =
                (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = manager.queryEvents(start, end);
        // One Event object is reused, and getNextEvent overwrites its fields on each pass.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            String pkg = event.getPackageName();
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // A second foreground event before a background one replaces the earlier start, so
                // only the later part of that session is counted.
                resumedAt.put(pkg, event.getTimeStamp());
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                // An app already in front when the day began counts from the start of the day.
                Long from = resumedAt.remove(pkg);
                add(durations, pkg, event.getTimeStamp() - (from != null ? from : start));
            }
        }
        // Packages still in front when the window ends count until end.
        for (Map.Entry<String, Long> open : resumedAt.entrySet()) {
            add(durations, open.getKey(), end - open.getValue());
        }

        records.clear();
        PackageManager packageManager = context.getPackageManager();
        for (Map.Entry<String, Long> entry : durations.entrySet()) {
            // Sums of zero or less are dropped, so no record has a duration of zero or less.
            if (entry.getValue() <= 0) {
                continue;
            }
            int uid;
            try {
                uid = packageManager.getApplicationInfo(entry.getKey(), 0).uid;
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is no longer installed still gets a record, with uid -1.
                uid = -1;
            }
            records.add(new UsageRecord(entry.getKey(), uid, entry.getValue()));
        }
        Collections.sort(records, new Comparator<UsageRecord>() {
            @Override
            public int compare(UsageRecord a, UsageRecord b) {
                return Long.compare(b.getDuration(), a.getDuration());
            }
        });
    }

    /**
     * Adds time to the package's running sum, starting from 0: sessions of 10 and 5 minutes give
     * 15.
     */
    private static void add(Map<String, Long> durations, String pkg, long time) {
        Long sum = durations.get(pkg);
        durations.put(pkg, (sum != null ? sum : 0L) + time);
    }

    public ArrayList<UsageRecord> getRecords() {
        return records;
    }
}
