/*
 * Handles the result of a purchase flow. For each returned purchase that still needs
 * acknowledging, it builds acknowledgement params and sends them through the activity's billing
 * client together with a listener built here. When that listener gets response code 0, the profile
 * is marked premium and the app restarts from SplashScreen. An OK result with no purchases shows a
 * toast, and any other response code leads to no action.
 */
package app.drive;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;
import java.util.concurrent.Future;

import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.PremiumActivity;
import valnotia.workout.creator.R;
import valnotia.workout.creator.SplashScreen;

import org.json.JSONObject;

public final class PurchaseUpdateListener implements PurchasesUpdatedListener {
    public final PremiumActivity activity;

    public PurchaseUpdateListener(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPurchasesUpdated(BillingResult p0, List<Purchase> purchaseList) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p0, "p0");

        // Response code 0 is BillingResponseCode.OK.
        if (p0.getResponseCode() == 0) {
            if (purchaseList != null && purchaseList.size() > 0) {
                for (Purchase purchase : purchaseList) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(purchase, "it");
                    PremiumActivity activity = this.activity;
                    // Reads purchaseState from the purchase's JSON and falls back to 1 when the
                    // key is absent.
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

                    // Net mapping: a raw state of 4 becomes 2 and then 0, so that purchase is
                    // skipped. Any other raw state becomes 1 and then 2; for example, raw 1 gives
                    // 1, then 2, and moves on to acknowledgement.
                    state = state == 1 ? 2 : 0;
                    // A purchase with no acknowledged key counts as already acknowledged and is
                    // skipped.
                    if ((state != 0) && !purchase.c.optBoolean("acknowledged", true)) {

                        JSONObject obj = purchase.c;
                        // Prefers the token key, then purchaseToken. With both absent, optString
                        // yields an empty string, which reaches the isEmpty branch below.
                        String token = obj.optString("token", obj.optString("purchaseToken"));
                        if (token == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }

                        i.b.a.a.a params = new i.b.a.a.a();
                        params.a = token;
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(params, "AcknowledgePurchaseParam\u2026it.purchaseToken).build()");

                        i.b.a.a.c client = ((activity.billingClient));
                        if (client != null) {
                            i.b.a.a.b listener = new i.b.a.a.b() {
                                @Override
                                public final void a(BillingResult p0) {
                                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p0, "p0");
                                     {
                                        if (p0.getResponseCode() == 0) {
                                            Log.e(activity.logTag,
                                                    "Purchase has been acknowledged successfully");
                                            // Runs only for response code 0; any other result
                                            // leaves the premium flag and the activity unchanged.
                                            activity.setPremium(1);

                                            // Restart from the splash screen
                                            Activity current = activity;

                                            // finishAffinity() closes this activity and those
                                            // below it in its task, so SplashScreen starts on a
                                            // clean stack.
                                            current.finishAffinity();
                                            current.startActivity(new Intent(current,
                                                    SplashScreen.class));
                                        }
                                    }
                                }
                            };


                            String tag;
                            i.b.a.a.d clientImpl = ((i.b.a.a.d) client);
                            BillingResult result;
                            // Each branch that does not continue picks a result and hands it to
                            // the same listener at the end, which acts only on code 0.
                            if (clientImpl.b() == false) {
                                result = i.b.a.a.s.l;
                            } else if (TextUtils.isEmpty(params.a)) {
                                tag = "BillingClient";
                                i.d.a.a.e.e.a.b(tag, "Please provide a valid purchase token.");
                                result = i.b.a.a.s.i;
                            } else if (clientImpl.l == false) {
                                result = i.b.a.a.s.b;
                            } else {

                                Future future = (Future) clientImpl.f(new i.b.a.a.a0(clientImpl, params, listener), 30000L, new i.b.a.a.b0(listener));
                                if (future != null) {
                                    // When clientImpl.f returns a Future, the loop moves on to the
                                    // next purchase and the listener is not called here.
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
                DefaultHelper helper = this.activity;
                helper.showToast(helper.getResourceString(R.string.no_items_2_purchase),
                        Toast.LENGTH_SHORT);
            }
        }
    }
}
