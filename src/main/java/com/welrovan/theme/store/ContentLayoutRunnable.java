package com.welrovan.theme.store;

/** Once the screen is laid out, lets the preview follow later layout passes. */
final class ContentLayoutRunnable implements Runnable {
    private final ThemeApplyActivity activity;

    ContentLayoutRunnable(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ThemeApplyActivity.access$3100(activity);
    }
}
