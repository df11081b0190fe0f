/*
 * Click listener for one settings tab, holding that tab's page index.
 */
package launcher.mi.kidzone;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    final KidzoneSettingActivity activity;
    private int tabIndex = 0;

    TabClickListener(KidzoneSettingActivity activity, int i) {
        this.activity = activity;
        tabIndex = i;
    }

    @Override
    public final void onClick(View v) {
        if (activity.currentPage != tabIndex) {
            // The selection is updated before the pager moves, so onPageSelected finds currentPage
            // already equal and skips.
            activity.updateTabSelection(tabIndex, activity.currentPage);
            activity.viewPager.setCurrentItem(tabIndex);
        }
    }
}
