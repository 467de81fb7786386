// Stand-in for Play Billing's Purchase. Like the real class it is built from the purchase JSON and
// its signature; the billing stand-in never makes one, so only tests do, e.g.
// new Purchase("{\"productId\":\"x\",\"purchaseState\":1,\"acknowledged\":false,\"purchaseToken\":\"t\"}", "")
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final JSONObject parsedJson;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.parsedJson = new JSONObject(originalJson);
    }

    // Reads the single "productId".
    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        if (parsedJson.has("productId")) {
            products.add(parsedJson.optString("productId"));
        }
        return products;
    }

    public int getPurchaseState() {
        return parsedJson.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public boolean isAcknowledged() {
        return parsedJson.optBoolean("acknowledged", false);
    }

    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken");
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
    }
}
