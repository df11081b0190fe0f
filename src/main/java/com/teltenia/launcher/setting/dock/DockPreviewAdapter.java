/*
 * Fills the dock preview row with one cell per entry in the icon map, looked up by position, while
 * a second map marks which positions are folders. Folder cells show the icon as an image view's
 * background with a zero top margin; all other cells show it above a text view.
 */
package com.teltenia.launcher.setting.dock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltenia.launcher.R;
import com.teltenia.launcher.Utilities;

import java.util.HashMap;
import java.util.Map;

public final class DockPreviewAdapter extends RecyclerView.Adapter {
    
    private Context mContext;
    Map<Integer, Drawable> mIcons;
    /**
     * Starts empty so that binding works before setFolders is called; containsKey is checked
     * before get, so a missing position is never unboxed.
     */
    private Map<Integer,Boolean> mDockFolders = new HashMap<>();


    public DockPreviewAdapter(Context context, Map<Integer, Drawable> icons) {
        mContext = context;
        mIcons = icons;
    }

    @Override
    public int getItemCount() {
        return mIcons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DockPreviewHolder holder = (DockPreviewHolder) viewHolder;
        if(mDockFolders.containsKey(i) && mDockFolders.get(i)){
            GridLayoutManager.LayoutParams params = ((GridLayoutManager.LayoutParams)holder.mPreviewContent.getLayoutParams());
            params.topMargin = Utilities.pxFromDp(0, mContext.getResources().getDisplayMetrics());
            holder.mPreviewContent.setLayoutParams(params);
            holder.mPreviewIcon.setBackgroundDrawable(mIcons.get(i));
        }else{
            holder.mPreviewTextIcon.setCompoundDrawables(null,mIcons.get(i),null,null);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dock_preview_item, viewGroup, false);
        return new DockPreviewHolder(this, view);
    }

    /**
     * Replaces the map rather than merging into it; call this before the row binds.
     */
    public void setFolders(Map<Integer, Boolean> dockFolders) {
        mDockFolders = dockFolders;
    }
}
