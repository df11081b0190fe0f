/*
 * Handles the touch gesture on a floating quick-ball window and turns a drag into a radial menu
 * choice, coordinating through the QuickBallManager singleton. Positions are tracked in screen
 * coordinates minus the status-bar height, so they line up with the home ball's window parameters,
 * which setHomeViewParams must supply before any move or up event arrives. When the finger moves
 * more than 15px from where it went down, this view goes transparent, a shrunken home view is
 * shown and a menu is created. After that, each move maps the finger's angle and side of the ball
 * to a menu index from 1 to 6 and moves the highlight. On release, this view is removed, the home
 * view slides back from the screen edge, and an open menu gets the event and the final angle.
 */
package com.teltenia.launcher.quickball;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;

import java.lang.reflect.Field;

public final class QuickBallHomeHideView extends LinearLayout {
    /**
     * The code takes the home ball's centre to be x and y plus 28dp.
     */
    private WindowManager.LayoutParams homeViewParams;

    private float xInScreen;
    private float yInScreen;
    private float xDownInScreen;
    private float yDownInScreen;
    private float xInView;
    private float yInView;
    /**
     * Cached value; 0 means not yet read, so a lookup that failed is tried again on the next call.
     */
    private int statusBarHeight;
    private double degree;
    private ImageView homeHideImage;
    private Handler mHandler = new Handler();
    private boolean openMenuImmediately = false;

    /**
     * Menu index currently highlighted, -1 when none.
     */
    int target = -1;

    public QuickBallHomeHideView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.quickball_home_hide_view, this);
    }

    /**
     * Example: at density 3, 28 * 3 + 0.5 = 84.5, which truncates to 84px.
     */
    private static int dp28ToPx() {
        float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (28f * scale + 0.5f);
    }

    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                // Read the internal status_bar_height dimension via reflection
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                // The instance only serves as a receiver for Field.get.
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                // On failure statusBarHeight stays 0 and touch y positions are used without an
                // offset.
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public final void setHideViewImage(int id) {
        // The image view is looked up again on every call.
        homeHideImage = findViewById(R.id.home_hide_image);
        homeHideImage.setImageResource(id);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        QuickBallManager.getInstance().removeAlphaHandler();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new gesture starts with the menu flag cleared.
                QuickBallManager.getInstance().setHideViewisMenuOpen(false);
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                // Subtracting the status bar puts y in the same frame as the window layout
                // coordinates in homeViewParams.
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();

                // Angle in degrees between the touch point and the ball center
                degree = Math
                        .asin((xInScreen - (homeViewParams.x + dp28ToPx()))
                                / Math.sqrt((xInScreen - (homeViewParams.x + dp28ToPx()))
                                * (xInScreen - (homeViewParams.x + dp28ToPx()))
                                + (yInScreen - (homeViewParams.y + dp28ToPx()))
                                * (yInScreen - (homeViewParams.y + dp28ToPx()))))
                        / Math.PI * 180;
                // The angle above is asin(dx / distance) measured from the vertical through the
                // ball centre: 0 when the finger is straight above or below, +90 to the right, -90
                // to the left, for example 45 when dx = 50 and dy = -50. Asin cannot tell above
                // from below, which is why the later step also compares the y position. A finger
                // exactly on the centre gives NaN, which fails every range test below.
                if (Math.abs(xDownInScreen - xInScreen) > 15 || Math.abs(yDownInScreen - yInScreen) > 15) {
                    // The view stays attached but invisible, so the rest of the gesture still
                    // reaches it; it is removed on ACTION_UP.
                    setAlpha(0);
                    QuickBallManager.getInstance()
                            .createHomeView(LauncherApplication.getContext());
                    QuickBallManager manager = QuickBallManager.getInstance();
                    if (manager.homeView != null) {
                        manager.homeView.setAlpha(1f);
                        manager.homeView.openMenuImage();
                        manager.homeView.setScaleX(0.857f);
                        manager.homeView.setScaleY(0.857f);
                    }
                    // Posted so the menu is built after this event returns; the open flag is set
                    // only afterwards, which keeps the highlight switching below idle until the
                    // menu exists.
                    mHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            QuickBallManager.getInstance()
                                    .startCreateMenuView(LauncherApplication.getContext());
                            QuickBallManager.getInstance().setHideViewisMenuOpen(true);
                        }
                    });
                }
                int tempY = (int) yInScreen;
                boolean isLeft = QuickBallManager.getInstance().quickBallIsLeft();
                // Vertical centre of the home ball, used to tell a finger above the ball from one
                // below it.
                int removeHomeY = QuickBallManager.getInstance().getHomeAxis().y
                        + QuickBallManager.getInstance().getHomeHeight() / 2;
                double tempDegree;
                // Mirroring the angle for a right-side ball lets the same ranges pick the same
                // items on both sides.
                if (!isLeft) {
                    tempDegree = -degree;
                } else {
                    tempDegree = degree;
                }
                int index = -1;
                // Below the centre the ranges give 5, 4, 3 and 6; above it they give 1, 2, 3 and
                // 6. Example: left-side ball, finger above the centre at 45 degrees gives index 2.
                // Angles from -30 up to -20 match no range and leave index at -1.
                if (tempY > removeHomeY) {
                    if (tempDegree >= -20 && tempDegree < 25) {
                        index = 5;
                    } else if (tempDegree >= 25 && tempDegree < 68) {
                        index = 4;
                    } else if (tempDegree >= 68 && tempDegree <= 90) {
                        index = 3;
                    } else if (tempDegree >= -90 && tempDegree < -30) {
                        index = 6;
                    }
                } else {
                    if (tempDegree >= -20 && tempDegree < 25) {
                        index = 1;
                    } else if (tempDegree >= 25 && tempDegree < 68) {
                        index = 2;
                    } else if (tempDegree >= 68 && tempDegree <= 90) {
                        index = 3;
                    } else if (tempDegree >= -90 && tempDegree < -30) {
                        index = 6;
                    }
                }
                // The previous target is unselected first, even when it is -1 on the first
                // selection.
                if (QuickBallManager.getInstance().getHideViewisMenuOpen() && index != target) {
                    QuickBallManager.getInstance().switchToUnselected(target);
                    QuickBallManager.getInstance().switchToSelected(index);
                    target = index;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The hidden view is removed and the home view is recreated in its normal state.
                QuickBallManager.getInstance().removeHomeHideView(LauncherApplication.getContext());
                QuickBallManager.getInstance()
                        .createHomeView(LauncherApplication.getContext());
                QuickBallManager upManager = QuickBallManager.getInstance();
                WindowManager upWindowManager = (WindowManager) LauncherApplication.getContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                // If the window manager is missing, the metrics stay zeroed, density is 0, and the
                // slide-in offset becomes 0.
                DisplayMetrics upMetrics = new DisplayMetrics();
                if (upWindowManager != null) {
                    upWindowManager.getDefaultDisplay().getMetrics(upMetrics);
                }
                if (upManager.homeView != null) {
                    upManager.homeView.setAlpha(1f);
                    upManager.homeView.closeMenuImage();
                    upManager.homeView.setScaleX(1f);
                    upManager.homeView.setScaleY(1f);
                    // Slide the ball back in from the screen edge
                    if (upManager.quickBallIsLeft()) {
                        // The ball starts 56dp beyond its edge and animates to 0 over 200ms.
                        // Example: at density 2 the start offset is -112px on the left side.
                        upManager.homeView.setTranslationX((int) (upMetrics.density * -56f + 0.5f));
                    } else {
                        upManager.homeView.setTranslationX((int) (upMetrics.density * 56f + 0.5f));
                    }
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(ObjectAnimator.ofFloat(upManager.homeView, "TranslationX", 0f)
                            .setDuration(200));
                    set.start();
                }
                if (openMenuImmediately) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            QuickBallManager.getInstance()
                                    .startCreateMenuView(QuickBallHomeHideView.this.getContext());
                        }
                    }, 100);
                }

                // The local angle is recomputed from the last move position, since xInScreen and
                // yInScreen are not updated on release, and it is passed to the menu unmirrored.
                if (QuickBallManager.getInstance().getHideViewisMenuOpen()) {

                    double degree = Math.asin((xInScreen - (homeViewParams.x + dp28ToPx()))
                            / Math.sqrt(
                            (xInScreen - (homeViewParams.x + dp28ToPx())) * (xInScreen - (homeViewParams.x + dp28ToPx()))
                                    + (yInScreen - (homeViewParams.y + dp28ToPx()))
                                    * (yInScreen - (homeViewParams.y + dp28ToPx()))))
                            / Math.PI * 180;

                    QuickBallManager.getInstance().passTouchEventToMenu(event, degree);
                    QuickBallManager.getInstance().setIsMenuOpenFalse();
                    QuickBallManager.getInstance().setHideViewisMenuOpen(false);
                } else {
                    // With no menu open, the home view only has its closed image and full scale
                    // restored.
                    QuickBallManager.getInstance().getHomeView().closeMenuImage();
                    QuickBallManager.getInstance().getHomeView().setScaleX(1f);
                    QuickBallManager.getInstance().getHomeView().setScaleY(1f);
                }
                break;
            default:
                break;
        }
        // Consuming every action keeps the whole gesture, through ACTION_UP, delivered to this
        // view.
        return true;
    }

    /**
     * Must be set before a move or up event arrives, because both read homeViewParams to find the
     * ball centre.
     */
    public final void setHomeViewParams(WindowManager.LayoutParams homeViewParams) {
        this.homeViewParams = homeViewParams;
    }

}
