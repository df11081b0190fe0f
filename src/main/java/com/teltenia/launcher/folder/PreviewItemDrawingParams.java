/*
 * Holds where one folder-preview icon is drawn (its offset, scale and dimming) so that callers can
 * keep one instance and move it through update.
 */
package com.teltenia.launcher.folder;

/**
 * Where one icon of a folder's preview is drawn: its offset and scale, and how much it is dimmed.
 */
public class PreviewItemDrawingParams {
    public float transX;
    public float transY;
    public float scale;
    public float overlayAlpha;

    public PreviewItemDrawingParams(float transX, float transY, float scale, float overlayAlpha) {
        this.transX = transX;
        this.transY = transY;
        this.scale = scale;
        this.overlayAlpha = overlayAlpha;
    }

    /**
     * Changes only offset and scale; overlayAlpha keeps its value, so dimming is changed by
     * writing the field directly.
     */
    public void update(float transX, float transY, float scale) {
        this.transX = transX;
        this.transY = transY;
        this.scale = scale;
    }
}
