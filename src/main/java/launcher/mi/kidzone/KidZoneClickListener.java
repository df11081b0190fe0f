/*
 * Click listener that forwards each click to KidZoneActivity.toggleTimer.
 */
package launcher.mi.kidzone;

import android.view.View;

final class KidZoneClickListener implements View.OnClickListener {
    private final KidZoneActivity activity;

    KidZoneClickListener(KidZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleTimer();
    }
}
