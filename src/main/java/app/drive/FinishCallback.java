/*
 * Only carries the DefaultHelper given to its constructor and has no behaviour of its own.
 */
package app.drive;

import valnotia.workout.creator.DefaultHelper;

/**
 * Holds the activity whose finishAndSync a SyncAction runs.
 */
public final class FinishCallback {
    public final DefaultHelper outer;

    public FinishCallback(DefaultHelper outer) {
        this.outer = outer;
    }
}
