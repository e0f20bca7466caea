/*
 * Reads the id and name columns from the cursor's current row, finding each column by a name taken
 * from string resources. The cursor must already be on a row that has both columns.
 */
package app.drive;

import android.database.Cursor;

import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.R;

/**
 * One workout row: its id and name, read from the cursor's current row by column name.
 */
public final class NoteRecord {
    public long id;
    public String name;

    public NoteRecord(DefaultHelper d, Cursor cursor) {
        this.id = cursor.getLong(d.getColumnIndexOf(cursor, d.getResourceString(R.string.table_ID)));
        this.name = cursor.getString(d.getColumnIndexOf(cursor, d.getResourceString(R.string.name_col)));
    }
}
