/*
 * Base for views that sit over the launcher in its drag layer; closeAllOpenViews asks every such
 * child of the drag layer to close itself.
 */
package com.teltenia.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view that floats over the workspace in the drag layer, such as an open folder.
 */
public abstract class AbstractFloatingView extends FrameLayout {

    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the view out of the drag layer. */
    public abstract void close();

    public static void closeAllOpenViews(Launcher launcher) {
        // Walking from the last child down keeps the indexes valid when close removes a view.
        for (int i = launcher.getDragLayer().getChildCount() - 1; i >= 0; i--) {
            if (launcher.getDragLayer().getChildAt(i) instanceof AbstractFloatingView) {
                ((AbstractFloatingView) launcher.getDragLayer().getChildAt(i)).close();
            }
        }
    }
}
