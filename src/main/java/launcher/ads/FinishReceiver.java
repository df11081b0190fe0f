/*
 * Broadcast receiver that finishes its ClearAdDialogActivity on any intent it gets; the
 * isFinishing test stops repeated broadcasts from finishing it twice.
 */
package launcher.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FinishReceiver extends BroadcastReceiver
{

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if(!activity.isFinishing())
            activity.finish();
    }

    final ClearAdDialogActivity activity;

    FinishReceiver(ClearAdDialogActivity activity)
    {
        super();
        this.activity = activity;
    }
}
