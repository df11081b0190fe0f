package com.teltenia.launcher;

import android.content.ComponentName;

/**
 * A widget placed on the workspace.
 */
public class LauncherAppWidgetInfo extends ItemInfo {
    public int appWidgetId;
    public ComponentName providerName;
}
