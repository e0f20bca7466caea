/*
 * Kotlin no-argument function that, when invoked, calls finishAndSync(true, true) on the owner's
 * outer object and returns Unit.
 */
package app.drive;

public final class SyncAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final FinishCallback owner;

    public SyncAction(FinishCallback owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public kotlin.Unit invoke() {
        owner.outer.finishAndSync(true,true);
        return kotlin.Unit.INSTANCE;
    }
}
