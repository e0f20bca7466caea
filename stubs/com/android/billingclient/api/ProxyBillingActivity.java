package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

// Stand-in for Google Play Billing's ProxyBillingActivity, which shows the store's buy screen.
// There is no store here to give a buy screen, so it closes at once; see README.
public final class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
