/*
 * Wraps one AdColony interstitial zone. requestAd asks AdColony for an ad through the listener
 * held in ad, and showAd shows whatever ad is in adObject. When showAd shows nothing, it runs
 * onDone itself. For that reason onDone starts as a no-op and should be set with setOnDone before
 * showAd is called.
 */
package app.drive;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;

import valnotia.workout.creator.DefaultHelper;

public final class InterstitialAd {
    public final DefaultHelper context;
    public final String adColonyId;
    public final String zoneId;
    public final boolean isRewardAd;

    public final boolean isPrefetchOnly;

    public kotlin.jvm.functions.Function0<kotlin.Unit> onDone;

    public AdColonyInterstitial adObject;

    public AdColonyInterstitialListener ad;

    /**
     * A new request is sent only when adObject is null or expired; an unexpired ad is kept.
     */
    public final void requestAd() {
        // Only request again when there is no ad yet or the current one is expired or already shown
        if (adObject != null) {
            if (adObject == null)
                return;
            boolean b = false;
            if (adObject.isExpired())
                b = true;
            if (b == false)
                return;
        }
        String zoneId = this.zoneId;
        AdColonyInterstitialListener ad = this.ad;
        // ad must be assigned before the first request, or checkNotNull throws.
        kotlin.jvm.internal.Intrinsics.checkNotNull(ad);
        AdColony.requestInterstitial(zoneId, ad);
    }

    public final void showAd() {
        // In prefetch-only mode no ad is shown, and control falls straight through to onDone.
        if (!isPrefetchOnly) {
            if (adObject != null) {
                if (adObject == null)
                    return;
                AdColonyInterstitial adObject = this.adObject;
                kotlin.jvm.internal.Intrinsics.checkNotNull(adObject);

                int shown = 0;
                shown = adObject.show() ? 1 : 0;

                // When show() succeeds, the method returns without calling onDone.
                if (shown != 0) {
                    return;
                }
            }
        }
        // Reached when the ad is prefetch-only, when adObject is null, or when show() returns
        // false.
        onDone.invoke();
    }

    public final void setOnDone(kotlin.jvm.functions.Function0<kotlin.Unit> onDone) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onDone, "<set-?>");
        this.onDone = onDone;
    }

    public InterstitialAd(DefaultHelper context, String adColonyId, String zoneId, boolean isRewardAd, boolean isPrefetchOnly) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adColonyId, "adColonyUID");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(zoneId, "zoneID");
        this.context = context;
        this.adColonyId = adColonyId;
        this.zoneId = zoneId;
        this.isRewardAd = isRewardAd;
        this.isPrefetchOnly = isPrefetchOnly;
        // Starts with NoOpCallback, so showAd can invoke onDone safely before any setOnDone call.
        this.onDone = NoOpCallback.newInstance;
    }
}
