package launcher.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the dialog activity on any broadcast. The intent action is not checked.
 */
final class FinishReceiver extends BroadcastReceiver
{

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        intent.getAction();
        // Avoids calling finish again on an activity that is already closing.
        if(!activity.isFinishing())
            activity.finish();
    }

    final ClearAdDialogActivity activity;

    private FinishReceiver(ClearAdDialogActivity clearaddialogactivity)
    {
        super();
        activity = clearaddialogactivity;
    }

    /**
     * The byte argument is ignored. This simply forwards to the private constructor.
     */
    FinishReceiver(ClearAdDialogActivity clearaddialogactivity, byte byte0)
    {
        this(clearaddialogactivity);
    }
}
