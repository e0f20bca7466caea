package app.drive;

import valnotia.workout.creator.MainActivity;

/** Implementation for the MainActivity */
public final class MainSignInCallback extends GoogleSignInHelper.SignInCallback {
    public final MainActivity activity;

    public MainSignInCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSignedOut() {
        // Refreshes the header after sign-out. Sign-in keeps the base no-op.
        MainActivity.updateHeader(activity);
    }
}
