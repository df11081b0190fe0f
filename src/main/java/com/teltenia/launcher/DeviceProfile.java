package com.teltenia.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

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
    public final int hotseatBarHeightPx;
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
        hotseatBarHeightPx = res.getDimensionPixelSize(R.dimen.hotseat_height);
        mTransposeLayoutWithOrientation = res.getBoolean(R.bool.hotseat_transpose_layout_with_orientation);
    }

    /** The dock stands as a column at the side in landscape, where the layout is transposed. */
    public boolean isVerticalBarLayout() {
        return isLandscape && mTransposeLayoutWithOrientation;
    }

    public static int calculateCellWidth(int width, int countX) {
        return countX <= 0 ? 0 : width / countX;
    }

    public static int calculateCellHeight(int height, int countY) {
        return countY <= 0 ? 0 : height / countY;
    }
}
