/*
 * Click handler for the security-and-privacy entry: with a saved pattern it starts the unlock
 * screen, otherwise it starts pattern setup via LauncherSettingFragment.setPattern.
 */
package com.teltenia.launcher.setting.fragment;

import android.preference.Preference;

import com.teltenia.launcher.locker.UnlockPatternActivity;
import com.teltenia.launcher.setting.data.SettingData;

final class PatternClickListener implements Preference.OnPreferenceClickListener {

    final LauncherSettingFragment settingFragment;

    PatternClickListener(LauncherSettingFragment fragment){
        settingFragment = fragment;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String pattern = SettingData.getCommonChangeUnlockPattern(settingFragment.mContext);
        // Null and empty both mean no pattern; either route uses request code 1102, which
        // onActivityResult turns into the security preferences.
        if (pattern != null && !pattern.isEmpty()) {
            UnlockPatternActivity.startUnlockActivity(settingFragment.getActivity(), 1102);
        } else {
            LauncherSettingFragment.setPattern(settingFragment.getActivity());
        }
        return false;
    }
}
