/*
 * Draws the dock background as a path chosen by mShape inside the drawable's bounds, filled with
 * one colour at mAlpha. The radius and the navigation bar height are fixed in the constructor from
 * the display density and a system dimension. Each setter stores its value and calls
 * invalidateSelf so the host view redraws. When navigation is on and the drawable is not the
 * settings preview, a fully opaque strip the height of the navigation bar is painted over the
 * bottom of the shape.
 */
package com.teltenia.launcher.setting.dock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The dock's background: a shape in the chosen colour and alpha. Shapes: 1 platform, 2 rectangle,
 * 3 rounded, 4 half-round, 5 arc.
 */
public class DockShapeDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * 16 dp in pixels: at density 2 it is 32 px, used for the corner radii, the platform's slant
     * and the arc's height.
     */
    private final float mRadius;
    private final int mNavBarHeight;
    private int mShape;
    private int mColor;
    private int mAlpha;
    private boolean mNavEnable;
    private boolean mIsSetting = true;

    public DockShapeDrawable(Context context, int shape, int color, int alpha, boolean navEnable) {
        mRadius = 16 * context.getResources().getDisplayMetrics().density;
        int navBarId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // 0 when the system has no such dimension, which leaves the strip in draw empty.
        mNavBarHeight = navBarId > 0 ? context.getResources().getDimensionPixelSize(navBarId) : 0;
        mShape = shape;
        mColor = color;
        mAlpha = alpha;
        mNavEnable = navEnable;
    }

    public void setShape(int shape) {
        mShape = shape;
        invalidateSelf();
    }

    public void setColor(int color) {
        mColor = color;
        invalidateSelf();
    }

    public void setNavEnable(boolean navEnable) {
        mNavEnable = navEnable;
        invalidateSelf();
    }

    /** In the settings' preview the shape stands alone; on the dock it may colour the navigation bar. */
    public void setIsSetting(boolean isSetting) {
        mIsSetting = isSetting;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF(getBounds());
        mPath.reset();
        // Shape 2 and any unknown number fall to the plain rectangle.
        switch (mShape) {
            case 1: // platform: wider at the bottom than at the top
                // The top edge is inset by mRadius on each side, so a 200 px wide dock with a 32
                // px radius has a 136 px top.
                mPath.moveTo(r.left + mRadius, r.top);
                mPath.lineTo(r.right - mRadius, r.top);
                mPath.lineTo(r.right, r.bottom);
                mPath.lineTo(r.left, r.bottom);
                mPath.close();
                break;
            case 3:
                mPath.addRoundRect(r, mRadius, mRadius, Path.Direction.CW);
                break;
            case 4:
                // Only the two top corners are rounded, each with 2 × mRadius; the bottom corners
                // stay square.
                mPath.addRoundRect(r, new float[]{mRadius * 2, mRadius * 2, mRadius * 2, mRadius * 2,
                        0, 0, 0, 0}, Path.Direction.CW);
                break;
            case 5: // arc: the top edge bulges up
                mPath.moveTo(r.left, r.bottom);
                mPath.lineTo(r.left, r.top + mRadius);
                // The ends sit mRadius below the top and the control point mRadius above it, so
                // the curve peaks at the centre exactly on r.top: with 32 px, ((top+32) +
                // 2(top−32) + (top+32)) / 4 = top.
                mPath.quadTo(r.centerX(), r.top - mRadius, r.right, r.top + mRadius);
                mPath.lineTo(r.right, r.bottom);
                mPath.close();
                break;
            default:
                mPath.addRect(r, Path.Direction.CW);
                break;
        }
        mPaint.setColor(mColor);
        // setColor also sets the colour's alpha, so setAlpha must follow it: the colour's own
        // alpha is always replaced by mAlpha.
        mPaint.setAlpha(mAlpha);
        canvas.drawPath(mPath, mPaint);
        if (mNavEnable && !mIsSetting) {
            // The strip ignores mAlpha; the next draw sets the paint's alpha again before the
            // shape, so the 0xFF left here does not carry over.
            mPaint.setAlpha(0xFF);
            canvas.drawRect(r.left, r.bottom - mNavBarHeight, r.right, r.bottom, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the alpha, since most shapes leave parts of the bounds
        // uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
