package com.welrovan.theme.store.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/** Blurs an image by shrinking it to a few pixels and letting it be stretched back smoothly. */
public final class BlurUtil {

    public static void blurViewBackground(Bitmap bitmap, View view) {
        int width = Math.max(1, bitmap.getWidth() / 16);
        int height = Math.max(1, bitmap.getHeight() / 16);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        BitmapDrawable background = new BitmapDrawable(view.getResources(), small);
        background.setFilterBitmap(true);
        view.setBackground(background);
    }
}
