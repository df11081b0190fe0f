/*
 * Runs as a started service. Every 500 ms, on a Timer thread, it reads the full-screen setting,
 * checks whether a soft keyboard is showing and whether music is playing, and posts the matching
 * window changes to FullScreenManager through a handler. A showing keyboard removes the strips and
 * a hidden one brings them back; active audio narrows the side strips from 15 to 7 dp and silence
 * widens them again. onStartCommand starts the timer once, onConfigurationChanged rebuilds the
 * strips for the new orientation, and onDestroy stops the timer, drops pending posts and removes
 * the strips.
 */
package com.teltenia.launcher.fullscreendisplay;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.setting.data.SettingData;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FullScreenService extends Service {

    /**
     * Returns AudioManager.isMusicActive, or false when the service is absent; the timer uses it
     * to choose the strip thickness.
     */
    static boolean isPlay(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isMusicActive();
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only acts while strips are held. It removes them all and, if none remain, rebuilds them
        // with fresh params so their sizes follow the new orientation: side strips only in
        // landscape, all three otherwise.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // fullScreenSwitch holds the value from the last timer tick. Window changes are posted to
        // the main-thread handler.
        if (fullScreenSwitch) {
            handler.post(() -> {
                        if (FullScreenManager.getInstance().hasView()) {
                            FullScreenManager.getInstance().removeFullScreenView(LauncherApplication.getContext());
                            if (!FullScreenManager.getInstance().hasView()) {
                                if (isLandscape) {
                                    FullScreenManager.getInstance().resetParams();
                                    FullScreenManager.getInstance().createFullScreenSideView(LauncherApplication.getContext());
                                } else {
                                    FullScreenManager.getInstance().resetParams();
                                    FullScreenManager.getInstance().createFullScreenView(LauncherApplication.getContext());
                                }
                            }
                        }
                    }
            );
        }

        Log.d("fxwChanged", newConfig + "");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, a started background service must call startForeground. SERVICE_ID is the
            // notification id it uses; the notification needs a channel and a small icon.
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel("full_screen_display",
                    getString(R.string.full_screen_display_channel), NotificationManager.IMPORTANCE_MIN));
            startForeground(SERVICE_ID, new Notification.Builder(this, "full_screen_display")
                    .setSmallIcon(R.drawable.quickball_close).build());
        }
    }

    @Override
    public void onDestroy() {
        // Stops further ticks before the pending posts are dropped.
        if (timer != null) {
            timer.cancel();
        }
        // What the ticks have posted and not yet run would bring the strips back.
        handler.removeCallbacksAndMessages(null);
        if (FullScreenManager.getInstance().hasView()) {
            FullScreenManager.getInstance().removeFullScreenView(LauncherApplication.getContext());
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cleared on each start, so onConfigurationChanged does nothing until the next tick reads
        // the setting.
        fullScreenSwitch = false;
        // One timer per service instance, reused by repeated start commands. The first tick runs
        // at once, then one every 500 ms at a fixed rate.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new RefreshTask(), 0L, 500L);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private Timer timer;
    private final float DEFLATE_AREA = 7;
    /**
     * Created when the service object is built, so it posts to the thread that created it.
     */
    Handler handler = new Handler();
    /**
     * Written by the timer thread and read in onConfigurationChanged.
     */
    boolean fullScreenSwitch = false;

    private final class RefreshTask extends TimerTask {
        public final void run() {
            try {
                fullScreenSwitch = SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext());
            } catch (Exception e) {
                // A failed read counts as off, so the tick does nothing.
                fullScreenSwitch = false;
            }
            if (fullScreenSwitch) {
                boolean showInputMethod = isInputMethodShown(LauncherApplication.getContext());
                final Context appContext = LauncherApplication.getContext();
                if (showInputMethod) {// 软键盘显示中
                    Log.v("LOGff", "软键盘显示中");
                    // Posts a removal only while a strip is held.
                    if (FullScreenManager.getInstance().hasView()) {
                        handler.post(() -> FullScreenManager.getInstance().removeFullScreenView(appContext));
                    }
                } else {// 软键盘隐藏中
                    Log.v("LOGff", "软键盘隐藏中");
                    // Reads the setting again when the post runs, since it may have been turned
                    // off after the tick. The hasView check keeps a burst of posts from adding a
                    // second set.
                    handler.post(() -> {
                        if (!FullScreenManager.getInstance().hasView()
                                && SettingData.getFullScreenDisplaySwitch(appContext)) {
                            FullScreenManager.getInstance().createFullScreenView(appContext);
                        }
                    });
                }

                // Thickness is only adjusted while no keyboard is shown. While audio is active a
                // 15 dp strip is rebuilt at 7; once audio stops, any other width goes back to 15.
                if(!showInputMethod){
                    boolean isPlay = isPlay(LauncherApplication.getContext());
                    Log.d("isPlay", "audio is playing? " + isPlay(LauncherApplication.getContext()));
                    if (isPlay) {
                        if (FullScreenManager.getEffectArea() == 15) {
                            handler.post(() -> {
                                        // Changes the width, then removes and recreates the side
                                        // strips so they pick up the new params; the bottom strip
                                        // keeps its old size.
                                        FullScreenManager.getInstance().updateEffectArea(7);
                                        FullScreenManager.getInstance().removeFullScreenSideView(LauncherApplication.getContext());
                                        FullScreenManager.getInstance().createFullScreenSideView(LauncherApplication.getContext());
                                    }
                            );
                        }
                    } else {
                        if (FullScreenManager.getEffectArea() != 15) {
                            handler.post(() -> {
                                        FullScreenManager.getInstance().updateEffectArea(15);
                                        FullScreenManager.getInstance().removeFullScreenSideView(LauncherApplication.getContext());
                                        FullScreenManager.getInstance().createFullScreenSideView(LauncherApplication.getContext());
                                    }
                            );
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the default input method, a component string of the form package/class, and keeps the
     * package part before the slash. If there is no slash, or the package part is empty, it
     * returns false.
     */
    public final boolean isInputMethodShown(Context context) {

        boolean isShow = false;
        String default_input_method = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

        // No input method chosen: no keyboard to show.
        if (default_input_method == null) return false;
        int index = default_input_method.indexOf("/");
        if (index > default_input_method.length()) return false;
        if (index <= 0) return false;
        // For example, a.b.ime/.Svc gives a.b.ime.
        String input_method_processName = default_input_method.substring(0, default_input_method.indexOf("/"));

        // From API 21 on, it calls InputMethodManager.getInputMethodWindowVisibleHeight by
        // reflection and treats more than 100 px as a shown keyboard. A missing method or a failed
        // call is logged and leaves false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {//android 5.0 以上
            try {
                // 得到InputMethodManager的实例
                InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                Class<?> immClass = null;
                if (imm != null) {
                    immClass = imm.getClass();
                }
                @SuppressLint("SoonBlockedPrivateApi") Method getInputMethodWindowVisibleHeightMethod = null;
                if (immClass != null) {
                    getInputMethodWindowVisibleHeightMethod =
                            immClass.getMethod("getInputMethodWindowVisibleHeight");
                }
                if (getInputMethodWindowVisibleHeightMethod != null) {
                    getInputMethodWindowVisibleHeightMethod.setAccessible(true);
                }
                int height = 0;
                if(getInputMethodWindowVisibleHeightMethod != null){
                    height = (int) getInputMethodWindowVisibleHeightMethod.invoke(imm);
                }
                Log.v("LOG", "height == " + height);

                if (height > 100) {
                    isShow = true;
                } else {
                    isShow = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {// 输入法进程可见即视为软键盘显示
            // Before API 21, a process with IMPORTANCE_VISIBLE whose name equals the input
            // method's package counts as a shown keyboard.
            ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> infos = null;
            if (mAm != null) {
                infos = mAm.getRunningAppProcesses();
            }
            if(infos != null){
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        if (info.processName.equals(input_method_processName)) {
                            isShow = true;
                            break;
                        }
                    }
                }
            }
        }

        return isShow;
    }

    /**
     * Notification id passed to startForeground, which requires a non-zero id.
     */
    private static int SERVICE_ID = 1551;
}
