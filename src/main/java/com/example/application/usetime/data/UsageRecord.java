/*
 * Immutable row built by UsageStatsStore through the package-private constructor: duration is
 * milliseconds in front, and uid is -1 when the package could not be looked up.
 */
package com.example.application.usetime.data;

/**
 * One app's time in front during one day.
 */
public final class UsageRecord {

    private final String packageName;
    private final int uid;
    private final long duration;

    UsageRecord(String packageName, int uid, long duration) {
        this.packageName = packageName;
        this.uid = uid;
        this.duration = duration;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUid() {
        return uid;
    }

    public long getDuration() {
        return duration;
    }
}
