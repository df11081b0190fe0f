package com.teltenia.launcher.setting.fragment;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the badge app list from the counter entry.
 */
final class BadgeAppsClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSettingFragment settingFragment;
    BadgeAppsClickListener(LauncherSettingFragment fragment){
        settingFragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settingFragment.startActivity(new Intent().setClassName(settingFragment.getActivity(),
                "com.teltenia.launcher.badge.badgesetting.DefaultBadgeAppsActivity"));
        // Returning false leaves the click unhandled by this listener.
        return false;
    }
}
