/*
 * Dialog button handler that tries to make this launcher the default home app, with brand-specific
 * fallbacks chosen by comparing Build.BRAND case-insensitively.
 */
package launcher.mi.kidzone;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.teltenia.launcher.R;
import com.teltenia.launcher.setting.SettingsActivity;

final class DefaultLauncherDialogListener implements DialogInterface.OnClickListener {

    final KidZoneGuide guide;
    final Context context;

    DefaultLauncherDialogListener(KidZoneGuide guide,
            Context context) {
        this.guide = guide;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The clicked dialog is dismissed before any follow-up dialog is built from the stored
        // context.
        dialog.dismiss();
        // On oppo devices no settings call is made, and a dialog with instructions is shown
        // instead, closed by OppoDismissListener.
        if (Build.BRAND.equalsIgnoreCase("oppo")) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setTitle(R.string.dialog_title_open_by_default2);
            builder.setMessage(R.string.dialog_message_open_by_default2);
            builder.setPositiveButton(R.string.title_ok,
                    new OppoDismissListener(this)).show();
        } else {
            try {
                // Any exception from the settings call is caught. Only vivo devices then get an
                // instructions dialog, and other brands see nothing further.
                SettingsActivity.makeDefaultLauncherPre(guide);
            } catch (Exception e) {
                if (Build.BRAND.equalsIgnoreCase("vivo")) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                            context);
                    builder.setTitle(R.string.dialog_title_open_by_default4);
                    builder.setMessage(R.string.dialog_message_open_by_default4);
                    builder.setPositiveButton(R.string.dialog_ok_open_by_default4,
                            new VivoDismissListener(this)).show();
                }
            }
        }
    }
}
