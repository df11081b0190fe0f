/*
 * Provides two blurs. The quick one shrinks the bitmap sixteen-fold and lets a filtered
 * BitmapDrawable stretch it over the view. stackBlur is a weighted blur that runs blurLines over
 * every row and then over every column of one pixel array.
 */
package com.welrovan.theme.store.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/** Blurs an image by shrinking it to a few pixels and letting it be stretched back smoothly. */
public final class BlurUtil {

    public static void blurViewBackground(Bitmap bitmap, View view) {
        // At least 1, so a bitmap smaller than 16 pixels still scales; a 1080x1920 bitmap becomes
        // 67x120.
        int width = Math.max(1, bitmap.getWidth() / 16);
        int height = Math.max(1, bitmap.getHeight() / 16);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        BitmapDrawable background = new BitmapDrawable(view.getResources(), small);
        background.setFilterBitmap(true);
        view.setBackground(background);
    }

    /** Each pixel mixed with its neighbours up to the radius away, the nearer weighing more. */
    public static Bitmap stackBlur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurLines(pixels, width, height, 1, width, radius);
        // The columns are treated as lines: the length is the height, neighbours are width apart,
        // and column l starts at index l. This pass reads the pixels the row pass already blurred,
        // which turns the two passes into one 2D blur.
        blurLines(pixels, height, width, width, 1, radius);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /** Blurs lines of the given length: pixel i of line l is at l * lineStep + i * step. */
    private static void blurLines(int[] pixels, int length, int lines, int step, int lineStep, int radius) {
        // Each line is copied out first, so every output reads the input values of its line and
        // not values written earlier in the same line.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[l * lineStep + i * step];
            }
            for (int i = 0; i < length; i++) {
                int[] sum = new int[4];
                int weights = 0;
                for (int k = -radius; k <= radius; k++) {
                    // At the edges the end pixel is repeated instead of shrinking the window.
                    int pixel = line[Math.min(length - 1, Math.max(0, i + k))];
                    // The weights form a triangle: radius 2 gives 1,2,3,2,1 for a total of 9, and
                    // radius 0 leaves the pixel as it is.
                    int weight = radius + 1 - Math.abs(k);
                    for (int c = 0; c < 4; c++) {
                        sum[c] += (pixel >>> (8 * c) & 0xFF) * weight;
                    }
                    weights += weight;
                }
                int mixed = 0;
                for (int c = 0; c < 4; c++) {
                    mixed |= sum[c] / weights << (8 * c);
                }
                pixels[l * lineStep + i * step] = mixed;
            }
        }
    }
}
