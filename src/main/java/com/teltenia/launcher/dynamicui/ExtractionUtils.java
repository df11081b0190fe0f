/*
 * Weighs each palette swatch by its pixel count and compares the share of pixels whose luminance
 * is above 0.8, or below 0.1, with three quarters.
 */
package com.teltenia.launcher.dynamicui;

import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;

/** Tells from a wallpaper's palette whether it is nearly all very light or nearly all very dark. */
public final class ExtractionUtils {
    /** Share of the wallpaper's pixels that must be very light (or very dark). */
    private static final float MOST = 0.75f;

    public static boolean isSuperLight(Palette palette) {
        return share(palette, true) >= MOST;
    }

    public static boolean isSuperDark(Palette palette) {
        return share(palette, false) >= MOST;
    }

    private static float share(Palette palette, boolean light) {
        int total = 0;
        int matching = 0;
        for (Palette.Swatch swatch : palette.getSwatches()) {
            double luminance = ColorUtils.calculateLuminance(swatch.getRgb());
            total += swatch.getPopulation();
            if (light ? luminance > 0.8 : luminance < 0.1) {
                matching += swatch.getPopulation();
            }
        }
        // Swatches of 600 pixels at luminance 0.9 and 200 at 0.5 give 600 / 800 = 0.75, which
        // counts as super light; a palette with no swatches gives 0, so it is neither light nor
        // dark.
        return total == 0 ? 0 : (float) matching / total;
    }
}
