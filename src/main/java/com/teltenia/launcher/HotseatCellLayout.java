/*
 * Dock grid that shrinks or grows by one cell along its single axis and animates the icons into
 * their new places. mVertical, fixed at construction, decides whether rows or columns change.
 * collapseLayout drops one cell and slides each item after a gap back into it. expandLayout opens
 * an empty cell nearest a touch point and shifts the items at or after it forward. Both resize the
 * grid, push new cell dimensions to the child container, and rewrite cell coordinates in the
 * layout params and in each child's ItemInfo tag. Each moved child then gets a 350 ms animator,
 * tracked in mReorderAnimators until it ends.
 */
package com.teltenia.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class HotseatCellLayout extends CellLayout {

    /**
     * Static, so every construction overwrites them for all instances; they are only read to
     * compute mVertical.
     */
    private static boolean sTransposeLayoutWithOrientation;
    private static boolean sIsLandscape;
    /**
     * True only in landscape with the transpose resource set; it selects rows (Y) instead of
     * columns (X) as the axis that collapse and expand change.
     */
    public boolean mVertical;
    /**
     * Resource limit on either grid count; expandLayout does nothing once a count reaches it.
     */
    public final int mMaxNum;

    public HotseatCellLayout(Context context) {
        this(context, null);
    }


    public HotseatCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs,0);
        mMaxNum = context.getResources().getInteger(R.integer.hotseat_max_num);
        sIsLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        sTransposeLayoutWithOrientation =
                context.getResources().getBoolean(R.bool.hotseat_transpose_layout_with_orientation);
        mVertical = sIsLandscape && sTransposeLayoutWithOrientation;
    }


    /**
     * Removes one cell along the active axis and closes the gap left by a removed icon.
     */
    public final void collapseLayout() {
        int newColumns = 0;
        int newRows = 0;

        //重新设置行列数
        if (mVertical) {
            newRows = getCountY() - 1;
        } else {
            newColumns = getCountX() - 1;
        }

        // Only the active-axis count is computed and the other stays 0, so this returns early only
        // when the active count is already 0.
        if (newColumns < 0 || newRows < 0 || getCountX() < 0 || getCountY() < 0) {
            return;
        }

        final ShortcutAndWidgetContainer childrenLayout = getShortcutsAndWidgets();
        int cellWidth = mCellWidth;
        int cellHeight = mCellHeight;

        //重新设置格子大小
        if (mVertical) {
            // The new cell size is the measured size minus padding, divided over the new count, so
            // the view must already be measured. The other dimension keeps its current cell size.
            cellHeight = DeviceProfile.calculateCellHeight(getMeasuredHeight()
                    - getPaddingTop() - getPaddingBottom(), newRows);
        } else {
            cellWidth = DeviceProfile.calculateCellWidth(getMeasuredWidth()
                    - getPaddingLeft() - getPaddingRight(), newColumns);
        }

        // 重新布局
        int oldColumns = 0;
        int oldRows = 0;
        if (mVertical) {
            oldRows = getCountY();
            // The grid shrinks before the scan, but the loop bound uses the old count, so the last
            // old cell is still visited.
            setGridSizeWithoutInvalidate(getCountX(), newRows);
        } else {
            oldColumns = getCountX();
            setGridSizeWithoutInvalidate(newColumns, getCountY());
        }

        childrenLayout.setCellDimensions(cellWidth, cellHeight, getCountX());
        // Holds the latest empty slot seen, or -1 before any; children before the first gap keep
        // their cell.
        int emptyPos = -1;

        //将排除删除视图之外的所有视图横向或者纵向继续排序
        for (int i = 0; i < (mVertical ? oldRows : oldColumns); i++) {
            final View child;
            if (mVertical) {
                // Children are looked up by cell, not by index, so an empty slot returns null.
                child = childrenLayout.getChildAt(0, i);
            } else {
                child = childrenLayout.getChildAt(i, 0);
            }
            if (child == null) {
                emptyPos = i;
            } else {

                // 不为空则重置位置信息
                ItemInfo info = ((ItemInfo) child.getTag());
                if (!(child.getLayoutParams() instanceof CellLayout.LayoutParams)) {
                    continue;
                }
                final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                final int oldX = lp.x;
                final int oldY = lp.y;
                // Starting from emptyPos means a child that does not move leaves emptyPos
                // unchanged.
                int originalCellXY = emptyPos;
                if (emptyPos >= 0) {
                    // Check to see whether we need to move the left most element to an empty
                    // space
                    if (mVertical) {
                        originalCellXY = lp.cellY;
                        lp.cellY = emptyPos;
                        // Both the layout params and the ItemInfo tag are changed, so the
                        // in-memory model matches the new cell.
                        info.cellY = emptyPos;
                    } else {
                        originalCellXY = lp.cellX;
                        lp.cellX = emptyPos;
                        info.cellX = emptyPos;
                    }
                }
                // setup runs while the item is locked to the grid and its temp cell equals its
                // real cell; lp.x/lp.y afterwards become the animation target.
                lp.tmpCellX = lp.cellX;
                lp.tmpCellY = lp.cellY;
                lp.isLockedToGrid = true;
                final boolean tmpUseTmp = lp.useTmpCoords;
                if (mVertical) {
                    lp.setup(cellWidth, cellHeight,
                            childrenLayout.invertLayoutHorizontally(), getCountX());
                } else {
                    // A horizontal dock changes only cell width, so the current cell height is
                    // kept.
                    lp.setup(cellWidth, mCellHeight,
                            childrenLayout.invertLayoutHorizontally(), getCountX());
                }
                lp.isLockedToGrid = false;
                lp.useTmpCoords = tmpUseTmp;
                final int newX = lp.x;
                final int newY = lp.y;
                // Putting back the old pixel position makes the animation start where the icon was
                // drawn.
                lp.setX(oldX);
                lp.setY(oldY);
                // Marks the child's new cell as occupied in the grid's occupancy.
                markCellsAsOccupiedForView(child);

                // animate the view with translation changes.
                ValueAnimator reorderAnim = LauncherAnimUtils.ofFloat(0f, 1f);
                reorderAnim.setDuration(350L);
                // Keyed by the layout params; the end listener removes the entry.
                mReorderAnimators.put(lp, reorderAnim);
                reorderAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float a = ((Float) animation.getAnimatedValue()).floatValue();
                        // Linear blend of old and new pixel positions: from x=0 to x=200, a=0.5
                        // places the icon at 100.
                        lp.setX((int) ((1 - a) * oldX + a * newX));
                        lp.setY((int) ((1 - a) * oldY + a * newY));
                        child.requestLayout();
                    }
                });
                reorderAnim.addListener(new AnimatorListenerAdapter() {
                    boolean cancelled = false;

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A cancelled animation does not restore the grid lock, so the icon keeps
                        // the last position the animation gave it.
                        if (!cancelled) {
                            lp.isLockedToGrid = true;
                            child.requestLayout();
                        }
                        if (mReorderAnimators.containsKey(lp)) {
                            mReorderAnimators.remove(lp);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }
                });
                reorderAnim.start();
                // The old position of the moved item is the next empty cell
                emptyPos = originalCellXY;
            }
        }
    }

    /**
     * Opens one empty cell along the active axis at the slot whose center is nearest the given
     * point.
     */
    public final void expandLayout(float x, float y) {

        //判断横向和纵向的格子是否已经超过最大的数目
        if (getCountX() >= mMaxNum || getCountY() >= mMaxNum) {
            return;
        }
        final ShortcutAndWidgetContainer childrenLayout = getShortcutsAndWidgets();
        final int childCount = childrenLayout.getChildCount();
        int newColumns = 0;
        int newRows = 0;

        // 重新设置行列数量
        if (mVertical) {
            newRows = getCountY() + 1;
            // The grid may hold at most one cell more than it has children: with 3 children, 4
            // cells may grow to 4 but 5 is refused.
            if (newRows > childCount + 1) {
                return;
            }
        } else {
            newColumns = getCountX() + 1;
            if (newColumns > childCount + 1) {
                return;
            }
        }
        int cellWidth = mCellWidth;
        int cellHeight = mCellHeight;

        //重新设置每个格子大小
        if (mVertical) {
            cellHeight = DeviceProfile.calculateCellHeight(getMeasuredHeight()
                    - getPaddingTop() - getPaddingBottom(), newRows);
        } else {
            cellWidth = DeviceProfile.calculateCellWidth(getMeasuredWidth()
                    - getPaddingLeft() - getPaddingRight(), newColumns);
        }
        int[] tempCell = new int[]{0, 0};

        //获得需要隐藏的桌面
        int pos = 0;
        int minDis = Integer.MAX_VALUE;
        if (mVertical) {
            for (int i = 0; i < newRows; i++) {
                // Picks the new cell whose center is nearest; centers start at 0 with no padding
                // added. With cellWidth 100 and 5 columns, x=230 is nearest center 250, so cell 2
                // is opened.
                pos = i * cellHeight + cellHeight / 2;
                if (Math.abs(y - pos) < minDis) {
                    minDis = ((int) Math.abs(y - pos));
                    tempCell[1] = i;
                }
            }
        } else {
            for (int i = 0; i < newColumns; i++) {
                pos = i * cellWidth + cellWidth / 2;
                if (Math.abs(x - pos) < minDis) {
                    minDis = ((int) Math.abs(x - pos));
                    tempCell[0] = i;
                }
            }
        }


        //重新布局
        if (mVertical) {
            // The grid grows before the shift, so the shifted cells already exist.
            setGridSizeWithoutInvalidate(getCountX(), newRows);
        } else {
            setGridSizeWithoutInvalidate(newColumns, getCountY());
        }
        childrenLayout.setCellDimensions(cellWidth, cellHeight, getCountX());

        // This loop goes by child index, not by cell, so every child is checked against the chosen
        // slot.
        int count = childrenLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = childrenLayout.getChildAt(i);
            if (!(child.getLayoutParams() instanceof CellLayout.LayoutParams)) {
                continue;
            }
            ItemInfo info = (ItemInfo) child.getTag();
            final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            final int oldX = lp.x;
            final int oldY = lp.y;
            final int oldCellX = lp.cellX;
            final int oldCellY = lp.cellY;
            if (mVertical) {

                //将后面的原有数据后移多一格存储
                if (oldCellY >= tempCell[1]) {
                    lp.cellY++;
                    info.cellY++;
                }
            } else {

                //将后面的原有数据后移多一格存储
                if (oldCellX >= tempCell[0]) {
                    lp.cellX++;
                    info.cellX++;
                }
            }
            lp.tmpCellX = lp.cellX;
            lp.tmpCellY = lp.cellY;
            lp.isLockedToGrid = true;
            final boolean tmpUseTmp = lp.useTmpCoords;
            // Temp coordinates are turned off only for setup and restored afterwards, so the
            // target comes from the real cell.
            lp.useTmpCoords = false;
            if (mVertical) {
                lp.setup(mCellWidth, cellHeight, childrenLayout.invertLayoutHorizontally(), getCountX());
            } else {
                lp.setup(cellWidth, mCellHeight, childrenLayout.invertLayoutHorizontally(), getCountX());
            }
            lp.useTmpCoords = tmpUseTmp;
            lp.isLockedToGrid = false;
            final int newX = lp.x;
            final int newY = lp.y;
            lp.setX(oldX);
            lp.setY(oldY);
            // Logs the start and target x of each child.
            Log.i("测试", " expandLayout oldX "+oldX+"  newX:"+newX);
            // animate the view with translation changes.
            ValueAnimator reorderAnim = LauncherAnimUtils.ofFloat(0f, 1f);
            reorderAnim.setDuration(350L);
            mReorderAnimators.put(lp, reorderAnim);
            reorderAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float a = ((Float) animation.getAnimatedValue()).floatValue();
                    lp.setX((int) ((1 - a) * oldX + a * newX));
                    lp.setY((int) ((1 - a) * oldY + a * newY));
                    child.requestLayout();
                }
            });
            reorderAnim.addListener(new AnimatorListenerAdapter() {

                boolean canceled = false;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        lp.isLockedToGrid = true;
                        child.requestLayout();
                    }
                    if (mReorderAnimators.containsKey(lp)) {
                        mReorderAnimators.remove(lp);
                    }
                }
            });
            reorderAnim.start();
            // Occupancy is marked for the new cell after the animation starts.
            markCellsAsOccupiedForView(child);
        }
    }

}
