/*
 * A LinearLayout row that is rebuilt on each bind. Old children are removed, the icon pack's
 * resources are found by package name, and each id string becomes an equally weighted ImageView
 * sharing one click listener.
 */
package com.teltenia.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/** A row of an icon pack's icons, each a tappable image. */
public class IconSingleListItemView extends LinearLayout {

    public IconSingleListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the icons with the given resource ids of the pack, as bitmaps. */
    public void bind(int position, ArrayList<String> resIds, String iconPackPkg, OnClickListener listener) {
        removeAllViews();
        Resources res;
        // If the pack isn't installed, the row is left empty, since its children were already
        // removed.
        try {
            res = getContext().getPackageManager().getResourcesForApplication(iconPackPkg);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        for (String id : resIds) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(new BitmapDrawable(getResources(),
                    Utilities.createIconBitmap(res.getDrawable(Integer.parseInt(id), null), getContext())));
            // Width 0 with weight 1 shares the row equally, so four icons in a 1000 px row get 250
            // px each, all app_icon_size tall.
            LayoutParams lp = new LayoutParams(0, size, 1f);
            icon.setOnClickListener(listener);
            addView(icon, lp);
        }
    }
}
