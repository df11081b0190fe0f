/*
 * Handles a tap on an item of an app-choice dialog. The tapped index picks an AppInfo from the
 * captured list, and that app's component is written through ThemeConfig as the custom dock entry
 * for the captured uri. The list and the uri are fixed at construction, so each listener serves
 * one dialog.
 */
package com.teltenia.launcher;

import android.content.ComponentName;
import android.content.DialogInterface;

import com.welrovan.theme.ThemeConfig;

import java.util.ArrayList;

/**
 * Dialog listener that stores the chosen app as the custom dock target for the captured key.
 */
final class ChooseDockAppClickListener
implements DialogInterface.OnClickListener {
    final Launcher launcher;
    final ArrayList appInfos;
    final String uri;

    ChooseDockAppClickListener(Launcher launcher, ArrayList arrayList, String string) {
        this.launcher = launcher;
        this.appInfos = arrayList;
        this.uri = string;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which indexes into appInfos, so the list must be in the same order as the dialog items.
        ComponentName componentName = ((AppInfo)this.appInfos.get(which)).componentName;
        // The component is saved as a flattened string under the uri key.
        ThemeConfig.setCustomDockCnKey(this.launcher, this.uri, componentName.flattenToString());
    }
}
