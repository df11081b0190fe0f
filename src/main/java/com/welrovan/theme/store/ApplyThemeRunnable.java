package com.welrovan.theme.store;

import android.content.Intent;

/**
 * Applies an installed theme package: first its wallpaper, if it names one (then it runs once
 * more, 500 ms later, with the wallpaper left alone), then the launcher is told to draw its icons.
 */
final class ApplyThemeRunnable implements Runnable {
    private final ThemeApplyActivity activity;

    ApplyThemeRunnable(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.applyWallpaperFromTheme(activity.themeInfo.packageName)) {
            activity.wallpaperDisabled = true;
            activity.handler.postDelayed(this, 500L);
            return;
        }
        activity.wallpaperDisabled = false;
        Intent intent = new Intent(activity.getPackageName() + ".ACTION_APPLY_THEME");
        intent.putExtra("EXTRA_THEME_PKG", activity.themeInfo.packageName);
        intent.putExtra("EXTRA_THEME_NAME", activity.themeInfo.name);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
        activity.themeInfo.isApplied = true;
        activity.onThemeApplied();
    }
}
