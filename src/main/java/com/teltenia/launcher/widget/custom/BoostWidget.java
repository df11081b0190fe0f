/*
 * Supplies fixed metadata for the boost widget through the CustomAppWidget interface: a label
 * looked up in string resources through the Context kept by the constructor, resource ids for its
 * icon, preview image and layout, and a horizontal span of 1.
 */
package com.teltenia.launcher.widget.custom;

import android.content.Context;

import com.teltenia.launcher.R;
import com.teltenia.launcher.widget.CustomAppWidget;

public class BoostWidget implements CustomAppWidget {
    private Context mContext;

    public BoostWidget(Context context) {
        mContext = context;
    }

    @Override
    public final String getLabel() {
        return mContext.getResources().getString(R.string.boost_cpu_memory_widget_name);
    }

    @Override
    public final int getIcon() {
        return R.mipmap.ic_boost_widget;
    }

    @Override
    public final int getPreviewImage() {
        return R.drawable.ic_boost_widget_preview;
    }

    @Override
    public final int getWidgetLayout() {
        return R.layout.custom_widget_boost;
    }

    @Override
    public final int getSpanX() {
        return 1;
    }
}
