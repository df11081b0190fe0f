/*
 * Scrolls a list to a given row when run; ExpandablePreferenceGroup posts it after expanding.
 */
package com.teltenia.launcher.setting.pref;

import android.widget.ListView;

final class ScrollToPositionRunnable implements Runnable {
    final ExpandablePreferenceGroup group;
    final ListView listView;
    final int position;

    ScrollToPositionRunnable(ExpandablePreferenceGroup expandablePreferenceGroup,
                             ListView listView, int position) {
        this.group = expandablePreferenceGroup;
        this.listView = listView;
        this.position = position;
    }

    @Override
    public final void run() {
        try {
            // The second argument is a bound position, a row the scroll should keep in view, here
            // row 0; any Throwable is swallowed, so a failed scroll is silent.
            this.listView.smoothScrollToPosition(this.position, 0);
        } catch (Throwable th) {
        }
    }
}
