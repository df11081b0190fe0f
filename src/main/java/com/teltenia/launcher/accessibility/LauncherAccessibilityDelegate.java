package com.teltenia.launcher.accessibility;

/**
 * Accessibility for the launcher's icons. Items are not moved through accessibility actions
 * here, so no such drag is ever in progress.
 */
public class LauncherAccessibilityDelegate {

    public boolean isInAccessibleDrag() {
        return false;
    }
}
