/*
 * Preference screen for the kid zone settings: time limit, unlock pattern and a "more apps" entry.
 * Each preference hands its clicks to a small listener object. showTimePicker opens a 24-hour
 * picker preset from the stored limit and reports the choice to TimeSetListener. The "more apps"
 * entry depends on AppUtil.isPrimeUser: non-prime users get a special layout and the settings
 * screen's prime click handling, prime users an info dialog listener.
 */
package launcher.mi.kidzone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.util.AppUtil;
import com.analytics.report.ActivityStatsTracker;

import launcher.mi.kidzone.util.TimeLimitHelper;

public class KidzoneConfigActivity extends PreferenceActivity {

    private Preference kidzoneMorePreference;
    private boolean primeUser = false;
    String prefName;
    PrefHelper launcherHelper;

    // Shows a picker preset with the stored time limit (milliseconds)
    void showTimePicker(Activity activity) {
        int configTime = activity.getApplication().getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS)
                .getInt("config_time", TimeLimitHelper.defaultLimit(0, 30));
        // Splits milliseconds into hours, minutes and seconds. Example: 5,400,000 ms gives 1 h, 30
        // min and 0 s, so the picker opens at 01:30; only hours and minutes reach the picker.
        int[] parts = {configTime / 3600000, configTime % 3600000 / 60000, configTime % 60000 / 1000};
        new TimePickerDialog(activity, AlertDialog.THEME_HOLO_LIGHT, new TimeSetListener(this), parts[0], parts[1], true).show();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.kidzone_config);
        SharedPreferences prefs = getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS);
        launcherHelper = PrefHelper.getInstance(LauncherApplication.getContext());
        prefName = "Kids_Zone";
        Preference timeLimitPreference = findPreference("config_time");
        // config_time is used without a null check, so it has to exist in kidzone_config;
        // change_pattern and kidzone_more_apps are checked and may be absent.
        timeLimitPreference.setOnPreferenceClickListener(new TimeLimitPrefListener(this));
        Preference setLockPattern = findPreference("change_pattern");
        if (setLockPattern!=null){
            setLockPattern.setOnPreferenceClickListener(new ChooseLockPrefListener(this));
        }
        kidzoneMorePreference = findPreference("kidzone_more_apps");
        primeUser = AppUtil.isPrimeUser(this);
        if (!primeUser) {
            if (kidzoneMorePreference != null) {
                kidzoneMorePreference.setLayoutResource(R.layout.kidzone_prime_preference);
                SettingsActivity.setupPrimePreferenceClick(this, kidzoneMorePreference);

            }
        } else {
            if (kidzoneMorePreference != null) {
                kidzoneMorePreference.setOnPreferenceClickListener(new InfoDialogPrefListener(this));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStatsTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStatsTracker.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
