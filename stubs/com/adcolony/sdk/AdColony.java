package com.adcolony.sdk;

import android.app.Activity;
import android.util.Log;

// Stand-in for the AdColony SDK's entry point (the SDK is not served): plain; after configure, a
// request for an interstitial is filled at once with an ad that shows nothing. See README.
public final class AdColony {
    static boolean configured;

    /**
     * Ignores every argument and always returns true; AdColony's can return false.
     */
    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        configured = true;
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (!configured) {
            Log.w("AdColony", "Ignoring call to AdColony.requestInterstitial as AdColony has not yet been configured.");
            return false;
        }
        listener.onRequestFilled(new AdColonyInterstitial(listener));
        return true;
    }
}
