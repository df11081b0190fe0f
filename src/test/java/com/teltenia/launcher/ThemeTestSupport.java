/*
 * Gives the theme tests shared steps: installing an icon pack as another app, reading back
 * broadcasts, clearing kept custom icons, starting the launcher and finding an icon's view and
 * bitmap. startLauncher() uses settle() around one draw pass, so the workspace and dock are built
 * before icon() searches the decor view for a BubbleTextView by title. bitmap() then reads the
 * icon from that view's tag.
 */
package com.teltenia.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** What the host and the parts outside the themes do in the tests of the themes. */
public final class ThemeTestSupport {
    public static final String PACK = "com.example.iconpack";

    /** Installs the icon pack built from src/test/iconpack: another app, with resources of its own. */
    public static void installIconPack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACK;
        info.applicationInfo.nonLocalizedLabel = "Test icons";
        // The pack's resources come from the archive at target/iconpack.ap_. It must have been
        // built from src/test/iconpack before this runs.
        info.applicationInfo.sourceDir = new File("target/iconpack.ap_").getAbsolutePath();
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(PACK, PACK + ".Main");
        pm.addActivityIfNotPresent(main);
        // Registering the ".Main" activity for the org.adw.launcher.THEMES action is what makes
        // the package show up to a query for icon packs.
        pm.addIntentFilterForActivity(main, new IntentFilter("org.adw.launcher.THEMES"));
        // Stores the pack's own Resources under its package name, so resources asked for by that
        // name come from the pack's archive and not from the launcher's.
        ShadowPackageManager.resources.put(PACK, app.createPackageContext(PACK, 0).getResources());
    }

    /** The last broadcast sent with the action. */
    public static Intent lastBroadcast(String action) {
        Intent found = null;
        // Every broadcast of the run is scanned, and a later match replaces an earlier one. If
        // none matches, the result is null.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /** Forgets the custom icons kept by an earlier test's application. */
    public static void resetCustomIcons() throws Exception {
        // Clears the static field mSelf of ChangeIconPreference, because static fields outlive the
        // application from one test to the next.
        java.lang.reflect.Field self = ChangeIconPreference.class.getDeclaredField("mSelf");
        self.setAccessible(true);
        self.set(null, null);
    }

    public static Launcher startLauncher() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        settle();
        launcher.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        settle();
        return launcher;
    }

    public static void settle() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The workspace's or the dock's icon with the title. */
    public static BubbleTextView icon(Launcher launcher, String title) {
        return find(launcher.getWindow().getDecorView(), title);
    }

    private static BubbleTextView find(View view, String title) {
        // contentEquals compares the characters of the text, whatever CharSequence type the view
        // holds.
        if (view instanceof BubbleTextView && title.contentEquals(((BubbleTextView) view).getText())) {
            return (BubbleTextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BubbleTextView found = find(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The bitmap that an icon draws (under its badge). */
    public static Bitmap bitmap(BubbleTextView icon) {
        Object tag = icon.getTag();
        // Any tag that is not an AppInfo is cast as a ShortcutInfo.
        return tag instanceof AppInfo ? ((AppInfo) tag).iconBitmap : ((ShortcutInfo) tag).iconBitmap;
    }
}
