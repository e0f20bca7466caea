package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for Google Play Billing's SkuDetails: the store's JSON of one product, under the
// shortened names the app calls (a() original price, b() price, c() product id, d() type,
// e() package name). The store here sells nothing, so none come back; see README.
public final class SkuDetails {
    public final String a;
    public final JSONObject b;

    public SkuDetails(String originalJson) throws JSONException {
        this.a = originalJson;
        this.b = new JSONObject(originalJson);
    }

    public String a() {
        return b.has("original_price") ? b.optString("original_price") : b();
    }

    public String b() {
        return b.optString("price");
    }

    public String c() {
        return b.optString("productId");
    }

    public String d() {
        return b.optString("type");
    }

    public String e() {
        return b.optString("packageName");
    }
}
