/*
 * Click handler for a note card's delete control. It reaches the ViewNotesActivity through the
 * adapter, removes the note's row from the notes table, marks the notes as changed and reloads the
 * list, so the card goes away at once.
 */
package app.drive;

import android.view.View;

import valnotia.workout.creator.R;
import valnotia.workout.creator.ViewNotesActivity;

// Deletes a note and reloads the list
public final class DeleteNoteClickListener implements View.OnClickListener {
    public final ViewNotesActivity.NotesAdapter activityHolder;
    public final ViewNotesActivity.NoteEntry noteItem;

    @Override
    public final void onClick(View v) {
        // Read at click time, so it uses whatever activity the adapter holds at that moment.
        ViewNotesActivity activity = activityHolder.activity;
        // Only the row whose ID matches is deleted
        activity.mainDb.deleteRows(activity.getResourceString(R.string.notes_table),
                activity.getResourceString(R.string.table_ID) + "=?", new Object[]{noteItem.noteId});
        // As after an edit, leaving the screen runs a sync for the changed data
        activity.notesChanged = true;
        activity.loadNotes();
    }

    public DeleteNoteClickListener(ViewNotesActivity.NotesAdapter noteHolder, ViewNotesActivity.NoteEntry noteItem) {
        this.activityHolder = noteHolder;
        this.noteItem = noteItem;
    }
}
