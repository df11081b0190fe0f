package com.welrovan.theme.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.welrovan.theme.store.util.BitmapUtil;
import com.welrovan.theme.store.util.WallpaperUtil;

/** Sets a downloaded theme's wallpaper file, off the UI thread, then ends the apply. */
final class WallpaperApplyTask extends AsyncTask<String, Void, Void> {
    private final ThemeApplyActivity activity;

    WallpaperApplyTask(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... paths) {
        Bitmap wallpaper = BitmapUtil.decodeFile(paths[0]);
        if (wallpaper != null) {
            Context context = activity.getApplicationContext();
            PointF size = WallpaperUtil.getDefaultWallpaperSize((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            WallpaperUtil.setWallpaper(context, WallpaperUtil.createScaledBitmap(wallpaper, size, null), size);
            WallpaperUtil.onWallpaperChanged(context);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.onThemeApplied();
    }
}
