/*
 * Preference click listener that opens the lock-pattern chooser through ChooseLockPattern with the
 * application context and the value 1100.
 */
package launcher.mi.kidzone;

import android.preference.Preference;

import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.locker.ChooseLockPattern;

final class ChooseLockPrefListener implements Preference.OnPreferenceClickListener {
    final KidzoneConfigActivity activity;

    ChooseLockPrefListener(KidzoneConfigActivity activity) {
    	this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference pref) {
    	ChooseLockPattern.startChooseLockActivity(LauncherApplication.getContext(), 1100);
        // Returning true tells the preference framework that the click was handled.
        return true;
    }
}
