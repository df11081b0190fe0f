/*
 * Radial menu window shown beside the ball. On release it works out which slot the gesture points
 * at, hands the release to that child of the menu container, then removes the menu. The angle is
 * not measured here but taken from setDegree; QuickBallHomeView sends its release angle to the
 * manager for swipe-opened menus. A release whose press also landed inside this view closes the
 * menu instead of choosing a slot.
 */
package com.teltenia.launcher.quickball;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.teltenia.launcher.R;
import com.teltenia.launcher.quickball.menuitem.QuickBallMenuContainer;

import java.lang.reflect.Field;

public final class QuickBallMenuView extends LinearLayout {

    private View homeButton;
    private View menuButton;
    private View lockButton;
    private View screenshotButton;
    private View backButton;
    private double degree;
    /**
     * True only between a DOWN received by this view and its UP or CANCEL; a release that arrives
     * without this view's own DOWN leaves it false and can select a slot.
     */
    private boolean touchHere = false;
    /**
     * 状态栏高度
     */
    private static int statusBarHeight = 0;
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

    public QuickBallMenuView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.quickball_menu, this);
    }

    public final QuickBallMenuContainer getMenuContainer() {
        if (findViewById(R.id.quickball_menu_container) != null) {
            return findViewById(R.id.quickball_menu_container);
        } else {
            return null;
        }

    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度的像素值。
     */
    private int getStatusBarHeight(){
        // Has its own static cache, separate from the home view's. A failed lookup leaves 0 and is
        // retried on the next call.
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
     * Must be set before each release is handed in, because UP negates the stored value in place
     * for a right-edge ball and a second UP would flip it back.
     */
    public final void setDegree(double degree) {
        this.degree = degree;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchHere = true;
                // 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // 纵坐标的值都需要减去状态栏高度
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();

                // Makes sure the manager has a home view before its side, axis and height are read
                // below.
                if (QuickBallManager.getInstance().homeView == null) {
                    QuickBallManager.getInstance().createHomeView(getContext());
                }
                int yInt = (int) yInScreen;
                boolean left = QuickBallManager.getInstance().quickBallIsLeft();
                int line = QuickBallManager.getInstance().getHomeAxis().y
                        + QuickBallManager.getInstance().getHomeHeight() / 2;

                // Same mirroring as the home view, so positive angles point away from the ball's
                // edge.
                if (!left) {
                    degree = -degree;
                }

                // Uses the same bands and centre line as the home view's MOVE handling, so the
                // slot acted on here matches the one highlighted during the swipe.
                int direction = -1;
                if (yInt > line) {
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
                // A release from a press inside this view, or an angle that falls in no band, only
                // closes the menu.
                if (touchHere || direction < 0) {
                    QuickBallManager.getInstance().removeMenuView(getContext());
                } else {
                    QuickBallMenuContainer menuContainer = findViewById(R.id.quickball_menu_container);

                    // Slots 1 to 5 map to container children 0 to 4 in order; a missing child is
                    // skipped.
                    homeButton = menuContainer.getChildAt(0);
                    menuButton = menuContainer.getChildAt(1);
                    lockButton = menuContainer.getChildAt(2);
                    screenshotButton = menuContainer.getChildAt(3);
                    backButton = menuContainer.getChildAt(4);
                    switch (direction) {
                        case 1:
                            if (homeButton != null) {
                                homeButton.onTouchEvent(event);
                            }
                            break;
                        case 2:
                            if (menuButton != null) {
                                menuButton.onTouchEvent(event);
                            }
                            break;
                        case 3:
                            if (lockButton != null) {
                                lockButton.onTouchEvent(event);
                            }
                            break;
                        case 4:
                            if (screenshotButton != null) {
                                screenshotButton.onTouchEvent(event);
                            }
                            break;
                        case 5:
                            if (backButton != null) {
                                backButton.onTouchEvent(event);
                            }
                            break;
                        case 6:
                            // 隐藏悬浮球
                            QuickBallManager.getInstance().setHomeViewAlphaHide();
                            break;
                        default:
                            QuickBallManager.getInstance().removeMenuView(getContext());
                            break;
                    }
                    // Runs after every slot, so the menu closes whatever was chosen.
                    QuickBallManager.getInstance().removeMenuView(getContext());

                }
                // Cleared so the next release that is handed in can select a slot.
                touchHere = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                touchHere = false;
                break;
            default:
                break;
        }
        // Consumes every event so DOWN, MOVE and UP all arrive here.
        return true;
    }

}
