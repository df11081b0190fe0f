/*
 * Sizes, crops and sets the wallpaper through WallpaperManager. It also reads the current
 * wallpaper back and makes a shrunk, optionally blurred copy of it through BlurUtil.
 * onWallpaperChanged broadcasts within this app's package after a new wallpaper is set.
 */
package com.welrovan.theme.store.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Sizes and sets the wallpaper.
 */
public final class WallpaperUtil {

    /** As tall as the screen's long side and twice as wide as its short side, so that it scrolls with the pages. */
    public static PointF getDefaultWallpaperSize(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        // A 1080x2340 screen gives 2160x2340 in either orientation.
        return new PointF(2 * Math.min(size.x, size.y), Math.max(size.x, size.y));
    }

    /**
     * The part crop of the bitmap (all of it when crop is null), cut to the size's proportions about its centre and
     * scaled to the size.
     */
    public static Bitmap createScaledBitmap(Bitmap bitmap, PointF size, Rect crop) {
        Rect from = crop != null ? new Rect(crop) : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float ratio = size.x / size.y;
        // The longer side of the source is trimmed evenly to reach the target ratio. For example,
        // a 3000x2000 source for 2160x2340 (ratio about 0.923) keeps its 2000 height, loses 576 on
        // each side and is left 1848 wide.
        if (from.width() > from.height() * ratio) {
            from.inset((int) ((from.width() - from.height() * ratio) / 2), 0);
        } else {
            from.inset(0, (int) ((from.height() - from.width() / ratio) / 2));
        }
        // A new ARGB_8888 bitmap is made every time, even when no crop or scale is needed, and it
        // belongs to the caller.
        Bitmap scaled = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(bitmap, from, new Rect(0, 0, (int) size.x, (int) size.y),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }

    public static void setWallpaper(Context context, Bitmap bitmap, PointF size) {
        WallpaperManager manager = WallpaperManager.getInstance(context);
        try {
            // The desired size is suggested before the bitmap is set. An IOException is only
            // logged, and the method returns normally either way.
            manager.suggestDesiredDimensions((int) size.x, (int) size.y);
            manager.setBitmap(bitmap);
        } catch (IOException e) {
            Log.w("WallpaperUtil", "wallpaper not set", e);
        }
    }

    /** Tells the launcher that a new wallpaper was set. */
    public static void onWallpaperChanged(Context context) {
        // setPackage limits delivery to receivers in this app.
        context.sendBroadcast(new Intent("pie.launcher.mi.CHANGE_WALLPAPER_ACTION").setPackage(context.getPackageName()));
    }

    /** The wallpaper now set (its file, else its drawable), or null when it can't be read. */
    public static Bitmap getCurrentWallpaper(Context context) {
        WallpaperManager manager = WallpaperManager.getInstance(context);
        // The file is tried first for the full image; with no file, or on any exception here,
        // getDrawable is used instead.
        try (ParcelFileDescriptor file = manager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
            if (file != null) {
                return BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
            }
        } catch (Exception ignored) {
        }
        Drawable drawable = manager.getDrawable();
        // A drawable that is not a BitmapDrawable gives null.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** The wallpaper now set, blurred by the radius (0: sharp) and shrunk by the factor; null without one. */
    public static Bitmap getWallpaperBitmap(Context context, int blurRadius, int shrink) {
        Bitmap wallpaper = getCurrentWallpaper(context);
        if (wallpaper == null) {
            return null;
        }
        // Shrinking first also makes the blur cheaper; a shrink of 4 turns 1080x2340 into 270x585.
        Bitmap small = Bitmap.createScaledBitmap(wallpaper, Math.max(1, wallpaper.getWidth() / shrink),
                Math.max(1, wallpaper.getHeight() / shrink), true);
        return blurRadius > 0 ? BlurUtil.stackBlur(small, blurRadius) : small;
    }
}
