/*
 * Screen helpers: telling whether system bars take space, converting dp to pixels, and reading the
 * navigation bar's height from the platform's resources.
 */
package com.welrovan.theme.store.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

public final class SystemUtil {

    /** Whether the screen's full height is more than the height that apps are given. */
    public static boolean hasNavigationBar(WindowManager windowManager) {
        Point real = new Point();
        Point usable = new Point();
        windowManager.getDefaultDisplay().getRealSize(real);
        windowManager.getDefaultDisplay().getSize(usable);
        // The real size includes the system decorations and getSize leaves them out, so a larger
        // size on either axis counts, which covers a bar at the side in landscape.
        return real.y > usable.y || real.x > usable.x;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getNavigationBarHeight(Resources res) {
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Gives 0 when the platform defines no such dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
