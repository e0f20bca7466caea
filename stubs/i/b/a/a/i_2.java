package i.b.a.a;

import java.util.List;

// Stand-in for Google Play Billing's SkuDetailsParams: a the SKU type, b the SKU ids. See README.
public final class i_2 {
    public String a;
    public List<String> b;
}
