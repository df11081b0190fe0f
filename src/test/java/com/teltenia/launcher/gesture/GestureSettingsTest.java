/*
 * Drives the gesture settings screens end to end. A test opens the settings page and taps rows
 * through tap. choose follows the started intent into AppChooserActivity and taps a line there.
 * Each choice is checked three ways: the stored preference value, the static Workspace switch for
 * that gesture, and the page summary after a pause and resume. Finally
 * GestureActionUtil.startGestureAction is run on the launcher built in setUp, to check that the
 * chosen action is what runs. Preferences and the Workspace flags are shared static state, so
 * assertions read them straight after each choice.
 */
package com.teltenia.launcher.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.teltenia.launcher.AppInfo;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Start;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.Workspace;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.fragment.GesturePreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GestureSettingsTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * The launcher that startGestureAction runs against; it is rebuilt before every test, so
     * apps_view exists to be shown.
     */
    private Launcher launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same store the settings screens write, so a test can both seed values and read back
        // what a choice saved.
        prefs = Utilities.getPrefs(app);
        Start.device();
        Start.firstRunDone();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Lets work posted during the launcher's setup finish before any test reads views or
        // preferences.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The settings activity swaps pages inside R.id.settings_content, so callers must call this
     * again after navigating instead of keeping an old fragment.
     */
    private static PreferenceFragment page(Activity settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_content);
    }

    /** Taps a row of a list: a page's entry (by key) or a chooser's line (by title). */
    private static void tap(ListView list, String keyOrTitle) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // The ternary binds loosest. A Preference row matches only by key. Any other row
            // matches if it is an AppInfo with that title, or if its item is null and the text is
            // empty. Example: tap(list, "") on a chooser skips AppInfo rows and clicks the first
            // null row, which is how choose picks the default line.
            if (item instanceof Preference ? keyOrTitle.equals(((Preference) item).getKey())
                    : item instanceof AppInfo && keyOrTitle.equals(((AppInfo) item).title.toString())
                    || item == null && keyOrTitle.isEmpty()) {
                // getChildAt takes a child index, so the adapter position is shifted by the first
                // visible position. The looper is idled so that the click's page change or
                // activity start has happened on return.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Failing here keeps a renamed key or title from passing as a silent no-op.
        throw new AssertionError(keyOrTitle + " is not in the list");
    }

    private static ListView list(PreferenceFragment page) {
        // android.R.id.list is the ListView that a PreferenceFragment lays out for its entries.
        return (ListView) page.getView().findViewById(android.R.id.list);
    }

    /** Opens the chooser of a gesture from its page, and picks a line of one of its lists ("" = the default). */
    private void choose(PreferenceFragment gestures, String key, int listId, String title) {
        tap(list(gestures), key);
        // The gesture row starts the chooser through the application, so the intent must be the
        // next one in the application's started queue.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppChooserActivity.class.getName(), intent.getComponent().getClassName());
        // The chooser is built from that very intent, so it receives whatever extras the settings
        // page put on it.
        AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        tap((ListView) chooser.findViewById(listId), title);
        // Picking a line must close the chooser; the caller checks what was stored.
        assertTrue(chooser.isFinishing());
    }

    private static String summary(PreferenceFragment page, String key) {
        // String.valueOf turns a null summary into "null", so a missing summary fails the equality
        // checks instead of throwing.
        return String.valueOf(page.findPreference(key).getSummary());
    }

    @Test
    public void gesturePageSetsWhatAGestureDoes() {
        // Without this flag only the swipes can be chosen, as the last test shows. It is written
        // before the settings activity is built.
        prefs.edit().putBoolean("is_purchased", true).commit();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Tapping the main page's "gesture" entry replaces the page fragment, hence the fresh
        // page() call on the next line.
        tap(list(page(controller.get())), "gesture");
        PreferenceFragment gestures = page(controller.get());
        assertTrue(gestures instanceof GesturePreFragment);
        assertEquals("No action", summary(gestures, "pref_gesture_pinch_in"));

        // "All apps" from the special list stores action "5" and turns on the static pinch switch
        // the workspace reads.
        choose(gestures, "pref_gesture_pinch_in", R.id.apps_special_list, "All apps");
        assertEquals("5", prefs.getString("pref_gesture_pinch_in", null));
        assertTrue(Workspace.mPinchGestureOn);
        // An app picked from the app list stores action "7".
        choose(gestures, "pref_gesture_swipe_up", R.id.apps_select_list, "Camera");
        assertEquals("7", prefs.getString("pref_gesture_swipe_up", null));
        // Summaries are checked only after a pause and resume, which is when the page shows the
        // new values.
        controller.pause().resume();
        assertEquals("All apps", summary(gestures, "pref_gesture_pinch_in"));
        assertEquals("Camera", summary(gestures, "pref_gesture_swipe_up"));

        // Gesture 5 is pinch in and 3 is swipe up (see GestureTest's table). They run the two
        // actions just chosen: apps_view becomes visible and the camera's activity starts.
        GestureActionUtil.startGestureAction(5, launcher);
        assertEquals(android.view.View.VISIBLE, launcher.findViewById(R.id.apps_view).getVisibility());
        GestureActionUtil.startGestureAction(3, launcher);
        assertEquals("com.android.camera.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A hidden app is not named; the default takes the action and the pinch switch away.
        prefs.edit().putString("pref_hide_apps", "com.android.camera;").commit();
        // With "" choose taps the chooser's null row, which stores "0" and clears mPinchGestureOn.
        choose(gestures, "pref_gesture_pinch_in", R.id.apps_special_list, "");
        assertEquals("0", prefs.getString("pref_gesture_pinch_in", null));
        assertFalse(Workspace.mPinchGestureOn);
        controller.pause().resume();
        // The swipe up summary falls back to "No action" because its app is now listed in
        // pref_hide_apps.
        assertEquals("No action", summary(gestures, "pref_gesture_swipe_up"));
    }

    @Test
    public void aShortcutChosenForAGestureIsStartedByIt() {
        ComponentName maker = new ComponentName("com.android.contacts", "com.android.contacts.MakeShortcut");
        // One activity answering ACTION_CREATE_SHORTCUT in the default category is registered, so
        // the chooser's shortcut list holds exactly one row.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maker,
                new IntentFilter(Intent.ACTION_CREATE_SHORTCUT) {{ addCategory(Intent.CATEGORY_DEFAULT); }});
        prefs.edit().putBoolean("is_purchased", true).commit();
        // EXTRA_PAGE opens the gesture page directly, with no tap on the main page.
        Intent page = new Intent().putExtra(SettingsActivity.EXTRA_PAGE, GesturePreFragment.class.getName());
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, page).setup();
        ShadowLooper.idleMainLooper();
        PreferenceFragment gestures = page(controller.get());
        tap(list(gestures), "pref_gesture_desktop_double_tap");
        AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView shortcuts = (ListView) chooser.findViewById(R.id.shortcuts_select_list);
        assertEquals(1, shortcuts.getAdapter().getCount());
        // The shortcut row does not finish the chooser. It starts the maker for a result, and
        // receiveResult below plays the maker's answer.
        shortcuts.performItemClick(null, 0, shortcuts.getAdapter().getItemId(0));
        ShadowActivity.IntentForResult make = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(maker, make.intent.getComponent());
        Intent call = new Intent(Intent.ACTION_CALL, android.net.Uri.parse("tel:123"));
        // From this result the gesture stores action "8" together with the returned intent, and
        // shows the returned name as its summary.
        shadowOf(chooser).receiveResult(make.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, call).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Ann"));
        assertEquals("8", prefs.getString("pref_gesture_desktop_double_tap", null));
        assertTrue(Workspace.mDoubleTapGestureOn);
        controller.pause().resume();
        assertEquals("Call Ann", summary(gestures, "pref_gesture_desktop_double_tap"));

        // The chooser and maker starts are dropped, so the next started activity can only be the
        // gesture's.
        shadowOf(app).clearNextStartedActivities();
        // Gesture 7 is the desktop double tap; it starts the stored call intent, recognised by its
        // tel: data.
        GestureActionUtil.startGestureAction(7, launcher);
        assertEquals("tel:123", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void unpaidUsersMayChooseOnlyTheSwipes() {
        // No is_purchased flag is written, so the paid gestures stay locked.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        tap(list(page(settings)), "gesture");
        // While unpaid, tapping the gesture entry keeps the main page and shows a dialog instead.
        assertFalse(page(settings) instanceof GesturePreFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // EXTRA_PAGE still opens the page, so the lock must be enforced row by row.
        Intent intent = new Intent().putExtra(SettingsActivity.EXTRA_PAGE, GesturePreFragment.class.getName());
        PreferenceFragment gestures = page(Robolectric.buildActivity(SettingsActivity.class, intent).setup().get());
        ShadowDialog.reset();
        // Swipe down is free: it opens the chooser.
        tap(list(gestures), "pref_gesture_swipe_down");
        assertEquals(AppChooserActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        for (String key : new String[]{"pref_gesture_pinch_in", "pref_gesture_pinch_out", "pref_gesture_desktop_double_tap",
                "pref_gesture_two_fingers_up", "pref_gesture_two_fingers_down", "pref_gesture_two_fingers_rotate_ccw",
                "pref_gesture_two_fingers_rotate_cw"}) {
            // Reset so that getLatestDialog can only return a dialog raised by this round's tap.
            ShadowDialog.reset();
            tap(list(gestures), key);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Each locked row shows a dialog and starts nothing. This check works because the
            // swipe down intent was already taken off the queue before the loop.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
