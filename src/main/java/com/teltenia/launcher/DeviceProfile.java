/*
 * Works out the pixel sizes the launcher lays out by, for the current display and resources. The
 * constructor reads the display metrics, the orientation and the dimension resources once. It
 * derives the cell height from the screen height and the grid's row count, then loads the user's
 * scale settings through loadIconLayout. The final fields stay fixed for the profile's life, while
 * the four scale fields can be reloaded by calling loadIconLayout again.
 */
package com.teltenia.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.teltenia.launcher.setting.SettingsProvider;

/**
 * Sizes for the current screen: icons, labels and the dock bar.
 */
public class DeviceProfile {

    public final InvariantDeviceProfile inv;
    public final boolean isLandscape;
    public final int widthPx;
    public final int heightPx;
    public final int iconSizePx;
    public final int iconTextSizePx;
    /** How much the labels are scaled from iconTextSizePx. */
    public float iconTextSizeScale = 1f;
    public final int allAppsIconTextSizePx;
    public float allAppsIconTextSizeScale = 1f;
    /** How much the icons of the desktop and of the drawer are scaled from iconSizePx. */
    public float iconScale = 1f;
    public float allAppsIconScale = 1f;
    public final int hotseatBarHeightPx;
    /** A workspace cell's height and the pages' edge margin, which the launcher's own widgets lay out by. */
    public final int cellHeightPx;
    public final int edgeMarginPx;
    private final boolean mTransposeLayoutWithOrientation;

    DeviceProfile(Context context, InvariantDeviceProfile inv) {
        this.inv = inv;
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        isLandscape = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
        iconSizePx = res.getDimensionPixelSize(R.dimen.app_icon_size);
        iconTextSizePx = res.getDimensionPixelSize(R.dimen.app_icon_text_size);
        // The drawer's label size starts equal to the desktop's; only allAppsIconTextSizeScale
        // makes the two differ.
        allAppsIconTextSizePx = iconTextSizePx;
        hotseatBarHeightPx = res.getDimensionPixelSize(R.dimen.hotseat_height);
        // The workspace's bottom margin is taken off the screen height before dividing by the row
        // count. For example, a 1920 px height, a 120 px margin and 5 rows give 1800 / 5 = 360 px
        // per cell.
        cellHeightPx = calculateCellHeight(heightPx - res.getDimensionPixelSize(R.dimen.workspace_bottom_margin),
                inv.numRows);
        edgeMarginPx = res.getDimensionPixelSize(R.dimen.workspace_page_padding);
        mTransposeLayoutWithOrientation = res.getBoolean(R.bool.hotseat_transpose_layout_with_orientation);
        // Runs last, so the stored scales replace the 1f field defaults.
        loadIconLayout(context);
    }

    /** Takes the scales that the icon layout settings keep for the desktop and the drawer. */
    public void loadIconLayout(Context context) {
        iconScale = SettingsProvider.getScale(context, "ui_desktop_icon_scale");
        allAppsIconScale = SettingsProvider.getScale(context, "ui_drawer_icon_scale");
        iconTextSizeScale = SettingsProvider.getScale(context, "ui_desktop_text_size");
        allAppsIconTextSizeScale = SettingsProvider.getScale(context, "ui_drawer_text_size");
    }

    /** The dock stands as a column at the side in landscape, where the layout is transposed. */
    public boolean isVerticalBarLayout() {
        return isLandscape && mTransposeLayoutWithOrientation;
    }

    public static int calculateCellWidth(int width, int countX) {
        // Integer division drops the remainder, so 1080 / 4 gives 270 and 1000 / 3 gives 333. A
        // zero or negative count gives 0 instead of dividing by zero.
        return countX <= 0 ? 0 : width / countX;
    }

    public static int calculateCellHeight(int height, int countY) {
        return countY <= 0 ? 0 : height / countY;
    }
}
