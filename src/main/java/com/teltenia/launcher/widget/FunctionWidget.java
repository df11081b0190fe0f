/*
 * Describes a one-cell functions widget, returning its layout, preview and icon resource ids
 * through CustomAppWidget.
 */
package com.teltenia.launcher.widget;

import com.teltenia.launcher.R;

public class FunctionWidget implements CustomAppWidget {

    @Override
    public int getWidgetLayout() {
        return R.layout.function_widget;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.shortcut_allapps_preview;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_launcher_allapps;
    }

    @Override
    public String getLabel() {
        // A fixed literal rather than a string resource, so it is the same in every locale.
        return "Functions";
    }

    @Override
    public int getSpanX() {
        return 1;
    }
}
