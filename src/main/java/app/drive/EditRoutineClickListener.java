/*
 * Opens a dialog for editing one set while a routine plays. The dialog's reps, distance, weight
 * and duration fields start with the text of the matching inputs in the set's row holder. Its set
 * label and done marker mirror that row. Edits to reps, weight and distance are passed on through
 * text watchers that are given the set and the holder, while duration is edited through a click
 * listener instead of by typing.
 */
package app.drive;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.PlayRoutineActivity;
import valnotia.workout.creator.R;
import unnamed.ExerciseFieldTask;

// Opens an editable dialog for a routine set

public final class EditRoutineClickListener implements View.OnClickListener {
    public final PlayRoutineActivity.RoutineExerciseAdapter adapter;
    public final WorkoutSet set;
    public final PlayRoutineActivity.RoutineExerciseAdapter.RoutineSetHolder viewHolder;

    @Override
    public final void onClick(View v) {
        // Show editable dialog
        final DefaultHelper helper = adapter.activity;
        final PlayRoutineActivity.RoutineExerciseAdapter.RoutineSetHolder viewHold = viewHolder;
        final WorkoutSet exSet = set;

        View mainView = LayoutInflater.from(helper).inflate(R.layout.editable_routine_layout, null);
        View backToPrevious = mainView.findViewById(R.id.backToPrevious);
        backToPrevious.setVisibility(View.GONE);

        helper.showDialog(mainView);

        // Keys are the dialog's field IDs and values are the row holder's inputs, so each dialog
        // field below finds its source by its own ID.
        Map<Integer, EditText> editableRows = MapsKt.mapOf(new Pair[]{new Pair<>(R.id.exReps, viewHold.repsInput),
                new Pair<>(R.id.exDist, viewHold.distanceInput),
                new Pair<>(R.id.exWeight, viewHold.weightInput),
                new Pair<>(R.id.exDur, viewHold.durationInput)});
        // Copy the current values of the set's inputs into the dialog
        int exId = R.id.exReps;
        EditText exReps = (EditText) mainView.findViewById(exId);
        EditText exSaved = (EditText) editableRows.get(exId);
        exReps.setText(String.valueOf(exSaved != null ? exSaved.getText() : null));

        exId = R.id.exDist;
        EditText exDist = (EditText) mainView.findViewById(exId);
        exSaved = (EditText) editableRows.get(exId);
        exDist.setText(String.valueOf(exSaved != null ? exSaved.getText() : null));

        exId = R.id.exWeight;
        EditText exWeight = (EditText) mainView.findViewById(exId);
        exSaved = (EditText) editableRows.get(exId);
        exWeight.setText(String.valueOf(exSaved != null ? exSaved.getText() : null));

        exId = R.id.exDur;
        EditText exDur = (EditText) mainView.findViewById(exId);
        exSaved = (EditText) editableRows.get(exId);

        exDur.setText(String.valueOf(exSaved != null ? exSaved.getText() : null));

        final TextView setLabel = mainView.findViewById(R.id.exSetCount);
        setLabel.setText(viewHold.setCountText.getText());
        final View doneIndicator = mainView.findViewById(R.id.doneIndicator);
        // The done marker copies the row's current visibility, so a finished set also shows as
        // finished in the dialog.
        doneIndicator.setVisibility(viewHold.doneIndicator.getVisibility());

        // Changes in the dialog inputs are passed on through the text watchers
        exReps.addTextChangedListener(new TextChangedWatcher(adapter, new ExerciseFieldTask<>(0, exReps, exSet, viewHold)));
        // Reps uses index 0, weight 1 and distance 2; each watcher is paired with its own dialog
        // field, the same set and the same holder.
        exWeight.addTextChangedListener(new TextChangedWatcher(adapter, new ExerciseFieldTask<>(1, exWeight, exSet, viewHold)));
        exDist.addTextChangedListener(new TextChangedWatcher(adapter, new ExerciseFieldTask<>(2, exDist, exSet, viewHold)));
        // Duration is not typed but picked through a click listener
        EditText durationInput = viewHold.durationInput;
        // With touch focus off, a tap does not focus the field and open the keyboard, so it
        // reaches the click listener set below.
        exDur.setFocusableInTouchMode(false);
        // This replaces the text copied from the holder earlier with the set's stored duration,
        // formatted by formatTime.
        exDur.setText(DefaultHelper.formatTime(exSet.duration));
        // The listener is given both the dialog's duration field and the row's duration input,
        // together with the set.
        exDur.setOnClickListener(new EditTimeClickListener(adapter, exSet, exDur, durationInput));
    }

    public EditRoutineClickListener(PlayRoutineActivity.RoutineExerciseAdapter adapter, Map fieldInputs, EditText durationInput, WorkoutSet workoutSet, PlayRoutineActivity.RoutineExerciseAdapter.RoutineSetHolder viewHolder) {
        this.adapter = adapter;
        this.set = workoutSet;
        this.viewHolder = viewHolder;
    }
}
