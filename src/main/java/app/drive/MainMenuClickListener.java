/*
 * Signs the user out from the main menu through the activity's sign-in helper.
 */
package app.drive;

import android.view.View;

import valnotia.workout.creator.MainActivity;

// click listener for main menu logout
public final class MainMenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Logout option called here
        GoogleSignInHelper helper = activity.helper;

        // When no helper has been set, the click does nothing.
        if (helper != null) {
            helper.signOut();
        }
    }
}
