/*
 * Robolectric tests of the launcher's edit mode. A long press on the first workspace page opens
 * the overview panel, whose buttons start settings, the wallpaper chooser and the widgets list.
 * Test widgets are registered on the AppWidgetManager shadow, placed from that list, and checked
 * on the page after a full restart of the activity. The function widget and the search widget are
 * also checked for their behaviour. Transitions run through posted messages, so settle() drains
 * the main looper after each step that starts one.
 */
package com.teltenia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.teltenia.launcher.qsb.QsbWidgetHostView;
import com.teltenia.launcher.setting.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The fixed screen qualifier keeps the workspace grid the same on every run. The cell coordinates
 * checked in the restart test depend on that grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EditModeTest {

    @Before
    public void setUp() {
        Start.device();
        Start.firstRunDone();
    }

    private static void settle() {
        // This advances the main looper's clock by two seconds. That runs delayed posts, such as
        // panel animations, which an immediate check would see half-done.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void longPressOpensEditModeWithItsButtons() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        settle();
        // Child 0 of the workspace is its first page. A long press on the empty page enters
        // overview mode.
        launcher.getWorkspace().getChildAt(0).performLongClick();
        settle();
        assertTrue(launcher.isInOverviewMode());
        assertTrue(launcher.mOverviewPanel.isShown());

        launcher.mOverviewPanel.findViewById(R.id.settings_button).performClick();
        // The wallpaper button starts a chooser that wraps the real request. So the test reads the
        // inner intent from EXTRA_INTENT rather than the chooser's own action.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        launcher.mOverviewPanel.findViewById(R.id.wallpaper_button).performClick();
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_SET_WALLPAPER,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The earlier getNextStartedActivity calls emptied the queue of started activities. The
        // null check below therefore shows that the settings button started nothing once edit mode
        // was left.
        launcher.onBackPressed();
        assertTrue(!launcher.isInOverviewMode() && !launcher.mOverviewPanel.isShown());
        // Outside the edit mode its buttons do nothing.
        launcher.mOverviewPanel.findViewById(R.id.settings_button).performClick();
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }

    /** Another app with a widget, which the launcher may bind. */
    private static AppWidgetProviderInfo installWidget(String pkg, String label) {
        // This is the smallest provider the launcher can list and bind: a component, activity info
        // with a label and an owning package, and a minimum size.
        AppWidgetProviderInfo widget = new AppWidgetProviderInfo();
        widget.provider = new ComponentName(pkg, pkg + ".Widget");
        widget.providerInfo = new android.content.pm.ActivityInfo();
        widget.providerInfo.packageName = pkg;
        widget.providerInfo.name = pkg + ".Widget";
        widget.providerInfo.nonLocalizedLabel = label;
        widget.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        widget.providerInfo.applicationInfo.packageName = pkg;
        widget.minWidth = 10;
        widget.minHeight = 10;
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Allowing binding lets the launcher bind the widget directly after placing it, with no
        // permission request in between.
        shadowOf(widgets).addInstalledProvider(widget);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        return widget;
    }

    /** Places the widget at this place of the widgets panel; returns the first page's widget view. */
    private static View placeFromPanel(Launcher launcher, int position) {
        // Opens edit mode, then the widgets list, then clicks the given position, passing the
        // position as the row id too.
        launcher.getWorkspace().getChildAt(0).performLongClick();
        launcher.mOverviewPanel.findViewById(R.id.widget_button).performClick();
        settle();
        ((ListView) launcher.mWidgetsView.findViewById(R.id.widgets_list_view)).performItemClick(null, position, position);
        settle();
        ShortcutAndWidgetContainer page = ((CellLayout) launcher.getWorkspace().getChildAt(0)).getShortcutsAndWidgets();
        // The page is scanned for the first view tagged with LauncherAppWidgetInfo. The method
        // returns null if nothing was placed.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getTag() instanceof LauncherAppWidgetInfo) {
                return page.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void widgetsPutOnThePageStayAcrossARestart() {
        AppWidgetProviderInfo weather = installWidget("com.example.weather", "Weather");

        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        settle();
        launcher.getWorkspace().getChildAt(0).performLongClick();
        launcher.mOverviewPanel.findViewById(R.id.widget_button).performClick();
        settle();
        ListView list = (ListView) launcher.mWidgetsView.findViewById(R.id.widgets_list_view);
        // Six entries: the five built-in widgets named in the comment below, then the one
        // installed widget.
        assertEquals(6, list.getAdapter().getCount());
        // The clock, then (after the search bar, the function widget, the wallpaper changer and the memory boost) the weather app's widget: each goes to the first free place of the page.
        list.performItemClick(null, 0, 0);
        launcher.mOverviewPanel.findViewById(R.id.widget_button).performClick();
        // Edit mode and the widgets list are opened again, so that the second click on the list
        // places a widget on the page.
        launcher.getWorkspace().getChildAt(0).performLongClick();
        launcher.mOverviewPanel.findViewById(R.id.widget_button).performClick();
        list.performItemClick(null, 5, 5);
        settle();
        assertTrue(launcher.getWorkspace().isShown());
        // The first activity is fully destroyed, so the next launcher must rebuild the page from
        // saved state.
        controller.pause().stop().destroy();

        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        settle();
        CellLayout page = (CellLayout) again.getWorkspace().getChildAt(0);
        // The clock sits at cell (0,2) and spans 4 columns. Asking for cell (3,2) returns the same
        // view. The weather widget then took cell (3,1).
        LauncherAppWidgetInfo clock = (LauncherAppWidgetInfo) page.getChildAt(0, 2).getTag();
        assertEquals(4, clock.spanX);
        assertEquals(page.getChildAt(3, 2), page.getChildAt(0, 2));
        LauncherAppWidgetInfo app = (LauncherAppWidgetInfo) page.getChildAt(3, 1).getTag();
        assertEquals(weather.provider, app.providerName);
    }

    @Test
    public void functionWidgetPlacedFromTheWidgetsPanelOpensTheDrawer() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        settle();
        // Index 2 of the custom widgets is the function widget, and it is also row 2 of the
        // widgets list placed below.
        assertEquals("Functions", launcher.getCustomWidgets().get(2).getLabel());
        // Clicking the placed widget view must bring up the app drawer.
        placeFromPanel(launcher, 2).performClick();
        assertTrue(launcher.mAppsView.isShown());
    }

    @Test
    public void searchAppsWidgetShowsItsLoadingViewUntilItIsThere() {
        installWidget("com.example.search", "Search");
        ComponentName search = new ComponentName("com.example.search", "com.example.search.Search");
        // This registers an activity for the global-search action in the default category. The
        // package manager then reports a search app from the same package as the installed widget.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(search);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(search,
                new IntentFilter(SearchManager.INTENT_ACTION_GLOBAL_SEARCH) {{ addCategory(Intent.CATEGORY_DEFAULT); }});
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        settle();
        // Row 5 is the installed widget. With the search activity present, the launcher hosts it
        // in a QsbWidgetHostView.
        QsbWidgetHostView host = (QsbWidgetHostView) placeFromPanel(launcher, 5);
        // Robolectric's host view only applies remote views: the device's own code runs for a widget without any yet.
        Shadow.directlyOn(host, AppWidgetHostView.class, "updateAppWidget",
                ReflectionHelpers.ClassParameter.from(RemoteViews.class, null));
        // With no remote views yet, the host must show a loading view whose first child is a
        // ProgressBar.
        assertTrue(((ViewGroup) host.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
    }
}
