/*
 * Places up to four preview icons on a centred 2x2 grid, each at 30% of the available space with a
 * 6% gap between them.
 */
package com.teltenia.launcher.folder;

/**
 * The round folder preview: the first four icons on a 2x2 grid inside the circle.
 */
final class GridFolderIconLayoutRule implements FolderIcon.PreviewLayoutRule {

    private float mAvailableSpace;
    private float mIconSize;

    public void init(int availableSpace, float intrinsicIconSize, boolean rtl) {
        mAvailableSpace = availableSpace;
        mIconSize = intrinsicIconSize;
    }

    public float scaleForItem(int index, int total) {
        // The scale does not depend on index or count, so one to four items are all the same size.
        return mAvailableSpace * 0.3f / mIconSize;
    }

    public float getIconSize() {
        return mIconSize;
    }

    public int maxNumItems() {
        return 4;
    }

    public PreviewItemDrawingParams computePreviewItemDrawingParams(int index, int total,
            PreviewItemDrawingParams params) {
        float scale = scaleForItem(index, total);
        float size = mIconSize * scale;
        float gap = mAvailableSpace * 0.06f;
        // For 120 px: size 36, gap 7.2, start (120 - 72 - 7.2) / 2 = 20.4; index 3 lands at (63.6,
        // 63.6), leaving 20.4 px on every side.
        float start = (mAvailableSpace - 2 * size - gap) / 2f;
        float tx = start + (index % 2) * (size + gap);
        float ty = start + (index / 2) * (size + gap);
        if (params == null) {
            return new PreviewItemDrawingParams(tx, ty, scale, 0);
        }
        params.update(tx, ty, scale);
        return params;
    }

    public boolean clipToBackground() {
        return true;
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
}
