/*
 * Robolectric tests of the settings home page and its subpages, driven through their list rows as
 * a user taps them. start builds a SettingsActivity, page returns the fragment it shows, and click
 * finds a Preference's row by identity and clicks it. choose then picks from the list dialog that
 * opens, and latestDialog collects the text of the newest dialog for a contains check. Besides
 * stored values, the tests cover the default-home prompt, the rating prompt, the unlock pattern in
 * front of the security page, and the entries that need a purchase.
 */
package com.teltenia.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.ShortcutInfo;
import com.teltenia.launcher.Start;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.locker.ChooseLockPattern;
import com.teltenia.launcher.locker.LockPatternView;
import com.teltenia.launcher.locker.UnlockPatternActivity;
import com.teltenia.launcher.setting.data.SettingData;
import com.teltenia.launcher.setting.fragment.CommonSecurityAndPrivacyPreferences;
import com.teltenia.launcher.setting.fragment.DesktopPreFragment;
import com.teltenia.launcher.setting.fragment.DrawerPreFragment;
import com.teltenia.launcher.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;
    /**
     * The launcher's shared preferences: tests write them before starting a screen to set up a
     * state, and read them after a tap to see what was stored.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = Utilities.getPrefs(app);
    }

    private SettingsActivity start(Intent intent) {
        // Runs the activity through resume and then idles the looper, so posted work such as the
        // rating dialog has run; a null Intent gives the top settings page.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    private static PreferenceFragment page(Activity settings) {
        // Whatever fragment is in R.id.settings_content; after a click that opens a subpage, a
        // second call returns the new fragment.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_content);
    }

    /** Taps the entry's row, as the user does. */
    private static void click(PreferenceFragment page, String key) {
        click(page, page.findPreference(key));
    }

    private static void click(PreferenceFragment page, Preference preference) {
        // Rows are matched by identity, not key, so the Preference must come from this page's own
        // list.
        ListView list = (ListView) page.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                // setSelection and an idle let the row be laid out before getChildAt, whose index
                // is relative to the first visible row.
                list.setSelection(i);
                ShadowLooper.idleMainLooper();
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(preference + " is not on the page");
    }

    /** Opens a list entry and picks one of its choices. */
    private static void choose(PreferenceFragment page, String key, int which) {
        // The newest dialog is taken to be the entry's choice dialog; which is zero-based.
        click(page, key);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Joins the text of every TextView under the view, depth first, one per line; a view that is
     * neither a TextView nor a ViewGroup adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static String latestDialog() {
        // Reads from the decor view, so the title, message and button labels are all included.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Draws a pattern through the dots, numbered 1 to 9 row by row. */
    private static void draw(Activity lock, int... dots) {
        LockPatternView view = (LockPatternView) lock.findViewById(R.id.lock_pattern);
        // The view is treated as a 3 by 3 grid of square cells across its width, and each dot is
        // touched at its cell centre: dot 6 is column (6 - 1) % 3 = 2 and row (6 - 1) / 3 = 1, so
        // it is touched at (2.5, 1.5) × cell.
        float cell = view.getWidth() / 3f;
        // All events share one timestamp; only the order of down, moves and up is relied on.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = ((dots[i] - 1) % 3 + 0.5f) * cell;
            float y = ((dots[i] - 1) / 3 + 0.5f) * cell;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            // The up comes at the last dot and ends the pattern there.
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static void installOtherHome() {
        // Registers a second activity for MAIN with the HOME and DEFAULT categories, so the
        // package manager sees a home app besides the launcher.
        ComponentName home = new ComponentName("com.other.home", "com.other.home.Home");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(home, filter);
    }

    @Test
    public void theLaunchersSettingsShortcutOpensTheLauncherPage() {
        Start.device();
        Start.firstRunDone();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShortcutInfo shortcut = new ShortcutInfo();
        shortcut.intent = AppUtil.getIntentURI(app.getPackageName(), "shortcut_launcher_setting");
        View icon = new View(launcher);
        icon.setTag(shortcut);
        // onClick reads the shortcut from the view's tag, so a bare View is enough.
        launcher.onClick(icon);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity settings = start(started);
        assertEquals("Launcher settings", settings.getTitle().toString());
        CheckBoxPreference home = (CheckBoxPreference) page(settings).findPreference("pref_set_default_launcher");
        assertTrue(home.isChecked());
        assertEquals("This launcher", home.getSummary());
        assertEquals("On", page(settings).findPreference("pref_icon_badging").getSummary());
    }

    @Test
    public void anotherHomeAppIsShownAndTheUserIsLedToChooseThisOne() {
        installOtherHome();
        SettingsActivity settings = start(null);
        PreferenceFragment page = page(settings);
        CheckBoxPreference home = (CheckBoxPreference) page.findPreference("pref_set_default_launcher");
        assertFalse(home.isChecked());
        assertEquals("This launcher is not the default home app", home.getSummary());
        View warning = page.getView().findViewById(R.id.default_launcher_warning);
        assertEquals(View.VISIBLE, warning.getVisibility());

        click(page, "pref_set_default_launcher");
        assertTrue(latestDialog().contains(app.getString(R.string.launcher_settings_desp)));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The system asks for the home app; HomeReset, on only while it asks, is off again.
        Intent asked = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, asked.getAction());
        assertTrue(asked.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, HomeReset.class)));
    }

    @Test
    public void everyTenthVisitAsksForARating() {
        prefs.edit().putInt("count", 10).commit();
        SettingsActivity settings = start(null);
        assertTrue(latestDialog().contains("Enjoying the launcher?"));
        assertEquals(1, prefs.getInt("count", 0));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("key_already_rate", false));
        assertEquals("market://details?id=com.teltenia.launcher",
                shadowOf(settings).getNextStartedActivity().getDataString());

        prefs.edit().putInt("count", 10).commit();
        // Clearing the dialog history means a null latest dialog proves this start showed none.
        ShadowDialog.reset();
        start(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void securityAndPrivacyOpensBehindTheUnlockPattern() {
        SettingsActivity settings = start(null);
        click(page(settings), "pref_common_security_and_privacy");
        ShadowActivity.IntentForResult choose = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ChooseLockPattern.class.getName(), choose.intent.getComponent().getClassName());
        assertEquals(1102, choose.requestCode);

        Activity lock = Robolectric.buildActivity(ChooseLockPattern.class, choose.intent).setup().get();
        draw(lock, 1, 2, 3, 6);
        draw(lock, 1, 2, 3, 6);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertEquals("1236", SettingData.getCommonChangeUnlockPattern(app));

        // receiveResult hands the result to the settings screen as if ChooseLockPattern had
        // returned, and the security page is started after it.
        shadowOf(settings).receiveResult(choose.intent, Activity.RESULT_OK, null);
        Intent security = shadowOf(settings).getNextStartedActivity();
        assertEquals(CommonSecurityAndPrivacyPreferences.class.getName(),
                security.getStringExtra(SettingsActivity.EXTRA_PAGE));
        assertEquals("Security and privacy", start(security).getTitle().toString());

        // Now that a pattern is set, the entry asks for it.
        click(page(settings), "pref_common_security_and_privacy");
        ShadowActivity.IntentForResult unlock = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(UnlockPatternActivity.class.getName(), unlock.intent.getComponent().getClassName());
        lock = Robolectric.buildActivity(UnlockPatternActivity.class, unlock.intent).setup().get();
        draw(lock, 1, 2, 3, 5);
        assertFalse(lock.isFinishing());
        assertEquals("Wrong pattern. Try again.", ((TextView) lock.findViewById(R.id.lock_header)).getText());
        draw(lock, 1, 2, 3, 6);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aPatternNeedsFourDotsDrawnTwiceAlike() {
        Activity lock = Robolectric.buildActivity(ChooseLockPattern.class).setup().get();
        TextView header = (TextView) lock.findViewById(R.id.lock_header);
        draw(lock, 1, 2, 3);
        assertEquals(app.getString(R.string.lock_pattern_too_short), header.getText());
        draw(lock, 1, 4, 7, 8);
        draw(lock, 1, 4, 7, 8, 9);
        assertEquals(app.getString(R.string.lock_pattern_mismatch), header.getText());
        // A mismatch starts again from the first drawing.
        draw(lock, 1, 4, 7, 8, 9);
        assertFalse(lock.isFinishing());
        draw(lock, 1, 4, 7, 8, 9);
        assertTrue(lock.isFinishing());
        assertEquals("14789", SettingData.getCommonChangeUnlockPattern(app));
    }

    @Test
    public void theDesktopPageEnablesTheDrawerGridOfTheChosenStyleAndKeepsTheFolderPreview() {
        SettingsActivity settings = start(null);
        click(page(settings), "desktop");
        PreferenceFragment desktop = page(settings);
        assertTrue(desktop instanceof DesktopPreFragment);
        assertEquals("Desktop", settings.getTitle().toString());
        Preference grid = desktop.findPreference("ui_drawer_portrait_grid");
        Preference columns = desktop.findPreference("ui_vertical_drawer_column");
        assertFalse(grid.isEnabled());
        assertTrue(columns.isEnabled());

        choose(desktop, "ui_drawer_style", 1);
        assertEquals("horizontal", prefs.getString("ui_drawer_style", null));
        assertTrue(grid.isEnabled());
        assertFalse(columns.isEnabled());

        choose(desktop, "pref_folder_preview", 1);
        assertEquals("Square", prefs.getString("pref_folder_preview", null));

        // Only the default home app can add the icons of new apps.
        installOtherHome();
        // With another home app present, the first click turns the setting off at once; the second
        // shows a dialog and the setting stays off until it is answered.
        click(desktop, "pref_add_icon_to_home");
        // On by default, it turns off at once; turned on again, it asks first.
        click(desktop, "pref_add_icon_to_home");
        assertTrue(latestDialog().contains(app.getString(R.string.desktop_add_icon_description_2)));
        assertFalse(prefs.getBoolean("pref_add_icon_to_home", false));
    }

    @Test
    public void theDrawerPageSetsTheDrawerColours() {
        SettingsActivity settings = start(null);
        click(page(settings), "drawer");
        PreferenceFragment drawer = page(settings);
        assertTrue(drawer instanceof DrawerPreFragment);
        assertEquals("Dark", ((ListPreference) drawer.findPreference("pref_drawer_bg_color_style")).getValue());

        choose(drawer, "pref_drawer_bg_color_style", 0);
        assertEquals(0xDF000000, prefs.getInt("ui_drawer_color", 0));

        // A colour of one's own is mixed in the colour dialog.
        choose(drawer, "pref_drawer_bg_color_style", 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getResources().getColor(R.color.all_apps_background), prefs.getInt("pref_drawer_bg_color", 0));
        assertEquals("Custom", prefs.getString("pref_drawer_bg_color_style", null));
    }

    @Test
    public void primeOnlySettingsOfferPrimeWhichTheStoreDoesNotSell() {
        SettingsActivity settings = start(null);
        click(page(settings), "desktop");
        PreferenceFragment desktop = page(settings);
        assertFalse(desktop.findPreference("pref_override_icon_shape") instanceof ListPreference);
        click(desktop, "pref_override_icon_shape");
        assertTrue(latestDialog().contains("Launcher Prime"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(latestDialog().contains("The purchase did not go through"));
        assertFalse(AppUtil.isPrimeUser(app));

        // The recent-apps switch doesn't turn on, neither from its row nor from the switch itself.
        ShadowDialog.reset();
        click(desktop, "pref_enable_recent_apps_section");
        assertTrue(latestDialog().contains("Launcher Prime"));
        ShadowDialog.reset();
        CheckBoxPreference recent = (CheckBoxPreference) desktop.findPreference("pref_enable_recent_apps_section");
        // getView inflates a row of its own for the preference, so its checkbox can be clicked
        // directly without the list's row click.
        View row = recent.getView(null, (ViewGroup) desktop.getView());
        row.findViewById(android.R.id.checkbox).performClick();
        assertTrue(latestDialog().contains("Launcher Prime"));
        assertFalse(((android.widget.Checkable) row.findViewById(android.R.id.checkbox)).isChecked());
        assertFalse(recent.isChecked());
        assertFalse(prefs.getBoolean("pref_enable_recent_apps_section", false));
    }

    @Test
    public void primeUsersHaveEveryPageSettingAndNoPurchase() {
        prefs.edit().putBoolean("is_purchased", true).commit();
        SettingsActivity settings = start(null);
        assertNull(settings.getBillingManager());
        click(page(settings), "desktop");
        PreferenceFragment desktop = page(settings);
        choose(desktop, "pref_override_icon_shape", 2);
        assertEquals("com.teltenia.launcher.Android_ROUND", prefs.getString("pref_theme_package_name", null));

        click(desktop, "pref_enable_recent_apps_section");
        assertTrue(prefs.getBoolean("pref_enable_recent_apps_section", false));
    }

    @Test
    public void aRecycledSwitchRowDoesNotChangeTheEntryItShowedBefore() {
        prefs.edit().putBoolean("pref_common_kidzone_enable", true).commit();
        Intent intent = new Intent().putExtra(SettingsActivity.EXTRA_PAGE,
                CommonSecurityAndPrivacyPreferences.class.getName());
        PreferenceFragment security = page(start(intent));
        ViewGroup list = (ViewGroup) security.getView().findViewById(android.R.id.list);
        View row = security.findPreference("pref_common_lock_hidden_app").getView(null, list);
        security.findPreference("pref_common_kidzone_enable").getView(row, list);
        assertFalse(SettingData.getCommonLockHiddenApp(app));
        assertTrue(SettingData.getCommonKidzoneEnable(app));
    }

    @Test
    public void helpAndAboutOpenTheirPages() throws Exception {
        SettingsActivity settings = start(null);
        PreferenceFragment page = page(settings);
        assertNull(findByTitle(page, "About"));
        click(page, "help_and_about");
        click(page, findByTitle(page, "About"));
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(202, about.getIntExtra("switch_webview_select", 0));

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, about).setup().get();
        assertEquals("About", help.getTitle().toString());
        assertEquals("file:///android_asset/about.html",
                shadowOf((android.webkit.WebView) help.findViewById(R.id.browser)).getLastLoadedUrl());
        assertTrue(new String(app.getAssets().open("about.html").readAllBytes(), "UTF-8").contains("<h2>About</h2>"));
    }

    /**
     * Returns the first entry whose title text matches, or null; the About test relies on the null
     * before the section is opened.
     */
    private static Preference findByTitle(PreferenceFragment page, String title) {
        ListAdapter adapter = ((ListView) page.getView().findViewById(android.R.id.list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Preference preference = (Preference) adapter.getItem(i);
            if (title.equals(String.valueOf(preference.getTitle()))) {
                return preference;
            }
        }
        return null;
    }
}
