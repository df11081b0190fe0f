/*
 * Robolectric tests of the long-press pop-up on launcher icons, on a fixed 411x891 dp xxhdpi
 * screen. Each test builds its own launcher through start() and reads the first workspace page.
 * Then it drives the pop-up the way a user would: a long press on the icon in cell (0, 0), then a
 * click on an entry that find() locates by its visible label. Each test ends by checking what the
 * entry caused: a new folder in the cell, a started activity with its extras, or a widget placed
 * on the page. The widgets test registers its provider before start(), because the launcher has to
 * see that provider when it is built.
 */
package com.teltenia.launcher.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltenia.launcher.CellLayout;
import com.teltenia.launcher.EditInfoActivity;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherAppWidgetInfo;
import com.teltenia.launcher.R;
import com.teltenia.launcher.ShortcutInfo;
import com.teltenia.launcher.Start;
import com.teltenia.launcher.folder.FolderIcon;
import com.teltenia.launcher.widget.WidgetsBottomSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PopupTest {

    /**
     * Set by start() and never by setUp(), so a test can prepare the device, as the widgets test
     * does, before the activity exists.
     */
    private Launcher launcher;
    private CellLayout page;

    @Before
    public void setUp() {
        // Runs before every test and before any start(), so each launcher is built on the state
        // these calls prepare.
        Start.device();
        Start.firstRunDone();
    }

    private void start() {
        // setup() runs the activity through create, start and resume, so the workspace exists once
        // this returns.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Runs the main-looper tasks that setup posted, up to two seconds of the paused clock, so
        // page 0 is read only after that work is done.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        page = (CellLayout) launcher.getWorkspace().getChildAt(0);
    }

    /** Long-presses the Clock icon of the first page and taps the pop-up's entry with the label. */
    private void tapAction(String label) {
        // The long press must be handled, or the assertion fails before any pop-up is searched.
        assertTrue(page.getChildAt(0, 0).performLongClick());
        // If no visible entry carries the label, find returns null and the click below throws,
        // which fails the test.
        View entry = find(PopupContainerWithArrow.getOpen(launcher), label);
        entry.performClick();
    }

    /**
     * Depth-first, in child order, returning the first visible TextView whose text equals the
     * label exactly; null when there is none.
     */
    private static View find(View view, String text) {
        // A hidden view cuts off its whole subtree, so an entry that exists but is not shown
        // counts as absent.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a plain view gets no iterations and
        // falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void longPressOpensThePopupOfTheIconAndATapBesideClosesIt() {
        start();
        View clock = page.getChildAt(0, 0);
        assertTrue(clock.performLongClick());
        PopupContainerWithArrow popup = PopupContainerWithArrow.getOpen(launcher);
        // The pop-up carries the same tag object as the icon, which ties it to the item that was
        // pressed.
        assertEquals(clock.getTag(), popup.getTag());
        // The Clock app has no widgets: the widgets entry is left out.
        assertTrue(find(popup, "Add to folder") != null && find(popup, "App info") != null);
        assertNull(find(popup, "Widgets"));
        // A click on the container itself, outside any entry, is expected to close the pop-up
        // entirely.
        popup.performClick();
        assertNull(PopupContainerWithArrow.getOpen(launcher));

        // An icon of the dock opens its own pop-up too; a long press beside the icons still opens the edit mode.
        View dockIcon = launcher.getHotseat().getLayout().getShortcutsAndWidgets().getChildAt(0);
        // The first child of the hotseat's cell layout is a dock icon; its pop-up must be tagged
        // with that icon's item.
        assertTrue(dockIcon.performLongClick());
        assertEquals(dockIcon.getTag(), PopupContainerWithArrow.getOpen(launcher).getTag());
        // This press lands on the page, not an icon, while a dock pop-up is still open; the
        // overview panel must show anyway.
        page.performLongClick();
        assertTrue(launcher.findViewById(R.id.overview_panel).isShown());

        // So does an icon of the drawer, without "add to folder", as it stands in no cell.
        launcher.showAppsView(false, false);
        // Lets the drawer's opening work finish before its labels are searched.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // The search covers the whole drag layer and depends on a visible "Music" label; if none
        // is found, the long press throws.
        assertTrue(find(launcher.getDragLayer(), "Music").performLongClick());
        popup = PopupContainerWithArrow.getOpen(launcher);
        assertTrue(find(popup, "App info") != null && find(popup, "Add to folder") == null);
    }

    @Test
    public void addToFolderPutsTheAppInANewFolderInItsCell() {
        start();
        // Read before the action runs, because the cell will hold a FolderIcon afterwards and no
        // longer the shortcut's view.
        ShortcutInfo clock = (ShortcutInfo) page.getChildAt(0, 0).getTag();
        tapAction(launcher.getString(R.string.action_add_to_folder));
        // The cast throws if anything other than a folder took cell (0, 0).
        FolderIcon folder = (FolderIcon) page.getChildAt(0, 0);
        assertEquals(1, folder.getFolderInfo().contents.size());
        assertEquals(clock, folder.getFolderInfo().contents.get(0));
        assertNull(PopupContainerWithArrow.getOpen(launcher));
    }

    @Test
    public void appInfoStartsTheDetailsScreenOfThePackage() {
        start();
        tapAction(launcher.getString(R.string.popup_item_app_info));
        Intent details = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data URI uses the "package:" scheme followed by the package name of the pressed app.
        assertEquals("package:com.android.deskclock", details.getDataString());
        assertNull(PopupContainerWithArrow.getOpen(launcher));
    }

    @Test
    public void editIconOpensTheEditorWithTheApp() {
        start();
        tapAction(launcher.getString(R.string.edit_icon));
        Intent edit = shadowOf(launcher).getNextStartedActivity();
        assertEquals(EditInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the title under "icon_title" and the component under
        // "component_name"; both bitmaps must be non-null.
        assertEquals("Clock", edit.getStringExtra("icon_title"));
        assertEquals("com.android.deskclock", ((ComponentName) edit.getParcelableExtra("component_name"))
                .getPackageName());
        assertTrue(edit.getParcelableExtra("icon_bitmap") != null && edit.getParcelableExtra("origin_bitmap") != null);
    }

    @Test
    public void widgetsListsTheAppsWidgetsAndPutsOneOnThePage() {
        // A widget provider for the same package as the Clock icon, so its pop-up gains a widgets
        // entry; nonLocalizedLabel supplies the "Alarms" text the sheet shows.
        AppWidgetProviderInfo alarm = new AppWidgetProviderInfo();
        alarm.provider = new ComponentName("com.android.deskclock", "com.android.deskclock.Widget");
        alarm.providerInfo = new android.content.pm.ActivityInfo();
        alarm.providerInfo.packageName = "com.android.deskclock";
        alarm.providerInfo.name = "com.android.deskclock.Widget";
        alarm.providerInfo.nonLocalizedLabel = "Alarms";
        alarm.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        alarm.providerInfo.applicationInfo.packageName = "com.android.deskclock";
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Registers the provider with the shadow AppWidgetManager and allows binding, so placing
        // the widget does not stop at the system's bind consent.
        shadowOf(widgets).addInstalledProvider(alarm);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        // Started only after the provider exists, so the launcher finds it when it is built.
        start();

        tapAction(launcher.getString(R.string.gadgets_name));
        assertNull(PopupContainerWithArrow.getOpen(launcher));
        ViewGroup dragLayer = launcher.getDragLayer();
        // The sheet is taken as the drag layer's last child, the most recently added one.
        WidgetsBottomSheet sheet = (WidgetsBottomSheet) dragLayer.getChildAt(dragLayer.getChildCount() - 1);
        find(sheet, "Alarms").performClick();
        // A null parent shows that picking a widget removed the sheet.
        assertNull(sheet.getParent());
        boolean placed = false;
        for (int i = 0; i < page.getShortcutsAndWidgets().getChildCount(); i++) {
            Object tag = page.getShortcutsAndWidgets().getChildAt(i).getTag();
            // The |= keeps a match once found, so the loop checks every view on the page for a
            // widget from this provider.
            placed |= tag instanceof LauncherAppWidgetInfo && alarm.provider.equals(((LauncherAppWidgetInfo) tag).providerName);
        }
        assertTrue(placed);
    }
}
