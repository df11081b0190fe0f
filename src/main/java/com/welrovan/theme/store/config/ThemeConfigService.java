/*
 * Reads the record of downloaded themes, themes.json in the theme folder, as one UTF-8 string.
 */
package com.welrovan.theme.store.config;

import com.teltenia.launcher.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The store's record of the downloaded themes, {"themes":[{theme_name, theme_id, theme_like,
 * theme_preview[], category_name[], zip_url}]}, kept beside their folders.
 */
public final class ThemeConfigService {

    public static String getThemesJson() throws IOException {
        // A missing file throws an IOException and does not give an empty string, so callers must
        // handle a store that has no downloads yet.
        return new String(Files.readAllBytes(new File(FileUtil.THEME_FILE_PATH, "themes.json").toPath()),
                StandardCharsets.UTF_8);
    }
}
