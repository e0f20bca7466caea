/*
 * Click handler on a set row that steps the routine back. It works like the rest-row handler but
 * passes restFound true. The set's index is looked up in the adapter's list at click time, so it
 * reflects the list as it is then.
 */
package app.drive;

import android.view.View;

import valnotia.workout.creator.PlayRoutineActivity;

// Back to previous on the selected set
public final class MoveUpClickListener implements View.OnClickListener {
    public final PlayRoutineActivity.RoutineExerciseAdapter adapter;
    public final WorkoutSet set;

    @Override
    public final void onClick(View v) {
        // restFound is true so that the first item stays put and a rest before the set is
        // remembered through the set before that rest
        adapter.goBackToPrevious(adapter, adapter.getSets().indexOf(set), true);
    }

    public MoveUpClickListener(PlayRoutineActivity.RoutineExerciseAdapter adapter, WorkoutSet set) {
        this.adapter = adapter;
        this.set = set;
    }
}
