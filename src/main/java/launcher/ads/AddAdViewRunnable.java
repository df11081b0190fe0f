package launcher.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Must run after adView exists and before it has a parent, because addView throws if the view is
 * already attached elsewhere.
 */
final class AddAdViewRunnable implements Runnable
{

    @Override
    public final void run()
    {
        activity.adContainer.addView(activity.adView);
        // Inflated with attachToRoot false so that the explicit layout params below apply. Added
        // second, it draws over the ad.
        View view = LayoutInflater.from(activity).inflate(2131558439, activity.adContainer, false);
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(-2, -2);
        layoutparams.gravity = 83;
        activity.adContainer.addView(view, layoutparams);
    }

    final ClearAdDialogActivity activity;

    AddAdViewRunnable(ClearAdDialogActivity clearaddialogactivity)
    {
        activity = clearaddialogactivity;
    }
}
