/*
 * Hosts the dock: a frame around a one-row or one-column CellLayout whose length comes from the
 * device profile, or from a stored count when one is saved. The constructor fixes the vertical
 * flag and applies the dock background from settings. onFinishInflate then finds the inner grid,
 * sizes it and calls resetLayout. resetLayout empties the grid and deletes the all-apps shortcut
 * from the favorites provider when its stored cell lies outside the current desktop or dock
 * bounds. Rank/cell conversions map between an item's dock order and its grid cell.
 */
package com.teltenia.launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.widget.FrameLayout;

import com.teltenia.launcher.logging.UserEventDispatcher;
import com.teltenia.launcher.setting.SettingsProvider;
import com.teltenia.launcher.setting.dock.DockShapeDrawable;
import com.teltenia.launcher.userevent.nano.LauncherLogProto;
import com.teltenia.launcher.util.AppUtil;
import com.teltenia.launcher.util.Themes;

public class Hotseat extends FrameLayout implements UserEventDispatcher.LogContainerProvider {
    @ViewDebug.ExportedProperty(category = "launcher")
    private int mBackgroundColor;
    @ViewDebug.ExportedProperty(category = "launcher")
    private ColorDrawable mBackground;

    @ViewDebug.ExportedProperty(category = "launcher")
    private final boolean mHasVerticalHotseat;

    private Launcher mLauncher;
    /**
     * Null until onFinishInflate finds the R.id.layout child, so getLayout,
     * setOnLongClickListener, the order conversions and resetLayout are only usable after
     * inflation.
     */
    private CellLayout mContent;

    public Hotseat(Context context) {
        this(context, null);
    }

    public Hotseat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Hotseat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLauncher = Launcher.getLauncher(context);
        mHasVerticalHotseat = mLauncher.getDeviceProfile().isVerticalBarLayout();

        // Takes the theme's colorPrimary but forces alpha to 0, so the ColorDrawable starts fully
        // transparent.
        mBackgroundColor = ColorUtils.setAlphaComponent(
                Themes.getAttrColor(context, android.R.attr.colorPrimary), 0);
        mBackground = new ColorDrawable(mBackgroundColor);
        // Runs before any children are inflated; it only reads settings and sets this frame's own
        // background.
        setDrawable();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        DeviceProfile grid = mLauncher.getDeviceProfile();
        mContent = findViewById(R.id.layout);

        SharedPreferences prefs = Utilities.getPrefs(mLauncher);
        // The stored count replaces the profile's value in grid.inv itself, so later readers of
        // that profile see it too; with no stored value the current count is kept.
        grid.inv.numHotseatIcons = prefs.getInt(
                "migration_src_hotseat_count", grid.inv.numHotseatIcons);

        // With 5 icons a vertical bar gives a 1×5 grid and a bottom dock gives 5×1.
        if (grid.isVerticalBarLayout()) {
            mContent.setGridSize(1, grid.inv.numHotseatIcons);
        } else {
            mContent.setGridSize(grid.inv.numHotseatIcons, 1);
        }
        // Must follow setGridSize, because resetLayout's dock bounds check reads the new column
        // and row counts.
        resetLayout();
    }

    public final int getBackgroundDrawableColor() {
        return mBackgroundColor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // We don't want any clicks to go through to the hotseat unless the workspace is in
        // the normal state.
        return !mLauncher.mWorkspace.workspaceIconsCanBeDragged()
            && !mLauncher.getAccessibilityDelegate().isInAccessibleDrag();
    }

    public final CellLayout getLayout() {
        return mContent;
    }

    // Converts a cell position into the item's order in the hotseat
    final int getOrderInHotseat(int x, int y) {
        // A vertical dock counts from the bottom: with 5 rows, y=0 is order 4 and y=4 is order 0.
        // A horizontal dock uses x directly.
        return mHasVerticalHotseat ? (mContent.getCountY() - y - 1) : x;
    }

    final int getCellXFromOrder(int rank) {
        return mHasVerticalHotseat ? 0 : rank;
    }

    final int getCellYFromOrder(int rank) {
        // Inverse of getOrderInHotseat: with 5 rows, rank 0 maps to y=4. A horizontal dock puts
        // every rank in row 0.
        return mHasVerticalHotseat ? (mContent.getCountY() - (rank + 1)) : 0;
    }

    private DockShapeDrawable mDrawable;
    /**
     * Applies the dock background configured in the settings.
     */
    public final void setDrawable() {
        boolean customizeBackground = SettingsProvider.getBoolean(getContext(), "ui_dock_background_enable",
                R.bool.ui_dock_background_enable);
        if (customizeBackground) {
            int shape = SettingsProvider.getInt(getContext(), "ui_dock_background_shape",
                    R.integer.ui_dock_background_shape);
            int color = SettingsProvider.getInt(getContext(), "ui_dock_background_color",
                    R.color.ui_dock_background_color);
            int transparency = SettingsProvider.getIntCustomDefault(getContext(), "ui_dock_background_alpha",
                    88);
            // Converts a transparency percentage to an 8-bit alpha. The default 88 gives opacity
            // 0.12 and alpha (int) 30.6 = 30; 0 gives 255 and 100 gives 0.
            float opacity = (100 - transparency) / 100.0f;
            int alpha = (int) (opacity * 0xFF);
            boolean navigationBarBackground = SettingsProvider.getBoolean(getContext(),
                    "ui_dock_navigation_bar_bg_enable", R.bool.ui_dock_navigation_bar_bg_enable);
            mDrawable = new DockShapeDrawable(getContext(), shape, color, alpha, navigationBarBackground);
            mDrawable.setIsSetting(false);
            setBackgroundDrawable(mDrawable);
        } else {
            // Disabling the setting also drops any DockShapeDrawable set earlier.
            setBackgroundDrawable(null);
        }
    }

    @Override
    public final void fillInLogContainerData(View v, ItemInfo info, LauncherLogProto.Target target,
            LauncherLogProto.Target targetParent) {
        target.gridX = info.cellX;
        target.gridY = info.cellY;
        // Copies the item's grid cell into the log target; the parent's container type is always
        // the constant 2.
        targetParent.containerType = 2;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // The listener goes to the inner CellLayout, not this frame, so this may only be called
        // after onFinishInflate has set mContent.
        mContent.setOnLongClickListener(l);
    }

    public final void setBackgroundTransparent(boolean transparent) {
        // Only switches the alpha of the ColorDrawable held in mBackground between 0 and 255.
        if (transparent) {
            mBackground.setAlpha(0);
        } else {
            mBackground.setAlpha(0xFF);
        }
    }

    final void resetLayout() {
        // Clears every dock cell without requesting a layout pass.
        mContent.removeAllViewsInLayout();
        ContentResolver contentResolver = getContext().getContentResolver();
        String allAppsUri = AppUtil.getAllAppsIntentURI(getContext().getPackageName(), "launcher_all_apps");
        String where = "intent = ?";
        // Looks up favorites rows whose intent equals this package's all-apps URI; the cursor may
        // be null.
        Cursor c = contentResolver.query(LauncherSettings.Favorites.CONTENT_URI, null, where, new String[]{allAppsUri}, null);
        DeviceProfile grid = mLauncher.getDeviceProfile();
        boolean shouldRemove = false;
        //查看all Apps 的数据库是否存在 存在则判断
        if (c != null && c.getCount() > 0) {
            // Only the first matching row is examined.
            c.moveToNext();
            int x = c.getInt(c.getColumnIndex("cellX"));
            int y = c.getInt(c.getColumnIndex("cellY"));
            int container = c.getInt(c.getColumnIndex("container"));
            if (container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                // Adding 1 makes the test reject cellX >= numColumns: with 4 columns, cellX 3 is
                // kept and cellX 4 is removed. cellY must likewise stay below numRows.
                x = x + 1;
                if (x > grid.inv.numColumns || y + 1 > grid.inv.numRows) {
                    shouldRemove = true;
                }
            } else if (container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
                // In the dock only the axis it runs along is checked, against the grid size just
                // set: with 4 columns, cellX 4 is removed.
                if (mHasVerticalHotseat) {
                    if (y > mContent.getCountY() - 1) {
                        shouldRemove = true;
                    }
                } else {
                    if (x > mContent.getCountX() - 1) {
                        shouldRemove = true;
                    }
                }
            }
            // The cursor is closed before deleting, and the delete uses the same selection, so it
            // removes every row with this intent, not just the one read.
            c.close();
            if (shouldRemove) {
                contentResolver.delete(LauncherSettings.Favorites.CONTENT_URI, where, new String[]{allAppsUri});
            }
        } else {
            // With no matching row the cursor is only closed, and any exception from closing is
            // ignored.
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    //ignore...
                }
            }
        }

    }
}
