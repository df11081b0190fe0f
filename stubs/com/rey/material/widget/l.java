package com.rey.material.widget;

/**
 * Stand-in for the rey5137 Material widgets' switch listener (com.rey.material.widget, obfuscated name), which no
 * registry here serves: told of each change of a Switch's state.
 */
public interface l {
    void onCheckedChanged(Switch view, boolean checked);
}
