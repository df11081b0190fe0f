/*
 * Lays its children out as pages in one horizontal row, each sized to the view less its padding
 * and placed one page step apart, and moves between them by scrolling. The touch methods track a
 * drag past the touch slop and scroll with the finger. On release they choose a page by velocity
 * or distance, and snapToPage animates the scroll with a ValueAnimator whose updates call scrollTo
 * and onPageChanged. onPageChanged hands the screen centre to screenScrolled for subclasses' page
 * transitions. Refreshable subclasses rebuild their pages through syncPages and syncPageItems, but
 * only after setDataIsReady.
 */
package com.teltenia.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Pages side by side, each as large as this view. A horizontal swipe moves to the next or the
 * previous page.
 */
public abstract class PagedView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {

    /** A page whose items are made by syncPageItems. */
    public interface Page {
        int getPageChildCount();

        void removeAllViewsOnPage();
    }

    /**
     * Snap animation length in milliseconds.
     */
    private static final int PAGE_SNAP_DURATION = 300;
    /**
     * Fling threshold in pixels per second, compared with the velocity computed over 1000 ms.
     */
    private static final int MIN_FLING_VELOCITY = 500;

    /**
     * Index of the page in view, or of the page being snapped to: it is set when a snap starts,
     * before the animation ends.
     */
    protected int mCurrentPage;
    /** Whether the pages are made again by syncPages and syncPageItems when the data changes. */
    protected boolean mContentIsRefreshable;
    /** The scroll of the last page. */
    protected int mMaxScrollX;
    /**
     * Stays false until setDataIsReady is called; until then invalidatePageData does nothing.
     */
    private boolean mIsDataReady;
    private int mPageSpacing;
    /**
     * Animates scrollX between two ints; the update listener added in the constructor does the
     * scrolling.
     */
    private final ValueAnimator mScroller = new ValueAnimator();
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mLastX;
    /**
     * True once a move has passed the touch slop; it is cleared on up or cancel.
     */
    private boolean mDragging;

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnHierarchyChangeListener(this);
        mScroller.setDuration(PAGE_SNAP_DURATION);
        mScroller.setInterpolator(new DecelerateInterpolator());
        mScroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is the target scrollX; onPageChanged then updates the page
                // transitions on every frame.
                scrollTo((Integer) animation.getAnimatedValue(), 0);
                onPageChanged();
            }
        });
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Makes the pages for the data; a subclass whose content is refreshable overrides it. */
    public void syncPages() {
    }

    /** Fills a page with its items. */
    public void syncPageItems(int page) {
    }

    public void setDataIsReady() {
        mIsDataReady = true;
    }

    /** The data has changed: the pages are made and filled again. */
    public void invalidatePageData(boolean animateCurrentPage) {
        if (!mIsDataReady || !mContentIsRefreshable) {
            return;
        }
        syncPages();
        for (int i = 0; i < getChildCount(); i++) {
            syncPageItems(i);
        }
        // Clamps the current page into the new page count. With no pages, min gives -1 and max
        // then gives 0.
        mCurrentPage = Math.max(0, Math.min(mCurrentPage, getChildCount() - 1));
        requestLayout();
    }

    public void setPageSpacing(int spacing) {
        mPageSpacing = spacing;
        requestLayout();
    }

    /** The parent's own views, such as a page indicator, are looked up by the subclass. */
    public void initParentViews(View parent) {
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        onPageChanged();
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        onPageChanged();
    }

    /** How far apart the pages stand: a page's width and the spacing. */
    private int getPageStep() {
        // E.g. a width of 1080 and a spacing of 20 give 1100, so page 2 starts at scrollX 2200.
        return getViewportWidth() + mPageSpacing;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getPageCount() {
        return getChildCount();
    }

    /** Shows a page at once. */
    public void setCurrentPage(int page) {
        mScroller.cancel();
        // Same clamp as in invalidatePageData: page 5 of 3 pages becomes 2.
        mCurrentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        scrollTo(mCurrentPage * getPageStep(), 0);
        onPageChanged();
    }

    /** Scrolls to a page. */
    public void snapToPage(int page) {
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        // Cancels any running snap so the new one starts from the current scroll, even
        // mid-animation.
        mScroller.cancel();
        mScroller.setIntValues(getScrollX(), page * getPageStep());
        mCurrentPage = page;
        mScroller.start();
    }

    /** Called when the page in view changes, and as it scrolls. */
    protected void onPageChanged() {
        // Passes the viewport centre in scroll coordinates: for scrollX 1100 and width 1080 that
        // is 1640.
        screenScrolled(getScrollX() + getViewportWidth() / 2);
    }

    /** Lays out the pages' transition for the scroll whose centre is at screenCenter. */
    protected void screenScrolled(int screenCenter) {
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getViewportWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    /** Pages here always run side by side. */
    public boolean getVertical() {
        return false;
    }

    /**
     * How far a page is from the middle of the screen, in page widths, from -1 to 1: 0 when it is
     * in view, negative while it stands to the right.
     */
    public float getScrollProgress(int screenCenter, View page, int index) {
        int width = getViewportWidth();
        // Before the first measure the width is 0, and the early return avoids dividing by a step
        // that may also be 0.
        if (width == 0) {
            return 0f;
        }
        // E.g. with width 1080, spacing 20 and page 1: at centre 1640, delta is 1640 − (1100 +
        // 540) = 0, so the page is in view; at centre 540 it is −1100/1100 = −1.
        float delta = screenCenter - (index * getPageStep() + width / 2);
        return Math.max(-1f, Math.min(1f, delta / getPageStep()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every page gets exactly the width and height left after padding, whatever its own layout
        // params ask for.
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int step = getPageStep();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i starts i steps to the right of the left padding, so it lies off screen until
            // it is scrolled to.
            int left = getPaddingLeft() + i * step;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        // With no pages, (0 − 1) × step is negative, hence the floor of 0.
        mMaxScrollX = Math.max(0, (getChildCount() - 1) * step);
        // A running snap owns the scroll. Otherwise a relayout, such as after a spacing change,
        // puts the current page back in view.
        if (!mScroller.isRunning()) {
            scrollTo(mCurrentPage * step, 0);
        }
        onPageChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // A down during a snap is taken at once, so a finger can catch a moving page.
                mDragging = mScroller.isRunning();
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
        // Returning true sends the rest of the gesture to onTouchEvent and cancels it for the
        // child.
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
                // Stops a snap under the finger; the scroll then stays where it is until release.
                mScroller.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Scrolls opposite to the finger: moving it 30 px left raises scrollX by 30.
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
                    if (velocity < -MIN_FLING_VELOCITY || moved < -getViewportWidth() / 3f) {
                        page++;
                    } else if (velocity > MIN_FLING_VELOCITY || moved > getViewportWidth() / 3f) {
                        page--;
                    }
                    snapToPage(page);
                }
                mDragging = false;
                // The tracker is recycled at the end of every gesture and obtained again on the
                // next event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        // Always consumes the event, so a down that no child handled still starts a drag here.
        return true;
    }
}
