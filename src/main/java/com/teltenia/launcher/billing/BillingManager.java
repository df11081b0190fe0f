/*
 * Builds a BillingClient with this object as its purchase listener and starts its connection in
 * the constructor, so a purchase launched before onBillingClientSetupFinished comes back as a
 * non-OK code. initiatePurchaseFlow feeds a rejected launch back through onPurchasesUpdated, so
 * launch errors and store errors take one path to the failure broadcast.
 */
package com.teltenia.launcher.billing;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Joins a screen to the store's billing client: tells the screen's listener when billing is ready and which
 * purchases arrived, starts a purchase, and when a purchase fails (other than by the user's cancelling) sends the
 * broadcast that the screen's failure receiver listens for: its class name followed by SEND_PURCHASE_FAIL_INTENT.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * A screen class named MainActivity listens for its full class name with this string appended,
     * so each screen receives only the failures of its own purchases.
     */
    public static final String PURCHASE_FAIL_SUFFIX = "com.teltenia.launcher.SEND_PURCHASE_FAIL_INTENT";

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity mActivity;
    private final BillingUpdatesListener mListener;
    private final BillingClient mBillingClient;

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        mActivity = activity;
        mListener = listener;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Only an OK setup reaches the listener; any other code produces no call at all.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    mListener.onBillingClientSetupFinished();
                }
            }
        });
    }

    public void initiatePurchaseFlow(String skuId, String billingType) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build();
        int response = mBillingClient.launchBillingFlow(mActivity, params);
        if (response != BillingClient.BillingResponse.OK) {
            // A launch the client rejects outright is passed in with null purchases, which can
            // never take the success branch, so it becomes the failure broadcast unless the code
            // is USER_CANCELED.
            onPurchasesUpdated(response, null);
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // OK with a null list is not a success here; it falls through and is broadcast as a
        // failure.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            mListener.onPurchasesUpdated(purchases);
        } else if (responseCode != BillingClient.BillingResponse.USER_CANCELED) {
            // setPackage limits delivery to receivers in this app's own package.
            mActivity.sendBroadcast(new Intent(mActivity.getClass().getName() + PURCHASE_FAIL_SUFFIX)
                    .setPackage(mActivity.getPackageName()));
        }
    }
}
