/*
 * Holds one exercise set as stored in a database row: its reps, duration, weight and distance, the
 * exercise and workout it belongs to, and three flags. One constructor fills it from the cursor's
 * current row; the other leaves every field at zero or false.
 */
package app.drive;

import android.database.Cursor;

import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.R;

public class WorkoutSet {
    // row ID
    public long id;
    public long reps, duration, weight, distance;
    public long exerciseId, workoutId;
    public boolean selected, done, restSelected;

    public WorkoutSet(DefaultHelper d, Cursor c) {
        // The row ID is read from column 0, so the query must list it first; all other columns are
        // looked up by name.
        this.id = c.getLong(0);

        this.reps = c.getLong(d.getColumnIndexOf(c, d.getResourceString(R.string.reps_col)));
        this.duration = c.getLong(d.getColumnIndexOf(c, d.getResourceString(R.string.dur_col)));
        this.distance = c.getLong(d.getColumnIndexOf(c, d.getResourceString(R.string.dist_col)));
        this.weight = c.getLong(d.getColumnIndexOf(c, d.getResourceString(R.string.weight_col)));
        this.exerciseId = c.getLong(d.getColumnIndexOf(c, d.getResourceString(R.string.exID_col)));
        this.workoutId = c.getLong(d.getColumnIndexOf(c, d.getResourceString(R.string.wID_col)));
        // The date column is read but not kept
        c.getLong(d.getColumnIndexOf(c, d.getResourceString(R.string.date_col)));
        // Flags are stored as integers, and any non-zero value reads as true.
        this.selected = c.getInt(d.getColumnIndexOf(c, d.getResourceString(R.string.selected_col))) != 0;
        this.done = c.getInt(d.getColumnIndexOf(c, d.getResourceString(R.string.done_col))) != 0;
        this.restSelected = c.getInt(d.getColumnIndexOf(c, d.getResourceString(R.string.rest_selected_col))) != 0;
    }

    public WorkoutSet() {

    }
}
