package i.b.a.a;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

// Stand-in for Google Play Billing's query-purchases request: asks the store for the purchases
// of one SKU type it holds. See d and README.
public final class l_2 implements Callable<Purchase.a> {
    private final String skuType;

    public l_2(d client, String skuType) {
        this.skuType = skuType;
    }

    @Override
    public Purchase.a call() {
        Map<String, List<Purchase>> store = d.store;
        if (store == null) {
            return new Purchase.a(s.l, null);
        }
        List<Purchase> owned = store.get(skuType);
        // Copies from memory at once; the library fetches pages from the Play service.
        return new Purchase.a(s.k, owned == null ? new ArrayList<>() : new ArrayList<>(owned));
    }
}
