/*
 * Runs the whole launcher under Robolectric against a prepared set of installed apps and checks
 * what a user sees: where icons land on workspace pages and in the dock, what the drawer lists,
 * what a tap starts, and how package broadcasts, restarts, swipes and dialogs change both the
 * screen and the Favorites table. setUp clears the launch-record singleton and prepares device and
 * first-run state; start then builds a launcher and draws one frame. The package-visible helpers
 * items, find, drawFrame and settle read the screen and drain the main looper, and most tests only
 * combine them with broadcasts and clicks.
 */
package com.teltenia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.example.application.usetime.AppStatsApplicationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import launcher.mi.kidzone.KidZoneGuide;

/**
 * The qualifiers fix a 411 x 891 dp xxhdpi screen, and the cells, page counts and grid positions
 * asserted below hold for that size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LauncherTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The launch record is the program's singleton; each test has an application of its own.
        java.lang.reflect.Field recents = com.teltenia.launcher.recent.DrawerSortByFavoriteManager.class
                .getDeclaredField("sInstance");
        // The field is reached by reflection and opened with setAccessible; clearing it keeps one
        // test's launch history out of the next.
        recents.setAccessible(true);
        recents.set(null, null);
        Start.device();
        Start.firstRunDone();
    }

    private Launcher start() {
        // setup() takes the activity through create, start and resume; a frame is drawn afterwards
        // because the page out of view is bound only after the first one.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        drawFrame(launcher);
        return launcher;
    }

    /** The device draws a frame of the window, which tells the window's draw listeners. */
    static void drawFrame(Launcher launcher) {
        // Settling before the draw lets startup work put its views in place; settling after runs
        // what the draw listeners posted.
        settle();
        launcher.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        settle();
    }

    static void settle() {
        // Runs every task due within the next two seconds of looper time, so work posted with a
        // delay up to that far also runs.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Title of each item on screen, with where it stands: "page:x,y", or "dock:x". */
    static Map<String, String> items(Launcher launcher) {
        // A TreeMap keeps titles sorted, so two maps compare and print the same way; two items
        // with one title keep only the last position.
        Map<String, String> items = new TreeMap<>();
        Workspace workspace = launcher.getWorkspace();
        for (int page = 0; page < workspace.getChildCount(); page++) {
            ShortcutAndWidgetContainer icons = ((CellLayout) workspace.getChildAt(page)).getShortcutsAndWidgets();
            for (int i = 0; i < icons.getChildCount(); i++) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) icons.getChildAt(i).getLayoutParams();
                // Each child is taken as a BubbleTextView keyed by its text; an icon in column 2,
                // row 1 of the first page gives "0:2,1".
                items.put(((BubbleTextView) icons.getChildAt(i)).getText().toString(),
                        page + ":" + lp.cellX + "," + lp.cellY);
            }
        }
        ShortcutAndWidgetContainer dock = launcher.getHotseat().getLayout().getShortcutsAndWidgets();
        for (int i = 0; i < dock.getChildCount(); i++) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) dock.getChildAt(i).getLayoutParams();
            // Dock items record only cellX: Camera in the fifth cell gives "dock:4".
            items.put(((BubbleTextView) dock.getChildAt(i)).getText().toString(), "dock:" + lp.cellX);
        }
        return items;
    }

    /**
     * Searches the whole window by text and returns the first BubbleTextView that is actually
     * shown, so icons on a page out of view or behind the open drawer are skipped; null when none
     * is shown. The platform's text match is a case-insensitive substring match, so overlapping
     * titles resolve to whichever shown view comes first.
     */
    static View find(Launcher launcher, String title) {
        List<View> views = new ArrayList<>();
        launcher.getWindow().getDecorView().findViewsWithText((ArrayList<View>) views, title,
                View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof BubbleTextView && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private void broadcast(String action, String packageName) {
        // The package travels as a package: data URI, the form the platform's package broadcasts
        // use.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        settle();
    }

    @Test
    public void freshStartPlacesInstalledAppsOnTheWorkspaceAndTheDock() {
        Launcher launcher = start();
        Map<String, String> items = items(launcher);
        // The five-cell dock puts All apps in the middle cell, 2, with Browser at 0 and Camera at
        // 4.
        assertEquals("dock:2", items.get("All apps"));
        assertEquals("dock:0", items.get("Browser"));
        assertEquals("dock:4", items.get("Camera"));
        assertEquals("0:0,0", items.get("Clock"));
        assertEquals("0:1,1", items.get("Phone"));
        assertEquals("0:2,1", items.get(launcher.getString(R.string.settings_notification)));
        // Twelve items in all across the first page and the dock.
        assertEquals(12, items.size());
        assertEquals(5, launcher.getHotseat().getLayout().getCountX());
    }

    @Test
    public void itemsAreTheSameAfterARestart() {
        // Enough apps for two pages: the page out of view is bound once the first has been drawn.
        for (int i = 0; i < 15; i++) {
            // Fifteen extra apps are installed before the launcher first starts, so they are
            // placed by the fresh start itself.
            Start.install("com.example.app" + i, "App " + i);
        }
        ActivityController<Launcher> first = Robolectric.buildActivity(Launcher.class).setup();
        drawFrame(first.get());
        Map<String, String> before = items(first.get());
        // The first launcher is fully destroyed so the second must rebuild its screen from what
        // was stored.
        first.pause().stop().destroy();

        // The extra apps push Phone to the second page, so the comparison also covers a page bound
        // after the first frame; the whole map is the failure message.
        assertEquals(before.toString(), "1:0,0", before.get("Phone"));

        Launcher again = start();
        assertEquals(before, items(again));
        // The stored row count is pinned too, so a restart that added or dropped Favorites rows
        // would show here.
        try (Cursor c = app.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null)) {
            assertEquals(27, c.getCount());
        }
    }

    @Test
    public void tappingAnIconStartsItsApp() {
        Launcher launcher = start();
        // Tapping an icon must start the exact component stored for it.
        find(launcher, "Clock").performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.deskclock", started.getComponent().getPackageName());
        assertEquals("com.android.deskclock.Main", started.getComponent().getClassName());
    }

    @Test
    public void drawerListsEveryAppByNameAndBackReturns() {
        Launcher launcher = start();
        // All apps opens the drawer, which takes the workspace's place on screen.
        find(launcher, "All apps").performClick();
        settle();
        assertTrue(launcher.mAppsView.isShown());
        assertFalse(launcher.getWorkspace().isShown());
        List<String> names = new ArrayList<>();
        for (AppInfo app : launcher.mAppsView.getApps()) {
            names.add(app.title.toString());
        }
        // The drawer lists the ten installed apps sorted by title.
        assertEquals("[Browser, Calculator, Calendar, Camera, Clock, Contacts, Gallery, Messages, Music, Phone]",
                names.toString());

        // With the workspace hidden, find reaches the drawer's Music icon.
        find(launcher, "Music").performClick();
        assertEquals("com.android.music", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // Back closes the drawer and shows the workspace again.
        launcher.onBackPressed();
        assertTrue(launcher.getWorkspace().isShown());
        assertFalse(launcher.mAppsView.isShown());
    }

    @Test
    public void screenOffWithTheDrawerOpenBringsBackTheWorkspace() {
        Launcher launcher = start();
        find(launcher, "All apps").performClick();
        // A screen-off broadcast while the drawer is open must bring the workspace back.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        assertTrue(launcher.getWorkspace().isShown());
        assertFalse(launcher.mAppsView.isShown());
    }

    @Test
    public void drawerRulerJumpsToTheAppsOfALetter() {
        for (int i = 0; i < 70; i++) {
            // Seventy apps titled Zeta make the list long enough that jumping to M has to scroll.
            Start.install("com.example.app" + i, "Zeta " + i);
        }
        Launcher launcher = start();
        find(launcher, "All apps").performClick();
        settle();
        GridView grid = (GridView) launcher.findViewById(R.id.apps_list_view);
        View ruler = launcher.findViewById(R.id.ruler);
        // The ruler's letters in order; the touch lands in the middle of M's band.
        String values = "@#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Each letter gets an equal share of the height inside the padding: 28 letters, M at index
        // 14, so y is paddingTop + 14.5 rows.
        float row = (ruler.getHeight() - ruler.getPaddingTop() - ruler.getPaddingBottom()) / (float) values.length();
        float y = ruler.getPaddingTop() + (values.indexOf('M') + 0.5f) * row;
        long time = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The letter shows in a bubble beside the ruler.
        View bubble = launcher.getDragLayer().getChildAt(launcher.getDragLayer().getChildCount() - 1);
        assertEquals("M", ((android.widget.TextView) bubble).getText().toString());
        settle();
        // Messages, the first app of M, is in the first row in view.
        int first = grid.getFirstVisiblePosition();
        // Browser to Gallery fill positions 0 to 6, so Messages sits at 7; the first visible
        // position must be past 0 and in the row that holds 7.
        assertTrue(first > 0 && first <= 7 && 7 < first + grid.getNumColumns());
        assertEquals("Messages", ((AppInfo) grid.getItemAtPosition(7)).title);
    }

    @Test
    public void appsHiddenSystemWideLeaveTheDrawer() {
        // Hidden apps are a semicolon-separated package list; with the system-wide switch the
        // drawer drops Music, leaving 9 of the 10.
        Utilities.getPrefs(app).edit().putString("pref_hide_apps", "com.android.music;")
                .putBoolean("pref_hide_apps_system_wide", true).commit();
        Launcher launcher = start();
        find(launcher, "All apps").performClick();
        settle();
        GridView grid = (GridView) launcher.findViewById(R.id.apps_list_view);
        assertEquals(9, grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            assertTrue(!"Music".equals(((AppInfo) grid.getItemAtPosition(i)).title.toString()));
        }
    }

    @Test
    public void recentAppsSectionListsTheAppsLaunchedLast() {
        // With the recent section on, Music, launched just before, heads the drawer, Browser
        // follows, and the grid holds 11 entries against the 10 apps.
        Utilities.getPrefs(app).edit().putBoolean("pref_enable_recent_apps_section", true).commit();
        Launcher launcher = start();
        find(launcher, "Music").performClick();
        find(launcher, "All apps").performClick();
        settle();
        GridView grid = (GridView) launcher.findViewById(R.id.apps_list_view);
        assertEquals("Music", ((AppInfo) grid.getItemAtPosition(0)).title);
        assertEquals("Browser", ((AppInfo) grid.getItemAtPosition(1)).title);
        assertEquals(11, grid.getCount());
    }

    @Test
    public void installedAppAppearsAndRemovedAppDisappears() {
        Launcher launcher = start();
        Start.install("com.example.notes", "Notes");
        // Notes takes the cell after the notification item's 2,1 on the first page, which is 3,1.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        assertEquals("0:3,1", items(launcher).get("Notes"));
        // The drawer's app list serves as the message if the count of 11 fails.
        assertTrue(launcher.mAppsView.getApps().toString(), launcher.mAppsView.getApps().size() == 11);

        // The package leaves the package manager before the broadcast, so the launcher finds it
        // gone when it checks.
        shadowOf(app.getPackageManager()).removePackage("com.android.deskclock");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.android.deskclock");
        assertNull(items(launcher).get("Clock"));
        assertEquals(10, launcher.mAppsView.getApps().size());
        // Removal also deletes the Clock row from Favorites, not only its icon.
        try (Cursor c = app.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
                "title = ?", new String[]{"Clock"}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void appInstalledWhilePausedIsBoundOnResume() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        settle();
        // While paused the new app is not bound; resume binds it into the same cell a live install
        // uses.
        controller.pause();
        Start.install("com.example.notes", "Notes");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        assertNull(items(controller.get()).get("Notes"));

        controller.resume();
        settle();
        assertEquals("0:3,1", items(controller.get()).get("Notes"));
    }

    @Test
    public void appsPastAFullPageGoToANewPageThatTheWorkspaceTurnsTo() {
        Launcher launcher = start();
        for (int i = 0; i < 15; i++) {
            // Each app is installed and announced one by one, as live installs arrive.
            Start.install("com.example.app" + i, "App " + i);
            broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.app" + i);
        }
        Workspace workspace = launcher.getWorkspace();
        // Fifteen more apps overflow the first page: App 14 lands at 1:1,0 and the workspace turns
        // to page 1.
        assertEquals(2, workspace.getChildCount());
        assertEquals("1:1,0", items(launcher).get("App 14"));
        settle();
        assertEquals(1, workspace.getCurrentPage());

        // A swipe to the right turns back to the first page; home on the home screen does it too.
        swipe(workspace, 0.2f, 0.8f);
        assertEquals(0, workspace.getCurrentPage());
        swipe(workspace, 0.8f, 0.2f);
        assertEquals(1, workspace.getCurrentPage());
        ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(
                launcher.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        settle();
        launcher.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        settle();
        assertEquals(0, workspace.getCurrentPage());
    }

    @Test
    public void chosenPageTransitionTurnsThePagesWhileSwiping() {
        // The transition effect is stored as the string "9"; the rotations below are those the
        // test expects from it.
        Utilities.getPrefs(app).edit().putString("pref_transition_effect", "9").commit();
        Launcher launcher = start();
        for (int i = 0; i < 15; i++) {
            Start.install("com.example.app" + i, "App " + i);
            broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.app" + i);
        }
        Workspace workspace = launcher.getWorkspace();
        // After a swipe back to page 0 has settled, that page is left unrotated.
        swipe(workspace, 0.2f, 0.8f);
        assertEquals(0f, workspace.getPageAt(0).getRotationY(), 0.01f);

        // Halfway to the second page the cube has turned both pages by a quarter of its turn.
        long time = SystemClock.uptimeMillis();
        float y = workspace.getHeight() / 2f;
        int w = workspace.getWidth();
        // The first small move passes the touch slop; the second drags half a page width, from
        // 0.85 to 0.35, and no up event follows, so the pages stay mid-turn.
        workspace.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0.9f * w, y, 0));
        workspace.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 0.85f * w, y, 0));
        workspace.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, 0.35f * w, y, 0));
        // The 5 degree tolerance allows for the distance taken up by the first move.
        assertEquals(45f, workspace.getPageAt(0).getRotationY(), 5f);
        assertEquals(-45f, workspace.getPageAt(1).getRotationY(), 5f);
    }

    /**
     * Touches down at fromX, moves in five equal steps 20 ms apart and lifts at 120 ms: from 0.2
     * to 0.8 the steps land at 0.32, 0.44, 0.56, 0.68 and 0.8 of the width. Settling lets the page
     * snap finish.
     */
    private static void swipe(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        int w = view.getWidth();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX * w, y, 0));
        for (int i = 1; i <= 5; i++) {
            float x = (fromX + (toX - fromX) * i / 5) * w;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, toX * w, y, 0));
        settle();
    }

    @Test
    public void iconOfAMissingAppOffersTheStoreOrRemovesItsIcons() {
        Launcher launcher = start();
        // The app went away without the launcher being told.
        shadowOf(app.getPackageManager()).removePackage("com.android.deskclock");
        // With checkActivities on, starting an intent that nothing resolves throws, so the tap on
        // the missing Clock shows the dialog instead.
        shadowOf(app).checkActivities(true);
        find(launcher, "Clock").performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Turned off so the store intent is recorded even though nothing on the device handles it.
        shadowOf(app).checkActivities(false);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("market://details?id=com.android.deskclock",
                shadowOf(app).getNextStartedActivity().getDataString());

        // Turned on again, a second tap shows a new dialog, whose neutral button removes Clock
        // from the screen and from Favorites.
        shadowOf(app).checkActivities(true);
        find(launcher, "Clock").performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() != dialog);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertNull(items(launcher).get("Clock"));
        try (Cursor c = app.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
                "title = ?", new String[]{"Clock"}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void primeBoughtFromTheLauncherStaysUnpaidAndAFailureOffersItAgain() throws Exception {
        Launcher launcher = start();
        // The prime offer opens over the launcher, and its positive button starts a purchase.
        com.teltenia.launcher.billing.PrimeController.showPrimeDialog(launcher, launcher.getBillingManager());
        android.app.AlertDialog offer = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The store stand-in answers unpaid: the launcher hears of the failure and offers prime again.
        android.app.AlertDialog failed = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog showing means the failure was handled by offering prime again.
        assertTrue(failed != offer && failed.isShowing());
        assertFalse(com.teltenia.launcher.util.AppUtil.isPrimeUser(launcher));

        // A purchase that the store reports (here the test's own call) makes the user prime at once.
        com.teltenia.launcher.setting.data.SettingData.setQuickBallSwitch(launcher, true);
        new LauncherBillingUpdateListener(launcher).onPurchasesUpdated(java.util.Collections.singletonList(
                new com.android.billingclient.api.Purchase("{\"productId\":\"mix_launcher_prime\"}", "")));
        assertTrue(com.teltenia.launcher.util.AppUtil.isPrimeUser(launcher));
        assertTrue(com.teltenia.launcher.quickball.QuickBallManager.getInstance().isWindowShowing());
    }

    @Test
    public void dockItemThatTwoAppsAnswerAsksOnceWhichToStart() {
        Start.install("com.example.dialer", "Dialer");
        for (String pkg : new String[] {"com.android.dialer", "com.example.dialer"}) {
            // A second activity answering ACTION_DIAL makes the dial intent resolve to two apps.
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"),
                    new IntentFilter(Intent.ACTION_DIAL) {{ addCategory(Intent.CATEGORY_DEFAULT); }});
        }
        // The first start writes the Favorites rows; the Calculator row is then rewritten as a
        // Call shortcut with a bare dial intent, which a second launcher reads back.
        start();
        ContentValues dial = new ContentValues();
        dial.put(LauncherSettings.Favorites.INTENT, new Intent(Intent.ACTION_DIAL).toUri(0));
        dial.put(LauncherSettings.Favorites.ITEM_TYPE, LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT);
        dial.put(LauncherSettings.Favorites.TITLE, "Call");
        app.getContentResolver().update(LauncherSettings.Favorites.CONTENT_URI, dial, "title = ?",
                new String[]{"Calculator"});
        Launcher launcher = start();
        find(launcher, "Call").performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser lists both dialers, and picking one starts nothing yet.
        assertEquals(2, ask.getListView().getAdapter().getCount());
        ComponentName chosen = ((AppInfo) ask.getListView().getAdapter().getItem(1)).componentName;
        shadowOf(ask).clickOnItem(1);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The choice is kept: the next tap starts the chosen dialer with the dial action and shows
        // no new dialog.
        find(launcher, "Call").performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(chosen, started.getComponent());
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == ask);
    }

    @Test
    public void updatedAppShowsItsNewName() {
        Launcher launcher = start();
        // A new label plus PACKAGE_CHANGED renames the dock icon in place, still in cell 4.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.android.camera")
                .applicationInfo.nonLocalizedLabel = "Photo";
        broadcast(Intent.ACTION_PACKAGE_CHANGED, "com.android.camera");
        assertEquals("dock:4", items(launcher).get("Photo"));
        assertNull(items(launcher).get("Camera"));
    }

    @Test
    public void ownShortcutsOpenTheProgramsScreens() {
        Launcher launcher = start();
        // getIntentURI builds an intent for one of the program's own screens by key; passed with a
        // null view, app_stats and kid_zone open their own activities.
        Intent stats = com.teltenia.launcher.util.AppUtil.getIntentURI(app.getPackageName(), "app_stats");
        launcher.startActivitySafely(null, stats);
        assertEquals(AppStatsApplicationActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        launcher.startActivitySafely(null, com.teltenia.launcher.util.AppUtil.getIntentURI(app.getPackageName(), "kid_zone"));
        assertEquals(KidZoneGuide.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedVersionIsTheInstalledOne() throws Exception {
        com.teltenia.launcher.util.AppUtil.setCurrentVersion(app);
        // The installed versionCode must be stored under key_primary_version; the -1 default shows
        // when nothing was written.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode,
                android.preference.PreferenceManager.getDefaultSharedPreferences(app).getInt("key_primary_version", -1));
    }
}
