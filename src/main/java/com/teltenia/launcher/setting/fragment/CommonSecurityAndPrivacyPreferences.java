/*
 * A settings page built from its XML preferences, with one click handler of its own: the
 * change-unlock-pattern entry hands over to LauncherSettingFragment.setPattern with the hosting
 * activity. startPrefActivity opens the page by naming this class to SettingsActivity.
 */
package com.teltenia.launcher.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltenia.launcher.R;
import com.teltenia.launcher.setting.SettingsActivity;

/**
 * The security and privacy page, reached behind the unlock pattern: lock the hidden apps, keep children in the kid
 * zone, change the unlock pattern.
 */
public final class CommonSecurityAndPrivacyPreferences extends SettingPreFragment {

    /** Opens the page in a settings screen of its own. */
    public static void startPrefActivity(Activity activity) {
        // The page is named by its fully qualified class name under EXTRA_PAGE, so moving or
        // renaming the class changes the value sent.
        activity.startActivity(new Intent(activity, SettingsActivity.class)
                .putExtra(SettingsActivity.EXTRA_PAGE, CommonSecurityAndPrivacyPreferences.class.getName()));
    }

    @Override
    public String getTitle() {
        return getString(R.string.security_and_privacy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_common_security_and_privacy);
        // The key must exist in pref_common_security_and_privacy, or findPreference returns null
        // and this line throws; returning true marks the click as handled.
        findPreference("pref_common_change_unlock_pattern").setOnPreferenceClickListener(preference -> {
            LauncherSettingFragment.setPattern(getActivity());
            return true;
        });
    }
}
