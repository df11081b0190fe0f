/*
 * An empty interface that declares no methods.
 */
package com.teltenia.launcher;

public interface LauncherOverlay {
}
