package i.b.a.a;

import com.android.billingclient.api.BillingClientStateListener;

// Stand-in for Google Play Billing's BillingClient, under the shortened names the app's inlined
// billing code calls: c(...) starts the connection, a(...) asks for SKU details. See d and README.
public abstract class c {
    public abstract void c(BillingClientStateListener listener);

    public abstract void a(i_2 params, j_2 listener);
}
