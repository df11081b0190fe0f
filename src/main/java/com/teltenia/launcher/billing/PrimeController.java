/*
 * Builds the offer and retry dialogs from one helper that differs only in title and button text,
 * and records a completed purchase in default shared preferences. On the Launcher screen the buy
 * button comes from the Launcher itself; on any other Activity the button starts the in-app
 * purchase through the given BillingManager.
 */
package com.teltenia.launcher.billing;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.charging.dialog.ConfirmDialogBuilder;
import com.teltenia.launcher.Launcher;
import com.teltenia.launcher.R;

/**
 * The prime (paid) version: the dialog that offers it, the one shown when its purchase failed, and the mark that it
 * was bought, the default-preferences flag "is_purchased" that AppUtil.isPrimeUser reads.
 */
public final class PrimeController {
    /**
     * Product id handed to the billing client as the in-app SKU of the paid version.
     */
    public static final String SKU_PRIME = "mix_launcher_prime";

    public static void showPrimeDialog(Activity activity, BillingManager billingManager) {
        showPurchaseDialog(activity, billingManager, R.string.prime_title, R.string.prime_buy);
    }

    public static void showFailDialog(Activity activity, BillingManager billingManager) {
        showPurchaseDialog(activity, billingManager, R.string.prime_purchase_failed, R.string.prime_retry);
    }

    /** The button starts the purchase of prime, when billing is there, and closes the dialog. */
    private static void showPurchaseDialog(Activity activity, final BillingManager billingManager, int title,
            int button) {
        final ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(activity);
        // The launcher's dialog has a buy button of its own.
        View.OnClickListener buy = activity instanceof Launcher ? ((Launcher) activity).newPrimeBuyButton(dialog)
                : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a null BillingManager the button only closes the dialog and starts
                        // no purchase.
                        if (billingManager != null) {
                            // "inapp" marks a one-time product rather than a subscription; the
                            // result arrives through the BillingManager's listener, never through
                            // this dialog.
                            billingManager.initiatePurchaseFlow(SKU_PRIME, "inapp");
                        }
                        dialog.dismiss();
                    }
                };
        dialog.setTitle(title)
                .setMessage(R.string.prime_sale_description)
                .setPositiveButton(button, buy)
                .showCancelButton()
                .setNegativeButton(R.string.dialog_cancel).show();
    }

    public static void setPruchased(Context context) {
        // apply writes to disk asynchronously; the new value is readable in memory at once.
        // Nothing shown here ever sets the flag back to false.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_purchased", true).apply();
    }
}
