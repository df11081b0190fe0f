/*
 * A full-screen handle that turns a leftward swipe from the right edge into a global back action.
 * On press it asks FullScreenManager to create the shared drag-effect view and fixes the effect's
 * vertical anchor around the finger. Each event then sends that view a start point on the right
 * edge at the screen width, and a current point kept within 50dp of that edge. Moving more than
 * 10dp left of the press arms the back action. On release it either posts GLOBAL_ACTION_BACK to
 * EventBus or, without accessibility, shows a toast and opens the setup activity. Release and
 * cancel both ask the manager to remove the effect, passing side code 1.
 */
package com.teltenia.launcher.fullscreendisplay.View;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Handler;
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
import com.teltenia.launcher.fullscreendisplay.FullScreenManager;
import com.teltenia.launcher.quickball.accessibility.QuickBallAccessibilityServiceOpenHelper;
import com.teltenia.launcher.quickball.accessibility.Util.QuickBallAccessibilityUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * 右侧悬浮可拖动滑块
 */
public class FullScreenDragViewRight extends FrameLayout {

    /**
     * Used only during setup, to read the default display's size into width and height.
     */
    private WindowManager windowManager;
    private String TAG = "FullScreenDragViewRight";
    private Handler mHandler = new Handler();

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

    /**
     * 当前横坐标
     */
    private float mCurX;

    /**
     * 当前纵坐标
     */
    private float mCurY;

    /**
     * 屏幕宽
     */
    int width;
    /**
     * 屏幕高
     */
    int height;

    /**
     * 系统状态栏高度
     */
    private int statusBarHeight;

    /**
     * Reused for every update sent to the effect view; the start point always sits on the right
     * edge at x = width.
     */
    private PointF mStartPoint;
    private PointF mCurPoint;
    /**
     * Side code telling the manager that the right edge's effect ended; the left handle sends 0.
     */
    private final int RIGHT = 1;

    /**
     * 拖动效果起点的纵坐标
     */
    private float mStartY;

    /**
     * 是否是预备显示状态
     */
    private boolean mPrepareDisplay = false;
    /**
     * 是否已开始向左拖动
     */
    private boolean mPrepareAnimation = false;

    /**
     * 是否已拉到最远距离
     */
    private boolean mMaxDistance;
    /**
     * 拖动效果的纵向跨度
     */
    private int mDistance;
    /**
     * True from press until release or cancel; a press that arrives while it is still true leaves
     * mStartY and mCurY as they were.
     */
    private boolean mTouch = false;

    public FullScreenDragViewRight(Context context) {
        super(context);
        initView(context);
    }

    public FullScreenDragViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FullScreenDragViewRight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 将dp值转换为px值
     */
    private static int dp2px(float dpValue) {
        final float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Looks up the internal status_bar_height dimen id by reflection and caches its pixel size; a
     * failed lookup prints the trace, leaves 0, and is tried again on the next call.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                @SuppressWarnings("all")
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    private void initView(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        LayoutInflater.from(context).inflate(R.layout.full_screen_dragview, this);

        mStartPoint = new PointF();
        mCurPoint = new PointF();

        // E.g. a 2400 px tall screen gives a 648 px span, so a press at y = 1200 starts the effect
        // at y = 876.
        mDistance = (int) (0.27 * height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Asked for on every press, before the null check below, so the effect view exists
                // while the finger is down.
                FullScreenManager.getInstance().createFullScreenDragViewEffectView(LauncherApplication.getContext());
                if (!mTouch) {
                    if (FullScreenManager.getInstance().getFullScreenDragViewEffectView() != null) {
                        FullScreenManager.getInstance().getFullScreenDragViewEffectView().updateStartAndCur(event.getRawY() - mDistance / 2, event.getRawY());
                    }
                    // Start and current y are fixed at press time; moves change only x, so the
                    // effect keeps the height of the press.
                    mStartY = event.getRawY() - mDistance / 2;
                    mCurY = event.getRawY();
                }
                mTouch = true;
                // Each gesture starts unarmed; only its own moves arm the back action.
                mPrepareDisplay = false;
                // Press y is shifted by the status bar height, matching the move positions below.
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // Distances here are press x minus current x, so they grow as the finger moves
                // left toward the screen centre; dp2px(0) is 0, so any leftward motion sets this
                // flag.
                if ((xDownInScreen - xInScreen) > dp2px(0)) {
                    mPrepareAnimation = true;
                }
                // The paired tests keep the armed state tied to the latest position, so sliding
                // back to within 10dp of the press cancels the back action before release.
                if ((xDownInScreen - xInScreen) > dp2px(10)) {
                    mPrepareDisplay = true;
                }
                if ((xDownInScreen - xInScreen) <= dp2px(10)) {
                    mPrepareDisplay = false;
                }
                // Beyond 50dp leftward the effect view stops being updated; returning within 50dp
                // resumes updates.
                if ((xDownInScreen - xInScreen) > dp2px(50)) {
                    mMaxDistance = true;
                }
                if ((xDownInScreen - xInScreen) <= dp2px(50)) {
                    mMaxDistance = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                // The effect view is removed on every release, whether or not the back action
                // fires.
                FullScreenManager.getInstance().removeFullScreenDragViewEffectView(LauncherApplication.getContext(), RIGHT);
                mTouch = false;
                if (mPrepareDisplay) {
                    i.a(LauncherApplication.getContext(), "full_screen_display_right_back");
                    Log.d(TAG, "onBack");
                    if (QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
                        // Posted through mHandler, which is bound to the looper of the thread that
                        // built this view, so the EventBus post happens in a later turn of that
                        // looper.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(AccessibilityService.GLOBAL_ACTION_BACK);
                            }
                        });

                    } else {
                        // Without the accessibility permission a toast explains it, and an
                        // activity is started with an extra asking for the accessibility settings;
                        // NEW_TASK is needed because the application context has no task of its
                        // own.
                        Toast.makeText(LauncherApplication.getContext(), R.string.quick_ball_request_accessibility_permission, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(LauncherApplication.getContext(), QuickBallAccessibilityServiceOpenHelper.class);
                        intent.putExtra("action", "action_start_accessibility_setting");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LauncherApplication.getContext().startActivity(intent);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture takes the effect view away as an up does, without going back.
                FullScreenManager.getInstance().removeFullScreenDragViewEffectView(LauncherApplication.getContext(), RIGHT);
                mTouch = false;
                break;
            default:
                break;
        }

        // Runs for every action, release and cancel included, using the screen width read at
        // construction as the edge.
        mStartPoint.set(width, mStartY);
        // Keeps the current x at most 50dp left of the edge: with width 1080 and density 3 the
        // limit is 930, so a finger at raw x 800 is drawn at 930 and one at 1000 at 1000.
        if (event.getRawX() < (width - dp2px(50))) {
            mCurX = width - dp2px(50);
        } else {
            mCurX = event.getRawX();
        }
        mCurPoint.set(mCurX, mCurY);

        if (FullScreenManager.getInstance().getFullScreenDragViewEffectView() != null) {
            //如果在拉到最远距离之后手指还在滑动，不更新View
            if (!mMaxDistance) {
                FullScreenManager.getInstance().getFullScreenDragViewEffectView().updateView(mStartPoint, mCurPoint);
            }
        }

        // Returning true for every event, the press included, keeps the remaining events of the
        // gesture coming to this view.
        return true;
    }
}
