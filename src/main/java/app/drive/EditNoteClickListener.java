package app.drive;

import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.R;
import valnotia.workout.creator.ViewNotesActivity;

// Click listener that opens a dialog for editing a note
public final class EditNoteClickListener implements View.OnClickListener {

    public final ViewNotesActivity.NotesAdapter activityHolder;
    public final ViewNotesActivity.NoteEntry noteItem;

    @Override
    public final void onClick(View v) {
        // This allows us to use the layout inflated from xml to show a note dialog
        View mainView = LayoutInflater.from(activityHolder.activity).inflate(R.layout.edit_note_layout, null);

        final DefaultHelper activity = activityHolder.activity;
        // The dialog reference is kept so the save handler can close it.
        final AlertDialog dialog = activity.showDialog(mainView);

        final EditText noteInput = (EditText) mainView.findViewById(R.id.noteInput);
        noteInput.setText(noteItem.noteText);

        Button saveNoteButton = (Button) mainView.findViewById(R.id.saveNoteButton);
        saveNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String newText = noteInput.getText().toString();

                // Empty text shows a toast and keeps the dialog open. Nothing is saved.
                if (newText.length() == 0) {
                    // show fill toast
                    DefaultHelper activity = activityHolder.activity;
                    activity.showToast(activity.getResourceString(R.string.fillAllFields), 0);
                } else {

                    DefaultHelper d = activityHolder.activity;
                    // this is used to update the tables

                    SqlHelper sHelper = d.mainDb;
                    String notesTable = d.getResourceString(R.string.notes_table);


                    ContentValues values = new ContentValues();
                    values.put(activityHolder.activity.getResourceString(R.string.note_col), newText);

                    // Only the note whose ID matches is updated. The database row changes first,
                    // and then the in-memory entry is updated to match.
                    sHelper.updateRows(notesTable, values, activityHolder.activity.getResourceString(R.string.table_ID) + "=?", new Object[]{noteItem.noteId});
                    // The list entry must hold the new text before notifyDataSetChanged so that
                    // the row redraws with it.
                    noteItem.noteText = newText;
                    // cancel dialog

                    // finally notify data set changed to update text;

                    dialog.cancel();
                    activityHolder.adapter.notifyDataSetChanged();

                    final ViewNotesActivity viewNotesActivity = activityHolder.activity;

                    // notesChanged is set before the ad call. Without an ad helper, no ad is
                    // shown.
                    viewNotesActivity.notesChanged = true;
                    InterstitialAd adHelper = viewNotesActivity.interstitial;
                    if (adHelper != null) {
                        adHelper.showAd();
                    }

                }
            }
        });
    }

    public EditNoteClickListener(ViewNotesActivity.NotesAdapter noteHolder, ViewNotesActivity.NoteEntry noteItem) {
        this.activityHolder = noteHolder;
        this.noteItem = noteItem;
    }
}
