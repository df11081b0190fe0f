/*
 * Robolectric tests drive the launcher's appearance settings the way a user does, then check that
 * the running Launcher shows each stored choice. setUp builds one Launcher per test, and a test
 * reaches a screen in two steps. tap starts SettingsActivity on a named page, clicks an entry and
 * returns the Intent it started; open then starts that screen. The tests read the stored
 * preferences after the screen pauses or stops, then draw or measure launcher views to see the
 * effect. Every helper calls settle after a step, because preference writes, dialogs and
 * home-screen reloads are posted rather than run at once.
 */
package com.teltenia.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltenia.launcher.BubbleTextView;
import com.teltenia.launcher.CellLayout;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherSettings;
import com.teltenia.launcher.R;
import com.teltenia.launcher.ShortcutInfo;
import com.teltenia.launcher.Start;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.allapps.AllAppsContainerView;
import com.teltenia.launcher.folder.FolderIcon;
import com.teltenia.launcher.qsb.SearchDrawable;
import com.teltenia.launcher.setting.dock.DockBgSettingActivity;
import com.teltenia.launcher.setting.fragment.DesktopPreFragment;
import com.teltenia.launcher.setting.fragment.DrawerPreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The dock background, search bar style and icon layout screens, and the home screen that shows their choices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppearanceSettingsTest {

    private Application app;
    /**
     * The launcher's own preferences from Utilities.getPrefs, where the settings screens store
     * their choices; tests read the keys from it directly.
     */
    private SharedPreferences prefs;
    /**
     * Kept so a test can pause and resume the home screen around a settings change that reloads
     * it.
     */
    private ActivityController<Launcher> launcherScreen;
    private Launcher launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = Utilities.getPrefs(app);
        Start.device();
        Start.firstRunDone();
        // Both Start calls come before the Launcher is built, so it is created in the state they
        // set up.
        launcherScreen = Robolectric.buildActivity(Launcher.class).setup();
        launcher = launcherScreen.get();
        settle();
        // The desktop's search bar is the launcher's search widget, put on the first page.
        launcher.addCustomWidget(new com.teltenia.launcher.widget.SearchWidget());
        // A second settle lets the widget's insertion finish before any test looks for
        // R.id.search_bar.
        settle();
    }

    /**
     * Advances the main looper by two seconds of fake time and runs everything due in that window,
     * including delayed messages.
     */
    private static void settle() {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Taps the entry of a settings page, with this key or, without one, with this title, and returns what it starts. */
    private static Intent tap(Class<? extends PreferenceFragment> pageClass, String keyOrTitle) {
        // A fresh SettingsActivity is built for every tap and opened straight on the page named by
        // EXTRA_PAGE, so earlier taps leave no screen behind.
        Intent intent = new Intent().putExtra(SettingsActivity.EXTRA_PAGE, pageClass.getName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        settle();
        // The page fragment sits in R.id.settings_content; its ListView holds one row per shown
        // Preference, in adapter order.
        ListView list = (ListView) settings.getFragmentManager().findFragmentById(R.id.settings_content)
                .getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Preference entry = (Preference) adapter.getItem(i);
            // An entry matches on its key or its title; String.valueOf turns a null title into
            // text, so the comparison never throws.
            if (keyOrTitle.equals(entry.getKey()) || keyOrTitle.equals(String.valueOf(entry.getTitle()))) {
                // setSelection scrolls the row into view and the settle lets layout run, so
                // getChildAt finds a real row; child indexes count from the first visible row,
                // e.g. row 12 with row 8 at the top is child 4.
                list.setSelection(i);
                settle();
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                settle();
                // Gives null when the tap starts no screen, as with a checkbox toggle or a list
                // dialog; choose ignores the result.
                return shadowOf(settings).getNextStartedActivity();
            }
        }
        // Fails the test when no row matches, rather than returning null.
        throw new AssertionError(keyOrTitle + " is not on the page");
    }

    /** Picks one of the choices of a settings page's list entry. */
    private static void choose(Class<? extends PreferenceFragment> pageClass, String key, int which) {
        // The tap opens the entry's choice dialog, and the newest dialog is taken to be it; which
        // is the zero-based choice index.
        tap(pageClass, key);
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        settle();
    }

    /** Starts the screen that an entry started, in the theme that the manifest gives it. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Checks that the entry started this very screen, so a wrong target fails here rather than
        // in a later view lookup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        // The theme is set before setup runs onCreate, because a theme set afterwards does not
        // restyle views already inflated.
        screen.get().setTheme(R.style.SettingsTheme);
        screen.setup();
        settle();
        return screen;
    }

    private static Bitmap draw(Drawable drawable) {
        // A fixed 400 by 200 bitmap, so pixel (200, 100) is the centre and (0, 0) a corner; the
        // dock and search-bar tests sample both.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 400, 200);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private BubbleTextView firstDesktopIcon() {
        // The view at cell (0, 0) of the first workspace page; the cast expects an app icon there.
        return (BubbleTextView) ((CellLayout) launcher.getWorkspace().getChildAt(0)).getChildAt(0, 0);
    }

    private BubbleTextView firstDrawerIcon() {
        // Opens the drawer without animation; the grid is then measured and laid out by hand at
        // 1000 by 2000, without which it would have no child views to return.
        launcher.showAppsView(false, false);
        settle();
        GridView grid = (GridView) launcher.findViewById(R.id.apps_list_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        return (BubbleTextView) grid.getChildAt(0);
    }

    /**
     * Counts every shortcut and widget view across all workspace pages; hotseat items are not
     * included.
     */
    private int desktopItems() {
        int items = 0;
        for (int i = 0; i < launcher.getWorkspace().getChildCount(); i++) {
            items += ((CellLayout) launcher.getWorkspace().getChildAt(i)).getShortcutsAndWidgets().getChildCount();
        }
        return items;
    }

    private static int iconWidth(BubbleTextView icon) {
        // Index 1 of the compound drawables is the one above the label, the icon image whose
        // bounds the scale setting changes.
        return icon.getCompoundDrawables()[1].getBounds().width();
    }

    @Test
    public void dockScreenStoresItsBackgroundAndTheDockDrawsIt() {
        int dock = launcher.getHotseat().getLayout().getShortcutsAndWidgets().getChildCount();
        ActivityController<DockBgSettingActivity> screen = open(DockBgSettingActivity.class,
                tap(DesktopPreFragment.class, "pref_dock_bg"));
        assertEquals(dock, ((RecyclerView) screen.get().findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        screen.get().findViewById(R.id.round).performClick();
        ((SeekBar) screen.get().findViewById(R.id.seekbar)).setProgress(20);
        assertEquals("20%", ((TextView) screen.get().findViewById(R.id.progress)).getText().toString());
        // The stored values are checked only after the screen has paused and stopped.
        screen.pause().stop();
        assertEquals(3, prefs.getInt("ui_dock_background_shape", 0));
        assertEquals(20, prefs.getInt("ui_dock_background_alpha", 0));

        Bitmap background = draw(launcher.getHotseat().getBackground());
        assertEquals((int) (0.8f * 255), Color.alpha(background.getPixel(200, 100)));
        assertEquals(0, Color.alpha(background.getPixel(0, 0)));
    }

    @Test
    public void dockScreenOpensOnTheDockAsDrawnAndTurningItOffLocksItsChoicesAndClearsTheDock() {
        int drawnAlpha = Color.alpha(draw(launcher.getHotseat().getBackground()).getPixel(200, 100));
        ActivityController<DockBgSettingActivity> screen = open(DockBgSettingActivity.class,
                tap(DesktopPreFragment.class, "pref_dock_bg"));
        DockBgSettingActivity dock = screen.get();
        assertEquals("88%", ((TextView) dock.findViewById(R.id.progress)).getText().toString());

        dock.findViewById(R.id.enable).performClick();
        assertFalse(dock.findViewById(R.id.seekbar).isEnabled());
        assertFalse(dock.findViewById(R.id.arc).isClickable());
        dock.findViewById(R.id.disable_view).performClick();
        assertEquals(app.getString(R.string.dock_bg_enable_first), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Color.alpha(draw(((RecyclerView) dock.findViewById(R.id.recycler_view)).getBackground())
                .getPixel(200, 100)));
        // 88% transparency leaves 0.12 of full alpha: (int)(0.12 × 255) = (int) 30.6 = 30.
        assertEquals((int) (0.12f * 255), drawnAlpha);

        screen.pause().stop();
        // Turning the background off keeps the stored alpha at 88 but leaves the hotseat with no
        // background; on reopening, the navigation-bar choice is disabled too.
        assertEquals(88, prefs.getInt("ui_dock_background_alpha", 0));
        assertNull(launcher.getHotseat().getBackground());
        dock = open(DockBgSettingActivity.class, tap(DesktopPreFragment.class, "pref_dock_bg")).get();
        assertFalse(dock.findViewById(R.id.nav_bar_bg).isEnabled());
    }

    /** Sets the open colour dialog's sliders (alpha, red, green, blue) to a colour and confirms it; returns what it showed first. */
    private static int dockColourDialog(int colour) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The sliders are found through the first SeekBar's parent; child 0 of that parent is
        // skipped, and children 1 to 4 are taken as alpha, red, green and blue.
        ViewGroup bars = (ViewGroup) find(dialog.getWindow().getDecorView(), SeekBar.class).getParent();
        int shown = 0;
        for (int i = 0; i < 4; i++) {
            SeekBar bar = (SeekBar) bars.getChildAt(i + 1);
            // Each old progress is shifted in one byte at a time, so after four bars shown holds
            // the colour in ARGB order, e.g. bars 255, 255, 0, 0 give 0xFFFF0000.
            shown = shown << 8 | bar.getProgress();
            // Bar i takes byte i from the top: i = 0 gets bits 24 to 31 (alpha) and i = 3 gets
            // bits 0 to 7 (blue); the mask keeps a single byte.
            bar.setProgress(colour >>> (24 - 8 * i) & 0xFF);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return shown;
    }

    @Test
    public void dockColourTakesEachPickAndThePickerOpensOnThePickShown() {
        ActivityController<DockBgSettingActivity> screen = open(DockBgSettingActivity.class,
                tap(DesktopPreFragment.class, "pref_dock_bg"));
        // The resource colour is what the screen opens on while no colour is stored.
        int stored = app.getResources().getColor(R.color.ui_dock_background_color);
        screen.get().findViewById(R.id.color_icon).performClick();
        assertEquals(stored, dockColourDialog(0xFFFF0000));
        // Back to the colour that was stored when the screen opened.
        screen.get().findViewById(R.id.color_icon).performClick();
        assertEquals(0xFFFF0000, dockColourDialog(stored));
        screen.pause().stop();
        assertEquals(stored, prefs.getInt("ui_dock_background_color", 0));
    }

    @Test
    public void dockPreviewShowsTheDockIconsInTheirPlacesAndAFolderAsAFolder() {
        CellLayout hotseat = launcher.getHotseat().getLayout();
        View first = hotseat.getChildAt(0, 0);
        ShortcutInfo info = (ShortcutInfo) first.getTag();
        hotseat.removeView(first);
        FolderIcon folder = launcher.addFolder(hotseat, LauncherSettings.Favorites.CONTAINER_HOTSEAT, info.screenId,
                0, 0);
        folder.addItem(info, false);

        // getDockFolderIcons is static, so the preview screen can read it without holding the
        // launcher.
        assertEquals(Boolean.TRUE, Launcher.getDockFolderIcons().get(0));
        assertEquals(Boolean.FALSE, Launcher.getDockFolderIcons().get(1));
        DockBgSettingActivity dock = open(DockBgSettingActivity.class, tap(DesktopPreFragment.class, "pref_dock_bg")).get();
        RecyclerView preview = (RecyclerView) dock.findViewById(R.id.recycler_view);
        View folderCell = preview.findViewHolderForAdapterPosition(0).itemView;
        View appCell = preview.findViewHolderForAdapterPosition(1).itemView;
        // A folder cell draws its look as the preview view's background and has no top drawable on
        // its label; an app cell is the reverse.
        assertNotNull(folderCell.findViewById(R.id.preview).getBackground());
        assertNull(((TextView) folderCell.findViewById(R.id.preview_textview)).getCompoundDrawables()[1]);
        assertNotNull(((TextView) appCell.findViewById(R.id.preview_textview)).getCompoundDrawables()[1]);
        assertNull(appCell.findViewById(R.id.preview).getBackground());
    }

    @Test
    public void searchBarScreenStoresItsStyleAndTheDesktopBarShowsIt() {
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.search_bar).getVisibility());
        ActivityController<SearchStyleActivity> screen = open(SearchStyleActivity.class,
                tap(DesktopPreFragment.class, "pref_search_bar_style"));
        screen.get().findViewById(R.id.bg_google).performClick();
        screen.get().findViewById(R.id.logo_cloud).performClick();
        // Pausing, without stopping, is enough for this screen to store its choices.
        screen.pause();
        assertEquals(3, prefs.getInt("ui_desktop_search_bar_background", -1));
        assertEquals(4, prefs.getInt("ui_desktop_search_bar_logo", -1));

        assertEquals(View.GONE, launcher.findViewById(R.id.search_bar).getVisibility());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.search_date_bar).getVisibility());
        assertTrue(launcher.findViewById(R.id.search_logo_box).getBackground() instanceof SearchDrawable);
        // Calendar.MONTH counts from zero, matching the array index, e.g. March is 2.
        String month = app.getResources().getStringArray(R.array.month)[Calendar.getInstance().get(Calendar.MONTH)];
        assertTrue(((TextView) launcher.findViewById(R.id.search_date)).getText().toString().startsWith(month));
    }

    /** Types a colour into the open colour dialog, or with null only reads it, and returns what it showed first. */
    private static String colourDialog(String colour) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's only text field is taken as the hex entry; its text before any edit is the
        // colour the dialog opened on.
        EditText hex = find(dialog.getWindow().getDecorView(), EditText.class);
        String shown = hex.getText().toString();
        if (colour != null) {
            // With null nothing is typed or confirmed, so the dialog stays open and the stored
            // colour does not change.
            hex.setText(colour);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
        }
        return shown;
    }

    /**
     * Depth-first search in child order, the root included, returning the first view of the type
     * or null; the loop guard skips children when the view is no ViewGroup.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void searchBarColourReachesTheDesktopBarAndThePickerOpensOnTheColourShown() {
        ActivityController<SearchStyleActivity> screen = open(SearchStyleActivity.class,
                tap(DesktopPreFragment.class, "pref_search_bar_style"));
        screen.get().findViewById(R.id.bg_color).performClick();
        colourDialog("#FFFF0000");
        screen.get().findViewById(R.id.bg_color).performClick();
        assertEquals("#FFFF0000", colourDialog(null));
        screen.pause();
        assertEquals(0xFFFF0000, prefs.getInt("ui_desktop_search_bar_color", 0));

        View bar = launcher.findViewById(R.id.search_bar);
        Bitmap drawn = draw(bar.getBackground());
        assertEquals(0xFFFF0000, drawn.getPixel(200, 100));
    }

    @Test
    public void iconLayoutScreenStoresTheDesktopSizesAndTheDesktopIconsTakeThem() {
        IconLayoutActivity screen = open(IconLayoutActivity.class,
                tap(DesktopPreFragment.class, app.getString(R.string.app_name_desktop))).get();
        BubbleTextView icon = firstDesktopIcon();
        int width = iconWidth(icon);
        float text = icon.getTextSize();
        ((SeekBar) screen.findViewById(R.id.icon_size_seekbar)).setProgress(30);
        ((SeekBar) screen.findViewById(R.id.label_size_seekbar)).setProgress(6);
        assertEquals(1.2f, prefs.getFloat("ui_desktop_icon_scale", 0), 1e-4);
        assertEquals(1.4f, prefs.getFloat("ui_desktop_text_size", 0), 1e-4);

        assertEquals(Math.round(width * 1.2f), iconWidth(icon));
        assertEquals(text * 1.4f, icon.getTextSize(), 0.5f);
    }

    @Test
    public void drawerIconLayoutKeepsItsOwnScaleAndOpensOnItAsSet() {
        int desktopWidth = iconWidth(firstDesktopIcon());
        Intent drawerLayout = tap(DrawerPreFragment.class, app.getString(R.string.app_name_drawer));
        ActivityController<IconLayoutActivity> screen = open(IconLayoutActivity.class, drawerLayout);
        ((SeekBar) screen.get().findViewById(R.id.icon_size_seekbar)).setProgress(15);
        // The screen is destroyed as well, so the second open builds a fresh one that has to read
        // the stored value.
        screen.pause().stop().destroy();
        assertFalse(prefs.contains("ui_desktop_icon_scale"));
        assertEquals(desktopWidth, iconWidth(firstDesktopIcon()));
        assertEquals(Math.round(desktopWidth * 1.05f), iconWidth(firstDrawerIcon()));

        IconLayoutActivity again = open(IconLayoutActivity.class, drawerLayout).get();
        // The same Intent reopens on progress 15, shown as the text "105 %".
        assertEquals(15, ((SeekBar) again.findViewById(R.id.icon_size_seekbar)).getProgress());
        assertEquals("105 %", ((TextView) again.findViewById(R.id.icon_size_progress)).getText().toString());
    }

    @Test
    public void withAddingToTheHomeScreenOffANewAppIsInTheDrawerOnly() {
        tap(DesktopPreFragment.class, "pref_add_icon_to_home");
        assertFalse(prefs.getBoolean("pref_add_icon_to_home", true));
        int items = desktopItems();
        AllAppsContainerView drawer = (AllAppsContainerView) launcher.findViewById(R.id.apps_view);
        int apps = drawer.getApps().size();
        // The package is registered before the broadcast that announces it.
        Start.install("com.example.notes", "Notes");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.notes")));
        settle();
        assertEquals(items, desktopItems());
        assertEquals(apps + 1, drawer.getApps().size());
    }

    @Test
    public void desktopGridGivesTheWorkspaceItsRowsAndColumnsWithEachItemOnce() {
        // Workspace and hotseat items are counted first; the total must stay the same after each
        // grid change, so a reload neither drops nor duplicates an item.
        int items = desktopItems() + launcher.getHotseat().getLayout().getShortcutsAndWidgets().getChildCount();
        // The page's first visit stores its default grid, then the pick: two reloads while the launcher waits.
        for (int which : new int[] {3, 2}) {
            // The launcher is paused while settings change and resumed afterwards, so the change
            // is seen on resume, as when the user returns from settings.
            launcherScreen.pause();
            choose(DesktopPreFragment.class, "ui_desktop_grid_layout", which);
            launcherScreen.resume();
            settle();
            CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
            assertEquals(5, page.getCountX());
            // Choice 3 gives 5 columns by 6 rows and choice 2 gives 5 by 5, so the second pick is
            // a real change.
            assertEquals(which == 3 ? 6 : 5, page.getCountY());
            assertEquals(items, desktopItems() + launcher.getHotseat().getLayout().getShortcutsAndWidgets().getChildCount());
        }
    }

    @Test
    public void drawerTakesItsColumnsAndInThePagedStyleShowsPagesOfItsGrid() {
        choose(DesktopPreFragment.class, "ui_vertical_drawer_column", 1);
        assertEquals(5, ((GridView) firstDrawerIcon().getParent()).getNumColumns());

        for (int i = 0; i < 10; i++) {
            Start.install("com.example.app" + i, "App " + i);
            // No settle after each broadcast; the choose that follows settles the looper.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.app" + i)));
        }
        choose(DesktopPreFragment.class, "ui_drawer_style", 1);
        launcher.showAppsView(false, false);
        com.teltenia.launcher.PagedView pages = find(launcher.findViewById(R.id.apps_view),
                com.teltenia.launcher.PagedView.class);
        int apps = ((AllAppsContainerView) launcher.findViewById(R.id.apps_view)).getApps().size();
        pages.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        assertEquals(View.GONE, launcher.findViewById(R.id.apps_list_view).getVisibility());
        // The page count is the app count divided by 20, rounded up, e.g. 45 apps give (45 + 19) /
        // 20 = 3.
        assertEquals((apps + 19) / 20, pages.getPageCount());
        assertEquals(20, ((GridView) pages.getPageAt(0)).getCount());
        assertEquals(4, ((GridView) pages.getPageAt(0)).getNumColumns());
    }

    @Test
    public void drawerBackgroundFollowsTheLightStyleAndACustomColour() {
        choose(DrawerPreFragment.class, "pref_drawer_bg_color_style", 0);
        assertEquals(0xDF000000, firstDrawerIcon().getCurrentTextColor());
        View drawer = launcher.findViewById(R.id.apps_view);
        assertEquals(0xF2F5F5F5, ((android.graphics.drawable.ColorDrawable) drawer.getBackground()).getColor());

        choose(DrawerPreFragment.class, "pref_drawer_bg_color_style", 4);
        colourDialog("#FF00FF00");
        launcher.showAppsView(false, false);
        assertEquals(0xFF00FF00, ((android.graphics.drawable.ColorDrawable) drawer.getBackground()).getColor());
    }

    @Test
    public void drawerBackgroundIsTheWallpaperBlurredInItsStyle() throws Exception {
        Bitmap wallpaper = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.RED);
        android.graphics.Paint blue = new android.graphics.Paint();
        blue.setColor(Color.BLUE);
        // The right half, from x = 160 to 320, is blue; the left half keeps the red fill.
        new Canvas(wallpaper).drawRect(160, 0, 320, 320, blue);
        android.app.WallpaperManager.getInstance(app).setBitmap(wallpaper);
        choose(DrawerPreFragment.class, "pref_drawer_bg_color_style", 3);
        launcher.showAppsView(false, false);
        Bitmap background = ((android.graphics.drawable.BitmapDrawable) launcher.findViewById(R.id.apps_view)
                .getBackground()).getBitmap();
        // Red on the left, blue on the right, mixed where they meet.
        int middle = background.getPixel(background.getWidth() / 2, background.getHeight() / 2);
        assertEquals(Color.RED, background.getPixel(0, 0));
        assertEquals(Color.BLUE, background.getPixel(background.getWidth() - 1, 0));
        assertTrue(Color.red(middle) > 0 && Color.blue(middle) > 0);

        choose(DrawerPreFragment.class, "pref_drawer_bg_color_style", 1);
        launcher.showAppsView(false, false);
        assertEquals(app.getResources().getColor(R.color.all_apps_background),
                ((android.graphics.drawable.ColorDrawable) launcher.findViewById(R.id.apps_view).getBackground()).getColor());
    }

    @Test
    public void labelShadowOffAndLabelsHiddenReachTheDesktopIcons() {
        IconLayoutActivity screen = open(IconLayoutActivity.class,
                tap(DesktopPreFragment.class, app.getString(R.string.app_name_desktop))).get();
        BubbleTextView icon = firstDesktopIcon();
        assertTrue(icon.getShadowRadius() > 0);
        screen.findViewById(R.id.label_shadow_checkbox).performClick();
        screen.findViewById(R.id.label_enable_switch).performClick();
        settle();
        assertEquals(0f, icon.getShadowRadius(), 0f);
        assertEquals(Color.TRANSPARENT, icon.getCurrentTextColor());
    }

    @Test
    public void lightWallpaperMakesTheDesktopLabelsDark() throws Exception {
        prefs.edit().putBoolean("pref_auto_change_background_color", true).commit();
        Bitmap wallpaper = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.WHITE);
        android.app.WallpaperManager.getInstance(app).setBitmap(wallpaper);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The colour is worked out on the executor's thread; the label takes it on the main thread.
        for (long end = System.currentTimeMillis() + 5000; firstDesktopIcon().getCurrentTextColor() != 0xFF565656
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            settle();
        }
        assertEquals(0xFF565656, firstDesktopIcon().getCurrentTextColor());
    }
}
