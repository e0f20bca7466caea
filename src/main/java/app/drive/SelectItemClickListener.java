/*
 * Click handler for an exercise card at the top of the play screen. It asks the adapter to set up
 * again and then highlights this card at the position it was bound with.
 */
package app.drive;

import android.view.View;

import valnotia.workout.creator.PlayRoutineActivity;

// Chooses the exercise of a tapped card
public final class SelectItemClickListener implements View.OnClickListener {
    public final PlayRoutineActivity.TopExerciseAdapter adapter;
    public final PlayRoutineActivity.TopExerciseAdapter.TopExerciseHolder holder;
    /**
     * The adapter position given when the listener was made; it is passed on unchanged.
     */
    public final int position;

    @Override
    public final void onClick(View v) {
        // needsSetup makes highlightCard load the sets of this exercise
        adapter.setNeedsSetup(true);
        adapter.highlightCard(holder, position);
    }

    public SelectItemClickListener(PlayRoutineActivity.TopExerciseAdapter adapter,
                                   PlayRoutineActivity.TopExerciseAdapter.TopExerciseHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
}
