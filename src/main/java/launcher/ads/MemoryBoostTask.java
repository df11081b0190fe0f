/*
 * Background job that frees memory by stopping processes, then shows an AdPopupDialog for the
 * boost placement with the result on the main thread. doInBackground measures available memory
 * before and after ProcessUtil.killAllProcess. It stores a message and an arc angle in fields that
 * onPostExecute reads. The activity is held through a WeakReference, so the task does not keep it
 * reachable.
 */
package launcher.ads;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.util.ProcessUtil;

import java.lang.ref.WeakReference;

final class MemoryBoostTask extends AsyncTask<Void, String, Void> {
        private WeakReference<Activity> activityRef;
        private String statusText = "";
        private float progressAngle = 60;

        MemoryBoostTask(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Context context = LauncherApplication.getContext();
            long before = ProcessUtil.getAvailMemorytoLong(context);
            long totalMem = ProcessUtil.getTotalMemorytoLong();
            ProcessUtil.killAllProcess(context);

            long after = ProcessUtil.getAvailMemorytoLong(context);
            long longDiff = after - before;
            // The angle is the used share of total memory after cleaning, e.g. 3 GB total with 1
            // GB available gives 2/3 of 360 = 240 degrees.
            progressAngle = (float) (totalMem - after) / totalMem * 360;
            // Divides the absolute difference by 1,048,576, dropping the remainder, e.g.
            // 157,286,400 becomes 150.
            int intDiffMb = (int) (Math.abs(longDiff) >> 20);
            // When available memory did not grow, the alert_has_clean_up text is used instead of a
            // megabyte count.
            statusText = longDiff > 0 ? context.getString(R.string.alert_saved_ram_some_mb, intDiffMb) :
                    context.getResources().getString(R.string.alert_has_clean_up);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Skips the popup while another AdPopupDialog is showing; any exception while
                // building or showing it is swallowed.
                if (!AdPopupDialog.sDialogShowing) {
                    Activity activity=activityRef.get();
                    AdPopupDialog adPopupDialog = new AdPopupDialog(activity);
                    adPopupDialog.placement = "boost";
                    // The billing manager is copied only from a Launcher or a SettingsActivity;
                    // other activities leave it unset.
                    if(activity instanceof Launcher){
                        adPopupDialog.billingManager = ((Launcher) activity).getBillingManager();
                    }else if(activity instanceof SettingsActivity){
                        adPopupDialog.billingManager = ((SettingsActivity) activity).getBillingManager();
                    }
                    adPopupDialog.activityRef=new WeakReference<Activity>(activity);
                    adPopupDialog.unlockScreen = true;
                    adPopupDialog.sweepAngle = progressAngle;
                    adPopupDialog.message = statusText;
                    adPopupDialog.show();
                }
            } catch (Exception ignore) {
            }
        }
    }
