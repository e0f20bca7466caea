package com.adcolony.sdk;

// Stand-in for the AdColony SDK's interstitial ad: show() shows nothing, reports the ad closed and
// returns true; a shown ad is expired and is not shown again. See README.
public final class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        listener.onClosed(this);
        return true;
    }

    public boolean isExpired() {
        return shown;
    }
}
