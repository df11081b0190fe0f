/*
 * Application class that publishes itself in a static field at creation, so code without a context
 * can reach one through getContext. It also registers an unlock receiver that lives with the
 * process.
 */
package com.teltenia.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.example.application.usetime.UseTimeApplication;
import com.example.application.usetime.receiver.StartReceiver;

/**
 * The program's application. It keeps the usage tracking of UseTimeApplication and hands its
 * context to the code that has none of its own.
 */
public class LauncherApplication extends UseTimeApplication {

    private static Context sContext;

    /** The packages of the installed apps, each followed by ';'. */
    public static String S_ALLAPPS_PKG;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        // The unlock broadcast reaches only receivers registered at run time.
        registerReceiver(new StartReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));
    }
}
