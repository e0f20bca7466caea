/*
 * Finishing step for a saved workout: it calls finishAndSync(true, true) on the owner's activity.
 * AddWorkoutSaveAction installs it as the interstitial's onDone.
 */
package app.drive;

public final class AdShowAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    @Override
    public kotlin.Unit invoke() {
        this.owner.activity.finishAndSync(true, true);
        return kotlin.Unit.INSTANCE;
    }

    public AdShowAction(AddWorkoutSaveAction owner) {
        super(0);
        this.owner = owner;
    }

    public final AddWorkoutSaveAction owner;
}
