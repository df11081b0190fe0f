/*
 * Keeps every app in mApps, sorted by name with one entry per component. A second list, mItems, is
 * rebuilt from it whenever apps change or the drawer opens: apps hidden system wide are dropped,
 * recent apps go first, and in the paged style the pages are rebuilt from copies of it. The grid's
 * adapter holds mItems itself, and the ruler and the scroll callback both skip the first
 * mRecentCount entries. The update methods use the views found in onFinishInflate, so they have to
 * run after it.
 */
package com.teltenia.launcher.allapps;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.teltenia.launcher.AppInfo;
import com.teltenia.launcher.BubbleTextView;
import com.teltenia.launcher.ItemInfo;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherModel;
import com.teltenia.launcher.PagedView;
import com.teltenia.launcher.PromiseAppInfo;
import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;
import com.teltenia.launcher.recent.DrawerSortByFavoriteManager;
import com.teltenia.launcher.setting.SettingsProvider;
import com.teltenia.launcher.setting.data.SettingData;
import com.teltenia.launcher.util.PackageUserKey;
import com.teltenia.launcher.views.RulerView;
import com.teltenia.launcher.views.RulerViewTextToast;
import com.welrovan.theme.store.util.WallpaperUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The app drawer: every app by name, after the recently used ones when that section is on, with an
 * A-Z ruler at its side that jumps to the apps of a letter; or, in the paged style, the same apps on
 * pages side by side. Its style, columns, grid and background are the drawer settings'.
 */
public class AllAppsContainerView extends FrameLayout implements RulerView.OnRulerChangeListener,
        AbsListView.OnScrollListener {

    /**
     * Sorted by name and unique by component; getApps hands out this list itself.
     */
    private final ArrayList<AppInfo> mApps = new ArrayList<>();
    /** What the grid shows: the recent apps, then every app. */
    private final ArrayList<AppInfo> mItems = new ArrayList<>();
    /**
     * How many entries at the head of mItems are recent apps; each of them appears again in the
     * full list below.
     */
    private int mRecentCount;
    /**
     * Shares mItems, so every change to that list needs the notifyDataSetChanged done at the end
     * of updateItems.
     */
    private final AppsAdapter mAdapter = new AppsAdapter(mItems);
    private GridView mGrid;
    /**
     * The paged style's container, created in code rather than found in the layout; updateItems
     * rebuilds its pages.
     */
    private PagedView mPages;
    private RulerView mRuler;
    private RulerViewTextToast mRulerToast;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGrid = findViewById(R.id.apps_list_view);
        mGrid.setNumColumns(columns());
        mGrid.setAdapter(mAdapter);
        mPages = new PagedView(getContext(), null) {
        };
        addView(mPages);
        mGrid.setOnScrollListener(this);
        mRuler = findViewById(R.id.ruler);
        mRuler.setOnRulerChangeListener(this);
    }

    public List<AppInfo> getApps() {
        return mApps;
    }

    public void setApps(List<AppInfo> apps) {
        mApps.clear();
        addOrUpdateApps(apps);
    }

    public void addOrUpdateApps(List<AppInfo> apps) {
        for (AppInfo app : apps) {
            // An app that is already present is replaced in place, so a promise app's progress
            // update overwrites its entry instead of adding a second one.
            int index = indexOf(mApps, app.componentName);
            if (index >= 0) {
                mApps.set(index, app);
            } else {
                mApps.add(app);
            }
        }
        // The whole list is sorted again after each batch, because replaced or appended apps can
        // belong anywhere by name.
        Collections.sort(mApps, LauncherModel.getAppNameComparator());
        updateItems();
    }

    public void removeApps(List<AppInfo> apps) {
        for (AppInfo app : apps) {
            // Apps that are not in the list are ignored; removing keeps the order, so no sort is
            // needed.
            int index = indexOf(mApps, app.componentName);
            if (index >= 0) {
                mApps.remove(index);
            }
        }
        updateItems();
    }

    public void updatePromiseAppProgress(PromiseAppInfo app) {
        addOrUpdateApps(Collections.<AppInfo>singletonList(app));
    }

    /** The icons of these apps show their new notification badges. */
    public void updateIconBadges(Set<PackageUserKey> updatedBadges) {
        // One key is refilled for each icon; only the grid's current child views are updated, not
        // the pages of the paged style.
        PackageUserKey key = new PackageUserKey(null, null);
        for (int i = 0; i < mGrid.getChildCount(); i++) {
            ItemInfo info = (ItemInfo) mGrid.getChildAt(i).getTag();
            if (key.updateFromItemInfo(info) && updatedBadges.contains(key)) {
                ((BubbleTextView) mGrid.getChildAt(i)).applyBadgeState(info);
            }
        }
    }

    /** The vertical list's columns. */
    private int columns() {
        // Defaults to 4; a stored value that is not a number makes parseInt throw.
        return Integer.parseInt(Utilities.getPrefs(getContext()).getString("ui_vertical_drawer_column", "4"));
    }

    private boolean isPaged() {
        // Paged only when the style setting equals the pager string; the default, vertical, is not
        // paged.
        return getContext().getString(R.string.pager).equals(
                Utilities.getPrefs(getContext()).getString("ui_drawer_style", "vertical"));
    }

    /** As the drawer opens: its style, columns and background as set, the recent apps read anew, the list at its top. */
    public void reset() {
        // A blurred background is used only when that style is chosen and a wallpaper bitmap comes
        // back; otherwise the drawer color setting is used.
        Bitmap blurred = "Blur wallpaper".equals(SettingData.getDrawerBgColorStyle(getContext()))
                ? WallpaperUtil.getWallpaperBitmap(getContext(), 4, 16) : null;
        if (blurred != null) {
            // The wallpaper, shrunk and blurred, stretched over the drawer.
            setBackground(new BitmapDrawable(getResources(), blurred));
        } else {
            setBackgroundColor(SettingData.getDrawerBgColor(getContext()));
        }
        mGrid.setNumColumns(columns());
        mGrid.setVisibility(isPaged() ? GONE : VISIBLE);
        // The ruler serves only the vertical grid, so it follows the grid's visibility.
        mRuler.setVisibility(mGrid.getVisibility());
        mPages.setVisibility(isPaged() ? VISIBLE : GONE);
        updateItems();
        mGrid.setSelection(0);
        mPages.setCurrentPage(0);
    }

    /** The apps launched last, a row of them at most, when the recent-apps section is on. */
    private void updateItems() {
        // Hidden apps leave the drawer too while they are hidden system wide.
        ArrayList<AppInfo> shown = new ArrayList<>(mApps);
        if (SettingsProvider.getPrefHideAppsIsSystemWide(getContext())) {
            // Works on the copy, so mApps itself is left as it was.
            Launcher.hideAndPfolderAppIfNeeds(getContext(), shown);
        }
        mItems.clear();
        if (Utilities.getPrefs(getContext()).getBoolean("pref_enable_recent_apps_section", false)) {
            // One row at most: with 4 columns, only the first 4 recent names found among the shown
            // apps are added, and names not found are skipped without counting.
            int max = columns();
            for (String name : DrawerSortByFavoriteManager.getInstance(getContext()).getRecentsFavoriteList()) {
                int index = indexOf(shown, ComponentName.unflattenFromString(name));
                if (index >= 0 && mItems.size() < max) {
                    mItems.add(shown.get(index));
                }
            }
        }
        // Taken before the full list is added, so it counts only the recent entries.
        mRecentCount = mItems.size();
        mItems.addAll(shown);
        mAdapter.notifyDataSetChanged();
        if (isPaged()) {
            // Pages of the drawer grid's rows and columns ("RxC").
            String[] grid = Utilities.getPrefs(getContext()).getString("ui_drawer_portrait_grid", "5x4").split("x");
            // With the default 5x4 a page holds 20 apps, so 45 items make pages of 20, 20 and 5.
            int perPage = Integer.parseInt(grid[0]) * Integer.parseInt(grid[1]);
            mPages.removeAllViews();
            for (int i = 0; i < mItems.size(); i += perPage) {
                GridView page = new GridView(getContext());
                page.setNumColumns(Integer.parseInt(grid[1]));
                // Each page copies its slice, because a subList view of mItems would break when
                // mItems is cleared on the next update.
                page.setAdapter(new AppsAdapter(new ArrayList<>(mItems.subList(i, Math.min(i + perPage, mItems.size())))));
                mPages.addView(page);
            }
        }
    }

    private static int indexOf(List<AppInfo> apps, ComponentName component) {
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).componentName.equals(component)) {
                return i;
            }
        }
        return -1;
    }

    /** The ruler's letter for an app: the first letter of its name, or "#". */
    private static String sectionOf(AppInfo app) {
        String title = app.title.toString().trim();
        // A blank title, or one that starts with a digit or a sign, gives #; for example, "  maps"
        // gives M and "2048" gives #.
        char first = title.isEmpty() ? '#' : Character.toUpperCase(title.charAt(0));
        return Character.isLetter(first) ? String.valueOf(first) : "#";
    }

    @Override
    public void onRulerChange(String letter) {
        // This value is ignored: nothing scrolls and no bubble shows.
        if ("cancel_ruler".equals(letter)) {
            return;
        }
        int position = -1;
        if ("@".equals(letter)) {
            position = 0;
        } else {
            // The first app of the letter, or of the next letter that has apps.
            for (int i = mRecentCount; i < mItems.size(); i++) {
                // Sections compare as strings: for C, with sections A, B and D, the first D app is
                // chosen; # sorts before every letter, so it picks the first app after the
                // recents.
                if (sectionOf(mItems.get(i)).compareTo(letter) >= 0) {
                    position = i;
                    break;
                }
            }
        }
        // If no app is at or after the letter, the list stays where it is, but the bubble still
        // shows.
        if (position >= 0) {
            mGrid.smoothScrollToPositionFromTop(position, 0, 0);
        }
        if (mRulerToast == null) {
            // Created once, on the first letter, inside the launcher's drag layer.
            mRulerToast = new RulerViewTextToast(getContext(), Launcher.getLauncher(getContext()).getDragLayer());
        }
        // The bubble stands in the drag layer, beside the ruler at the finger.
        int[] point = mRuler.getPosition();
        mRulerToast.show(new int[]{getLeft() + mRuler.getLeft(), getTop() + mRuler.getTop() + point[1]}, letter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** The ruler lights the letters of the apps in view. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Recent entries are skipped: with 4 recents and items 0 to 11 in view, the lit range runs
        // from the section of item 4 to that of item 11.
        int first = Math.max(firstVisibleItem, mRecentCount);
        int last = firstVisibleItem + visibleItemCount - 1;
        // Guards against an empty view, a view that shows only recents, and a count that runs past
        // the list after a change.
        if (visibleItemCount > 0 && first <= last && last < mItems.size()) {
            String start = sectionOf(mItems.get(first));
            String end = sectionOf(mItems.get(last));
            mRuler.lightRuler(start, end, start.equals(end));
        }
    }

    private class AppsAdapter extends BaseAdapter {

        private final List<AppInfo> mAppsShown;

        AppsAdapter(List<AppInfo> apps) {
            mAppsShown = apps;
        }

        @Override
        public int getCount() {
            return mAppsShown.size();
        }

        @Override
        public Object getItem(int position) {
            return mAppsShown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused and fully rebound, and the launcher handles clicks and
            // long presses on every icon.
            BubbleTextView icon = (BubbleTextView) (convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.all_apps_icon, parent, false));
            icon.applyFromApplicationInfo(mAppsShown.get(position));
            icon.applyIconLayout(Launcher.getLauncher(getContext()).getDeviceProfile(), true);
            icon.setOnClickListener(Launcher.getLauncher(getContext()));
            icon.setOnLongClickListener(Launcher.getLauncher(getContext()));
            return icon;
        }
    }
}
