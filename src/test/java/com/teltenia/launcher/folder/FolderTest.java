/*
 * Checks that workspace folders persist across a launcher restart, and that the folder's app
 * picker feeds chosen apps back into the folder. folderWithClock() turns the first page's cell
 * (0,0), which holds Clock, into a folder holding Clock, as the "add to folder" action does. The
 * first test destroys the activity, starts a new one and compares the restored folder and its
 * database rows. The second test opens the folder and its picker, then hands the picker's result
 * back with receiveResult. Finally it checks that apps already in a folder are filtered out of
 * another folder's offer.
 */
package com.teltenia.launcher.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.teltenia.launcher.AppInfo;
import com.teltenia.launcher.CellLayout;
import com.teltenia.launcher.FolderInfo;
import com.teltenia.launcher.ItemInfo;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherSettings;
import com.teltenia.launcher.R;
import com.teltenia.launcher.ShortcutInfo;
import com.teltenia.launcher.Start;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FolderTest {

    @Before
    public void setUp() {
        Start.device();
        Start.firstRunDone();
    }

    private static void settle() {
        // Advances the main looper's clock two seconds, so the launcher's delayed loading work
        // runs.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The Clock icon of the first page goes into a new folder in its cell, as "add to folder" does. */
    private static FolderIcon folderWithClock(Launcher launcher) {
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        // The default layout must place the Clock shortcut at cell (0,0) of page 0; the cast on
        // the next line relies on that.
        View clock = page.getChildAt(0, 0);
        ShortcutInfo info = (ShortcutInfo) clock.getTag();
        // The shortcut's view is removed first, so the cell is free for the folder icon placed at
        // the same container, screen and cell.
        page.removeView(clock);
        FolderIcon icon = launcher.addFolder(page, info.container, info.screenId, info.cellX, info.cellY);
        icon.prepareCreateAnimation(clock);
        // The folder takes the Clock item. The folder's id is read afterwards, on the assumption
        // that the folder row has been stored by then.
        icon.addItem(info, true);
        return icon;
    }

    @Test
    public void folderKeepsItsItemsAcrossARestart() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        settle();
        FolderIcon icon = folderWithClock(controller.get());
        long folderId = icon.getFolderInfo().id;
        controller.pause().stop().destroy();

        // A new activity has only the stored state to go by, so what it shows at (0,0) shows what
        // was written.
        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        settle();
        View restored = ((CellLayout) again.getWorkspace().getChildAt(0)).getChildAt(0, 0);
        assertTrue(restored instanceof FolderIcon);
        FolderInfo folder = ((FolderIcon) restored).getFolderInfo();
        assertEquals(folderId, folder.id);
        assertEquals("Clock", folder.contents.get(0).title.toString());
        try (Cursor c = again.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null,
                "container = ?", new String[]{String.valueOf(folderId)}, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void openFolderPicksItsAppsInThePicker() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        settle();
        FolderIcon icon = folderWithClock(launcher);
        icon.performClick();
        // An opened folder is the last child added to the drag layer.
        Folder folder = (Folder) launcher.getDragLayer().getChildAt(launcher.getDragLayer().getChildCount() - 1);
        folder.findViewById(R.id.folder_add_apps).performClick();
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(AppsSelectActivity.class.getName(), request.intent.getComponent().getClassName());

        AppsSelectActivity picker = Robolectric.buildActivity(AppsSelectActivity.class, request.intent).setup().get();
        settle();
        SimpleAllAppsView apps = (SimpleAllAppsView) picker.findViewById(R.id.all_apps_view);
        ViewGroup firstPage = (ViewGroup) apps.getPageAt(0);
        // The folder's own app comes first, checked; the others follow by name.
        assertEquals("Clock", ((AppInfo) firstPage.getChildAt(0).getTag()).title.toString());
        // Browser follows the checked Clock because it comes first by name among the other APPS.
        assertEquals("Browser", ((AppInfo) firstPage.getChildAt(1).getTag()).title.toString());
        for (int i = 0; i < firstPage.getChildCount(); i++) {
            if ("Music".equals(((AppInfo) firstPage.getChildAt(i).getTag()).title.toString())) {
                // Clicking Music's cell checks it, so the result carries Clock and Music.
                firstPage.getChildAt(i).performClick();
            }
        }
        picker.findViewById(R.id.bt_ok).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        ArrayList<ComponentName> chosen = result.getParcelableArrayListExtra("apps");
        assertEquals(2, chosen.size());

        // Hands the picker's result to the launcher as the answer to its request, and the folder
        // adds the new app after Clock.
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, result);
        settle();
        FolderInfo info = icon.getFolderInfo();
        assertEquals(2, info.contents.size());
        assertEquals("Music", info.contents.get(1).title.toString());
        assertEquals(2, ((android.widget.GridView) folder.findViewById(R.id.folder_content)).getAdapter().getCount());

        // An app in a folder is no longer offered to another folder.
        ArrayList<AppInfo> all = new ArrayList<>();
        for (ItemInfo item : new ArrayList<ItemInfo>(info.contents)) {
            AppInfo app = new AppInfo();
            app.componentName = item.getTargetComponent();
            all.add(app);
        }
        // Every app built here comes from the folder's contents. The assertion requires
        // folderSelectAppIfNeeds to drop each app whose component is already in a folder, even
        // with an empty second list.
        Launcher.folderSelectAppIfNeeds(all, new ArrayList<ComponentName>());
        assertTrue(all.isEmpty());
    }
}
