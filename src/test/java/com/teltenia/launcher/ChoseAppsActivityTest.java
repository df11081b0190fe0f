/*
 * Robolectric tests of the three ways ChoseAppsActivity is started for a result. A plain caller
 * activity starts the chooser through one of its static helpers. chooser() rebuilds the chooser
 * from the recorded intent after checking the request code, and tap() toggles rows by title. OK
 * hands the choice back as one ';'-separated string, a list of packages or a list of
 * ComponentNames. setUp starts the launcher first, so the chooser has the installed apps to list.
 */
package com.teltenia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenia.launcher.setting.SettingsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChoseAppsActivityTest {
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        ThemeTestSupport.resetCustomIcons();
        Start.device();
        Start.firstRunDone();
        // The home screen has loaded the installed apps.
        ThemeTestSupport.startLauncher();
        // A bare Activity acts as the caller whose start-for-result intents the tests read.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ComponentName app(String pkg) {
        // Every component here names the activity pkg + ".Main", e.g.
        // com.android.music/com.android.music.Main.
        return new ComponentName(pkg, pkg + ".Main");
    }

    /** Opens the chooser that the caller asked for. */
    private ChoseAppsActivity chooser(int requestCode) {
        // Pops the oldest start-for-result from the caller and checks its request code before
        // building the chooser from that same intent.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(ChoseAppsActivity.class, started.intent).setup().get();
    }

    /** Taps the list's row of the app. */
    private static void tap(ChoseAppsActivity chooser, String title) {
        ListView list = (ListView) chooser.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built anew with getView(i, null, list) and clicked, and its checkbox
            // must flip; every row with that title is tapped.
            View row = list.getAdapter().getView(i, null, list);
            if (title.contentEquals(((TextView) row.findViewById(R.id.item_text)).getText())) {
                boolean checked = ((CheckBox) row.findViewById(R.id.app_status_checkbox)).isChecked();
                row.performClick();
                assertEquals(!checked, ((CheckBox) row.findViewById(R.id.app_status_checkbox)).isChecked());
            }
        }
    }

    @Test
    public void kidZoneChoiceComesBackAsOneString() {
        ChoseAppsActivity.startActivityForComponentNameResult(caller,
                new ArrayList<>(Arrays.asList(app("com.android.music"))), "Apps for kids");
        // 70 is the request code of the string-returning helper.
        ChoseAppsActivity chooser = chooser(70);
        assertEquals("Apps for kids", ((Toolbar) chooser.findViewById(R.id.my_awesome_toolbar)).getTitle().toString());
        ListView list = (ListView) chooser.findViewById(R.id.list);
        // Ten apps in all are listed.
        assertEquals(10, list.getAdapter().getCount());
        // The chosen apps come first, then the others by name.
        assertEquals("Music", ((AppInfo) list.getAdapter().getItem(0)).title.toString());
        assertEquals("Browser", ((AppInfo) list.getAdapter().getItem(1)).title.toString());

        tap(chooser, "Calculator");
        chooser.findViewById(R.id.btn_ok).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Each flattened component ends with ';', the earlier choice first and then Calculator.
        assertEquals("com.android.music/com.android.music.Main;com.android.calculator/com.android.calculator.Main;",
                shadowOf(chooser).getResultIntent().getStringExtra("intent_key_apps"));
    }

    @Test
    public void packageChoiceReturnsPackagesAndKeepsTheHideEverywhereOption() {
        // The preselection is a ';'-terminated package string, and 33 is this helper's request
        // code.
        ChoseAppsActivity.startActivityForPackageResult(caller, "com.android.music;", "Hidden apps");
        ChoseAppsActivity chooser = chooser(33);
        // Music starts checked, so tapping it unchecks it; Phone, com.android.dialer, becomes the
        // only choice.
        tap(chooser, "Music");
        tap(chooser, "Phone");
        // Clicking the hide-everywhere row switches on the system-wide hide-apps setting that the
        // last assertion reads.
        chooser.findViewById(R.id.drawer_hide_apps_checkbox_linearlayout).performClick();
        chooser.findViewById(R.id.btn_ok).performClick();
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(Arrays.asList("com.android.dialer"), result.getStringArrayListExtra("intent_key_apps"));
        assertTrue(SettingsProvider.getPrefHideAppsIsSystemWide(chooser));
    }

    @Test
    public void themedChoiceNeedsTwoApps() {
        // The themed chooser takes an explicit request code, 34, and starts with nothing chosen.
        ChoseAppsActivity.startActivityForComponentNameResult(caller, new ArrayList<ComponentName>(), null, "Folder", 34);
        ChoseAppsActivity chooser = chooser(34);
        tap(chooser, "Music");
        // With only one app chosen, OK must not finish; a toast names the too-few-components rule.
        chooser.findViewById(R.id.btn_ok).performClick();
        assertFalse(chooser.isFinishing());
        assertEquals(chooser.getString(R.string.pref_theme_too_few_components_chosen), ShadowToast.getTextOfLatestToast());
        tap(chooser, "Phone");
        chooser.findViewById(R.id.btn_ok).performClick();
        // Both choices come back as ComponentNames, in the order tapped.
        assertEquals(Arrays.asList(app("com.android.music"), app("com.android.dialer")),
                shadowOf(chooser).getResultIntent().getParcelableArrayListExtra("intent_key_apps"));
    }
}
