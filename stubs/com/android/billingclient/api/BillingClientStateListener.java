package com.android.billingclient.api;

// Stand-in for Google Play Billing's BillingClientStateListener: told how a connection went.
// See README.
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
