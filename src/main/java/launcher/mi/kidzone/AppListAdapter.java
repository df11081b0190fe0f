/*
 * List adapter that shows AppInfo2 entries as icon-and-label rows, optionally followed by one
 * footer row. The footer occupies the position just past the last item, so getCount, getItemAt and
 * getView all treat index items.size() specially when addFooter is set.
 */
package launcher.mi.kidzone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenia.launcher.LauncherApplication;
import com.teltenia.launcher.R;

import java.util.List;

public final class AppListAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;

	private List<AppInfo2> items;
	private boolean addFooter = false;

	public AppListAdapter(Context context, List<AppInfo2> list, boolean footer) {
		this.context = context;
		this.items = list;
		this.addFooter = footer;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns null for the footer position; other indexes go straight to the list.
	 */
	private AppInfo2 getItemAt(int index) {
		if (addFooter && index == items.size()) {
			return null;
		}
		return items.get(index);
	}

	@Override
	public final int getCount() {
		final int n = items.size();
		// Example: three apps with a footer give a count of 4, and index 3 is the footer.
		return addFooter ? n + 1 : n;
	}

	@Override
	public final Object getItem(int index) {
		return getItemAt(index);
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		View view;
		if (addFooter && index == items.size()) {
			// The footer view is inflated anew on each call and never tagged, so the null-tag
			// check below keeps a recycled footer from being reused as an app row.
			view = inflater.inflate(R.layout.applist_footer, parent, false);
			return view;
		}
		view = convertView;
		if (view == null || view.getTag() == null) {
			view = inflater.inflate(R.layout.applist_item, parent, false);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.image);
		TextView text = (TextView) view.findViewById(R.id.text);
		AppInfo2 info = getItemAt(index);
		if (icon != null && info != null) {
			icon.setImageDrawable(info.icon);
		}
		if (text != null && info != null) {
			text.setText(info.label);
			text.setTextColor(LauncherApplication.getContext().getResources().getColor(R.color.theme_white));
		}
		view.setTag("app");
		return view;
	}
}
