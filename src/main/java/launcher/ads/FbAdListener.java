/*
 * Implements the Facebook SDK interface com.facebook.ads.h for ClearAdDialogActivity. Only the
 * no-argument a() acts, logging a "click" booster event; the other callbacks do nothing.
 */
package launcher.ads;

import com.teltenia.launcher.asynchttp.MobclickAgentEvent;

final class FbAdListener implements com.facebook.ads.h
{

    FbAdListener(ClearAdDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void a()
    {
        MobclickAgentEvent.onEvent(activity.getApplicationContext(), "fbad_booster_action_para", "click");
    }

    @Override
    public final void a(com.facebook.ads.g g1)
    {
    }

    @Override
    public final void b()
    {
    }

    @Override
    public final void c()
    {
    }

    final ClearAdDialogActivity activity;
}
