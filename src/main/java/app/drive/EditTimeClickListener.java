/*
 * Click handler for the time field of a done set. It opens a TimePickerView in a dialog, preset to
 * the set's duration. The picker's OK writes the new seconds into the WorkoutSet, shows them in
 * both text fields, recomputes the adapter's totals for the current workout and closes the dialog.
 * The new value is read only when OK is pressed.
 */
package app.drive;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.Callable;

import kotlin.Unit;
import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.PlayRoutineActivity;

// Picks a new duration for a done set through the time picker
public final class EditTimeClickListener implements View.OnClickListener {
    public final PlayRoutineActivity.RoutineExerciseAdapter adapter;
    public final WorkoutSet set;
    public final EditText dialogField;
    public final EditText rowField;

    @Override
    public final void onClick(View v) {
        final PlayRoutineActivity activity = adapter.activity;
        final TimePickerView picker = new TimePickerView(activity);
        // Kept in a final local so that the OK callback can close it.
        final AlertDialog dialog = activity.showDialog(picker);
        // The picker opens on the set's stored duration, in seconds
        picker.setTimeSeconds(set.duration);
        picker.setClickListener(new Callable<Unit>() {
            @Override
            public Unit call() {
                set.duration = picker.getTimeSeconds();
                // Both the dialog field and the row show the new duration
                dialogField.setText(DefaultHelper.formatTime(set.duration));
                rowField.setText(DefaultHelper.formatTime(set.duration));
                // Runs after the set has changed, so the totals include the new duration.
                adapter.updateTotals(activity.getCurrentWorkout());
                dialog.cancel();
                return Unit.INSTANCE;
            }
        });
    }

    public EditTimeClickListener(PlayRoutineActivity.RoutineExerciseAdapter adapter, WorkoutSet set, EditText dialogField, EditText rowField) {
        this.adapter = adapter;
        this.set = set;
        this.dialogField = dialogField;
        this.rowField = rowField;
    }
}
