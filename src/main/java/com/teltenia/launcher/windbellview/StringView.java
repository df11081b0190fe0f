/*
 * Adds nothing to View but the constructor used for inflation. All its look comes from layout
 * attributes.
 */
package com.teltenia.launcher.windbellview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bell's string, which WindBellView turns and stretches as the bell swings; the layout gives it its colour.
 */
public class StringView extends View {

    public StringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
