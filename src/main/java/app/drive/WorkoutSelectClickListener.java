/*
 * Tap on an exercise row: it finds the item's current index in the adapter list and opens the
 * activity's exercise dialog for that index.
 */
package app.drive;

import android.view.View;

import valnotia.workout.creator.AddWorkoutActivity;

public final class WorkoutSelectClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        AddWorkoutActivity activity = this.adapterRef.activity;
        // The index is looked up at click time, so it follows earlier removals and moves.
        Integer index = Integer.valueOf(this.adapterRef.exercises.indexOf(this.item));
        int DEFAULT_DAY = AddWorkoutActivity.DEFAULT_DAY;
        activity.showExerciseDialog(index);
    }

    public WorkoutSelectClickListener(AddWorkoutActivity.ExerciseRecyclerAdapter adapterRef, RoutineItem item) {
        this.adapterRef = adapterRef;
        this.item = item;
    }

    public final AddWorkoutActivity.ExerciseRecyclerAdapter adapterRef;

    public final RoutineItem item;
}
