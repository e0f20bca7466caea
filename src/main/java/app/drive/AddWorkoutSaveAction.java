/*
 * Runs after a workout is saved. It cancels the dialog, then, if the activity has an interstitial,
 * sets AdShowAction as that interstitial's onDone and shows the ad, so the activity finishes once
 * the ad step ends.
 */
package app.drive;

import valnotia.workout.creator.AddWorkoutActivity;

public final class AddWorkoutSaveAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    @Override
    public kotlin.Unit invoke() {
        this.dialog.cancel();
        InterstitialAd interstitial = this.activity.interstitial;
        kotlin.Unit p1 = null;
        // onDone must be in place before showAd, because showAd can call onDone straight away when
        // no ad is shown.
        if (interstitial != null)
            interstitial.setOnDone(new AdShowAction(this));
        AddWorkoutSaveAction addWorkoutSaveAction = this;
        InterstitialAd interstitialAd = addWorkoutSaveAction.activity.interstitial;
        if (interstitialAd != null) {
            interstitialAd.showAd();
            p1 = kotlin.Unit.INSTANCE;
        }
        // With no interstitial, only the dialog is cancelled and null is returned instead of Unit.
        return p1;
    }

    public AddWorkoutSaveAction(AddWorkoutActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        super(0);
        this.activity = activity;
        this.dialog = dialog;
    }

    public final AddWorkoutActivity activity;

    public final androidx.appcompat.app.AlertDialog dialog;
}
