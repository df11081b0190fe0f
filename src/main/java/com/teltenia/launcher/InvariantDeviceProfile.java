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
        numRows = res.getInteger(R.integer.grid_num_rows);
        numColumns = res.getInteger(R.integer.grid_num_columns);
        numHotseatIcons = res.getInteger(R.integer.grid_num_hotseat_icons);
    }

    public DeviceProfile getDeviceProfile(Context context) {
        return new DeviceProfile(context, this);
    }
}
