/*
 * Converts dp to pixels, and caches the current wallpaper's colour palette in a static field.
 * setWallpaperPalette fills the field and getWallpaperPalette reads it, so the getter returns null
 * before the first set.
 */
package com.teltenia.launcher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

import com.welrovan.theme.store.util.WallpaperUtil;

public final class UIUtils {
    private static Palette sWallpaperPalette;

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.625 is 26.25, plus 0.5
        // is 26.75, which truncates to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Takes the colours of the wallpaper now set; none when it can't be read. */
    public static void setWallpaperPalette(Context context) {
        Bitmap wallpaper = WallpaperUtil.getCurrentWallpaper(context);
        // Removing the default filters keeps colours that Palette would otherwise drop, such as
        // near-black and near-white ones.
        sWallpaperPalette = wallpaper == null ? null : Palette.from(wallpaper).clearFilters().generate();
    }

    public static Palette getWallpaperPalette() {
        return sWallpaperPalette;
    }
}
