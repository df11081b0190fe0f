/*
 * Shows installed apps as a paged grid and lets the user toggle apps in and out of a selection set
 * of component names. init builds the app list from a shallow clone of the model's all-apps data,
 * runs two Launcher helpers on it, sorts it by name and puts the apps that were already selected
 * in front. From the apps-per-page size it works out how many pages to show. syncPages then
 * creates one SimpleCellLayout per page, and each page fills its own items on syncPageItems.
 * setSelectedApps should run before init so earlier choices lead the list, and setRootView before
 * any scrolling, since onScrollChanged drives its page indicator.
 */
package com.teltenia.launcher.folder;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teltenia.launcher.R;
import com.teltenia.launcher.AppInfo;
import com.teltenia.launcher.IconCache;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherAppState;
import com.teltenia.launcher.LauncherModel;
import com.teltenia.launcher.LauncherSettings;
import com.teltenia.launcher.PagedView;
import com.teltenia.launcher.pageindicators.PageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

class SimpleAllAppsView extends PagedView implements View.OnClickListener {

    public SimpleAllAppsView(Context context) {
        this(context, null);
    }

    public SimpleAllAppsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleAllAppsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        mContentIsRefreshable = true;
        LauncherAppState appState = LauncherAppState.getInstance(context);
        mModel = appState.getModel();
        setAlwaysDrawnWithCacheEnabled(false);
        mIconCache = appState.getIconCache();
        mPackageManager = context.getPackageManager();
        mLabelCache = new HashMap<>();
        mSelectedApps = new LinkedHashSet<>();
    }

    public final void init(int type) {
        ArrayList<AppInfo> apps = null;
        // Only the hotseat and desktop container types build a list here.
        switch (type) {
        case LauncherSettings.Favorites.CONTAINER_HOTSEAT:
        case LauncherSettings.Favorites.CONTAINER_DESKTOP:
            // The clone keeps the filtering, sorting and insertion below off the model's own
            // background list.
            ArrayList<AppInfo> allApps = (ArrayList)mModel.mBgAllAppsList.data.clone();
            
            // Selected apps are picked from the clone before the Launcher helpers run on allApps,
            // so this front group is not affected by them.
            ArrayList<AppInfo> selectedApps = new ArrayList<AppInfo>();
            for(int i = 0; i < allApps.size(); i++) {
            	AppInfo info = allApps.get(i);
            	if(mSelectedApps.contains(info.componentName)){
            		selectedApps.add(info);
            	}
            }
        	
        	Launcher.hideAndPfolderAppIfNeeds(this.getContext(), allApps);
        	Launcher.folderSelectAppIfNeeds(allApps, this.getSelectedApps());
        	Collections.sort(allApps, LauncherModel.getAppNameComparator());
        	Collections.sort(selectedApps, LauncherModel.getAppNameComparator());

            apps = allApps;
            // selected apps are listed first
        	apps.addAll(0, selectedApps);

            break;
        }

        mApps = apps;
        Configuration c = getResources().getConfiguration();
        int iconLand = c.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1:0;
        // Apps per page: portrait 4 rows × 4 columns = 16, landscape 3 × 4 = 12, and a large
        // tablet 4 × 7 = 28.
        int targetRow = iconLand != 0 ? 3 : 4;
        int targetCol = 4;
        if (getResources().getBoolean(R.bool.is_large_tablet)) {
            targetRow = 4;
            targetCol = 7;
        }

        // Float division makes the page count round up, so 30 apps in portrait give ceil(30 /
        // 16.0) = 2 pages rather than 1.
        mPages = (int) Math.ceil(mApps.size() / (float)(targetRow * targetCol));
        
        final int padding = getResources().getDimensionPixelSize(R.dimen.dialog_padding);
        // The top inset is two and a half times the padding on the other sides.
        setPadding(padding, (int) (padding * 2.5), padding, padding);
        setPageSpacing(padding);
        
        // Marking the data ready and invalidating the pages is posted, so it runs after init
        // returns, on a later pass of the view's message queue.
        post(new Runnable() {
            public void run() {
                setDataIsReady();
                invalidatePageData(false); 
            }
        });
    }

    @Override
    public final void syncPageItems(final int page) {
        SimpleCellLayout layout = (SimpleCellLayout) getPageAt(page);
        layout.syncPageItems(page);
    }

    @Override
    public final void syncPages() {
        // Pages are rebuilt from nothing on each call, using the mPages value that init set.
        removeAllViews();

        PagedView.LayoutParams lp = new PagedView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Context context = getContext();
        for (int i = 0; i < mPages; i++) {
            SimpleCellLayout layout = new SimpleCellLayout(context, this);
            addView(layout, lp);
        }
    }

   public void onChildViewAdded(View parent, View child) {
		super.onChildViewAdded(parent, child);
	}

    @Override
    public void onClick(final View v) {
    	Object tag = v.getTag();
    	// Views without an AppInfo tag are ignored, and a tapped app flips between selected and
    	// unselected.
    	if (tag instanceof AppInfo) {
    		AppInfo appInfo = (AppInfo) tag;
    		ComponentName component = appInfo.componentName;
    		if (mSelectedApps.contains(component)) {
    			mSelectedApps.remove(component);
    		} else {
    			mSelectedApps.add(component);
    		}
    	}
    }
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	super.onScrollChanged(l, t, oldl, oldt);
    	// Needs mPageIndicator from setRootView, since the indicator follows the horizontal scroll
    	// against the maximum scroll.
    	mPageIndicator.setScroll(l, mMaxScrollX);
    }

    private LinearLayout mLinearLayout;
    private PageIndicator mPageIndicator;

    public final void setRootView(LinearLayout rootView) {
        mLinearLayout = rootView;
        mPageIndicator = (PageIndicator) mLinearLayout.findViewById(R.id.page_indicator);
        initParentViews(mLinearLayout);
    }

    /**
     * Returns a new list in the order in which the apps were selected.
     */
    public final ArrayList<ComponentName> getSelectedApps() {
    	ArrayList<ComponentName> keys = new ArrayList<ComponentName>();
    	Iterator<ComponentName> iter = mSelectedApps.iterator();
    	while(iter.hasNext()) {
    		keys.add(iter.next());
    	}
    	return keys;
    }

	/**
	 * Adds to the current selection without clearing it, and the set ignores duplicates.
	 */
	public final void setSelectedApps(List<ComponentName> selected) {
		for (int i = 0; i < selected.size(); i++) {
			ComponentName key = selected.get(i);
			mSelectedApps.add(key);
		}
	}
	private LauncherModel mModel;
	private IconCache mIconCache;

    private PackageManager mPackageManager;

    private HashMap<Object, CharSequence> mLabelCache;
    protected List<AppInfo> mApps;

    /**
     * A LinkedHashSet keeps insertion order, which getSelectedApps reports.
     */
    protected LinkedHashSet<ComponentName> mSelectedApps;

    private int mPages;
}
