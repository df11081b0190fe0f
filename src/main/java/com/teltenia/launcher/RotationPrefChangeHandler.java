package com.teltenia.launcher;

import android.content.SharedPreferences;

/**
 * Recreates the launcher when the rotation preference changes.
 */
final class RotationPrefChangeHandler
implements SharedPreferences.OnSharedPreferenceChangeListener {
    final Launcher launcher;

    private RotationPrefChangeHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * The byte parameter is unused. It only gives access to the private constructor.
     */
    RotationPrefChangeHandler(Launcher launcher, byte b) {
        this(launcher);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String string) {
        // Other keys are ignored. Only this one forces the activity to be recreated.
        if ("pref_allowRotation".equals(string)) {
            this.launcher.recreate();
        }
    }
}
