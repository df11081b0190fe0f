/*
 * Static helpers with no state of their own. They cover preferences, screen and system-bar sizes,
 * dp conversion, mapping a view into an ancestor, icon bitmap sizing and inspection, and a guarded
 * activity start. The two system-bar heights share systemDimension. Few of the methods check their
 * arguments for null.
 */
package com.teltenia.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Helpers shared by the launcher's screens.
 */
public final class Utilities {

    /**
     * These are computed once from the running SDK level when the class loads.
     */
    public static final boolean ATLEAST_JB_MR2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    /** The launcher's look: the Android P one, or (this build) the Mi one. */
    public static final boolean IS_PIE_LAUNCHER = false;
    public static final boolean IS_MI_LAUNCHER = true;

    /** The launcher's settings: the same file as the preference screens'. */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    public static boolean isRtl(Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Whether the screen measures six inches or more across its diagonal. */
    public static boolean isSixInChPhone(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by dots per inch give inches per side. For example, 1080 by 2340 at 400
        // dpi is 2.7 by 5.85 inches, a diagonal of about 6.44, so the result is true.
        return Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi) >= 6;
    }

    /** Colours the status bar behind the activity's window. */
    public static void setStatusColor(Activity activity, int color) {
        // Without this flag the window does not paint the status bar background, and the colour
        // set next would not show.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setCheckBoxPreferenceCheck(CheckBoxPreference preference, boolean checked) {
        preference.setChecked(checked);
    }

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        // applyDimension multiplies by the display density, so 16 dp at density 2.75 is 44.0.
        // Rounding rather than truncating keeps 43.99 from becoming 43.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    /**
     * Writes the descendant's top-left corner in the ancestor's coordinates into coord, less the scroll of the
     * views between them (and the ancestor's own with includeRootScroll); returns the scale, 1.
     */
    public static float getDescendantCoordRelativeToAncestor(View descendant, View ancestor, int[] coord,
            boolean includeRootScroll) {
        float x = 0;
        float y = 0;
        // Each step adds the view's offset within its parent, translation included, then moves up
        // one level. Example: a child at left 10 sits in a parent scrolled by 30 whose left is 5,
        // and the parent's parent is the ancestor. The result is 10 - 30 + 5 = -15, with the
        // ancestor's own scroll left out.
        for (View v = descendant; v != ancestor && v != null; ) {
            x += v.getLeft() + v.getTranslationX();
            y += v.getTop() + v.getTranslationY();
            // A parent that is not a View ends the walk at the top. So an ancestor that is not
            // above the descendant yields coordinates relative to the root.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
            if (v != null && (v != ancestor || includeRootScroll)) {
                x -= v.getScrollX();
                y -= v.getScrollY();
            }
        }
        coord[0] = Math.round(x);
        coord[1] = Math.round(y);
        return 1f;
    }

    /** Whether the device shows a navigation bar on its screen. */
    public static boolean hasNavBar(Resources res) {
        // getIdentifier returns 0 when the framework has no such resource, and that counts as no
        // navigation bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavBarHeight(Resources res) {
        return systemDimension(res, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context.getResources(), "status_bar_height");
    }

    private static int systemDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Draws a drawable into a square bitmap of the launcher's icon size. */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        // A new ARGB_8888 bitmap starts fully transparent, so a null icon yields an empty square
        // of app_icon_size.
        int size = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (icon != null) {
            // The drawable's own bounds are saved and put back, so drawing here does not move it
            // where else it is shown.
            Rect bounds = icon.copyBounds();
            icon.setBounds(0, 0, size, size);
            icon.draw(new Canvas(bitmap));
            icon.setBounds(bounds);
        }
        return bitmap;
    }

    /** The icon at the launcher's icon size. */
    public static Bitmap resampleIconBitmap(Bitmap icon, Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        if (icon.getWidth() == size && icon.getHeight() == size) {
            return icon;
        }
        // Both sides are forced to size, so a 96 by 48 icon is stretched, not padded.
        return Bitmap.createScaledBitmap(icon, size, size, true);
    }

    /**
     * Whether the icon fills its whole square, as an iOS-rule icon does; then {1, 1}: it is masked
     * as it is, not enlarged first. Else {0, 0}. The icon size is not needed for that.
     */
    public static float[] isIOSRuleAndScaleIcon(Bitmap icon, int iconSize) {
        int w = icon.getWidth() - 1;
        int h = icon.getHeight() - 1;
        // One loop walks all four edges. x and y stop at the last column and row, so a non-square
        // bitmap still has its longer edges covered. Example: a 3 by 2 bitmap gives w 2 and h 1,
        // and steps 0 to 2, with step 2 checking row 1 again. Interior pixels are never examined.
        for (int i = 0; i <= Math.max(w, h); i++) {
            int x = Math.min(i, w);
            int y = Math.min(i, h);
            if (Color.alpha(icon.getPixel(x, 0)) < 255 || Color.alpha(icon.getPixel(x, h)) < 255
                    || Color.alpha(icon.getPixel(0, y)) < 255 || Color.alpha(icon.getPixel(w, y)) < 255) {
                return new float[]{0f, 0f};
            }
        }
        return new float[]{1f, 1f};
    }

    /** Starts the activity for a result; when no app can do it, says so. */
    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
