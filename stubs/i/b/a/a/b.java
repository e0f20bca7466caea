package i.b.a.a;

import com.android.billingclient.api.BillingResult;

// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener. See README.
public interface b {
    void a(BillingResult result);
}
