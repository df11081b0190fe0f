/*
 * rate marks the launcher as rated and then opens its store page; showRateDialog asks first and
 * calls rate only from the positive button.
 */
package com.teltenia.launcher.setting.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;

import com.teltenia.launcher.R;
import com.teltenia.launcher.util.AppUtil;

/**
 * Rating the launcher: the launcher page's rate entry and the prompt that it shows now and then. Once the user
 * has gone to rate, "key_already_rate" stops the prompt.
 */
final class LauncherRating {

    /** Opens the launcher's page in the app store. */
    static void rate(Activity activity) {
        // The flag is written before the store page is opened, so it is set whatever
        // gotoGooglePlay then does.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("key_already_rate", true).apply();
        AppUtil.gotoGooglePlay(activity, activity.getPackageName());
    }

    /** Asks the user to rate the launcher. */
    static void showRateDialog(final Activity activity) {
        // The "later" button has no listener: it only closes the dialog and writes nothing, so the
        // prompt can come again.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_rate, (dialog, which) -> rate(activity))
                .setNegativeButton(R.string.rate_dialog_later, null)
                .show();
    }
}
