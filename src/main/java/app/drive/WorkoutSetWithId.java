package app.drive;

/**
 * Adds restSeconds beside the inherited id. All inherited set fields stay at zero or false.
 */
public final class WorkoutSetWithId extends WorkoutSet {
    public final long restSeconds;
    public WorkoutSetWithId(long restSeconds) {
        this.restSeconds = restSeconds;
    }
}
