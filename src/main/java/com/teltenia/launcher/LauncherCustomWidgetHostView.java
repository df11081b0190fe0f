/*
 * Base FrameLayout for the launcher's own workspace widgets. It reaches the drag layer only when
 * it is built with a Launcher as its context.
 */
package com.teltenia.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.teltenia.launcher.dragndrop.DragLayer;

/**
 * The view of one of the launcher's own widgets on the workspace.
 */
public class LauncherCustomWidgetHostView extends FrameLayout {
    /**
     * Null unless the view's context is a Launcher, so subclasses must check it before use.
     */
    protected DragLayer mDragLayer;

    public LauncherCustomWidgetHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Launcher) {
            mDragLayer = ((Launcher) context).getDragLayer();
        }
    }

    /** The widget's cells have a new size, in dp. */
    public void updateAppWidgetSize(Object options, int minWidth, int minHeight, int maxWidth, int maxHeight) {
    }
}
