/*
 * View group whose children must carry CellLayout.LayoutParams. setCellDimensions stores the cell
 * size and column count. onMeasure passes these to each child's params through setup and measures
 * the child exactly. onLayout then places each child at the x, y, width and height held in its
 * params. The container takes whatever size its parent offers.
 */
package com.teltenia.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The icons of one CellLayout, each laid out in its cells.
 */
public class ShortcutAndWidgetContainer extends ViewGroup {

    private int mCellWidth;
    private int mCellHeight;
    private int mCountX;

    public ShortcutAndWidgetContainer(Context context) {
        super(context);
    }

    /**
     * This must be called before measuring. Until then all three values are 0 and are passed to
     * setup as they are.
     */
    public void setCellDimensions(int cellWidth, int cellHeight, int countX) {
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        mCountX = countX;
    }

    public View getChildAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // Spans are half-open: cellX 1 with cellHSpan 2 covers columns 1 and 2, not 3. The
            // first child in child order that covers the cell wins, and null is returned when none
            // does.
            if (lp.cellX <= x && x < lp.cellX + lp.cellHSpan
                    && lp.cellY <= y && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    public boolean invertLayoutHorizontally() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            lp.setup(mCellWidth, mCellHeight, invertLayoutHorizontally(), mCountX);
            child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
        }
    }
}
