/*
 * Save button handler for the workout-name dialog. An empty name only shows a fillAllFields toast.
 * Otherwise the name goes into a ContentValues and an AddWorkoutSaveAction is built as the
 * finishing step. An existing workout is updated only after the user confirms; a new one is
 * inserted, its id is read back, its exercises are saved and the finishing step runs at once.
 */
package app.drive;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import java.util.Objects;

import valnotia.workout.creator.AddWorkoutActivity;
import valnotia.workout.creator.R;

public final class SaveWorkoutClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        AddWorkoutActivity activity = this.activity;
        EditText nameField = this.nameField;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(nameField, "workoutName");
        androidx.appcompat.app.AlertDialog dialog = this.dialog;
        int DEFAULT_DAY = AddWorkoutActivity.DEFAULT_DAY;
        Objects.requireNonNull(activity);
        String workoutName = nameField.getText().toString();
        // Only an empty string is rejected; the name is not trimmed, so a name of spaces passes.
        if (workoutName.length() == 0) {
            activity.showToast(activity
                    .getResourceString(R.string.fillAllFields),0);
        } else {
            ContentValues values = new ContentValues();
            values.put(activity.getResourceString(R.string.name_col), workoutName);
            AddWorkoutSaveAction onDone = new AddWorkoutSaveAction(activity, dialog);
            // A workoutId above 0 means the workout is already stored; 0 or less means it is new.
            if (activity.workoutId > 0L) {
                SaveWorkoutUpdateAction saveWorkoutUpdateAction = new SaveWorkoutUpdateAction(activity, values, (kotlin.jvm.functions.Function0)onDone);
                activity.showTwoChoiceDialog(activity.getResourceString(R.string.workout_update_ques), "",  saveWorkoutUpdateAction);
            } else {
                String tableName = activity.getResourceString(R.string.workout_table);
                activity.mainDb.insertRow(tableName, values);
                // The new id is taken from column 0 of the last row this query returns, so the
                // fresh insert must come last in that order.
                Cursor cursor = activity.mainDb.queryRows(tableName, null, null);
                // If the cursor has no rows, no exercises are saved, but onDone still runs.
                if (cursor.moveToLast())
                    activity.saveExercises(cursor.getLong(0));
                // Closed before onDone, which may cancel the dialog and finish the activity.
                cursor.close();
                onDone.invoke();
            }
        }
    }

    public SaveWorkoutClickListener(AddWorkoutActivity activity, EditText nameField, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    public final AddWorkoutActivity activity;

    public final EditText nameField;

    public final androidx.appcompat.app.AlertDialog dialog;
}
