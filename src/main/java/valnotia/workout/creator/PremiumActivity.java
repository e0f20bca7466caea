/*
 * Shows the premium upgrade screen and starts Play Billing purchases for either a one-time product
 * or a subscription. onCreate fills a scroll list with five feature boxes, stores a new client in
 * billingClient with a PurchaseUpdateListener, and starts its setup with a BillingSetupListener.
 * The upgrade and subscribe handlers pass one product id from string resources to launchPurchase.
 * That method hands the ids to billingClient and, in the callback that receives SkuDetails, checks
 * client capability flags for each product and builds the buy-intent extras. It then waits up to
 * 5000 ms for the resulting Bundle and opens ProxyBillingActivity with its PendingIntent. Failures
 * are not returned; they go to an onPurchasesUpdated callback reached through the client.
 */
package valnotia.workout.creator;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import app.drive.PurchaseUpdateListener;
import app.drive.BillingSetupListener;

import i.b.a.a.c;
import i.b.a.a.d;
import i.b.a.a.e0;
import i.b.a.a.f;
import i.b.a.a.f0;
import i.b.a.a.i_2;
import i.b.a.a.j_2;
import i.b.a.a.k_2;
import i.b.a.a.s;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * setActionBarTitle and getResourceString used below come from the DefaultHelper hierarchy.
 */
public final class PremiumActivity extends DefaultHelper {
    public final String logTag;
    /**
     * Null until onCreate assigns it. launchPurchase and its callback both check for null and
     * silently do nothing while it is unset.
     */
    public c billingClient;

    /**
     * skuList is copied into a fresh ArrayList before being sent. type is the product type string,
     * "inapp" or "subs" from the two button handlers. Nothing is returned; every outcome arrives
     * later through the purchase listener.
     */
    public final void launchPurchase(List<String> skuList, String type) {

        ArrayList skuList2 = new ArrayList(skuList);

        i_2 params = new i_2();

        params.a = type;

        params.b = skuList2;

        c client = this.billingClient;
        if (client != null) {
            // The callback runs once billingClient answers. Only whether list is null decides what
            // happens; res is not read.
            client.a(params, new j_2() {
                @Override
                public final void a(BillingResult res, List<SkuDetails> list) {
                    // A null list ends the callback with no report to the listener, and an empty
                    // list likewise launches nothing.
                    if (list != null) {
                        for (SkuDetails detail : list) {
                            // Each SkuDetails is wrapped in its own single-item list, so every
                            // returned product gets a separate purchase attempt.
                            ArrayList<SkuDetails> details = new ArrayList<>();
                            details.add(detail);

                            // Validation of the purchase parameters before building them
                            if (details.isEmpty()) {
                                throw new IllegalArgumentException("SkuDetails must be provided.");
                            }
                            int detailCount = details.size();
                            for (int index = 0; index < detailCount; index++) {
                                if (details.get(index) == null) {
                                    throw new IllegalArgumentException("SKU cannot be null.");
                                }
                            }
                            if (details.size() > 1) {
                                SkuDetails first = details.get(0);
                                String firstType = first.d();
                                int typeCount = details.size();
                                for (int index = 0; index < typeCount; index++) {
                                    SkuDetails other = details.get(index);
                                    // play_pass_subs on either side of the comparison is exempt
                                    // from the same-type rule; e.g. [subs, play_pass_subs] passes,
                                    // while [subs, inapp] throws.
                                    if (!firstType.equals("play_pass_subs") && !other.d().equals("play_pass_subs")
                                            && !firstType.equals(other.d())) {
                                        throw new IllegalArgumentException("SKUs should have the same type.");
                                    }
                                }
                                String firstPackage = first.e();
                                int packageCount = details.size();
                                for (int index = 0; index < packageCount; index++) {
                                    SkuDetails other = details.get(index);
                                    if (!firstType.equals("play_pass_subs") && !other.d().equals("play_pass_subs")
                                            && !firstPackage.equals(other.e())) {
                                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                                    }
                                }
                            }

                            f flowParams = new f();
                            // e() is the value checked by the package-name rule above and sent as
                            // skuPackageName below. A non-empty value makes a true, which later
                            // requires the client's k flag.
                            flowParams.a = !details.get(0).e().isEmpty();
                            // Every other option stays null, zero or false. Of the extra-param
                            // conditions checked below, only a can be true, and the account,
                            // profile, proration, vr and replacement extras are not added.
                            flowParams.b = null;
                            flowParams.e = null;
                            flowParams.c = null;
                            flowParams.d = null;
                            flowParams.f = 0;
                            flowParams.g = details;
                            flowParams.h = false;

                            PremiumActivity activity = PremiumActivity.this;
                            c currentClient = activity.billingClient;
                            if (currentClient != null) {
                                d impl = (d) currentClient;
                                BillingResult result;
                                // Checks run in a fixed order and the first failing one decides
                                // the single result reported at the end. The order is b(),
                                // subscription flag h, update flag i_3, extra-param flag k, then
                                // multi-item flag p.
                                if (!impl.b()) {
                                    result = s.l;
                                } else {
                                    ArrayList<SkuDetails> purchaseSkus = new ArrayList<>();
                                    purchaseSkus.addAll(flowParams.g);
                                    SkuDetails firstSku = purchaseSkus.get(0);
                                    String skuType = firstSku.d();
                                    // Only the plain "subs" type needs flag h; "inapp" and
                                    // "play_pass_subs" skip this check.
                                    if (skuType.equals("subs") && !impl.h) {
                                        i.d.a.a.e.e.a.b("BillingClient",
                                                "Current client doesn't support subscriptions.");
                                        result = s.n;
                                    } else {
                                        String oldSku = flowParams.c;
                                        if (oldSku != null && !impl.i_3) {
                                            i.d.a.a.e.e.a.b("BillingClient",
                                                    "Current client doesn't support subscriptions update.");
                                            result = s.o;
                                        } else if ((flowParams.h || flowParams.b != null || flowParams.e != null
                                                || flowParams.f != 0 || flowParams.a) && !impl.k) {
                                            i.d.a.a.e.e.a.b("BillingClient",
                                                    "Current client doesn't support extra params for buy intent.");
                                            result = s.g;
                                        } else {
                                            // Passes with one SKU, or with several when p is set.
                                            // Otherwise the code after this block logs and reports
                                            // s.p.
                                            if (purchaseSkus.size() <= 1 || impl.p) {
                                                // Joins each SkuDetails' string form for logging
                                                // only; e.g. two items give "A, B" with no trailing
                                                // separator.
                                                String skuNames = "";
                                                for (int index = 0; index < purchaseSkus.size(); index++) {
                                                    skuNames = skuNames + purchaseSkus.get(index);
                                                    if (index < purchaseSkus.size() - 1) {
                                                        skuNames = skuNames + ", ";
                                                    }
                                                }
                                                i.d.a.a.e.e.a.a("BillingClient",
                                                        "Constructing buy intent for " + skuNames
                                                        + ", item type: " + skuType);
                                                BillingResult launchError;
                                                // Each failure inside this labelled block sets
                                                // launchError and breaks to the single listener
                                                // report after it. Success paths leave the loop
                                                // iteration with continue instead, so that report is
                                                // skipped.
                                                launch: {
                                                    Callable intentTask;
                                                    // With k set, the request carries a Bundle of extras
                                                    // and an API level chosen below. Without it, a
                                                    // simpler task is built from the client and first
                                                    // SKU.
                                                    if (impl.k) {
                                                        // Extra parameters sent along with the buy intent request
                                                        boolean apiNineSupported = impl.l;
                                                        boolean pendingPurchasesEnabled = impl.q;
                                                        String libraryVersion = impl.b;
                                                        Bundle extras = new Bundle();
                                                        // Always sent, whatever other extras are present.
                                                        extras.putString("playBillingLibraryVersion", libraryVersion);
                                                        int prorationMode = flowParams.f;
                                                        if (prorationMode != 0) {
                                                            extras.putInt("prorationMode", prorationMode);
                                                        }
                                                        if (!TextUtils.isEmpty(flowParams.b)) {
                                                            extras.putString("accountId", flowParams.b);
                                                        }
                                                        if (!TextUtils.isEmpty(flowParams.e)) {
                                                            extras.putString("obfuscatedProfileId", flowParams.e);
                                                        }
                                                        if (flowParams.h) {
                                                            extras.putBoolean("vr", true);
                                                        }
                                                        if (!TextUtils.isEmpty(flowParams.c)) {
                                                            extras.putStringArrayList("skusToReplace",
                                                                    new ArrayList<>(Arrays.asList(new String[]{flowParams.c})));
                                                        }
                                                        if (!TextUtils.isEmpty(flowParams.d)) {
                                                            extras.putString("oldSkuPurchaseToken", flowParams.d);
                                                        }
                                                        if (!TextUtils.isEmpty(null)) {
                                                            extras.putString("oldSkuPurchaseId", null);
                                                        }
                                                        if (!TextUtils.isEmpty(null)) {
                                                            extras.putString("paymentsPurchaseParams", null);
                                                        }
                                                        // Pending purchases are requested only when both l
                                                        // and q are set.
                                                        if (apiNineSupported && pendingPurchasesEnabled) {
                                                            extras.putBoolean("enablePendingPurchases", true);
                                                        }
                                                        ArrayList<String> detailsTokens = new ArrayList<>();
                                                        ArrayList<String> offerIdTokens = new ArrayList<>();
                                                        ArrayList<String> offerIds = new ArrayList<>();
                                                        ArrayList<Integer> offerTypes = new ArrayList<>();
                                                        int skuCount = purchaseSkus.size();
                                                        boolean hasOfferIdToken = false;
                                                        boolean hasOfferId = false;
                                                        boolean hasOfferType = false;
                                                        for (int index = 0; index < skuCount; index++) {
                                                            SkuDetails sku = purchaseSkus.get(index);
                                                            // sku.b is read as a JSON object. optString yields
                                                            // an empty string for a missing key, and an empty
                                                            // token is not added.
                                                            if (!sku.b.optString("skuDetailsToken").isEmpty()) {
                                                                detailsTokens.add(sku.b.optString("skuDetailsToken"));
                                                            }
                                                            String originalJson = sku.a;
                                                            String offerIdToken = "";
                                                            // The offer id token comes from re-parsing the raw
                                                            // string sku.a rather than from sku.b.
                                                            try {
                                                                offerIdToken = new JSONObject(originalJson)
                                                                        .optString("offer_id_token");
                                                            } catch (JSONException ex) {
                                                                // unparsable details keep an empty token
                                                            }
                                                            String offerId = sku.b.optString("offer_id");
                                                            int offerType = sku.b.optInt("offer_type");
                                                            // All three lists get one entry per SKU even when it
                                                            // is empty or zero, so their indices stay aligned
                                                            // with purchaseSkus. The has flags only decide
                                                            // whether each list is sent at all.
                                                            offerIdTokens.add(offerIdToken);
                                                            hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                                            offerIds.add(offerId);
                                                            hasOfferId |= !TextUtils.isEmpty(offerId);
                                                            offerTypes.add(offerType);
                                                            hasOfferType |= offerType != 0;
                                                        }
                                                        if (!detailsTokens.isEmpty()) {
                                                            extras.putStringArrayList("skuDetailsTokens", detailsTokens);
                                                        }
                                                        // Any offer id token while n is unset aborts with
                                                        // s.h before a request is made.
                                                        if (hasOfferIdToken) {
                                                            if (!impl.n) {
                                                                launchError = s.h;
                                                                break launch;
                                                            }
                                                            extras.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                                        }
                                                        if (hasOfferId) {
                                                            extras.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                                        }
                                                        if (hasOfferType) {
                                                            extras.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                                        }
                                                        // hasPackageName feeds the API level choice below.
                                                        boolean hasPackageName;
                                                        if (!TextUtils.isEmpty(firstSku.e())) {
                                                            extras.putString("skuPackageName", firstSku.e());
                                                            hasPackageName = true;
                                                        } else {
                                                            hasPackageName = false;
                                                        }
                                                        if (!TextUtils.isEmpty(null)) {
                                                            extras.putString("accountName", null);
                                                        }
                                                        // The first SKU travels as the main item, and the
                                                        // rest go as parallel id and type lists; e.g. three
                                                        // SKUs give two entries in each.
                                                        if (purchaseSkus.size() > 1) {
                                                            ArrayList<String> additionalSkus =
                                                                    new ArrayList<>(purchaseSkus.size() - 1);
                                                            ArrayList<String> additionalTypes =
                                                                    new ArrayList<>(purchaseSkus.size() - 1);
                                                            for (int index = 1; index < purchaseSkus.size(); index++) {
                                                                additionalSkus.add(purchaseSkus.get(index).c());
                                                                additionalTypes.add(purchaseSkus.get(index).d());
                                                            }
                                                            extras.putStringArrayList("additionalSkus", additionalSkus);
                                                            extras.putStringArrayList("additionalSkuTypes", additionalTypes);
                                                        }
                                                        // PROXY_PACKAGE is read from this activity's
                                                        // launching intent. When set, its version name is
                                                        // looked up through impl.e's package manager,
                                                        // falling back to the text "package not found".
                                                        if (!TextUtils.isEmpty(activity.getIntent()
                                                                .getStringExtra("PROXY_PACKAGE"))) {
                                                            String proxyPackage = activity.getIntent()
                                                                    .getStringExtra("PROXY_PACKAGE");
                                                            extras.putString("proxyPackage", proxyPackage);
                                                            try {
                                                                extras.putString("proxyPackageVersion",
                                                                        impl.e.getPackageManager()
                                                                        .getPackageInfo(proxyPackage, 0).versionName);
                                                            } catch (PackageManager.NameNotFoundException ex) {
                                                                extras.putString("proxyPackageVersion",
                                                                        "package not found");
                                                            }
                                                        }
                                                        // 15 when o is set and a package value was sent,
                                                        // else 9 when l is set, else 7 when vr was
                                                        // requested, else 6. For example, o false and l true
                                                        // gives 9.
                                                        int apiVersion = impl.o && hasPackageName ? 15
                                                                : impl.l ? 9 : flowParams.h ? 7 : 6;
                                                        intentTask = new e0(impl, apiVersion, firstSku, skuType,
                                                                flowParams, extras);
                                                    } else {
                                                        // A non-null oldSku selects the f0 task, which takes
                                                        // the whole flowParams. Otherwise k_2 gets only the
                                                        // first SKU and its type.
                                                        intentTask = oldSku != null ? new f0(impl, flowParams, firstSku)
                                                                : new k_2(impl, firstSku, skuType);
                                                    }
                                                    // Submitted through impl.f with a 5000 ms argument,
                                                    // and the get below also waits at most 5000 ms for
                                                    // the Bundle.
                                                    Future future = impl.f(intentTask, 5000L, null);
                                                    try {
                                                        Bundle response = (Bundle) future.get(5000L,
                                                                TimeUnit.MILLISECONDS);
                                                        // responseCode is read from the returned Bundle. A
                                                        // non-zero code goes straight to the listener in a
                                                        // new BillingResult, and continue moves to the next
                                                        // SKU without the labelled-block report.
                                                        int responseCode = i.d.a.a.e.e.a.d(response, "BillingClient");
                                                        i.d.a.a.e.e.a.e(response, "BillingClient");
                                                        if (responseCode != 0) {
                                                            i.d.a.a.e.e.a.b("BillingClient",
                                                                    "Unable to buy item, Error response code: "
                                                                    + responseCode);
                                                            BillingResult failure = new BillingResult();
                                                            failure.a = responseCode;
                                                            impl.d.b.a_4.onPurchasesUpdated(failure, null);
                                                            continue;
                                                        }
                                                        // On success, the PendingIntent under BUY_INTENT is
                                                        // forwarded to ProxyBillingActivity, which this
                                                        // activity starts. The purchase outcome comes back
                                                        // through the listener, not here.
                                                        Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                                        intent.putExtra("BUY_INTENT",
                                                                (PendingIntent) response.getParcelable("BUY_INTENT"));
                                                        activity.startActivity(intent);
                                                    } catch (TimeoutException | CancellationException ex) {
                                                        i.d.a.a.e.e.a.b("BillingClient",
                                                                "Time out while launching billing flow: ; for sku: "
                                                                + skuNames + "; try to reconnect");
                                                        launchError = s.m;
                                                        break launch;
                                                    } catch (Exception ex) {
                                                        i.d.a.a.e.e.a.b("BillingClient",
                                                                "Exception while launching billing flow: ; for sku: "
                                                                + skuNames + "; try to reconnect");
                                                        launchError = s.l;
                                                        break launch;
                                                    }
                                                    BillingResult launched = s.k;
                                                    continue;
                                                }
                                                // Reached only through break launch; the failure is
                                                // reported and the loop moves on to the next SKU.
                                                impl.d.b.a_4.onPurchasesUpdated(launchError, null);
                                                continue;
                                            }
                                            i.d.a.a.e.e.a.b("BillingClient",
                                                    "Current client doesn't support multi-item purchases.");
                                            result = s.p;
                                        }
                                    }
                                }
                                // Reached only when one of the capability checks fails, reporting
                                // the result that check chose.
                                impl.d.b.a_4.onPurchasesUpdated(result, null);
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Builds the feature boxes first, then creates billingClient and starts its setup. Purchase
     * buttons pressed before that assignment do nothing, because launchPurchase skips a null
     * client.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_premium);
        this.setActionBarTitle("Premium", null);
        LinearLayout layout = (LinearLayout)this.findViewById(R.id.premium_scroll_list);
        int image = (Integer) Integer.valueOf(R.drawable.no_ads);
        // Each box is inflated fresh with no parent, filled through its title, mess and image ids,
        // and appended, so boxes appear in the order they are added.
        View box = LayoutInflater.from(this).inflate(R.layout.premium_boxes_layout, null);
        View child = box.findViewById(R.id.title);
        ((TextView)child).setText("No Ads");
        child = box.findViewById(R.id.mess);
        ((TextView)child).setText("A professional app version with no advertisements.");
        child = box.findViewById(R.id.image);
        ImageView imageView = ((ImageView)child);
        imageView.setImageDrawable(this.getDrawable(image));
        layout.addView(box);
        image = (Integer)Integer.valueOf(R.drawable.backup);
        box = LayoutInflater.from(this).inflate(R.layout.premium_boxes_layout, null);
        child = box.findViewById(R.id.title);
        ((TextView)child).setText("Auto Backup");
        child = box.findViewById(R.id.mess);
        ((TextView)child).setText("Ensures that your workout's data is always up to date and safe from loss.");
        child = box.findViewById(R.id.image);
        imageView = ((ImageView)child);
        imageView.setImageDrawable(this.getDrawable(image));
        layout.addView(box);
        image = (Integer)Integer.valueOf(R.drawable.reminder);
        box = LayoutInflater.from(this).inflate(R.layout.premium_boxes_layout, null);
        child = box.findViewById(R.id.title);
        ((TextView)child).setText("Reminder");
        child = box.findViewById(R.id.mess);
        ((TextView)child).setText("Avoid skipping workout by having an in app reminder.");
        child = box.findViewById(R.id.image);
        imageView = ((ImageView)child);
        imageView.setImageDrawable(this.getDrawable(image));
        layout.addView(box);
        image = (Integer)Integer.valueOf(R.drawable.unlimited_workout);
        box = LayoutInflater.from(this).inflate(R.layout.premium_boxes_layout, null);
        child = box.findViewById(R.id.title);
        ((TextView)child).setText("Unlimited Workout");
        child = box.findViewById(R.id.mess);
        ((TextView)child).setText("Add unlimited number of workout without restriction.");
        child = box.findViewById(R.id.image);
        imageView = ((ImageView)child);
        imageView.setImageDrawable(this.getDrawable(image));
        layout.addView(box);
        image = (Integer) Integer.valueOf(R.drawable.future_perks);
        box = LayoutInflater.from(this).inflate(R.layout.premium_boxes_layout, null);
        child = box.findViewById(R.id.title);
        ((TextView)child).setText("Future Perks");
        child = box.findViewById(R.id.mess);
        ((TextView)child).setText("Experience exclusive premium features in the future.");
        child = box.findViewById(R.id.image);
        imageView = ((ImageView)child);
        imageView.setImageDrawable(this.getDrawable(image));
        layout.addView(box);

        PurchaseUpdateListener listener = new PurchaseUpdateListener(this);
        d b = new d(null, this, listener);
        // Assigned before setup starts, so later handlers find a non-null client.
        this.billingClient = b;

        // Readiness is checked again through b() at launch time, so a purchase attempted before
        // setup finishes is reported as s.l rather than launched.
        b.c(new BillingSetupListener(this));
    }

    /**
     * Closes every activity in this task's affinity and restarts the app from SplashScreen; no
     * purchase query happens here.
     */
    public final void onPressRestorePremium(View v) {
        this.finishAffinity();
        this.startActivity(new Intent(this, SplashScreen.class));
    }

    public final void onPressUpgradeToPremium(View v) {
        // The one-time product id comes from a string resource, wrapped in a single-item list and
        // sent with type "inapp".
        this.launchPurchase(kotlin.collections.CollectionsKt.listOf(new String[]{this.getResourceString(R.string.in_app_id)}), "inapp");
    }

    public final void onPressSubscribeToPremium(View v) {
        // Same as the upgrade handler, but with the subscription id and type "subs", so flag h
        // must be set on the client.
        this.launchPurchase(kotlin.collections.CollectionsKt.listOf(new String[]{this.getResourceString(R.string.subs_id)}), "subs");
    }

    /**
     * Only logTag is set here; billingClient stays null until onCreate.
     */
    public PremiumActivity() {
        this.logTag = "BillingClient";
    }
}
