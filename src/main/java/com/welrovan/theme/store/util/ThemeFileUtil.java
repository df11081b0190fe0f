/*
 * Thin File wrappers for downloaded themes; deleteDir empties a folder depth first because
 * File.delete removes only empty folders.
 */
package com.welrovan.theme.store.util;

import java.io.File;

/** The files of downloaded themes. */
public final class ThemeFileUtil {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** Deletes the folder with all that is in it. */
    public static void deleteDir(String path) {
        File[] files = new File(path).listFiles();
        // listFiles gives null for a plain file or a missing path, so the last delete then removes
        // just that file or does nothing.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDir(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        new File(path).delete();
    }
}
