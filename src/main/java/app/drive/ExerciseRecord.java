/*
 * Holds one row read from a cursor: its id, its date and an active flag. The reminder listeners
 * use it.
 */
package app.drive;

import android.database.Cursor;

import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.R;

public final class ExerciseRecord {
    public ExerciseRecord(DefaultHelper d, Cursor cursor) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(d, "d");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cursor, "cursor");
        // The cursor must already be positioned on a row. Each column is found by the name held in
        // a string resource.
        this.id = cursor.getLong(d.getColumnIndexOf(cursor, d.getResourceString(R.string.table_ID)));
        this.date = cursor.getLong(d.getColumnIndexOf(cursor, d.getResourceString(R.string.date_col)));
        // Only a stored 1 counts as active; 0 or any other value reads as inactive.
        this.isActive = (cursor.getInt(d.getColumnIndexOf(cursor, d.getResourceString(R.string.active_col))) == 1);
    }

    public long id;

    public long date;

    public boolean isActive;
}
