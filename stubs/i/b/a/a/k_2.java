package i.b.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

// Stand-in for Google Play Billing's plain buy-intent request: there is no store here to make a
// buy screen, so it answers billing unavailable. See d and README.
public final class k_2 implements Callable<Bundle> {
    /**
     * All arguments ignored; the library hands them to Play.
     */
    public k_2(d client, SkuDetails sku, String skuType) {
    }

    @Override
    public Bundle call() {
        return d.noBuyIntent();
    }
}
