package app.drive;

/**
 * Runs after the interstitial finishes and syncs the activity, with both flags true.
 */
public final class AdShowAction extends j.d.b.d implements j.d.a.a<j.b> {
    @Override
    public Object a() {
        this.owner.activity.finishAndSync(true, true);
        return j.b.a;
    }

    public AdShowAction(AddWorkoutSaveAction owner) {
        super(0);
        this.owner = owner;
    }

    public final AddWorkoutSaveAction owner;
}
