/*
 * Click listener that hands every click to KidZoneGuide.updatePatternButton.
 */
package launcher.mi.kidzone;

import android.view.View;

final class GuideClickListener implements View.OnClickListener {

    private final KidZoneGuide guide;

    GuideClickListener(KidZoneGuide guide) {
        this.guide = guide;
    }

    @Override
    public final void onClick(View view) {
        this.guide.updatePatternButton();
    }
}
