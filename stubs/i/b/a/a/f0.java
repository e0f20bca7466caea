package i.b.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

// Stand-in for Google Play Billing's subscription-update buy-intent request: there is no store
// here to make a buy screen, so it answers billing unavailable. See d and README.
public final class f0 implements Callable<Bundle> {
    /**
     * Arguments ignored; the library passes them to Play.
     */
    public f0(d client, f params, SkuDetails sku) {
    }

    @Override
    public Bundle call() {
        return d.noBuyIntent();
    }
}
