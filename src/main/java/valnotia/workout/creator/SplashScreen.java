/*
 * A splash activity that hides the action bar and waits three seconds. It then builds
 * billingClient and hands it a BillingSetupListener2 bound to this activity. queryPurchases reads
 * the purchases for a sku type and updates the premium flag. When a qualifying purchase is found,
 * premium is turned on. When a non-null "inapp" result holds none, the lookup is repeated for
 * "subs", and premium is turned off only if that also finds none.
 */
package valnotia.workout.creator;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import app.drive.BillingSetupListener2;
import app.drive.PurchaseUpdateListener2;

import com.android.billingclient.api.Purchase;

import androidx.appcompat.app.ActionBar;

import i.b.a.a.c;
import i.b.a.a.d;
import i.b.a.a.l_2;
import i.b.a.a.s;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class SplashScreen extends DefaultHelper {

    /*queries for all purchases*/
    public final void queryPurchases(String skuType)
    {
        c client = this.billingClient;
        List<Purchase> purchases = null;
        // billingClient stays null until the splash timer finishes. A query made before then
        // leaves purchases null, which turns premium off if it is on.
        if (client != null) {
            Purchase.a result = null;
            d billingImpl = (d) client;
            // When b() is false, the result is built from s.l with no list. When the sku type is
            // non-empty, the lookup runs as a task and waits at most 5000 ms. A timeout or
            // cancellation gives s.m, and any other exception gives s.j. An empty sku type is
            // logged and gives s.f.
            if (!billingImpl.b()) {
                result = new Purchase.a(s.l, null);
            } else if (!TextUtils.isEmpty(skuType)) {
                Future future = billingImpl.f(new l_2(billingImpl, skuType), 5000L, null);

                try {
                    result = (Purchase.a) future.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException e) {
                    result = new Purchase.a(s.m, null);
                } catch (Exception e) {
                    result = new Purchase.a(s.j, null);
                }
            } else {
                i.d.a.a.e.e.a.b("BillingClient", "Please provide a valid SKU type.");
                result = new Purchase.a(s.f, null);
            }

            if (result != null) {
                purchases = ((Purchase.a) result).a;
            }
        }

        if(purchases != null)
        {
            boolean premium = false;
            for(Purchase p : purchases)
            {
                // A purchase qualifies when its purchaseState is not 4 and its acknowledged flag
                // is true. A missing purchaseState reads as 1, and a missing acknowledged flag
                // reads as true. For example, an "inapp" list whose only purchase has state 4
                // yields false here, so the method queries "subs". If that list is empty while
                // isPremium is true, setPremium(0) runs.
                if (p.c.optInt("purchaseState", 1) != 4 ? true : false)
                {
                    if(p.c.optBoolean("acknowledged", true) && true)
                    {
                        premium = true;
                        break;
                    }
                }
            }

            if(premium)
            {
                // setPremium(1) runs only if premium is not already on.
                if(!isPremium)
                    setPremium(1);
            }

            // if no inapp purchase was found,check for a subscription
            else if(kotlin.jvm.internal.Intrinsics.areEqual(skuType, "inapp"))
            {
                queryPurchases("subs");
            }

            // turn off any existing premium
            else if((!premium && kotlin.jvm.internal.Intrinsics.areEqual(skuType, "subs")) && isPremium)
            {
                setPremium(0);
            }
        }
        else if(isPremium)
        {
            // turn off existing premium
            setPremium(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // hide the action bar
            ab.hide();
        }

        // wait for 3 seconds, then connect to billing
        (new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // open connection to billing once initial delay is finished
                billingClient = new d(null,
                        SplashScreen.this, PurchaseUpdateListener2.INSTANCE);
                // The client is created with this activity and PurchaseUpdateListener2.INSTANCE.
                // The setup listener is passed only after the client exists.
                billingClient.c(new BillingSetupListener2(SplashScreen.this));
            }
        }).start();
    }

    public c billingClient;
    public final static int startState = 0;
}
