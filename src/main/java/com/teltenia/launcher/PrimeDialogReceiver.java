/*
 * Receiver held by the launcher that shows the purchase-failure dialog. On each broadcast it
 * builds the expected action from the Launcher class name plus a suffix. On an exact match it
 * hands its launcher and that launcher's current billing manager to PrimeController.
 */
package com.teltenia.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teltenia.launcher.billing.BillingManager;
import com.teltenia.launcher.billing.PrimeController;

/**
 * Shows the purchase-failure dialog when the matching broadcast arrives.
 */
final class PrimeDialogReceiver
extends BroadcastReceiver {
    final Launcher launcher;

    PrimeDialogReceiver(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The billing manager is read when the broadcast arrives, so whatever is set then is
        // passed on, null included.
        BillingManager billingManager = this.launcher.mBillingManager;
        // The action is the class name followed directly by the suffix, with no separator, e.g.
        // "com.teltenia.launcher.Launchercom.teltenia.launcher.SEND_PURCHASE_FAIL_INTENT".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Launcher.class.getName());
        stringBuilder.append("com.teltenia.launcher.SEND_PURCHASE_FAIL_INTENT");
        // TextUtils.equals treats null as equal only to null, so an intent with no action never
        // matches.
        if (TextUtils.equals(intent.getAction(), stringBuilder.toString())) {
            // The dialog belongs to the launcher that registered this receiver.
            PrimeController.showFailDialog(launcher, billingManager);
        }
    }
}
