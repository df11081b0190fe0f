/*
 * Runnable that adds the activity's adView to its adContainer and lays an ad badge over the
 * container's bottom-left corner.
 */
package launcher.ads;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.teltenia.launcher.R;

final class AddAdViewRunnable implements Runnable
{

    @Override
    public final void run()
    {
        activity.adContainer.addView(activity.adView);
        // Inflated without attaching so it can be added next with its own wrap-content params,
        // after the ad view so it draws on top.
        View view = LayoutInflater.from(activity).inflate(R.layout.ad_badge, activity.adContainer, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        activity.adContainer.addView(view, params);
    }

    final ClearAdDialogActivity activity;

    AddAdViewRunnable(ClearAdDialogActivity activity)
    {
        this.activity = activity;
    }
}
