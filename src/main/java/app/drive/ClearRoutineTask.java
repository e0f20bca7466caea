/*
 * Wraps the removal of one played routine entry as a no-argument Kotlin function, so it can be
 * passed wherever a Function0 is expected.
 */
package app.drive;

import valnotia.workout.creator.PlayRoutineActivity;
import valnotia.workout.creator.R;

/** Deletes the current routine entry from the database and finishes the activity. */
public final class ClearRoutineTask extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final PlayRoutineActivity activity;

    public ClearRoutineTask(PlayRoutineActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public kotlin.Unit invoke() {
        // Both conditions must match, so only rows with this workoutId and this exact timestamp
        // go; other dates of the same workout stay.
        activity.mainDb.deleteRows(activity.getResourceString(R.string.routine_table),
                activity.getResourceString(R.string.wID_col) + "=? AND "
                        + activity.getResourceString(R.string.date_col) + "=?",
                        new Object[] {activity.workoutId, activity.timestamp});


        // Called only after deleteRows has returned.
        activity.finishAndSync(true,true);

        return kotlin.Unit.INSTANCE;
    }
}
