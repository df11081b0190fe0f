/*
 * Runs in the background while the kid zone is active, holding the list of packages a child may
 * use and a monitoring loop. The activities reach it through start, reloadUnlimitApps and stop,
 * which send intents and set the static running flag. A reload intent only rebuilds the allowed
 * list; any other start reads the time limit and posts a fresh MonitorTask. One receiver handles
 * the time-begin and activity-change broadcasts, and onDestroy unregisters it, removes the loop
 * and clears KidZoneActivity.timerPaused.
 */
package launcher.mi.kidzone;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.teltenia.launcher.LauncherApplication;

import java.util.ArrayList;

import launcher.mi.kidzone.util.TimeLimitHelper;

public class KidZoneService extends Service {


    ActivityManager activityManager;
    Handler handler;
    boolean timerActive = false;
    /**
     * Time limit in milliseconds, read from config_time; it is not reread while
     * KidZoneActivity.timerPaused is set.
     */
    static int timeLimitMs = 0;
    BroadcastReceiver receiver;
    String reportedPackage;
    String reportedClass;
    private Runnable checkTask;
    boolean relaunchBlocked = false;
    ArrayList<String> unlimitedApps;
    private boolean initialized = false;
    /**
     * Set true just before each start or reload request and false by stop; a failed startService
     * in start still leaves it true.
     */
    static boolean running;

    public static void start(Context context) {
        Intent intent = new Intent(context, KidZoneService.class);
        intent.setPackage(context.getPackageName());
        try {
            running = true;
            context.startService(intent);
        } catch (Exception ignored) {
        }

    }

    /**
     * Sends an intent with extra_reload_unlimit_apps, which onStartCommand handles by only
     * rebuilding the list; if the service is not running, startService also creates it.
     */
    public static void reloadUnlimitApps(Context context) {
        Intent intent = new Intent(context, KidZoneService.class);
        intent.putExtra("extra_reload_unlimit_apps", true);
        intent.setPackage(context.getPackageName());
        try {
            running = true;
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always starts from this app's own package and a fixed set of system packages, then adds the
     * package of each stored component. Example: "com.a/.Main;;com.b/.Play" adds com.a and com.b;
     * empty pieces and entries that do not parse into a ComponentName are skipped.
     */
    private void loadUnlimitedApps() {
        Log.i("kids", "loadUnLimitApps");
        unlimitedApps = new ArrayList<String>();
        unlimitedApps.add(getPackageName());
        unlimitedApps.add("android");
        unlimitedApps.add("com.android.vending");
        unlimitedApps.add("com.miui.securitycenter");

        String selected = getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS)
                .getString("key_applist_selected", null);
        if (selected != null) {
            String[] split = selected.split(";");
            for (int i = 0; i < split.length; i++) {
                if (!split[i].equals("")) {
                    ComponentName cn = ComponentName.unflattenFromString(split[i]);
                    if (cn != null) {
                        unlimitedApps.add(cn.getPackageName());
                    }
                }
            }
        }
        Log.d("UnLimitApps", "" + unlimitedApps);
    }

    public static void stop(Context context) {
        running = false;
        Intent intent = new Intent(context, KidZoneService.class);
        intent.setPackage(context.getPackageName());
        try {
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan with an exact, case-sensitive match. loadUnlimitedApps has to have run first,
     * which onCreate ensures.
     */
    boolean isUnlimitedApp(String packageName) {
        for (String app : unlimitedApps) {
            if (app.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    void stopTimer() {
        try {
            timerActive = false;
        } catch (Exception ignored) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
        handler = new Handler();
        loadUnlimitedApps();
        IntentFilter gameFilter = new IntentFilter("com.teltenia.launcher.kidszone.ACTION_GAME_BEGINE");
        IntentFilter timeFilter = new IntentFilter("com.teltenia.launcher.kidszone.ACTION_TIME_BEGINE");
        receiver = new ActivityChangeReceiver(this);
        try {
            // The same receiver instance is registered under two filters; the single
            // unregisterReceiver in onDestroy removes both, and a registration failure is silently
            // ignored.
            registerReceiver(receiver, timeFilter);
            registerReceiver(receiver, new IntentFilter("com.teltenia.launcher.ACTION_RECEIVE_ACTIVITY_CHANGE"));
        } catch (Exception e) {

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Removes only the task currently held in checkTask.
        handler.removeCallbacks(checkTask);
        try {
            timerActive = false;
        } catch (Exception ignored) {

        }
        KidZoneActivity.timerPaused = false;
        stopSelf();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.i("kids", "startService");
        // A reload request returns straight away and leaves the monitoring loop and the time limit
        // untouched.
        if (intent != null && intent.getBooleanExtra("extra_reload_unlimit_apps", false)) {
            loadUnlimitedApps();
            return START_NOT_STICKY;
        }

        SharedPreferences sharedPreferences = LauncherApplication.getContext()
                .getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS);

        if (!KidZoneActivity.timerPaused) {
            timeLimitMs = sharedPreferences.getInt("config_time", TimeLimitHelper.defaultLimit(0, 30));
            // A loop of an earlier start may still be queued; only the new one runs on.
            handler.removeCallbacks(checkTask);
        }
        // A new MonitorTask is created on every non-reload start, but it is posted only while the
        // countdown is not paused; the method then returns Service's default start mode.
        checkTask = new MonitorTask(this, sharedPreferences);
        if (!KidZoneActivity.timerPaused) {
            handler.post(checkTask);
        }
        return super.onStartCommand(intent, flags, startId);
    }


}
