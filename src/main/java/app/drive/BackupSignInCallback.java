package app.drive;

import java.util.Objects;

import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.MainActivity;

/** Overridden callbacks for MainActivity */
public final class BackupSignInCallback extends GoogleSignInHelper.SignInCallback {

    public final MainActivity activity;

    public BackupSignInCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSignedIn() {
        // Update header, then reinitialize the Drive service
        MainActivity.updateHeader(activity);

        // Initialize drive services on the current main activity
        DefaultHelper main = activity;
        // Throws a NullPointerException if the activity is null, before any Drive work begins.
        Objects.requireNonNull(main);

        // The new Drive service replaces the old one before refresh, so the refresh uses it.
        main.driveHelper = new DriveHelper(main).initService();

        // Refresh the activity with the new Drive service
        activity.refresh();
    }
}
