/*
 * Holds one routine exercise row. The no-argument constructor gives an empty item, and the Cursor
 * constructor copies the cursor's current row, finding each column by the name held in a string
 * resource.
 */
package app.drive;

import android.database.Cursor;

import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.R;

public final class RoutineItem {
    public String name = "";
    public long id;
    /**
     * elapsed is not filled by the Cursor constructor and stays 0 there.
     */
    public long sets, reps, durationSeconds, restSeconds, distance, elapsed, weight;
    public int dayOfWeek;

    public RoutineItem() {

    }

    public RoutineItem(DefaultHelper d, Cursor cursor) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(d, "d");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cursor, "cursor");
        // The ID comes from column 0, so the query must put the ID column first.
        this.id = cursor.getLong(0);
        String name = cursor.getString(d.getColumnIndexOf(cursor, d.getResourceString(R.string.name_col)));
        // A NULL name in the row makes this check throw instead of storing null.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "cursor.getString(d.getCo\u2026gStr(R.string.name_col)))");
        this.name = name;
        sets = cursor.getLong(d.getColumnIndexOf(cursor, d.getResourceString(R.string.sets_col)));
        reps = cursor.getLong(d.getColumnIndexOf(cursor, d.getResourceString(R.string.reps_col)));
        durationSeconds = cursor.getLong(d.getColumnIndexOf(cursor, d.getResourceString(R.string.dur_col)));
        restSeconds = cursor.getLong(d.getColumnIndexOf(cursor, d.getResourceString(R.string.rest_col)));
        distance = cursor.getLong(d.getColumnIndexOf(cursor, d.getResourceString(R.string.dist_col)));
        weight = cursor.getLong(d.getColumnIndexOf(cursor, d.getResourceString(R.string.weight_col)));
        dayOfWeek = cursor.getInt(d.getColumnIndexOf(cursor, d.getResourceString(R.string.day_col)));
        cursor.getLong(d.getColumnIndexOf(cursor, d.getResourceString(R.string.pos_col)));
        cursor.getLong(d.getColumnIndexOf(cursor, d.getResourceString(R.string.wID_col)));
    }
}
