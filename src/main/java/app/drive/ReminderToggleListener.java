/*
 * Switch handler for one reminder. Checking it schedules the record's alarm and unchecking cancels
 * it. The new state is then stored on the record, written to the active column of tableName, and
 * remindersChanged is set.
 */
package app.drive;

import android.content.ContentValues;
import android.widget.CompoundButton;

import java.util.Objects;

import valnotia.workout.creator.R;
import valnotia.workout.creator.ReminderActivity;

public final class ReminderToggleListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isCompleted) {
        // Fails with NullPointerException when the adapter has no activity, before any alarm or
        // database change.
        Objects.requireNonNull(this.activity.activity);
        ReminderActivity.ReminderAdapter reminderAdapter = this.activity;
        if (isCompleted) {
            ReminderActivity.scheduleAlarm(reminderAdapter.activity, this.record.id);
        } else {
            ReminderActivity.cancelAlarm(reminderAdapter.activity, this.record.id);
        }
        this.record.isActive = isCompleted;
        ContentValues values = new ContentValues();
        // Stored as 1 or 0, matching ExerciseRecord, which reads only 1 as active; for example,
        // unchecking writes 0.
        values.put(this.activity.activity.getResourceString(R.string.active_col), Integer.valueOf(isCompleted ? 1 : 0));
        // The row is matched by the record's id on table_ID.
        this.activity.activity.mainDb.updateRows(this.tableName, values,
                this.activity.activity.getResourceString(R.string.table_ID) + "=?", new Object[] { this.record.id });
        // Set on every toggle, even when the state was switched back to its original value.
        this.activity.activity.remindersChanged = true;
    }

    public ReminderToggleListener(ReminderActivity.ReminderAdapter activity, ExerciseRecord record, String tableName) {
        this.activity = activity;
        this.record = record;
        this.tableName = tableName;
    }

    public final ReminderActivity.ReminderAdapter activity;

    public final ExerciseRecord record;

    public final String tableName;
}
