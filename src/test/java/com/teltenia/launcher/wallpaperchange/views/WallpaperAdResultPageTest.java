/*
 * Checks the view tree the WallpaperAdResultPage constructor builds. The page holds its scroll
 * view directly, and that scroll view's child holds the top frame and the ad container side by
 * side.
 */
package com.teltenia.launcher.wallpaperchange.views;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAdResultPageTest {

    @Test
    public void thePageHoldsItsScrollViewWithTheTopFrameAndTheAdContainer() {
        WallpaperAdResultPage page = new WallpaperAdResultPage(RuntimeEnvironment.getApplication());
        assertSame(page, page.mScrollView.getParent());
        assertSame(page.mTopLayout.getParent(), page.mAdContainer.getParent());
        // The top frame's parent is the scroll view's child, one level below the scroll view.
        assertSame(page.mScrollView, page.mTopLayout.getParent().getParent());
    }
}
