/*
 * Pattern callback that resumes Kid Zone after a correct unlock. It broadcasts the time-begin
 * action, marks the timer active, restarts it, clears lockPending and reloads the unlimited apps.
 * It then undoes ScreenLockReceiver's overlay by hiding the status text and switching the toggle
 * back to the hide icon. A wrong pattern only shows a toast.
 */
package launcher.mi.kidzone;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;

final class ActivityUnlockCallback implements PatternCallback {
    final KidZoneActivity activity;

    ActivityUnlockCallback(KidZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onWrongPattern() {
        Toast.makeText(activity, R.string.message_password_incorrected, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onUnlocked() {
		LauncherApplication.getContext().sendBroadcast(
				new Intent("com.teltenia.launcher.kidszone.ACTION_TIME_BEGINE"));
        KidZoneActivity.timerActive = true;
        activity.startTimer();
        activity.lockPending = false;
        KidZoneService.reloadUnlimitApps(activity);

        if (activity.statusText.getVisibility() == View.VISIBLE) {
            activity.statusText.setVisibility(View.GONE);
        }
        activity.toggleButton.setImageResource(R.drawable.kidzone_hide_icon);
    }
}
