package com.android.billingclient.api;

// Stand-in for Google Play Billing's BillingResult: a response code (0 OK, 3 billing unavailable,
// ...). Field a is the name the app's inlined billing client code sets it under. See README.
public final class BillingResult {
    public int a;

    public int getResponseCode() {
        return a;
    }
}
