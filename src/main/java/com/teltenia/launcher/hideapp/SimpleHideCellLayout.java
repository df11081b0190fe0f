/*
 * A grid page that lays out up to mCellCountX × mCellCountY app icons for SimpleHideAppsView. The
 * constructor takes the cell size from resources and derives the grid shape and gaps from the
 * display size and orientation. syncPageItems builds icons for this page's slice of the parent's
 * mShowApps and gives each one a cell. onMeasure turns cell coordinates into pixel offsets stored
 * in LayoutParams.x and y, which onLayout then reads, so layout relies on a measure pass having
 * run first.
 */
package com.teltenia.launcher.hideapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.teltenia.launcher.AppInfo;
import com.teltenia.launcher.FastBitmapDrawable;
import com.teltenia.launcher.PagedView;
import com.teltenia.launcher.R;

import java.util.ArrayList;

final class SimpleHideCellLayout extends ViewGroup implements PagedView.Page {
  private SimpleHideAppsView mParent;
  private int mCellCountX;
  private int mCellCountY;
  private int mCellWidth;
  private int mCellHeight;
  private int mWidthGap;
  private int mHeightGap;

  public SimpleHideCellLayout(Context context,SimpleHideAppsView parent) {
    super(context);
    mParent = parent;
    Resources resources = context.getResources();
    boolean isTablet = resources.getBoolean(R.bool.is_tablet);
    if (!isTablet) {
      mCellWidth = resources.getDimensionPixelSize(R.dimen.hide_app_cell_width);
      mCellHeight = resources.getDimensionPixelSize(R.dimen.hide_app_cell_height);
    } else {
      mCellWidth = resources.getDimensionPixelSize(R.dimen.hide_app_cell_width_tablet);
      mCellHeight = resources.getDimensionPixelSize(R.dimen.hide_app_cell_height_tablet);
    }
    boolean isLandscape = getResources().getConfiguration().orientation ==
        Configuration.ORIENTATION_LANDSCAPE;

    // calc cells count from the screen size
    Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
    DisplayMetrics m = new DisplayMetrics();
    d.getMetrics(m);
    int densityDpi = m.densityDpi;
    int screenWidthPx = d.getWidth();
    int screenHeightPx = d.getHeight();
    // Diagonal in inches from pixel size and density; for example 720×1280 at 320 dpi gives about
    // 1468.6 / 320 ≈ 4.59, so that screen is not treated as small.
    double screenInches = (float) Math.sqrt(screenHeightPx * screenHeightPx
        + screenWidthPx * screenWidthPx) / densityDpi;
    boolean isSmallScreen = false;
    // Small screens get 3×3 cells in portrait and 4×2 in landscape; other screens get 4 columns
    // with 4 rows in portrait or 3 in landscape.
    if (screenInches < 4.1f) {
      isSmallScreen = true;
      if (isLandscape) {
        mCellCountX = 4;
        mCellCountY = 2;
      } else {
        mCellCountX = 3;
        mCellCountY = 3;

      }
    } else {
      mCellCountX = 4;
      mCellCountY = isLandscape ? 3 : 4;
    }
    if (!isTablet) {
      //calc cell x y gap
      Point screenSize = new Point();
      Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
      // Catching Error lets a platform without getRealSize fall back to getSize.
      try {
        defaultDisplay.getRealSize(screenSize);
      } catch (Error e) {
        defaultDisplay.getSize(screenSize);
      }
      DisplayMetrics metrics = new DisplayMetrics();
      defaultDisplay.getMetrics(metrics);
      // The shorter side is used so the result does not depend on the current rotation.
      int screenWidth = Math.min(screenSize.x, screenSize.y);  // screen width ,fit to oriention .

      int afterPadding = 0;
      if (isLandscape && !isSmallScreen) {
        afterPadding = 2 * resources.getDimensionPixelSize(R.dimen.hide_app_land_padding);
      }

      // Leftover width is spread over cell count plus 10 slots; for example 1080 px with four 200
      // px cells gives (1080 − 800) / 14 = 20 px. mHeightGap uses the same short side, minus twice
      // the landscape padding on larger landscape screens.
      mWidthGap = (screenWidth - mCellCountX * mCellWidth) / (mCellCountX + 10);
      mHeightGap = (screenWidth - afterPadding - mCellCountX * mCellWidth) / (mCellCountX + 10);
    } else {
      mHeightGap=resources.getDimensionPixelSize(R.dimen.hide_app_row_gap_tablet);
      // On tablets the row gap comes from resources, and the column gap is twice that.
      mWidthGap = mHeightGap * 2;
    }
  }

  /**
   * Children need this class's LayoutParams because onMeasure and onLayout cast to it and read the
   * cell fields.
   */
  @Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof LayoutParams;
  }

  @Override public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  @Override protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return new LayoutParams(p);
  }

  /** How many apps a page holds. */
  int getCellCount() {
    return mCellCountX * mCellCountY;
  }

  @Override public int getPageChildCount() {
    return 0;
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {

    int childtWidthWithGap = mCellWidth + mWidthGap;

    int xUsedLength =
        getPaddingLeft() + getPaddingRight() + mCellCountX * childtWidthWithGap - mWidthGap;

    // Centres the grid horizontally; for example, a 1080 px width with no padding and a 4 × 220 −
    // 20 = 860 px grid gives left = 110. Vertical position comes only from lp.y.
    int left = (getMeasuredWidth() - xUsedLength) / 2;

    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() != GONE) {
        LayoutParams lp =
            (LayoutParams) child.getLayoutParams();

        int childLeft = left;
        int childTop = lp.y;
        child.layout(childLeft + lp.x, childTop, childLeft + lp.x + lp.width, childTop + lp.height);
      }
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

    // A grid needs bounded specs, so the page must be hosted with AT_MOST or EXACTLY sizes.
    if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
      throw new RuntimeException("SimpleCellLayout cannot have UNSPECIFIED dimensions");
    }
    int childLeft = getPaddingLeft();
    int childRight = getPaddingRight();
    int childTop = getPaddingTop();
    int childBottom = getPaddingBottom();

    // Under AT_MOST both dimensions shrink to exactly fit the grid plus padding; for example 4 ×
    // 200 + 3 × 20 = 860 px wide. EXACTLY keeps the sizes given.
    if (widthSpecMode == MeasureSpec.AT_MOST) {
      widthSpecSize = childLeft
          + childRight
          + (mCellCountX * mCellWidth)
          + ((mCellCountX - 1) * mWidthGap);

      heightSpecSize = childTop
          + childBottom
          + (mCellCountY * mCellHeight)
          + ((mCellCountY - 1) * mHeightGap);
    }

    this.setMeasuredDimension(widthSpecSize, heightSpecSize);

    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      LayoutParams lp =
          (LayoutParams) child.getLayoutParams();
      int childWidth = mCellWidth;
      int childHeight = mCellHeight;
      int widthGap = mWidthGap;
      int heightGap = mHeightGap;

      int cellX = lp.cellX;
      int cellY = lp.cellY;
      // Margins are taken out of the cell, so a child is never larger than its cell.
      lp.width = childWidth - lp.leftMargin - lp.rightMargin;
      lp.height = childHeight - lp.topMargin - lp.bottomMargin;
      // Pixel offset of the cell, stored for onLayout; for example cellX 2 with 200 px cells and
      // 20 px gaps starts at 440 px plus left padding and margin.
      lp.x = (childWidth + widthGap) * cellX + childLeft + lp.leftMargin;
      lp.y = (childHeight + heightGap) * cellY + childTop + lp.topMargin;

      int childWidthMeasureSpec =
          MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
      int childHeightMeasureSpec =
          MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
      child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
  }

  @Override public void removeAllViewsOnPage() {

    // Removes children without requesting a new layout pass; syncPageItems calls invalidate itself
    // after refilling.
    removeAllViewsInLayout();
  }

  @Override public void requestChildFocus(View child, View focused) {
    super.requestChildFocus(child, focused);
    if (child != null) {
      Rect r = new Rect();
      child.getDrawingRect(r);
      // Asks ancestors to scroll so that the focused child's drawing rectangle becomes visible.
      requestRectangleOnScreen(r);
    }
  }

  public void syncPageItems(int page) {
    removeAllViewsInLayout();
    // Slice bounds for this page; with 4×4 cells, page 1 covers indices 16 to 31, and with 20 apps
    // endIndex becomes 20, so 4 icons are shown.
    int startIndex = page * (mCellCountX * mCellCountY);
    int endIndex = startIndex + mCellCountX * mCellCountY;
    // Requires the context to be a HideAppsShowActivity, which is asked to rebuild the app list
    // when none is set.
    if(this.mParent.mShowApps==null){
      ((HideAppsShowActivity)mParent.mContext).resetInitApps();
    }
    ArrayList<AppInfo> showApps = mParent.mShowApps;
    endIndex = Math.min(endIndex, showApps.size());

    for (int i = startIndex; i < endIndex; i++) {
      AppInfo info = showApps.get(i);
      HideAppItemLayout icon = new HideAppItemLayout(getContext());
      final FastBitmapDrawable iconDrawable = new FastBitmapDrawable(info.iconBitmap);
      icon.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null);
      // On tablets the icon is shown without its title.
      if(!getResources().getBoolean(R.bool.is_tablet)){
      CharSequence title = info.title;
      icon.setText(title);
        if (title != null) {
          icon.setTextColor(getResources().getColor(android.R.color.white));
        }
      }
      icon.setOnClickListener(mParent);
      icon.setOnTouchListener(mParent);
      // onClick and onTouch in the parent read this tag to find the app.
      icon.setTag(info);//store  appinfo

      int index = i - startIndex;
      // Row-major placement: index 5 in a 4-column grid lands at cellX 1, cellY 1.
      int cellX = index % (mCellCountX);
      int cellY = (index / mCellCountX);
      LayoutParams lp =
          new LayoutParams(cellX, cellY);
      // Because index stays below the page's cell count, this check holds for every icon built
      // from this page's slice.
      if (lp.cellX >= 0 && lp.cellX <= mCellCountX - 1 && lp.cellY >= 0
          && lp.cellY <= mCellCountY - 1) {

        addView(icon, lp);
      }
    }
    invalidate();
  }

  /**
   * Carries the cell coordinates set by syncPageItems plus the pixel offsets x and y that
   * onMeasure derives from them for onLayout.
   */
  public static class LayoutParams extends ViewGroup.MarginLayoutParams {

    public int cellX;

    public int cellY;

    int x;

    int y;

    public LayoutParams(Context c, AttributeSet attrs) {
      super(c, attrs);
    }

    public LayoutParams(ViewGroup.LayoutParams source) {
      super(source);
    }

    public LayoutParams() {
      super(MATCH_PARENT, MATCH_PARENT);
    }

    public LayoutParams(int cellX, int cellY) {
      super(MATCH_PARENT, MATCH_PARENT);
      this.cellX = cellX;
      this.cellY = cellY;
    }

    @Override public String toString() {
      return "(" + this.cellX + ", " + this.cellY + ")";
    }
  }
}
