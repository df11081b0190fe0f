/*
 * Click handler that asks the launcher's billing manager to start a purchase flow with
 * mix_launcher_prime and inapp, then closes the ConfirmDialogBuilder dialog it was built with.
 * Both values are read at click time.
 */
package com.teltenia.launcher;

import android.view.View;

import com.charging.dialog.ConfirmDialogBuilder;

final class PrimeBuyClickListener implements View.OnClickListener {
    final Launcher mLauncher;
    final ConfirmDialogBuilder mDialog;

    PrimeBuyClickListener(final Launcher launcher, final ConfirmDialogBuilder dialog) {
        this.mLauncher = launcher;
        this.mDialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        // The purchase flow starts only if billing exists. The dialog is dismissed either way.
        if (this.mLauncher.mBillingManager != null) {
            this.mLauncher.mBillingManager.initiatePurchaseFlow("mix_launcher_prime", "inapp");
        }
        this.mDialog.dismiss();
    }
}
