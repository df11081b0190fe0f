/*
 * Resolves one theme attribute to a colour through a single-entry styled-attribute array.
 */
package com.teltenia.launcher.util;

import android.content.Context;
import android.content.res.TypedArray;

public final class Themes {

    /** The colour that the context's theme gives an attribute, or 0. */
    public static int getAttrColor(Context context, int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        // Index 0 is the only attribute that was requested.
        int color = ta.getColor(0, 0);
        // After recycle, the array must not be read.
        ta.recycle();
        return color;
    }
}
