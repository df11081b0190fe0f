/*
 * Click handler that finishes the owning ClearAdDialogActivity, closing the ad dialog.
 */
package launcher.ads;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
    	activity.finish();
    }

    final ClearAdDialogActivity activity;

    CloseClickListener(ClearAdDialogActivity activity)
    {
        this.activity = activity;
    }
}
