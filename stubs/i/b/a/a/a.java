package i.b.a.a;

// Stand-in for Google Play Billing's AcknowledgePurchaseParams: a is the purchase token. See README.
public final class a {
    public String a;
}
