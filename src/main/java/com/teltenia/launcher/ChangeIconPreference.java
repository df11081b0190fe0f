/*
 * Stores per-app replacement icons. Each package/class pair maps to a string value in the
 * "change_icon" shared preferences and to a PNG file in a hidden ".changeicon" folder under the
 * base path. Keys and file names join the two names with "_", and the older ":" form is still
 * read. getValue moves a preference entry to the new key when it reads it, and removeValue falls
 * back to the old names when no current file exists. Image methods are static, while preference
 * methods need the instance from getInstance.
 */
package com.teltenia.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.welrovan.theme.store.util.BitmapUtil;
import com.teltenia.launcher.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class ChangeIconPreference {
    /**
     * The folder is created on demand by getImgSavePath.
     */
    private static final String PATH_IMAGE_SAVE = FileUtil.getBasePath() + "/.changeicon";
    /**
     * The first context passed to getInstance decides which preferences object every later call
     * shares.
     */
    private static ChangeIconPreference mSelf;
    private SharedPreferences mPref;

    private ChangeIconPreference(Context context) {
        // Mode 0 is private mode, so only this app can read these preferences.
        mPref = context.getSharedPreferences("change_icon", 0);
    }

    /**
     * For example, "com.a" and "Main" give "com.a_Main", and a null class gives "com.a".
     */
    private static String combineBmpName(String packageName, String className) {
        if (className != null) {
            return packageName + "_" + className;
        }
        return packageName;
    }

    // Key format used by earlier versions; still read so old entries can be migrated.
    private static String combineBmpNameOld(String packageName, String className) {
        if (className != null) {
            return packageName + ":" + className;
        }
        return packageName;
    }

    public static Bitmap getBitmap(String packageName, String className) {
        return BitmapUtil.decodeFile(getImgSavePath(packageName, combineBmpName(packageName, className)).getAbsolutePath());
    }

    public static Bitmap getBitmapOld(String packageName, String className) {
        return BitmapUtil.decodeFile(getImgSavePath(packageName, combineBmpNameOld(packageName, className)).getAbsolutePath());
    }

    /**
     * Returns null for a null package; otherwise the folder is made if needed, while the file
     * itself may not exist yet.
     */
    private static File getImgSavePath(String packageName, String fileName) {
        File file = null;
        if (packageName != null) {
            File dir = new File(PATH_IMAGE_SAVE);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, fileName);
        }
        return file;
    }

    public static ChangeIconPreference getInstance(Context context) {
        if (mSelf == null) {
            mSelf = new ChangeIconPreference(context);
        }
        return mSelf;
    }

    public static void saveBmp(Bitmap bitmap, String packageName, String className) {
        OutputStream outputStream = null;
        try {
            // Opening the stream empties any existing file, so a null bitmap leaves an empty file
            // behind.
            outputStream = new FileOutputStream(getImgSavePath(packageName, combineBmpName(packageName, className)));
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
        } catch (Exception e) {
            // The bitmap is the caller's: it stays usable when the image can't be written.
        } finally {
            try {
                // When opening failed, the stream is still null, and the exception from this call
                // is absorbed here.
                outputStream.close();
            } catch (Exception e) {
            }
        }
    }

    public final String getValue(String packageName, String className) {
        // The old key is checked first, so an entry left under it is returned and migrated instead
        // of the current one.
        String string = this.mPref.getString(combineBmpNameOld(packageName, className), null);
        if (string != null) {
            // Move the value from the old key format to the current one
            this.mPref.edit().remove(combineBmpNameOld(packageName, className)).commit();
            setValue(packageName, className, string);
        } else {
            string = this.mPref.getString(combineBmpName(packageName, className), null);
        }
        return string;
    }

    /**
     * Always clears the current key, and clears the old key only when no current-form file exists.
     * Returns false only when no file exists under either name.
     */
    public final boolean removeValue(String packageName, String className) {
        boolean removed = true;
        this.mPref.edit().remove(combineBmpName(packageName, className)).commit();
        File imgSavePath = getImgSavePath(packageName, combineBmpName(packageName, className));
        if (imgSavePath.exists()) {
            imgSavePath.delete();
        } else {
            this.mPref.edit().remove(combineBmpNameOld(packageName, className)).commit();
            File imgSavePath2 = getImgSavePath(packageName, combineBmpNameOld(packageName, className));
            if (imgSavePath2.exists()) {
                imgSavePath2.delete();
            } else {
                removed = false;
            }
        }
        return removed;
    }

    public final boolean setValue(String packageName, String className, String value) {
        // Empty package or class names are rejected without writing; a null class name keys the
        // value by the package alone.
        if (packageName.equals("") || "".equals(className)) {
            return false;
        }
        // commit writes synchronously and reports whether the write reached storage.
        return this.mPref.edit().putString(combineBmpName(packageName, className), value).commit();
    }
}
