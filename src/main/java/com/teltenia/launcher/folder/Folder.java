/*
 * Inflates a folder panel into the DragLayer after closing every other floating view, fills a grid
 * from the FolderInfo's contents through an inner adapter, and starts an app picker for result
 * when the add button is tapped. The adapter reads mInfo.contents live, so callers change the
 * contents and then call update to redraw. Any other click that reaches the panel closes it.
 */
package com.teltenia.launcher.folder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.teltenia.launcher.AbstractFloatingView;
import com.teltenia.launcher.BubbleTextView;
import com.teltenia.launcher.FolderInfo;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;
import com.teltenia.launcher.ShortcutInfo;

import java.util.ArrayList;

/**
 * An open folder over the workspace: its name, its items and a button that picks the apps it
 * holds. A tap beside it closes it.
 */
public class Folder extends AbstractFloatingView implements View.OnClickListener {

    /** The request of the app picker that a folder starts. */
    public static final int REQUEST_PICK_APPS = 201;

    private FolderInfo mInfo;
    private final ItemsAdapter mAdapter = new ItemsAdapter();

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Folder open(Launcher launcher, FolderInfo info) {
        // Closing first keeps at most one folder or pop-up open at a time.
        closeAllOpenViews(launcher);
        Folder folder = (Folder) LayoutInflater.from(launcher)
                .inflate(R.layout.user_folder, launcher.getDragLayer(), false);
        folder.mInfo = info;
        ((TextView) folder.findViewById(R.id.folder_name)).setText(info.title);
        GridView grid = (GridView) folder.findViewById(R.id.folder_content);
        // The column count comes from the device profile's inv.numColumns.
        grid.setNumColumns(launcher.getDeviceProfile().inv.numColumns);
        grid.setAdapter(folder.mAdapter);
        folder.findViewById(R.id.folder_add_apps).setOnClickListener(folder);
        // Clicks on the panel itself, not on the add button, go to onClick's else branch and close
        // the folder.
        folder.setOnClickListener(folder);
        launcher.getDragLayer().addView(folder);
        return folder;
    }

    public FolderInfo getInfo() {
        return mInfo;
    }

    /** Shows the folder's items anew. */
    public void update() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void close() {
        ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.folder_add_apps) {
            // Only items with a target component go into the list handed to the picker; others are
            // left out.
            ArrayList<ComponentName> apps = new ArrayList<>();
            for (ShortcutInfo item : mInfo.contents) {
                if (item.getTargetComponent() != null) {
                    apps.add(item.getTargetComponent());
                }
            }
            // The extras carry the apps already in the folder, the folder's container narrowed to
            // int, and its id; the result comes back to the Launcher, which starts the activity
            // under REQUEST_PICK_APPS.
            Intent intent = new Intent(getContext(), AppsSelectActivity.class)
                    .putExtra("intent_start_type", REQUEST_PICK_APPS)
                    .putParcelableArrayListExtra("apps", apps)
                    .putExtra("appSelType", (int) mInfo.container)
                    .putExtra("appDrawerFolderId", mInfo.id);
            Launcher.getLauncher(getContext()).startActivityForResult(intent, REQUEST_PICK_APPS);
        } else {
            close();
        }
    }

    private class ItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mInfo.contents.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfo.contents.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id does not follow its item when the contents change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view offered by the grid is reused; only when there is none is a new icon
            // inflated.
            BubbleTextView icon = (BubbleTextView) (convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.folder_app_icon, parent, false));
            icon.applyFromShortcutInfo(mInfo.contents.get(position), false);
            // The Launcher handles taps and long presses on folder items, as it does for the
            // folder icon itself.
            icon.setOnClickListener(Launcher.getLauncher(getContext()));
            icon.setOnLongClickListener(Launcher.getLauncher(getContext()));
            return icon;
        }
    }
}
