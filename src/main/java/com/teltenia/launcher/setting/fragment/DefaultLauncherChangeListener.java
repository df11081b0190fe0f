/*
 * Handles toggles of the default-launcher checkbox. Turning it on while unchecked opens a dialog
 * whose text depends on the device brand; its confirm button goes to ConfirmClickListener and its
 * dismissal goes to SummaryRefreshDismissListener. Turning it off while checked calls
 * makeDefaultLauncherPre directly. Either way an analytics event is logged and the change is
 * accepted.
 */
package com.teltenia.launcher.setting.fragment;

import android.app.Activity;
import android.os.Build;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;

import com.charging.analytics.EventLogger;
import com.teltenia.launcher.R;
import com.teltenia.launcher.setting.SettingsActivity;

final class DefaultLauncherChangeListener implements Preference.OnPreferenceChangeListener {

    final LauncherSettingFragment settingFragment ;

    DefaultLauncherChangeListener(LauncherSettingFragment fragment){
        settingFragment = fragment;
    }
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Set first so a dismissal refreshes the summary unless a successful confirm clears it:
        // e.g. confirm succeeds, the flag becomes false, dismiss skips the refresh and resets it
        // to true for onResume.
        settingFragment.isUpdataDefaultLauncherSummarry = true;
        if ((Boolean) newValue) {
            if(!settingFragment.pref_set_default_launcher.isChecked()){
                final Activity context = settingFragment.getActivity();
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        context);
                alertDialog.setTitle(R.string.launcher_settings_desp_set_default);
                // Brand names here are compared case-sensitively, unlike the case-insensitive
                // checks in ConfirmClickListener.
                if (Build.BRAND.equals("Xiaomi")) {
                    alertDialog
                            .setMessage(R.string.launcher_settings_desp_default_mi);
                }else if (Build.BRAND.equals("Meizu")) {
                    alertDialog
                            .setMessage(R.string.launcher_settings_desp_default_meizu);
                }
else if (Build.BRAND.equals("HONOR")) {
                    alertDialog
                            .setMessage(R.string.launcher_settings_desp_default_honor);
                }else {
                    alertDialog
                            .setMessage(R.string.launcher_settings_desp);
                }
                alertDialog
                        .setPositiveButton(R.string.launcher_settings_desp_set_default, new ConfirmClickListener(settingFragment, context))
                        .setOnDismissListener(new SummaryRefreshDismissListener(settingFragment)).show();
            }
        } else {
            if(settingFragment.pref_set_default_launcher.isChecked()){
                SettingsActivity.makeDefaultLauncherPre(settingFragment.getActivity());
            }
        }
        EventLogger.logEvent(settingFragment.mContext,"launcher_default_add","launcher_default_add");
        // Returning true lets the checkbox store the new value; setDefaultLauncherSummary later
        // sets the box to match the launcher that actually resolves.
        return true;
    }
}
