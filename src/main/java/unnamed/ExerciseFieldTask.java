/*
 * A Callable that copies an EditText's text into one numeric field of a WorkoutSet and writes the
 * same text back into the matching input of a RoutineSetHolder. It returns kotlin.Unit. Kind 0
 * targets reps, 1 targets weight and 2 targets distance. Any other kind throws a
 * NullPointerException. The three branches differ only in the field and the input they touch.
 */
package unnamed;

import android.widget.EditText;

import app.drive.WorkoutSet;

import java.util.concurrent.Callable;

import valnotia.workout.creator.PlayRoutineActivity;

// copies an edited field into the exercise; kind picks reps, weight or distance
public final class ExerciseFieldTask<V> implements Callable {
    public final int kind;
    public final Object editText;
    public final Object exercise;
    public final Object holder;

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                // The raw text goes straight to Long.parseLong. For example, "12" stores 12 and
                // the input shows "12", while "" stores 0 and the input stays empty rather than
                // showing "0". Text such as "12.5" or "-" throws NumberFormatException out of
                // call(), and that happens before the holder is updated.
                String text = ((EditText) editText).getText().toString();
                // an empty field counts as zero
                ((WorkoutSet) exercise).reps = text.length() == 0 ? 0L : Long.parseLong(text);
                ((PlayRoutineActivity.RoutineExerciseAdapter.RoutineSetHolder) holder).repsInput.setText(text);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                // Same parse rule as reps: an empty field gives 0, and a non-integer string
                // throws.
                String text = ((EditText) editText).getText().toString();
                ((WorkoutSet) exercise).weight = text.length() == 0 ? 0L : Long.parseLong(text);
                ((PlayRoutineActivity.RoutineExerciseAdapter.RoutineSetHolder) holder).weightInput.setText(text);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                // Same parse rule again, applied to distance.
                String text = ((EditText) editText).getText().toString();
                ((WorkoutSet) exercise).distance = text.length() == 0 ? 0L : Long.parseLong(text);
                ((PlayRoutineActivity.RoutineExerciseAdapter.RoutineSetHolder) holder).distanceInput.setText(text);
                return kotlin.Unit.INSTANCE;
            }
            default:
                throw null;
        }
    }

    public ExerciseFieldTask(int n, Object object, Object object2, Object object3) {
        kind = n;
        editText = object;
        exercise = object2;
        holder = object3;
    }
}
