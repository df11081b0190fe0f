/*
 * Draws a search-bar background in one of five shapes selected by an int from 0 to 4, filled or
 * stroked in a single colour. Shapes 3 and 4 also draw a logo bitmap picked by index from the
 * search_logo resource array. The constructor resolves that array to resource ids once, converts
 * the dp insets and prebuilds the logo bitmap. setLogo and setScaleLogo rebuild the bitmap, update
 * changes shape and colour, and all three invalidate so draw runs again against the current
 * bounds.
 */
package com.teltenia.launcher.qsb;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;

public final class SearchDrawable extends Drawable {
    private int mShape;
    private int mColor;
    private int mLogo;
    private Paint mPaint;
    private Paint mRectPaint;
    /**
     * Left inset of 10dp used by shape 3, while mRoundStart is the 14dp inset used by shape 4.
     */
    private int mStart;
    private int mRoundStart;
    /**
     * 0x33 is 51 out of 255, about 20% opacity.
     */
    private int mDefaultAlpha = 0x33;
    private Context mContext;
    private Bitmap mBmp;
    private int[] mLogoIds;

    public SearchDrawable(Context context, int shape, int color, int logo) {
        super();
        mShape = shape;
        mColor = color;
        mLogo = logo;
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(Color.BLACK);
        mRectPaint.setAlpha(mDefaultAlpha);
        mStart = Utilities.pxFromDp(10, mContext.getResources().getDisplayMetrics());
        mRoundStart = Utilities.pxFromDp(14, mContext.getResources().getDisplayMetrics());
        // The TypedArray must be recycled, so the ids are copied into mLogoIds first, letting
        // later logo changes look them up without it.
        TypedArray logoIds = mContext.getResources().obtainTypedArray(R.array.search_logo);
        final int length = logoIds.length();
        mLogoIds = new int[length];
        for (int i = 0; i < length; ++i) {
            // An entry that is not a resource reference resolves to 0.
            mLogoIds[i] = logoIds.getResourceId(i, 0);
        }
        logoIds.recycle();
        // The bitmap is built only for shapes 3 and 4, the only ones that draw it; an index at or
        // past the array length leaves mBmp null, so no logo is drawn.
        if (mLogo < mLogoIds.length && (shape == 3 || shape == 4)) {
            // With the circular shape 4, logos 2 to 5 are shrunk to 70%, and every other logo
            // keeps its intrinsic size.
            if (shape == 4 && mLogo >= 2 && mLogo <= 5) {
                mBmp = getScaleBitmap(ContextCompat.getDrawable(mContext, mLogoIds[mLogo]));
            } else {
                mBmp = drawableToBitmap(ContextCompat.getDrawable(mContext, mLogoIds[mLogo]));
            }
        }
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap matches the drawable's intrinsic size; ARGB_8888 keeps transparency for
        // non-opaque drawables, and RGB_565 is used only when the drawable reports itself opaque.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap getScaleBitmap(Drawable drawable) {
        Bitmap bitmap = drawableToBitmap(drawable);
        // Example: a 100x60 logo becomes 70x42 after the scale.
        final float SCALE = 0.7f;
        Matrix matrix = new Matrix();
        matrix.postScale(SCALE, SCALE);
        // The final true filters the scaled pixels for smoother edges.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bound = getBounds();
        int width = bound.width();
        int height = bound.height();
        // Stroke width and style are reset on every draw because shape 2 switches mPaint to an 8px
        // stroke.
        mPaint.setStrokeWidth(0f);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        switch (mShape) {
            case 0:
                // Shape 0 fills the whole bounds with a rounded rectangle of 10px corner radius.
                RectF rect = new RectF(0f, 0f, width, height);
                canvas.drawRoundRect(rect, 10f, 10f, mPaint);
                break;
            case 1:
                // Shape 1 is a pill: a left semicircle in a height-sized square running from the
                // bottom over to the top, a straight top edge, a right semicircle, then back along
                // the bottom. Example: width 300 and height 60 give a left arc in 0..60, a top
                // line to x=270, and a right arc in 240..300.
                Path pill = new Path();
                RectF rect1 = new RectF(0f, 0f, height, height);
                final float START_ANGLE = -270f;
                final float SWEEP_ANGLE = 180f;
                pill.arcTo(rect1, START_ANGLE, SWEEP_ANGLE);
                pill.lineTo(width - height / 2, 0);

                RectF rect2 = new RectF(width - height, 0f, width, height);
                pill.arcTo(rect2, -90f, 180f);
                pill.lineTo(height / 2, height);
                canvas.drawPath(pill, mPaint);
                break;
            case 2:
                mPaint.setStrokeWidth(8f);
                mPaint.setStyle(Paint.Style.STROKE);
                // Shape 2 outlines the bounds with the 8px stroke set just above.
                canvas.drawRect(bound, mPaint);
                break;
            case 3:
                mRectPaint.setColor(mColor);
                mRectPaint.setAlpha(mDefaultAlpha);
                // Shape 3 is a pill whose left end is moved right by mStart; drawArc without the
                // centre still fills each semicircle with the fill paint, and the rectangle joins
                // the two arcs.
                canvas.drawArc(new RectF(mStart, 0, mStart + height, height), -270f, 180f, false, mPaint);
                canvas.drawRect(new RectF(mStart + height / 2, 0, width - height / 2, height), mPaint);
                canvas.drawArc(new RectF(width - height, 0, width, height), -90f, 180f, false, mPaint);
                if (mBmp != null) {
                    // The logo is centred in the area to the right of mStart. Example: width 300,
                    // mStart 30 and a 100px logo give left = (300 - 30 - 100) / 2 = 85, so it is
                    // drawn at x = 115.
                    int left = (width - mStart - mBmp.getWidth()) / 2;
                    int top = (height - mBmp.getHeight()) / 2;
                    canvas.drawBitmap(mBmp, left + mStart, top, null);
                }
                break;
            case 4:
                mRectPaint.setColor(mColor);
                mRectPaint.setAlpha(mDefaultAlpha);
                // Shape 4 is a single circle whose diameter equals the height, with its left edge
                // at mRoundStart.
                canvas.drawCircle(mRoundStart + height / 2, height / 2, height / 2, mPaint);
                if (mBmp != null) {
                    // The logo is centred in that circle. Example: height 60, logo 40x40 and
                    // mRoundStart 42 give left 10 + 42 = 52 and top 10.
                    int left = (height - mBmp.getWidth()) / 2;
                    left += mRoundStart;
                    int top = (height - mBmp.getHeight()) / 2;
                    canvas.drawBitmap(mBmp, left, top, null);
                }
                break;
        }
    }

    @Override
    public final void setAlpha(int i) {

    }

    @Override
    public final void setColorFilter(android.graphics.ColorFilter colorfilter) {
        // The filter only affects mPaint; logos are drawn with a null paint and keep their own
        // colours.
        mPaint.setColorFilter(colorfilter);
    }

    @Override
    public final int getOpacity() {
        // Reports translucent whatever the shape, since every shape leaves parts of the bounds
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Always builds the logo at full size, unlike the constructor's 70% case for shape 4; an index
     * past the array still updates mLogo but keeps the previous bitmap.
     */
    public final void setLogo(int logo) {
        mLogo = logo;
        if (mLogo < mLogoIds.length) {
            mBmp = drawableToBitmap(ContextCompat.getDrawable(mContext, mLogoIds[mLogo]));
        }
        invalidateSelf();
    }

    /**
     * Same as setLogo, but the bitmap is scaled to 70%.
     */
    public final void setScaleLogo(int logo) {
        mLogo = logo;
        if (mLogo < mLogoIds.length) {
            mBmp = getScaleBitmap(ContextCompat.getDrawable(mContext, mLogoIds[mLogo]));
        }
        invalidateSelf();
    }

    /**
     * The logo bitmap is not rebuilt here, so switching into shape 3 or 4 draws whatever mBmp
     * already holds, or no logo if it is null.
     */
    public final void update(int shape, int color) {
        mShape = shape;
        mColor = color;
        invalidateSelf();
    }
}
