/*
 * Ends the guide: it broadcasts the Kid Zone activity action, launches KidZoneActivity with the
 * guide as context, then finishes the guide activity.
 */
package launcher.mi.kidzone;

import android.content.Intent;

final class GuideFinishTask implements Runnable {

    final KidZoneGuide guide;

    GuideFinishTask(KidZoneGuide guide) {
        this.guide = guide;
    }

    @Override
    public final void run() {
		this.guide.sendBroadcast(
				new Intent("com.teltenia.launcher.ACTION_KIDZONE_ACTIVITY"));
        KidZoneActivity.launch(this.guide);
        this.guide.finish();
    }
}
