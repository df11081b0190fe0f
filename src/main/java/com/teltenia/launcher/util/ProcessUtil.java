/*
 * Reads memory figures and stops other apps' background processes. Available memory comes from the
 * activity manager, and total memory from the kernel's meminfo file. The clean-up walks every
 * running process and asks the system to kill the background processes of each package in it,
 * except this app's own.
 */
package com.teltenia.launcher.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * Memory figures and the clean-up of other apps' background processes, for the memory boost.
 */
public final class ProcessUtil {

    /** Free memory in bytes, as the system reports it. */
    public static long getAvailMemorytoLong(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    /** Total memory in bytes, from the first line of /proc/meminfo ("MemTotal: N kB"); 0 if it can't be read. */
    public static long getTotalMemorytoLong() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Splits on runs of whitespace: "MemTotal:   3882012 kB" gives "3882012", and times
            // 1024 that is 3975180288 bytes. A missing line or a non-number throws, and the catch
            // returns 0.
            return Long.parseLong(reader.readLine().split("\\s+")[1]) * 1024;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Ends the background processes of every other running app. */
    public static void killAllProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // The activity manager returns null rather than an empty list when it reports no
        // processes.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            for (String pkg : process.pkgList) {
                // Skipping this app's own package keeps the launcher alive. A package that appears
                // in several processes is asked once per process.
                if (!pkg.equals(context.getPackageName())) {
                    manager.killBackgroundProcesses(pkg);
                }
            }
        }
    }
}
