/*
 * Finds installed icon packs by querying the activities that answer any of several intent actions,
 * merges them by package, and shows their labels in a dialog. A tap passes the matching ThemeItem
 * to the listener. The dialog's indices line up with mItems because names is built from it in the
 * same order.
 */
package com.welrovan.theme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashSet;

/** A list of the installed icon packs to choose one from. */
public final class ThemePicker {
    /** The actions by which icon packs make themselves known to launchers. */
    private static final String[] PACK_ACTIONS = {"org.adw.launcher.THEMES", "com.novalauncher.THEME",
            "com.gau.go.launcherex.theme"};
    /**
     * Kept across calls: show appends and init clears. init must run before each show, or the list
     * repeats.
     */
    private final ArrayList<ThemeItem> mItems = new ArrayList<>();

    public void init() {
        mItems.clear();
    }

    public void show(Context context, final ThemePickListener listener) {
        PackageManager pm = context.getPackageManager();
        HashSet<String> packages = new HashSet<>();
        for (String action : PACK_ACTIONS) {
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), 0)) {
                // add returns false for a package already seen. A pack answering several actions
                // is therefore listed once, under the first action that found it.
                if (packages.add(info.activityInfo.packageName)) {
                    mItems.add(new ThemeItem(info.activityInfo.packageName, info.loadLabel(pm).toString()));
                }
            }
        }
        // Labels are copied in mItems order, so a row's index in the dialog is the item's index in
        // mItems.
        String[] names = new String[mItems.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mItems.get(i).getAppName();
        }
        new AlertDialog.Builder(context)
                .setTitle(com.teltenia.launcher.R.string.apply_from_themestore)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, which is the same index in mItems.
                        listener.onThemePicked(mItems.get(which));
                    }
                })
                .show();
    }
}
