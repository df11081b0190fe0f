/*
 * Exercises the theme store with Robolectric: listing themes, showing one theme's detail, liking,
 * applying and uninstalling. `setUp` writes one downloaded theme, Ocean, as a folder plus an entry
 * in themes.json. The store lists it after the built-in themes. `open` taps a row's preview,
 * catches the intent the store starts, and builds the detail activity from that same intent.
 * Applying a theme is checked through the broadcast it sends, with the theme's package and name as
 * extras.
 */
package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.teltenia.launcher.R;
import com.teltenia.launcher.ThemeTestSupport;
import com.teltenia.launcher.util.FileUtil;
import com.welrovan.theme.ThemeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A downloaded theme: its folder, and the store's record of it.
        new File(FileUtil.THEME_FILE_PATH, "Ocean").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(FileUtil.THEME_FILE_PATH, "themes.json"))) {
            // The preview URL points to no file, so the store never shows a real image for Ocean.
            out.write(("{\"themes\":[{\"theme_name\":\"Ocean\",\"theme_id\":7,\"theme_like\":3,"
                    + "\"theme_preview\":[\"file:///none/ocean.png\"],\"category_name\":[\"Blue\"]}]}").getBytes("UTF-8"));
        }
    }

    private GridView grid(Activity store) {
        return (GridView) store.findViewById(R.id.theme_gridview);
    }

    private String title(GridView grid, int i) {
        // Each call builds a fresh row from the adapter, with no view to reuse, so it shows the
        // adapter's current data.
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.theme_name)).getText().toString();
    }

    /** Taps the theme's preview in the store and opens the detail screen it asks for. */
    private ThemeApplyActivity open(Activity store, int i) {
        GridView grid = grid(store);
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.theme_preview_image).performClick();
        // Robolectric doesn't launch the started activity, so the intent is taken from the
        // application's shadow and built by hand below.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeApplyActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(ThemeApplyActivity.class, detail).setup().get();
    }

    /** Glide's loading threads deliver on the UI thread. */
    private void waitForPreview(ThemeApplyActivity detail) throws InterruptedException {
        // Glide loads on threads of its own; its first load, while Robolectric loads Glide, is slow.
        for (int i = 0; i < 600 && !(detail.previewImage.getDrawable() instanceof GlideBitmapDrawable); i++) {
            // Polls up to 600 times 100 ms, about a minute. Each pass idles the main looper so
            // Glide's posted result can reach the view. If it never arrives, the loop ends quietly
            // and the later cast fails.
            Thread.sleep(100);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void mineTabListsTheDeviceThemesAndUninstallsADownloadedOne() {
        Activity store = Robolectric.buildActivity(KKStoreTabHostActivity.class).setup().get();
        GridView grid = grid(store);
        // Five built-in themes come first, then Ocean at index 5. The check mark shows Mi 10 as
        // the applied theme when nothing else is set.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("\u2713 Mi 10", title(grid, 0));
        assertEquals("Native", title(grid, 4));
        assertEquals("Ocean", title(grid, 5));

        ThemeApplyActivity detail = open(store, 5);
        detail.findViewById(R.id.theme_uninstall).performClick();
        ThemeTestSupport.settle();
        assertTrue(detail.isFinishing());
        assertFalse(new File(FileUtil.THEME_FILE_PATH, "Ocean").exists());
        // The same store's grid drops to 5 rows, so uninstalling refreshes the list without
        // reopening the store.
        assertEquals(5, grid.getAdapter().getCount());
    }

    @Test
    public void detailShowsABuiltInThemeAndAppliesIt() throws Exception {
        Activity store = Robolectric.buildActivity(KKStoreTabHostActivity.class).setup().get();
        ThemeApplyActivity detail = open(store, 3);
        assertEquals("Android round", ((TextView) detail.findViewById(R.id.theme_name)).getText().toString());
        // Built-in themes can't be uninstalled; their preview is the app's own.
        assertEquals(View.GONE, detail.findViewById(R.id.theme_uninstall).getVisibility());
        waitForPreview(detail);
        // The built-in preview is an app image, whose corner pixel is opaque 0xFF00897B.
        assertEquals(0xFF00897B, ((GlideBitmapDrawable) detail.previewImage.getDrawable()).getBitmap().getPixel(0, 0));

        detail.findViewById(R.id.theme_like_layout).performClick();
        // The count starts at 0 for a built-in theme, so one tap shows "1".
        assertEquals("1", ((TextView) detail.findViewById(R.id.theme_like_count)).getText().toString());

        detail.findViewById(R.id.theme_apply).performClick();
        ThemeTestSupport.settle();
        // The action is the app's package name with ".ACTION_APPLY_THEME" appended.
        Intent apply = ThemeTestSupport.lastBroadcast(app.getPackageName() + ".ACTION_APPLY_THEME");
        assertEquals("com.teltenia.launcher.Android_ROUND", apply.getStringExtra("EXTRA_THEME_PKG"));
        assertEquals("Android round", apply.getStringExtra("EXTRA_THEME_NAME"));
        assertEquals("Theme applied, go back to desktop to use", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uninstallingTheAppliedThemeAppliesTheSecondOne() {
        // A downloaded theme is applied under "com.welrovan.theme." plus its folder name, so
        // Ocean's row carries the check mark.
        ThemeConfig.setThemePackageName(app, "com.welrovan.theme.Ocean");
        Activity store = Robolectric.buildActivity(KKStoreTabHostActivity.class).setup().get();
        assertEquals("\u2713 Ocean", title(grid(store), 5));
        open(store, 5).findViewById(R.id.theme_uninstall).performClick();
        ThemeTestSupport.settle();
        Intent apply = ThemeTestSupport.lastBroadcast("com.teltenia.launcher.ACTION_APPLY_THEME");
        assertNotNull(apply);
        // Removing the applied theme applies the theme in row 1, Mi 10 unbounded. Its file name is
        // the part of the package after "com.teltenia.launcher.".
        assertEquals("com.teltenia.launcher.Mi10_UNBOUNDED", apply.getStringExtra("EXTRA_THEME_PKG"));
        assertEquals("Mi10_UNBOUNDED", apply.getStringExtra("EXTRA_THEME_FILE_NAME"));
        // The store's grid is refreshed, so the check mark moves to the newly applied theme.
        assertEquals("\u2713 Mi 10 unbounded", title(grid(store), 1));
    }
}
