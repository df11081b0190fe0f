package com.kk.preferencelib.preferences.colorpicker.ui;

import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Stand-in for the maker's in-house colour picker's colour circle (com.kk.preferencelib), which can't be had: a circle
 * filled with the colour, as large as the view that shows it.
 */
public class ColorCircleDrawable extends ShapeDrawable {

    public ColorCircleDrawable(Resources resources, int color) {
        super(new OvalShape());
        getPaint().setColor(color);
    }
}
