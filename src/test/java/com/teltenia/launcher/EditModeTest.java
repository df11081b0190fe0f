package com.teltenia.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.teltenia.launcher.setting.SettingsActivity;
import com.teltenia.launcher.widget.CustomAppWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EditModeTest {

    @Before
    public void setUp() {
        Start.device();
        Start.firstRunDone();
    }

    private static void settle() {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void longPressOpensEditModeWithItsButtons() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        settle();
        launcher.getWorkspace().getChildAt(0).performLongClick();
        settle();
        assertTrue(launcher.isInOverviewMode());
        assertTrue(launcher.mOverviewPanel.isShown());

        launcher.mOverviewPanel.findViewById(R.id.settings_button).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        launcher.mOverviewPanel.findViewById(R.id.wallpaper_button).performClick();
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_SET_WALLPAPER,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        launcher.onBackPressed();
        assertTrue(!launcher.isInOverviewMode() && !launcher.mOverviewPanel.isShown());
        // Outside the edit mode its buttons do nothing.
        launcher.mOverviewPanel.findViewById(R.id.settings_button).performClick();
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void widgetsPutOnThePageStayAcrossARestart() {
        AppWidgetProviderInfo weather = new AppWidgetProviderInfo();
        weather.provider = new ComponentName("com.example.weather", "com.example.weather.Widget");
        weather.providerInfo = new android.content.pm.ActivityInfo();
        weather.providerInfo.packageName = "com.example.weather";
        weather.providerInfo.name = "com.example.weather.Widget";
        weather.providerInfo.nonLocalizedLabel = "Weather";
        weather.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        weather.providerInfo.applicationInfo.packageName = "com.example.weather";
        weather.minWidth = 10;
        weather.minHeight = 10;
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(widgets).addInstalledProvider(weather);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);

        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        settle();
        launcher.getWorkspace().getChildAt(0).performLongClick();
        launcher.mOverviewPanel.findViewById(R.id.widget_button).performClick();
        settle();
        ListView list = (ListView) launcher.mWidgetsView.findViewById(R.id.widgets_list_view);
        assertEquals(6, list.getAdapter().getCount());
        // The clock, then (after the search bar, the function widget, the wallpaper changer and the memory boost) the weather app's widget: each goes to the first free place of the page.
        list.performItemClick(null, 0, 0);
        launcher.mOverviewPanel.findViewById(R.id.widget_button).performClick();
        launcher.getWorkspace().getChildAt(0).performLongClick();
        launcher.mOverviewPanel.findViewById(R.id.widget_button).performClick();
        list.performItemClick(null, 5, 5);
        settle();
        assertTrue(launcher.getWorkspace().isShown());
        controller.pause().stop().destroy();

        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        settle();
        CellLayout page = (CellLayout) again.getWorkspace().getChildAt(0);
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
        launcher.getWorkspace().getChildAt(0).performLongClick();
        launcher.mOverviewPanel.findViewById(R.id.widget_button).performClick();
        settle();
        ListView list = (ListView) launcher.mWidgetsView.findViewById(R.id.widgets_list_view);
        assertEquals("Functions", ((CustomAppWidget) list.getAdapter().getItem(2)).getLabel());
        list.performItemClick(null, 2, 2);
        settle();
        ShortcutAndWidgetContainer page = ((CellLayout) launcher.getWorkspace().getChildAt(0)).getShortcutsAndWidgets();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getTag() instanceof LauncherAppWidgetInfo) {
                page.getChildAt(i).performClick();
            }
        }
        assertTrue(launcher.mAppsView.isShown());
    }
}
