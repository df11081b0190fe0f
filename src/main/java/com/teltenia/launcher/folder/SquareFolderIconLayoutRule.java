/*
 * Arranges up to nine folder preview icons in a 3x3 grid, all drawn at one shared scale. init must
 * run first, because it stores the available space and icon size that scaleForItem and
 * computePreviewItemDrawingParams divide by. Each item's offset comes from its column and row plus
 * fixed dip spacing, and indices from nine upward are drawn centered.
 */
package com.teltenia.launcher.folder;

import android.content.Context;

import com.teltenia.launcher.folder.FolderIcon.PreviewLayoutRule;
import com.teltenia.launcher.util.UIUtils;

public final class SquareFolderIconLayoutRule implements PreviewLayoutRule {
    private float iconOtherScale = 1.0f;
    private float iconThemeScale = 1.0f;
    private float mAvailableSpace;
    private float mRadius;
    private float mIconSize;
    private boolean mIsRtl;
    private float mBaselineIconScale;
    final float MIN_SCALE = 0.2f;
    final float MAX_SCALE = 0.4f;
    final float MAX_RADIUS_DILATION = 0.15f;
    final float ITEM_RADIUS_SCALE_FACTOR = 1.0f;
    private float[] mTmpPoint = new float[2];
    Context mContext;

    public SquareFolderIconLayoutRule(Context context) {
        mContext = context;
    }

    public boolean clipToBackground() {
        return false;
    }

    public boolean hasEnterExitIndices() {
        return false;
    }

    public int getExitIndex() {
        return 0;
    }

    public int getEnterIndex() {
        return 0;
    }

    public void init(int availableSpace, float intrinsicIconSize, boolean rtl) {
        mAvailableSpace = availableSpace;
        mRadius = (availableSpace * ITEM_RADIUS_SCALE_FACTOR) / 2.0f;
        mIconSize = intrinsicIconSize;
        mIsRtl = rtl;
        mBaselineIconScale = (availableSpace) / (1.0f * intrinsicIconSize);
    }

    public int maxNumItems() {
        return 9;
    }

    public float scaleForItem(int index, int total) {
        // Three icons at this scale span 80% of the available space; for example, space 120 with
        // icon size 48 gives 96/144, about 0.667.
        float scale = (mAvailableSpace * 0.8f / (3 * mIconSize));
        return scale;
    }

    public float getIconSize() {
        return mIconSize;
    }

    public PreviewItemDrawingParams computePreviewItemDrawingParams(int index, int total, PreviewItemDrawingParams params) {
        final float scale = (mAvailableSpace * 0.8f / (3 * mIconSize));
        float tx, ty;
        // Items beyond the 3x3 grid are centered in the available space instead of being placed in
        // a cell.
        if (index >= 9) {
            tx = (mAvailableSpace / 2f) - (mIconSize * scale / 2);
            ty = (mAvailableSpace / 2f) - (mIconSize * scale / 2);
        } else {
            // Example: index 4 is column 1, row 1, so tx is one scaled icon plus 2dp, then the
            // 3.6dp left inset.
            int x = index % 3;
            int y = index / 3;
            tx = ((mIconSize * scale + UIUtils.dip2px(mContext, 2f)) * x);
            tx += UIUtils.dip2px(mContext, 3.6f);
            ty = (mIconSize * scale + UIUtils.dip2px(mContext, 2f)) * y;
            // With both scale fields at 1.0, the factor is 0.9 - 1.0 = -0.1, so this term lifts
            // every row by 1dp before the 3.6dp top inset is added.
            ty += UIUtils.dip2px(mContext, 10f) * (0.9f - iconOtherScale * iconThemeScale * 1.0f) + UIUtils.dip2px(mContext, 3.6f);
        }
        // A passed-in params object is updated in place rather than replaced, and its overlay
        // alpha is always reset to 0.
        if (params == null) {
            params = new PreviewItemDrawingParams(tx, ty, scale, 0);
        } else {
            params.update(tx, ty, scale);
            params.overlayAlpha = 0;
        }
        return params;
    }
}
