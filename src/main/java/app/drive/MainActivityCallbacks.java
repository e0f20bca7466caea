package app.drive;

import valnotia.workout.creator.MainActivity;

/** Overridden callbacks for MainActivity. This class has the actions to be performed when drive update
 * finished and syncing has started for example. */
public final class MainActivityCallbacks extends DriveHelper.DriveListener {
    public final MainActivity activity;

    public MainActivityCallbacks(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onUpdateFinished() {
        // Sync is marked finished here and unfinished when sync starts. Only these two callbacks
        // change the flag.
        activity.setSyncFinished(true);
    }

    @Override
    public void onLocalUpdated() {
        // Reload the workouts
        MainActivity.loadWorkouts(activity);
    }

    @Override
    public void onSyncStarted() {
        activity.setSyncFinished(false);

    }
}
