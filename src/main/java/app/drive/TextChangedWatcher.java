/*
 * TextWatcher for the fields of a done set. Only afterTextChanged acts: it runs the given task and
 * then recomputes the adapter's totals for the current workout. The totals are therefore always
 * computed after the task has run.
 */
package app.drive;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.concurrent.Callable;

import valnotia.workout.creator.PlayRoutineActivity;

// Runs the field task on each edit of a done set, then updates the totals and completion
public final class TextChangedWatcher implements TextWatcher {
    public final PlayRoutineActivity.RoutineExerciseAdapter adapter;
    public final Callable<?> task;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Callable.call declares Exception, so runtime exceptions are rethrown as they are and
        // checked ones are wrapped; either way the totals are not updated.
        try {
            task.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        adapter.updateTotals(adapter.activity.getCurrentWorkout());
    }

    public TextChangedWatcher(PlayRoutineActivity.RoutineExerciseAdapter adapter, Callable<?> task) {
        this.adapter = adapter;
        this.task = task;
    }
}
