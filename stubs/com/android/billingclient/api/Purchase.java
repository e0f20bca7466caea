package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for Google Play Billing's Purchase: the store's JSON of one purchase (field c), and
// Purchase.a, the purchases a query returns (field a, null when the query failed). Only a test
// makes one; see README.
public final class Purchase {
    public final JSONObject c;

    /**
     * The signature is dropped; Play Billing's Purchase keeps it for getSignature().
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        this.c = new JSONObject(originalJson);
    }

    public static final class a {
        public final List<Purchase> a;

        public a(BillingResult result, List<Purchase> purchases) {
            this.a = purchases;
        }
    }
}
