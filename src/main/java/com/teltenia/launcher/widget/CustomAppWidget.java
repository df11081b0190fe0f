package com.teltenia.launcher.widget;

/**
 * A widget provided by the launcher itself.
 */
public interface CustomAppWidget {

    /**
     * Implementations return Android resource ids, not inflated objects.
     */
    public int getWidgetLayout();

    public int getPreviewImage();

    public int getIcon();

    public String getLabel();

    /**
     * Width in grid cells, 1 or 4 here.
     */
    public int getSpanX();
}
