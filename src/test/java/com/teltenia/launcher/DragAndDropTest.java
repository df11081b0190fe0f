/*
 * Robolectric tests of dragging on the launcher's home screen, all driven by real touch events on
 * the drag layer. start() builds and draws the launcher, and touch() dispatches one MotionEvent
 * and settles, so a held DOWN becomes a long press. middleOf and cell turn views and grid cells
 * into drag-layer coordinates. Positions are read through LauncherTest.items as page:x,y or
 * dock:n, and itemsAfterARestart destroys and rebuilds the launcher so a test can check that a
 * move was stored, not only shown.
 */
package com.teltenia.launcher;

import static com.teltenia.launcher.LauncherTest.drawFrame;
import static com.teltenia.launcher.LauncherTest.find;
import static com.teltenia.launcher.LauncherTest.items;
import static com.teltenia.launcher.LauncherTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DragAndDropTest {

    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void setUp() {
        Start.device();
        Start.firstRunDone();
    }

    private void start() {
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        // The first frame is drawn so views have sizes and window positions before any coordinates
        // are taken.
        drawFrame(launcher);
    }

    private Map<String, String> itemsAfterARestart() {
        // The whole lifecycle runs to destroy before a new launcher is built, so the items read
        // afterwards come from what was stored.
        controller.pause().stop().destroy();
        start();
        return items(launcher);
    }

    /** A finger's touch at a point of the drag layer; the device runs what it posts meanwhile (a long press). */
    private void touch(int action, int[] at) {
        long time = SystemClock.uptimeMillis();
        // Down time and event time are the same, so every event stands alone; the point is in
        // drag-layer coordinates and the meta state is 0.
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0], at[1], 0));
        // Settling runs posted work; after a DOWN, this is what turns a held finger into the long
        // press that starts the drag.
        settle();
    }

    private int[] middleOf(View view) {
        int[] layer = new int[2];
        int[] at = new int[2];
        launcher.getDragLayer().getLocationInWindow(layer);
        view.getLocationInWindow(at);
        // Both window positions are taken, so the view's offset within the drag layer is their
        // difference; half the view's size is added to reach its middle.
        return new int[] {at[0] - layer[0] + view.getWidth() / 2, at[1] - layer[1] + view.getHeight() / 2};
    }

    /** The middle of a cell of the page in view, or of the dock's cell x (y = -1). */
    private int[] cell(int x, int y) {
        CellLayout layout = y < 0 ? launcher.getHotseat().getLayout()
                : (CellLayout) launcher.getWorkspace().getChildAt(launcher.getWorkspace().getCurrentPage());
        int[] at = middleOf(layout);
        // Cell size is the inner size divided by the cell count; e.g. width 1000, 40 px padding on
        // each side and 5 columns give (1000 − 80) / 5 = 184 px.
        int width = (layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight()) / layout.getCountX();
        int height = (layout.getHeight() - layout.getPaddingTop() - layout.getPaddingBottom()) / layout.getCountY();
        // The layout's left edge is its middle minus half its width, and a cell's middle is that
        // edge plus padding, x whole cells and half a cell; for the dock, y = -1 is clamped to row
        // 0.
        return new int[] {at[0] - layout.getWidth() / 2 + layout.getPaddingLeft() + width * x + width / 2,
                at[1] - layout.getHeight() / 2 + layout.getPaddingTop() + height * Math.max(0, y) + height / 2};
    }

    @Test
    public void iconDraggedToTheEdgeTurnsThePageAndLandsInACellOfTheNext() {
        // Fifteen more apps are installed so that the workspace has a page 1 to turn to, which the
        // test expects.
        for (int i = 0; i < 15; i++) {
            Start.install("com.example.app" + i, "App " + i);
        }
        start();
        // Taken on page 0 before the drag; page 1 is expected to have the same grid, so the same
        // point serves there.
        int[] target = cell(2, 1);
        touch(MotionEvent.ACTION_DOWN, middleOf(find(launcher, "Clock")));
        // Holding on Clock opens its popup before the drag begins.
        assertTrue(com.teltenia.launcher.popup.PopupContainerWithArrow.getOpen(launcher) != null);
        // A move to 5 px from the right edge, at the target's height, must both close the popup
        // and turn to page 1.
        touch(MotionEvent.ACTION_MOVE, new int[] {launcher.getDragLayer().getWidth() - 5, target[1]});
        assertNull(com.teltenia.launcher.popup.PopupContainerWithArrow.getOpen(launcher));
        assertEquals(1, launcher.getWorkspace().getCurrentPage());
        touch(MotionEvent.ACTION_MOVE, target);
        touch(MotionEvent.ACTION_UP, target);
        // Clock must end at page 1, cell 2,1, both on screen and after a restart.
        assertEquals("1:2,1", items(launcher).get("Clock"));
        assertEquals("1:2,1", itemsAfterARestart().get("Clock"));
    }

    @Test
    public void iconDroppedOnATakenCellGoesBack() {
        start();
        touch(MotionEvent.ACTION_DOWN, middleOf(find(launcher, "Clock")));
        touch(MotionEvent.ACTION_MOVE, cell(1, 1));
        // Cell 1,1 already holds Phone, so the drop is refused: Clock returns to 0,0 and Phone
        // stays.
        touch(MotionEvent.ACTION_UP, cell(1, 1));
        assertEquals("0:0,0", items(launcher).get("Clock"));
        assertEquals("0:1,1", items(launcher).get("Phone"));
    }

    @Test
    public void dockOpensACellAtTheFingerClosesItWhenTheIconLeavesAndKeepsTheDroppedIcon() {
        start();
        CellLayout dock = launcher.getHotseat().getLayout();
        // The middle of dock cell 1, in the dock's current layout of 5 cells.
        int[] between = cell(1, -1);
        touch(MotionEvent.ACTION_DOWN, middleOf(find(launcher, "Clock")));
        touch(MotionEvent.ACTION_MOVE, between);
        // Hovering there opens a gap: the dock grows to 6 cells, cell 1 is empty, and Calculator
        // shifts from dock:1 to dock:2.
        assertEquals(6, dock.getCountX());
        assertNull(dock.getChildAt(1, 0));
        assertEquals("dock:2", items(launcher).get("Calculator"));
        // Leaving for a page cell closes the gap again: 5 cells, with Calculator back at dock:1.
        touch(MotionEvent.ACTION_MOVE, cell(3, 1));
        assertEquals(5, dock.getCountX());
        assertEquals("dock:1", items(launcher).get("Calculator"));
        touch(MotionEvent.ACTION_MOVE, between);
        touch(MotionEvent.ACTION_UP, between);
        Map<String, String> items = items(launcher);
        // The drop keeps the opened cell: Clock takes dock:1, the others stay shifted (Camera at
        // dock:5), and the dock keeps 6 cells across a restart.
        assertEquals("dock:1", items.get("Clock"));
        assertEquals("dock:5", items.get("Camera"));
        assertEquals(items, itemsAfterARestart());
        assertEquals(6, launcher.getHotseat().getLayout().getCountX());
    }

    @Test
    public void iconDraggedOutOfTheDockClosesItsGap() {
        start();
        int[] target = cell(3, 1);
        // Browser leaves the dock and the cells after it close up, e.g. Calculator to dock:0 and
        // Camera to dock:3, so the dock shrinks from 5 to 4 cells.
        touch(MotionEvent.ACTION_DOWN, middleOf(find(launcher, "Browser")));
        touch(MotionEvent.ACTION_MOVE, target);
        touch(MotionEvent.ACTION_UP, target);
        Map<String, String> items = items(launcher);
        assertEquals("0:3,1", items.get("Browser"));
        assertEquals("dock:0", items.get("Calculator"));
        assertEquals("dock:3", items.get("Camera"));
        assertEquals(items, itemsAfterARestart());
        assertEquals(4, launcher.getHotseat().getLayout().getCountX());
    }

    @Test
    public void itemDraggedOutOfAnOpenFolderLeavesIt() {
        start();
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        ShortcutInfo clock = (ShortcutInfo) page.getChildAt(0, 0).getTag();
        // Clock's view is removed from 0,0, and a folder is made in that cell with Clock inside,
        // using Clock's own container and screen.
        page.removeView(page.getChildAt(0, 0));
        com.teltenia.launcher.folder.FolderIcon folder = launcher.addFolder(page, clock.container, clock.screenId, 0, 0);
        folder.addItem(clock, false);
        // The target is taken before the folder opens, while the page's cells are in view.
        int[] target = cell(3, 1);
        folder.performClick();
        settle();
        touch(MotionEvent.ACTION_DOWN, middleOf(find(launcher, "Clock")));
        touch(MotionEvent.ACTION_MOVE, target);
        touch(MotionEvent.ACTION_UP, target);
        // The folder is left empty, and after a restart Clock is stored at 0:3,1.
        assertEquals(0, folder.getFolderInfo().contents.size());
        assertEquals("0:3,1", itemsAfterARestart().get("Clock"));
    }

    @Test
    public void appDraggedFromTheDrawerLandsOnThePage() {
        start();
        int[] target = cell(3, 1);
        // Opens the app drawer, where Music is then found among its icons.
        find(launcher, "All apps").performClick();
        settle();
        touch(MotionEvent.ACTION_DOWN, middleOf(find(launcher, "Music")));
        touch(MotionEvent.ACTION_MOVE, target);
        // During the drag the drawer gives way to the workspace, so the drop lands on page 0.
        assertTrue(launcher.getWorkspace().isShown());
        touch(MotionEvent.ACTION_UP, target);
        assertFalse(launcher.mAppsView.isShown());
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        // The dropped item's target component names the music package.
        assertEquals("com.android.music", ((ItemInfo) page.getChildAt(3, 1).getTag()).getTargetComponent().getPackageName());
    }

    @Test
    public void widgetWithASetupScreenIsPlacedOnlyWhenTheScreenSaysOk() {
        // A widget provider that declares a configure activity, which makes the launcher open a
        // setup screen before placing the widget.
        AppWidgetProviderInfo weather = new AppWidgetProviderInfo();
        weather.provider = new ComponentName("com.example.weather", "com.example.weather.Widget");
        weather.configure = new ComponentName("com.example.weather", "com.example.weather.Setup");
        weather.providerInfo = new android.content.pm.ActivityInfo();
        weather.providerInfo.packageName = "com.example.weather";
        weather.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        weather.minWidth = 10;
        weather.minHeight = 10;
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(widgets).addInstalledProvider(weather);
        // Binding is allowed up front, so the next start-for-result is the setup screen itself.
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        start();
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        int[] target = cell(2, 2);
        // A long press on the page opens the overview panel, whose widget button shows the widget
        // list.
        page.performLongClick();
        launcher.mOverviewPanel.findViewById(R.id.widget_button).performClick();
        settle();
        ListView list = (ListView) launcher.mWidgetsView.findViewById(R.id.widgets_list_view);
        // The other app's widget comes last, after the launcher's own.
        int last = list.getCount() - 1;
        touch(MotionEvent.ACTION_DOWN, middleOf(list.getChildAt(last)));
        touch(MotionEvent.ACTION_MOVE, target);
        touch(MotionEvent.ACTION_UP, target);
        // The drop starts the setup activity for a result, and the cell stays empty until it
        // answers.
        ShadowActivity.IntentForResult setup = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(weather.configure, setup.intent.getComponent());
        assertNull(page.getChildAt(2, 2));
        // RESULT_OK places the weather widget at 2,2 and returns to the workspace.
        shadowOf(launcher).receiveResult(setup.intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(weather.provider, ((LauncherAppWidgetInfo) page.getChildAt(2, 2).getTag()).providerName);
        assertTrue(launcher.getWorkspace().isShown());

        // Tapped in the panel, then cancelled on the setup screen: the widget stays out.
        page.performLongClick();
        launcher.mOverviewPanel.findViewById(R.id.widget_button).performClick();
        // Tapping the row instead of dragging it also starts the setup screen.
        list.performItemClick(null, last, last);
        setup = shadowOf(launcher).getNextStartedActivityForResult();
        // RESULT_CANCELED with no data: no widget appears at 3,1, and the widget list stays shown.
        shadowOf(launcher).receiveResult(setup.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertNull(page.getChildAt(3, 1));
        assertTrue(launcher.mWidgetsView.isShown());
    }
}
