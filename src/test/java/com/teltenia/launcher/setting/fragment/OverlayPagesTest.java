/*
 * Robolectric tests for the settings pages of the quick ball and the full-screen gesture strips.
 * Each test sets the accessibility and overlay permissions, starts the settings activity on the
 * launcher page or directly on one page, and taps rows as a user does. It then checks the
 * switches, the values stored in SettingData, the services and activities started, and the overlay
 * windows that the Overlays helpers record. setUp clears that window record and tearDown destroys
 * the strip service if a test built one. In each prime test, assertOffersPrime runs before the
 * purchase is recorded, because it checks the state before purchase.
 */
package com.teltenia.launcher.setting.fragment;

import static com.teltenia.launcher.quickball.Overlays.idle;
import static com.teltenia.launcher.quickball.Overlays.window;
import static com.teltenia.launcher.quickball.Overlays.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenia.launcher.R;
import com.teltenia.launcher.billing.PrimeController;
import com.teltenia.launcher.fullscreendisplay.FullScreenService;
import com.teltenia.launcher.fullscreendisplay.View.FullScreenDragGuideView;
import com.teltenia.launcher.fullscreendisplay.guide.FullScreenDisplayGuide;
import com.teltenia.launcher.quickball.Overlays;
import com.teltenia.launcher.quickball.QuickBallHomeHideView;
import com.teltenia.launcher.quickball.QuickBallHomeView;
import com.teltenia.launcher.quickball.accessibility.QuickBallAccessibilityService;
import com.teltenia.launcher.quickball.accessibility.QuickBallAccessibilityServiceOpenHelper;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.data.SettingData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** The quick-ball page (S6) and the full-screen page (S7), reached from the settings' launcher page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OverlayPagesTest {

    /**
     * The application context that settings values, intents and strings are read through.
     */
    private Application app;
    /**
     * Set only by the gesture-strip test; tearDown destroys it so the strips' service does not
     * outlive that test.
     */
    private ServiceController<FullScreenService> strips;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the record first means windows() starts empty and only counts windows this test
        // opened.
        Overlays.reset();
    }

    @After
    public void tearDown() {
        if (strips != null) {
            strips.destroy();
        }
    }

    /** The user has turned the launcher's accessibility service on, or off. */
    private void accessibility(boolean on) {
        // The service list is written in both cases, so "off" leaves the service named but the
        // master flag at 0.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, on ? 1 : 0);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.teltenia.launcher/.quickball.accessibility.QuickBallAccessibilityService");
    }

    private static SettingsActivity start(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        // With no page the launcher page opens; otherwise the fragment class name passed in opens
        // that page directly.
        if (page != null) {
            intent.putExtra(SettingsActivity.EXTRA_PAGE, page);
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Idling the main looper runs work the activity posted while starting, so its list is
        // filled before rows are searched.
        ShadowLooper.idleMainLooper();
        return settings;
    }

    private static PreferenceFragment page(SettingsActivity settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_content);
    }

    /** Opens the page of a launcher-page entry, as the user does. */
    private static PreferenceFragment open(SettingsActivity settings, String key) {
        click(page(settings), key);
        return page(settings);
    }

    /** Taps the entry's row. */
    private static void click(PreferenceFragment page, String key) {
        ListView list = (ListView) page.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity with the page's own preference; a missing key gives
            // null, which no row equals, so the search ends in the AssertionError.
            if (adapter.getItem(i) == page.findPreference(key)) {
                list.setSelection(i);
                ShadowLooper.idleMainLooper();
                // The child index counts from the first row on screen, as in the scrolled list,
                // and the position doubles as the item id.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(key + " is not on the page");
    }

    private static boolean checked(PreferenceFragment page, String key) {
        return ((CheckBoxPreference) page.findPreference(key)).isChecked();
    }

    private static String dialogText() {
        // String.valueOf turns a null message text into "null" instead of throwing, so a missing
        // text fails the assertion that follows.
        return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Before the purchase the page's entry, and its switch reached any other way, offer prime. */
    private void assertOffersPrime(String entry, String page, String key) {
        SettingsActivity settings = start(null);
        click(page(settings), entry);
        // Through the launcher page the entry opens the prime offer instead of its page, which is
        // why the current page is still the launcher page.
        assertTrue(dialogText().contains(app.getString(R.string.prime_sale_description)));
        assertTrue(page(settings) instanceof LauncherSettingFragment);

        // Cleared so that dialogText reads the dialog opened on the direct page, not the one left
        // from the launcher page.
        ShadowDialog.reset();
        PreferenceFragment direct = page(start(page));
        click(direct, key);
        assertTrue(dialogText().contains(app.getString(R.string.prime_sale_description)));
        // The switch stays unchecked and no overlay window opens while prime is missing.
        assertFalse(checked(direct, key));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void primeUsersTurnTheQuickBallOnAndOff() {
        // Accessibility is on from the start, so only the missing purchase stands in the way.
        accessibility(true);
        assertOffersPrime("quickball", QuickBallFragment.class.getName(), "pref_quick_ball_switch");

        // Once the purchase is recorded, a fresh activity is started so the entries see it.
        PrimeController.setPruchased(app);
        SettingsActivity settings = start(null);
        PreferenceFragment page = open(settings, "quickball");
        assertEquals("Quick ball", settings.getTitle().toString());
        // The page finds both permissions granted.
        assertTrue(checked(page, "pref_open_overlay_switch"));
        assertTrue(checked(page, "pref_open_accessibility_switch"));

        click(page, "pref_quick_ball_switch");
        // window returns the recorded window of that view class, or null if none is showing.
        assertNotNull("the ball shows", window(QuickBallHomeView.class));
        assertTrue(SettingData.getQuickBallSwitch(app));
        assertEquals(QuickBallAccessibilityService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The overlay switch is locked while the ball is on, and unlocked again once it is off.
        assertFalse(page.findPreference("pref_open_overlay_switch").isEnabled());
        // Idle, it slides into the tab of the settings' own image.
        idle(3500);
        // The tab's image is compared by the resource it was created from, here the settings'
        // quick-ball image.
        ImageView tab = window(QuickBallHomeHideView.class).findViewById(R.id.home_hide_image);
        assertEquals(R.drawable.quick_ball_setting_view, shadowOf(tab.getDrawable()).getCreatedFromResId());

        click(page, "pref_quick_ball_switch");
        assertTrue("ball and tab are gone", windows().isEmpty());
        assertFalse(SettingData.getQuickBallSwitch(app));
        // Turning the ball off stops the same accessibility service that turning it on started.
        assertEquals(QuickBallAccessibilityService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(page.findPreference("pref_open_overlay_switch").isEnabled());
    }

    @Test
    public void primeUsersTurnTheGestureStripsOnAndOff() throws Exception {
        accessibility(true);
        assertOffersPrime("fullscreendisplay", FullScreenDisplayFragment.class.getName(),
                "pref_full_screen_display_switch");

        PrimeController.setPruchased(app);
        SettingsActivity settings = start(null);
        PreferenceFragment page = open(settings, "fullscreendisplay");
        assertEquals("Full screen gestures", settings.getTitle().toString());
        click(page, "pref_full_screen_display_switch");
        assertTrue(SettingData.getFullScreenDisplaySwitch(app));
        // The strips come with the service, which the page starts.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FullScreenService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the test builds the service from the
        // recorded intent and delivers one start command (flags 0, start id 1).
        strips = Robolectric.buildService(FullScreenService.class, service).create().startCommand(0, 1);
        // The strips appear asynchronously: up to 40 rounds of 50 ms, about 2 seconds, stopping as
        // soon as four windows are recorded.
        for (int i = 0; i < 40 && windows().size() < 4; i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertEquals("left, right and bottom strips, the guide over them", 4, windows().size());
        // The guide turns its four steps, and the last one's button closes it.
        View next = window(FullScreenDragGuideView.class).findViewById(R.id.custom_button);
        // Each tap moves the guide one step; the fourth closes it.
        for (int i = 0; i < 4; i++) {
            next.performClick();
        }
        idle(10);
        assertNull(window(FullScreenDragGuideView.class));

        // The first time, the page offers the guide.
        assertEquals(app.getString(R.string.full_screen_display_dialog_message_turnon), dialogText());
        // The positive button of the page's dialog opens the guide activity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(FullScreenDisplayGuide.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Cleared so that a null latest dialog afterwards proves no new dialog was shown.
        ShadowDialog.reset();
        // Switching off removes every strip window and stores false.
        click(page, "pref_full_screen_display_switch");
        assertTrue(windows().isEmpty());
        assertFalse(SettingData.getFullScreenDisplaySwitch(app));
        // Switching on a second time shows no dialog, since the guide is only offered once.
        click(page, "pref_full_screen_display_switch");
        assertNull("the guide is offered once", ShadowDialog.getLatestDialog());
        assertNull(window(FullScreenDragGuideView.class));
    }

    @Test
    public void theBallWaitsForBothPermissionsWhichTheSwitchesAskFor() {
        PrimeController.setPruchased(app);
        // Both permissions are missing: overlays are denied and accessibility is off.
        ShadowSettings.setCanDrawOverlays(false);
        accessibility(false);
        PreferenceFragment page = open(start(null), "quickball");
        assertFalse(checked(page, "pref_open_overlay_switch"));

        click(page, "pref_quick_ball_switch");
        // With permissions missing, the ball switch shows an explanation instead of turning on,
        // and stays unchecked.
        assertEquals(app.getString(R.string.quickball_des), dialogText());
        assertFalse(checked(page, "pref_quick_ball_switch"));
        assertNull(window(QuickBallHomeView.class));

        click(page, "pref_open_overlay_switch");
        assertEquals(app.getString(R.string.quickball_permission), dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent asked = shadowOf(app).getNextStartedActivity();
        // The overlay request targets this app's package in the system's overlay permission
        // screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:com.teltenia.launcher", asked.getDataString());
        // The stored value stays false because the grant happens outside the launcher.
        assertFalse("not granted yet", SettingData.getOverlaySwitch(app));

        click(page, "pref_open_accessibility_switch");
        assertEquals(app.getString(R.string.quickball_des2), dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent helper = shadowOf(app).getNextStartedActivity();
        // The accessibility switch goes through the helper activity, with an action extra that
        // names the accessibility settings.
        assertEquals(QuickBallAccessibilityServiceOpenHelper.class.getName(), helper.getComponent().getClassName());
        assertEquals("action_start_accessibility_setting", helper.getStringExtra("action"));
        assertFalse(SettingData.getAccessibilitySwitch(app));
    }

    @Test
    public void thePageFollowsWhatTheSystemAndTheScreenShow() {
        PrimeController.setPruchased(app);
        // Stored as on, but the permissions are gone and no ball shows.
        SettingData.setQuickBallSwitch(app, true);
        SettingData.setAccessibilitySwitch(app, true);
        SettingData.setFullScreenDisplayOverlaySwitch(app, true);
        ShadowSettings.setCanDrawOverlays(false);
        PreferenceFragment quickBall = open(start(null), "quickball");
        // Opening the page checks the permissions and writes the stored values back to false.
        assertFalse(checked(quickBall, "pref_quick_ball_switch"));
        assertFalse(SettingData.getQuickBallSwitch(app));
        assertFalse(SettingData.getAccessibilitySwitch(app));
        // The full-screen page does the same for its own overlay value.
        open(start(null), "fullscreendisplay");
        assertFalse(SettingData.getFullScreenDisplayOverlaySwitch(app));

        // Granted outside the launcher, they are found switched on.
        accessibility(true);
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceFragment fullScreen = open(start(null), "fullscreendisplay");
        // Both full-screen values are stored as true once the page finds the permissions granted.
        assertTrue(checked(fullScreen, "pref_full_screen_display_open_overlay_switch"));
        assertTrue(SettingData.getFullScreenDisplayOverlaySwitch(app));
        assertTrue(SettingData.getFullScreenDisplayAccessibilitySwitch(app));
    }
}
