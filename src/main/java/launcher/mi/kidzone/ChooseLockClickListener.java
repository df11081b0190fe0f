/*
 * Dialog button listener that opens the lock-pattern chooser through ChooseLockPattern, passing
 * the application context and the value 1100, and then dismisses the dialog that was clicked.
 */
package launcher.mi.kidzone;

import android.content.DialogInterface;

import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.locker.ChooseLockPattern;

final class ChooseLockClickListener implements DialogInterface.OnClickListener {

    final KidZoneGuide guide;

    ChooseLockClickListener(KidZoneGuide guide) {
        this.guide = guide;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	ChooseLockPattern.startChooseLockActivity(LauncherApplication.getContext(), 1100);
        dialog.dismiss();
    }
}
