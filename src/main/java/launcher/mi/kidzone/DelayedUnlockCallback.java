/*
 * Pattern callback that, after a correct pattern, waits 1000 ms and then opens
 * KidzoneSettingActivity through LaunchSettingTask; a wrong pattern shows a toast.
 */
package launcher.mi.kidzone;

import android.os.Handler;
import android.widget.Toast;

import com.teltenia.launcher.R;

final class DelayedUnlockCallback implements PatternCallback {
    final KidZoneActivity activity;

    DelayedUnlockCallback(KidZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onWrongPattern() {
        Toast.makeText(activity, R.string.message_password_incorrected, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onUnlocked() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(new LaunchSettingTask(this), 1000);
    }
}
