/*
 * Covers the hidden-apps page: how the launcher opens it, what it lists, and how the list is
 * changed. Tests seed pref_hide_apps, a list of package names each ended by ';'. They then open
 * HideAppsShowActivity, either from the intent the launcher starts or directly, and read its grid
 * with pages. The lock test checks that with pref_common_lock_hidden_app on, the launcher first
 * starts UnlockPatternActivity for a result and opens the hidden apps only on RESULT_OK.
 */
package com.teltenia.launcher.hideapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltenia.launcher.ChoseAppsActivity;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.ShortcutInfo;
import com.teltenia.launcher.Start;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.gesture.GestureActionUtil;
import com.teltenia.launcher.locker.UnlockPatternActivity;
import com.teltenia.launcher.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HideAppsTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = Utilities.getPrefs(app);
        Start.device();
        Start.firstRunDone();
    }

    private static void settle() {
        // Two seconds of looper time, so delayed loading is done before the grid is read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Taps the launcher's own "hidden apps" icon, as the tool box puts it on the home screen. */
    private static void tapHiddenAppsIcon(Launcher launcher) {
        // The launcher decides from the tag's intent, so a bare View carrying a ShortcutInfo with
        // the hide_apps URI for the launcher's own package is enough.
        ShortcutInfo info = new ShortcutInfo();
        info.intent = AppUtil.getIntentURI(launcher.getPackageName(), "hide_apps");
        View icon = new View(launcher);
        icon.setTag(info);
        launcher.onClick(icon);
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Null when nothing was started; otherwise the started component's class name.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The titles of the grid, page by page. */
    private static List<List<String>> pages(Activity hidden) {
        List<List<String>> pages = new ArrayList<>();
        // hide_apps_view holds one view group per page, each holding TextView icons.
        ViewGroup grid = (ViewGroup) hidden.findViewById(R.id.hide_apps_view);
        for (int p = 0; p < grid.getChildCount(); p++) {
            List<String> titles = new ArrayList<>();
            ViewGroup page = (ViewGroup) grid.getChildAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                titles.add(((TextView) page.getChildAt(i)).getText().toString());
            }
            pages.add(titles);
        }
        return pages;
    }

    @Test
    public void hiddenAppsIconShowsTheHiddenAppsAndATapStartsOne() {
        // Three packages are hidden, yet only two titles are shown: com.gone.app gets no icon. The
        // grid lists Camera before Music, unlike the stored order.
        prefs.edit().putString("pref_hide_apps", "com.android.music;com.android.camera;com.gone.app;").commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        settle();
        tapHiddenAppsIcon(launcher);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HideAppsShowActivity.class.getName(), intent.getComponent().getClassName());

        HideAppsShowActivity hidden = Robolectric.buildActivity(HideAppsShowActivity.class, intent).setup().get();
        settle();
        assertEquals(Arrays.asList(Arrays.asList("Camera", "Music")), pages(hidden));
        ((ViewGroup) ((ViewGroup) hidden.findViewById(R.id.hide_apps_view)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("com.android.music.Main", nextStarted());
    }

    @Test
    public void chosenHiddenAppsAreKeptAndFillAPageEachSixteen() {
        // Ten com.android packages plus the seven installed here make 17 hidden apps: 16 fill the
        // first page and 1 goes on the second.
        for (int i = 0; i < 7; i++) {
            Start.install("com.example.app" + i, "App " + i);
        }
        Robolectric.buildActivity(Launcher.class).setup();
        settle();
        prefs.edit().putString("pref_hide_apps", "com.android.music;").commit();
        // Opened with no intent, after one launcher has been built.
        HideAppsShowActivity hidden = Robolectric.buildActivity(HideAppsShowActivity.class).setup().get();
        settle();
        // The choose button starts ChoseAppsActivity for a result, with request code 33 and the
        // current hidden list under bound_selected_pkg.
        hidden.findViewById(R.id.hide_apps_choose).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(hidden).getNextStartedActivityForResult();
        assertEquals(ChoseAppsActivity.class.getName(), choose.intent.getComponent().getClassName());
        assertEquals(33, choose.requestCode);
        assertEquals("com.android.music;", choose.intent.getStringExtra("bound_selected_pkg"));

        ArrayList<String> chosen = new ArrayList<>(Arrays.asList("com.android.deskclock", "com.android.camera",
                "com.android.browser", "com.android.contacts", "com.android.calculator", "com.android.calendar",
                "com.android.gallery", "com.android.messaging", "com.android.music", "com.android.dialer"));
        for (int i = 0; i < 7; i++) {
            chosen.add("com.example.app" + i);
        }
        // The answer arrives as a string list under intent_key_apps. The page stores it in the
        // same order, each entry ended by ';', and rebuilds the grid.
        shadowOf(hidden).receiveResult(choose.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("intent_key_apps", chosen));
        settle();
        assertEquals(String.join(";", chosen) + ";", prefs.getString("pref_hide_apps", null));
        List<List<String>> pages = pages(hidden);
        assertEquals(2, pages.size());
        assertEquals(16, pages.get(0).size());
        // The grid uses its own order rather than the chosen one: App 0 leads the first page and
        // Phone stands alone on the second.
        assertEquals("App 0", pages.get(0).get(0));
        assertEquals(Arrays.asList("Phone"), pages.get(1));
    }

    @Test
    public void lockedHiddenAppsOpenOnlyAfterThePattern() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        settle();
        // Unlocked, the gesture hides the home screen while the hidden apps show.
        prefs.edit().putString("pref_gesture_swipe_up", "1").commit();
        GestureActionUtil.startGestureAction(3, launcher);
        assertEquals(HideAppsShowActivity.class.getName(), nextStarted());
        assertEquals(View.INVISIBLE, launcher.getDragLayer().getVisibility());
        controller.pause().resume();
        assertEquals(View.VISIBLE, launcher.getDragLayer().getVisibility());

        // With the lock on and a pattern stored, both ways in must pass through the pattern first.
        prefs.edit().putBoolean("pref_common_lock_hidden_app", true)
                .putString("pref_common_change_unlock_pattern", "1235").commit();
        // Round 0 comes in through the icon and round 1 through the swipe up gesture; both must
        // behave the same.
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                tapHiddenAppsIcon(launcher);
            } else {
                GestureActionUtil.startGestureAction(3, launcher);
            }
            // The unlock screen is started from the launcher for a result, with request code 1101.
            ShadowActivity.IntentForResult unlock = shadowOf(launcher).getNextStartedActivityForResult();
            assertEquals(UnlockPatternActivity.class.getName(), unlock.intent.getComponent().getClassName());
            assertEquals(1101, unlock.requestCode);
            shadowOf(launcher).clearNextStartedActivities();
            // A cancelled result starts nothing; only the RESULT_OK that follows starts
            // HideAppsShowActivity.
            shadowOf(launcher).receiveResult(unlock.intent, Activity.RESULT_CANCELED, null);
            assertNull(nextStarted());
            shadowOf(launcher).receiveResult(unlock.intent, Activity.RESULT_OK, null);
            assertEquals(HideAppsShowActivity.class.getName(), nextStarted());
        }
    }
}
