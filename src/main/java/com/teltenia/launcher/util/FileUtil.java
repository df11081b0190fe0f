/*
 * Builds fixed storage paths and reads a bundled ranking of app package names for the device's
 * country. readAssetsRankPkgFile opens the "rank_100" asset as a zip archive and joins the text of
 * every file entry. It parses that text as one JSON object keyed by upper-case country code and
 * returns the keys of that country's entry.
 */
package com.teltenia.launcher.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import launcher.ads.CountryUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public final class FileUtil {
    /**
     * Ends with a separator, so DIY_THEME_TEMP_PATH becomes ".../.ThemePlay/.DIYTemp".
     */
    public static final String THEME_FILE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/.ThemePlay/";
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory()
    .getAbsolutePath();
    public static final String DIY_THEME_TEMP_PATH = THEME_FILE_PATH + ".DIYTemp";
    public static final String DATA_LAUNCHER_PATH = Environment.getDataDirectory() + "/data/";
    
    public static String getBasePath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "launcher_mi";
    }

    public static ArrayList<String> readAssetsRankPkgFile(Context context) {
        ArrayList<String> assetsRankAppPkg = new ArrayList<>();
        AssetManager am = context.getAssets();
        if (am != null) {
            InputStream is = null;
            StringBuffer sb = new StringBuffer();
            try {
                is = am.open("rank_100");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (is != null) {
                try {
                    ZipInputStream zipIn = new ZipInputStream(is);
                    ZipEntry entry = zipIn.getNextEntry();
                    while (entry != null) {
                        if (!entry.isDirectory()) {
                            // Each entry is read as GBK text, and its lines are appended without
                            // separators. The JSON must therefore stay valid with line breaks
                            // removed, and all entries feed one buffer.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(zipIn, "GBK"));
                            String temp;

                            while ((temp = reader.readLine()) != null) {
                                sb.append(temp);
                            }
                        }
                        entry = zipIn.getNextEntry();
                    }
                    String json = new String(sb);
                    // Upper-cased to match the JSON keys. A country absent from the JSON yields
                    // null below, which the catch turns into an empty result.
                    String countryCode = CountryUtils.getCountryCode(context).toUpperCase();
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jObject = new JSONObject(json);
                        JSONObject cObject = jObject.optJSONObject(countryCode);
                        Iterator<String> iterator = cObject.keys();
                        while (iterator.hasNext()) {
                            assetsRankAppPkg.add(iterator.next());
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return assetsRankAppPkg;
    }
    
}
