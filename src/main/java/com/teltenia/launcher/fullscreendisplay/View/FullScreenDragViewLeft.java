/*
 * A full-screen handle that turns a rightward swipe from the left edge into a global back action.
 * On press it asks FullScreenManager to create the shared drag-effect view and anchors that view
 * vertically around the finger. On every event it then sends the view a start point on the left
 * edge and a current point whose x is capped at 50dp. A move of more than 10dp to the right arms
 * the back action. On release it posts GLOBAL_ACTION_BACK to EventBus when the accessibility check
 * passes, or otherwise shows a toast and opens the accessibility setup activity. Release and
 * cancel both ask the manager to remove the effect view, passing the LEFT side code.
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
 * 左侧悬浮可拖动滑块
 */
public class FullScreenDragViewLeft extends FrameLayout {

    private String TAG = "FullScreenDragViewLeft";
    private WindowManager windowManager;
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
     * Horizontal position sent to the effect view: the raw x, capped at 50dp from the left edge.
     */
    private float mCurX;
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
     * Reused for every update sent to the effect view; the start point always sits on the left
     * edge at x = 0.
     */
    private PointF mStartPoint;
    private PointF mCurPoint;

    /**
     * Side code passed to removeFullScreenDragViewEffectView so the manager knows which edge's
     * effect ended; the right handle passes 1.
     */
    private final int LEFT = 0;

    /**
     * Top of the effect's vertical span, set on press to half of mDistance above the finger and
     * kept for the rest of the gesture.
     */
    private float mStartY;

    /**
     * Finger height at press; moves do not change it, so the effect stays at that height while the
     * finger slides sideways.
     */
    private float mCurY;

    /**
     * 是否预备显示
     */
    private boolean mPrepareDisplay = false;
    /**
     * 是否已开始向右拖动
     */
    private boolean mPrepareAnimation = false;
    private boolean mPrepareRecent = false;
    /**
     * 是否已拉到最远距离
     */
    private boolean mMaxDistance;
    /**
     * 拖动效果的纵向跨度
     */
    private int mDistance;
    /**
     * True from press until release or cancel; a press that arrives while it is still true keeps
     * the earlier anchor.
     */
    private boolean mTouch = false;

    public FullScreenDragViewLeft(Context context) {
        super(context);
        initView(context);
    }

    public FullScreenDragViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FullScreenDragViewLeft(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Rounds dp to the nearest pixel using the application's display density; e.g. with density 3,
     * 10dp gives (int)(30 + 0.5) = 30 px and 50dp gives 150 px.
     */
    private static int dp2px(float dpValue) {
        final float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reads the platform's internal status_bar_height dimen id by reflection and converts it to
     * pixels, caching the result; if the lookup throws, the trace is printed, the value stays 0
     * and the lookup is retried on the next call.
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

        // E.g. a 2000 px tall screen gives a span of 540 px, so a press at y = 1000 anchors the
        // effect from y = 730.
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
                    mStartY = event.getRawY() - mDistance / 2;
                    mCurY = event.getRawY();
                }
                mTouch = true;
                // Each gesture starts unarmed; only its own moves arm the back action.
                mPrepareDisplay = false;
                // Press position in screen coordinates; y is shifted by the status bar height as
                // the move positions are, so the two stay comparable.
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // dp2px(0) is 0, so any rightward movement at all sets this flag.
                if ((xInScreen - xDownInScreen) > dp2px(0)) {
                    mPrepareAnimation = true;
                }
                // Together these two tests make the armed state follow the current position, so
                // dragging back within 10dp of the press disarms the back action before release;
                // e.g. at density 3, a finger 31 px right of the press arms it and one 30 px right
                // does not.
                if ((xInScreen - xDownInScreen) > dp2px(10)) {
                    mPrepareDisplay = true;
                }
                if ((xInScreen - xDownInScreen) <= dp2px(10)) {
                    mPrepareDisplay = false;
                }
                // Past 50dp to the right the effect view is frozen at its last shape; coming back
                // within 50dp lets updates resume.
                if ((xInScreen - xDownInScreen) > dp2px(50)) {
                    mMaxDistance = true;
                }
                if ((xInScreen - xDownInScreen) <= dp2px(50)) {
                    mMaxDistance = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The effect view is removed whether or not the back action fires.
                FullScreenManager.getInstance().removeFullScreenDragViewEffectView(LauncherApplication.getContext(), LEFT);
                mTouch = false;

                if (mPrepareDisplay) {
                    i.a(LauncherApplication.getContext(), "full_screen_display_left_back");
                    Log.d(TAG, "onBack");
                    if (QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
                        // The back request goes out through EventBus as an int, posted through
                        // mHandler, which is bound to the looper of the thread that built this
                        // view.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(AccessibilityService.GLOBAL_ACTION_BACK);
                            }
                        });

                    } else {
                        // Without the accessibility permission the user is told so, and an
                        // activity is started with an extra asking it to open the accessibility
                        // settings; NEW_TASK is needed because the start goes through the
                        // application context rather than an activity.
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
                FullScreenManager.getInstance().removeFullScreenDragViewEffectView(LauncherApplication.getContext(), LEFT);
                mTouch = false;
                break;
            default:
                break;
        }

        // Runs for every action, release and cancel included, so the effect view gets a final
        // update whenever the manager still returns one.
        mStartPoint.set(0, mStartY);
        // Caps the current x at 50dp: at density 3 a finger at raw x 200 is drawn at 150, and a
        // finger at 90 is drawn at 90.
        if (event.getRawX() > dp2px(50)) {
            mCurX = dp2px(50);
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
        // Consuming every event, the press included, keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}
