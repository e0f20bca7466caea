/*
 * Saves a new workout name typed in the rename dialog. An empty name only shows a toast and leaves
 * the dialog open. Otherwise it updates the name column of the workout row whose ID matches the
 * activity's workoutId, shows a confirmation, reloads the workout list and closes the dialog.
 */
package app.drive;

import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.MainActivity;
import valnotia.workout.creator.R;

// Click listener for renaming a workout from the dialog

public final class WorkoutRenameClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText input;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View v) {
        // Get input
        String newName = input.getText().toString();
        if (newName.length() == 0) {
            this.activity.showToast(this.activity.getResourceString(R.string.fillAllFields), 0);
        } else {
            DefaultHelper d = this.activity;
            SqlHelper sq = d.mainDb;
            String wTable = d.getResourceString(R.string.workout_table);
            ContentValues valuesx = new ContentValues();
            valuesx.put(d.getResourceString(R.string.name_col), newName);

            // The ID is bound as a selection argument for the "=?" placeholder rather than joined
            // into the SQL text.
            sq.updateRows(wTable, valuesx, d.getResourceString(R.string.table_ID) + "=?", new Object[]{this.activity.workoutId});
            // The list is reloaded only after the row update, so it shows the new name.
            d.showToast(d.getResourceString(R.string.workout_renamed_mess), 0);
            // Reload workouts to show change
            MainActivity.loadWorkouts(this.activity);
            // Dismiss the dialog

            dialog.cancel();
        }
    }

    public WorkoutRenameClickListener(MainActivity d, EditText noteInput, AlertDialog d2) {
        this.activity = d;
        this.input = noteInput;
        this.dialog = d2;
    }
}
