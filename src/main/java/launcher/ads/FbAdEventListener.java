/*
 * AdPopupDialog passes this listener to a() of the fb native ad it shows. Only the no-argument a()
 * acts, logging a "click" under fbad_booster_action_para; b(), c() and a(g) do nothing.
 */
package launcher.ads;

import android.content.Context;

import com.teltenia.launcher.asynchttp.MobclickAgentEvent;

final class FbAdEventListener implements com.facebook.ads.h {
    final AdPopupDialog popup;
    final Context context;

    FbAdEventListener(AdPopupDialog popup, Context context) {
        this.popup = popup;
        this.context = context;
    }

    @Override
    public final void a() {
        MobclickAgentEvent.onEvent(this.context, "fbad_booster_action_para", "click");
    }

    @Override
    public final void b() {
    }

    @Override
    public final void a(com.facebook.ads.g ad) {
    }

    @Override
    public final void c() {
    }
}
