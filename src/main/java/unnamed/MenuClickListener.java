/*
 * Handles the main menu entries of a MainActivity, chosen by kind. Kind 0 opens PremiumActivity,
 * and kind 1 opens ChartActivity only when a workout is selected. Kinds 2 and 3 open the reminder
 * and notes screens through MainActivity.launchActivity. Kinds 4, 6 and 7 open VIEW intents for
 * links stored as string resources. Kind 5 starts a SEND intent addressed to the support email.
 * Every handled kind returns true, so the click counts as consumed. Any other kind throws a
 * NullPointerException.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import app.drive.DriveHelper;

import valnotia.workout.creator.ChartActivity;
import valnotia.workout.creator.MainActivity;
import valnotia.workout.creator.PremiumActivity;
import valnotia.workout.creator.R;
import valnotia.workout.creator.ReminderActivity;
import valnotia.workout.creator.ViewNotesActivity;

// handles the main menu entries, chosen by kind
public final class MenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final int kind;
    public final Object activity;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (kind) {
            case 0: {
                ((MainActivity)activity).startActivity(new Intent((MainActivity)activity, PremiumActivity.class));
                return true;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity)activity;
                // A workoutId of 0 or below means no workout is selected. In that case the user
                // gets the add_workout_first toast with duration 0, which is Toast.LENGTH_SHORT,
                // and no screen opens.
                if (mainActivity.workoutId > 0L) {
                    Intent intent = new Intent((MainActivity)activity, ChartActivity.class);
                    DriveHelper helper = mainActivity.driveHelper;
                    if (helper != null) {
                        // Any running sync is cancelled before leaving for the chart. driveHelper
                        // may be null.
                        helper.cancelSync();
                    }
                    mainActivity.startActivity(intent);
                } else {
                    mainActivity.showToast(mainActivity.getResourceString(R.string.add_workout_first), 0);
                }
                return true;
            }
            case 2: {
                // Unlike kinds 0 and 1, kinds 2 and 3 go through the static launchActivity helper
                // rather than calling startActivity directly.
                MainActivity.launchActivity((MainActivity)activity, new Intent((MainActivity)activity, ReminderActivity.class));
                return true;
            }
            case 3: {
                MainActivity.launchActivity((MainActivity)activity, new Intent((MainActivity)activity, ViewNotesActivity.class));
                return true;
            }
            case 4: {
                ((MainActivity)activity).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(((MainActivity)activity).getResourceString(R.string.play_store_app_link) + ((MainActivity)activity).getPackageName())));
                return true;
            }
            case 5: {
                Activity mainActivity = (MainActivity)activity;
                // The intent carries a one-element EXTRA_EMAIL array holding the support address
                // and uses the app name as EXTRA_SUBJECT. It is started directly, without a
                // chooser.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("plain/text");
                intent.putExtra("android.intent.extra.EMAIL", new String[]{((MainActivity)activity).getResourceString(R.string.supportEmail)});
                intent.putExtra("android.intent.extra.SUBJECT", ((MainActivity)activity).getResourceString(R.string.app_name));
                mainActivity.startActivity(intent);
                return true;
            }
            case 6: {
                ((MainActivity)activity).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(((MainActivity)activity).getResourceString(R.string.policy_link))));
                return true;
            }
            case 7: {
                ((MainActivity)activity).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(((MainActivity)activity).getResourceString(R.string.plays_store_link))));
                return true;
            }
            default:
                throw null;
        }
    }

    public MenuClickListener(int n, Object object) {
        kind = n;
        activity = object;
    }
}
