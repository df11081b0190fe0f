/*
 * Loads the installed launcher activities and the saved dock, desktop and folder rows into memory,
 * then hands them to the launcher through Callbacks. startLoader must read the apps before the
 * rows, because application shortcuts take their title and icon from the app list and a fresh
 * database is filled from it. mBgWorkspaceItems holds every item, folder members included. bind
 * passes on only dock and desktop items, and folders carry their members in their contents.
 * Package broadcasts and folder edits change memory and the database together, then report to the
 * weakly held callbacks.
 */
package com.teltenia.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Process;
import android.os.UserHandle;

import com.teltenia.launcher.LauncherSettings.Favorites;
import com.teltenia.launcher.util.AppUtil;
import com.teltenia.launcher.util.ItemInfoMatcher;
import com.teltenia.launcher.util.MultiHashMap;
import com.teltenia.launcher.util.ViewOnDrawExecutor;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * Keeps the installed apps and the items of the workspace and the dock, in memory and in the
 * favourites database, and binds them to the launcher. Installed, updated and removed apps reach
 * it as package broadcasts.
 */
public class LauncherModel extends BroadcastReceiver {

    /**
     * A preference flag: when it is set, loadWorkspace writes the default layout once and then
     * removes the flag.
     */
    static final String EMPTY_DATABASE_CREATED = "EMPTY_DATABASE_CREATED";

    /**
     * bind calls startBinding, bindScreens, bindItems for the current page and the dock, and
     * finishFirstPageBind, then bindAllApplications and bindAllWidgets. The second bindItems and
     * finishBindingItems are queued on the executor given to finishFirstPageBind.
     */
    public interface Callbacks {
        int getCurrentWorkspaceScreen();
        void startBinding();
        void bindScreens(ArrayList<Long> orderedScreenIds);
        void bindItems(List<ItemInfo> items, boolean forceAnimateIcons);
        void finishFirstPageBind(ViewOnDrawExecutor executor);
        void finishBindingItems();
        void bindAllApplications(ArrayList<AppInfo> apps);
        void bindAppsAdded(ArrayList<Long> newScreens, ArrayList<ItemInfo> addNotAnimated,
                ArrayList<ItemInfo> addAnimated);
        void bindAppsAddedOrUpdated(ArrayList<AppInfo> apps);
        void bindAppInfosRemoved(ArrayList<AppInfo> apps);
        void bindWorkspaceComponentsRemoved(ItemInfoMatcher matcher);
        void bindShortcutsChanged(ArrayList<ShortcutInfo> updated, UserHandle user);
        void bindAllWidgets(MultiHashMap<String, AppWidgetProviderInfo> widgets);
    }

    private final Context mContext;
    private final IconCache mIconCache;
    private final InvariantDeviceProfile mIdp;
    /**
     * One entry per launchable activity; it supplies titles and icons for application shortcuts
     * and the default layout.
     */
    public final AllAppsList mBgAllAppsList = new AllAppsList();
    /**
     * Every loaded item: folders, widgets, and shortcuts in the dock, on the desktop and inside
     * folders.
     */
    final ArrayList<ItemInfo> mBgWorkspaceItems = new ArrayList<>();
    /**
     * Held weakly, so the model never keeps the launcher alive. getCallbacks returns null before
     * initialize is called or after the launcher is collected.
     */
    private WeakReference<Callbacks> mCallbacks;

    LauncherModel(Context context, IconCache iconCache, InvariantDeviceProfile idp) {
        mContext = context;
        mIconCache = iconCache;
        mIdp = idp;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry the package as a package: URI, so the filter has to name that
        // scheme to match them.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    /**
     * Orders apps by title with the default locale's Collator and breaks ties by component name,
     * so the order is total. Example: two apps both titled "Mail" are ordered by package and
     * class.
     */
    public static Comparator<AppInfo> getAppNameComparator() {
        final Collator collator = Collator.getInstance();
        return new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                int result = collator.compare(a.title.toString(), b.title.toString());
                return result != 0 ? result : a.componentName.compareTo(b.componentName);
            }
        };
    }

    void initialize(Callbacks callbacks) {
        mCallbacks = new WeakReference<>(callbacks);
    }

    /**
     * Identity comparison, so a new launcher instance is not current until initialize has been
     * called with it.
     */
    boolean isCurrentCallbacks(Callbacks callbacks) {
        return getCallbacks() == callbacks;
    }

    private Callbacks getCallbacks() {
        return mCallbacks == null ? null : mCallbacks.get();
    }

    /** Loads the apps and the items and binds them to the launcher. */
    void startLoader() {
        // Apps are loaded first, because loadWorkspace looks shortcuts up in this list and drops
        // rows whose app is missing, and the default layout is built from it.
        loadAllApps();
        loadWorkspace();
        bind();
    }

    private ArrayList<AppInfo> loadApps(String packageName) {
        // setPackage(null) removes the package filter, which is how loadAllApps asks for every
        // launcher activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        main.setPackage(packageName);
        PackageManager pm = mContext.getPackageManager();
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            // A label saved in ChangeIconPreference for this exact activity is used in place of
            // the system label.
            String label = ChangeIconPreference.getInstance(mContext).getValue(component.getPackageName(),
                    component.getClassName());
            apps.add(new AppInfo(component, label != null ? label : info.loadLabel(pm), mIconCache.getIcon(info.activityInfo)));
        }
        return apps;
    }

    private void loadAllApps() {
        // The list is rebuilt from scratch, so a reload replaces the previous entries instead of
        // adding to them.
        mBgAllAppsList.data.clear();
        mBgAllAppsList.data.addAll(loadApps(null));
        updateAllAppsPackages();
    }

    private void updateAllAppsPackages() {
        // One package per activity, each followed by ';'. Example: two activities of a.b and one
        // of c.d, in that order, give "a.b;a.b;c.d;".
        StringBuilder packages = new StringBuilder();
        for (AppInfo app : mBgAllAppsList.data) {
            packages.append(app.componentName.getPackageName()).append(';');
        }
        LauncherApplication.S_ALLAPPS_PKG = packages.toString();
    }

    /**
     * Matches the full component, so another activity of the same package does not match.
     */
    private AppInfo findApp(ComponentName component) {
        for (AppInfo app : mBgAllAppsList.data) {
            if (app.componentName.equals(component)) {
                return app;
            }
        }
        return null;
    }

    private void loadWorkspace() {
        mBgWorkspaceItems.clear();
        if (Utilities.getPrefs(mContext).getBoolean(EMPTY_DATABASE_CREATED, false)) {
            // Reads mBgAllAppsList, so loadAllApps must already have run.
            loadDefaultFavorites();
            Utilities.getPrefs(mContext).edit().remove(EMPTY_DATABASE_CREATED).apply();
        }
        ContentResolver cr = mContext.getContentResolver();
        // Ids of rows to delete; the deletes wait until every row has been read and the cursor is
        // closed.
        ArrayList<Long> gone = new ArrayList<>();
        HashMap<Long, FolderInfo> folders = new HashMap<>();
        Cursor c = cr.query(Favorites.CONTENT_URI, null, null, null, null);
        try {
            while (c.moveToNext()) {
                // Folders are kept by id, so the pass below can attach members whether their rows
                // come before or after the folder's row.
                if (c.getInt(c.getColumnIndexOrThrow(Favorites.ITEM_TYPE)) == Favorites.ITEM_TYPE_FOLDER) {
                    FolderInfo folder = new FolderInfo();
                    readItem(c, folder);
                    folders.put(folder.id, folder);
                    mBgWorkspaceItems.add(folder);
                    continue;
                }
                int itemType = c.getInt(c.getColumnIndexOrThrow(Favorites.ITEM_TYPE));
                // Both widget kinds read their span, id and provider. Only another app's widget is
                // checked against AppWidgetManager, so the launcher's own widgets are always kept.
                if (itemType == Favorites.ITEM_TYPE_APPWIDGET || itemType == Favorites.ITEM_TYPE_CUSTOM_APPWIDGET) {
                    LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo();
                    readItem(c, widget);
                    widget.spanX = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANX));
                    widget.spanY = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANY));
                    widget.appWidgetId = c.getInt(c.getColumnIndexOrThrow(Favorites.APPWIDGET_ID));
                    widget.providerName = ComponentName.unflattenFromString(
                            c.getString(c.getColumnIndexOrThrow(Favorites.APPWIDGET_PROVIDER)));
                    // A widget of another app needs its id still bound to the app.
                    if (itemType == Favorites.ITEM_TYPE_APPWIDGET
                            && AppWidgetManager.getInstance(mContext).getAppWidgetInfo(widget.appWidgetId) == null) {
                        gone.add(widget.id);
                    } else {
                        mBgWorkspaceItems.add(widget);
                    }
                    continue;
                }
                ShortcutInfo info = new ShortcutInfo();
                readItem(c, info);
                try {
                    // A missing intent string makes parseUri throw a NullPointerException; either
                    // exception drops the row.
                    info.intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow(Favorites.INTENT)), 0);
                } catch (URISyntaxException | NullPointerException e) {
                    gone.add(info.id);
                    continue;
                }
                // Application shortcuts replace the stored title and icon with the installed
                // app's. Other shortcuts decode the stored icon blob and leave iconBitmap
                // untouched when the blob is null.
                if (info.itemType == Favorites.ITEM_TYPE_APPLICATION) {
                    AppInfo app = findApp(info.intent.getComponent());
                    if (app == null) {
                        // The app is no longer installed.
                        gone.add(info.id);
                        continue;
                    }
                    info.title = app.title;
                    info.iconBitmap = app.iconBitmap;
                } else {
                    byte[] icon = c.getBlob(c.getColumnIndexOrThrow(Favorites.ICON));
                    if (icon != null) {
                        info.iconBitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                    }
                }
                mBgWorkspaceItems.add(info);
            }
        } finally {
            c.close();
        }
        // The items of a folder stand in it by their rank.
        for (ItemInfo info : new ArrayList<>(mBgWorkspaceItems)) {
            // The loop walks a copy because orphans are removed from mBgWorkspaceItems inside it.
            // A positive container is read as a folder id, and a member whose folder row is gone
            // is dropped and its row deleted.
            if (info.container > 0) {
                FolderInfo folder = folders.get(info.container);
                if (folder == null) {
                    mBgWorkspaceItems.remove(info);
                    gone.add(info.id);
                } else {
                    folder.contents.add((ShortcutInfo) info);
                }
            }
        }
        for (FolderInfo folder : folders.values()) {
            // Members are sorted by cellX, which addItemToFolder and updateFolderContents keep as
            // a zero-based rank.
            Collections.sort(folder.contents, new Comparator<ShortcutInfo>() {
                @Override
                public int compare(ShortcutInfo a, ShortcutInfo b) {
                    return Integer.compare(a.cellX, b.cellX);
                }
            });
        }
        for (long id : gone) {
            // Each dropped row is deleted separately by its id.
            cr.delete(Favorites.CONTENT_URI, Favorites._ID + " = ?", new String[]{String.valueOf(id)});
        }
    }

    /** An item's kind, place and title, from its row. */
    private static void readItem(Cursor c, ItemInfo info) {
        // Spans are not read here; loadWorkspace reads them only for widgets.
        info.id = c.getLong(c.getColumnIndexOrThrow(Favorites._ID));
        info.itemType = c.getInt(c.getColumnIndexOrThrow(Favorites.ITEM_TYPE));
        info.container = c.getLong(c.getColumnIndexOrThrow(Favorites.CONTAINER));
        info.screenId = c.getLong(c.getColumnIndexOrThrow(Favorites.SCREEN));
        info.cellX = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLX));
        info.cellY = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLY));
        info.title = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
    }

    /**
     * A fresh database: the all-apps button in the middle of the dock, then the installed apps by
     * name, in the dock's other cells and on the workspace's pages as a newly installed app is
     * placed, then the launcher's settings.
     */
    private void loadDefaultFavorites() {
        // Example: with 5 dock cells the button takes cell 5 / 2 = 2. screenId repeats cellX, as
        // it does for every dock item placed here.
        ShortcutInfo allApps = new ShortcutInfo();
        allApps.title = mContext.getString(R.string.title_all_apps);
        allApps.iconBitmap = Utilities.createIconBitmap(mContext.getDrawable(R.drawable.popup_drawer), mContext);
        allApps.intent = AppUtil.getIntentURI(mContext.getPackageName(), "launcher_all_apps");
        allApps.container = Favorites.CONTAINER_HOTSEAT;
        allApps.cellX = mIdp.numHotseatIcons / 2;
        allApps.cellY = 0;
        allApps.screenId = allApps.cellX;
        addItemToDatabase(allApps);

        // The sort works on a copy, so mBgAllAppsList keeps its load order.
        ArrayList<AppInfo> apps = new ArrayList<>(mBgAllAppsList.data);
        Collections.sort(apps, getAppNameComparator());
        int cell = 0;
        ArrayList<ItemInfo> placed = new ArrayList<>();
        for (AppInfo app : apps) {
            ShortcutInfo info = app.makeShortcut();
            // Skips the button's cell. Example with 5 cells: the first four apps take cells 0, 1,
            // 3 and 4, and the fifth app onward goes to the workspace.
            if (cell == allApps.cellX) {
                cell++;
            }
            if (cell < mIdp.numHotseatIcons) {
                info.container = Favorites.CONTAINER_HOTSEAT;
                info.cellX = cell;
                info.cellY = 0;
                info.screenId = cell++;
            } else {
                // placed also holds the dock items, but findSpaceForItem counts only desktop
                // items, so the first workspace app lands on page 0 at cell (0, 0).
                findSpaceForItem(info, placed, new ArrayList<Long>());
            }
            placed.add(info);
            // Each item is inserted at once, so its id is set before the next item is placed.
            addItemToDatabase(info);
        }
        // The launcher's own settings, at which the first run's desktop guide points.
        ShortcutInfo settings = new ShortcutInfo();
        settings.title = mContext.getString(R.string.settings_notification);
        settings.iconBitmap = Utilities.createIconBitmap(mContext.getDrawable(R.drawable.popup_setting), mContext);
        settings.intent = AppUtil.getIntentURI(mContext.getPackageName(), "shortcut_launcher_setting");
        // The settings shortcut is placed after all apps, in the next free workspace cell.
        findSpaceForItem(settings, placed, new ArrayList<Long>());
        addItemToDatabase(settings);
    }

    /**
     * Puts an item into the first free cell of the workspace, page by page; a new page is added
     * when all are full.
     */
    private void findSpaceForItem(ItemInfo item, List<ItemInfo> items, ArrayList<Long> newScreens) {
        // Pages are scanned in ascending id; within a page, rows run top to bottom and cells left
        // to right.
        TreeSet<Long> screens = getScreens(items);
        for (long screen : screens) {
            // Marks the cells covered by each desktop item's span on this page, clipped to the
            // grid so a span past the edge stays inside the array.
            boolean[][] occupied = new boolean[mIdp.numColumns][mIdp.numRows];
            for (ItemInfo info : items) {
                if (info.container == Favorites.CONTAINER_DESKTOP && info.screenId == screen) {
                    for (int x = info.cellX; x < info.cellX + info.spanX && x < mIdp.numColumns; x++) {
                        for (int y = info.cellY; y < info.cellY + info.spanY && y < mIdp.numRows; y++) {
                            occupied[x][y] = true;
                        }
                    }
                }
            }
            for (int y = 0; y < mIdp.numRows; y++) {
                for (int x = 0; x < mIdp.numColumns; x++) {
                    if (!occupied[x][y]) {
                        place(item, screen, x, y);
                        // Only page 0 from getScreens' fallback can count as new here, since every
                        // other scanned page already holds items.
                        if (!newScreens.contains(screen) && !hasItemsOnScreen(items, screen)) {
                            newScreens.add(screen);
                        }
                        return;
                    }
                }
            }
        }
        // Every page is full, so the item opens page last + 1 at (0, 0). Example: with pages 0 and
        // 1 full, it goes to page 2.
        long screen = screens.last() + 1;
        place(item, screen, 0, 0);
        newScreens.add(screen);
    }

    private static boolean hasItemsOnScreen(List<ItemInfo> items, long screen) {
        for (ItemInfo info : items) {
            if (info.container == Favorites.CONTAINER_DESKTOP && info.screenId == screen) {
                return true;
            }
        }
        return false;
    }

    private static void place(ItemInfo item, long screen, int x, int y) {
        item.container = Favorites.CONTAINER_DESKTOP;
        item.screenId = screen;
        item.cellX = x;
        item.cellY = y;
    }

    /** The workspace's screens that hold the items, in order; the first screen when none does. */
    private static TreeSet<Long> getScreens(List<ItemInfo> items) {
        TreeSet<Long> screens = new TreeSet<>();
        for (ItemInfo info : items) {
            if (info.container == Favorites.CONTAINER_DESKTOP) {
                screens.add(info.screenId);
            }
        }
        // The fallback means callers never get an empty set: bind reads an entry by index and
        // findSpaceForItem calls last().
        if (screens.isEmpty()) {
            screens.add(0L);
        }
        return screens;
    }

    private void bind() {
        final Callbacks callbacks = getCallbacks();
        if (callbacks == null) {
            return;
        }
        ArrayList<Long> screens = new ArrayList<>(getScreens(mBgWorkspaceItems));
        // Clamps the launcher's page to the loaded pages. Example: page 4 with two pages gives 1,
        // and -1 gives 0.
        int currentPage = Math.max(0, Math.min(callbacks.getCurrentWorkspaceScreen(), screens.size() - 1));
        long currentScreen = screens.get(currentPage);
        // The page in view and the dock first; the other pages once it has been drawn.
        final ArrayList<ItemInfo> firstPage = new ArrayList<>();
        final ArrayList<ItemInfo> otherPages = new ArrayList<>();
        // Folder members are in neither list; they reach the launcher inside their folder's
        // contents.
        for (ItemInfo info : mBgWorkspaceItems) {
            if (info.container == Favorites.CONTAINER_HOTSEAT || (info.container == Favorites.CONTAINER_DESKTOP
                    && info.screenId == currentScreen)) {
                firstPage.add(info);
            } else if (info.container == Favorites.CONTAINER_DESKTOP) {
                otherPages.add(info);
            }
        }
        callbacks.startBinding();
        callbacks.bindScreens(screens);
        callbacks.bindItems(firstPage, false);
        ViewOnDrawExecutor executor = new ViewOnDrawExecutor();
        callbacks.finishFirstPageBind(executor);
        // The task holds callbacks strongly, so the deferred bind still reaches this launcher even
        // though mCallbacks is weak.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callbacks.bindItems(otherPages, false);
                callbacks.finishBindingItems();
            }
        });
        // A copy, so later package events that change mBgAllAppsList do not alter the list the
        // launcher holds.
        callbacks.bindAllApplications(new ArrayList<>(mBgAllAppsList.data));

        // Widget providers are grouped under their package name.
        MultiHashMap<String, AppWidgetProviderInfo> widgets = new MultiHashMap<>();
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(mContext).getInstalledProviders()) {
            widgets.addToList(info.provider.getPackageName(), info);
        }
        callbacks.bindAllWidgets(widgets);
    }

    /**
     * The item writes its own columns, and the new row's id is stored back on the item for later
     * updates and deletes.
     */
    void addItemToDatabase(ItemInfo item) {
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        Uri uri = mContext.getContentResolver().insert(Favorites.CONTENT_URI, values);
        item.id = ContentUris.parseId(uri);
    }

    /** Forgets the items that the matcher selects, in memory and in the database. */
    void deleteItemsFromDatabase(ItemInfoMatcher matcher) {
        // Walks backwards, so removing the current item does not shift an unvisited item into its
        // index.
        for (int i = mBgWorkspaceItems.size() - 1; i >= 0; i--) {
            ItemInfo info = mBgWorkspaceItems.get(i);
            if (matcher.matches(info)) {
                deleteItem(info);
            }
        }
    }

    /**
     * Removes the item from memory, from the contents of its container folder if there is one, and
     * from the database. Deleting a folder leaves its members in place.
     */
    private void deleteItem(ItemInfo info) {
        mBgWorkspaceItems.remove(info);
        FolderInfo folder = findFolder(info.container);
        if (folder != null) {
            folder.contents.remove(info);
        }
        mContext.getContentResolver().delete(Favorites.CONTENT_URI, Favorites._ID + " = ?",
                new String[]{String.valueOf(info.id)});
    }

    /**
     * Linear scan over all items; returns null when no folder has this id.
     */
    FolderInfo findFolder(long id) {
        for (ItemInfo info : mBgWorkspaceItems) {
            if (info instanceof FolderInfo && info.id == id) {
                return (FolderInfo) info;
            }
        }
        return null;
    }

    /** Adds a new item of the workspace or the dock, such as a folder, to the database. */
    public void addWorkspaceItem(ItemInfo item) {
        addItemToDatabase(item);
        mBgWorkspaceItems.add(item);
    }

    /** Puts an item at the end of a folder; an item of the workspace moves into it. */
    public void addItemToFolder(ShortcutInfo item, FolderInfo folder) {
        // The rank is the folder's size before the add. Example: a folder of 3 gives cellX 3,
        // after its members at 0 to 2.
        item.container = folder.id;
        item.screenId = 0;
        item.cellX = folder.contents.size();
        item.cellY = 0;
        folder.contents.add(item);
        // A negative id marks an item with no row yet, which is inserted. Any other id has its row
        // rewritten with the new container and place.
        if (item.id < 0) {
            addWorkspaceItem(item);
        } else {
            updateItemInDatabase(item);
        }
    }

    /** The folder holds the chosen apps, in the order chosen. */
    void updateFolderContents(FolderInfo folder, List<ComponentName> apps) {
        // Walks a copy, because deleteItem also removes from folder.contents. Example: contents A,
        // B, C with apps C, D delete A and B, keep C at rank 0 and create D at rank 1.
        for (ShortcutInfo item : new ArrayList<>(folder.contents)) {
            if (!apps.contains(item.getTargetComponent())) {
                deleteItem(item);
            }
        }
        ArrayList<ShortcutInfo> contents = new ArrayList<>();
        for (ComponentName component : apps) {
            ShortcutInfo item = null;
            // If several members target the component, the last match is kept.
            for (ShortcutInfo old : folder.contents) {
                if (component.equals(old.getTargetComponent())) {
                    item = old;
                }
            }
            AppInfo app = findApp(component);
            // A chosen component with no existing member and no installed app is skipped.
            if (item == null && app != null) {
                item = app.makeShortcut();
                item.container = folder.id;
                addWorkspaceItem(item);
            }
            if (item != null) {
                // cellX is set after a new item's insert, so the update just below stores the rank
                // on its row.
                item.cellX = contents.size();
                updateItemInDatabase(item);
                contents.add(item);
            }
        }
        folder.contents.clear();
        folder.contents.addAll(contents);
    }

    /** The apps that some folder holds. */
    ArrayList<ComponentName> getFolderApps() {
        // An app held by two folders appears twice.
        ArrayList<ComponentName> apps = new ArrayList<>();
        for (ItemInfo info : mBgWorkspaceItems) {
            if (info.container > 0 && info.getTargetComponent() != null) {
                apps.add(info.getTargetComponent());
            }
        }
        return apps;
    }

    /**
     * Rewrites every column the item writes, matched by id; an id with no row updates nothing.
     */
    void updateItemInDatabase(ItemInfo item) {
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        mContext.getContentResolver().update(Favorites.CONTENT_URI, values, Favorites._ID + " = ?",
                new String[]{String.valueOf(item.id)});
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String packageName = data.getSchemeSpecificPart();
        // The replacing extra marks the remove and add broadcasts sent when an installed app is
        // updated.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // A remove while replacing is ignored; the add that follows is handled as an update
            // below.
            if (!replacing) {
                onPackageRemoved(packageName);
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !replacing) {
            onPackageAdded(packageName);
        } else {
            onPackageUpdated(packageName);
        }
    }

    private void onPackageAdded(String packageName) {
        ArrayList<AppInfo> added = loadApps(packageName);
        // A package without launcher activities changes nothing, not even the drawer.
        if (added.isEmpty()) {
            return;
        }
        mBgAllAppsList.removePackage(packageName);
        mBgAllAppsList.data.addAll(added);
        updateAllAppsPackages();

        ArrayList<Long> newScreens = new ArrayList<>();
        ArrayList<ItemInfo> addAnimated = new ArrayList<>();
        // The drawer gets the new apps in any case, the workspace while the desktop page says so.
        boolean addToHome = Utilities.getPrefs(mContext).getBoolean("pref_add_icon_to_home", true);
        for (AppInfo app : added) {
            // Skipped when the preference is off or some item, in any container, already targets
            // this activity.
            if (!addToHome || findWorkspaceItem(app.componentName) != null) {
                continue;
            }
            ShortcutInfo info = app.makeShortcut();
            // Each new shortcut joins mBgWorkspaceItems before the next search, so two new apps
            // never get the same cell.
            findSpaceForItem(info, mBgWorkspaceItems, newScreens);
            addItemToDatabase(info);
            mBgWorkspaceItems.add(info);
            addAnimated.add(info);
        }
        Callbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.bindAppsAddedOrUpdated(added);
            // Every new workspace item is bound as animated; the not-animated list is always
            // empty.
            callbacks.bindAppsAdded(newScreens, new ArrayList<ItemInfo>(), addAnimated);
        }
    }

    private ItemInfo findWorkspaceItem(ComponentName component) {
        for (ItemInfo info : mBgWorkspaceItems) {
            if (component.equals(info.getTargetComponent())) {
                return info;
            }
        }
        return null;
    }

    private void onPackageRemoved(String packageName) {
        // The removed entries are handed to the launcher below.
        ArrayList<AppInfo> removed = mBgAllAppsList.removePackage(packageName);
        updateAllAppsPackages();
        mIconCache.removeIconsForPkg(packageName);
        HashSet<String> packages = new HashSet<>();
        packages.add(packageName);
        UserHandle user = Process.myUserHandle();
        // Matches this package's items for the current user only.
        ItemInfoMatcher matcher = ItemInfoMatcher.ofPackages(packages, user);
        deleteItemsFromDatabase(matcher);
        Callbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.bindAppInfosRemoved(removed);
            callbacks.bindWorkspaceComponentsRemoved(matcher);
        }
    }

    /** An updated app: its activities, names and icons are read again. */
    private void onPackageUpdated(String packageName) {
        // Cleared before loadApps reads icons through the cache, so the new icons are read fresh.
        mIconCache.removeIconsForPkg(packageName);
        ArrayList<AppInfo> apps = loadApps(packageName);
        if (apps.isEmpty()) {
            // With no launcher activity left, the update is handled as a removal, which also
            // deletes the workspace items.
            onPackageRemoved(packageName);
            return;
        }
        mBgAllAppsList.removePackage(packageName);
        mBgAllAppsList.data.addAll(apps);
        ArrayList<ShortcutInfo> updated = new ArrayList<>();
        for (ItemInfo info : mBgWorkspaceItems) {
            ComponentName component = info.getTargetComponent();
            // Only items that target this package are looked at. An item whose activity no longer
            // exists keeps its old title and icon.
            AppInfo app = component != null && component.getPackageName().equals(packageName)
                    ? findApp(component) : null;
            if (app != null && info instanceof ShortcutInfo) {
                info.title = app.title;
                ((ShortcutInfo) info).iconBitmap = app.iconBitmap;
                updateItemInDatabase(info);
                updated.add((ShortcutInfo) info);
            }
        }
        Callbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.bindAppsAddedOrUpdated(apps);
            callbacks.bindShortcutsChanged(updated, Process.myUserHandle());
        }
    }
}
