/*
 * Holds the three views of one dock_preview_item, looked up once per created cell. When the
 * adapter has exactly seven icons, both icon views are scaled to 80%; the count is read only at
 * creation, so a later change does not rescale existing holders.
 */
package com.teltenia.launcher.setting.dock;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenia.launcher.R;

final class DockPreviewHolder extends RecyclerView.ViewHolder {

    ImageView mPreviewIcon;
    TextView mPreviewTextIcon;
    FrameLayout mPreviewContent;

    public DockPreviewHolder(DockPreviewAdapter adapter, View itemView) {
        super(itemView);
        mPreviewTextIcon = (TextView) itemView.findViewById(R.id.preview_textview);
        mPreviewIcon = (ImageView) itemView.findViewById(R.id.preview);
        mPreviewContent = (FrameLayout) itemView.findViewById(R.id.preview_content);
        if(adapter.mIcons.size() == 7){
            mPreviewTextIcon.setScaleX(0.8f);
            mPreviewTextIcon.setScaleY(0.8f);
            mPreviewIcon.setScaleX(0.8f);
            mPreviewIcon.setScaleY(0.8f);
        }
    }
}
