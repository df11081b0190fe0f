/*
 * Dismiss handler of the set-default dialog; it refreshes the summary only when the flag is still
 * set.
 */
package com.teltenia.launcher.setting.fragment;

import android.content.DialogInterface;

final class SummaryRefreshDismissListener implements DialogInterface.OnDismissListener {

    final LauncherSettingFragment settingFragment;

    SummaryRefreshDismissListener(LauncherSettingFragment fragment){
        settingFragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(settingFragment.isUpdataDefaultLauncherSummarry){
            settingFragment.setDefaultLauncherSummary();
        }
        // Reset to true so the next onResume recomputes the summary after the system screen.
        settingFragment.isUpdataDefaultLauncherSummarry = true;
    }
}
