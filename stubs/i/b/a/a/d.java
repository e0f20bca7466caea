package i.b.a.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

// Stand-in for Google Play Billing's client (BillingClientImpl), under the shortened names the
// app's inlined billing code calls: b() is ready, f(...) runs a store request with a time limit,
// d() is the result when one could not run, d.b.a_4 the purchases-updated listener, e the
// context, b the library version, h..q what the connected store supports.
// It answers unpaid: there is no Play Store here, so setup reports billing unavailable (3), the
// client is never ready and no purchases or SKU details come back. Only a test's own call
// (openStoreForTest, addPurchaseForTest, reportPurchaseForTest) gives it a store that holds
// purchases; a client that connects to that store is ready and finds them. See README.
public final class d extends c {
    /** The store a test opened: its purchases by SKU type ("inapp", "subs"); null: no store. */
    static volatile Map<String, List<Purchase>> store;

    public final String b = "3.0.3";
    public final BroadcastManager d;
    public final Context e;
    public boolean h, i_3, k, l, n, o, p, q;
    private boolean connected;
    private ExecutorService executor;

    public d(String unused, Context context, PurchasesUpdatedListener listener) {
        this.e = context;
        this.d = new BroadcastManager(new Receiver(listener));
    }

    public boolean b() {
        return connected;
    }

    @Override
    public void c(BillingClientStateListener listener) {
        // Reports setup before returning, on the caller's thread; the library binds to the Play
        // service and reports from its connection callback.
        if (store == null) {
            i.d.a.a.e.e.a.b("BillingClient", "Billing service unavailable on device.");
            listener.onBillingSetupFinished(s.result(3));
            return;
        }
        connected = true;
        h = i_3 = k = l = n = o = p = true;
        listener.onBillingSetupFinished(s.k);
    }

    @Override
    public void a(i_2 params, j_2 listener) {
        // The store sells nothing, so no SKU details come back.
        listener.a(b() ? s.k : s.l, b() ? new ArrayList<>() : null);
    }

    /** Runs task on the client's thread; past 95% of timeoutMillis it is cancelled and onTimeout runs. */
    public <T> Future<T> f(Callable<T> task, long timeoutMillis, Runnable onTimeout) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "BillingClient");
                thread.setDaemon(true);
                return thread;
            });
        }
        Future<T> future;
        try {
            future = executor.submit(task);
        } catch (Exception ex) {
            i.d.a.a.e.e.a.b("BillingClient", "Async task throws exception " + ex);
            return null;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, (long) (timeoutMillis * 0.95));
        return future;
    }

    public BillingResult d() {
        return b() ? s.j : s.l;
    }

    /** The store's answer to a buy request: there is no store here to show a buy screen. */
    static Bundle noBuyIntent() {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", 3);
        return response;
    }

    /** Test only: opens an empty store; clients that connect from now on are ready. */
    public static void openStoreForTest() {
        if (store == null) {
            store = new ConcurrentHashMap<>();
        }
    }

    /** Test only: the store holds this purchase of skuType ("inapp" or "subs"). */
    public static void addPurchaseForTest(String skuType, Purchase purchase) {
        openStoreForTest();
        store.computeIfAbsent(skuType, type -> new CopyOnWriteArrayList<>()).add(purchase);
    }

    /** Test only: back to no store. */
    public static void closeStoreForTest() {
        store = null;
    }

    /**
     * Test only: as at the end of a buy flow, the store holds the purchase and reports it to this
     * client's purchases-updated listener.
     */
    public void reportPurchaseForTest(String skuType, Purchase purchase) {
        addPurchaseForTest(skuType, purchase);
        this.d.b.a_4.onPurchasesUpdated(s.k, Collections.singletonList(purchase));
    }

    /** Holds the purchases-updated listener, as the library's broadcast manager does. */
    public static final class BroadcastManager {
        public final Receiver b;

        BroadcastManager(Receiver b) {
            this.b = b;
        }
    }

    public static final class Receiver {
        public final PurchasesUpdatedListener a_4;

        Receiver(PurchasesUpdatedListener a_4) {
            this.a_4 = a_4;
        }
    }
}
