package com.teltenia.launcher.util;

import com.teltenia.launcher.LauncherAppWidgetInfo;

/**
 * Another app's widget, with its place and id, while the screen that binds or sets it up is open.
 */
public class PendingRequestArgs extends LauncherAppWidgetInfo {
}
