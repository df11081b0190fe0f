package com.teltenia.launcher;

import android.view.View;

import com.charging.dialog.ConfirmDialogBuilder;

final class PrimeBuyClickListener implements View.OnClickListener {
    final Launcher this$0;
    final ConfirmDialogBuilder val$dialog;

    PrimeBuyClickListener(final Launcher this$0, final ConfirmDialogBuilder val$dialog) {
        this.this$0 = this$0;
        this.val$dialog = val$dialog;
    }

    @Override
    public final void onClick(final View view) {
        // The purchase flow starts only if billing exists. The dialog is dismissed either way.
        if (this.this$0.mBillingManager != null) {
            this.this$0.mBillingManager.initiatePurchaseFlow("mix_launcher_prime", "inapp");
        }
        this.val$dialog.dismiss();
    }
}
