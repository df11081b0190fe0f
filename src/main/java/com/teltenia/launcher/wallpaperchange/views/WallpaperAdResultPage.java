/*
 * Each constructor inflates wallpaper_ad_start directly into this LinearLayout. The scroll view,
 * top frame and ad container are then exposed as public fields for callers to fill.
 */
package com.teltenia.launcher.wallpaperchange.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.teltenia.launcher.R;

public class WallpaperAdResultPage extends LinearLayout {

    public LayoutInflater mInflater;
    public LinearLayout mAdContainer;
    public ScrollView mScrollView;
    public FrameLayout mTopLayout;


    public WallpaperAdResultPage(Context context) {
        super(context);
        addAdContainer();
    }

    public WallpaperAdResultPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        addAdContainer();
    }

    public WallpaperAdResultPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addAdContainer();
    }

    private void addAdContainer() {
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so the lookups search all the
        // inflated content. The casts throw ClassCastException if those ids refer to other view
        // types.
        View v = mInflater.inflate(R.layout.wallpaper_ad_start, this, true);
        mScrollView = (ScrollView)v.findViewById(R.id.wallpaper_ad_container);
        mTopLayout = (FrameLayout)v.findViewById(R.id.ad_frame);
        mAdContainer = (LinearLayout)v.findViewById(R.id.ad_main_layout);
    }

}
