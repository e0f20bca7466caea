package app.drive;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import valnotia.workout.creator.PremiumActivity;
import valnotia.workout.creator.R;

/** Listener for billing client set up and invoked once setup completes */
public final class BillingSetupListener implements i.b.a.a.e_2 {
    public final PremiumActivity activity;


    public BillingSetupListener(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {

    }

    @Override
    public void b(i.b.a.a.g billingResult) {
        j.d.b.c.d(billingResult, "p0");

        SkuPriceQuery priceQuery = new SkuPriceQuery();

        // One query per product: the in-app item fills the lifetime button and the subscription
        // fills the monthly button.
        priceQuery.d(activity.getResourceString(R.string.in_app_id), "inapp", R.id.lifetimeButton,
                "Lifetime");
        priceQuery.d(activity.getResourceString(R.string.subs_id), "subs", R.id.monthlyButton,
                "Monthly");

        Log.e(activity.logTag, "Billing setup successful");
    }

    /** Requests the details of one SKU and shows its price on the given button. */
    public final class SkuPriceQuery extends j.d.b.d {
        public final BillingSetupListener outer = BillingSetupListener.this;

        public SkuPriceQuery() {
            super(4);
        }

        public Object d(Object skuIdArg, Object skuTypeArg, Object buttonIdArg, Object firstTextArg) {
            String skuID = (String) skuIdArg;
            String skuType = (String) skuTypeArg;
            int buttonId = ((Number) buttonIdArg).intValue();
            String firstText = (String) firstTextArg;
            j.d.b.c.d(skuID, "skuID");
            j.d.b.c.d(skuType, "skuType");
            j.d.b.c.d(firstText, "firstText");
            // Asks for a single SKU per query, so each listener updates exactly one button.
            List skuList = j.c.b.c(new String[]{skuID});
            ArrayList skuList_1 = new ArrayList<>(skuList);
            i.b.a.a.i_2 params = new i.b.a.a.i_2();
            params.a = skuType;
            params.b = skuList_1;
            j.d.b.c.c(params, "SkuDetailsParams.newBuil\u2026                 .build()");
            i.b.a.a.c result = activity.billingClient;
            j.b result_2;

            // With no billing client, nothing is queried and null is returned instead of j.b.a.
            if (result != null) {
                result.a(params, new SkuPriceListener(this, firstText, buttonId));
                result_2 = j.b.a;
            } else result_2 = null;

            return result_2;
        }
    }
}
