/*
 * Handles a tap on a workout card. It stores the tapped workout's ID as the list's selection,
 * highlights the card and reports the choice to the list's WorkoutActions listener.
 */
package app.drive;

import android.view.View;

import androidx.cardview.widget.CardView;

/**
 * Click listener for a workout card
 */
public final class CardClickListener implements View.OnClickListener {
    public final WorkoutListView.WorkoutAdapter parent;
    public final CardView card;
    public final int position;
    public final WorkoutListView.WorkoutAdapter.WorkoutViewHolder holder;

    public CardClickListener(CardView card, WorkoutListView.WorkoutAdapter parent, int position,
                             WorkoutListView.WorkoutAdapter.WorkoutViewHolder holder) {
        this.card = card;
        this.parent = parent;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        WorkoutListView l = parent.outer;
        // position is fixed when the listener is built, and the entry at that index must be a
        // NoteRecord or the cast throws.
        l.setSelectedWorkoutID(((NoteRecord) l.getDatasets().get(position)).id);

        parent.highlightSelected(card);

        // Notify the actions listener, if one is set
        WorkoutListView.WorkoutActions listener = parent.outer.getActions();
        // The ID was stored first, so getSelectedWorkoutID() hands the listener the workout just
        // tapped.
        if (listener != null) {
            listener.onWorkoutSelected(holder, position, parent.outer.getDatasets(),
                    parent.outer.getSelectedWorkoutID());
        }
    }
}
