package com.teltenia.launcher;

import android.view.ViewGroup;

/**
 * Where a child of a CellLayout stands: its cell, its span and, once set up, its pixels.
 */
public class CellLayout$LayoutParams extends ViewGroup.MarginLayoutParams {

    public int cellX;
    public int cellY;
    public int tmpCellX;
    public int tmpCellY;
    public int cellHSpan;
    public int cellVSpan;
    /** While false, x and y are left as they are set, for an animation. */
    public boolean isLockedToGrid = true;
    public boolean useTmpCoords;
    public int x;
    public int y;

    public CellLayout$LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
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
                myCellX = colCount - myCellX - cellHSpan;
            }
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
