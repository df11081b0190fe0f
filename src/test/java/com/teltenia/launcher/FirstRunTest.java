/*
 * Robolectric tests of the first run on a fresh device. The tests move through the welcome and
 * terms view, the wallpaper recommendation, the icon shape choice, the desktop guide clings, the
 * default-launcher prompt and the terms link. Each step is a view added to the launcher's drag
 * layer. step() finds the visible one of a given type, and tap() clicks a view inside it and
 * drains the looper so the next step appears. Only one test marks the first run as done, so every
 * other test starts at the welcome step. The static restart and shape flags set by the steps are
 * cleared after each test, so no later test sees them.
 */
package com.teltenia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.liblauncher.prefs.PrefHelper;
import com.teltenia.launcher.desktopguide.Cling;
import com.teltenia.launcher.dialog.SetDefaultLauncherDialog;
import com.teltenia.launcher.setting.HelpActivity;
import com.teltenia.launcher.setting.data.SettingData;
import com.teltenia.launcher.wallpaperrecommendation.WallpaperRecommendationView;
import com.teltenia.launcher.welcomeguide.LauncherLoadingTermsView;
import com.teltenia.launcher.welcomeguide.ThemeShapeSelectView;
import com.welrovan.theme.ThemeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The first run on a fresh device: its steps over the home screen, each once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FirstRunTest {
    private Application app;
    /**
     * Reassigned by each startLauncher call. step() and tap() always work on the most recent
     * launcher.
     */
    private Launcher launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Start.device();
    }

    @After
    public void tearDown() {
        Launcher.mNeedRestart = false;
        ThemeShapeSelectView.isChange = false;
    }

    /** The first-run view of the type over the home screen, or null. */
    private <T extends View> T step(Class<T> type) {
        // Only visible children count, so a step that has been hidden but is still attached is
        // never returned. The first match in child order wins.
        ViewGroup layer = launcher.getDragLayer();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (type.isInstance(layer.getChildAt(i)) && layer.getChildAt(i).getVisibility() == View.VISIBLE) {
                return type.cast(layer.getChildAt(i));
            }
        }
        return null;
    }

    private void tap(View parent, int id) {
        parent.findViewById(id).performClick();
        ThemeTestSupport.settle();
    }

    /** A fresh start, through the welcome to the wallpaper recommendation. */
    private WallpaperRecommendationView wallpaperStep() {
        // Tapping the welcome's button is what moves the flow on to the wallpaper recommendation.
        launcher = ThemeTestSupport.startLauncher();
        tap(step(LauncherLoadingTermsView.class), R.id.view);
        return step(WallpaperRecommendationView.class);
    }

    @Test
    public void welcomeShowsOnceAndItsButtonGoesOn() {
        launcher = ThemeTestSupport.startLauncher();
        LauncherLoadingTermsView welcome = step(LauncherLoadingTermsView.class);
        assertNotNull(welcome);
        // While the welcome shows, the workspace behind it is GONE.
        assertEquals(View.GONE, launcher.getWorkspace().getVisibility());
        tap(welcome, R.id.view);
        // Going on must detach the welcome from its parent, not just hide it.
        assertNull(welcome.getParent());
        assertNotNull(step(WallpaperRecommendationView.class));

        // A second start must not show the welcome again. Passing it once is recorded.
        launcher = ThemeTestSupport.startLauncher();
        assertNull(step(LauncherLoadingTermsView.class));
    }

    @Test
    public void freshInstallWritesItsDefaultThemeAndKeepsItsProcess() {
        launcher = ThemeTestSupport.startLauncher();
        // A fresh install must store a theme package at once, without killing the process or
        // asking for a restart. The welcome still follows.
        assertFalse(Utilities.getPrefs(app).getString("pref_theme_package_name", "").isEmpty());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(Launcher.mNeedRestart);
        assertNotNull(step(LauncherLoadingTermsView.class));
    }

    @Test
    public void recommendedWallpaperIsSetAndTheIconShapeFollows() throws Exception {
        WallpaperRecommendationView wallpaper = wallpaperStep();
        tap(wallpaper, R.id.wallpaper_recommend_layout_check);
        // Applying the recommendation writes the system wallpaper. The test expects a fixed colour
        // at its centre, raises the restart flag, and replaces this step with the shape choice.
        Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(0xFF00897B, set.getPixel(set.getWidth() / 2, set.getHeight() / 2));
        assertTrue(Launcher.mNeedRestart);
        assertNull(wallpaper.getParent());
        assertNotNull(step(ThemeShapeSelectView.class));
    }

    @Test
    public void unboundedShapeChangesTheIconThemeAndRestarts() {
        tap(wallpaperStep(), R.id.wallpaper_recommend_layout_check);
        ThemeShapeSelectView shape = step(ThemeShapeSelectView.class);
        // Choosing the right-hand shape and confirming must switch the icon theme package and kill
        // the process, so the theme is loaded on the next start.
        tap(shape, R.id.right_theme);
        tap(shape, R.id.check);
        assertEquals("com.teltenia.launcher.Mi10_UNBOUNDED", ThemeConfig.getThemePackageName(app));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The desktop guide waits behind it for the next start.
        assertNotNull(step(Cling.class));
        assertTrue(SettingData.getIsFirstRunShowHoldBackgroundCling(app));
    }

    @Test
    public void guidePointsAtTheSettingsAndEndsWithTheDefaultLauncherPrompt() {
        // Marking the welcome and the wallpaper recommendation as done makes this start open
        // directly on the desktop guide.
        SettingData.setIsFirstRunWelcome(app);
        PrefHelper.getInstance(app).putBoolean(PrefHelper.getPrefsName(app), "pref_first_recommend_wallpaper", false);
        ComponentName home = new ComponentName("com.android.launcher3", "com.android.launcher3.Home");
        // A second home activity is registered, so the package manager reports another home app
        // besides this launcher.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, new IntentFilter(Intent.ACTION_MAIN) {{
            addCategory(Intent.CATEGORY_HOME);
            addCategory(Intent.CATEGORY_DEFAULT);
        }});
        launcher = ThemeTestSupport.startLauncher();
        // Clicking the first cling moves on to the guide's last cling.
        step(Cling.class).performClick();
        ThemeTestSupport.settle();
        Cling last = step(Cling.class);
        int[] arrow = new int[2];
        // Child 1 of the last cling is its arrow. Its horizontal centre must sit within 1 pixel of
        // the settings icon's centre, and its bottom edge must lie above that icon's vertical
        // centre.
        last.getChildAt(1).getLocationInWindow(arrow);
        BubbleTextView settings = ThemeTestSupport.icon(launcher, launcher.getString(R.string.settings_notification));
        int[] target = new int[2];
        settings.getLocationInWindow(target);
        assertEquals(target[0] + settings.getWidth() / 2, arrow[0] + last.getChildAt(1).getWidth() / 2, 1);
        assertTrue(arrow[1] + last.getChildAt(1).getHeight() < target[1] + settings.getHeight() / 2);

        // Clicking the last cling ends the guide with the default-launcher dialog showing.
        last.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetDefaultLauncherDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // On the next start the guide must not come back.
        launcher = ThemeTestSupport.startLauncher();
        assertNull(step(Cling.class));
    }

    @Test
    public void defaultLauncherPromptAsksForTheHomeApp() {
        Start.firstRunDone();
        launcher = ThemeTestSupport.startLauncher();
        // The prompt's go button must close the dialog and start an intent in the HOME category,
        // which the test reads from the application's queue of started activities.
        launcher.showDefaultLauncherDialog(launcher);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.set_default_launcher_go).performClick();
        assertFalse(prompt.isShowing());
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertTrue(asked.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void termsLinkOpensTheTermsPage() {
        launcher = ThemeTestSupport.startLauncher();
        TextView detail = step(LauncherLoadingTermsView.class).findViewById(R.id.detail);
        Spanned text = (Spanned) detail.getText();
        // The link is found by the position of the legal-information string in the text. The
        // ClickableSpan covering its first character is invoked directly, which avoids simulating
        // a touch on the text.
        int at = text.toString().indexOf(launcher.getString(R.string.legal_information));
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(detail);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), page.getComponent().getClassName());
        // The started intent is built into a real HelpActivity. Its title and its web view's last
        // loaded address are then checked against the terms page in the app's assets.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, page).setup().get();
        assertEquals(launcher.getString(R.string.TERM), help.getTitle().toString());
        assertEquals("file:///android_asset/terms.html",
                shadowOf((WebView) help.findViewById(R.id.browser)).getLastLoadedUrl());
    }
}
