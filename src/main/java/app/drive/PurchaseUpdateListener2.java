/*
 * Billing purchase listener whose callback has an empty body, so purchase updates are dropped.
 */
package app.drive;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

// Purchase listener that ignores purchase updates
public final class PurchaseUpdateListener2 implements PurchasesUpdatedListener {
    /**
     * It holds no state, so every billing client can share this one object.
     */
    public static final PurchaseUpdateListener2 INSTANCE = new PurchaseUpdateListener2();

    public PurchaseUpdateListener2() {
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> p) {
    }
}
