/*
 * A Kotlin function object with no arguments that reloads the activity's notes each time it is
 * invoked.
 */
package app.drive;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import valnotia.workout.creator.ViewNotesActivity;

// Reloads the notes once the range selector's dates have changed
public final class ViewNotesRefreshCallback extends Lambda<Unit> implements Function0<Unit> {
    public final ViewNotesActivity activity;

    public ViewNotesRefreshCallback(ViewNotesActivity activity) {
        // Arity 0, matching Function0's invoke, which takes no parameters.
        super(0);
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        activity.loadNotes();
        return Unit.INSTANCE;
    }
}
