/*
 * Positive-button handler for the prime confirmation built in AdPopupDialog.onCloseClicked. It
 * holds the activity, the billing manager and the confirmation so that a tap opens the prime
 * dialog through AdPopupDialog.openPrimeDialog and then dismisses the confirmation.
 */
package launcher.ads;

import android.app.Activity;
import android.view.View;

import com.charging.dialog.ConfirmDialogBuilder;
import com.teltenia.launcher.billing.BillingManager;

final class PrimeDialogClickListener implements View.OnClickListener {
    private final Activity activity;
    private final BillingManager billingManager;
    private final ConfirmDialogBuilder primeDialog;

    PrimeDialogClickListener(Activity activity, BillingManager billingManager, ConfirmDialogBuilder primeDialog) {
        this.activity = activity;
        this.billingManager = billingManager;
        this.primeDialog = primeDialog;
    }

    @Override
    public final void onClick(View v) {
        AdPopupDialog.openPrimeDialog(this.activity, this.billingManager, this.primeDialog);
    }
}
