/*
 * Fills the sheet with one row per widget that the launcher lists for the item's package and user,
 * then adds the sheet to the drag layer. Tapping a row closes the sheet and adds that widget. A
 * click on the sheet itself closes it, which means removing it from its parent.
 */
package com.teltenia.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenia.launcher.AbstractFloatingView;
import com.teltenia.launcher.ItemInfo;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.util.PackageUserKey;

/**
 * The widgets of one app, in a sheet at the bottom of the drag layer; a tap on one puts it on the page in view, a
 * tap beside the sheet closes it.
 */
public class WidgetsBottomSheet extends AbstractFloatingView implements View.OnClickListener {

    public WidgetsBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void populateAndShow(ItemInfo itemInfo) {
        final Launcher launcher = Launcher.getLauncher(getContext());
        ((TextView) findViewById(R.id.title)).setText(getContext().getString(R.string.widgets_bottom_sheet_title,
                itemInfo.title));
        LinearLayout list = (LinearLayout) findViewById(R.id.widgets);
        // The item must have a target component; the key takes its package together with the
        // item's user.
        PackageUserKey key = new PackageUserKey(itemInfo.getTargetComponent().getPackageName(), itemInfo.user);
        // 12 dp in pixels, truncated: at density 3 it is 36 pixels above and below each label.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (final AppWidgetProviderInfo widget : launcher.getWidgetsForPackageUser(key)) {
            TextView row = new TextView(getContext());
            row.setText(widget.loadLabel(getContext().getPackageManager()));
            row.setTextColor(getContext().getColor(R.color.popup_text));
            row.setPadding(0, padding, 0, padding);
            row.setOnClickListener(v -> {
                // The sheet is removed from its parent before the launcher adds the widget.
                close();
                launcher.addAppWidget(widget);
            });
            // Rows are appended without clearing the list first, so a second call on the same
            // sheet adds the rows again.
            list.addView(row);
        }
        // Rows have their own click listeners and take their own taps, so only clicks elsewhere on
        // the sheet reach onClick.
        setOnClickListener(this);
        // The sheet must not already have a parent, since addView throws for a view that has one.
        launcher.getDragLayer().addView(this);
    }

    /** A tap beside the sheet. */
    @Override
    public void onClick(View v) {
        close();
    }

    @Override
    public void close() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
