/*
 * Reacts to a finished sign-out: refreshes the main screen header, closes the confirmation dialog
 * and shows a logout message.
 */
package app.drive;

import androidx.appcompat.app.AlertDialog;

import valnotia.workout.creator.MainActivity;
import valnotia.workout.creator.R;

// Callback for logging out
public final class LogoutConfirmCallback extends GoogleSignInHelper.SignInCallback {
    public final MainActivity activity;
    /**
     * Dialog supplied by the caller; it is cancelled only once the sign-out is reported.
     */
    public final AlertDialog dialog;

    @Override
    public void onSignedOut() {
        MainActivity.updateHeader(this.activity);
        dialog.cancel();
        this.activity.showToast(this.activity.getResourceString(R.string.logout_mess), 0);
    }

    public LogoutConfirmCallback(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
