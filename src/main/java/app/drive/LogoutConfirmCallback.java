package app.drive;

import androidx.appcompat.app.AlertDialog;

import valnotia.workout.creator.MainActivity;
import valnotia.workout.creator.R;

// Callback for logging out
public final class LogoutConfirmCallback extends GoogleSignInHelper.SignInCallback {
    public final MainActivity activity;
    public final AlertDialog task;

    @Override
    public void onSignedOut() {
        // The header is updated first. Then the dialog is closed and the logout message is shown.
        MainActivity.updateHeader(this.activity);
        task.cancel();
        this.activity.showToast(this.activity.getResourceString(R.string.logout_mess), 0);
    }

    public LogoutConfirmCallback(MainActivity d, AlertDialog d2) {
        this.activity = d;
        this.task = d2;
    }
}
