// Stand-in for Play Billing's PendingPurchasesParams; the billing stand-in keeps nothing from it.
package com.android.billingclient.api;

public final class PendingPurchasesParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
