/*
 * Robolectric tests that open the settings activity's theme page and check what its entries do:
 * the store they open, the font scan, the font and shadow that reach the home screen's labels, and
 * the icon shape that restarts the launcher. Every action is a real row tap. themePage builds the
 * settings activity and taps the launcher page's "theme" row. page reads whichever fragment the
 * content container holds at that moment. click finds a row by its key. choose taps a row and then
 * picks an entry from the dialog it opens. themePage must run first, because the other helpers
 * read the activity it stores.
 */
package com.teltenia.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Process;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenia.launcher.BubbleTextView;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Start;
import com.teltenia.launcher.ThemeTestSupport;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.setting.fragment.ThemePreFragment;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

/** The settings' theme page, opened from the launcher page, and the home screen that follows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ThemePageTest {
    /**
     * Set only by themePage; page and the tests' title checks read it, so it holds the activity of
     * the latest themePage call.
     */
    private SettingsActivity settings;

    @Before
    public void setUp() {
        Start.device();
        Start.firstRunDone();
    }

    /** The launcher page's theme entry, tapped. */
    private PreferenceFragment themePage() {
        // setup() drives the activity through create, start and resume, and settle lets its queued
        // work finish so the launcher page's list is filled before it is searched.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ThemeTestSupport.settle();
        // page is read again after the tap because the tap replaces the fragment in the container;
        // the reference passed to click is still the launcher page.
        click(page(), "theme");
        return page();
    }

    private PreferenceFragment page() {
        // Returns whatever page is current; if the container held a fragment of another kind, the
        // cast would throw ClassCastException.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_content);
    }

    private static void click(PreferenceFragment page, String key) {
        ListView list = (ListView) page.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Linear search over adapter positions; every item is cast to Preference and matched on
        // its key, and the first match wins.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                // setSelection scrolls the row on screen so it has a child view, and settle lays
                // it out before the tap.
                list.setSelection(i);
                ThemeTestSupport.settle();
                // Children are counted from the first visible row, so adapter position 12 with row
                // 9 first on screen is child 3; the position doubles as the item id.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                ThemeTestSupport.settle();
                return;
            }
        }
        // A key absent from the page fails the test with the key in its message.
        throw new AssertionError(key + " is not on the page");
    }

    private static void choose(PreferenceFragment page, String key, int which) {
        click(page, key);
        // Picks the which-th entry of the newest dialog's list; for the font list, entry 1 is the
        // first font after "System default".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        ThemeTestSupport.settle();
    }

    /** Scans for fonts, with the icon pack installed, until the scan's dialog closes by itself. */
    private static Dialog scan(PreferenceFragment theme) throws Exception {
        // The icon pack is installed before the tap, so the scan that the tap starts can see it.
        ThemeTestSupport.installIconPack();
        click(theme, "pref_theme_scan_font");
        // Taken right after the tap, the newest dialog is the one the scan opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // At most 200 rounds of 20 ms, about 4 seconds; the dialog is returned even if it is still
        // showing, so callers assert that it closed.
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            // The sleep gives background work real time, and settle then runs whatever that work
            // posted to the main thread.
            Thread.sleep(20);
            ThemeTestSupport.settle();
        }
        return dialog;
    }

    @Test
    public void theLauncherPageOpensTheThemePageWhoseIconThemeOpensTheStore() {
        PreferenceFragment theme = themePage();
        assertTrue(theme instanceof ThemePreFragment);
        assertEquals("Theme", settings.getTitle().toString());
        click(theme, "pref_icon_theme");
        // The store intent is the activity start recorded for the icon theme tap.
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(KKStoreTabHostActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("THEME", store.getStringExtra("tab"));
    }

    @Test
    public void aScanFindsTheFontThatAnInstalledAppBringsAndTheListOffersIt() throws Exception {
        PreferenceFragment theme = themePage();
        Dialog dialog = scan(theme);
        assertFalse(dialog.isShowing());
        assertEquals("Apps with fonts: 1", ((TextView) dialog.findViewById(R.id.counttext)).getText().toString());
        ListPreference fonts = (ListPreference) theme.findPreference("pref_theme_select_font");
        // The list holds the system default followed by the one font the scan found.
        assertEquals(Arrays.asList("System default", "DejaVuSansMono-Oblique"), Arrays.asList(fonts.getEntries()));
        assertEquals("System default", fonts.getSummary());
    }

    @Test
    public void theChosenFontAndTheShadowSwitchReachTheLabels() throws Exception {
        // The launcher is built before the settings page so its Clock label can be compared before
        // and after the font is chosen.
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
        ThemeTestSupport.settle();
        assertEquals(Typeface.DEFAULT, ThemeTestSupport.icon(launcher.get(), "Clock").getTypeface());
        PreferenceFragment theme = themePage();
        scan(theme);
        // Entry 1 is the scanned font, and the summary then names it.
        choose(theme, "pref_theme_select_font", 1);
        assertEquals("DejaVuSansMono-Oblique", theme.findPreference("pref_theme_select_font").getSummary());
        // The theme page's first visit stores its rotation default, and the launcher is made anew for it.
        BubbleTextView clock = ThemeTestSupport.icon(launcher.get(), "Clock");
        assertNotEquals(Typeface.DEFAULT, clock.getTypeface());
        assertEquals(2f, clock.getShadowRadius(), 0f);

        // The same clock view drops its shadow radius from 2 to 0 once the shadow switch is
        // tapped.
        click(theme, "pref_theme_enable_font_shadows");
        assertEquals(0f, clock.getShadowRadius(), 0f);
    }

    @Test
    public void theSquareIconShapeRestartsTheLauncherWithFramedIcons() {
        // commit writes the purchase flag at once, before the launcher is built and reads it.
        Utilities.getPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("is_purchased", true).commit();
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        ThemeTestSupport.settle();
        Bitmap before = ThemeTestSupport.bitmap(ThemeTestSupport.icon(controller.get(), "Clock"));
        // The launcher is paused while the settings page is used and resumed afterwards, as when
        // the user leaves the home screen and comes back.
        controller.pause();
        choose(themePage(), "pref_override_icon_shape", 1);
        controller.resume();
        ThemeTestSupport.settle();
        // The launcher restarts: the device starts it anew.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Bitmap square = ThemeTestSupport.bitmap(ThemeTestSupport.icon(ThemeTestSupport.startLauncher(), "Clock"));
        // One pixel near the icon's corner, (2, 2), is enough to tell the framed square icon from
        // the earlier one.
        assertNotEquals(before.getPixel(2, 2), square.getPixel(2, 2));
    }
}
