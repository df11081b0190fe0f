/*
 * Keeps one shared set of overlay windows: a strip on the lower two-thirds of the left and of the
 * right edge, a strip along the bottom, a full-screen effect view and a guide view. Each create
 * method checks the stored setting and the overlay permission, builds its LayoutParams once from
 * the default display metrics and the static EFFECT_AREA thickness in dp, and adds the view
 * through WindowManager. Each remove method takes its view off and nulls the field, and the has*
 * checks read those fields. The params are cached, so a caller that changes EFFECT_AREA or the
 * screen size calls resetParams and then removes and recreates the views to get the new geometry.
 */
package com.teltenia.launcher.fullscreendisplay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;
import com.teltenia.launcher.fullscreendisplay.View.FullScreenDragEffectView;
import com.teltenia.launcher.fullscreendisplay.View.FullScreenDragGuideView;
import com.teltenia.launcher.fullscreendisplay.View.FullScreenDragViewBottom;
import com.teltenia.launcher.fullscreendisplay.View.FullScreenDragViewLeft;
import com.teltenia.launcher.fullscreendisplay.View.FullScreenDragViewRight;
import com.teltenia.launcher.setting.data.SettingData;

/**
 * Singleton with a private constructor, obtained only through getInstance.
 */
public final class FullScreenManager {

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static FullScreenManager instance;

    /**
     * Strip thickness in dp, turned into pixels at create time as EFFECT_AREA * density + 0.5,
     * truncated. Example: 15 dp at density 2.75 gives 41.25 + 0.5 = 41.75, so 41 px. It is static
     * so the service can read it through getEffectArea, and it is changed through
     * updateEffectArea.
     */
    private static float EFFECT_AREA = 15;

    /**
     * Filled by getWindowManager and used by the remove paths; the create paths fetch their own
     * WindowManager from the context they get.
     */
    private WindowManager wManager;

    /**
     * Each params object is built the first time its view is created and reused after that, until
     * resetParams clears it.
     */
    private WindowManager.LayoutParams fullScreenDragViewLeftParams;
    private WindowManager.LayoutParams fullScreenDragViewRightParams;
    private WindowManager.LayoutParams fullScreenDragEffectViewParams;
    private WindowManager.LayoutParams fullScreenDragViewBottomParams;

    /**
     * A non-null field is what hasView, hasSideView and the remove methods treat as a view that is
     * held.
     */
    private FullScreenDragViewLeft fullScreenDragViewLeft;
    private FullScreenDragViewRight fullScreenDragViewRight;
    private FullScreenDragGuideView fullScreenDragGuideView;
    private FullScreenDragEffectView fullScreenDragEffectView;
    private FullScreenDragViewBottom fullScreenDragViewBottom;

    /**
     * When set, the edge strips get an opaque blue background, which makes their bounds visible.
     */
    private boolean isDebug = false;
    private FullScreenManager() {
    }

    /**
     * Fetches the service once and keeps it, so later calls ignore the context they pass.
     */
    private WindowManager getWindowManager(Context context) {
        if (wManager == null) wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wManager;
    }

    /**
     * Synchronized so that two threads calling at the same moment can't each build an instance.
     */
    public static synchronized FullScreenManager getInstance() {
        if (instance == null) instance = new FullScreenManager();
        return instance;
    }

    /**
     * Package-level read that the service's timer uses to decide whether the side strips must be
     * narrowed or widened.
     */
    static float getEffectArea() {
        return EFFECT_AREA;
    }

//==================================================================================================
//    ::View显示
//==================================================================================================

    public final void createFullScreenView(Context context) {
        // Does nothing when the setting is off. On M and later without overlay permission, it
        // turns the setting off and shows a toast, so later service ticks stop trying; otherwise
        // it creates all three strips, and each of those skips a strip already held.
        if (SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext())) {
            // Views built from the application context keep no reference to the passed context,
            // even when that is an activity.
            final Context appContext = context.getApplicationContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(appContext)) {
                SettingData.setFullScreenDisplaySwitch(LauncherApplication.getContext(), false);
                Toast.makeText(LauncherApplication.getContext(), R.string.permission_refused, Toast.LENGTH_LONG).show();
            } else {
                createFullScreenViewLeft(appContext);
                createFullScreenViewRight(appContext);
                createFullScreenViewBottom(appContext);
            }
        }
    }

    private void createFullScreenViewLeft(Context context) {
        if (SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext())) {

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            // Without a WindowManager the metrics stay at their zero defaults, but in that case
            // nothing is added either.
            if (wm != null) wm.getDefaultDisplay().getMetrics(metrics);

            int screenHeight = metrics.heightPixels;
            float density = metrics.density;

            // A strip that is already held is left as it is, so repeated calls add nothing and
            // keep its old params.
            if (fullScreenDragViewLeft == null) {
                fullScreenDragViewLeft = new FullScreenDragViewLeft(context);

                if (isDebug) fullScreenDragViewLeft.setBackgroundColor(0xFF0000FF);

                if (fullScreenDragViewLeftParams == null) {
                    fullScreenDragViewLeftParams = new WindowManager.LayoutParams();

                    // From O on, apps can't use TYPE_SYSTEM_ALERT for overlays and must use
                    // TYPE_APPLICATION_OVERLAY.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        fullScreenDragViewLeftParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    } else {
                        fullScreenDragViewLeftParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    }
                    fullScreenDragViewLeftParams.format = PixelFormat.TRANSLUCENT;

                    // NOT_FOCUSABLE leaves key input with the window below, and NOT_TOUCH_MODAL
                    // sends touches outside the strip to the windows behind it.
                    fullScreenDragViewLeftParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                            | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    // START|TOP makes x and y offsets from the top-left corner.
                    fullScreenDragViewLeftParams.gravity = Gravity.START | Gravity.TOP;
                    fullScreenDragViewLeftParams.width = (int) (EFFECT_AREA * density + 0.5f);
                    // The strip covers the lower two-thirds of the edge. Example: heightPixels
                    // 2340 gives height 780 * 2 = 1560 and y 780, so it ends at 2340. Integer
                    // division can leave the last row or two uncovered: 2341 still gives 1560 and
                    // 780.
                    fullScreenDragViewLeftParams.height = (screenHeight / 3) * 2;
                    fullScreenDragViewLeftParams.x = 0;
                    fullScreenDragViewLeftParams.y = screenHeight / 3;
                }

                if (wm != null) {
                    // Adds the view only when drawing overlays is allowed, since on M and later
                    // the system refuses an overlay window from an app without that permission.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
                        wm.addView(fullScreenDragViewLeft, fullScreenDragViewLeftParams);
                    }
                }
            }
        }
    }

    private void createFullScreenViewRight(Context context) {
        if (SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext())) {

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            if (wm != null) wm.getDefaultDisplay().getMetrics(metrics);

            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            float density = metrics.density;

            if (fullScreenDragViewRight == null) {
                fullScreenDragViewRight = new FullScreenDragViewRight(context);

                if (isDebug) fullScreenDragViewRight.setBackgroundColor(0xFF0000FF);

                if (fullScreenDragViewRightParams == null) {
                    fullScreenDragViewRightParams = new WindowManager.LayoutParams();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        fullScreenDragViewRightParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    } else {
                        fullScreenDragViewRightParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    }
                    fullScreenDragViewRightParams.format = PixelFormat.TRANSLUCENT;

                    fullScreenDragViewRightParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                            | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    fullScreenDragViewRightParams.gravity = Gravity.START | Gravity.TOP;
                    // Same thickness and height as the left strip.
                    fullScreenDragViewRightParams.width = (int) (EFFECT_AREA * density + 0.5f);
                    fullScreenDragViewRightParams.height = (screenHeight / 3) * 2;
                    // Placed flush with the right edge at widthPixels minus the strip width, for
                    // example 1080 - 41 = 1039 with the numbers above.
                    fullScreenDragViewRightParams.x = screenWidth - (int) (EFFECT_AREA * density + 0.5f);
                    fullScreenDragViewRightParams.y = screenHeight / 3;
                }

                if (wm != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
                        wm.addView(fullScreenDragViewRight, fullScreenDragViewRightParams);
                    }
                }
            }
        }
    }

    private void createFullScreenViewBottom(Context context) {
        if (SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext())) {

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            if (wm != null) wm.getDefaultDisplay().getMetrics(metrics);

            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            float density = metrics.density;

            if (fullScreenDragViewBottom == null) {
                fullScreenDragViewBottom = new FullScreenDragViewBottom(context);

                if (isDebug) fullScreenDragViewBottom.setBackgroundColor(0xFF0000FF);

                if (fullScreenDragViewBottomParams == null) {
                    fullScreenDragViewBottomParams = new WindowManager.LayoutParams();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        fullScreenDragViewBottomParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    } else {
                        fullScreenDragViewBottomParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    }
                    fullScreenDragViewBottomParams.format = PixelFormat.TRANSLUCENT;

                    fullScreenDragViewBottomParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                            | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    fullScreenDragViewBottomParams.gravity = Gravity.START | Gravity.TOP;
                    // Full width and one strip thick, with its top at heightPixels minus that
                    // thickness, for example 2340 - 41 = 2299, so it lies on the bottom edge of
                    // the measured area.
                    fullScreenDragViewBottomParams.width = screenWidth;
                    fullScreenDragViewBottomParams.height = (int) (EFFECT_AREA * density + 0.5f);
                    fullScreenDragViewBottomParams.x = 0;
                    fullScreenDragViewBottomParams.y = screenHeight - (int) (EFFECT_AREA * density + 0.5f);
                }

                if (wm != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
                        wm.addView(fullScreenDragViewBottom, fullScreenDragViewBottomParams);
                    }
                }
            }
        }
    }

    /**
     * Takes the strip off if one is held and nulls the field either way, so calling it twice is
     * harmless.
     */
    private void removeFullScreenDragViewLeft(Context context) {
        if (fullScreenDragViewLeft != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(fullScreenDragViewLeft);
        }
        fullScreenDragViewLeft = null;
    }

    private void removeFullScreenDragViewRight(Context context) {
        if (fullScreenDragViewRight != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(fullScreenDragViewRight);
        }
        fullScreenDragViewRight = null;
    }

//==================================================================================================
//    ::判断是否已经显示
//==================================================================================================

    private boolean hasFullScreenDragViewLeft() {
        return fullScreenDragViewLeft != null;
    }

    private boolean hasFullScreenDragViewRight() {
        return fullScreenDragViewRight != null;
    }

    /**
     * True when any of the three strips is held; the effect view and the guide view don't count.
     */
    public final boolean hasView() {
        return hasFullScreenDragViewLeft() || hasFullScreenDragViewRight() || (fullScreenDragViewBottom != null);
    }

    /**
     * Like hasView but ignores the bottom strip.
     */
    public final boolean hasSideView() {
        return hasFullScreenDragViewLeft() || hasFullScreenDragViewRight();
    }

//==================================================================================================
//    ::EffectView
//==================================================================================================

    public final void createFullScreenDragViewEffectView(Context context) {
        // Adds one transparent window over the whole display, anchored at the top-left, and only
        // while the setting is on.
        if (SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext())) {

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            if (wm != null) wm.getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            // Without the permission no view is kept, since one never added can't be removed.
            if (fullScreenDragEffectView == null
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context))) {
                fullScreenDragEffectView = new FullScreenDragEffectView(context);

                if (fullScreenDragEffectViewParams == null) {
                    fullScreenDragEffectViewParams = new WindowManager.LayoutParams();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        fullScreenDragEffectViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    } else {
                        fullScreenDragEffectViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    }
                    fullScreenDragEffectViewParams.format = PixelFormat.TRANSLUCENT;

                    fullScreenDragEffectViewParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                            | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    fullScreenDragEffectViewParams.gravity = Gravity.START | Gravity.TOP;
                    // Sized from the metrics at the moment the params are built; after a rotation
                    // that old size stays until resetParams.
                    fullScreenDragEffectViewParams.width = screenWidth;
                    fullScreenDragEffectViewParams.height = screenHeight;
                    fullScreenDragEffectViewParams.x = 0;
                    fullScreenDragEffectViewParams.y = 0;
                }

                if (wm != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
                        wm.addView(fullScreenDragEffectView, fullScreenDragEffectViewParams);
                    }
                }
            }
        }
    }

    /**
     * Returns null when no effect view is held.
     */
    public final FullScreenDragEffectView getFullScreenDragViewEffectView() {
        return fullScreenDragEffectView;
    }

    public final boolean hasFullScreenDragViewEffectView() {
        return fullScreenDragEffectView != null;
    }

    /**
     * Lets the view run back(backType, ...) and removes the window only from the completion
     * callback. The field stays set until then, so hasFullScreenDragViewEffectView keeps returning
     * true in the meantime.
     */
    public final void removeFullScreenDragViewEffectView(final Context context, int backType) {
        if (fullScreenDragEffectView != null) {
            fullScreenDragEffectView.back(backType, () -> {
                // Checked again because an immediate removal may already have nulled the field by
                // the time the callback runs.
                if (fullScreenDragEffectView != null) {
                    WindowManager windowManager = getWindowManager(context);
                    windowManager.removeView(fullScreenDragEffectView);
                    fullScreenDragEffectView = null;
                }
            });
        }
    }

    /**
     * Removes the effect view at once, without the back step. It first ends any running animator
     * so the animator doesn't keep driving a view that is leaving the window.
     */
    public final void removeFullScreenDragViewEffectViewImmediately(Context context) {
        if (fullScreenDragEffectView != null) {
            if (fullScreenDragEffectView.animator != null && fullScreenDragEffectView.animator.isRunning()) {
                fullScreenDragEffectView.animator.end();
            }
            // Checked again because ending the animator runs its end listeners, which may already
            // have removed the view and nulled the field.
            if (fullScreenDragEffectView != null) {
                    WindowManager windowManager = getWindowManager(context);
                    windowManager.removeView(fullScreenDragEffectView);
                    fullScreenDragEffectView = null;
                }
        }
    }

//==================================================================================================
//    ::拖拽引导动画
//==================================================================================================

    /** The guide over the strips, until the button of its last step removes it. */
    public final void createFullScreenDragGuideView(Context context) {
        // Uses default LayoutParams, which fill the screen. Without NOT_TOUCH_MODAL, the window
        // takes touches anywhere on it rather than passing them on.
        Context appContext = context.getApplicationContext();
        if (fullScreenDragGuideView == null
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(appContext))) {
            fullScreenDragGuideView = new FullScreenDragGuideView(appContext, null);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    ? LayoutParams.TYPE_SYSTEM_ALERT : LayoutParams.TYPE_APPLICATION_OVERLAY;
            params.format = PixelFormat.TRANSLUCENT;
            params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
            getWindowManager(appContext).addView(fullScreenDragGuideView, params);
        }
    }

    /**
     * Nulls the field even when nothing is held, so it can be called at any time.
     */
    public final void removeFullScreenDragGuideView(Context context) {
        if (fullScreenDragGuideView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(fullScreenDragGuideView);
        }
        fullScreenDragGuideView = null;
    }

//==================================================================================================
//    ::更新移除创建
//==================================================================================================

    final void updateEffectArea(float mEffectArea) {
        EFFECT_AREA = mEffectArea;
        resetParams();
    }

    /**
     * Makes the next create of each view rebuild its params from the current metrics and
     * EFFECT_AREA; views already on screen are not touched.
     */
    public final void resetParams() {
        fullScreenDragViewLeftParams = null;
        fullScreenDragViewRightParams = null;
        fullScreenDragEffectViewParams = null;
        fullScreenDragViewBottomParams = null;
    }

    /**
     * Removes the effect view first, ending it immediately, then the left, right and bottom
     * strips. Afterwards hasView returns false; the guide view is left in place.
     */
    public final void removeFullScreenView(Context context) {
        Context appContext = context.getApplicationContext();
        removeFullScreenDragViewEffectViewImmediately(appContext);
        removeFullScreenDragViewLeft(appContext);
        removeFullScreenDragViewRight(appContext);

        if (fullScreenDragViewBottom != null) {
            WindowManager windowManager = getWindowManager(appContext);
            windowManager.removeView(fullScreenDragViewBottom);
        }
        fullScreenDragViewBottom = null;
    }

    /**
     * Same as removeFullScreenView, but the bottom strip stays.
     */
    public final void removeFullScreenSideView(Context context) {
        Context appContext = context.getApplicationContext();
        removeFullScreenDragViewEffectViewImmediately(appContext);
        removeFullScreenDragViewLeft(appContext);
        removeFullScreenDragViewRight(appContext);
    }

    /**
     * Rebuilds only the side strips, with the same setting and permission handling as
     * createFullScreenView.
     */
    public final void createFullScreenSideView(Context context) {
        if (SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext())) {
            final Context appContext = context.getApplicationContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(appContext)) {
                SettingData.setFullScreenDisplaySwitch(LauncherApplication.getContext(), false);
                Toast.makeText(LauncherApplication.getContext(), R.string.permission_refused, Toast.LENGTH_LONG).show();
            } else {
                createFullScreenViewLeft(appContext);
                createFullScreenViewRight(appContext);
            }
        }
    }

    /**
     * Bottom strip only, with the same setting and permission handling.
     */
    public final void createFullScreenBottomView(Context context) {
        if (SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext())) {
            final Context appContext = context.getApplicationContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(appContext)) {
                SettingData.setFullScreenDisplaySwitch(LauncherApplication.getContext(), false);
                Toast.makeText(LauncherApplication.getContext(), R.string.permission_refused, Toast.LENGTH_LONG).show();
            } else {
                createFullScreenViewBottom(appContext);
            }
        }
    }

}
