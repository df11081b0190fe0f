package com.teltenia.launcher;

import android.content.DialogInterface;
import android.view.View;

final class OpenMarketClickListener implements DialogInterface.OnClickListener {
    final Launcher this$0;
    final String val$packageName;
    final View val$view;

    OpenMarketClickListener(final Launcher this$0, final View val$view, final String val$packageName) {
        this.this$0 = this$0;
        this.val$view = val$view;
        this.val$packageName = val$packageName;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Opens the market page for the captured package. The clicked button index is ignored.
        this.this$0.startMarketIntentForPackage(this.val$view, this.val$packageName);
    }
}
