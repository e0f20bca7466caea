/*
 * A no-argument function that acts on the workout currently selected in MainActivity, identified
 * by workoutId. Kind 0 cancels any drive sync and opens AddWorkoutActivity with that id as an
 * extra. Kind 1 shows a two-choice dialog, and a DeleteWorkoutAction is handed over to run on
 * confirmation. Kind 2 inflates the name layout into a dialog and prefills the field with the
 * stored name. It then wires the save button to a WorkoutRenameClickListener. Every kind returns
 * kotlin.Unit. Any other kind throws a NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.drive.DeleteWorkoutAction;
import app.drive.DriveHelper;
import app.drive.WorkoutRenameClickListener;

import valnotia.workout.creator.AddWorkoutActivity;
import valnotia.workout.creator.MainActivity;
import valnotia.workout.creator.R;

// workout menu actions: edit, delete or rename, chosen by kind
public final class WorkoutDialogAction extends kotlin.jvm.internal.Lambda<kotlin.Unit>
implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * 0 edits, 1 deletes after confirmation, 2 renames the selected workout. owner must be the
     * MainActivity.
     */
    public final int kind;
    public final Object owner;

    @Override
    public final kotlin.Unit invoke() {
        switch (kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity)owner;
                Intent intent = new Intent(mainActivity, AddWorkoutActivity.class);
                // The extra's key is itself read from a string resource rather than written as a
                // literal.
                intent.putExtra(mainActivity.getResourceString(R.string.EXISTING_WORKOUT_ID_EXTRA), mainActivity.workoutId);
                // driveHelper may be null, so the sync is cancelled only when a helper exists. The
                // cancel happens before AddWorkoutActivity starts.
                DriveHelper helper = mainActivity.driveHelper;
                if (helper != null) {
                    helper.cancelSync();
                }
                mainActivity.startActivity(intent);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity)owner;
                DeleteWorkoutAction action = new DeleteWorkoutAction(mainActivity);
                // Nothing is deleted here. The dialog's title comes from delete_workout_ques, its
                // message is empty, and the DeleteWorkoutAction it receives is the part that does
                // the deletion.
                mainActivity.showTwoChoiceDialog(mainActivity.getResourceString(R.string.delete_workout_ques), "", action);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                MainActivity mainActivity = (MainActivity)owner;
                View mainView = LayoutInflater.from(mainActivity).inflate(R.layout.add_workout_name, null);
                androidx.appcompat.app.AlertDialog dialog = mainActivity.showDialog(mainView);
                EditText editText = (EditText)mainView.findViewById(R.id.workoutName);
                // The workout table is queried on table_ID equal to workoutId. When no row
                // matches, the name field keeps the layout's default text.
                Cursor cursor = mainActivity.mainDb.queryRows(mainActivity.getResourceString(R.string.workout_table),
                        mainActivity.getResourceString(R.string.table_ID) + "=?", new Object[]{mainActivity.workoutId});
                // prefill the current name
                if (cursor.moveToFirst()) {
                    editText.setText(cursor.getString(mainActivity.getColumnIndexOf(cursor, mainActivity.getResourceString(R.string.name_col))));
                }
                // The cursor is closed before the save button is wired up, so the listener never
                // reads from it.
                cursor.close();
                // The listener receives the activity, the name field and the dialog returned by
                // showDialog.
                mainView.findViewById(R.id.saveButton).setOnClickListener(new WorkoutRenameClickListener(mainActivity, editText, dialog));
                return kotlin.Unit.INSTANCE;
            }
            default:
                throw null;
        }
    }

    public WorkoutDialogAction(int n, Object object) {
        // The value 0 passed to the Kotlin Lambda base constructor is the function's arity,
        // matching Function0.
        super(0);
        kind = n;
        owner = object;
    }
}
