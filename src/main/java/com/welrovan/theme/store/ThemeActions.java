/*
 * A class of constants that names a broadcast action, so the sender and its receivers use one
 * shared string.
 */
package com.welrovan.theme.store;

public final class ThemeActions {
    /** Sent after a downloaded theme was deleted. */
    public static final String ACTION_UNINSTALL_THEME_SELECTED_UPDATE = "com.welrovan.theme.ACTION_UNINSTALL_THEME_SELECTED_UPDATE";
}
