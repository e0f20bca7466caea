/*
 * Delete button handler for one reminder row. It deletes the record's row from tableName by id,
 * cancels its alarm, drops it from the adapter list with a removal animation, updates the empty
 * state and sets remindersChanged.
 */
package app.drive;

import android.view.View;

import valnotia.workout.creator.R;
import valnotia.workout.creator.ReminderActivity;

public final class ReminderDeleteClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        // The button is disabled first, so a second tap cannot repeat the delete while the row
        // animates out.
        this.holder.deleteButton.setClickable(false);
        ReminderActivity.ReminderAdapter reminderAdapter = this.adapterRef;
        reminderAdapter.activity.mainDb.deleteRows(this.tableName, reminderAdapter
                .activity.getResourceString(R.string.table_ID) + "=?", new Object[] { this.record.id });
        ReminderActivity.cancelAlarm(reminderAdapter.activity, this.record.id);
        // The index is looked up from the record rather than the holder, so it stays right after
        // earlier removals. It must be read before remove, and the same index is passed to
        // notifyItemRemoved.
        int idx = reminderAdapter.reminders.indexOf(this.record);
        reminderAdapter.reminders.remove(idx);
        reminderAdapter.notifyItemRemoved(idx);
        reminderAdapter.activity.updateEmptyState();
        reminderAdapter.activity.remindersChanged = true;
    }

    public ReminderDeleteClickListener(ReminderActivity.ReminderAdapter adapterRef, ReminderActivity.ReminderAdapter.ReminderViewHolder holder, String tableName, ExerciseRecord record) {
        this.adapterRef = adapterRef;
        this.holder = holder;
        this.tableName = tableName;
        this.record = record;
    }

    public final ReminderActivity.ReminderAdapter adapterRef;

    public final ReminderActivity.ReminderAdapter.ReminderViewHolder holder;

    public final String tableName;

    public final ExerciseRecord record;
}
