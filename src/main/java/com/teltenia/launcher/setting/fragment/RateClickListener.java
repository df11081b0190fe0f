/*
 * Click handler for the rate entry that hands the fragment's activity to LauncherRating.rate.
 */
package com.teltenia.launcher.setting.fragment;

import android.preference.Preference;

final class RateClickListener implements Preference.OnPreferenceClickListener {

    final LauncherSettingFragment settingFragment;

    RateClickListener(LauncherSettingFragment fragment){
        settingFragment = fragment;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        LauncherRating.rate(settingFragment.getActivity());
        // False leaves the click unconsumed.
        return false;
    }
}
