package app.drive;

import java.util.List;

import valnotia.workout.creator.ChartActivity;

// Listener for selecting a workout from the list
public final class ChartSelectionListener implements WorkoutListView.WorkoutActions {
    public final ChartActivity activity;

    @Override
    public void onWorkoutSelected(WorkoutListView.WorkoutAdapter.WorkoutViewHolder v, int pos, List mutableList, long workoutId) {
        // Reload chart based on selected workout
        activity.selectedWorkoutId = workoutId;
        // updateChart takes no argument, so the selected ID must be stored before it runs.
        activity.updateChart();
    }

    public ChartSelectionListener(ChartActivity activity) {
        this.activity = activity;
    }
}
