package com.teltenia.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view of one of the launcher's own widgets on the workspace.
 */
public class LauncherCustomWidgetHostView extends FrameLayout {

    public LauncherCustomWidgetHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The widget's cells have a new size, in dp. */
    public void updateAppWidgetSize(Object options, int minWidth, int minHeight, int maxWidth, int maxHeight) {
    }
}
