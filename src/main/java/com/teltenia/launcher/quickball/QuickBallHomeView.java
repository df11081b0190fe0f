/*
 * Floating ball that sits in its own window and turns one touch sequence into one of four actions:
 * a tap, a swipe that opens and steers the radial menu, a swipe toward its own edge that fades it,
 * or a long-press drag that moves the window and snaps it to the nearer edge. onTouchEvent keeps
 * the gesture state in instance flags across DOWN, MOVE and UP. It hands menu creation, slot
 * highlighting, transparency and the final release to QuickBallManager. setParams must supply the
 * window layout params before the first MOVE or UP, because those events read and rewrite them and
 * push them back through the WindowManager.
 */
package com.teltenia.launcher.quickball;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.charging.b.i;
import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;

import java.lang.reflect.Field;

public final class QuickBallHomeView extends LinearLayout {

    private static String TAG = "GestureBallHomeView";
    private ImageView homeImage;
    /**
     * Static, so each new instance overwrites them with the content view's declared layout size;
     * they are pixel values only when the layout gives explicit sizes.
     */
    public static int viewHeight;
    public static int viewWidth;
    /**
     * Runs the 500 ms long-press timer, which is the only work posted to it, so each
     * removeCallbacksAndMessages(null) call simply cancels that timer.
     */
    private Handler mHandler = new Handler();
    /**
     * isDraging is set by startDrag and cleared on UP after the window has snapped; while it is
     * set, every MOVE repositions the window.
     */
    boolean isDraging = false;
    /**
     * These two menu flags are also cleared at the start of any event that arrives while the
     * manager holds no menu view, so a menu that closed elsewhere does not leave stale state.
     */
    boolean isMenuOpen = false;
    boolean isMenuOpenByScroll = false;
    boolean isHide = false;
    /**
     * Set when the first move past 15 px heads toward the ball's own edge; UP then fades the ball
     * out and clears the flag.
     */
    boolean isReadyHide = false;
    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams mParams;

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
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;
    /**
     * Display density, used on UP to turn the dp edge margins and vertical limits into pixels.
     */
    final float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;

    /**
     * Finger angle from the ball centre on the latest MOVE, in degrees.
     */
    private double degree;
    /**
     * Menu slot highlighted during a swipe; -1 means none, and every UP resets it.
     */
    int target = -1;
    /***默认屏幕宽度**/
    int width;
    /***默认屏幕高度**/
    int height;

    /**
     * 状态栏高度
     */
    private static int statusBarHeight = 0;

    /**
     * Reads the display size once, so the halfway point used for left/right decisions stays as it
     * was at construction.
     */
    public QuickBallHomeView(Context context) {
        super(context);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        LayoutInflater.from(context).inflate(R.layout.quickball_home,this);
        View view = findViewById(R.id.quickball_home_content);
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
    }

    /**
     * dp to px 适配
     */
    private static int dp2px(float dpValue) {
        // Adds 0.5 before truncating so the value rounds to the nearest pixel: 28 dp at density
        // 2.0 gives 56.5, stored as 56.
        return (int) (dpValue * LauncherApplication.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度的像素值。
     */
    private int getStatusBarHeight(){
        // Cached in a static field shared by all instances. If reflection fails, 0 stays cached,
        // so each later call retries the lookup and returns 0 until one succeeds.
        if(statusBarHeight == 0){
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o  = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            }  catch (Exception e) {
                e.printStackTrace();
            }
            return statusBarHeight;
        }else{
            return statusBarHeight;
        }
    }


    /**
     * 开启Menu
     */
    private static void openMenu() {
        // Only asks the manager to build the menu; callers set isMenuOpen and related flags
        // themselves.
        QuickBallManager.getInstance().createMenuView(LauncherApplication.getContext());
    }


    /**
     * 拖拽操作
     */

    final void startDrag() {
        // Reached either from the timer 500 ms after DOWN or from a move beyond the large drag
        // threshold; a 50 ms vibration marks the start.
        Vibrator vibrator = (Vibrator) LauncherApplication
                .getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        i.a(LauncherApplication.getContext(), "quick_ball_drag");
        isDraging = true;
    }


    /**
     * 更新homeView的位置
     */
    private void updateViewPosition() {
        // Window origin is the finger position minus the grab offset recorded on DOWN, so the
        // grabbed point stays under the finger: a finger at (300, 800) grabbed 20, 30 px into the
        // view places the window at (280, 770).
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }

    /**
     * 关闭Menubuton的图标
     */
    public final void closeMenuImage() {
        homeImage = findViewById(R.id.quickball_content_image);
        homeImage.setImageResource(R.drawable.quickball_close);
    }

    public final ImageView getHomeImageView() {
        if (findViewById(R.id.quickball_content_image) != null) {
            return findViewById(R.id.quickball_content_image);
        } else {
            return null;
        }
    }

    /**
     * @return the mParams
     */
    public final WindowManager.LayoutParams getParams() {
        return mParams;
    }

    /**
     * @param mParams
     *            the mParams to set
     */
    public final void setParams(WindowManager.LayoutParams mParams) {
        this.mParams = mParams;
    }

    /**
     * 开启Menu模式下的HomeView
     */
    public final void openMenuImage() {
        homeImage = findViewById(R.id.quickball_content_image);
        homeImage.setImageResource(R.drawable.quickball_o2m_2);
    }

    /**
     * 判断悬浮球是否位于屏幕左半部
     */

    public final boolean quickBallIsLeft() {

        // Compares the window's left edge, not its centre, with half the cached width: on a 1080
        // px screen, x = 539 counts as left and x = 540 as right.
        Point screen = new Point(width / 2, height / 2);

        if (screen.x - mParams.x > 0) {

            return true;
        } else {

            return false;
        }

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean boclose=QuickBallManager.getInstance().menuView != null;
        if (!boclose) {
            isMenuOpen = false;
            isMenuOpenByScroll = false;
        }
        // Runs on every event; the only matching postAlphaHandler call in this class comes at the
        // end of a drag release.
        QuickBallManager.getInstance().removeAlphaHandler();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                QuickBallManager.getInstance().setHomeViewAlphaShow();
                // The in-view offset feeds updateViewPosition. The press position is the origin
                // for the 15 px, 10 px and large drag thresholds.
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // Dragging starts 500 ms after the press unless a move past 15 px, UP or CANCEL
                // clears the timer first.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                         startDrag();
                    }
                }, 500);
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                /** 计算手势角度 */
                degree = Math.asin((xInScreen - (mParams.x + dp2px(28)))
                        / Math.sqrt((xInScreen - (mParams.x + dp2px(28)))
                                * (xInScreen - (mParams.x + dp2px(28)))
                                + (yInScreen - (mParams.y + dp2px(28)))
                                * (yInScreen - (mParams.y + dp2px(28)))))
                        / Math.PI * 180;

                // The angle above is asin(dx / distance) from the ball centre, taken as window
                // origin plus 28 dp. It is 0 when the finger is straight above or below the centre
                // and ±90 when level with it; dx = dy = 100 px gives about 45.
                int y = (int) yInScreen;
                boolean left = QuickBallManager.getInstance().quickBallIsLeft();
                // 辅助线：悬浮球中心的纵坐标
                int line = QuickBallManager.getInstance().getHomeAxis().y
                        + QuickBallManager.getInstance().getHomeHeight() / 2;
                // Mirrors the angle for a right-edge ball, so positive angles point away from the
                // ball's edge in both cases.
                if (!left) {
                    degree = -degree;
                }
                // Slots come from the angle band and from whether the finger is below the ball's
                // centre line. Below the line, -20..25 gives 5, 25..68 gives 4 and 68..90 gives 3.
                // Above it, the same bands give 1, 2 and 3. In both halves -90..-15 gives 6, but
                // -20..-15 goes to the first band because that band is tested first. Angles in no
                // band leave -1; for example, 45 degrees above the line selects 2.
                int direction = -1;
                // 此处判断为，若手势（y）Y轴大于一定距离，则认为超过辅助线一定距离
                if (y > line) {
                    if (degree >= -20 && degree < 25) {
                        direction = 5;

                    } else if (degree >= 25 && degree < 68) {
                        direction = 4;

                    } else if (degree >= 68 && degree <= 90) {
                        direction = 3;

                    } else if (degree >= -90 && degree < -15) {
                        direction = 6;

                    }

                } else {
                    if (degree >= -20 && degree < 25) {
                        direction = 1;

                    } else if (degree >= 25 && degree < 68) {
                        direction = 2;

                    } else if (degree >= 68 && degree <= 90) {
                        direction = 3;

                    } else if (degree >= -90 && degree < -15) {
                        direction = 6;

                    }

                }

                /**
                 * 判断是否在Menu中
                 */
                if (isMenuOpen && isMenuOpenByScroll) {

                    // The highlight follows the finger only in a menu opened by this swipe, and it
                    // changes only when the slot changes; the first change passes -1 as the
                    // previous slot.
                    if (direction != target) {
                        QuickBallManager.getInstance().switchToUnselected(target);
                        QuickBallManager.getInstance().switchToSelected(direction);
                        target = direction;
                    }
                }

                if (!isDraging) {
                    // Moving 15 px from the press cancels the long press. With no menu open,
                    // horizontal direction then decides: toward the ball's own edge marks it for
                    // hiding, while any other move, including a purely vertical one, opens the
                    // menu in swipe mode.
                    if (Math.abs(xDownInScreen - xInScreen) > 15 || Math.abs(yDownInScreen - yInScreen) > 15) {
                        mHandler.removeCallbacksAndMessages(null);
                        if (!isMenuOpen) {
                            if (quickBallIsLeft()) {
                                if (xDownInScreen - xInScreen > 0) {
                                    isReadyHide = true;
                                } else {
                                    openMenu();
                                    isReadyHide = false;
                                    isMenuOpen = true;
                                    isMenuOpenByScroll = true;
                                }
                            } else {
                                if (xInScreen - xDownInScreen > 0) {
                                    isReadyHide = true;
                                } else {
                                    openMenu();
                                    isReadyHide = false;
                                    isMenuOpen = true;
                                    isMenuOpenByScroll = true;
                                }
                            }
                        }
                    }
                    // Moving beyond 200 dp horizontally or 270 dp vertically from the press turns
                    // the gesture into a drag without waiting for the timer. Any open menu is
                    // closed and the ball's scale restored before the window moves.
                    if (!isDraging && (Math.abs(xDownInScreen - xInScreen) > dp2px(200) || Math.abs(yDownInScreen - yInScreen) > dp2px(270))) {
                        startDrag();
                        isReadyHide = false;
                        if (isMenuOpen) {
                            // 将Menu关闭
                            if (QuickBallManager.getInstance().homeOpenAnimatorSet.isRunning()) {
                                QuickBallManager.getInstance().homeOpenAnimatorSet.end();
                            }

                            closeMenuImage();
                            // 将HomeView位置大小还原
                            setScaleX(1f);
                            setScaleY(1f);
                            QuickBallManager.getInstance().removeMenuWindow(LauncherApplication.getContext());
                            isMenuOpen = false;
                            isMenuOpenByScroll = false;
                        }
                        updateViewPosition();

                    }

                }

                // Covers both drags started by the timer and a drag just started by the large-move
                // check above.
                if (isDraging) {

                    updateViewPosition();

                }

                break;
            case MotionEvent.ACTION_UP:
                // Computed before xInScreen and yInScreen are refreshed below, so this angle uses
                // the position from the last MOVE.
                double currentDegree = Math.asin((xInScreen - (mParams.x + dp2px(28)))
                        / Math.sqrt((xInScreen - (mParams.x + dp2px(28)))
                                * (xInScreen - (mParams.x + dp2px(28)))
                                + (yInScreen - (mParams.y + dp2px(28)))
                                * (yInScreen - (mParams.y + dp2px(28)))))
                        / Math.PI * 180;
                target = -1;
                mHandler.removeCallbacksAndMessages(null);
                // 纵坐标的值都需要减去状态栏高度
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // A release within 10 px of the press with no drag counts as a tap; it opens the
                // menu in tap mode, leaving isMenuOpenByScroll false.
                if (!isDraging && Math.abs(xDownInScreen - xInScreen) < 10 && Math.abs(yDownInScreen - yInScreen) < 10) {
                    if (!isMenuOpen) {
                        openMenu();
                        isMenuOpen = true;
                    }
                    // 若点击事件，则开启Menu
                }
                if (isDraging) {

                    updateViewPosition();
                    // The release x against half the cached width picks the side. The left half
                    // pins the window 4 dp from the left edge; the right half puts its right edge
                    // 4 dp from the right. In both cases y is clamped between 126 dp from the top
                    // and 128 dp plus the status bar from the bottom, each limit shifted up by
                    // half the view height. Example: at density 3 with a 1920 px screen, a 150 px
                    // view and a 72 px status bar, the limits are 303 and 1388.
                    Point screen = new Point(width
                            / 2, height
                            / 2);
                    int leftMargin = 4;
                    int rightMargin = 4;

                    // 对HomeView进行合理的定位
                    if (screen.x - xInScreen > 0) {

                        mParams.x = (int) (0.5f + (leftMargin * scale));

                        if (mParams.y > height
                                - (0.5f + (128 * scale)) - getHeight() / 2 - getStatusBarHeight()) {
                            mParams.y = (int) (height
                                    - (0.5f + (128 * scale)) - getHeight() / 2 - getStatusBarHeight());
                        }
                        if (mParams.y < 0.5f + (126 * scale) - getHeight() / 2) {
                            mParams.y = (int) (0.5f + (126 * scale) - getHeight() / 2);
                        }
                        windowManager.updateViewLayout(this, mParams);
                    } else {
                        mParams.x = width - getWidth() - (int) (0.5f + (rightMargin * scale));

                        if (mParams.y > height
                                - (0.5f + (128 * scale)) - getHeight() / 2 - getStatusBarHeight()) {
                            mParams.y = (int) (height
                                    - (0.5f + (128 * scale)) - getHeight() / 2 - getStatusBarHeight());
                        }
                        if (mParams.y < 0.5f + (126 * scale) - getHeight() / 2) {
                            mParams.y = (int) (0.5f + (126 * scale) - getHeight() / 2);
                        }
                        windowManager.updateViewLayout(this, mParams);

                    }
                    // Dragging ends only after the window has been placed.
                    QuickBallManager.getInstance().postAlphaHandler();
                    isDraging = false;
                }

                // A swipe-opened menu receives the release together with its angle through the
                // manager, and the flag is cleared so the next gesture starts fresh.
                if (isMenuOpenByScroll) {

                    Log.d("degree", currentDegree + "");
                    QuickBallManager.getInstance().passTouchEventToMenu(event, currentDegree);
                    isMenuOpenByScroll = false;
                }
                if (isReadyHide) {
                    QuickBallManager.getInstance().setHomeViewAlphaHide();
                    isReadyHide = false;

                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // No release follows, so the long-press timer goes now.
                mHandler.removeCallbacksAndMessages(null);
                break;
            default:
                break;
        }
        // Consumes every event so the whole touch sequence keeps coming to this view.
        return true;
    }

}
