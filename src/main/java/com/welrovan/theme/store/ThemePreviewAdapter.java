/*
 * Binds a list of model ThemeInfo to grid cells. Each cell shows the bitmap that the subclass's
 * getBitmapByPkg gives for the package, or a placeholder. A tap converts the theme through
 * toDetail and opens ThemeApplyActivity. Subclasses may keep decoded previews in mBitmaps, which
 * recycle releases.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenia.launcher.R;
import com.welrovan.theme.store.model.ThemeInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The themes of a store tab as a grid of previews; tapping a preview opens the theme's detail,
 * where it is applied or uninstalled.
 */
public abstract class ThemePreviewAdapter extends BaseAdapter {
    protected final Context mContext;
    /**
     * The list is held by reference and not copied, so the grid shows changes to it once
     * notifyDataSetChanged is called.
     */
    private final List<ThemeInfo> mList;
    /** The preview of each package, decoded once. */
    protected HashMap<String, Bitmap[]> mBitmaps = new HashMap<>();

    public ThemePreviewAdapter(Context context, List<ThemeInfo> list) {
        mContext = context;
        mList = list;
    }

    /**
     * This is called for every bound cell, including rebinding on scroll, so a slow decode here
     * repeats each time; returning null shows the placeholder.
     */
    public abstract Bitmap getBitmapByPkg(String pkg);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are; the image, name and click listener are all set
        // again below, so none of the earlier theme carries over.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.theme_preview_grid_item, parent, false);
        final ThemeInfo theme = mList.get(position);
        ImageView preview = (ImageView) view.findViewById(R.id.theme_preview_image);
        Bitmap bitmap = getBitmapByPkg(theme.packageName);
        if (bitmap != null) {
            preview.setImageBitmap(bitmap);
        } else {
            preview.setImageResource(R.drawable.theme_placeholder);
        }
        TextView name = (TextView) view.findViewById(R.id.theme_name);
        name.setText(theme.isApply ? "\u2713 " + theme.name : theme.name);
        // The new listener replaces the old one on a reused cell, so a tap opens this theme and
        // position, not the ones the cell showed before.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ThemeApplyActivity.class);
                intent.putExtra("theme_data", toDetail(theme));
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /** The theme as its detail screen takes it. */
    static com.welrovan.theme.store.bean.ThemeInfo toDetail(ThemeInfo theme) {
        com.welrovan.theme.store.bean.ThemeInfo detail = new com.welrovan.theme.store.bean.ThemeInfo();
        detail.name = theme.name;
        detail.packageName = theme.packageName;
        detail.previewUrl = theme.previewUrl;
        detail.previewUrls.addAll(theme.previewUrls);
        detail.isApplied = theme.isApply;
        detail.isFileTheme = theme.isLocal;
        detail.installedLikeNum = theme.likeCount;
        return detail;
    }

    /**
     * The drawable that a theme package names as its preview: the one its string theme_preview1
     * names, else the first of the usual preview names; 0 if it has none.
     */
    public int getPreviewDrawableResId(Context packageContext) {
        Resources res = packageContext.getResources();
        String pkg = packageContext.getPackageName();
        // A package may name its preview through the string theme_preview1, whose value is a
        // drawable name. The second lookup turns that name into an id, and gives 0 when no
        // drawable has that name.
        int id = res.getIdentifier("theme_preview1", "string", pkg);
        if (id > 0) {
            id = res.getIdentifier(res.getString(id), "drawable", pkg);
        }
        // This runs only while no id has been found, and tries ThemeApplyActivity.previewNames in
        // order, stopping at the first match.
        for (int i = 0; id <= 0 && i < ThemeApplyActivity.previewNames.length; i++) {
            id = res.getIdentifier(ThemeApplyActivity.previewNames[i], "drawable", pkg);
        }
        // getIdentifier gives 0 when nothing matches, so the result is either 0 or a real id.
        return Math.max(id, 0);
    }

    /** Frees the decoded previews. */
    public void recycle() {
        // Only index 0 of each cached array is recycled; the map is then cleared so no recycled
        // bitmap is handed out again.
        for (Bitmap[] cell : mBitmaps.values()) {
            if (cell[0] != null) {
                cell[0].recycle();
            }
        }
        mBitmaps.clear();
    }
}
