/*
 * Go-button callback of SetDefaultLauncherDialog. It closes the dialog it was built with and calls
 * SettingsActivity.makeDefaultLauncherPre with the stored context. The launcher reference is kept
 * but not used here.
 */
package com.teltenia.launcher;

import android.content.Context;

import com.teltenia.launcher.dialog.SetDefaultLauncherDialog;
import com.teltenia.launcher.setting.SettingsActivity;

/**
 * Handles the "go" button of the set-default-launcher dialog.
 */
final class SetDefaultLauncherGoListener
implements SetDefaultLauncherDialog.OnGoButtonOnclickListener {
    final Launcher launcher;
    final SetDefaultLauncherDialog dialog;
    /**
     * This is the context passed to makeDefaultLauncherPre, and it may differ from the launcher.
     */
    final Context context;

    SetDefaultLauncherGoListener(Launcher launcher, SetDefaultLauncherDialog setDefaultLauncherDialog, Context context) {
        this.launcher = launcher;
        this.dialog = setDefaultLauncherDialog;
        this.context = context;
    }

    @Override
    public final void onGoButtonClick() {
        // The dialog is dismissed before the default-launcher flow starts, so it is not left open
        // behind it.
        this.dialog.dismiss();
        SettingsActivity.makeDefaultLauncherPre(this.context);
    }
}
