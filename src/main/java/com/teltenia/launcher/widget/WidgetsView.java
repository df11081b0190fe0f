/*
 * Shows the launcher's custom widgets, followed by other apps' widgets, in one list backed by a
 * single mixed array. setWidgets replaces that array and tells the adapter. The adapter's rows
 * read the icon and label differently for the two kinds. A tap hands the item at its position to
 * the launcher to add, and a long press hands the row view and the item to the drag layer.
 */
package com.teltenia.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The widgets that can be put on the workspace: the launcher's own, then the other apps'. A tap
 * puts one on the page in view; a long press drags one onto a page.
 */
public class WidgetsView extends FrameLayout implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /** A CustomAppWidget or an AppWidgetProviderInfo. */
    private final ArrayList<Object> mWidgets = new ArrayList<>();
    /**
     * Reads mWidgets directly, so every change to the array must be followed by
     * notifyDataSetChanged, as setWidgets does.
     */
    private final WidgetsAdapter mAdapter = new WidgetsAdapter();

    public WidgetsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list comes from the inflated layout, so the adapter and listeners can only be
        // attached once inflation has finished.
        ListView list = (ListView) findViewById(R.id.widgets_list_view);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
    }

    public void setWidgets(List<CustomAppWidget> customWidgets, List<AppWidgetProviderInfo> appWidgets) {
        // Replaces rather than adds, so calling this again doesn't repeat entries.
        mWidgets.clear();
        // Custom widgets come first. With 2 custom and 3 app widgets, positions 0 and 1 are
        // CustomAppWidget, and positions 2 to 4 are AppWidgetProviderInfo.
        mWidgets.addAll(customWidgets);
        mWidgets.addAll(appWidgets);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Launcher launcher = Launcher.getLauncher(getContext());
        // The list position indexes mWidgets, which is the adapter's only data.
        Object widget = mWidgets.get(position);
        // Anything that isn't a CustomAppWidget is cast to AppWidgetProviderInfo, the only other
        // kind setWidgets puts in.
        if (widget instanceof CustomAppWidget) {
            launcher.addCustomWidget((CustomAppWidget) widget);
        } else {
            launcher.addAppWidget((AppWidgetProviderInfo) widget);
        }
    }

    /** A long press lets the widget be dragged onto a page. */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row view and the widget object are handed over together, so the drag layer gets the
        // item whatever its kind.
        Launcher.getLauncher(getContext()).getDragLayer().armDrag(view, mWidgets.get(position));
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    private class WidgetsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mWidgets.size();
        }

        @Override
        public Object getItem(int position) {
            return mWidgets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across setWidgets calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one. Both the icon and the label are set
            // below for either kind, so nothing from the row's last item remains.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.widgets_list_row, parent, false);
            Object widget = mWidgets.get(position);
            ImageView icon = (ImageView) row.findViewById(R.id.widget_icon);
            TextView label = (TextView) row.findViewById(R.id.widget_name);
            // The same kind test as onItemClick, so the row always shows what a tap would add.
            if (widget instanceof CustomAppWidget) {
                icon.setImageResource(((CustomAppWidget) widget).getIcon());
                label.setText(((CustomAppWidget) widget).getLabel());
            } else {
                AppWidgetProviderInfo info = (AppWidgetProviderInfo) widget;
                // Density 0 asks for the icon at the default density.
                icon.setImageDrawable(info.loadIcon(getContext(), 0));
                label.setText(info.loadLabel(getContext().getPackageManager()));
            }
            return row;
        }
    }
}
