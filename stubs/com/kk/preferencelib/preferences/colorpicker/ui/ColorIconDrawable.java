package com.kk.preferencelib.preferences.colorpicker.ui;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;

/** Stand-in for the in-house colour picker's colour icon (com.kk.preferencelib), which can't be had: the colour it shows. */
public class ColorIconDrawable extends ColorDrawable {

    public ColorIconDrawable(Resources res, int color) {
        super(color);
    }
}
