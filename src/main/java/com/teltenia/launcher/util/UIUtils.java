package com.teltenia.launcher.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
import android.support.v7.graphics.Palette;

public final class UIUtils {
    private static Palette sWallpaperPalette;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Takes the colours of the wallpaper now set (its file, else its drawable); none when it can't be read. */
    public static void setWallpaperPalette(Context context) {
        WallpaperManager manager = WallpaperManager.getInstance(context);
        Bitmap wallpaper = null;
        try (ParcelFileDescriptor file = manager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
            if (file != null) {
                wallpaper = BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
            }
        } catch (Exception ignored) {
        }
        if (wallpaper == null) {
            Drawable drawable = manager.getDrawable();
            wallpaper = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        }
        sWallpaperPalette = wallpaper == null ? null : Palette.from(wallpaper).clearFilters().generate();
    }

    public static Palette getWallpaperPalette() {
        return sWallpaperPalette;
    }
}
