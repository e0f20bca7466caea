package i.b.a.a;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

// Stand-in for Google Play Billing's SkuDetailsResponseListener. See README.
public interface j_2 {
    void a(BillingResult result, List<SkuDetails> skuDetailsList);
}
