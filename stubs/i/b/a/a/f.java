package i.b.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

// Stand-in for Google Play Billing's BillingFlowParams, with the fields the app's inlined buy
// code sets: g the SKUs to buy, the others the extra buy parameters. See README.
public final class f {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public ArrayList<SkuDetails> g;
    public boolean h;
}
