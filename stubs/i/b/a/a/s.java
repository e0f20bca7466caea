package i.b.a.a;

import com.android.billingclient.api.BillingResult;

// Stand-in for Google Play Billing's table of results, under the shortened names the app's
// inlined billing code reads. Codes: 0 OK, -1 service disconnected, -2 feature not supported,
// -3 service timeout, 3 billing unavailable, 5 developer error, 6 error, 8 item not owned.
// See README.
public final class s {
    public static final BillingResult b = result(-2);
    public static final BillingResult f = result(5);
    public static final BillingResult g = result(-2);
    public static final BillingResult h = result(-2);
    public static final BillingResult i = result(5);
    public static final BillingResult j = result(6);
    public static final BillingResult k = result(0);
    public static final BillingResult l = result(-1);
    public static final BillingResult m = result(-3);
    public static final BillingResult n = result(-2);
    public static final BillingResult o = result(-2);
    public static final BillingResult p = result(-2);

    static BillingResult result(int code) {
        // Sets only the code; the library's results also carry a debug message.
        BillingResult result = new BillingResult();
        result.a = code;
        return result;
    }
}
