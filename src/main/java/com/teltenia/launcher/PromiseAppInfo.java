/*
 * Adds one public, mutable field to AppInfo and no logic.
 */
package com.teltenia.launcher;

/**
 * An app that is being installed, with how far the install has got (0-100).
 */
public class PromiseAppInfo extends AppInfo {
    public int level;
}
