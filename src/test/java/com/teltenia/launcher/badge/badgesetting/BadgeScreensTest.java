/*
 * Drives the badge screens the way a user would: from the settings' counter entry to the badge
 * settings, and from the counter list to "More apps". It checks what each choice stores in
 * SettingsProvider or the preferences. setUp() prepares the device apps and first-run flags, then
 * builds the Launcher once so the apps are loaded. The helpers start(), tap() and pick() each idle
 * the main looper after acting, so the views and dialogs that follow are ready. Each next screen
 * is opened from the intent that the previous activity started, read with getNextStartedActivity.
 * That read also consumes the intent, so later reads see only newer starts.
 */
package com.teltenia.launcher.badge.badgesetting;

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
import android.graphics.Color;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Start;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.notification.NotificationListener;
import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.setting.SettingsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class BadgeScreensTest {

    private Application app;

    /** The badge screens as the manifest declares them; the device's apps. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Start.device();
        Start.firstRunDone();
        // The launcher has loaded the apps.
        Robolectric.buildActivity(Launcher.class).setup();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View row(Activity activity, int list, int position) {
        // The position must already be bound on screen; otherwise findViewHolderForAdapterPosition
        // finds no holder.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pick(int which) {
        // Clicks the list item at the given index of the newest AlertDialog, as a user's choice in
        // it.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        ShadowLooper.idleMainLooper();
    }

    /** The settings' counter entry, then the badge settings: each choice is stored, and the counter previews it. */
    @Test
    public void badgeSettingsStoreEachChoiceAndTheCounterPreviewsIt() {
        SettingsActivity settings = start(SettingsActivity.class, null).get();
        PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.settings_content);
        ListView list = (ListView) page.getView().findViewById(android.R.id.list);
        // The "counter" row is matched by its Preference object. Its list index is also used as a
        // child index, which assumes the list has not scrolled.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == page.findPreference("counter")) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        Intent counterIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(DefaultBadgeAppsActivity.class.getName(), counterIntent.getComponent().getClassName());
        ActivityController<DefaultBadgeAppsActivity> counter = start(DefaultBadgeAppsActivity.class, counterIntent);

        tap(counter.get().findViewById(R.id.list_bottom_layout));
        BadgeSettingActivity badge = start(BadgeSettingActivity.class,
                shadowOf(counter.get()).getNextStartedActivity()).get();
        // pos_right_top stores position 1, which later shows the counter's top-right preview and
        // hides the top-left one.
        tap(badge.findViewById(R.id.pos_right_top));
        tap(badge.findViewById(R.id.badge_size_layout));
        // The third size item is stored as 2 and shown as "Large".
        pick(2);
        tap(badge.findViewById(R.id.badge_style_layout));
        // The first style item makes isBadgeStyleDot true.
        pick(0);
        // The colour dialog, its red slider pulled to nothing: blue is left of magenta.
        SettingsProvider.setBadgeColor(app, Color.MAGENTA);
        tap(badge.findViewById(R.id.badge_color_layout));
        AlertDialog colour = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first SeekBar in the dialog's tree is the red slider. Magenta 0xFFFF00FF with red at
        // 0 becomes 0xFF0000FF, which is Color.BLUE.
        findSeekBar(colour.getWindow().getDecorView()).setProgress(0);
        colour.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, SettingsProvider.getBadgePosition(app));
        assertEquals(2, SettingsProvider.getBadgeSize(app));
        assertTrue(SettingsProvider.isBadgeStyleDot(app));
        assertEquals(Color.BLUE, SettingsProvider.getBadgeColor(app));
        assertEquals("Large", ((TextView) badge.findViewById(R.id.badge_size_textview)).getText().toString());

        // Pausing and resuming the counter screen makes it read the stored settings again for its
        // preview.
        counter.pause().resume();
        assertEquals(View.VISIBLE, counter.get().findViewById(R.id.top_right_image).getVisibility());
        assertEquals(View.GONE, counter.get().findViewById(R.id.top_left_image).getVisibility());
    }

    private static String texts(View view) {
        // A TextView gives only its own text plus a newline. A ViewGroup gives its children's
        // texts depth-first, and any other view gives "".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** "More apps" is for prime users, and needs the access to the notifications. */
    @Test
    public void moreAppsAreForPrimeUsersWithNotificationAccess() {
        DefaultBadgeAppsActivity counter = start(DefaultBadgeAppsActivity.class, null).get();
        // Gmail isn't installed: the first row is "more apps".
        View more = row(counter, R.id.default_badge_list, 0);
        assertEquals("More apps\n", texts(more.findViewById(R.id.default_badge_apps_name)));
        tap(more);
        // Without a purchase, the tap only shows the Prime dialog and starts nothing.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Launcher Prime"));
        assertNull(shadowOf(counter).getNextStartedActivity());

        Utilities.getPrefs(app).edit().putBoolean("is_purchased", true).commit();
        tap(more);
        // Once purchased but without listener access, the tap shows a toast and opens the system's
        // notification-listener settings.
        assertEquals(app.getString(R.string.bubble_turn_on_notification_listener), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(counter).getNextStartedActivity().getAction());

        allowNotificationAccess();
        tap(more);
        assertEquals(SetMoreAppsShowBadgeActivity.class.getName(),
                shadowOf(counter).getNextStartedActivity().getComponent().getClassName());
    }

    private void allowNotificationAccess() {
        // Lists the flattened NotificationListener component in the secure setting that the
        // platform reads for notification-listener access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
    }

    private SetMoreAppsShowBadgeActivity openMoreApps() {
        // Needs the purchase flag and listener access set beforehand. Without them, the tap on
        // "More apps" starts no activity to open.
        DefaultBadgeAppsActivity counter = start(DefaultBadgeAppsActivity.class, null).get();
        tap(row(counter, R.id.default_badge_list, 0));
        return start(SetMoreAppsShowBadgeActivity.class, shadowOf(counter).getNextStartedActivity()).get();
    }

    /** The chosen apps are stored, listed first the next time, and the last of them can be unchosen too. */
    @Test
    public void chosenAppsAreStoredAndListedFirst() {
        Utilities.getPrefs(app).edit().putBoolean("is_purchased", true).commit();
        allowNotificationAccess();
        SetMoreAppsShowBadgeActivity more = openMoreApps();
        RecyclerView list = (RecyclerView) more.findViewById(R.id.select_apps_list);
        // By name, Phone comes last.
        View phone = row(more, R.id.select_apps_list, list.getAdapter().getItemCount() - 1);
        assertEquals("Phone\n", texts(phone.findViewById(R.id.default_badge_apps_name)));
        tap(phone);
        // The chosen apps are stored as package names, each followed by ";".
        assertEquals("com.android.dialer;", SettingsProvider.getShowBadgeApps(app));

        // A newly built screen reads the stored choice again, and it lists the chosen Phone first
        // and checked.
        View first = row(openMoreApps(), R.id.select_apps_list, 0);
        assertEquals("Phone\n", texts(first.findViewById(R.id.default_badge_apps_name)));
        assertTrue(((CheckBox) first.findViewById(R.id.select_check_box)).isChecked());
        tap(first);
        // Unchoosing the only chosen app leaves an empty stored string.
        assertEquals("", SettingsProvider.getShowBadgeApps(app));
        assertFalse(((CheckBox) row(openMoreApps(), R.id.select_apps_list, 0)
                .findViewById(R.id.select_check_box)).isChecked());
    }

    private static SeekBar findSeekBar(View view) {
        // Returns the first SeekBar found depth-first, or null when the tree holds none.
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBar bar = findSeekBar(((ViewGroup) view).getChildAt(i));
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }
}
