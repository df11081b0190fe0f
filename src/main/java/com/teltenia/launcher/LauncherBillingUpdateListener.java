/*
 * Receives billing results for the launcher. When a purchase carries the prime SKU, it marks the
 * user as prime and tells the launcher to refresh its prime state. The launcher is held weakly, so
 * updates that arrive after it is gone are dropped.
 */
package com.teltenia.launcher;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.teltenia.launcher.billing.BillingManager;
import com.teltenia.launcher.billing.PrimeController;
import com.teltenia.launcher.util.Slog;

import java.lang.ref.WeakReference;
import java.util.List;

final class LauncherBillingUpdateListener implements BillingManager.BillingUpdatesListener {

    WeakReference<Launcher> mWeakReference;
    LauncherBillingUpdateListener(Launcher launcher) {
        mWeakReference = new WeakReference<Launcher>(launcher);
    }

    @Override public void onBillingClientSetupFinished() {
        Slog.i("Launcher", "onBillingClientSetupFinished");
    }
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        Slog.i("Launcher", "onPurchasesUpdated");
        Launcher launcher = mWeakReference.get();
        if(launcher == null) {
            return;
        }
        if (purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {
                // Every purchase in the list is checked, so two matching purchases mark the user
                // and refresh the launcher twice.
                if(TextUtils.equals(purchases.get(i).getSku(), "mix_launcher_prime")){
                    PrimeController.setPruchased(launcher);
                    launcher.updatePrimeState();
                }
            }

        }
    }
}
