/*
 * Positive-button handler of the set-default-launcher dialog. On one device brand it only shows a
 * notice whose button just dismisses it. On every other brand it calls
 * SettingsActivity.makeDefaultLauncherPre, and if that throws, a second brand gets its own notice
 * while the rest fail silently.
 */
package com.teltenia.launcher.setting.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.teltenia.launcher.R;
import com.teltenia.launcher.setting.SettingsActivity;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final LauncherSettingFragment settingFragment;
    final Context context;
    ConfirmClickListener(LauncherSettingFragment launcherSettingFragment, Context context){
        settingFragment = launcherSettingFragment;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(Build.BRAND.equalsIgnoreCase("oppo")){
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    context);
            alertDialog.setTitle(R.string.oppo_cannot_find_desp_title).setMessage(R.string.oppo_cannot_find_desp).setPositiveButton(R.string.i_know, new OppoCancelClickListener(this)).show();
        }else{
            try{
                SettingsActivity.makeDefaultLauncherPre(settingFragment.getActivity());
                // Clearing the flag makes the dialog's dismiss listener skip its summary refresh;
                // that listener then sets the flag back to true, so onResume refreshes the summary
                // after returning.
                settingFragment.isUpdataDefaultLauncherSummarry = false;
            } catch (Exception e){
                // Only this brand is told about the failure; on other brands the exception is
                // swallowed.
                if(Build.BRAND.equalsIgnoreCase("vivo")){
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            context);
                    alertDialog.setTitle(R.string.vivo_cannot_find_desp_title).setMessage(R.string.vivo_cannot_find_desp).setPositiveButton(R.string.vivo_cannot_find_desp_set, new VivoCancelClickListener(this)).show();
                }
            }
        }
    }
}
