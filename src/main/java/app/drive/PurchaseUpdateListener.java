package app.drive;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.concurrent.Future;

import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.PremiumActivity;
import valnotia.workout.creator.R;
import valnotia.workout.creator.SplashScreen;

import org.json.JSONObject;

public final class PurchaseUpdateListener implements i.b.a.a.h_2 {
    public final PremiumActivity activity;

    public PurchaseUpdateListener(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(i.b.a.a.g p0, List<Purchase> purchaseList) {
        j.d.b.c.d(p0, "p0");

        // Only a result whose a equals 0 is handled. Anything else is dropped with no feedback.
        if (p0.a == 0) {
            if (purchaseList != null && purchaseList.size() > 0) {
                for (Purchase purchase : purchaseList) {
                    j.d.b.c.c(purchase, "it");
                    PremiumActivity activity = this.activity;
                    // A missing state counts as 1. The two mappings work out so that a raw 4
                    // becomes 2 and then 0, which skips the purchase. Any other raw value becomes
                    // 1 and then 2, which continues.
                    int state = purchase.c.optInt("purchaseState", 1);
                    switch (state) {
                        case 4: {
                            state = 2;
                            break;
                        }

                        default:
                            state = 1;
                            break;
                    }

                    state = state == 1 ? 2 : 0;
                    // Only purchases not yet acknowledged go on. A missing acknowledged key counts
                    // as already acknowledged.
                    if ((state != 0) && !purchase.c.optBoolean("acknowledged", true)) {

                        JSONObject obj = purchase.c;
                        // Falls back to the purchaseToken key. If neither key exists the token is
                        // empty, and the isEmpty check below reports it.
                        String token = obj.optString("token", obj.optString("purchaseToken"));
                        if (token == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }

                        i.b.a.a.a params = new i.b.a.a.a();
                        params.a = token;
                        j.d.b.c.c(params, "AcknowledgePurchaseParam\u2026it.purchaseToken).build()");

                        // With no billing client, acknowledgement is skipped silently.
                        i.b.a.a.c client = ((activity.billingClient));
                        if (client != null) {
                            i.b.a.a.b listener = new i.b.a.a.b() {
                                @Override
                                public final void a(i.b.a.a.g p0) {
                                    j.d.b.c.d(p0, "p0");
                                     {
                                        if (p0.a == 0) {
                                            Log.e(activity.logTag,
                                                    "Purchase has been acknowledged successfully");
                                            // Premium is stored first. finishAffinity then closes
                                            // every activity in the task, and the app starts again
                                            // from the splash screen.
                                            activity.setPremium(1);

                                            // Restart from the splash screen
                                            Activity current = activity;

                                            current.finishAffinity();
                                            current.startActivity(new Intent(current,
                                                    SplashScreen.class));
                                        }
                                    }
                                }
                            };


                            String tag;
                            i.b.a.a.d clientImpl = ((i.b.a.a.d) client);
                            i.b.a.a.g result;
                            // Each failure result goes straight to the listener, which acts only
                            // when a equals 0.
                            if (clientImpl.b() == false) {
                                result = i.b.a.a.s.l;
                            } else if (TextUtils.isEmpty(params.a)) {
                                tag = "BillingClient";
                                i.d.a.a.e.e.a.b(tag, "Please provide a valid purchase token.");
                                result = i.b.a.a.s.i;
                            } else if (clientImpl.l == false) {
                                result = i.b.a.a.s.b;
                            } else {

                                // Times out after 30000 ms, which is 30 s. When a future is
                                // returned, the listener is called asynchronously and the loop
                                // moves on to the next purchase.
                                Future future = (Future) clientImpl.f(new i.b.a.a.a0(clientImpl, params, listener), 30000L, new i.b.a.a.b0(listener));
                                if (future != null) {
                                    continue;
                                }
                                result = clientImpl.d();

                            }

                            listener.a(result);
                        }
                    }
                }
            }

            else {
                // Reached when the list is null or empty.
                DefaultHelper helper = this.activity;
                helper.showToast(helper.getResourceString(R.string.no_items_2_purchase),
                        Toast.LENGTH_SHORT);
            }
        }
    }
}
