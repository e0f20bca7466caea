/*
 * Confirmed update of an existing workout. It deletes each exercise queued in removedExerciseIds
 * together with its routine rows, writes values to the workout row, saves the current exercises
 * under workoutId and then runs onDone.
 */
package app.drive;

import android.content.ContentValues;

import java.util.Iterator;

import valnotia.workout.creator.AddWorkoutActivity;
import valnotia.workout.creator.R;

public final class SaveWorkoutUpdateAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    @Override
    public kotlin.Unit invoke() {
        Iterator iterator = this.activity.removedExerciseIds.iterator();
        while (iterator.hasNext()) {
            long l = ((Number)iterator.next()).longValue();
            // Routine rows that point to the exercise through exID_col are deleted first, then the
            // exercise row itself by table_ID.
            this.activity.mainDb.deleteRows(this.activity.getResourceString(
                    R.string.routine_table),
                    this.activity.getResourceString(R.string.exID_col) + "=?", new Object[] { l });
            this.activity.mainDb.deleteRows(this.activity.getResourceString(R.string.exercise_table), this.activity
                    .getResourceString(R.string.table_ID) + "=?", new Object[] { l });
        }
        // Only the columns present in values change, here the name. The row is matched by
        // workoutId.
        this.activity.mainDb.updateRows(this.activity.getResourceString(
                R.string.workout_table), this.values,
                this.activity.getResourceString(R.string.table_ID) + "=?", new Object[] { (Long)this.activity.workoutId });
        // Runs after the deletes, so exercises removed in the editor are gone before the remaining
        // ones are saved.
        this.activity.saveExercises(this.activity.workoutId);
        // Returns onDone's result cast to kotlin.Unit, so onDone must return a kotlin.Unit or null.
        return (kotlin.Unit) onDone.invoke();
    }

    public SaveWorkoutUpdateAction(AddWorkoutActivity activity, ContentValues values, kotlin.jvm.functions.Function0 onDone) {
        super(0);
        this.activity = activity;
        this.values = values;
        this.onDone = onDone;
    }

    public final AddWorkoutActivity activity;

    public final ContentValues values;

    public final kotlin.jvm.functions.Function0 onDone;
}
