package com.teltenia.launcher.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.teltenia.launcher.util.UIUtils;

/**
 * Wraps an icon and can overlay a badge bitmap at its top-right corner. Size and opacity come from
 * the wrapped icon.
 */
public final class RedPointDrawable extends Drawable {

    private Drawable mDrawable;
    private Paint mPaint;
    private boolean mShowRedPoint;
    Context mContext;

    public RedPointDrawable(Context context, Drawable icon) {
        mContext = context;
        mDrawable = icon;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setColor(Color.RED);
    }

    @Override
    public void draw(Canvas canvas) {
        mDrawable.draw(canvas);
        if (mShowRedPoint) {
            // The badge starts 15dp left of the right edge and level with the top bound, e.g. at
            // density 3, x = right - 45.
            int prefixK = UIUtils.dip2px(mContext, 15f);
            int x = getBounds().right - prefixK;
            int y = getBounds().top;
            // The badge bitmap is fetched on every draw while the badge is shown.
            Bitmap item = ((BitmapDrawable) mContext.getDrawable(2131231350)).getBitmap();
            canvas.drawBitmap(item, x, y, mPaint);
        }
    }

    @Override
    public int getOpacity() {
        return mDrawable.getOpacity();
    }

    /**
     * Alpha and the color filter reach only the icon, not the badge paint.
     */
    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mDrawable.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    /**
     * Both overloads forward the bounds so the icon fills the same rect that positions the badge.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        mDrawable.setBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        mDrawable.setBounds(bounds);
    }

    /**
     * The flag is never cleared here once set. invalidateSelf asks the host to redraw.
     */
    public void setShowRedPoint() {
        mShowRedPoint = true;
        invalidateSelf();
    }
}
