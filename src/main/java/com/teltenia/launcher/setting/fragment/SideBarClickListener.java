/*
 * Click listener for the side-bar entry that performs no action and returns false, leaving any
 * default handling of the preference to proceed.
 */
package com.teltenia.launcher.setting.fragment;

import android.preference.Preference;

final class SideBarClickListener implements Preference.OnPreferenceClickListener {

    final LauncherSettingFragment settingFragment;

    SideBarClickListener(LauncherSettingFragment fragment){
        settingFragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
