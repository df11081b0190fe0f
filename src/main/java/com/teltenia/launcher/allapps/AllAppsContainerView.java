package com.teltenia.launcher.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.teltenia.launcher.AppInfo;
import com.teltenia.launcher.BubbleTextView;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.LauncherModel;
import com.teltenia.launcher.PromiseAppInfo;
import com.teltenia.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app drawer: every app, by name.
 */
public class AllAppsContainerView extends FrameLayout {

    private final ArrayList<AppInfo> mApps = new ArrayList<>();
    private final AppsAdapter mAdapter = new AppsAdapter();
    private GridView mGrid;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGrid = (GridView) findViewById(R.id.apps_list_view);
        mGrid.setNumColumns(Launcher.getLauncher(getContext()).getDeviceProfile().inv.numColumns);
        mGrid.setAdapter(mAdapter);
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
            int index = indexOf(app);
            if (index >= 0) {
                mApps.set(index, app);
            } else {
                mApps.add(app);
            }
        }
        Collections.sort(mApps, LauncherModel.getAppNameComparator());
        mAdapter.notifyDataSetChanged();
    }

    public void removeApps(List<AppInfo> apps) {
        for (AppInfo app : apps) {
            int index = indexOf(app);
            if (index >= 0) {
                mApps.remove(index);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void updatePromiseAppProgress(PromiseAppInfo app) {
        addOrUpdateApps(Collections.<AppInfo>singletonList(app));
    }

    /** Back at the top of the list. */
    public void reset() {
        mGrid.setSelection(0);
    }

    private int indexOf(AppInfo app) {
        for (int i = 0; i < mApps.size(); i++) {
            if (mApps.get(i).componentName.equals(app.componentName)) {
                return i;
            }
        }
        return -1;
    }

    private class AppsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mApps.size();
        }

        @Override
        public Object getItem(int position) {
            return mApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BubbleTextView icon = (BubbleTextView) (convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.all_apps_icon, parent, false));
            icon.applyFromApplicationInfo(mApps.get(position));
            icon.setOnClickListener(Launcher.getLauncher(getContext()));
            return icon;
        }
    }
}
