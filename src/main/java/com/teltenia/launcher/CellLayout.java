/*
 * A grid page: mShortcutsAndWidgets holds the child views, and mOccupied records which cells they
 * cover. addViewToCellLayout and removeView keep mOccupied in step, and findCellForSpan and
 * findDropCell read it to find free places. onMeasure splits the inner size into cells for the
 * container, and each child's LayoutParams.setup turns its cell and span into pixels. The page
 * backdrop starts at alpha 0 and is drawn beneath the children.
 */
package com.teltenia.launcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * A grid of cells that holds icons: one page of the workspace, or the dock.
 */
public class CellLayout extends ViewGroup {

    /**
     * Pixel size of one cell, set by onMeasure and 0 until the first measure.
     */
    protected int mCellWidth;
    protected int mCellHeight;
    private int mCountX;
    private int mCountY;
    /**
     * True where a child covers the cell, indexed [column][row]; it is rebuilt empty whenever the
     * grid size changes.
     */
    private boolean[][] mOccupied;
    protected final HashMap<LayoutParams, Animator> mReorderAnimators = new HashMap<>();
    private final ShortcutAndWidgetContainer mShortcutsAndWidgets;
    /** A page's backdrop, shown while some page transitions turn the pages. */
    private final Drawable mBackground;
    private ValueAnimator mBackgroundAlphaAnimator;
    private boolean mDropPending;

    public CellLayout(Context context) {
        this(context, null, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InvariantDeviceProfile inv = LauncherAppState.getInstance(context).getInvariantDeviceProfile();
        mCountX = inv.numColumns;
        mCountY = inv.numRows;
        mOccupied = new boolean[mCountX][mCountY];
        mShortcutsAndWidgets = new ShortcutAndWidgetContainer(context);
        addView(mShortcutsAndWidgets);
        // mutate gives this page its own drawable state, so its alpha does not change other users
        // of the same resource.
        mBackground = context.getDrawable(R.drawable.page_background).mutate();
        mBackground.setAlpha(0);
        // A ViewGroup skips onDraw unless this flag is cleared, and onDraw is where the backdrop
        // is drawn.
        setWillNotDraw(false);
    }

    public void setBackgroundAlpha(float alpha) {
        // A running fade is stopped first, so it cannot overwrite the value set here.
        if (mBackgroundAlphaAnimator != null) {
            mBackgroundAlphaAnimator.cancel();
        }
        // alpha is a fraction, and the cast truncates: 0.5 becomes 127.
        mBackground.setAlpha((int) (alpha * 255));
        invalidate();
    }

    /** Fades the backdrop out. */
    public void setBackgroundAlphaWithAnim() {
        if (mBackgroundAlphaAnimator != null) {
            mBackgroundAlphaAnimator.cancel();
        }
        // The fade starts from the current alpha, so a half-shown backdrop fades from half.
        mBackgroundAlphaAnimator = ValueAnimator.ofInt(mBackground.getAlpha(), 0);
        mBackgroundAlphaAnimator.setDuration(300L);
        mBackgroundAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBackground.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        mBackgroundAlphaAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBackground.getAlpha() > 0) {
            mBackground.setBounds(0, 0, getWidth(), getHeight());
            mBackground.draw(canvas);
        }
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    public void setGridSize(int x, int y) {
        // Every cell is cleared, then each child marks its cells again, clipped to the new grid: a
        // child at column 4 of a grid cut to 4 columns marks nothing.
        setGridSizeWithoutInvalidate(x, y);
        for (int i = 0; i < mShortcutsAndWidgets.getChildCount(); i++) {
            markCellsAsOccupiedForView(mShortcutsAndWidgets.getChildAt(i));
        }
        requestLayout();
    }

    /** A new size with every cell free: the caller marks the cells of the children it moves. */
    public void setGridSizeWithoutInvalidate(int x, int y) {
        mCountX = x;
        mCountY = y;
        mOccupied = new boolean[x][y];
    }

    public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
        return mShortcutsAndWidgets;
    }

    public View getChildAt(int x, int y) {
        return mShortcutsAndWidgets.getChildAt(x, y);
    }

    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams lp,
            boolean markCells) {
        // Only bounds are checked, not whether the cells are free: with 4 columns, cellX 3 with
        // span 2 reaches 5, so it is refused and nothing is added.
        if (lp.cellX < 0 || lp.cellX + lp.cellHSpan > mCountX
                || lp.cellY < 0 || lp.cellY + lp.cellVSpan > mCountY) {
            return false;
        }
        child.setId(childId);
        mShortcutsAndWidgets.addView(child, index, lp);
        // With markCells false, the cells stay free until the caller marks them.
        if (markCells) {
            markCellsAsOccupiedForView(child);
        }
        return true;
    }

    public void markCellsAsOccupiedForView(View view) {
        markCells(view, true);
    }

    private void markCells(View view, boolean value) {
        // Views outside the container are ignored, so cells must be marked after the view is added
        // and cleared before it is removed.
        if (view == null || view.getParent() != mShortcutsAndWidgets) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < mCountX; x++) {
            for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < mCountY; y++) {
                // Negative cells are skipped one by one, so a span starting off the grid marks
                // only the part inside it.
                if (x >= 0 && y >= 0) {
                    mOccupied[x][y] = value;
                }
            }
        }
    }

    /** The first free place for a span, row by row, into cell; false when there is none. */
    public boolean findCellForSpan(int[] cell, int spanX, int spanY) {
        // On an empty grid this gives (0, 0); cell is left unchanged when nothing fits.
        for (int y = 0; y + spanY <= mCountY; y++) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                if (isRegionFree(x, y, spanX, spanY)) {
                    cell[0] = x;
                    cell[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /** The place, into cell, of a span dropped with its middle at (x, y) of this layout; false when it is not free. */
    public boolean findDropCell(int[] cell, int x, int y, int spanX, int spanY) {
        // The span's top-left cell is the drop point in cells minus half the span, rounded. With
        // 100 px cells and no padding, x 250 with span 2 gives 2.5 - 1 = 1.5, which rounds to 2.
        // cell is written even when false is returned.
        cell[0] = Math.round((x - getPaddingLeft()) / (float) mCellWidth - spanX / 2f);
        cell[1] = Math.round((y - getPaddingTop()) / (float) mCellHeight - spanY / 2f);
        return isRegionFree(cell[0], cell[1], spanX, spanY);
    }

    private boolean isRegionFree(int x, int y, int spanX, int spanY) {
        // Any part off the grid counts as not free.
        if (x < 0 || y < 0 || x + spanX > mCountX || y + spanY > mCountY) {
            return false;
        }
        for (int i = x; i < x + spanX; i++) {
            for (int j = y; j < y + spanY; j++) {
                if (mOccupied[i][j]) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Marks the layout while a widget dropped on it waits for its bind screen's answer. */
    public void setDropPending(boolean pending) {
        mDropPending = pending;
    }

    @Override
    public void removeView(View view) {
        // Cells are cleared before the view leaves the container, because afterwards markCells
        // would no longer see it as a child.
        markCells(view, false);
        mShortcutsAndWidgets.removeView(view);
    }

    @Override
    public void removeAllViewsInLayout() {
        // Every cell is freed at once, since no child remains to unmark.
        mOccupied = new boolean[mCountX][mCountY];
        mShortcutsAndWidgets.removeAllViewsInLayout();
    }

    public void buildHardwareLayer() {
        // Builds the layer of the container that holds the icons, not of this view and its
        // backdrop.
        mShortcutsAndWidgets.buildLayer();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();
        // Cells come from the size inside the padding, and the container is then measured at
        // exactly that size.
        mCellWidth = DeviceProfile.calculateCellWidth(childWidth, mCountX);
        mCellHeight = DeviceProfile.calculateCellHeight(childHeight, mCountY);
        mShortcutsAndWidgets.setCellDimensions(mCellWidth, mCellHeight, mCountX);
        mShortcutsAndWidgets.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mShortcutsAndWidgets.layout(getPaddingLeft(), getPaddingTop(),
                r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    /**
     * Where a child of a CellLayout stands: its cell, its span and, once set up, its pixels.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public int cellX;
        public int cellY;
        /**
         * setup uses these in place of cellX and cellY while useTmpCoords is set.
         */
        public int tmpCellX;
        public int tmpCellY;
        public int cellHSpan;
        public int cellVSpan;
        /** While false, x and y are left as they are set, for an animation. */
        public boolean isLockedToGrid = true;
        public boolean useTmpCoords;
        public int x;
        public int y;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        public void setup(int cellWidth, int cellHeight, boolean invertHorizontally, int colCount) {
            if (isLockedToGrid) {
                int myCellX = useTmpCoords ? tmpCellX : cellX;
                int myCellY = useTmpCoords ? tmpCellY : cellY;
                if (invertHorizontally) {
                    // Mirrors the column for right-to-left order: with 4 columns, cellX 0 with
                    // span 1 lands in column 3, and cellX 1 with span 2 stays at 1.
                    myCellX = colCount - myCellX - cellHSpan;
                }
                // Margins come out of the span's size and are added to its start: with 100 x 120
                // px cells, cellX 1, span 2 and 8 px side margins, width is 184 and x is 108.
                width = cellHSpan * cellWidth - leftMargin - rightMargin;
                height = cellVSpan * cellHeight - topMargin - bottomMargin;
                x = myCellX * cellWidth + leftMargin;
                y = myCellY * cellHeight + topMargin;
            }
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }
}
