package app.drive;

import valnotia.workout.creator.MainActivity;

/** Implementation fot the MainActivity */
public final class MainSignInCallback extends GoogleSignInHelper.SignInCallback {
    public final MainActivity activity;

    public MainSignInCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSignedIn() {
        // Refreshes the header after sign-in. Sign-out keeps the base no-op.
        MainActivity.updateHeader(activity);
    }
}
