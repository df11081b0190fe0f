/*
 * Pattern callback that, on a correct pattern, stops KidZoneService and then leaves Kid Zone
 * through exitKidZone; a wrong pattern only shows a toast.
 */
package launcher.mi.kidzone;

import android.widget.Toast;

import com.teltenia.launcher.R;

final class ServiceUnlockCallback implements PatternCallback {
    final KidZoneActivity activity;

    ServiceUnlockCallback(KidZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onWrongPattern() {
        Toast.makeText(activity, R.string.message_password_incorrected, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onUnlocked() {
        KidZoneService.stop(activity);
        activity.exitKidZone();
    }
}
