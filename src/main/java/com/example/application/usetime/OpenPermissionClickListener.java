/*
 * Dialog button handler that starts the permission helper activity from the main screen.
 */
package com.example.application.usetime;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenPermissionClickListener implements DialogInterface.OnClickListener {

    final AppStatsApplicationActivity activity;

    OpenPermissionClickListener(AppStatsApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int paramInt) {
        // The button index is ignored, so any button using this listener launches the helper, with
        // the new-task flag set.
        Intent intent = new Intent(activity, PermissionHelperActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
