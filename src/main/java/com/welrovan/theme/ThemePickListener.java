package com.welrovan.theme;

public interface ThemePickListener {
    /** The chosen ThemeItem. */
    void event(Object o);
}
