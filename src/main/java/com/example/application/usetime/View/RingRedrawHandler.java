/*
 * Handler that turns the animation thread's 0x10 messages into invalidate calls on the view, on
 * the looper it was created with; other message codes do nothing.
 */
package com.example.application.usetime.View;

import android.os.Handler;
import android.os.Message;

final class RingRedrawHandler extends Handler {

    final AnnularView view;

    RingRedrawHandler(AnnularView ringView) {
        view = ringView;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0x10) {
            this.view.invalidate();
        }
    }
}
