/*
 * Turns an upward swipe on a bottom strip into a home or recents action. Upward travel of more
 * than 50 dp from the touch-down point arms the action and queues 200 ms delayed checks. If one of
 * those checks runs while the finger is held, the device vibrates and recents is requested; a
 * release before that requests home. Either request posts an AccessibilityService global action
 * constant on the default EventBus when the accessibility setting is on; otherwise it shows a
 * toast and opens the settings helper activity. mIsOpenRecent and mDoAction link the move and
 * release steps, and release or cancel resets them.
 */
package com.teltenia.launcher.fullscreendisplay.View;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.charging.b.i;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.quickball.accessibility.QuickBallAccessibilityServiceOpenHelper;
import com.teltenia.launcher.quickball.accessibility.Util.QuickBallAccessibilityUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

public class FullScreenDragViewBottom extends FrameLayout{
    private String TAG = "FullScreenDragViewBottom";

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    private WindowManager windowManager;
    int width,height;

    /**
     * 判断操作是否向上拉
     */
    private boolean isUp = true;
    /**
     * Only the single-argument constructor inflates the layout and reads the screen size; this one
     * and the next leave width and height at 0.
     */
    public FullScreenDragViewBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FullScreenDragViewBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenDragViewBottom(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(LauncherApplication.WINDOW_SERVICE);
        DisplayMetrics windowSize = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(windowSize);
        width = windowSize.widthPixels;
        height = windowSize.heightPixels;

        LayoutInflater.from(context).inflate(R.layout.fullscreen_drag_view_bottom, this);
    }

    /**
     * 记录系统状态栏的高度
     */
    private int statusBarHeight;

    /**
     * Holds the 200 ms hold checks and the deferred EventBus posts; release and cancel clear it.
     */
    Handler mHandler = new Handler();

    /**
     * Change in raw screen position since the previous move sample.
     */
    private float xInDifferent;
    private float yInDifferent;
    private boolean mPrepareAnimation = false;
    private boolean mOpenHaltArea = false;

    private static int dp2px(final float dpValue) {
        // At density 3, the 50 dp threshold below becomes 150 px.
        final float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reflective lookup of the internal status bar dimension, retried on each call while the
     * stored value is still 0.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 是否已经打开了最近应用，避免重复打开
     */
    boolean mIsOpenRecent = false;

    /**
     * 是否执行操作
     */
    private boolean mDoAction = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                xDownInScreen = event.getRawX();
                // The status bar offset is subtracted so this y matches yInScreen.
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInDifferent = event.getRawX() - xInScreen;
                // yInScreen already has the bar height removed, so subtracting it again gives the
                // raw change: previous raw 1900 and new raw 1840 give -60.
                yInDifferent = event.getRawY() - yInScreen - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // A single move of more than 50 raw pixels upward counts as up; slower moves set
                // false even while the finger travels upward.
                if (yInDifferent < -50) {// 移动 判定方向
                    isUp = true;
                } else {
                    isUp = false;
                }
                Log.d("isup", "" + isUp);
                // Upward travel from the down point: down at 2200 and finger at 2000 give 200,
                // over 150 px at density 3, so the action is armed.
                if ((yDownInScreen - yInScreen) > dp2px(50f)) {
                    mDoAction = true;
                    mPrepareAnimation = true;
                }

                // Dragging back to within the threshold disarms the action, so a release there
                // does nothing.
                if ((yDownInScreen - yInScreen) <= dp2px(50f)) {
                    mDoAction = false;
                    mPrepareAnimation = false;
                }
                if ((yDownInScreen - yInScreen) > dp2px(50f)) {
                    // Every qualifying move queues another check; mIsOpenRecent lets only the
                    // first one that runs act, and release drops the ones still waiting.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsOpenRecent) {
                                // A 50 ms vibration confirms that the hold chose recents.
                                Vibrator vibrator = (Vibrator) LauncherApplication.getContext().getSystemService(LauncherApplication.VIBRATOR_SERVICE);
                                vibrator.vibrate(50);

                                i.a(LauncherApplication.getContext(), "full_screen_display_menu");
                                // The hold path asks for recents and the release path for home.
                                // Without the accessibility service, the user is sent to its
                                // settings instead.
                                if (QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            EventBus.getDefault().post(AccessibilityService.GLOBAL_ACTION_RECENTS);
                                        }
                                    });
                                } else {
                                    Toast.makeText(LauncherApplication.getContext(), R.string.accessibility_service_not_start, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(LauncherApplication.getContext(), QuickBallAccessibilityServiceOpenHelper.class);
                                    intent.putExtra("action", "action_start_accessibility_setting");
                                    // Needed when starting an activity from a non-activity context
                                    // such as the application context.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    LauncherApplication.getContext().startActivity(intent);
                                }
                                // Marks the gesture as handled, so later queued checks and the
                                // release do nothing more.
                                mIsOpenRecent = true;
                            }
                        }
                    }, 200);


                }
                break;
            case MotionEvent.ACTION_UP:
                // Drops unrun hold checks first; the home post below is queued after this and so
                // survives.
                mHandler.removeCallbacksAndMessages(null);
                // Home is requested only if the swipe stayed armed and recents has not already
                // fired.
                if (mDoAction && !mIsOpenRecent) {
                    i.a(LauncherApplication.getContext(), "full_screen_display_home");
                    if (QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(AccessibilityService.GLOBAL_ACTION_HOME);
                            }
                        });
                    } else {
                        Toast.makeText(LauncherApplication.getContext(), R.string.accessibility_service_not_start, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(LauncherApplication.getContext(), QuickBallAccessibilityServiceOpenHelper.class);
                        intent.putExtra("action", "action_start_accessibility_setting");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LauncherApplication.getContext().startActivity(intent);
                    }
                }
                // Resets for the next gesture, whichever path ran.
                mIsOpenRecent = false;
                mDoAction = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // No release follows: the hold runnables go and nothing runs.
                mHandler.removeCallbacksAndMessages(null);
                mIsOpenRecent = false;
                mDoAction = false;
                break;
        }
        // Returns true for every event, so this view receives the move and release events after
        // the down.
        return true;
    }
}
