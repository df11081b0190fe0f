/*
 * Keeps the config activity and, on a click of the preference it is set on, calls that activity's
 * showTimePicker with the activity itself as the argument.
 */
package launcher.mi.kidzone;

import android.preference.Preference;

/**
 * Opens the time-limit picker. Returns true so the click counts as handled.
 */
final class TimeLimitPrefListener implements Preference.OnPreferenceClickListener {
    final KidzoneConfigActivity activity;

    TimeLimitPrefListener(KidzoneConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference pref) {
        this.activity.showTimePicker(activity);
        return true;
    }
}
