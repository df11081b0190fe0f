/*
 * Keeps the screen's pixel size in static fields. They stay 0 until init runs, and they don't
 * follow a later rotation unless init is called again.
 */
package com.welrovan.theme.store.config;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size, which the store's screens lay their previews out by. */
public final class StoreConfig {
    public static int screenWidth;
    public static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
