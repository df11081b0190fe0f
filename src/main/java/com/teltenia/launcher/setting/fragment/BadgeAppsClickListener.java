/*
 * Click handler for the badge-apps preference: it opens DefaultBadgeAppsActivity from the
 * fragment's activity and returns false, so the click is not reported as consumed.
 */
package com.teltenia.launcher.setting.fragment;

import android.preference.Preference;

import com.teltenia.launcher.badge.badgesetting.DefaultBadgeAppsActivity;

final class BadgeAppsClickListener implements Preference.OnPreferenceClickListener {
    final LauncherSettingFragment settingFragment;
    BadgeAppsClickListener(LauncherSettingFragment fragment){
        settingFragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        DefaultBadgeAppsActivity.startActivity(settingFragment.getActivity());
        return false;
    }
}
