/*
 * A single callback through which a view receives the window's inset rectangle.
 */
package com.teltenia.launcher;

import android.graphics.Rect;

/**
 * A view that lays itself out clear of the system bars: the DragLayer hands it the window insets.
 */
public interface Insettable {

    void setInsets(Rect insets);
}
