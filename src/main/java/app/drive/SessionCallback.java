/*
 * Stores the interstitial ad delivered for its InterstitialAd owner. Once that ad is closed, it
 * runs the owner's onDone action and asks for a new ad only when the owner is a reward ad.
 */
package app.drive;

public final class SessionCallback extends com.adcolony.sdk.AdColonyInterstitialListener {
    public final InterstitialAd owner;

    public SessionCallback(final InterstitialAd owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial sessionOut) {
        owner.adObject = sessionOut;
    }

    @Override
    public void onClosed(com.adcolony.sdk.AdColonyInterstitial sessionOut) {
        // onDone runs before any new ad request is made.
        owner.onDone.invoke();
        // Request another ad if this one was a reward ad
        if (owner.isRewardAd) {
            owner.requestAd();
        }
    }
}
