package i.b.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

// Stand-in for Google Play Billing's buy-intent request with extra parameters: there is no store
// here to make a buy screen, so it answers billing unavailable. See d and README.
public final class e0 implements Callable<Bundle> {
    /**
     * Ignores its arguments, which the library sends to Play.
     */
    public e0(d client, int apiVersion, SkuDetails sku, String skuType, f params, Bundle extras) {
    }

    @Override
    public Bundle call() {
        return d.noBuyIntent();
    }
}
