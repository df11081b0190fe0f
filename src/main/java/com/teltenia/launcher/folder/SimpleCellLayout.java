/*
 * Builds and lays out one page of the all-apps selection grid, placing app items into a fixed grid
 * of cells. syncPageItems takes the parent's app list and selected set, creates one checkable item
 * per app in this page's slice, and assigns each a cell in row-major order. onMeasure turns those
 * cell coordinates into pixel offsets stored in each child's LayoutParams, and onLayout reads the
 * offsets and shifts them to center the grid horizontally. onLayout therefore relies on onMeasure
 * having run for the current children. The grid's size is fixed at construction from resources and
 * orientation.
 */
package com.teltenia.launcher.folder;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.teltenia.launcher.R;
import com.teltenia.launcher.AppInfo;
import com.teltenia.launcher.DeviceProfile;
import com.teltenia.launcher.FastBitmapDrawable;
import com.teltenia.launcher.LauncherAppState;
import com.teltenia.launcher.PagedView.Page;

import java.util.List;
import java.util.Set;

final class SimpleCellLayout extends ViewGroup implements Page {
    private int mCellHeight;
    private int mCellWidth;
    private int mCellCountX;
    private int mCellCountY;
    private int mHeightGap;
    private int mWidthGap;
    private SimpleAllAppsView mParent;
    DeviceProfile grid;

    public SimpleCellLayout(Context context, SimpleAllAppsView parent) {
        super(context);
        this.mParent = parent;
        Resources res = context.getResources();
        int cellSize = res.getDimensionPixelSize(R.dimen.simple_apps_cell_size);
        // Cells are narrower than the configured cell size, at 90% of it; for example, 100px
        // becomes 90px.
        mCellWidth = (int) (cellSize * 0.9f);
        mCellHeight = res.getDimensionPixelSize(R.dimen.simple_apps_cell_height_size);
        mWidthGap = mHeightGap = res.getDimensionPixelSize(R.dimen.simple_apps_cell_gap);

        // Portrait gives 4x4 = 16 items per page and landscape gives 4x3 = 12. Large tablets
        // override both to 7x4 = 28 in any orientation.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mCellCountX = 4;
        mCellCountY = isLandscape ? 3 : 4;
        if (getResources().getBoolean(R.bool.is_large_tablet)) {
            mCellCountX = 7;
            mCellCountY = 4;
        }
        // The device profile supplies the icon text size that syncPageItems applies to each item.
        grid = LauncherAppState.getInstance(context).getInvariantDeviceProfile().getDeviceProfile(context);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams are accepted, because onMeasure and onLayout cast every
        // child's params to it.
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public int getPageChildCount() {
        return super.getChildCount();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Center the cell grid horizontally within the measured width
        int totalWidth = getPaddingLeft() + getPaddingRight() + (mCellCountX * (mCellWidth + mWidthGap)) - mWidthGap;
        // lp.x already includes the left padding, so only this centering offset is added. Example:
        // width 500, no padding, 4 cells of 90 with gap 10 gives totalWidth 390 and leftPadding
        // 55.
        int leftPadding = (getMeasuredWidth() - totalWidth) / 2;
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children are skipped here, even though onMeasure still measures them.
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                l = lp.x + leftPadding;
                t = lp.y;
                r = l + lp.width;
                b = t + lp.height;
                child.layout(l, t, r, b);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY keeps the given sizes. AT_MOST on the width replaces both width and height with
        // the grid's own size, whatever the height mode is.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SimpleCellLayout cannot have UNSPECIFIED dimensions");
        }

        int cellLeft = getPaddingLeft();
        int cellRight = getPaddingRight();
        int cellTop = getPaddingTop();
        int cellBottom = getPaddingBottom();
        int newWidthSize = widthSize;
        int newHeightSize = heightSize;
        if (widthMode == MeasureSpec.AT_MOST) {
            // Example: 4 cells of 90 with 3 gaps of 10 gives 390 plus padding.
            newWidthSize = cellLeft + cellRight + (mCellCountX * mCellWidth) + ((mCellCountX - 1) * mWidthGap);
            newHeightSize = cellTop + cellBottom + (mCellCountY * mCellHeight) + ((mCellCountY - 1) * mHeightGap);
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = mCellWidth;
            int childHeight = mCellHeight;
            int hGap = mWidthGap;
            int vGap = mHeightGap;
            int cellXPos = lp.cellX;
            int cellYPos = lp.cellY;

            // Any size the child asked for is overwritten, so every child is forced to exactly one
            // cell minus its margins.
            lp.width = childWidth - lp.leftMargin - lp.rightMargin;
            lp.height = childHeight - lp.topMargin - lp.bottomMargin;
            // Example: cellX 2 with width 90 and gap 10 gives an xPos of 200.
            int xPos = (childWidth + hGap) * cellXPos;
            int yPos = (childHeight + vGap) * cellYPos;
            // x and y hold the top-left position relative to this view, including top and left
            // padding and margins; onLayout only adds the horizontal centering offset.
            lp.x = cellLeft + xPos + lp.leftMargin;
            lp.y = cellTop + yPos + lp.topMargin;

            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            int childheightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);

            child.measure(childWidthMeasureSpec, childheightMeasureSpec);
        }
        setMeasuredDimension(newWidthSize, newHeightSize);
    }

    @Override
    public void removeAllViewsOnPage() {
        removeAllViewsInLayout();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // After the default focus handling, this asks to scroll the rectangle taken from the
        // focused child's drawing bounds into view.
        if (child != null) {
            Rect r = new Rect();
            child.getDrawingRect(r);
            requestRectangleOnScreen(r);
        }
    }

    /**
     * Rebuilds the page from scratch for the given page index. Page 1 with 16 items per page
     * covers list indices 16 to 31, capped at the list size, so a page past the end stays empty.
     */
    public void syncPageItems(int page) {
        removeAllViewsInLayout();
        int numItemsPerPage = mCellCountX * mCellCountY;
        final int startIndex = page * numItemsPerPage;
        final List<AppInfo> items = mParent.mApps;
        final Set<ComponentName> selected = mParent.mSelectedApps;
        final int N = Math.min(startIndex + numItemsPerPage, items.size());

        for (int index = startIndex; index < N; index++) {
            AppInfo item = items.get(index);
            AppItemLayout appItem = new AppItemLayout(getContext());
            Bitmap appIcon = item.iconBitmap;
            Drawable drawable = new FastBitmapDrawable(appIcon);
            appItem.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            appItem.setText(item.title);
            appItem.setTextSize(0, grid.iconTextSizePx * grid.iconTextSizeScale);
            appItem.setOnClickListener(mParent);
            // The checked state mirrors whether the app's component is in the parent's selection
            // set, and the tag keeps the AppInfo reachable from the view.
            appItem.setChecked(selected.contains(item.componentName));
            appItem.setTag(item);

            // Row-major placement: position 5 with 4 columns gives cell (1, 1).
            int position = index - startIndex;
            int x = position % mCellCountX;
            int y = position / mCellCountX;
            LayoutParams lp = new LayoutParams(x, y);
            // No more than one page of items reaches this point, so the check only guards the grid
            // bounds.
            if (lp.cellX >= 0 && lp.cellX <= (mCellCountX - 1) && lp.cellY >= 0 && lp.cellY <= (mCellCountY - 1))
                addView(appItem, lp);
        }
    }

    /**
     * The caller sets cellX and cellY. x and y are pixel positions written by onMeasure and read
     * by onLayout, and width and height are also overwritten in onMeasure.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        int x, y;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(int cellX, int cellY) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public String toString() {
            return "(" + cellX + ", " + cellY + ")";
        }
    }
}
