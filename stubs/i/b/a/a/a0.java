package i.b.a.a;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

// Stand-in for Google Play Billing's acknowledge request: the store marks its purchase with the
// token acknowledged (8, item not owned, when it holds none), and the listener hears it on the
// main thread. See d and README.
public final class a0 implements Callable<Void> {
    private final a params;
    private final b listener;

    public a0(d client, a params, b listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        BillingResult result = s.result(8);
        Map<String, List<Purchase>> store = d.store;
        if (store != null) {
            for (List<Purchase> purchases : store.values()) {
                for (Purchase purchase : purchases) {
                    // Matches the token against this in-memory store of every SKU type, where the
                    // library sends it to the Play service.
                    if (params.a.equals(purchase.c.optString("token", purchase.c.optString("purchaseToken")))) {
                        purchase.c.put("acknowledged", true);
                        result = s.k;
                    }
                }
            }
        }
        BillingResult answer = result;
        new Handler(Looper.getMainLooper()).post(() -> listener.a(answer));
        return null;
    }
}
