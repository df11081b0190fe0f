package com.teltenia.launcher.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.teltenia.launcher.R;
import com.teltenia.launcher.setting.SettingsProvider;
import com.teltenia.launcher.util.UIUtils;

/**
 * Wraps an icon and can overlay a badge bitmap at the corner, in the colour and size, that the badge
 * settings store, with the count written on it unless the settings want plain dots. Size and
 * opacity come from the wrapped icon.
 */
public final class RedPointDrawable extends Drawable {

    private Drawable mDrawable;
    private Paint mPaint;
    private boolean mShowRedPoint;
    private int mCount;
    private final Rect mBadgeBounds = new Rect();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Context mContext;

    /** The badge's side for the settings' sizes small, normal and large. */
    private static final float[] BADGE_SIZES_DP = {12f, 15f, 18f};

    public RedPointDrawable(Context context, Drawable icon) {
        mContext = context;
        mDrawable = icon;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        mDrawable.draw(canvas);
        if (mShowRedPoint) {
            // The badge is as wide as its size says, e.g. 15dp, 45px at density 3, for the normal
            // size, and fills the stored corner: 0 top left, 1 top right, 2 bottom left, 3 bottom
            // right.
            int badgeSize = UIUtils.dip2px(mContext, BADGE_SIZES_DP[SettingsProvider.getBadgeSize(mContext)]);
            int position = SettingsProvider.getBadgePosition(mContext);
            int x = position % 2 == 1 ? getBounds().right - badgeSize : getBounds().left;
            int y = position < 2 ? getBounds().top : getBounds().bottom - badgeSize;
            // The badge bitmap is fetched on every draw while the badge is shown, and takes the
            // badge colour.
            Bitmap badge = ((BitmapDrawable) mContext.getDrawable(R.drawable.badge_point)).getBitmap();
            mPaint.setColorFilter(new PorterDuffColorFilter(SettingsProvider.getBadgeColor(mContext),
                    PorterDuff.Mode.SRC_IN));
            mBadgeBounds.set(x, y, x + badgeSize, y + badgeSize);
            canvas.drawBitmap(badge, null, mBadgeBounds, mPaint);
            if (mCount > 0 && !SettingsProvider.isBadgeStyleDot(mContext)) {
                mTextPaint.setTextSize(badgeSize * 0.6f);
                canvas.drawText(String.valueOf(mCount), mBadgeBounds.exactCenterX(), mBadgeBounds.exactCenterY()
                        - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
            }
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
     * setBadgeCount clears the flag again. invalidateSelf asks the host to redraw.
     */
    public void setShowRedPoint() {
        mShowRedPoint = true;
        invalidateSelf();
    }

    /**
     * Shows the count on the badge, or no badge for 0. The host redraws in any case, so that
     * changed badge settings show.
     */
    public void setBadgeCount(int count) {
        mCount = count;
        mShowRedPoint = count > 0;
        invalidateSelf();
    }
}
