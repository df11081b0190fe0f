/*
 * Draws a rounded rectangle path with the given paint, rebuilding it whenever the bounds change,
 * and leaves one corner square on the side chosen by isRtl.
 */
package com.teltenia.launcher.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The bubble behind the fast-scroll letter: round, with the corner towards the ruler square.
 */
public class FastScrollThumbDrawable extends Drawable {

    private final Paint mPaint;
    private final boolean mIsRtl;
    private final Path mPath = new Path();

    public FastScrollThumbDrawable(Paint paint, boolean isRtl) {
        mPaint = paint;
        mIsRtl = isRtl;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mPath.reset();
        // Half the shorter side makes the rounded ends full semicircles; for example, bounds of 80
        // x 60 give r = 30.
        float r = Math.min(bounds.width(), bounds.height()) / 2f;
        // The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // left-to-right leaves the bottom-right corner square and right-to-left leaves the
        // bottom-left one square.
        float[] radii = mIsRtl ? new float[]{r, r, r, r, r, r, 0, 0} : new float[]{r, r, r, r, 0, 0, r, r};
        mPath.addRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, radii, Path.Direction.CCW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter are set on the Paint object passed in, so they also affect any
        // other user of that same object.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
