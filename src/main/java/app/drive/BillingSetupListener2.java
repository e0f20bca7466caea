/*
 * Decides when the splash screen moves on once billing setup ends. If setup finishes with a zero
 * response code, it first asks the splash screen to query in-app purchases. In every case, and
 * also when the service disconnects, it starts MainActivity and finishes the splash screen, so
 * startup goes on whether or not billing is available.
 */
package app.drive;

import android.content.Intent;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import valnotia.workout.creator.MainActivity;
import valnotia.workout.creator.SplashScreen;

// Billing client setup listener: queries in-app purchases on success, then opens MainActivity

public final class BillingSetupListener2 implements BillingClientStateListener {
    public final SplashScreen splashScreen;

    public BillingSetupListener2(SplashScreen screen) {
        this.splashScreen = screen;
    }

    @Override
    public void onBillingServiceDisconnected() {
        splashScreen.startActivity(new Intent(splashScreen, MainActivity.class));
        splashScreen.finish();
    }

    @Override
    public void onBillingSetupFinished(BillingResult purchase) {
        // If setup succeeded, query in-app purchases
        if (purchase.getResponseCode() == 0) {
            this.splashScreen.queryPurchases("inapp");
        }

        splashScreen.startActivity(new Intent(splashScreen, MainActivity.class));
        splashScreen.finish();
    }
}
