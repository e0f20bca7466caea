/*
 * Deletes the current workout, selected by workoutId, from the workout, exercise and routine
 * tables. It then reloads the workout list and finishes through finishAndSync(false, true).
 */
package app.drive;

import valnotia.workout.creator.MainActivity;
import valnotia.workout.creator.R;

public final class DeleteWorkoutAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    @Override
    public kotlin.Unit invoke() {
        // The workout row is matched on table_ID, while exercise and routine rows are matched on
        // wID_col, so every row tied to this workout is removed.
        this.helper.mainDb.deleteRows(this.helper.getResourceString(
                R.string.workout_table), this.helper.getResourceString(R.string.table_ID) + "=?", new Object[] { this.helper.workoutId });
        this.helper.mainDb.deleteRows(this.helper.getResourceString(
                R.string.exercise_table), this.helper.getResourceString(R.string.wID_col) + "=?", new Object[] { this.helper.workoutId });
        this.helper.mainDb.deleteRows(this.helper.getResourceString(
                R.string.routine_table), this.helper.getResourceString(R.string.wID_col) + "=?", new Object[] { this.helper.workoutId });
        // The list is reloaded only after all three deletes, so the reloaded list no longer
        // contains the workout.
        MainActivity.loadWorkouts(this.helper);
        this.helper.finishAndSync(false, true);
        return kotlin.Unit.INSTANCE;
    }

    public DeleteWorkoutAction(MainActivity helper) {
        super(0);
        this.helper = helper;
    }

    public final MainActivity helper;
}
