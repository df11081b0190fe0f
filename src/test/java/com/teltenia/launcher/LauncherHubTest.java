/*
 * Drives the launcher's broadcast handling with real broadcasts inside a Robolectric-built
 * Launcher activity, then checks what each action leaves behind: stored preferences, static flags
 * on Launcher and the wallpaper widget, dialogs and toasts, started activities and icons on the
 * workspace. setUp prepares device and first-run state through the Start and ThemeTestSupport
 * helpers, builds and resumes the activity, and settles before any test runs. Every broadcast goes
 * through send, which keeps it inside this application and then settles, so each assertion after a
 * send sees the handling already done. Some flags live in static fields of Launcher and so outlive
 * a test, which is why tests set the values they depend on first.
 */
package com.teltenia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.teltenia.launcher.folder.FolderIcon;
import com.teltenia.launcher.quickball.Overlays;
import com.teltenia.launcher.wallpaperchange.WallpaperChangeWidget;
import com.teltenia.launcher.widget.ChangerWallpaperWidget;
import com.welrovan.theme.ThemeConfig;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import launcher.ads.AdPopupDialog;

/** The launcher's broadcast hub (LauncherHubReceiver), reached by the broadcasts that the program's parts send. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LauncherHubTest {
    private Application app;
    /**
     * Kept so a test can drive the lifecycle itself, as the theme test does with pause and resume.
     */
    private ActivityController<Launcher> controller;
    private Launcher launcher;
    /**
     * The launcher's own preferences, where most of the receiver's results are read back.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.device();
        Start.firstRunDone();
        ThemeTestSupport.resetCustomIcons();
        // setup() takes the activity through create, start and resume, so it is live before any
        // broadcast is sent.
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        // Lets work queued during startup finish, so it cannot interleave with a test's first
        // broadcast.
        ThemeTestSupport.settle();
        prefs = Utilities.getPrefs(app);
    }

    private void send(Intent intent) {
        // setPackage makes the broadcast explicit to this application, and the settle after it
        // runs the main looper so the handling is finished before the caller asserts.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        ThemeTestSupport.settle();
    }

    @Test
    public void appliedThemeIsRecordedAndTheLauncherRestartsOnResume() {
        // Applying the round theme must record its package, switch the icon shape override to
        // Circle and flag a restart.
        send(new Intent(app.getPackageName() + ".ACTION_APPLY_THEME")
                .putExtra("EXTRA_THEME_PKG", "com.teltenia.launcher.Android_ROUND")
                .putExtra("EXTRA_THEME_NAME", "Round"));
        assertEquals("com.teltenia.launcher.Android_ROUND", ThemeConfig.getThemePackageName(app));
        assertEquals("Circle", prefs.getString("pref_override_icon_shape", null));
        assertTrue(Launcher.mNeedRestart);
        // The restart waits for the next resume, so the activity is paused and resumed before the
        // kill of this process is checked.
        controller.pause().resume();
        ThemeTestSupport.settle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void editedIconIsShownOnTheWorkspace() {
        // A frame is drawn first so that icons are bound before the edit broadcast tries to change
        // one.
        launcher.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        ThemeTestSupport.settle();
        send(new Intent("com.teltenia.launcher_editinfo_action")
                .putExtra("component_name", new ComponentName("com.android.camera", "com.android.camera.Main"))
                .putExtra("icon_title", "Photos")
                .putExtra("icon_bitmap", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The camera's icon is renamed in place, so the old title must no longer be found.
        assertNotNull(ThemeTestSupport.icon(launcher, "Photos"));
        assertNull(ThemeTestSupport.icon(launcher, "Camera"));
    }

    @Test
    public void unlockAdWaitsForTheLaunchersFocusAndSkipsPrimeUsers() {
        // sChargingTimes is static and outlives other tests, so it is reset; a rise in it is read
        // as the unlock ad having been handled.
        Launcher.sChargingTimes = 0;
        String unlock = app.getPackageName() + ".SHOW_UNLOCK_SCREEN_AD_DIALOG.ACTION";
        // Without window focus the request is dropped even for a user who has not paid.
        launcher.onWindowFocusChanged(false);
        send(new Intent(unlock));
        assertEquals(0, Launcher.sChargingTimes);
        // With focus but a prime user the request is dropped as well.
        prefs.edit().putBoolean("is_purchased", true).commit();
        launcher.onWindowFocusChanged(true);
        send(new Intent(unlock));
        assertEquals(0, Launcher.sChargingTimes);
        // Only focus together with a non-prime user makes the counter rise.
        prefs.edit().putBoolean("is_purchased", false).commit();
        send(new Intent(unlock));
        assertTrue(Launcher.sChargingTimes > 0);
    }

    @Test
    public void adPreloadFetchesOffersAndConfiguration() {
        // The preload is seen through the timestamps it stores: load_time in mobi_offer and
        // version_data_time in charging_version_name both stay 0 until it has run.
        send(new Intent(app.getPackageName() + ".UPDATE_DESKTOP_DRAWER_AD.ACTION"));
        assertTrue(app.getSharedPreferences("mobi_offer", 0).getLong("load_time", 0) > 0);
        assertTrue(app.getSharedPreferences("charging_version_name", 0).getLong("version_data_time", 0) > 0);
    }

    /**
     * Sets a solid-colour wallpaper and returns the desktop text colour worked out from it. The
     * old value is removed first, so the key being present marks a new result; the result can land
     * after settle returns, so the loop polls every 20 ms for up to 5 s and gives 0 if the key
     * never appears.
     */
    private int textColourFor(int wallpaperColour) throws Exception {
        Bitmap wallpaper = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(wallpaperColour);
        WallpaperManager.getInstance(app).setBitmap(wallpaper);
        prefs.edit().remove("ui_desktop_text_color_dark").commit();
        send(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        for (long end = SystemClock.uptimeMillis() + 5000; !prefs.contains("ui_desktop_text_color_dark")
                && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(20);
        }
        return prefs.getInt("ui_desktop_text_color_dark", 0);
    }

    @Test
    public void wallpaperChangeSetsTextAndDrawerColours() throws Exception {
        // Automatic background colour with the Transparent drawer style is the setting under which
        // the drawer colour is expected to follow the wallpaper.
        prefs.edit().putBoolean("pref_auto_change_background_color", true)
                .putString("pref_drawer_bg_color_style", "Transparent").commit();
        // A white wallpaper gives dark grey text and the #6d6e71 drawer tint; a black one below
        // gives white text and a translucent white drawer.
        assertEquals(0xFF565656, textColourFor(Color.WHITE));
        assertEquals(Color.parseColor("#6d6e71"), prefs.getInt("ui_drawer_color", 0));
        assertTrue(Launcher.hasChangedWallpaper);
        assertEquals(Color.WHITE, textColourFor(Color.BLACK));
        assertEquals(Color.parseColor("#DFffffff"), prefs.getInt("ui_drawer_color", 0));
    }

    @Test
    public void directAdPopupNeedsAFocusedScreen() {
        // The direct ad action carries its place and load time; while the launcher lacks window
        // focus no dialog may appear.
        Intent direct = new Intent("com.teltenia.launcher_admanager_show_ad_DIRECT_ACTION")
                .putExtra("ad_place", "setting").putExtra("ad_load_time", 1L);
        launcher.onWindowFocusChanged(false);
        send(direct);
        assertNull(ShadowDialog.getLatestDialog());
        // The theme store has come to the front.
        send(new Intent("_ACTION_FOCUS_STATE").putExtra("has_focus", true));
        // Once focus is reported through _ACTION_FOCUS_STATE, the same request shows an
        // AdPopupDialog.
        send(direct);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AdPopupDialog);
    }

    @Test
    public void offlineWallpaperChangeStopsTheWidgetWithAMessage() {
        // With no active network the wallpaper download cannot succeed.
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        launcher.addCustomWidget(new ChangerWallpaperWidget(launcher));
        launcher.findViewById(R.id.wallpaper_change_icon).performClick();
        // The click starts the widget's animation at once; settling lets the failed load stop it
        // and show the load-failed toast.
        assertTrue(WallpaperChangeWidget.isAnimate);
        ThemeTestSupport.settle();
        assertFalse(WallpaperChangeWidget.isAnimate);
        assertEquals(app.getString(R.string.wallpaper_load_failed_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kidZoneStateIsKeptAndTheDesktopComesBack() {
        // Opening kid zone is recorded under KID_ACTIVITY in the launcher's preferences.
        send(new Intent("com.teltenia.launcher.ACTION_KIDZONE_ACTIVITY"));
        assertTrue(prefs.getBoolean("com.teltenia.launcher.KID_ACTIVITY", false));
        // The drag layer is hidden by hand so the finish broadcast can be seen making the desktop
        // visible again.
        launcher.getDragLayer().setVisibility(View.INVISIBLE);
        send(new Intent("com.teltenia.launcher.ACTION_KIDZONE_FINISH"));
        assertFalse(prefs.getBoolean("com.teltenia.launcher.KID_ACTIVITY", true));
        assertEquals(View.VISIBLE, launcher.getDragLayer().getVisibility());
    }

    @Test
    public void builtInItemsAreAddedToThePage() {
        // Both the action and its extra are named intent_add_shoutcut, and the extra's value names
        // the built-in item to add.
        send(new Intent("intent_add_shoutcut").putExtra("intent_add_shoutcut", "Tool box"));
        FolderIcon tools = (FolderIcon) ThemeTestSupport.icon(launcher, "Tool box");
        assertNotNull(tools);
        // The tool box folder holds seven shortcuts, Kid zone last at index 6.
        assertEquals(7, tools.getFolderInfo().contents.size());
        assertEquals("Kid zone", tools.getFolderInfo().contents.get(6).title.toString());
        // The Pie setting item appears under the title Launcher settings, and tapping it opens
        // SettingsActivity.
        send(new Intent("intent_add_shoutcut").putExtra("intent_add_shoutcut", "Pie setting"));
        BubbleTextView settings = ThemeTestSupport.icon(launcher, "Launcher settings");
        settings.performClick();
        assertEquals("com.teltenia.launcher.setting.SettingsActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        send(new Intent("intent_add_shoutcut").putExtra("intent_add_shoutcut", "System folder"));
        assertNotNull(ThemeTestSupport.icon(launcher, "System"));
    }

    /** Opens the tool box and taps its shortcut with the title. */
    private void tapTool(String title) {
        // The folder is opened again for every tap, with a settle after each click so the folder's
        // content and the shortcut's action are both done.
        ThemeTestSupport.icon(launcher, "Tool box").performClick();
        ThemeTestSupport.settle();
        ThemeTestSupport.icon(launcher, title).performClick();
        ThemeTestSupport.settle();
    }

    @Test
    public void toolBoxAndThemeShortcutsOpenWhatTheyName() {
        send(new Intent("intent_add_shoutcut").putExtra("intent_add_shoutcut", "Tool box"));
        tapTool("Apps manager");
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        tapTool("Battery");
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(app).getNextStartedActivity().getAction());
        // Overlay permission is granted so Round corner can add its windows: four after the first
        // tap, none after the second.
        ShadowSettings.setCanDrawOverlays(true);
        tapTool("Round corner");
        assertEquals(4, Overlays.windows().size());
        tapTool("Round corner");
        assertEquals(0, Overlays.windows().size());
        // The Theme item shows as Themes and opens the store on its THEME tab.
        send(new Intent("intent_add_shoutcut").putExtra("intent_add_shoutcut", "Theme"));
        ThemeTestSupport.icon(launcher, "Themes").performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(KKStoreTabHostActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("THEME", store.getStringExtra("tab"));
    }
}
