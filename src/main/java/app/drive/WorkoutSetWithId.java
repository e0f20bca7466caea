package app.drive;

/**
 * Adds id2 beside the inherited id. All inherited set fields stay at zero or false.
 */
public final class WorkoutSetWithId extends WorkoutSet {
    public final long id2;
    public WorkoutSetWithId(long id) {
        this.id2 = id;
    }
}
