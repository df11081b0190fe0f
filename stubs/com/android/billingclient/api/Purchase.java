package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's purchase (see BillingClient), made from the store's purchase JSON. The stand-in store
 * sells nothing, so only a test's own call makes one.
 */
public class Purchase {
    private final JSONObject json;

    /**
     * Drops the signature; Play Billing's Purchase keeps it.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return json.optString("productId");
    }
}
