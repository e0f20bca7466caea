/*
 * Once the billing client has finished setup, shows prices on two PremiumActivity buttons: one for
 * the lifetime in-app product and one for the monthly subscription. onBillingSetupFinished calls
 * one SkuPriceQuery twice. Each call passes a SKU ID, its type, a button ID and a text prefix to a
 * SkuPriceListener, which fills in the button when the reply arrives. Both requests go through the
 * activity's billingClient field.
 */
package app.drive;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;

import valnotia.workout.creator.PremiumActivity;
import valnotia.workout.creator.R;

/** Listener for billing client set up and invoked once setup completes */
public final class BillingSetupListener implements BillingClientStateListener {
    public final PremiumActivity activity;


    public BillingSetupListener(PremiumActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing happens on disconnect, and any button text already set stays as it is.
     */
    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(billingResult, "p0");

        SkuPriceQuery priceQuery = new SkuPriceQuery();

        // Arguments arrive as Object and are cast inside d, so they must be a String, a String, a
        // Number and a String, in that order.
        priceQuery.d(activity.getResourceString(R.string.in_app_id), "inapp", R.id.lifetimeButton,
                "Lifetime");
        priceQuery.d(activity.getResourceString(R.string.subs_id), "subs", R.id.monthlyButton,
                "Monthly");

        Log.e(activity.logTag, "Billing setup successful");
    }

    /** Requests the details of one SKU and shows its price on the given button. */
    public final class SkuPriceQuery extends kotlin.jvm.internal.Lambda {
        public final BillingSetupListener outer = BillingSetupListener.this;

        public SkuPriceQuery() {
            // Arity 4 matches the four arguments taken by d.
            super(4);
        }

        public Object d(Object skuIdArg, Object skuTypeArg, Object buttonIdArg, Object firstTextArg) {
            String skuID = (String) skuIdArg;
            String skuType = (String) skuTypeArg;
            // buttonIdArg may be any Number; a boxed Integer such as R.id.lifetimeButton is read
            // back through intValue().
            int buttonId = ((Number) buttonIdArg).intValue();
            String firstText = (String) firstTextArg;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(skuID, "skuID");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(skuType, "skuType");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(firstText, "firstText");
            List skuList = kotlin.collections.CollectionsKt.listOf(new String[]{skuID});
            ArrayList skuList_1 = new ArrayList<>(skuList);
            i.b.a.a.i_2 params = new i.b.a.a.i_2();
            // params.a receives the type string, "inapp" or "subs", and params.b receives a
            // one-element list copy holding the SKU ID.
            params.a = skuType;
            params.b = skuList_1;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(params, "SkuDetailsParams.newBuil\u2026                 .build()");
            i.b.a.a.c result = activity.billingClient;
            kotlin.Unit result_2;

            // With no billing client, nothing is queried and null is returned instead of kotlin.Unit.INSTANCE.
            if (result != null) {
                result.a(params, new SkuPriceListener(this, firstText, buttonId));
                result_2 = kotlin.Unit.INSTANCE;
            } else result_2 = null;

            return result_2;
        }
    }
}
