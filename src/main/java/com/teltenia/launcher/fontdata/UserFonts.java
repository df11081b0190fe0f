/*
 * Copies the font files out of every installed app's package into one folder per app under the
 * launcher's files directory, and loads the typeface that a stored path names.
 * scanAvailablePackages runs on its own thread, writes into a fresh cache folder and reports each
 * step to the caller's Handler as WorkerArgs messages. When it finishes, it swaps that folder in
 * for the kept fonts only if its token is still in mScan, so starting a new scan or calling
 * stopScanning cancels an older one. getFonts then lists what was kept, and getTypeface caches the
 * loaded Typeface by path.
 */
package com.teltenia.launcher.fontdata;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Handler;

import com.teltenia.launcher.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The fonts that installed apps bring in their packages, kept in the launcher's own files by a scan, and the font
 * that the theme page chose for the labels of the home screen (pref_theme_select_font, a kept font's path).
 */
public class UserFonts {
    /**
     * There is one shared instance, so every caller sees the same scan token and the same typeface
     * cache.
     */
    private static final UserFonts sInstance = new UserFonts();

    /** The scan running; a scan whose token is no longer this one stops. */
    private volatile Object mScan;
    /**
     * This is the path that mTypeface was loaded from, and getTypeface compares it with the stored
     * preference on every call.
     */
    private String mTypefacePath;
    private Typeface mTypeface;

    /** What a scan tells its handler: the app it reads (arg1 1), the apps with fonts so far (2), its end (3). */
    public static class WorkerArgs {
        public String pkgName;
        public int pkgCount;
        /** Whether the fonts found took the place of those kept before. */
        public boolean isSave;
    }

    public static UserFonts getInstance() {
        return sInstance;
    }

    private static File fontsDir(Context context) {
        return new File(context.getFilesDir(), "fonts");
    }

    /** The fonts kept, one folder for each app that brought some. */
    public static List<File> getFonts(Context context) {
        List<File> fonts = new ArrayList<>();
        // listFiles gives null when the fonts folder is missing, so before any scan the list is
        // empty. The folder nests one level: app folders first, then the font files inside them.
        File[] apps = fontsDir(context).listFiles();
        for (int i = 0; apps != null && i < apps.length; i++) {
            File[] files = apps[i].listFiles();
            for (int j = 0; files != null && j < files.length; j++) {
                fonts.add(files[j]);
            }
        }
        return fonts;
    }

    /**
     * Reads every installed app's package for font files, away from the main thread, telling the handler as it
     * goes; at the end the fonts found are kept in place of the earlier ones, unless the scan was stopped.
     */
    public void scanAvailablePackages(Activity activity, final Handler handler) {
        final Context context = activity.getApplicationContext();
        // Each call makes a fresh token, and writing it to mScan makes any earlier scan see a
        // different value and stop at its next app.
        final Object scan = new Object();
        mScan = scan;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each scan collects into its own cache folder, named from its token's identity
                // hash, so the kept fonts stay untouched until the scan ends.
                File found = new File(context.getCacheDir(), "fonts" + System.identityHashCode(scan));
                int count = 0;
                for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
                    // The token is checked before each app, so a stop takes effect after at most
                    // one package's copy; the partial folder is removed and no end message is
                    // sent.
                    if (mScan != scan) {
                        delete(found);
                        return;
                    }
                    // Kind 1 carries the count found so far. For example, after two apps with
                    // fonts, the next app is announced with pkgCount 2, and kind 2 follows with 3
                    // if that app has fonts too.
                    post(handler, 1, app.packageName, count, false);
                    if (app.sourceDir != null && copyFonts(app.sourceDir, new File(found, app.packageName))) {
                        post(handler, 2, app.packageName, ++count, false);
                    }
                }
                // Only the scan that is still current replaces the kept fonts, and the old ones
                // are deleted first so the rename has no folder in its way. isSave is true when
                // nothing was found, since there is nothing to move, or when the rename worked.
                if (mScan == scan) {
                    delete(fontsDir(context));
                    post(handler, 3, null, count, !found.exists() || found.renameTo(fontsDir(context)));
                }
            }
        }).start();
    }

    private static void post(Handler handler, int kind, String pkg, int count, boolean saved) {
        WorkerArgs args = new WorkerArgs();
        args.pkgName = pkg;
        args.pkgCount = count;
        args.isSave = saved;
        // The message's what is 0 for every message, so the handler tells them apart by arg1 (the
        // kind) and reads everything else from obj.
        handler.obtainMessage(0, kind, 0, args).sendToTarget();
    }

    public void stopScanning() {
        // Clearing the token stops the running scan at its next check, and that scan then posts no
        // end message.
        mScan = null;
    }

    /** Copies the package's .ttf and .otf files into the folder; whether it had any. */
    private static boolean copyFonts(String apk, File dir) {
        boolean any = false;
        try (ZipFile zip = new ZipFile(apk)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                // Names are matched in lower case with Locale.ROOT, so for example
                // assets/Fonts/Title.TTF counts, while its copy keeps the name Title.TTF.
                String name = entry.getName().toLowerCase(Locale.ROOT);
                if (!entry.isDirectory() && (name.endsWith(".ttf") || name.endsWith(".otf"))) {
                    // The folder is made only when a font turns up, so apps without fonts leave no
                    // folder and getFonts lists nothing for them.
                    dir.mkdirs();
                    // Only the last segment of the entry's name is kept, which flattens folders;
                    // two entries with the same last name end up as one file, and the later copy
                    // wins.
                    try (InputStream in = zip.getInputStream(entry);
                         OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()))) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    any = true;
                }
            }
        } catch (IOException e) {
            // Not a package that can be read: it brings no fonts.
        }
        return any;
    }

    private static void delete(File file) {
        // Children are deleted first because File.delete removes only empty directories; listFiles
        // gives null for a plain file or a missing path, and that ends the recursion.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** The font chosen for the labels, or the system's default one. */
    public synchronized Typeface getTypeface(Context context) {
        String path = Utilities.getPrefs(context).getString("pref_theme_select_font", "");
        // The font is reloaded only when the stored path changes. A path that names no regular
        // file gives Typeface.DEFAULT, and that result is cached for the path as well.
        if (!path.equals(mTypefacePath)) {
            mTypefacePath = path;
            mTypeface = new File(path).isFile() ? Typeface.createFromFile(path) : Typeface.DEFAULT;
        }
        return mTypeface;
    }
}
