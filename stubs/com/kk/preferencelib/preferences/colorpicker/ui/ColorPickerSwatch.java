package com.kk.preferencelib.preferences.colorpicker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the in-house colour picker's swatch view (com.kk.preferencelib), which can't be had:
 * a view that shows a colour.
 */
public class ColorPickerSwatch extends View {

    public ColorPickerSwatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the colour. */
    public void setColor(int color) {
        setBackgroundColor(color);
    }
}
