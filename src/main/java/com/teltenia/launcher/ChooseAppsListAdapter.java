/*
 * Fills a list of apps with rows, each an inflated item layout showing one AppInfo's icon bitmap
 * and title. The row count and the row contents are read straight from the list passed in at
 * construction. getView reuses rows that the list view hands back and fills in their two child
 * views again.
 */
package com.teltenia.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter that shows each app's icon and title from the captured list.
 */
final class ChooseAppsListAdapter extends BaseAdapter {
    final Launcher launcher;
    Context mContext;
    ArrayList<AppInfo> mInfos;

    /**
     * The list is kept by reference, so changes to it show up on the next redraw.
     */
    ChooseAppsListAdapter(Launcher launcher, ArrayList mInfos, Context mContext) {
        super();
        this.launcher = launcher;
        this.mInfos = mInfos;
        this.mContext = mContext;
    }

    @Override
    public final int getCount() {
        return mInfos.size();
    }

    @Override
    public final Object getItem(int i) {
        return mInfos.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup group) {
        // Recycled rows are reused. Only newly created rows are inflated, with attach set to false
        // so the list view adds them itself.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.popup_select_apps_item, group, false);
        }
        // Both views are looked up on every call, for new and recycled rows alike, because a
        // recycled row still shows the app it last held until these setters overwrite it.
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        // i must be below getCount(); an index past the list's end throws
        // IndexOutOfBoundsException.
        AppInfo info = mInfos.get(i);
        iconView.setImageBitmap(info.iconBitmap);
        titleView.setText(info.title);
        return view;
    }
}
