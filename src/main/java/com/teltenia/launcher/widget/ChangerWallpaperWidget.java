/*
 * Describes a built-in wallpaper-changer widget that is one cell wide. Through CustomAppWidget it
 * returns its layout, preview and icon resource ids and a localized label.
 */
package com.teltenia.launcher.widget;

import android.content.Context;

import com.teltenia.launcher.R;

public class ChangerWallpaperWidget implements CustomAppWidget {
    /**
     * Used only to resolve the label string.
     */
    private final Context mContext;

    public ChangerWallpaperWidget(Context context) {
        mContext = context;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.changer_wallpaper_widget;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.preview_changer_wallpaper;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_change_wallpaper;
    }

    @Override
    public String getLabel() {
        return mContext.getResources().getString(R.string.widget_name_change_wallpaper);
    }

    @Override
    public int getSpanX() {
        // Width in cells.
        return 1;
    }
}
