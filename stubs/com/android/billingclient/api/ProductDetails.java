// Stand-in for Play Billing's ProductDetails. The billing stand-in never finds a product, so none is made.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
