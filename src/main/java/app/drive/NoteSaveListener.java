/*
 * Saves the side note dialog's text into the activity's note field and closes the dialog. When the
 * field is empty, it shows a toast and leaves the dialog open instead.
 */
package app.drive;

import android.view.View;
import android.widget.EditText;

import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.PlayRoutineActivity;
import valnotia.workout.creator.R;

/** Listener for the save button of the side note dialog */
public final class NoteSaveListener implements View.OnClickListener {
    public final PlayRoutineActivity activity;
    public final EditText noteField;
    public final androidx.appcompat.app.AlertDialog dialog;

    public NoteSaveListener(PlayRoutineActivity activity, EditText noteField, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.noteField = noteField;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Get the entered data if valid
        EditText sideNote = this.noteField;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(sideNote, "sideNote");
        String text = sideNote.getText().toString();
        // Only a zero-length string is rejected; a note made only of spaces is accepted as it is.
        boolean isEmpty = text.length() == 0;
        if (isEmpty) {
            DefaultHelper helper = this.activity;
            // Duration 0 is Toast.LENGTH_SHORT.
            helper.showToast(helper.getResourceString(R.string.fillAllFields), 0);
        } else {
            this.activity.note = text;
            // note is assigned before cancel(), so anything reacting to the dialog closing already
            // sees the new text.
            this.dialog.cancel();
        }
    }
}
