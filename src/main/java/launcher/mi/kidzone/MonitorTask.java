/*
 * Polling loop that runs on the service handler every 100 ms while KidZoneService.running is set.
 * Each tick collapses the status bar and finds the foreground package. It relaunches
 * KidZoneActivity when a non-allowed app is in front, and it counts down the time limit. State is
 * shared through statics on KidZoneService and KidZoneActivity and through the service's
 * reportedPackage and relaunchBlocked fields.
 */
package launcher.mi.kidzone;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;

import java.lang.reflect.Method;

import launcher.mi.kidzone.util.TimeLimitHelper;

final class MonitorTask implements Runnable {

    final KidZoneService service;
    final SharedPreferences sharedPrefs;

    MonitorTask(KidZoneService service, SharedPreferences prefs) {
        this.service = service;
        this.sharedPrefs = prefs;
    }

    @Override
    public final void run() {
        // Returning before the repost below ends the loop; it only resumes if the task is posted
        // again.
        if (!KidZoneService.running) return;

	// A changed time setting reloads config_time, defaulting to TimeLimitHelper.computeTime(0,
	// 30), into both the service limit and the displayed time.
	if (KidZoneActivity.timeChanged) {
	    int time = this.sharedPrefs.getInt("config_time",
		    TimeLimitHelper.computeTime(0, 30));
	    KidZoneService.timeLimitMs = time;
	    KidZoneActivity.pendingTime = time;
	}
        // collapse the status bar panels
        try {
			// The status bar service is reached by reflection; any failure is logged and the tick
			// carries on.
			Object staturBarService = LauncherApplication.getContext().getSystemService("statusbar");
			Method colapse =staturBarService.getClass().getMethod("collapsePanels");
			colapse.invoke(staturBarService);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        final ActivityManager activityManager = this.service.activityManager;

        String currentPackage = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        Log.i("kidspkg", currentPackage + "");
        Log.i("kids", service.unlimitedApps + "");
        if (!TextUtils.isEmpty(this.service.reportedPackage)) {
            currentPackage = this.service.reportedPackage;
        }

		// The launcher's own package stops the service timer if it is running. Any other package
		// not in the unlimited set is blocked.
		if (currentPackage.equals(this.service.getPackageName())) {
			if (this.service.timerActive) {
                this.service.stopTimer();
            }
		} else {
			if (!this.service.isUnlimitedApp(currentPackage)) {
				Toast.makeText(LauncherApplication.getContext(),"your phone was lock",  Toast.LENGTH_SHORT).show();
                this.service.reportedPackage = "";
                // relaunchBlocked suppresses relaunching for 100 ms, until ResetFlagTask clears it. Without
                // it the activity would be relaunched on every tick.
                if (!this.service.relaunchBlocked) {
                    KidZoneActivity.launch(this.service);
                    this.service.relaunchBlocked = true;
                    this.service.handler.postDelayed(new ResetFlagTask(this), 100);
                }
			}
		}
        // Each tick reposts itself after 100 ms, which is why the countdown below subtracts 100.
        this.service.handler.postDelayed(this, 100);

        if (KidZoneActivity.timerActive) {
            // At zero or below, the timer stops, only the launcher itself stays allowed, the
            // times-up broadcast goes out, KidZoneActivity is brought up, and the limit reloads
            // from config_time. Otherwise the limit drops by 100 and is mirrored into pendingTime.
            // Example: a limit of 1000 reaches 0 after ten active ticks and expires on the
            // eleventh.
            if (KidZoneService.timeLimitMs <= 0) {
            	KidZoneActivity.timerActive = false;
            	KidZoneActivity.timerPaused = false;
				this.service.unlimitedApps.clear();
				this.service.unlimitedApps.add(this.service
						.getPackageName());
				this.service
                        .sendBroadcast(new Intent("com.cool.kidszone.ACTION_TIMES_UP"));
				KidZoneActivity
						.launch(LauncherApplication.getContext());
				KidZoneService.timeLimitMs = this.sharedPrefs.getInt(
						"config_time", TimeLimitHelper.computeTime(0, 30));
            } else {
            	KidZoneService.timeLimitMs -= 100;
            	KidZoneActivity.pendingTime = KidZoneService.timeLimitMs;
            }
        }
        Log.i("kids", KidZoneService.timeLimitMs + "");
   	    // After this block timerPaused is always true, so the five-minute check below depends only
   	    // on an exact match of timeLimitMs.
   	    if(!KidZoneActivity.timerPaused){
		    KidZoneActivity.timerPaused = true;
	    } 
	    if(KidZoneActivity.timerPaused && KidZoneService.timeLimitMs == TimeLimitHelper.computeTime(0, 5)){
	         Toast.makeText(LauncherApplication.getContext(), R.string.five_minutes_left, Toast.LENGTH_SHORT).show();
	    }
    }
}
