package app.drive;

public final class SessionCallback extends i.a.a.m {
    public final InterstitialAdHelper owner;

    public SessionCallback(final InterstitialAdHelper owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void b(i.a.a.l_2 sessionOut) {
        // Keeps the received session so it can be used later.
        owner.adObject = sessionOut;
    }

    @Override
    public void a(i.a.a.l_2 sessionOut) {
        // onDone runs before any new request, and a new ad is requested only for reward ads.
        owner.onDone.a();
        // Request another ad if this one was a reward ad
        if (owner.isRewardAd) {
            owner.requestAd();
        }
    }
}
