/*
 * Receives the icon pack that the user taps in ThemePicker's dialog.
 */
package com.welrovan.theme;

public interface ThemePickListener {
    void onThemePicked(ThemeItem themeItem);
}
