package com.android.billingclient.api;

/** Stand-in for Play Billing's purchase-flow parameters (see BillingClient): the item and its type. */
public final class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        /**
         * Ignores the SKU, unlike Play Billing, which keeps it.
         */
        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
