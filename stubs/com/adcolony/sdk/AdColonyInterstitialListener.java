package com.adcolony.sdk;

// Stand-in for the AdColony SDK's interstitial listener: hears a filled request and a closed ad.
// See README.
public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onClosed(AdColonyInterstitial ad) {
    }
}
