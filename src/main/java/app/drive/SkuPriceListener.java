/*
 * Receives the SKU details requested by SkuPriceQuery and writes a price label, starting with the
 * stored prefix, onto the PremiumActivity button with the stored ID.
 */
package app.drive;

import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public final class SkuPriceListener implements i.b.a.a.j_2 {
    public final String prefix;
    public final int buttonId;
    public final BillingSetupListener.SkuPriceQuery holder;

    public SkuPriceListener(BillingSetupListener.SkuPriceQuery holder, String prefix, int buttonID) {
        this.holder = holder;
        this.prefix = prefix;
        this.buttonId = buttonID;
    }

    @Override
    public final void a(BillingResult p0, List<SkuDetails> skuDetailsList) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p0, "<anonymous parameter 0>");

         {
            // A null list leaves the button text unchanged; the BillingResult is only checked for
            // null.
            if (skuDetailsList != null) {
                for (SkuDetails it : skuDetailsList) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "it");
                    // For the prefix Monthly, the label reads Monthly for, then it.a() struck
                    // through, then it.b().
                    CharSequence tmp = Html.fromHtml(prefix + " for <strike>"
                            + it.a() + "</strike> " + it.b());

                    // When it.a() and it.b() are equal, this plain label without a strike-through
                    // is used. Every entry writes to the same button, so the last one in the list
                    // stays.
                    String plainString = prefix + " for " + it.b();
                    View button_2 = this.holder.outer.activity.findViewById(buttonId);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button_2, "findViewById<Button>(buttonID)");
                    ((Button) (button_2))
                            .setText(kotlin.jvm.internal.Intrinsics.areEqual(it.b(), it.a()) ? plainString : tmp);
                }
            }
        }
    }
}
