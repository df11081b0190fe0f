/*
 * Describes a four-cell search widget, returning its layout, preview and icon resource ids through
 * CustomAppWidget.
 */
package com.teltenia.launcher.widget;

import com.teltenia.launcher.R;

public class SearchWidget implements CustomAppWidget {

    @Override
    public int getWidgetLayout() {
        return R.layout.search_widget;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.shortcut_search_preview;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_launcher_clock;
    }

    @Override
    public String getLabel() {
        // A fixed literal, so this label does not follow the device language.
        return "Search";
    }

    @Override
    public int getSpanX() {
        return 4;
    }
}
