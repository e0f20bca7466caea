package app.drive;

import android.os.Bundle;

import i.a.a.i3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import valnotia.workout.creator.DefaultHelper;

import org.json.JSONObject;

/**
 * Wraps one AdColony interstitial zone. onDone runs whenever showAd does not end with an ad on
 * screen, so callers always get to continue.
 */
public final class InterstitialAd {
    public final DefaultHelper context;
    public final String adColonyId;
    public final String zoneId;
    public final boolean isRewardAd;

    public final boolean isPrefetchOnly;

    public j.d.a.a<j.b> onDone;

    public i.a.a.l_2 adObject;

    public i.a.a.m ad;

    public final void requestAd() {
        // Only request again when there is no ad yet or the current one is expired or already shown
        if (adObject != null) {
            if (adObject == null)
                return;
            boolean b = false;
            if (adObject.i || adObject.j)
                b = true;
            if (b == false)
                return;
        }
        String zoneId = this.zoneId;
        i.a.a.m ad = this.ad;
        j.d.b.c.b(ad);
        ExecutorService executorService = i.a.a.b.a_4;
        // When AdColony is not configured, this only logs and no request is made.
        if (!h.h.b.e_2.c_3) {
            i.b.b.a.a.f(0, 1,
                    i.b.b.a.a.l("Ignoring call to AdColony.requestInterstitial as AdColony has not",
                    " yet been configured."), false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("zone_id", zoneId);
            if (i.a.a.i1.a(1, bundle)) {
                i.a.a.n zoneInfo = h.h.b.e_2.h().s.get(zoneId);
            } else {
                i.a.a.c request = new i.a.a.c(ad, zoneId);
                // If the executor rejects the request, the fallback call is made with the same ad
                // and zone instead.
                try {
                    i.a.a.b.a_4.execute(request);
                } catch (RejectedExecutionException ex) {
                    i.a.a.b.b(ad, zoneId);
                }
            }
        }
    }

    /**
     * onDone runs when prefetch-only, when no ad is loaded, when not initialised, or when any
     * check fails. It is skipped only when shown ends as 1.
     */
    public final void showAd() {
        if (!isPrefetchOnly) {
            if (adObject != null) {
                if (adObject == null)
                    return;
                i.a.a.l_2 adObject = this.adObject;
                j.d.b.c.b(adObject);

                boolean init = h.h.b.e_2.z();
                int shown = 0;
                if (init) {
                    i.a.a.v0 mController = h.h.b.e_2.h();
                    JSONObject jSONObject1 = new JSONObject();
                    i3.e(jSONObject1, "zone_id", adObject.g);
                    i3.j(jSONObject1, "type", 0);
                    i3.e(jSONObject1, "id", adObject.e);
                    if (adObject.j) {
                        i3.j(jSONObject1, "request_fail_reason", 24);
                        i.b.b.a.a.f(0, 1, "This ad object has already been shown. Please request a new ad "
                                + "via AdColony.requestInterstitial.", false);
                        shown = 0;
                    } else if (adObject.i) {
                        i3.j(jSONObject1, "request_fail_reason", 17);
                        i.b.b.a.a.f(0, 1, "This ad object has expired. Please request a new ad via AdColony"
                                + ".requestInterstitial.", false);
                        shown = 0;
                    } else if (!mController.z) {
                        i.a.a.n n1 = mController.s.get(adObject.g);
                        boolean failed;
                        if (n1 != null) {
                            if (n1.a() > 1) {
                                int d = n1.d;
                                if (d != 0) {
                                    n1.d = d - 1;
                                    failed = true;
                                } else {
                                    n1.d = n1.a() - 1;
                                    failed = false;
                                }
                            } else {
                                failed = false;
                            }
                        } else {
                            failed = true;
                        }
                        if (failed) {
                            i3.j(jSONObject1, "request_fail_reason", 11);
                            shown = 0;
                        } else {
                            shown = 1;
                        }
                    } else {
                        i3.j(jSONObject1, "request_fail_reason", 23);
                        i.b.b.a.a.f(0, 1, "Can not show ad while an interstitial is already active.", false);
                        shown = 0;
                    }
                    i.a.a.n n1 = mController.s.get(adObject.g);
                    if (n1 != null && n1.e)
                        i.b.b.a.a.f(0, 1, i.b.b.a.a.i("Rewarded ad: show() called with no reward listener set."), false);
                    // Sent in every case. On failure the JSON also carries request_fail_reason.
                    new i.a.a.d0("AdSession.launch_ad_unit", 1, jSONObject1).b();
                }

                if (shown != 0) {
                    return;
                }
            }
        }
        onDone.a();
    }

    public final void setOnDone(j.d.a.a<j.b> onDone) {
        j.d.b.c.d(onDone, "<set-?>");
        this.onDone = onDone;
    }

    public InterstitialAd(DefaultHelper context, String adColonyId, String zoneId, boolean isRewardAd, boolean isPrefetchOnly) {
        j.d.b.c.d(context, "context");
        j.d.b.c.d(adColonyId, "adColonyUID");
        j.d.b.c.d(zoneId, "zoneID");
        this.context = context;
        this.adColonyId = adColonyId;
        this.zoneId = zoneId;
        this.isRewardAd = isRewardAd;
        this.isPrefetchOnly = isPrefetchOnly;
        // Starts as the no-op callback so showAd can call onDone without a null check.
        this.onDone = NoOpCallback.newInstance;
    }
}
