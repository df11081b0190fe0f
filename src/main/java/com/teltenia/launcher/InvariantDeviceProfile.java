/*
 * Holds the grid size that is the same in every orientation. The constructor reads the dock's slot
 * count once from resources, then calls loadGrid for rows and columns. Later calls to loadGrid
 * pick up a changed grid preference and report whether anything changed. getDeviceProfile builds a
 * fresh DeviceProfile from these values on every call.
 */
package com.teltenia.launcher;

import android.content.Context;
import android.content.res.Resources;

/**
 * The grid that does not depend on the orientation: rows, columns and dock slots.
 */
public class InvariantDeviceProfile {

    public int numRows;
    public int numColumns;
    public int numHotseatIcons;

    InvariantDeviceProfile(Context context) {
        Resources res = context.getResources();
        numHotseatIcons = res.getInteger(R.integer.grid_num_hotseat_icons);
        loadGrid(context);
    }

    /**
     * The desktop's rows and columns: those of the desktop page's grid ("RxC"), or the integer resources.
     * Returns whether they have changed.
     */
    boolean loadGrid(Context context) {
        int rows = numRows;
        int columns = numColumns;
        String grid = Utilities.getPrefs(context).getString("ui_desktop_grid_layout", null);
        Resources res = context.getResources();
        // A stored grid must read like "4x5", with rows before the x and columns after it; a value
        // of any other form makes the parse throw.
        numRows = grid == null ? res.getInteger(R.integer.grid_num_rows) : Integer.parseInt(grid.split("x")[0]);
        numColumns = grid == null ? res.getInteger(R.integer.grid_num_columns) : Integer.parseInt(grid.split("x")[1]);
        // The comparison is with the values from before this call. The first call, from the
        // constructor, starts from the int default 0, so it always reports a change.
        return rows != numRows || columns != numColumns;
    }

    public DeviceProfile getDeviceProfile(Context context) {
        return new DeviceProfile(context, this);
    }
}
