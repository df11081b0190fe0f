/*
 * Checks that the applied icon theme changes how the launcher draws app icons. The launcher is
 * started under one theme, and `apply` picks another on the store's detail screen. On the way back
 * the launcher kills its own process, so a fresh launcher is started and its icons are rendered to
 * bitmaps. Most checks read the single pixel that `top` samples, where a frame or back plate would
 * show and the app's own art would not.
 */
package com.teltenia.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Process;

import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Start;
import com.teltenia.launcher.ThemeTestSupport;
import com.welrovan.theme.ThemeConfig;
import com.welrovan.theme.store.ThemeApplyActivity;
import com.welrovan.theme.store.bean.ThemeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class IconThemeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Custom icons are reset before any launcher is built, so no icon drawn in an earlier test
        // carries into this one.
        ThemeTestSupport.resetCustomIcons();
        Start.device();
        Start.firstRunDone();
    }

    /**
     * Applies the theme from its detail screen, as the store opens it, and comes back to the launcher, which
     * restarts: the device starts it anew.
     */
    private Launcher apply(ActivityController<Launcher> launcher, String pkg, boolean file) {
        // These are the fields the store puts in the "theme_data" extra; `file` marks a theme
        // shipped with the app rather than an installed pack.
        ThemeInfo theme = new ThemeInfo();
        theme.name = pkg;
        theme.packageName = pkg;
        theme.isFileTheme = file;
        // The launcher is paused while the detail screen is in front, as on a device. The `resume`
        // below is the step that notices the new theme.
        launcher.pause();
        ThemeApplyActivity detail = Robolectric.buildActivity(ThemeApplyActivity.class,
                new Intent(app, ThemeApplyActivity.class).putExtra("theme_data", theme)).setup().get();
        detail.findViewById(R.id.theme_apply).performClick();
        ThemeTestSupport.settle();
        launcher.resume();
        ThemeTestSupport.settle();
        // Robolectric records the kill in ShadowProcess instead of ending the test, so the test
        // can go on and start a new launcher.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        return ThemeTestSupport.startLauncher();
    }

    private static int top(Bitmap icon) {
        // Samples the horizontal centre, one eighth of the way down. For a 192 px icon that is
        // (96, 24): inside a frame's top band, but above an app icon that the frame has shrunk.
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 8);
    }

    @Test
    public void builtInThemeFramesTheIconsAndNativeLeavesThem() {
        ThemeConfig.setThemePackageName(app, "com.teltenia.launcher.Native");
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Bitmap plain = ThemeTestSupport.bitmap(ThemeTestSupport.icon(controller.get(), "Clock"));
        // Under Native the clock's own art reaches this point, so it isn't plain white.
        assertNotEquals(0xFFFFFFFF, top(plain));

        Launcher restarted = apply(controller, "com.teltenia.launcher.Android_ROUND", true);
        Bitmap round = ThemeTestSupport.bitmap(ThemeTestSupport.icon(restarted, "Clock"));
        // The app's icon, made smaller, on a white circle.
        assertEquals(0xFFFFFFFF, top(round));
        // Pixel (1, 1) lies outside the circle, so it stays fully transparent (0).
        assertEquals(0, round.getPixel(1, 1));
    }

    @Test
    public void iconPackGivesItsOwnIconsAndFramesTheOthers() throws Exception {
        ThemeTestSupport.installIconPack();
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher restarted = apply(controller, ThemeTestSupport.PACK, false);
        assertEquals(ThemeTestSupport.PACK, ThemeConfig.getThemePackageName(app));
        Bitmap camera = ThemeTestSupport.bitmap(ThemeTestSupport.icon(restarted, "Camera"));
        // The pack supplies its own camera icon, which is solid red at its centre.
        assertEquals(0xFFFF0000, camera.getPixel(camera.getWidth() / 2, camera.getHeight() / 2));
        // The pack has no clock: the clock's icon, at half size, on the pack's yellow back.
        Bitmap clock = ThemeTestSupport.bitmap(ThemeTestSupport.icon(restarted, "Clock"));
        assertEquals(0xFFFFFF00, top(clock));
    }

    @Test
    public void downloadedThemeDrawsTheIconsAsNativeDoes() {
        // A downloaded theme has no package: its icons are the plain ones.
        ThemeConfig.setThemePackageName(app, "com.welrovan.theme.Gone");
        Launcher launcher = ThemeTestSupport.startLauncher();
        Bitmap icon = ThemeTestSupport.bitmap(ThemeTestSupport.icon(launcher, "Clock"));
        ThemeConfig.setThemePackageName(app, "com.teltenia.launcher.Native");
        Bitmap plain = ThemeTestSupport.bitmap(ThemeTestSupport.icon(ThemeTestSupport.startLauncher(), "Clock"));
        // The missing package makes the launcher fall back to the plain drawing, so both icons
        // give the same top pixel.
        assertEquals(top(plain), top(icon));
    }
}
