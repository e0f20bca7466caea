/*
 * Remove button handler for one exercise row in the workout editor. It takes the item out of the
 * adapter list, queues stored items for deletion on save, animates the removal and refreshes the
 * empty view.
 */
package app.drive;

import android.view.View;

import valnotia.workout.creator.AddWorkoutActivity;

public final class WorkoutRemoveClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // The button is disabled first, so repeated taps cannot remove the row twice.
        this.holderRef.deleteButton.setClickable(false);
        // The index comes from the item itself, so it stays correct after other rows are removed;
        // notifyItemRemoved uses the same index.
        int idx = this.adapterRef.exercises.indexOf(this.item);
        this.adapterRef.exercises.remove(idx);
        // Only stored rows (rowId > 0) are queued in removedExerciseIds for deletion at save time.
        // Unsaved rows just leave the list.
        if (this.item.id > 0L)
            this.adapterRef.activity.removedExerciseIds.add(Long.valueOf(this.item.id));
        this.adapterRef.notifyItemRemoved(idx);
        int DEFAULT_DAY = AddWorkoutActivity.DEFAULT_DAY;
        // Called after the removal so the empty view reflects the shortened list.
        this.adapterRef.activity.updateEmptyView();
    }

    public WorkoutRemoveClickListener(AddWorkoutActivity.ExerciseRecyclerAdapter adapterRef, AddWorkoutActivity.ExerciseRecyclerAdapter.CustomViewHolder holderRef, RoutineItem item) {
        this.adapterRef = adapterRef;
        this.holderRef = holderRef;
        this.item = item;
    }

    public final AddWorkoutActivity.ExerciseRecyclerAdapter adapterRef;

    public final AddWorkoutActivity.ExerciseRecyclerAdapter.CustomViewHolder holderRef;

    public final RoutineItem item;
}
