/*
 * Describes a built-in clock widget that is four cells wide, returning its layout, preview and
 * icon resources. Its label is read from resources on each call.
 */
package com.teltenia.launcher.widget;

import android.content.Context;

import com.teltenia.launcher.R;

public class DigitalClockWidget implements CustomAppWidget {

    Context mContext;
    public DigitalClockWidget(Context context) {
        mContext = context;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.desktop_clock;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.preview_clock_widget;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_launcher_clock;
    }

    @Override
    public String getLabel() {
        // Reads the label from the stored context's resources on every call.
        return mContext.getResources().getString(R.string.am_pm_symbols_clock);
    }

    @Override
    public int getSpanX() {
        // Spans four cells horizontally.
        return 4;
    }
}
