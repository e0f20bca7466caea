/*
 * Reacts to a workout being picked in the list by making it MainActivity's current workout, then
 * reloads the week view for the selected date and the exercise list.
 */
package app.drive;

import java.util.List;

import valnotia.workout.creator.MainActivity;

public final class WorkoutSelectListener implements WorkoutListView.WorkoutActions {
    public final MainActivity activity;

    public WorkoutSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWorkoutSelected(WorkoutListView.WorkoutAdapter.WorkoutViewHolder holder,
                                  int position,
                                  List<NoteRecord> mutableList,
                                  long l) {

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mutableList, "mutableList");

        // l carries the selected workout ID; holder, position and mutableList are only
        // null-checked.
        activity.workoutId = l;

        // Refresh the week view and the exercise list for the selected workout
        activity.showWeekOf(activity.selectedDate);
        activity.refreshExercises();
    }
}
