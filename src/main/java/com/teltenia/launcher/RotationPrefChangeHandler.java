/*
 * Preference listener bound to one launcher. A change to pref_allowRotation calls recreate, which
 * rebuilds the activity. Because the constant is compared first, a null key never matches.
 */
package com.teltenia.launcher;

import android.content.SharedPreferences;

/**
 * Recreates the launcher when the rotation preference changes.
 */
final class RotationPrefChangeHandler
implements SharedPreferences.OnSharedPreferenceChangeListener {
    final Launcher launcher;

    RotationPrefChangeHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String string) {
        // Other keys are ignored. Only this one forces the activity to be recreated.
        if ("pref_allowRotation".equals(string)) {
            this.launcher.recreate();
        }
    }
}
