/*
 * Keeps the floating quick-ball overlay windows as one shared singleton: the ball, a full-screen
 * menu, a narrow tab that replaces the ball when it fades to the screen edge, and a full-screen
 * screenshot preview. Each window is built lazily with its own WindowManager.LayoutParams, and
 * every addView call is guarded by the overlay-permission check; if that check fails, the
 * quick-ball setting is switched off and a toast is shown instead. Opening the menu runs
 * createMenuView and then startCreateMenuView. Closing it runs removeMenuView, which only closes
 * the content, and then removeMenuWindow. Two Handlers set the timing: fadeHandler holds the
 * 3-second idle fade that swaps the ball for the tab, and mHandler runs the delayed tab insertion
 * and the screenshot preview steps. The view fields, the saved params and the flags hidingHomeView
 * and hideViewIsOpen are the state these steps share.
 */
package com.teltenia.launcher.quickball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.quickball.menuitem.QuickBallMenuContainer;
import com.teltenia.launcher.quickball.menuitem.screenshot.ScreenShotResultContainer;
import com.teltenia.launcher.setting.data.SettingData;

import java.io.File;

public final class QuickBallManager {
	
    /**
     * Created on the first call to getInstance. That method is synchronized, so two threads making
     * the first call at the same time still get a single instance.
     */
    private static QuickBallManager instance;
    /**
     * The floating ball. It is null before createHomeView and again after removeHomeView, and most
     * methods test this null to decide whether the ball exists.
     */
    public QuickBallHomeView homeView;
    public QuickBallMenuView menuView;
    public ScreenShotResultContainer screenShotResultContainer;
    public QuickBallHomeHideView homeHideView;
    /**
     * Unlike the views, this is never cleared, so a ball re-created after removeHomeView reuses
     * the last saved position instead of the default.
     */
    private WindowManager.LayoutParams homeViewParams;
    private WindowManager.LayoutParams menuViewParams;
    private WindowManager.LayoutParams screenShotResultContainerParams;
    /**
     * Rebuilt each time setHomeViewAlphaHide creates a tab; the 210 ms delayed add reads it.
     */
    WindowManager.LayoutParams homeHideViewParams;
    /**
     * Cached from the first context passed to getWindowManager, and later contexts are ignored.
     * Only the removal paths use it, while the creation paths fetch their own WindowManager.
     */
    private WindowManager mWindowManager;
    private String lastScreenShotPath;
    /**
     * Both handlers use the no-argument Handler constructor, so they bind to the Looper of the
     * thread that first calls getInstance. That thread must have a Looper, and every posted
     * runnable runs on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Kept separate from mHandler so that removeAlphaHandler can clear all its callbacks with a
     * null token without cancelling the screenshot or tab tasks on mHandler.
     */
    private Handler fadeHandler = new Handler();
    /**
     * Replaced on every menu opening. removeMenuView calls end() on it so that an opening still in
     * progress jumps to its end state before the closing animation starts.
     */
    public AnimatorSet homeOpenAnimatorSet = new AnimatorSet();
    /**
     * -1 means no custom tab image has been set; setHomeViewAlphaHide then falls back to
     * quickball_hide_tab.
     */
    private int homeHideImageRes = -1;
    /**
     * Read by the 3-second teardown in finishScreenShot. If it is true, the re-created ball is
     * faded at once and the flag is reset to false.
     */
    private boolean hideViewIsOpen = false;
    /**
     * True from the start of the slide-out in setHomeViewAlphaHide until the ball is removed at
     * its end; createMenuView does nothing while it is set.
     */
    boolean hidingHomeView = false;

    private QuickBallManager() {
    }

    public static synchronized QuickBallManager getInstance() {
        if (instance == null) {
            instance = new QuickBallManager();
        }
        return instance;
    }

    /**
     * Returns the cached manager, so the context argument matters only on the first call.
     */
    private WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * Stores the image so that any tab created later uses it, and also applies it at once to a tab
     * that already exists.
     */
    public final void setHideViewImage(int imageRes){
        homeHideImageRes = imageRes;
        if (homeHideView!=null){
            homeHideView.setHideViewImage(homeHideImageRes);
        }
    }

    public final void createHomeView(Context context) {
        // The ball window outlives any single screen, so it is built on the application context
        // rather than the caller's.
        context = context.getApplicationContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int h = displayMetrics.heightPixels;
        float density = displayMetrics.density;
        // When a ball already exists the method changes nothing, so calling it again is harmless;
        // finishScreenShot relies on this.
        if (homeView == null) {
            homeView = new QuickBallHomeView(context);
            if (homeViewParams==null) {
                homeViewParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    homeViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    homeViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                homeViewParams.format = PixelFormat.TRANSLUCENT;
                // FLAG_NOT_FOCUSABLE leaves key input with the app underneath, and
                // FLAG_NOT_TOUCH_MODAL sends touches outside the small ball window to the windows
                // behind it.
                homeViewParams.flags =
                        (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                homeViewParams.gravity = Gravity.TOP | Gravity.LEFT;//this makes x and y to be measured from top left
                // Sizes use dp-to-px with +0.5 rounding. At density 2.0, 56dp becomes (int)112.5 =
                // 112 px and x = 8 px. For h = 1920, y = 1920/3*2 - 112 = 1280 - 112 = 1168;
                // because of integer division, h = 2000 gives 666*2 = 1332, not 1333.
                homeViewParams.width = (int) (56 * density + 0.5f);
                homeViewParams.height = (int) (56 * density + 0.5f);
                homeViewParams.x = (int) (4 * density + 0.5f);
                homeViewParams.y = (h/3*2-(int) (56 * density + 0.5f));
            }
            // The view gets the same params object, so setHomeViewAlphaHide later reads the ball's
            // current x and y through homeViewParams.
            homeView.setParams(homeViewParams);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
                windowManager.addView(homeView, homeViewParams);
            } else {
                // Without the permission the ball is not shown, and the setting is turned off so
                // the ball is not requested again.
                SettingData.setQuickBallSwitch(LauncherApplication.getContext(),false);
                Toast.makeText(LauncherApplication.getContext(), R.string.permission_refused, Toast.LENGTH_LONG).show();
            }
            // Clearing first keeps only one fade pending, so the ball fades 3 s after it is
            // created.
            removeAlphaHandler();
            postAlphaHandler();
        }
    }

    /**
     * Ignored while the ball is sliding out or when there is no ball, so no menu can open without
     * a visible ball.
     */
    public final void createMenuView(Context context){
        if (!hidingHomeView&&homeView!=null) {
            // Restores full opacity in case the ball was at its faded alpha.
            setHomeViewAlphaShow();
            // 0.857 shrinks the 56dp ball to about 48dp (56 * 0.857 = 47.99), and the icon
            // collapses to 0 before it is swapped. A fresh set each time, so no earlier opening's
            // animators and listener run again.
            homeOpenAnimatorSet = new AnimatorSet();
            homeOpenAnimatorSet.playTogether(ObjectAnimator.ofFloat(homeView, "ScaleX", 1.0f, 0.857f).setDuration(200),
                    ObjectAnimator.ofFloat(homeView, "ScaleY", 1.0f, 0.857f).setDuration(200),
                    ObjectAnimator.ofFloat(homeView.getHomeImageView(), "ScaleX", 0f).setDuration(200),
                    ObjectAnimator.ofFloat(homeView.getHomeImageView(), "ScaleY", 0f).setDuration(200));
            // Once the 200 ms shrink ends, the icon is swapped to the menu image and grown back
            // from 0 to 1 over 100 ms while it turns 180 degrees over 200 ms. The null check
            // covers a ball removed during the shrink.
            homeOpenAnimatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (homeView != null) {
                        homeView.openMenuImage();
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(ObjectAnimator.ofFloat(homeView.getHomeImageView(), "ScaleX", 0f, 1.0f).setDuration(100),
                                ObjectAnimator.ofFloat(homeView.getHomeImageView(), "ScaleY", 0f, 1.0f).setDuration(100),
                                ObjectAnimator.ofFloat(homeView.getHomeImageView(), "Rotation", 0, 180).setDuration(200));
                        animatorSet.start();
                    }
                }
            });
            homeOpenAnimatorSet.start();
            // Called right away rather than from the listener, so the menu window appears while
            // the ball is still shrinking.
            startCreateMenuView(context);
        }
    }

    /**
     * removeView throws IllegalArgumentException for a view that was never attached, for example
     * when the overlay permission was refused; that case is only logged. The field is cleared
     * either way, so the next startCreateMenuView builds a fresh menu.
     */
    public final void removeMenuWindow(Context context) {
        WindowManager windowManager = getWindowManager(context);

        if (menuView != null) {
            try {
                windowManager.removeView(menuView);
            } catch (IllegalArgumentException ee) {
                Log.e("removeHomeView", String.valueOf(ee));
            }

        }
        menuView = null;

    }

    /**
     * Shows the capture at lastScreenShotPath in a full-screen preview. After 300 ms it shrinks
     * the preview to 30% toward the top right over 200 ms and then calls showScreenShot, so at
     * about 500 ms. At 3000 ms it removes the preview and re-creates the ball.
     */
    public final void finishScreenShot(){
        WindowManager windowManager = (WindowManager) LauncherApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int w = displayMetrics.widthPixels;

        Context context = LauncherApplication.getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int winWidth = displayMetrics.widthPixels;
        int winHeight = displayMetrics.heightPixels;
        // A preview left over from an earlier call within its 3 s is reused; only its bitmap is
        // replaced and no second window is added.
        if (screenShotResultContainer==null) {
            screenShotResultContainer = new ScreenShotResultContainer(context);
            screenShotResultContainer.setBackgroundColor(Color.WHITE);
            screenShotResultContainerParams = new WindowManager.LayoutParams();
            screenShotResultContainerParams.x = 0;
            screenShotResultContainerParams.y = 0;
            screenShotResultContainerParams.gravity = Gravity.TOP | Gravity.LEFT;
            screenShotResultContainerParams.format = PixelFormat.TRANSLUCENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                screenShotResultContainerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                screenShotResultContainerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // Unlike the ball, tab and menu windows, this one omits FLAG_NOT_FOCUSABLE, so the
            // full-screen preview can take key focus.
            screenShotResultContainerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            screenShotResultContainerParams.width = winWidth;
            screenShotResultContainerParams.height = winHeight;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
                windowManager.addView(screenShotResultContainer, screenShotResultContainerParams);
            } else {
                SettingData.setQuickBallSwitch(LauncherApplication.getContext(),false);
                Toast.makeText(LauncherApplication.getContext(), R.string.permission_refused, Toast.LENGTH_LONG).show();
            }
        }
        // With no path, a missing file, or a file that BitmapFactory.decodeFile cannot decode (it
        // returns null), the preview keeps whatever bitmap it had before.
        File file = null;
        if (lastScreenShotPath!=null){
            file = new File(lastScreenShotPath);
        }
        Bitmap bitmap = null;
        if (file!=null&&file.exists()){
            bitmap = BitmapFactory.decodeFile(lastScreenShotPath);
        }
        if (bitmap!=null){
            screenShotResultContainer.setBitmap(bitmap);
        }
        if (screenShotResultContainer!=null) {
            // The pivot is placed near the top right, 10dp in from the corner, so the 0.3 scale
            // shrinks the capture toward that corner. For w = 1080, a container width of 1080 and
            // density 2.0, pivotX = 1080 - 162 - 20 = 898. For a height of 1920, pivotY = 288 - 20
            // = 268. The window's size stands for the container's, which is not laid out yet here.
            screenShotResultContainer.setPivotX((float) (w-(winWidth * 0.3/2.0))-tenDpToPx());
            screenShotResultContainer.setPivotY((float) (winHeight * 0.3) / 2- tenDpToPx());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(ObjectAnimator.ofFloat(screenShotResultContainer, "ScaleX", 1.0f, 0.3f).setDuration(200),
                            ObjectAnimator.ofFloat(screenShotResultContainer, "ScaleY", 1.0f, 0.3f).setDuration(200));
                    animatorSet.start();
                    // The listener is added after start(), but the end comes 200 ms later on this
                    // Looper, so onAnimationEnd is still delivered.
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The preview may have been removed and the field cleared before the
                            // scale ends.
                            if (screenShotResultContainer != null) {
                                screenShotResultContainer.showScreenShot();
                            }
                        }
                    });
                }
            }, 300);
        }
        // Posted on every call, even when the preview was not added. Two calls within 3 s
        // therefore post two teardowns, and the later one finds the container already null.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeScreenShotResultContainer(LauncherApplication.getContext());
                // The ball is re-created here, so the screenshot flow expects the ball to have
                // been removed beforehand; if it still exists, this changes nothing.
                createHomeView(LauncherApplication.getContext());
                if (getHideViewisMenuOpen()){
                    setHomeViewAlphaHide();
                    setHideViewisMenuOpen(false);
                }
            }
        }, 3000);
    }

    public final boolean getHideViewisMenuOpen() {
        return hideViewIsOpen;
    }

    /**
     * Takes a boxed Boolean, so a null argument throws NullPointerException when it is unboxed
     * into the field.
     */
    public final void setHideViewisMenuOpen(Boolean on) {
        hideViewIsOpen = on;
    }

    /**
     * Returns the ball window's top-left x and y in pixels from its params, or (0, 0) when there
     * is no ball.
     */
    public final Point getHomeAxis(){
        if (homeView!=null) {
            return new Point(homeView.getParams().x, homeView.getParams().y);
        }else{
            return new Point(0,0);
        }
    }

    /**
     * Returns the view's height in pixels, which is 0 until the view has been laid out; with no
     * ball it returns 56.
     */
    public final int getHomeHeight() {
        if (homeView!=null) {
            return homeView.getHeight();
        }
        return 56;
    }

    public final QuickBallHomeView getHomeView(){
        if (homeView != null) {
            return homeView;
        }
        return null;
    }

    /**
     * Returns the view's width in pixels, also 0 before layout; with no ball it returns 56, like
     * getHomeHeight.
     */
    public final int getHomeWidth() {
        if (homeView!=null) {
            return homeView.getWidth();
        }
        return 56;
    }

    public final String getLastScreenShotPath() {
        return lastScreenShotPath;
    }

    /**
     * Tests only whether the fields are set, not whether each window was actually attached; a view
     * refused for lack of permission still counts until it is removed.
     */
    public final boolean isWindowShowing() {
        return homeView != null || menuView != null||homeHideView != null||screenShotResultContainer != null;
    }

    /**
     * Hands the gesture and its angle to the menu and returns the menu's result; it returns false
     * when no menu exists.
     */
    public final boolean passTouchEventToMenu(MotionEvent event, double degree) {
        boolean ret = false;
        if (menuView != null) {
            menuView.setDegree(degree);
            ret = menuView.onTouchEvent(event);
        }
        return ret;
    }

    /**
     * Adds a fade without clearing earlier ones, so callers call removeAlphaHandler first to keep
     * a single pending fade.
     */
    public final void postAlphaHandler(){
        fadeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setHomeViewAlphaHide();
            }
        }, 3000);
    }

    /**
     * Rounds half up. At density 2.75, 10 * 2.75 + 0.5 = 28.0 becomes 28 px, and at density 2.0 it
     * gives 20 px.
     */
    private static int tenDpToPx(){
        final float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (10 * scale + 0.5f);
    }

    /**
     * Returns true, meaning the left side, when there is no ball.
     */
    public final boolean quickBallIsLeft() {
        if (homeView!=null) {
            return homeView.quickBallIsLeft();
        }
        return true;
    }

    /**
     * Removes every pending fade on fadeHandler; tasks on mHandler are not affected.
     */
    public final void removeAlphaHandler(){
        fadeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * When removeView throws because the tab was not attached, for example when its delayed add
     * has not run yet or was refused, the ball is re-created instead. Clearing the field also
     * makes a still-pending 210 ms add skip.
     */
    public final void removeHomeHideView(Context context) {
        if (homeHideView != null) {
            WindowManager windowManager = getWindowManager(context);

            try {
                windowManager.removeView(homeHideView);
            } catch (IllegalArgumentException ee) {
                createHomeView(LauncherApplication.getContext());
            }

        }
        homeHideView = null;
    }

    /**
     * Only the view is dropped; homeViewParams stays, so a later createHomeView puts the ball back
     * where it was.
     */
    public final void removeHomeView(Context context) {
        if (homeView != null) {
            WindowManager windowManager = getWindowManager(context);
            try {
                windowManager.removeView(homeView);
            } catch (IllegalArgumentException ee) {
                Log.e("removeHomeView", String.valueOf(ee));
            }
            homeView = null;
        }
    }

    public final void removeMenuView(Context context) {
        // Ending the opening set first runs its listener, so openMenuImage completes before
        // closeMenuImage and the two icon animations do not overlap.
        homeOpenAnimatorSet.end();
        if (homeView!=null&&homeView.getHomeImageView()!=null) {
            homeView.closeMenuImage();
            AnimatorSet animatorSet = new AnimatorSet();
            // This reverses the opening. The ball grows from 0.857 back to 1 over 200 ms, while
            // the icon pops 0 to 1.2 to 1 over 600 ms, all slowed by the DecelerateInterpolator.
            animatorSet.playTogether(ObjectAnimator.ofFloat(homeView, "ScaleX", 0.857f, 1.0f).setDuration(200),
                    ObjectAnimator.ofFloat(homeView, "ScaleY", 0.857f, 1.0f).setDuration(200),
                    ObjectAnimator.ofFloat(homeView.getHomeImageView(), "ScaleX", 0f, 1.2f, 1.0f).setDuration(600),
                    ObjectAnimator.ofFloat(homeView.getHomeImageView(), "ScaleY", 0f, 1.2f, 1.0f).setDuration(600));
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.start();
        }
        // This only closes the menu content; the menu window itself is taken down by
        // removeMenuWindow.
        if (menuView != null) {
            // isMenuOpen is cleared before the container's closeMenu runs.
            setIsMenuOpenFalse();
            QuickBallMenuContainer quickBallMenu = menuView.findViewById(R.id.quickball_menu_container);
            quickBallMenu.closeMenu(context);
        }
        // Restarts the idle timer, so the ball fades 3 s after the menu closes.
        removeAlphaHandler();
        postAlphaHandler();
    }

    /**
     * Clears the field even when removal fails, so the next finishScreenShot builds a new preview.
     */
    public final void removeScreenShotResultContainer(Context context) {
        if (screenShotResultContainer != null) {
            // Without the overlay permission the preview was never added.
            try {
                getWindowManager(context).removeView(screenShotResultContainer);
            } catch (IllegalArgumentException ee) {
                Log.e("removeScreenShot", String.valueOf(ee));
            }
            screenShotResultContainer = null;
        }
    }

    /**
     * Fades the ball to 0.25 at once. If no tab exists yet, it slides the ball 56dp outward over
     * 200 ms, removes the ball when the slide ends, and adds the tab window 210 ms after the call.
     * When a tab already exists, only the alpha changes.
     */
    public final void setHomeViewAlphaHide() {
        if (homeView != null) {
            homeView.setAlpha(0.25f);
            Context context = LauncherApplication.getContext();
            // Negative slides left, positive slides right. At density 3.0, (int)(56 * 3 + 0.5) =
            // 168 px, but (int)(-168 + 0.5) = -167 because the cast truncates toward zero.
            int xTranslationX = quickBallIsLeft() ? -56 : 56;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            float density = displayMetrics.density;
            if (homeHideView == null) {
                homeHideView = new QuickBallHomeHideView(context);
                WindowManager.LayoutParams layoutParams = homeView.getParams();
                homeHideView.setHomeViewParams(layoutParams);
                // Stops createMenuView from opening a menu on a ball that is about to be removed.
                hidingHomeView = true;
                AnimatorSet animatorSet = new AnimatorSet();
                // With a single value, ofFloat animates from the view's current translationX to
                // the target.
                animatorSet.playTogether(ObjectAnimator.ofFloat(homeView, "TranslationX", (int) (xTranslationX * density + 0.5f)).setDuration(200));
                animatorSet.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeHomeView(LauncherApplication.getContext());
                        hidingHomeView = false;
                    }
                });
                animatorSet.start();
                if (homeHideImageRes==-1) {
                    homeHideView.setHideViewImage(R.drawable.quickball_hide_tab);
                }else {
                    homeHideView.setHideViewImage(homeHideImageRes);
                }
                homeHideViewParams = new WindowManager.LayoutParams();
                // On the left side the tab sits 10dp left of the ball's x. On the right it sits
                // 66dp to the right, which is the 56dp ball plus 10dp, and it is mirrored by
                // rotationY. At density 2.0 with ball x = 8, the left tab x is 8 - 20 = -12.
                if (quickBallIsLeft()) {
                    homeHideViewParams.x = homeViewParams.x - (int) (10 * density + 0.5f);
                }else{
                    homeHideViewParams.x = homeViewParams.x + (int) (66 * density + 0.5f);
                    homeHideView.setRotationY(180);
                }
                homeHideViewParams.y = homeViewParams.y;
                homeHideViewParams.gravity = Gravity.TOP | Gravity.LEFT;//this makes x and y to be measured from top left
                homeHideViewParams.format = PixelFormat.TRANSLUCENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    homeHideViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    homeHideViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                homeHideViewParams.flags =
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // The 22dp by 56dp window is drawn scaled to 0.857 by 0.6, which is about 18.9dp
                // by 33.6dp of visible tab.
                homeHideViewParams.width = (int) (22 * density + 0.5f);
                homeHideViewParams.height = (int) (56 * density + 0.5f);

                // The 210 ms delay is just longer than the 200 ms slide, so the tab appears after
                // the ball has gone. The null check skips the add if removeHomeHideView ran in the
                // meantime.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (homeHideView != null) {
                            homeHideView.setAlpha(0.35f);
                            homeHideView.setScaleX(0.857f);
                            homeHideView.setScaleY(0.6f);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
                                windowManager.addView(homeHideView, homeHideViewParams);
                            } else {
                                SettingData.setQuickBallSwitch(LauncherApplication.getContext(),false);
                                Toast.makeText(LauncherApplication.getContext(), R.string.permission_refused, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, 210);
            }
        }
    }

    /**
     * Animates only alpha, from the current value to 1 over 200 ms; it neither cancels the pending
     * fade nor undoes any translation.
     */
    public final void setHomeViewAlphaShow() {
        if (homeView!=null) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(ObjectAnimator.ofFloat(homeView, "Alpha", homeView.getAlpha(), 1.0f).setDuration(200));
            animatorSet.start();
        }
    }

    /**
     * Clears the ball's menu-open flag when there is a ball; with no ball it does nothing.
     */
    public final void setIsMenuOpenFalse() {
        if (homeView != null) {
            if (homeView.isMenuOpen)
                homeView.isMenuOpen = false;
        }
    }

    public final void setLastScreenShotPath(String path) {
        lastScreenShotPath = path;
    }

    /**
     * Cancels the pending fade so the ball stays visible while the menu is open; removeMenuView
     * posts the fade again.
     */
    public final void startCreateMenuView(Context context) {
        removeAlphaHandler();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;
        // An existing menu is kept as it is. The window covers the whole display with the top-left
        // at (0, 0), so it receives touches anywhere on screen.
        if (menuView == null) {
            menuView = new QuickBallMenuView(context);
            menuViewParams = new WindowManager.LayoutParams();
            menuViewParams.x = 0;
            menuViewParams.y = 0;
            menuViewParams.gravity = Gravity.TOP | Gravity.LEFT;
            menuViewParams.format = PixelFormat.TRANSLUCENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                menuViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                menuViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            menuViewParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            menuViewParams.width = w;
            menuViewParams.height = h;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
                windowManager.addView(menuView, menuViewParams);
            } else {
                SettingData.setQuickBallSwitch(LauncherApplication.getContext(),false);
                Toast.makeText(LauncherApplication.getContext(), R.string.permission_refused, Toast.LENGTH_LONG).show();
            }
        }
        // Set even when the menu window was refused, because the flag does not depend on the add.
        if(homeView!=null) {
            homeView.isMenuOpen= true;
        }
    }

    /**
     * Highlights menu item n, from 1 to 5, by looking it up by id and setting that case's selected
     * drawable. It then scales the item from its current scale to 1.1 over 200 ms, so a repeated
     * call does not restart from 1. Any other n, or no menu, does nothing.
     */
    public final void switchToSelected(int n) {
        if (menuView != null) {
            QuickBallMenuContainer quickBallMenu = menuView.findViewById(R.id.quickball_menu_container);
            switch (n) {
                case 1:
                    ImageView imageView = quickBallMenu.findViewById(R.id.menu_screenrecord);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.quickball_home_selected);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "ScaleX", imageView.getScaleX(), 1.1f).setDuration(200)
                                , ObjectAnimator.ofFloat(imageView, "ScaleY", imageView.getScaleY(), 1.1f).setDuration(200));
                        animatorSet.start();
                    }
                    break;
                case 2:
                    imageView = quickBallMenu.findViewById(R.id.menu_screenshot);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.quickball_recents_selected);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "ScaleX", imageView.getScaleX(), 1.1f).setDuration(200)
                                , ObjectAnimator.ofFloat(imageView, "ScaleY", imageView.getScaleY(), 1.1f).setDuration(200));
                        animatorSet.start();
                    }

                    break;
                case 3:
                    imageView = quickBallMenu.findViewById(R.id.menu_screenswitch);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.quickball_lock_selected);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "ScaleX", imageView.getScaleX(), 1.1f).setDuration(200)
                                , ObjectAnimator.ofFloat(imageView, "ScaleY", imageView.getScaleY(), 1.1f).setDuration(200));
                        animatorSet.start();
                    }

                    break;
                case 4:
                    imageView = quickBallMenu.findViewById(R.id.menu_appdrawer);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.quickball_screenshot_selected);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "ScaleX", imageView.getScaleX(), 1.1f).setDuration(200)
                                , ObjectAnimator.ofFloat(imageView, "ScaleY", imageView.getScaleY(), 1.1f).setDuration(200));
                        animatorSet.start();
                    }

                    break;
                case 5:
                    imageView = quickBallMenu.findViewById(R.id.menu_notificationbar);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.quickball_back_selected);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "ScaleX", imageView.getScaleX(), 1.1f).setDuration(200)
                                , ObjectAnimator.ofFloat(imageView, "ScaleY", imageView.getScaleY(), 1.1f).setDuration(200));
                        animatorSet.start();
                    }

                    break;
                default:
            }
        }
    }

    /**
     * Reverses switchToSelected for the same n: it sets that case's normal drawable and scales the
     * item from its current scale back to 1.0 over 200 ms. Other values of n do nothing.
     */
    public final void switchToUnselected(int n) {
        if (menuView != null) {
            QuickBallMenuContainer quickBallMenu = menuView.findViewById(R.id.quickball_menu_container);
            switch (n) {
                case 1:
                    ImageView imageView = quickBallMenu.findViewById(R.id.menu_screenrecord);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.quickball_home_normal);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "ScaleX", imageView.getScaleX(), 1.0f).setDuration(200)
                                , ObjectAnimator.ofFloat(imageView, "ScaleY", imageView.getScaleY(), 1.0f).setDuration(200));
                        animatorSet.start();
                    }
                    break;
                case 2:
                    imageView = quickBallMenu.findViewById(R.id.menu_screenshot);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.quickball_recents_normal);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "ScaleX", imageView.getScaleX(), 1.0f).setDuration(200)
                                , ObjectAnimator.ofFloat(imageView, "ScaleY", imageView.getScaleY(), 1.0f).setDuration(200));
                        animatorSet.start();
                    }

                    break;
                case 3:
                    imageView = quickBallMenu.findViewById(R.id.menu_screenswitch);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.quickball_lock_normal);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "ScaleX", imageView.getScaleX(), 1.0f).setDuration(200)
                                , ObjectAnimator.ofFloat(imageView, "ScaleY", imageView.getScaleY(), 1.0f).setDuration(200));
                        animatorSet.start();
                    }
                    break;
                case 4:
                    imageView = quickBallMenu.findViewById(R.id.menu_appdrawer);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.quickball_screenshot_normal);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "ScaleX", imageView.getScaleX(), 1.0f).setDuration(200)
                                , ObjectAnimator.ofFloat(imageView, "ScaleY", imageView.getScaleY(), 1.0f).setDuration(200));
                        animatorSet.start();
                    }

                    break;
                case 5:
                    imageView = quickBallMenu.findViewById(R.id.menu_notificationbar);
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.quickball_back_normal);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(ObjectAnimator.ofFloat(imageView, "ScaleX", imageView.getScaleX(), 1.0f).setDuration(200)
                                , ObjectAnimator.ofFloat(imageView, "ScaleY", imageView.getScaleY(), 1.0f).setDuration(200));
                        animatorSet.start();
                    }
                    break;
                default:
            }
        }
    }
}
