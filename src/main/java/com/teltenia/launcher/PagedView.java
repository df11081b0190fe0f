package com.teltenia.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as large as this view. A horizontal swipe moves to the next or the
 * previous page.
 */
public abstract class PagedView extends ViewGroup {

    private static final int PAGE_SNAP_DURATION = 300;
    private static final int MIN_FLING_VELOCITY = 500;

    protected int mCurrentPage;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getPageCount() {
        return getChildCount();
    }

    /** Shows a page at once. */
    public void setCurrentPage(int page) {
        mScroller.forceFinished(true);
        mCurrentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        scrollTo(mCurrentPage * getMeasuredWidth(), 0);
        onPageChanged();
    }

    /** Scrolls to a page. */
    public void snapToPage(int page) {
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        int delta = page * getMeasuredWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, PAGE_SNAP_DURATION);
        mCurrentPage = page;
        onPageChanged();
        invalidate();
    }

    /** Called when the page in view changes, and as it scrolls. */
    protected void onPageChanged() {
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            onPageChanged();
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        if (mScroller.isFinished()) {
            scrollTo(mCurrentPage * width, 0);
        }
        onPageChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    scrollBy((int) (mLastX - ev.getX()), 0);
                    onPageChanged();
                }
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    float moved = ev.getX() - mDownX;
                    int page = mCurrentPage;
                    // A fling, or a drag past a third of the page, turns the page.
                    if (velocity < -MIN_FLING_VELOCITY || moved < -getMeasuredWidth() / 3f) {
                        page++;
                    } else if (velocity > MIN_FLING_VELOCITY || moved > getMeasuredWidth() / 3f) {
                        page--;
                    }
                    snapToPage(page);
                }
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }
}
