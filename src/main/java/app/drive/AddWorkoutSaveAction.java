package app.drive;

import valnotia.workout.creator.AddWorkoutActivity;

/**
 * Closes the dialog, then shows the interstitial. Returns null, and does nothing further, when the
 * activity has no interstitial.
 */
public final class AddWorkoutSaveAction extends j.d.b.d implements j.d.a.a<j.b> {
    @Override
    public Object a() {
        this.dialog.cancel();
        InterstitialAd interstitial = this.activity.interstitial;
        Object p1 = null;
        // Set before showAd, because showAd may call onDone at once when no ad is shown.
        if (interstitial != null)
            interstitial.setOnDone(new AdShowAction(this));
        AddWorkoutSaveAction addWorkoutSaveAction = this;
        InterstitialAd interstitialAd = addWorkoutSaveAction.activity.interstitial;
        if (interstitialAd != null) {
            interstitialAd.showAd();
            p1 = j.b.a;
        }
        return p1;
    }

    public AddWorkoutSaveAction(AddWorkoutActivity activity, h.b.c.d dialog) {
        super(0);
        this.activity = activity;
        this.dialog = dialog;
    }

    public final AddWorkoutActivity activity;

    public final h.b.c.d dialog;
}
