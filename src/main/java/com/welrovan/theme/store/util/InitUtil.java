/*
 * Creates the folder for downloaded themes once per process. The flag is set only when the folder
 * exists afterwards, so a failed attempt is tried again on the next call.
 */
package com.welrovan.theme.store.util;

import com.teltenia.launcher.util.FileUtil;

import java.io.File;

/** The store's one-time set-up: the folder that downloaded themes are kept in. */
public final class InitUtil {
    private static boolean sInitialized;

    public static void initialize() {
        if (!sInitialized) {
            sInitialized = new File(FileUtil.THEME_FILE_PATH).mkdirs() || new File(FileUtil.THEME_FILE_PATH).isDirectory();
        }
    }
}
