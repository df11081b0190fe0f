/*
 * Hosts the kid zone screen: a countdown timer, the grid of allowed apps and a toggle button that
 * starts or pauses the countdown. It keeps its state in public static flags that AppListView and
 * KidZoneService also read, and onDestroy resets them. onStart starts KidZoneService. onResume
 * reloads the stored time limit and app selection, then asks the service to reload its
 * allowed-package list. Opening settings or stopping the zone from the menu requires the unlock
 * pattern once one is stored, and the search key and, while the kid zone setting is on, the back
 * key are swallowed.
 */
package launcher.mi.kidzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.theme.store.ActionDialog;
import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.data.SettingData;

import java.lang.reflect.Field;

import launcher.mi.kidzone.util.TimeLimitHelper;
import launcher.mi.kidzone.layout.KidTimerView;

public class KidZoneActivity extends AppCompatActivity {

    private AppListView appListView;
    Handler handler;
    TextView statusText;
    /**
     * Set by AppListView when an app is launched; cleared in onResume and onDestroy.
     */
    public static boolean gameLaunched = false;
    /**
     * While set, onResume keeps the timer display and KidZoneService keeps its current limit
     * instead of rereading config_time. KidZoneService.onDestroy and this activity's onDestroy
     * clear it.
     */
    public static boolean timerPaused = false;
    /**
     * True while the countdown runs. AppListView launches apps only while it is set, and
     * toggleTimer flips it.
     */
    public static boolean timerActive = false;
    /**
     * When set, onResume shows pendingTime on the timer view and then clears the flag.
     */
    public static boolean timeChanged = false;
    private LinearLayout appListContainer;
    ImageView toggleButton;
    private BroadcastReceiver timesUpReceiver;
    KidTimerView timerView;
    private String prefName;
    private PrefHelper launcherHelper;
    private Runnable timerTask;
    public static int pendingTime;
    /**
     * Set by onNewIntent; once set, onStart no longer starts KidZoneService.
     */
    private boolean newIntentReceived;
    /**
     * While set, the toggle button asks for the unlock pattern instead of starting the timer, and
     * onResume neither changes the overlay nor reloads the service's app list.
     */
    boolean lockPending = false;

    public static void launch(Context context) {
        Intent intent = new Intent(context, KidZoneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows the pattern lock inside an ActionDialog. What happens after the pattern is entered is
     * decided by callBack, for example ActivityUnlockCallback from toggleTimer or the menu
     * callbacks.
     */
    private void showPasswordDialog(PatternCallback callBack) {
        ActionDialog dialog = new ActionDialog(this);
        PatternLockLayout lockLayout = new PatternLockLayout(this);
        lockLayout.setCallback(new DialogDismissCallback(this, callBack, dialog));
        dialog.setLockLayout(lockLayout);
        dialog.show();
    }

    /**
     * Each call posts a new CountdownTask on the handler; exitKidZone and pausing remove it with
     * removeCallbacksAndMessages(null).
     */
    final void startTimer() {
        timerTask = new CountdownTask(this);
        handler.post(timerTask);
    }

    /**
     * Clearing every queued callback first stops the countdown before the finish broadcast goes
     * out and the activity closes.
     */
    final void exitKidZone() {
        handler.removeCallbacksAndMessages(null);
        sendBroadcast(new Intent("com.teltenia.launcher.ACTION_KIDZONE_FINISH"));
        finish();
    }

    // Starts or pauses the countdown; asks for the unlock pattern first when a lock is pending
    final void toggleTimer() {
        if (lockPending) {
            showPasswordDialog(new ActivityUnlockCallback(this));
        } else if (!timerActive) {
            // KidZoneService registers its receiver for this action, so the service learns that
            // the countdown has begun.
            LauncherApplication.getContext().sendBroadcast(new Intent("com.teltenia.launcher.kidszone.ACTION_TIME_BEGINE"));
            timerActive = true;
            startTimer();
            lockPending = false;
            if (statusText.getVisibility() == View.VISIBLE) {
                statusText.setVisibility(View.GONE);
            }
            toggleButton.setImageResource(R.drawable.kidzone_hide_icon);
        } else {
            // Pausing drops every pending callback, including the posted CountdownTask, then
            // covers the list with a semi-transparent dark overlay.
            handler.removeCallbacksAndMessages(null);
            timerActive = false;
            if (statusText.getVisibility() == View.GONE) {
                statusText.setVisibility(View.VISIBLE);
            }
            statusText.setBackgroundColor(0x77000000);
            statusText.setText("");
            statusText.setTextColor(0xffffffff);
            toggleButton.setImageResource(R.drawable.kidzone_show_icon);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kidzone);
        Utilities.setStatusColor(this, Color.parseColor("#00000000"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.kidzone_toolbar);
        setSupportActionBar(toolbar);
        handler = new Handler();
        toggleButton = (ImageView) findViewById(R.id.button);
        toggleButton.setOnClickListener(new KidZoneClickListener(this));
        timerView = (KidTimerView) findViewById(R.id.kid_timer);
        launcherHelper = PrefHelper.getInstance(LauncherApplication.getContext());
        prefName = "Kids_Zone";
        IntentFilter timesUpFilter = new IntentFilter("com.cool.kidszone.ACTION_TIMES_UP");
        // ScreenLockReceiver handles the times-up broadcast; the registration is undone in
        // onDestroy.
        timesUpReceiver = new ScreenLockReceiver(this);
        registerReceiver(timesUpReceiver, timesUpFilter);
        appListView = (AppListView) findViewById(R.id.app_list);
        statusText = (TextView) findViewById(R.id.status_text);
        appListContainer = (LinearLayout) findViewById(R.id.applist_container);
        statusText.setOnClickListener(new AppSelectClickListener(this));
        try {
            // Forces ViewConfiguration's private sHasPermanentMenuKey flag to false so the toolbar
            // shows its overflow menu even on devices with a hardware menu key; a reflection
            // failure is only logged.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.kidzone_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The static flags outlive this instance, so they are cleared here; a new KidZoneActivity
        // would otherwise start with the old timer state.
        if (timesUpReceiver != null) {
            unregisterReceiver(timesUpReceiver);
        }
        gameLaunched = false;
        timerPaused = false;
        timerActive = false;
        timeChanged = false;
        lockPending = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returning true consumes the key: search always, and back only while the kid zone setting
        // is enabled, so the screen cannot be left that way.
        if (keyCode == KeyEvent.KEYCODE_SEARCH || (keyCode == KeyEvent.KEYCODE_BACK && SettingData.getCommonKidzoneEnable(this))) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        newIntentReceived = true;
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The unlock pattern lives in the app's default preferences file, named after the package
        // plus "_preferences"; an empty string means none has been set.
        SharedPreferences mPrefs = LauncherApplication.getContext().getSharedPreferences(LauncherApplication.getContext().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        String mUnlockPattern = mPrefs.getString("pref_common_change_unlock_pattern", "");
        switch (item.getItemId()) {
            case R.id.action_settings:
                if (!mUnlockPattern.isEmpty() && !mUnlockPattern.equals("")) {
                    // With a pattern stored, settings open only through the pattern dialog;
                    // without one they open directly.
                    showPasswordDialog(new DelayedUnlockCallback(this));
                } else {
                    SettingsActivity.startLauncherSetting(this);
                }
                break;
            case R.id.action_stop:
                if (!mUnlockPattern.isEmpty() && !mUnlockPattern.equals("")) {
                    showPasswordDialog(new ServiceUnlockCallback(this));
                } else {
                    // Without a pattern, the service is stopped before exitKidZone closes the
                    // screen.
                    KidZoneService.stop(this);
                    exitKidZone();
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When not paused, the display resets to the stored limit. With none stored it uses
        // TimeLimitHelper.defaultLimit(0, 30).
        if (!timerPaused) {
            int config_time = getApplication().getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS).getInt("config_time", TimeLimitHelper.defaultLimit(0, 30));
            timerView.setTime(config_time);
        }
        String appList = getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS)
                .getString("key_applist_selected", "");
        // With no app selected, the status text becomes a hint to choose apps and the grid
        // container is hidden.
        if (appList.equals("")) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setBackgroundColor(0xffffff);
            statusText.setText(getResources().getString(R.string.kidzone_choose_apps_hint));
            statusText.setTextColor(0xff3f3f3f);
            appListContainer.setVisibility(View.GONE);
        }

        // With apps selected and no pending lock, a stopped countdown gets the dark overlay again
        // and a hidden container becomes visible.
        if (!appList.equals("") && !lockPending) {
            if (!timerActive) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setBackgroundColor(0x77000000);
                statusText.setText("");
                statusText.setTextColor(0xffffffff);
            }
            if (appListContainer.getVisibility() == View.GONE) {
                appListContainer.setVisibility(View.VISIBLE);
            }
        }
        if (appListView != null) {
            appListView.refresh();
            // Keeps the service's allowed-package list in step with the selection just reloaded.
            // While time is up, only the kid zone stays allowed until the pattern restarts the timer.
            if (!lockPending) {
                KidZoneService.reloadUnlimitApps(this);
            }
        }
        if (gameLaunched) {
            gameLaunched = false;
        }
        if (timeChanged) {
            timerView.setTime(pendingTime);
            timeChanged = false;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skipped once onNewIntent has run, so from then on KidZoneService is not started from
        // here.
        if (!newIntentReceived) {
            KidZoneService.start(this);
        }
    }
}
