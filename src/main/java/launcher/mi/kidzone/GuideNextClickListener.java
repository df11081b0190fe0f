/*
 * Click listener that forwards each click to KidZoneGuide.requestDefaultLauncher.
 */
package launcher.mi.kidzone;

import android.view.View;

final class GuideNextClickListener implements View.OnClickListener {

    private final KidZoneGuide guide;

    GuideNextClickListener(KidZoneGuide guide) {
        this.guide = guide;
    }

    @Override
    public final void onClick(View view) {
        this.guide.requestDefaultLauncher();
    }
}
