package app.drive;

public final class SyncAction extends j.d.b.d implements j.d.a.a<j.b> {
    public final FinishCallback owner;

    public SyncAction(FinishCallback owner) {
        super(0);
        this.owner = owner;
    }

    /**
     * Each call runs finishAndSync(true, true) on the owner's outer object.
     */
    @Override
    public Object a() {
        owner.outer.finishAndSync(true,true);
        return j.b.a;
    }
}
