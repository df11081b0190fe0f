/*
 * Draws a centred row of white dots, one per page, filling the dot of the page that setScroll
 * derives from the scroll position and outlining the rest.
 */
package com.teltenia.launcher.pageindicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dot for each page; the dot of the page in view is filled.
 */
public class PageIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private int mMarkersCount = 1;
    private int mActivePage;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted from dp to pixels, so the dots keep their size across screen densities.
        mDotRadius = 3.5f * getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.WHITE);
    }

    public void setMarkersCount(int count) {
        mMarkersCount = count;
        invalidate();
    }

    /** The page in view follows the scroll: currentScroll of totalScroll over all pages. */
    public void setScroll(int currentScroll, int totalScroll) {
        // Maps the scroll fraction onto page indices: with 5 dots, scroll 750 of 1000 gives
        // round(0.75 × 4) = 3; a total of 0 or less means page 0.
        int page = totalScroll <= 0 ? 0 : Math.round((float) currentScroll / totalScroll * (mMarkersCount - 1));
        mActivePage = Math.max(0, Math.min(page, mMarkersCount - 1));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = mDotRadius * 4;
        // Dot centres are four radii apart and the row is centred: width 200 px, gap 14 px and 5
        // dots put the first centre at (200 − 56) / 2 = 72.
        float x = (getWidth() - gap * (mMarkersCount - 1)) / 2f;
        for (int i = 0; i < mMarkersCount; i++) {
            mPaint.setStyle(i == mActivePage ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, mDotRadius, mPaint);
        }
    }
}
