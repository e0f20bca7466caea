/*
 * Click handler on a rest row that steps the routine back. Each click looks up the rest's current
 * index in the adapter's list and passes restFound false to goBackToPrevious.
 */
package app.drive;

import android.view.View;

import valnotia.workout.creator.PlayRoutineActivity;

// Back to previous on the selected rest item
public final class MoveDownClickListener implements View.OnClickListener {
    public final PlayRoutineActivity.RoutineExerciseAdapter adapter;
    public final WorkoutSetWithId rest;

    @Override
    public final void onClick(View v) {
        // A rest always follows a set, so the step back goes straight to that set
        adapter.goBackToPrevious(adapter, adapter.getSets().indexOf(rest), false);
    }

    public MoveDownClickListener(PlayRoutineActivity.RoutineExerciseAdapter adapter, WorkoutSetWithId rest) {
        this.adapter = adapter;
        this.rest = rest;
    }
}
